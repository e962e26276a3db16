/*
 * Drives MainActivity through Robolectric against the test server that ScreenTestBase starts,
 * which signs alice in as a student by default. The first test clears the token, follows the
 * registration intent into MyPageActivity, posts the portal's login form over real HTTP and feeds
 * the returned token into the page's JavaScript bridge. The second switches roles with signIn and
 * rebuilds the screen. The third runs in a large landscape configuration and checks the support
 * shortcut and the back key.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs A, B and J: signing in through the school portal, the home tabs that follow, the support room. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ScreenTestBase {

	@Test
	public void withoutTokenThePortalSignsTheUserIn() throws Exception {
		// With no stored token, MainActivity treats the user as signed out and starts the portal
		// for a result.
		Util.putSettingString(app, "com.ixlalor.mbook.magictoken", null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		Intent reg = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MyPageActivity.class.getName(), reg.getComponent().getClassName());
		assertTrue(reg.getBooleanExtra("registration", false));

		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class, reg).setup().get();
		WebView web = (WebView) page.findViewById(R.id.mywebpage);
		// The portal URL is built from the test server's port; only the action parameter differs
		// between the index page and the login form.
		String portal = "http://127.0.0.1:" + server.getPort() + "/index.php?controller=ucenter&action=";
		assertEquals(portal + "index", shadowOf(web).getLastLoadedUrl());

		// bob fills in the portal's form; the page it answers hands the token to the app's bridge
		HttpURLConnection login = (HttpURLConnection) new URL(portal + "login").openConnection();
		// Enabling output makes HttpURLConnection send a POST with the form body written below.
		login.setDoOutput(true);
		try (OutputStream out = login.getOutputStream()) {
			out.write("login_info=bob&password=bob-pw".getBytes(StandardCharsets.UTF_8));
		}
		String answer;
		try (InputStream in = login.getInputStream()) {
			answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Captures the single-quoted argument of the bridge call in the reply, so a reply holding
		// Zenravio.setToken('x') yields group 1 = x. The shadow WebView runs no page script, so
		// the test calls the registered bridge itself with that argument.
		Matcher sealed = Pattern.compile("Zenravio\\.setToken\\('([^']*)'\\)").matcher(answer);
		assertTrue(sealed.find());
		((MyPageActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Zenravio")).setToken(sealed.group(1));

		assertTrue(page.isFinishing());
		// -1 is Activity.RESULT_OK; the settings checked below are the ones the bridge stored for
		// bob from the token.
		assertEquals(-1, shadowOf(page).getResultCode());
		assertEquals("bob", Util.getSettingString(app, "com.ixlalor.mbook.xmpp_userid"));
		assertEquals("12", Util.getSettingString(app, "com.ixlalor.mbook.xmpp_accountid"));
		assertEquals("Student", Util.getSettingString(app, "com.ixlalor.mbook.xmpp_role"));
		// signed in, the home screen no longer asks for registration
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		// null means the new MainActivity started nothing for a result, so registration was
		// skipped.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void studentSeesBannersAndRecommendationsTeacherGetsTheTeacherPager() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView recommended = (GridView) home.findViewById(R.id.recommended);
		final ViewPager slides = (ViewPager) home.findViewById(R.id.pageSlider);
		// The adapters are filled after worker threads post back to the main looper, which waitFor
		// keeps idling.
		waitFor(() -> recommended.getAdapter() != null && slides.getAdapter().getCount() > 0);
		// A student gets the viewPager layout; the teacher case below expects the reverse.
		assertEquals(View.VISIBLE, home.findViewById(R.id.viewPager).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.viewnewPager).getVisibility());
		assertEquals(2, recommended.getAdapter().getCount()); // the two recommended courses
		// the school JSON's has-favorite-lessons and has-favorite-event show the lesson and event sections
		final TextView lessons = (TextView) home.findViewById(R.id.moretext);
		waitFor(() -> lessons.getText().toString().equals("Lessons"));
		assertEquals("Events", ((TextView) home.findViewById(R.id.moreactivitytext)).getText().toString());
		// The lesson and event headers and their two content areas must all be visible.
		for (int id : new int[] {R.id.more, R.id.recommended, R.id.moreactivity, R.id.reactivity}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		// Reads the role through MainActivity's own key constant rather than the literal key that
		// signIn writes.
		assertEquals("Student", Util.getSettingString(app, MainActivity.thisavypalrole));

		// signIn only rewrites settings, so a new MainActivity is built to start from the
		// teacher's values.
		signIn("tom", "21", "Teacher");
		final MainActivity teacher = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> teacher.findViewById(R.id.viewnewPager).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, teacher.findViewById(R.id.viewPager).getVisibility());
		assertEquals("Teacher", Util.getSettingString(app, MainActivity.thisavypalrole));
	}

	/**
	 * xlarge-land gives the run tablet-sized landscape resources; the last assertion expects
	 * landscape to be requested there.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void supportShortcutOpensTheSupportRoom() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The support shortcut starts ChatActivity with the fixed support room and the signed-in
		// user alice.
		home.findViewById(R.id.main_kf).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("public6000", chat.getStringExtra("room_id"));
		assertEquals("alice", chat.getStringExtra("com.ixlalor.chat.user"));
		// the room is kept among the contacts with nothing unread
		assertEquals(0, new ContactsDao(app).selectById("public6000").getUnreadMsgNumber());

		// back on a later tab returns to the first one, and the pad stays in landscape
		((android.widget.RadioButton) home.findViewById(R.id.cla)).setChecked(true);
		// The key event goes straight to onKeyDown; it must switch tabs instead of finishing the
		// activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
	}
}
