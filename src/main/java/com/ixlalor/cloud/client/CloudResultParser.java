/*
 * Turns JSON response text from the server into a token string, booleans, UserInfo or
 * VideoMeetingInfo. Each method builds a fresh JSONObject from its input and reads named keys.
 * Input that is not a JSON object, or a required key that is missing, makes the method throw
 * JSONException, which the callers catch. Optional keys are tested with has() first and otherwise
 * keep a default.
 */
package com.ixlalor.cloud.client;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudResultParser {
	private static final String TOKENKEY = "tokenkey";
	private static final String STATUS = "status";
	private static final String PASSWORD = "password";
	private static final String USERNAME = "username";
	private static final String EMAIL = "email";
	private static final String ERROR = "error";
	private static final String HEAD_ICO = "head_ico";
	private static final String INFO = "info";
	private static final String TELEPHONE = "telephone";
	private static final String ROLE = "role";
	private static final String ID = "id";
	private static final String DOMAIN = "domain";
	private static final String SIGN = "sign";
	private static final String SIGN_TIME = "sign_time";
	private static final String SCHOOL_TYPE = "school_type";
	private static final String SCHOOL_ID = "school_id";
	private static final String SCHOOL_NAME = "school_name";

	/**
	 * Requires a top-level tokenkey and returns its value as a string.
	 */
	public String parseLogin(String jsString) throws JSONException {
		JSONObject root = new JSONObject(jsString);
		return root.getString(TOKENKEY);
	}

	public UserInfo parseMemberInfo(String jsString) throws JSONException {
		String status = null;
		String error = null;
		String username = null;
		String password = null;
		String email = null;
		String telephone = null;
		String head_ico = null;
		String role = null;
		String accountid = null;
		String domain = null;
		String sign = null;
		String sign_time = null;
		// School fields default to "" and the other user fields to null, so a missing school value
		// reads as empty while other missing values read as null.
		String school_type = "", school_id = "", school_name ="";
		
		UserInfo userInfo = new UserInfo();
		JSONObject root = new JSONObject(jsString);

		// status is required in every case, even when info is present.
		status = root.getString(STATUS);
		userInfo.setStatus(status);
		
		if (root.has(ERROR)) {
			error = root.getString(ERROR);
		}
		userInfo.setError(error);

		// Without info, every user field keeps its default. With info, username, password, email,
		// telephone, head_ico and id must all be present, or the whole parse throws.
		if (root.has(INFO)) {
			JSONObject infoObj = root.getJSONObject(INFO);

			username = infoObj.getString(USERNAME);
			password = infoObj.getString(PASSWORD);
			email = infoObj.getString(EMAIL);
			telephone = infoObj.getString(TELEPHONE);
			head_ico = infoObj.getString(HEAD_ICO);
			accountid = infoObj.getString(ID);
			
			if (infoObj.has(SCHOOL_TYPE)) {
				school_type = infoObj.getString(SCHOOL_TYPE);
			}
			
			if (infoObj.has(SCHOOL_ID)) {
				school_id = infoObj.getString(SCHOOL_ID);
			}
			
			if (infoObj.has(SCHOOL_NAME)) {
				school_name = infoObj.getString(SCHOOL_NAME);
			}			
	
			if (infoObj.has(ROLE)) {
				role = infoObj.getString(ROLE);
			}
			
			if (infoObj.has(DOMAIN)) {
				domain = infoObj.getString(DOMAIN);
			}
			
			if (infoObj.has(SIGN)) {
				sign = infoObj.getString(SIGN);
			}
			
			if (infoObj.has(SIGN_TIME)) {
				sign_time = infoObj.getString(SIGN_TIME);
			}		
		}
		userInfo.setHead_ico(head_ico);

		userInfo.setEmail(email);
		userInfo.setUsername(username);
		userInfo.setTelephone(telephone);
		userInfo.setPassword(password);
		userInfo.setRole(role);
		userInfo.setAccountID(accountid);
		
		userInfo.setDomain(domain);
		userInfo.setSign(sign);
		userInfo.setSignTime(sign_time);
		userInfo.setSchool_id(school_id);
		userInfo.setSchool_name(school_name);
		userInfo.setSchool_type(school_type);
		
		return userInfo;
	}

	/**
	 * getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value, or a
	 * missing status, throws.
	 */
	public Boolean parseGetShareFile(String jsString) throws JSONException {
		JSONObject root = new JSONObject(jsString);
		return root.getBoolean(STATUS);
	}

	public Boolean parseUploadShareFile(String jsString) throws JSONException {
		JSONObject root = new JSONObject(jsString);
		return root.getBoolean(STATUS);
	}
	
	/**
	 * Returns null unless success is "true". The numeric status becomes the in-call value, and
	 * only a nonzero value makes bookingid and isHost required. Hosts always get audience 0, so
	 * isPublic is read only for non-hosts; for example, status 1, isHost 0 and isPublic 1 gives a
	 * non-host audience member.
	 */
	public VideoMeetingInfo parseVideoCallStatus(String jsString) throws JSONException {
		VideoMeetingInfo vminfo = new VideoMeetingInfo();
		
		JSONObject root = new JSONObject(jsString);
		String strStatus = root.getString("success");
		vminfo.setStatus(strStatus);		
		if (strStatus != null && "true".equals(strStatus)) {
			vminfo.setInCall(root.getInt("status"));
			if (vminfo.getInCall() != 0) {
				vminfo.setBookingID(root.getString("bookingid"));
				vminfo.setHost(root.getInt("isHost"));
				if (!vminfo.isHost()) {
					vminfo.setAudience(root.getInt("isPublic"));
				} else {
					vminfo.setAudience(0);
				}
			}
		} else{
			vminfo= null;
		}
		return vminfo;
	}	
}
