package com.ixlalor.log;

/**
 * One entry of a recorded class as MessageLogParser reads it back: the wire form of the message,
 * its delay in milliseconds and its byte count.
 */
public class Message {
	private long delay;
	private long length;
	private String message;

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
