/*
 * Holds one video meeting's state as filled in by CloudResultParser.parseVideoCallStatus, with the
 * host and audience values stored as booleans.
 */
package com.ixlalor.cloud.client;

public class VideoMeetingInfo {
	private String status;
	private String error;
	private int incall;
	private String bookingID;
	private boolean isHost;
	private boolean isAudience;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getInCall() {
		return incall;
	}

	public void setInCall(int inCall) {
		this.incall = inCall;
	}
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getBookingID() {
		return bookingID;
	}

	public void setBookingID(String bookingID) {
		this.bookingID = bookingID;
	}

	public boolean isHost() {
		return isHost;
	}

	/**
	 * Only the value 1 makes the flag true; any other number, such as 0 or 2, gives false.
	 * setAudience maps its argument the same way.
	 */
	public void setHost(int host) {
		this.isHost = (host == 1 ? true : false);
	}

	public boolean isAudience() {
		return isAudience;
	}

	public void setAudience(int audience) {
		this.isAudience = (audience == 1 ? true : false);
	}
}
