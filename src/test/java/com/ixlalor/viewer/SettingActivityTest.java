/*
 * Opens SettingActivity from the library's settings button. It checks that the cloud server dialog
 * stores a trimmed address and empties the sign-in token. It also checks that the VoIP checkbox
 * reaches the stored option only once the screen stops.
 */
package com.ixlalor.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.EditText;

import com.ixlalor.viewers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The library's settings button: a new server address drops the token; a VoIP switch is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void serverAddressAndVoipSwitchAreStored() {
		// A known cloud address for the dialog to show.
		Util.putSettingString(ctx, "com.ixlalor.mbook.cloud", "127.0.0.1:1");
		LocalChooserActivity library = Robolectric.buildActivity(LocalChooserActivity.class).setup().get();
		library.findViewById(R.id.l4).performClick();
		Intent it = shadowOf(library).getNextStartedActivity();
		// The l4 click can start other activities first, so started intents are drained until one
		// targets SettingActivity.
		while (!SettingActivity.class.getName().equals(it.getComponent().getClassName())) {
			it = shadowOf(library).getNextStartedActivity();
		}
		// The token is written after the click, so the test can watch the dialog clear it.
		Util.putSettingString(ctx, "com.ixlalor.mbook.magictoken", "tok-alice");

		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, it).setup();
		SettingActivity s = c.get();
		// Preference clicks are driven through onPreferenceTreeClick, as the preference list calls
		// it.
		s.onPreferenceTreeClick(s.getPreferenceScreen(), s.findPreference("server1"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the EditText itself.
		EditText input = (EditText) shadowOf(d).getView();
		assertEquals("127.0.0.1:1", input.getText().toString());
		input.setText(" 127.0.0.1:8100 ");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's posted work finish before the settings are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("127.0.0.1:8100", Util.getSettingString(ctx, "com.ixlalor.mbook.cloud"));
		assertEquals("", Util.getSettingString(ctx, "com.ixlalor.mbook.magictoken")); // sign in again

		CheckBoxPreference voip = (CheckBoxPreference) s.findPreference("com.ixlalor.mbook.voip.enable");
		assertTrue(voip.isChecked());
		voip.setChecked(false);
		s.onPreferenceTreeClick(s.getPreferenceScreen(), voip);
		// Unchecking and clicking does not store anything yet: the option still reads true.
		assertTrue(Util.getBooleanOption(ctx, "com.ixlalor.mbook.voip.enable"));
		c.pause().stop(); // kept when the screen goes
		assertFalse(Util.getBooleanOption(ctx, "com.ixlalor.mbook.voip.enable"));
	}
}
