/*
 * A message entry whose name and picture depend on isFromVea: a fixed name and image when set,
 * otherwise its own name and a profile picture address built from fbId. The time is shown relative
 * to now.
 */
package com.bravavel.vea.model;

import android.text.format.DateUtils;

import com.google.gson.JsonObject;

import java.util.Calendar;

public class Consultorio {
	private String fbId;
	private String name;
	private String message;
	private Calendar time;
	private boolean isFromVea;
	
	public Consultorio(JsonObject obj) {
	}

	public boolean isFromVea() {
		return isFromVea;
	}
	
	public String getImageUrl(){
		// fbId is placed into the %s of the profile picture address.
		return isFromVea ? "http://i.kinja-img.com/gawker-media/image/upload/s--mOQSFpqc--/1534477603431209033.jpg": String.format("http://graph.facebook.com/%s/picture?type=large", fbId);
	}

	public String getName() {
		return isFromVea ? "Vea" : name;
	}

	public String getMessage() {
		return message;
	}

	public CharSequence getTimeString() {
		Calendar now = Calendar.getInstance();
		// Abbreviated span between time and the current moment.
		return DateUtils.getRelativeTimeSpanString(time.getTimeInMillis(), now.getTimeInMillis(), 0,
				DateUtils.FORMAT_ABBREV_ALL);
	}
	
	
}
