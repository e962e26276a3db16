/*
 * Checks the month label of CalendarView and that twelve steps either way move exactly one year.
 */
package com.zenravio.palmtutors.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenravio.palmtutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/** CalendarActivity splits this text on "-" and looks the month up in R.array.yue_day. */
	@Test
	public void monthTextIsYearAndYueDayEntryAndWrapsOverTheYear() {
		Context context = RuntimeEnvironment.getApplication();
		String[] months = context.getResources().getStringArray(R.array.yue_day);
		Calendar now = Calendar.getInstance();
		CalendarView view = new CalendarView(context, null);

		// Calendar.MONTH is zero-based, so it indexes yue_day directly: January picks entry 0.
		String current = now.get(Calendar.YEAR) + "-" + months[now.get(Calendar.MONTH)];
		assertEquals(current, view.getYearAndmonth());

		String next = null;
		// Twelve right clicks pass December whatever the start month, so the label keeps its month
		// name and the year grows by one; each click returns the new label.
		for (int i = 0; i < 12; i++) {
			next = view.clickRightMonth();
		}
		assertEquals((now.get(Calendar.YEAR) + 1) + "-" + months[now.get(Calendar.MONTH)], next);

		String back = null;
		for (int i = 0; i < 12; i++) {
			back = view.clickLeftMonth();
		}
		assertEquals(current, back);
	}
}
