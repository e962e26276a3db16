/*
 * Checks that a signed-in teacher finds their own profile even when they are not on the first page
 * of the teacher list. The test replaces the seed data with a copy that puts ten extra teachers
 * ahead of tom and mia, then opens the third teacher tab and waits for a TeacherFragment showing
 * tom's name.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.fragment.TeacherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** A teacher listed after the first page of the teacher list, as a school with many teachers has them. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPagesTest extends ScreenTestBase {

	/** The seed with ten more teachers listed ahead of tom and mia, who are then on the second page. */
	@Override
	protected Path data() throws IOException {
		String seed = new String(Files.readAllBytes(super.data()), StandardCharsets.UTF_8);
		StringBuilder users = new StringBuilder(), teachers = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Gives t0 to t9 the account ids 30 to 39 and the tokens tok-t0 to tok-t9; the
			// trailing comma joins them to the seed's own entries.
			users.append("{\"id\": \"3" + i + "\", \"username\": \"t" + i + "\", \"balance\": \"0\", \"token\": \"tok-t" + i + "\"}, ");
			teachers.append("{\"username\": \"t" + i + "\", \"freeSlots\": []}, ");
		}
		// Each insert happens only if the seed contains the exact text with one space after the
		// colon; otherwise the seed goes through unchanged.
		seed = seed.replace("\"users\": [", "\"users\": [" + users).replace("\"teachers\": [", "\"teachers\": [" + teachers);
		Path data = Files.createTempFile("teachers", ".json");
		// The temp file is removed when the JVM exits.
		data.toFile().deleteOnExit();
		return Files.write(data, seed.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void teacherOnTheSecondPageGetsTheTeacherTabsAndTheirOwnProfile() throws Exception {
		signIn("tom", "21", "Teacher");
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager tabs = (ViewPager) home.findViewById(R.id.viewnewPager);
		waitFor(() -> tabs.getVisibility() == View.VISIBLE);
		assertEquals("Teacher", Util.getSettingString(app, MainActivity.thisavypalrole));
		tabs.setCurrentItem(2);
		waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TeacherFragment
				&& ((TextView) f.getView().findViewById(R.id.name)).getText().toString().equals("Tom Lee")));
	}
}
