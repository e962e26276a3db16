/*
 * Holds meeting state read from and written to a tag of the form meeting[type,number,flagPerson].
 * setTag fills the fields and getTag writes them back in the same layout. getMute combines the
 * mute flag with the local user name given to the constructor.
 */
package com.ixlalor.viewer;

import android.content.Context;

public class Smeeting {

	Context ctx;
	String meetingNo = "";
	String meetingType = null;
	int meetingMute = 0;
	String meetingMutePerson = "";
	String me = "";

	public Smeeting(String me) {
		this.me = me;
	}

	public void setTag(String tagText) {
		if (tagText == null)
			return;
		int posvalue;
		int posnext;
		int posend = 0;
		int start;
		int end = 0;
		// Fields are filled left to right, and a missing separator returns early, keeping what was
		// set so far. For example, "meeting[a, 12,1bob]" gives type "a", number "12", mute 1 and
		// person "bob".
		posvalue = tagText.indexOf('[') + 1;
		if (posvalue > 0) {
			posend = tagText.indexOf(',');
			if (posend <= 0)
				return;
			meetingType = tagText.substring(posvalue, posend);
		}
		start = posend + 1;
		if (start > 0) {
			posnext = tagText.substring(start).indexOf(',');
			if (posnext <= 0)
				return;
			end = posnext;
			meetingNo = tagText.substring(start, start + end).trim();
		}
		posvalue = start + end + 1;
		if (posvalue > 0) {
			posend = tagText.substring(posvalue).indexOf(']');
			if (posend <= 0)
				return;
			String mutestr = tagText.substring(posvalue, posvalue + posend)
					.trim();
			// The first character must be a digit, or Integer.valueOf throws
			// NumberFormatException.
			String muteflag = mutestr.substring(0, 1);
			String muteperson = "";
			if (mutestr.length() > 1)
				muteperson = mutestr.substring(1);
			meetingMute = Integer.valueOf(muteflag);
			meetingMutePerson = muteperson;
		}
	}

	public String getTag() {
		return "meeting[" + meetingType + "," + meetingNo + ","
				+ String.valueOf(meetingMute) + meetingMutePerson + "]";
	}

	public String getType() {
		return meetingType;
	}

	public String getMeetingNo() {

		return meetingNo;
	}

	public int getMute() {
		// A named person other than this user counts as muted even when the flag is 0.
		if ((meetingMute == 0) && (meetingMutePerson.isEmpty() || (me
				.equals(meetingMutePerson))))
			return 0;
		else
			return 1;
	}
	
	public String getMutePerson() {

		return meetingMutePerson;
	}
}
