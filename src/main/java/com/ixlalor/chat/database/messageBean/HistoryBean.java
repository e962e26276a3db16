/*
 * Carries the values of one stored history entry, a numeric id plus room id, time id, room type,
 * file path and user name, as a mutable holder. Each getter returns what the matching setter last
 * stored, with no checks, so the text fields stay null until set.
 */
package com.ixlalor.chat.database.messageBean;

/**
 * One row of the class-room history table.
 */
public class HistoryBean {
	private int id;
	private String room_id;
	private String time_id;
	private String room_type;
	private String file_path;
	private String user_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getTime_id() {
		return time_id;
	}

	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
