/*
 * Holds one meeting's type, number and mute state, read from and written back to a tag of the form
 * meeting[type,number,flag+person]. setTag parses a tag into the fields, getTag rebuilds it, and
 * getMute combines the flag with the user given to the constructor.
 */
package com.ixlalor.ytxvideo;

import android.content.Context;

class Smeeting {
	Context ctx;
	String meetingNo = "me";
	String meetingType = null;
	int meetingMute = 0;
	String meetingMutePerson = "";
	String me = "";

	public Smeeting(String user) {
		me = user;
	}

	/**
	 * Example: "meeting[movie,8001,1bob]" gives type "movie", number "8001", flag 1 and person
	 * "bob". A missing comma stops parsing, keeping fields already set; a non-digit flag makes
	 * Integer.valueOf throw.
	 */
	public void setTag(String tag) {
		// meeting[movie,meetingid,1*mutefrom]
		if (tag != null) {
			int i = tag.indexOf('[') + 1;
			int j = 0;
			if (i > 0) {
				j = tag.indexOf(',');
				if (j>0) {
					meetingType = tag.substring(i,  j);
				} else {
					return;
				}
			}
			
			i = j + 1;
			if (i > 0) {
				j = tag.substring(i).indexOf(',');
				if (j > 0) {
					meetingNo = tag.substring(i,  i + j).trim();
				} else {
					return;
				}
			}
			
			i = i + j + 1;
			if (i > 0) {
				j = tag.substring(i).indexOf(']');
				if (j > 0) {
					String mutestr = tag.substring(i,  i + j).trim();

					String muteflag = mutestr.substring(0, 1);
					String muteperson = "";
					if (mutestr.length() > 1) {
						muteperson = mutestr.substring(1);
					}
					
					meetingMute = Integer.valueOf(muteflag);
					meetingMutePerson = muteperson;
				}
			}
		}
	}
	
	public String getTag() {
		return "meeting[" + meetingType + "," + meetingNo + "," + 
				String.valueOf(meetingMute) + meetingMutePerson + "]";
	}
	
	public String getType() {
		return meetingType;
	}
	
	public String getMeetingNo() {
		return meetingNo;
	}

	/**
	 * Returns 0 only when the flag is 0 and no person is named or this user is the one named; flag
	 * 0 with person "bob" still gives 1 to anyone else.
	 */
	public int getMute() {
		if (meetingMute == 0 && (meetingMutePerson.isEmpty() || me.equals(meetingMutePerson))) {
			return 0;
		}
		return 1;
	}
	
	public String getMutePerson() {
		return meetingMutePerson;
	}
}
