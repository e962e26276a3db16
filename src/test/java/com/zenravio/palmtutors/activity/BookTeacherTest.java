/*
 * Drives booking from a teacher's details through CalendarActivity and CalendarClassSelectActivity
 * against the test server, then checks the booking and balance the server holds. The first test
 * follows the screens in order, passing each started intent to the next built activity, and ends
 * on the share dialog and the balance screen. The second signs in as a teacher with a zero
 * balance, builds the class-select intent itself from the server's free times, and expects the
 * shop page instead of a booking. Both read server state back through CloudClient, URL-decoding
 * the reserve and teacher replies before parsing.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.bean.CalendarAdapteBean;
import com.zenravio.palmtutors.bean.TeachersDetailsBean;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/** A student books a teacher's free time for a course, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class BookTeacherTest extends ScreenTestBase {

	@Test
	public void teacherTimeIsBookedAndTheBalanceDeducted() throws Exception {
		// what MainActivity stores at start: the share dialog is offered after this booking
		SharedUtils.setShare(app, "allcount", "1");
		SharedUtils.setShare(app, "count", "1");
		// Base URL of the local test server; the video extra points at it so the video is served
		// locally as well.
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		Intent teacher = new Intent(app, TeachersDetailsActivity.class).putExtra("teacherid", "21")
				.putExtra("videoUrl", base + "video/tom.mp4").putExtra("videoNo", "T01").putExtra("teachername", "tom");
		final TeachersDetailsActivity details = Robolectric.buildActivity(TeachersDetailsActivity.class, teacher).setup().get();
		final TextView name = (TextView) details.findViewById(R.id.name);
		// The name is set once the details reply arrives, so waiting for it means the teacher's
		// data is loaded before booking starts.
		waitFor(() -> name.getText().toString().equals("Tom Lee"));

		details.findViewById(R.id.appointment).performClick();
		// A one-element array lets the lambda, which may only capture effectively final variables,
		// store the intent it finds.
		final Intent[] next = new Intent[1];
		// The calendar is started after an asynchronous step, so the test polls;
		// getNextStartedActivity consumes the intent, hence it is kept in next[0].
		waitFor(() -> (next[0] = shadowOf(details).getNextStartedActivity()) != null);
		assertEquals(CalendarActivity.class.getName(), next[0].getComponent().getClassName());

		// the day two days ahead has two free half hours (09:00 and 09:30 UTC)
		Activity calendar = Robolectric.buildActivity(CalendarActivity.class, next[0]).setup().get();
		// The time extra holds free slots as space-separated strings in UTC; entry 3 is taken as
		// the first slot of the day two days ahead, and its first two parts form the UTC start
		// used as reDate.
		String[] slot = next[0].getStringArrayExtra("time")[3].split(" ");
		// Converts that UTC start to local time and keeps the yyyy-MM-dd part, because the day
		// click works on local dates; near midnight the local day can differ from the UTC one.
		String day = I18NUtils.utc2Local(slot[0] + " " + slot[1]).substring(0, 10);
		((CalendarActivity) calendar).OnItemClick(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		ListView times = (ListView) calendar.findViewById(R.id.listview);
		// Both free half hours of that day are listed; the first row is the one booked.
		assertEquals(2, times.getAdapter().getCount());
		times.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.zx).performClick(); // the teacher's own courses
		Intent select = shadowOf(calendar).getNextStartedActivityForResult().intent;
		// The chosen slot travels on in UTC, matching the string taken from the time extra.
		assertEquals(slot[0] + " " + slot[1], select.getStringExtra("reDate"));

		final Activity classes = Robolectric.buildActivity(CalendarClassSelectActivity.class, select).setup().get();
		final ListView courses = (ListView) classes.findViewById(R.id.listview);
		// The adapter is null until the course reply arrives, hence the null check before
		// counting.
		waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2);
		// Finds the course by title since the test does not fix the order of the two courses;
		// spoken stays -1 if it is missing.
		int spoken = -1;
		for (int i = 0; i < 2; i++) {
			if (((CalendarAdapteBean) courses.getAdapter().getItem(i)).getTime().equals("Spoken English 1")) {
				spoken = i;
			}
		}
		// Keeps the dialog showing before the click so the wait can tell by reference when the
		// confirm dialog has opened.
		Dialog before = ShadowDialog.getLatestDialog();
		courses.performItemClick(null, spoken, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(() -> classes.isFinishing());
		// Result code 1 is what the calendar is given below to treat the booking as done.
		assertEquals(1, shadowOf(classes).getResultCode());

		// the server took 50 from alice's 500 and holds the booking
		CloudClient client = new CloudClient(app);
		Gson gson = new Gson();
		// Balance_get takes the numeric user id "11" and is parsed without URL-decoding, while
		// GetMyReserve takes the user name.
		assertEquals("450.00", gson.fromJson(client.Balance_get("11"), Balance_getBean.class).getBalance());
		AppointmentBean mine = gson.fromJson(URLDecoder.decode(client.GetMyReserve("alice", false)), AppointmentBean.class);
		assertEquals(slot[0] + " " + slot[1], mine.getTime().get(0).getTime());
		assertEquals("101", mine.getTime().get(0).getSessionId());
		assertEquals("30分", mine.getTime().get(0).getReTime());

		// back on the calendar the next lesson is recommended for sharing
		Dialog booked = ShadowDialog.getLatestDialog();
		// Replying to the same select intent with code 1 makes the calendar open a new dialog;
		// assertNotSame proves it is not the booking dialog still on top.
		shadowOf(calendar).receiveResult(select, 1, new Intent());
		assertNotSame(booked, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the balance screen counts whole 299 units of the balance
		Activity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
		final TextView yve = (TextView) balance.findViewById(R.id.yve);
		// Whole units of 299 in the remaining 450 come to 1, since 450 / 299 is about 1.5; that
		// text is what the screen shows once loaded.
		waitFor(() -> yve.getText().toString().equals("1"));
	}

	@Test
	public void withTooLittleBalanceTheShopIsOfferedAndNothingBooked() throws Exception {
		signIn("tom", "21", "Teacher"); // balance 0.00, booking mia
		Gson gson = new Gson();
		CloudClient client = new CloudClient(app);
		// The teacher's free times come straight from the TeacherInfo reply for teacher 22; the
		// last one, split on spaces, gives date, time and length.
		String[] free = gson.fromJson(URLDecoder.decode(client.TeacherInfo("22")), TeachersDetailsBean.class)
				.getResultObj().getTeacher().getTeacherTime();
		String[] slot = free[free.length - 1].split(" "); // three days ahead
		// Builds the one-slot day list the class-select screen takes in its time extra.
		ArrayList<CalendarAdapteBean> day = new ArrayList<>();
		CalendarAdapteBean time = new CalendarAdapteBean();
		time.setTime(free[free.length - 1]);
		day.add(time);
		// the extras CalendarActivity sends for the teacher's own courses
		Intent select = new Intent(app, CalendarClassSelectActivity.class).putExtra("time", day).putExtra("mark", "2")
				.putExtra("nowtime", free[free.length - 1]).putExtra("teacherid", "22").putExtra("teachername", "mia")
				.putExtra("reDate", slot[0] + " " + slot[1]).putExtra("reTime", slot[2]);
		final Activity classes = Robolectric.buildActivity(CalendarClassSelectActivity.class, select).setup().get();
		final ListView courses = (ListView) classes.findViewById(R.id.listview);
		// Only one course is listed for this teacher.
		waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1);
		Dialog before = ShadowDialog.getLatestDialog();
		courses.performItemClick(null, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

		// With a zero balance, confirming starts the web shop instead of booking, and does so at
		// once, so no wait is needed.
		Intent shop = shadowOf(classes).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		Activity web = Robolectric.buildActivity(WebViewActivity.class, shop).setup().get();
		assertEquals("商店", ((TextView) web.findViewById(R.id.titlename)).getText().toString());
		// The shop page is the products action on the test server.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/index.php?controller=ucenter&action=products",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// Nothing was deducted, and the false success flag shows the server holds no booking for
		// this user.
		assertEquals("0.00", gson.fromJson(client.Balance_get("21"), Balance_getBean.class).getBalance());
		assertTrue(URLDecoder.decode(client.GetMyReserve("tom", false)).contains("\"success\":\"false\""));
	}
}
