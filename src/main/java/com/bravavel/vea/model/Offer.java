/*
 * A serializable offer read from JSON: id, cover image, electro and carousel flags and a list of
 * image URLs. Offers are ordered and compared by id.
 */
package com.bravavel.vea.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class Offer implements Serializable, Comparable<Offer>{
	private int id; 
	private Calendar dateStart, dateEnd;
	
	private String imageCover;
	/**
	 * Initialized here so the constructor can append to it. Each element of the JSON "images"
	 * array is read as a string.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private boolean isElectro;
	private boolean isCarrousel; 
	
	public Offer(JsonObject obj) {
		id = obj.get("id").getAsInt();
		imageCover = obj.get("imageCover").getAsString();
		// Both flags are read as JSON booleans.
		isElectro = obj.get("isElectro").getAsBoolean();
		isCarrousel = obj.get("isCarrousel").getAsBoolean();
		JsonArray array = obj.get("images").getAsJsonArray();
		Iterator<JsonElement> iter = array.iterator();
		while(iter.hasNext()){
			JsonElement element = iter.next();
			String url = element.getAsString();
			images.add(url);
		}
	}

	public String getImageCover() {
		return imageCover;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	@Override
	public int compareTo(Offer other) {
		// Orders by ascending id; for example, id 3 against id 7 gives -1.
		if (id < other.id)
            return -1;
        if (id > other.id)
            return 1;
        return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two offers are equal when their ids match. The argument is cast to Offer before
		// comparing.
		Offer object = (Offer) obj;
		return compareTo(object)==0;
	}

	public boolean isCarrousel() {
		return isCarrousel;
	}

	public int getId() {
		return id;
	}
	
	
}
