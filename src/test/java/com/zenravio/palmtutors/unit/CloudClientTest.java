/*
 * Calls the app's CloudClient and the other CloudClient in com.ixlalor.cloud.client directly, with
 * no screens, against a TutorServer on a free port. setUp signs alice in the way the app does,
 * opening the sealed login reply and storing the token. The tests cover member info, a booking
 * from start to cancel, balance arithmetic, homework with a file, the expired-token path and
 * concurrent calls on one client.
 */
package com.zenravio.palmtutors.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;
import com.zenravio.palmtutors.bean.TeachersDetailsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.TutorServer;

/** The app's two cloud clients against the replacement server, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {

	private TutorServer server;
	private Context ctx;
	/**
	 * The base address taken from Util once the host settings point at the server; the com.ixlalor
	 * client and the file download use it.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		server = TutorServer.start(0);
		ctx = RuntimeEnvironment.getApplication();
		// The web host is reset before the cloud and domain settings are written and read back at
		// the end of setUp.
		Util.setWebHost(null);
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:" + server.getPort());
		Util.putSettingString(ctx, "com.ixlalor.mbook.domain", "127.0.0.1:" + server.getPort());
		host = Util.getWebHost(ctx);
		// sign in as the app does: the login reply's token is opened with SimpleEncryptDecrypt
		String sealed = new com.ixlalor.cloud.client.CloudClient(host).login("alice", "alice-pw");
		// login returns the token sealed; it must be opened before it can be stored and sent.
		String token = SimpleEncryptDecrypt.decrypt(sealed, "", true);
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", token);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void memberInfoIsReadWithTheLoginToken() {
		String token = Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken");
		assertFalse(token.isEmpty());
		// This client takes the token as an argument rather than reading it from the settings.
		UserInfo info = new com.ixlalor.cloud.client.CloudClient(host).getMemberInfo(token, true);
		assertEquals("alice", info.getUsername());
		assertEquals("11", info.getAccountID());
		assertEquals("1", info.getSchool_id());
	}

	@Test
	public void bookingIsMadeListedAndCancelled() {
		CloudClient client = new CloudClient(ctx);
		Gson gson = new Gson();
		TeachersDetailsBean teacher = gson.fromJson(URLDecoder.decode(client.TeacherInfo("21")), TeachersDetailsBean.class);
		// Each teacher time holds three space-separated fields: for a value "A B C", the first two
		// give the date-time "A B" and the third is passed on its own.
		String[] slot = teacher.getResultObj().getTeacher().getTeacherTime()[0].split(" ");
		String reDate = slot[0] + " " + slot[1];

		MakeOnBean made = gson.fromJson(URLDecoder.decode(client.ReserveTeacher("21", reDate, slot[2], "alice", "101")), MakeOnBean.class);
		assertTrue(made.isSuccess());
		// The same slot is refused for bob, so a slot can be booked only once.
		MakeOnBean again = gson.fromJson(URLDecoder.decode(client.ReserveTeacher("21", reDate, slot[2], "bob", "101")), MakeOnBean.class);
		assertFalse(again.isSuccess());

		AppointmentBean mine = gson.fromJson(URLDecoder.decode(client.GetMyReserve("alice", false)), AppointmentBean.class);
		assertEquals("true", mine.getSuccess());
		assertEquals(reDate, mine.getTime().get(0).getTime());
		assertEquals("Spoken English 1", mine.getTime().get(0).getSessionTitle());

		assertTrue(gson.fromJson(URLDecoder.decode(client.CancelReserveTeacher("21", reDate, slot[2], "alice", "101")), MakeOnBean.class).isSuccess());
		// After the cancel, alice's list replies with success false, meaning nothing is booked.
		assertTrue(URLDecoder.decode(client.GetMyReserve("alice", false)).contains("\"success\":\"false\""));
	}

	@Test
	public void balanceIsDeductedAndRefunded() {
		CloudClient client = new CloudClient(ctx);
		Gson gson = new Gson();
		// The balance replies are plain JSON, unlike the URL-encoded replies elsewhere, so they
		// are parsed without decoding.
		assertEquals("500.00", gson.fromJson(client.Balance_get("11"), Balance_getBean.class).getBalance());
		// Alice's account 11 goes from 500.00 to 450.00 and back to 500.00; each call carries a
		// different third argument.
		assertEquals("true", gson.fromJson(client.Balance_subtract("11", "50", "1700000000"), Balance_getBean.class).getSuccess());
		assertEquals("450.00", gson.fromJson(client.Balance_get("11"), Balance_getBean.class).getBalance());
		assertEquals("true", gson.fromJson(client.Balance_add("11", "50", "1700000001"), Balance_getBean.class).getSuccess());
		assertEquals("500.00", gson.fromJson(client.Balance_get("11"), Balance_getBean.class).getBalance());
		// more than the balance, or someone else's account, is refused
		assertEquals("false", gson.fromJson(client.Balance_subtract("11", "900", "1700000002"), Balance_getBean.class).getSuccess());
		// Account 12 is bob's, so alice's token cannot take from it, even for 1.
		assertEquals("false", gson.fromJson(client.Balance_subtract("12", "1", "1700000003"), Balance_getBean.class).getSuccess());
	}

	@Test
	public void homeworkIsPublishedAndReadBack() throws Exception {
		CloudClient client = new CloudClient(ctx);
		Gson gson = new Gson();
		Publish_homework_Bean hw = gson.fromJson(URLDecoder.decode(
				client.Publish_homework("alice", "21", "Greetings", "101", "Write 5 greetings + answers", "")), Publish_homework_Bean.class);
		assertEquals("true", hw.getSuccess());
		// A small file in the app cache is uploaded as the homework's attachment.
		File sheet = new File(ctx.getCacheDir(), "sheet.txt");
		try (FileOutputStream out = new FileOutputStream(sheet)) {
			out.write("hello".getBytes("UTF-8"));
		}
		client.Publish_homeworkfile("" + hw.getId(), sheet);

		LookHomeworkBean look = gson.fromJson(URLDecoder.decode(client.Gethomeworkinfo("" + hw.getId())), LookHomeworkBean.class);
		assertEquals("Write 5 greetings + answers", look.getData().getContent());
		String path = look.getData().getFile().get(0);
		// getMemberHeadPic fetches any path on the host as bytes, which confirms the uploaded
		// content came back unchanged.
		assertEquals("hello", new String(client.getMemberHeadPic(host + "/" + path, null), "UTF-8"));

		assertTrue(URLDecoder.decode(client.Commithomework("" + hw.getId(), "Greetings", "Hi, hello", "1")).contains("\"success\":\"true\""));
		// After the commit, alice's list shows the homework with status 1.
		assertTrue(URLDecoder.decode(client.Gethomeworklist("alice", "10", 1, "")).contains("\"status\":\"1\""));
	}

	@Test
	public void aBadTokenIsAnsweredWithTokenExpired() {
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "not-a-token");
		CloudClient client = new CloudClient(ctx);
		MakeOnBean reply = new Gson().fromJson(URLDecoder.decode(client.GetMyReserve("alice", false)), MakeOnBean.class);
		// The server answers a token it does not know with the tokenExpired error instead of data.
		assertEquals("tokenExpired", reply.getError());
		client.tokenisture();
		// tokenisture replaces the stored bad token; the test only checks that it is no longer the
		// old value.
		assertNotEquals("not-a-token", Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken"));
		// The com.ixlalor client returns a UserInfo with no username for a bad token rather than
		// failing.
		assertEquals(null, new com.ixlalor.cloud.client.CloudClient(host).getMemberInfo("not-a-token", false).getUsername());
	}

	@Test
	public void callsRunningTogetherOnOneClientEachGetTheirOwnAnswer() throws Exception {
		// a screen's presenter keeps one client, and its first loads run on several threads at once
		final CloudClient client = new CloudClient(ctx);
		String[] users = { "alice", "bob", "tom", "mia", "alice", "bob", "tom", "mia" };
		// One thread per call, so all eight requests can be in flight together.
		ExecutorService pool = Executors.newFixedThreadPool(users.length);
		List<Future<String>> replies = new ArrayList<Future<String>>();
		for (final String user : users) {
			replies.add(pool.submit(() -> URLDecoder.decode(client.Getnickbyusername(user))));
		}
		String[] nicks = { "Alice", "Bob", "Tom Lee", "Mia Chen", "Alice", "Bob", "Tom Lee", "Mia Chen" };
		for (int i = 0; i < users.length; i++) {
			// Futures are read in submission order, so each reply is matched to its own user; each
			// name appears twice to catch answers crossing between threads.
			assertEquals("{\"success\":\"true\",\"nick\":[\"" + nicks[i] + "\"]}", replies.get(i).get());
		}
		pool.shutdown();
	}
}
