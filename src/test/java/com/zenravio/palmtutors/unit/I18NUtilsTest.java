/*
 * Checks that utc2Local turns a UTC time text into the default zone's time and leaves other text
 * alone; the default zone is JVM-wide, so it is restored after each test.
 */
package com.zenravio.palmtutors.unit;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class I18NUtilsTest {
	final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void utc2LocalGivesLocalTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Shanghai is UTC+8: 23:30 on 1 March becomes 07:30 on 2 March, and the seconds are
		// dropped.
		assertEquals("2024-03-02 07:30", I18NUtils.utc2Local("2024-03-01 23:30"));
		assertEquals("2024-03-02 07:30", I18NUtils.utc2Local("2024-03-01 23:30:15"));

		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		assertEquals("2024-07-01 20:00", I18NUtils.utc2Local("2024-07-02 00:00"));
	}

	@Test
	public void textThatIsNoTimeComesBackUnchanged() {
		assertEquals("30分", I18NUtils.utc2Local("30分"));
	}
}
