package com.bravavel.vea.model;

import android.content.Intent;

import com.bravavel.vea.utils.App;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shopping list, or one item of it: the items of a list are ShopLists too. Kept by
 * DataSingleton, so it is written with the rest of the saved data.
 */
public class ShopList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private boolean checked;
	private ArrayList<ShopList> subItems;
	
	public ShopList(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<ShopList> getSubItems() {
		// Created on demand, so callers never get null.
		if (subItems == null) {
			subItems = new ArrayList<ShopList>();
		}
		return subItems;
	}

	public void setSubItems(ArrayList<ShopList> subItems) {
		this.subItems = subItems;
	}
	
	/**
	 * Sends the list as text, its name and then one item a line, through the share chooser.
	 */
	public void share() {
		StringBuilder text = new StringBuilder(name);
		for (ShopList item : getSubItems()) {
			text.append("\n").append(item.getName());
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, name);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, "Compartir lista");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getInstance().startActivity(chooser);
	}
}
