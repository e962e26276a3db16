/*
 * Walks the launcher path with Robolectric against the base class's server. The splash asks for
 * its permissions and leads to MainActivity, which without a token starts the sign-in page in
 * registration mode. After signIn, a new MainActivity shows its tab pager. A second test starts
 * the splash with a type, token and host in the intent, and checks what the app stores. show()
 * prints the visible texts of each screen to standard output.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewer.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app the way the launcher does, against the replacement server, and prints what the
 * first screens show: `mvn -B test -Dtest=AppStartTest -Dtest.output=false` (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ScreenTestBase {

	@Test
	public void splashLeadsToSignInThenToTheHomeTabs() throws Exception {
		// Version 165 and an empty token give the state of a fresh install.
		Util.putSettingInt(app, "com.ixlalor.mbook.version", 165);
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		Util.putSettingString(app, "com.ixlalor.mbook.magictoken", "");
		// A fresh install: nothing is granted, so the splash asks for its permissions, once per check.
		Activity splash = Robolectric.buildActivity(AppstartActivity.class).setup().get();
		// Robolectric records the last permission request; its code and list are answered twice
		// below.
		ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
		// Android cancels the repeated requests at once (empty answers), then the user allows all.
		splash.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		int[] allowed = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
		splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
		// Four permissions were asked for, and the splash stays open through both answers.
		assertTrue(!splash.isFinishing() && asked.requestedPermissions.length == 4);
		show(splash);
		Intent home;
		// Intents without a component are skipped, so the loop ends at the first one naming an
		// activity.
		do { // the permission requests come first
			waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			home = shadowOf(splash).getNextStartedActivity();
		} while (home.getComponent() == null);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// With the empty token, MainActivity sends the user to sign in with registration set.
		Intent signIn = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPageActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getBooleanExtra("registration", false));
		show(Robolectric.buildActivity(MyPageActivity.class, signIn).setup().get());

		// signIn stores alice's account as a Student; the XMPP passcode is stored separately.
		signIn("alice", "11", "Student");
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_passcode", "alice123");
		// A fresh MainActivity built from the same intent now finds a token.
		Activity signedIn = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// Waits until no further screen has been started and the pager is visible.
		waitFor(() -> shadowOf(signedIn).peekNextStartedActivity() == null
				&& signedIn.findViewById(com.zenravio.palmtutors.R.id.viewPager).getVisibility() == View.VISIBLE);
		show(signedIn);
	}

	@Test
	public void anotherAppsStartIsCheckedWithTheAppsOwnServerNotTheHostItNames() throws Exception {
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent external = new Intent(app, AppstartActivity.class).putExtra("type", "110")
				.putExtra("token", "tok-bob").putExtra("host", "http://127.0.0.1:9"); // nothing listens there
		Activity splash = Robolectric.buildActivity(AppstartActivity.class, external).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
		// Reaching AppointmentActivity although the named host is dead shows the token was checked
		// elsewhere.
		assertEquals(AppointmentActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("tok-bob", Util.getSettingString(app, "com.ixlalor.mbook.magictoken"));
		// The token from the intent is stored, and the user id bob is filled in from the check's
		// answer.
		assertEquals("bob", Util.getSettingString(app, "com.ixlalor.mbook.xmpp_userid"));
	}

	private static void show(Activity a) {
		// One line per screen: the class name, then each visible non-empty text in brackets.
		StringBuilder out = new StringBuilder("== " + a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View v, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so nothing under it is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
