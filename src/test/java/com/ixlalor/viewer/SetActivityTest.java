/*
 * Checks each row of the settings screen, reached the way a user reaches it. openSettings builds
 * the personal centre, clicks its set button and builds SetActivity from the intent that click
 * started. It keeps the centre in a field so tests can click it again. The base class supplies
 * app, server, waitFor and signIn, with alice as the signed-in user. Tests write settings through
 * Util before opening the screen, so the screen reads them during setup. label() reads a row's
 * first child, which is where the rows keep their text.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixlalor.viewers.R;
import com.zenravio.palmtutors.activity.ApplyStatusActivity;
import com.zenravio.palmtutors.activity.ApplyVerifyphoneActivity;
import com.zenravio.palmtutors.activity.PersonalCenterActivity;
import com.zenravio.palmtutors.activity.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The personal centre's settings (SetActivity): each row does its job. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends ScreenTestBase {
	/**
	 * These ids come from the palmtutors R class rather than the viewer's R imported above,
	 * because the centre's layout lives in that package.
	 */
	private static final int CENTRE_SET = com.zenravio.palmtutors.R.id.set;
	private static final int CENTRE_APPLY = com.zenravio.palmtutors.R.id.sqls;

	/**
	 * Set on each openSettings call and read by tests that go back to the centre.
	 */
	private Activity centre;

	/** Opens the settings the way the personal centre's set button does. */
	private SetActivity openSettings() {
		centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		centre.findViewById(CENTRE_SET).performClick();
		Intent it = shadowOf(centre).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), it.getComponent().getClassName());
		// The started intent is reused as is, so anything the centre put in it reaches
		// SetActivity.
		return Robolectric.buildActivity(SetActivity.class, it).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Assumes the row is a ViewGroup whose first child is a TextView; any other layout makes a
	 * cast fail.
	 */
	private static String label(Activity a, int row) {
		return ((TextView) ((ViewGroup) a.findViewById(row)).getChildAt(0)).getText().toString();
	}

	@Test
	public void showsVersionAndAccountAndOpensHelp() throws Exception {
		// The role is stored before opening, so the account row reports Student.
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_role", "Student");
		SetActivity set = openSettings();
		final TextView nick = (TextView) centre.findViewById(com.zenravio.palmtutors.R.id.nikename);
		// The centre loads the nickname asynchronously; waiting for Alice ensures the account data
		// is in before the account toast is read.
		waitFor(() -> nick.getText().toString().equals("Alice"));
		assertEquals(set.getString(R.string.settings), text(set, R.id.titlename));
		// The version row shows its label, a colon and 165.
		assertEquals(set.getString(R.string.current_versions) + ":165", text(set, R.id.update));
		assertEquals(set.getString(R.string.logout), label(set, R.id.logout)); // the rows hold their labels
		assertEquals(set.getString(R.string.accountinformation), label(set, R.id.accountinformation));

		set.findViewById(R.id.accountinformation).performClick();
		// The toast joins user id, role, nickname and cloud address with " | "; the address is the
		// base server's loopback port.
		assertEquals("alice | Student | Alice | 127.0.0.1:" + server.getPort(), ShadowToast.getTextOfLatestToast());

		// The mutevoip row opens help and closes the settings screen.
		set.findViewById(R.id.mutevoip).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	/** The test switch decides whether the centre asks the server how a teacher application stands. */
	@Test
	public void testSwitchMakesTheCentreFetchTheApplicationStatus() throws Exception {
		SetActivity set = openSettings();
		Switch test = (Switch) set.findViewById(R.id.switchview);
		// The switch starts off in a fresh sandbox.
		assertFalse(test.isChecked());
		centre.findViewById(CENTRE_APPLY).performClick(); // no status: the status page
		assertEquals(ApplyStatusActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// Turning it on is stored at once: a centre built afterwards reads it, and reopening the
		// settings shows it still checked.
		test.performClick();
		final Activity fresh = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The status fetch is asynchronous, so each try clicks again and takes the next started
		// activity, consuming and retrying any earlier screens.
		waitFor(() -> { // alice has not bound a phone yet (status "0"): the phone step
			fresh.findViewById(CENTRE_APPLY).performClick();
			return ApplyVerifyphoneActivity.class.getName().equals(shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
		});
		assertTrue(((Switch) openSettings().findViewById(R.id.switchview)).isChecked());
	}

	@Test
	public void serverRowsStoreTheAddresses() {
		// A whiteboard address is stored so the second dialog has a known value to show.
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		SetActivity set = openSettings();
		set.findViewById(R.id.server1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText input = (EditText) d.findViewById(R.id.userid);
		// The cloud dialog starts with the current cloud address, the base server's.
		assertEquals("127.0.0.1:" + server.getPort(), input.getText().toString());
		// The spaces are typed deliberately; the stored value below must be trimmed.
		input.setText(" 127.0.0.1:8101 ");
		d.findViewById(R.id.sure).performClick();
		assertFalse(d.isShowing());
		assertEquals("127.0.0.1:8101", Util.getSettingString(app, "com.ixlalor.mbook.cloud"));
		assertEquals("", Util.getSettingString(app, "com.ixlalor.mbook.magictoken")); // sign in again

		set.findViewById(R.id.server2).performClick();
		d = ShadowDialog.getLatestDialog();
		input = (EditText) d.findViewById(R.id.userid);
		assertEquals("localhost:7222", input.getText().toString());
		input.setText("127.0.0.1:7223");
		d.findViewById(R.id.sure).performClick();
		// The whiteboard row stores its address under its own key, apart from the cloud address
		// set above.
		assertEquals("127.0.0.1:7223", Util.getSettingString(app, "com.ixlalor.mbook.whiteboard"));
	}

	/** The download speed and the whiteboard server's delay stay shown once both are measured (about 20 s). */
	@Test
	public void networkRowShowsTheSpeeds() throws Exception {
		// A loopback whiteboard address gives the delay measurement something to reach.
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "127.0.0.1:7222");
		final SetActivity set = openSettings();
		final String network = set.getString(R.string.network);
		// Expects the download speed in kb/s or MB/s (possibly ∞), two spaces, then the whiteboard
		// delay in ms.
		waitFor(() -> text(set, R.id.networkText).matches(network + "[0-9.∞]+(kb|MB)/s  [0-9.]+ms"));
		Thread.sleep(1500); // the countdown's last ticks
		// Idling runs whatever those last ticks posted, after which the text must still end in ms.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(set, R.id.networkText).endsWith("ms"));
	}

	@Test
	public void logoutDropsTheTokenAndEndsTheApp() {
		SetActivity set = openSettings();
		// The old security manager is kept so finally can restore it for later tests.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed so the rest of the test runs as usual; only exit is
			// refused.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing turns System.exit into an exception the test can catch, so the JVM
				// running the tests keeps going; the message carries the exit status.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			set.findViewById(R.id.logout).performClick();
			// Reached only if logout returns without calling exit.
			fail("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// After logout the token setting holds the literal invalid, not an empty string.
		assertEquals("invalid", Util.getSettingString(app, "com.ixlalor.mbook.magictoken"));
	}
}
