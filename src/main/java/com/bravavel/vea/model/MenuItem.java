/*
 * A navigation menu entry holding the fragment to show, text and icon resource ids, a selected
 * flag and an analytics event name fixed at construction.
 */
package com.bravavel.vea.model;

import android.support.v4.app.Fragment;

public class MenuItem {
	private Fragment fragment; 
	/**
	 * Both stay 0 until their setters are called.
	 */
	private int textRes, iconRes;
	private boolean selected=false;
	private String analyticsEvent;
	
	public MenuItem(String analyticsEvent) {
		this.analyticsEvent = analyticsEvent;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public int getTextRes() {
		return textRes;
	}

	public void setTextRes(int textRes) {
		this.textRes = textRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getAnalyticsEvent() {
		return analyticsEvent;
	}

	

	
}
