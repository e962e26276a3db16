/*
 * Tests MyPageActivity, the web sign-in screen, against a local TutorServer whose address each
 * test stores as the cloud setting before building activities. The first test follows the whole
 * path. The library, having no usable token, starts the portal with the registration flag, and the
 * portal loads the server's index page. A real form post then returns a token, and handing it to
 * the page's JavaScript bridge stores the profile and closes the portal with RESULT_OK. The other
 * two tests check where links open and what the bridge does with a token it cannot read.
 */
package com.ixlalor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlalor.viewer.LocalChooserActivity;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.TutorServer;

/** The sign-in gate of the library: the portal page signs in and its JS bridge stores the profile. */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TutorServer server;
	private String host;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server bind any free port, which getPort then reports for the host
		// string.
		server = TutorServer.start(0);
		host = "127.0.0.1:" + server.getPort();
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the portal's sign-in form posts, as the WebView would. */
	private String signIn(String user, String pw) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST, with the form fields written as the
		// body below.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host
				+ "/index.php?controller=ucenter&action=login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Values are written unencoded, so this helper suits only plain names and passwords
			// like the ones used here.
			out.write(("login_info=" + user + "&password=" + pw).getBytes());
		}
		String page = new String(c.getInputStream().readAllBytes());
		// The reply page calls the bridge's setToken with a quoted argument, and the group takes
		// everything up to the closing quote, so setToken('abc') yields abc. Passing the page as
		// the failure message shows the server's reply when no such call is found.
		Matcher m = Pattern.compile("Zenravio.setToken\\('([^']*)'\\)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void libraryWithoutTokenSignsInThroughThePortal() throws Exception {
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		Intent gate = shadowOf(library).getNextStartedActivity();
		while (gate != null && !MyPageActivity.class.getName().equals(gate.getComponent().getClassName())) {
			gate = shadowOf(library).getNextStartedActivity(); // the first-run seeding comes first
		}
		// The false default makes a gate started without the registration extra fail here.
		assertTrue(gate.getBooleanExtra("registration", false));

		MyPageActivity portal = Robolectric.buildActivity(MyPageActivity.class, gate).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.mywebpage);
		assertEquals("http://" + host + "/index.php?controller=ucenter&action=index", shadowOf(web).getLastLoadedUrl());
		// Before sign-in the stored token reads invalid; the later check needs it to change from
		// this.
		assertEquals("invalid", Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken"));

		// The token goes straight to the bridge object the activity registered, as the page's
		// script would pass it.
		String sealed = signIn("alice", "alice-pw");
		((MyPageActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Zenravio")).setToken(sealed);

		String token = Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken");
		// Any non-empty value other than invalid passes, since the stored token need not be the
		// page's string itself.
		assertTrue(token, !token.isEmpty() && !"invalid".equals(token));
		assertEquals("alice", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_userid"));
		assertEquals("alice-pw", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_passcode"));
		// Role, account id, icon and school id are not part of the form post; they come from the
		// server's record for the user.
		assertEquals("Student", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_role"));
		assertEquals("11", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_accountid"));
		assertEquals("head/alice.png", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_ico"));
		assertEquals("1", Util.getSettingString(ctx, "com.ixlalor.mbook.school_id"));
		assertTrue(portal.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(portal).getResultCode());
	}

	@Test
	public void aLinkToAnotherSiteOpensOutsideThePortalPage() {
		Intent gate = new Intent(ctx, MyPageActivity.class).putExtra("registration", true);
		MyPageActivity portal = Robolectric.buildActivity(MyPageActivity.class, gate).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.mywebpage);
		String home = shadowOf(web).getLastLoadedUrl();
		// Calling the client's hook directly acts like a tap on a link in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.test/page");
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		Intent out = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://elsewhere.test/page", out.getDataString());
		// a page of the portal itself stays in the page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + host + "/index.php?controller=ucenter&action=info");
		assertEquals("http://" + host + "/index.php?controller=ucenter&action=info", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aTokenThatCannotBeReadClosesThePortalWithoutSigningIn() {
		Intent gate = new Intent(ctx, MyPageActivity.class).putExtra("registration", true);
		MyPageActivity portal = Robolectric.buildActivity(MyPageActivity.class, gate).setup().get();
		WebView web = (WebView) portal.findViewById(R.id.mywebpage);
		((MyPageActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Zenravio")).setToken("AAAAAAAAAAAAAAAA");
		// The portal still closes and keeps the string as the stored token, but it writes no
		// profile, so the user id stays empty.
		assertTrue(portal.isFinishing());
		assertEquals("AAAAAAAAAAAAAAAA", Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken"));
		assertEquals("", Util.getSettingString(ctx, "com.ixlalor.mbook.xmpp_userid"));
	}
}
