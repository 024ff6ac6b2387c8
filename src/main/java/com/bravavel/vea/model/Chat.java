/*
 * A chat message built from a JSON object with id, message, isUser and creationTime fields, whose
 * time is shown relative to now.
 */
package com.bravavel.vea.model;

import android.text.format.DateUtils;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Chat {
	private String id;
	private String message;
	private boolean isUser;
	private Date creationTime;
	
	public Chat(JsonObject obj) {
		this.id = obj.get("id").getAsString();
		this.message = obj.get("message").getAsString();
		// 1 means the message is from the user; any other number means it is not.
		this.isUser = obj.get("isUser").getAsInt()==1;
		String creationTimeString = obj.get("creationTime").getAsString();
		// Parsed in the device's default locale and time zone. A parse failure is printed and
		// leaves creationTime null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		try {
			creationTime = sdf.parse(creationTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public Chat() {
	}

	public String getMessage() {
		return message;
	}

	public boolean isUser() {
		return isUser;
	}
	
	public CharSequence getCreationTime(){
		long now = new Date().getTime();
		// Gives an abbreviated span relative to the current time, with minimum resolution 0.
		return DateUtils.getRelativeTimeSpanString(creationTime.getTime(), now, 0,
				DateUtils.FORMAT_ABBREV_ALL);
	}
	
	
}
