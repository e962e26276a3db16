package com.ixlalor.android.audio.ui.utils;

import java.util.List;
import java.util.Map;

/** The voice notes of one book: its page keys and, per page, the voice file names. */
public class DataMessage {
	private List<String> parentList;
	private Map<String, List<String>> map;

	public String getJsonFileName() {
		return "JsonFile.json";
	}

	public List<String> getParentList() {
		return parentList;
	}

	public void setParentList(List<String> parentList) {
		this.parentList = parentList;
	}

	public Map<String, List<String>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<String>> map) {
		this.map = map;
	}
}
