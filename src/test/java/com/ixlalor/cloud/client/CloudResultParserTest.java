/*
 * Checks how CloudResultParser.parseMemberInfo turns a member-info JSON reply into a UserInfo. A
 * success reply copies the fields of its info object. A non-success reply keeps its status and
 * leaves the profile unset. A success reply whose info lacks keys the parser reads throws
 * JSONException. Each test parses its own literal, so the tests share nothing.
 */
package com.ixlalor.cloud.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudResultParserTest {

	@Test
	public void memberInfoReplyFillsUserInfo() throws JSONException {
		String reply = "{\"status\":\"success\",\"info\":{\"username\":\"t1\",\"password\":\"pw\","
				+ "\"email\":\"t1@mail.example\",\"telephone\":\"123\",\"head_ico\":\"head/t1.png\","
				+ "\"id\":\"42\",\"role\":\"Teacher\",\"domain\":\"school.example\",\"sign\":\"s\","
				+ "\"sign_time\":\"1700000000\",\"school_id\":\"7\"}}";
		UserInfo info = new CloudResultParser().parseMemberInfo(reply);
		assertEquals("success", info.getStatus());
		assertEquals("t1", info.getUsername());
		assertEquals("pw", info.getPassword());
		assertEquals("head/t1.png", info.getHead_ico());
		// JSON keys and getters do not match one to one: id comes back as the account ID and
		// sign_time through getSignTime.
		assertEquals("42", info.getAccountID());
		assertEquals("Teacher", info.getRole());
		assertEquals("school.example", info.getDomain());
		assertEquals("s", info.getSign());
		assertEquals("1700000000", info.getSignTime());
		assertEquals("7", info.getSchool_id());
		// Absent school fields read "", other absent optional fields stay null.
		assertEquals("", info.getSchool_name());
		assertEquals("", info.getSchool_type());
	}

	@Test
	public void failedReplyKeepsStatusWithoutProfile() throws JSONException {
		UserInfo info = new CloudResultParser().parseMemberInfo("{\"status\":\"fail\",\"error\":\"token\"}");
		assertEquals("fail", info.getStatus());
		assertNull(info.getUsername());
	}

	@Test(expected = JSONException.class)
	public void missingRequiredKeyThrows() throws JSONException {
		// Only username is present, so the parse stops at the first other key it requires.
		new CloudResultParser().parseMemberInfo("{\"status\":\"success\",\"info\":{\"username\":\"t1\"}}");
	}
}
