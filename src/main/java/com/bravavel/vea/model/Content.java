/*
 * A serializable content item (title, description, link, image, icon, category) built from JSON.
 * It is ordered and compared by numeric id and mapped to a drawable by its category id.
 */
package com.bravavel.vea.model;

import com.google.gson.JsonObject;
import com.bravavel.vea.R;

import java.io.Serializable;
import java.util.Calendar;

public class Content implements Serializable, Comparable<Content>{
	private int id; 
	private int idCategory; 
	private String title;
	private String description;
	private String icon;
	private String category;
	private Calendar dateCreated;
	private String imageUrl;
	private String url;
	
	/**
	 * Matched against idCategory in getCategoryRes. Being final with constant values, these are
	 * constant expressions, which the switch needs for its case labels.
	 */
	private final int CATEGORY_RECETAS_SALADAS = 1;
	private final int CATEGORY_VEA_IDEAS = 2;
	private final int CATEGORY_VEA_TIP = 3;
	private final int  CATEGORY_RECETAS_DULCES = 4;
	
	
	public Content(JsonObject obj) {
		this.id = obj.get("id").getAsInt();
		this.idCategory = obj.get("idCategory").getAsInt();
		this.title = obj.get("title").getAsString();
		this.description = obj.get("description").getAsString();
		this.url = obj.get("url").getAsString();
		this.category = obj.get("category").getAsString();
		this.imageUrl = obj.get("image").getAsString();
		this.icon = obj.get("icon").getAsString();
	}

	public boolean isOffer() {
		return false;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		return url;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public int getCategoryRes() {
		// Unknown category ids fall back to this sweet-recipe drawable.
		int idRes = R.drawable.home_recetadulce;
		switch (idCategory) {
		case CATEGORY_RECETAS_DULCES:
			idRes = R.drawable.home_recetadulce;
			break;
		case CATEGORY_RECETAS_SALADAS:
			idRes = R.drawable.home_recetasalada;
			break;
		case CATEGORY_VEA_IDEAS:
			idRes = R.drawable.home_veaideas;
			break;
		case CATEGORY_VEA_TIP:
			idRes = R.drawable.home_veatips;
			break;
		default:
			break;
		}
		return idRes;
	}

	@Override
	public int compareTo(Content other) {
		if (id < other.id)
            return -1;
        if (id > other.id)
            return 1;
        return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two contents are equal when their ids match. The argument is cast to Content before
		// comparing.
		Content object = (Content) obj;
		return compareTo(object)==0;
	}

	
}
