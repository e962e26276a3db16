/*
 * Plain holder with no logic. Each setter stores its argument unchanged and each getter returns
 * it, with no validation or conversion, so status, signTime and school_type stay as text. error,
 * email, telephone and headPic can be written but not read through this class.
 */
package com.ixlalor.cloud.client;

/**
 * The member profile of an apis/getmemberinfo reply.
 */
public class UserInfo {
	private String status;
	private String error;
	private String username;
	private String password;
	private String email;
	private String telephone;
	private String head_ico;
	private String role;
	private String accountID;
	private String domain;
	private String sign;
	private String signTime;
	private String school_id;
	private String school_name;
	private String school_type;
	/**
	 * Raw image bytes. setHeadPic stores the caller's array itself rather than a copy, so later
	 * changes to that array show here.
	 */
	private byte[] headPic;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHead_ico() {
		return head_ico;
	}

	public void setHead_ico(String head_ico) {
		this.head_ico = head_ico;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_type() {
		return school_type;
	}

	public void setSchool_type(String school_type) {
		this.school_type = school_type;
	}

	public void setHeadPic(byte[] headPic) {
		this.headPic = headPic;
	}
}
