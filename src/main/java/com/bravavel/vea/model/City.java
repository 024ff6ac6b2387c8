/*
 * A serializable city or district whose id and name come from the JSON "id" and "title" keys;
 * DataSingleton stores it.
 */
package com.bravavel.vea.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class City implements Serializable {
	private String id; 
	private String name;
	
	public City(JsonObject obj) {
		this.id = obj.get("id").getAsString();
		this.name = obj.get("title").getAsString();
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	

}
