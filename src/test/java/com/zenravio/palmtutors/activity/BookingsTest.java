/*
 * Exercises the bookings list, cancellation, past lessons, the teacher's path into the board and
 * joining a class, with bookings made directly through CloudClient so each test starts from a
 * known server state. data() rewrites the seed to add past and week-ahead free slots and a longer
 * duration, and aliceBooksTom deducts the price and books one slot, returning the booking id that
 * also names the board room. Screens are built one at a time and linked by hand, feeding each
 * started intent and result to the next, and closeBoard runs after every test to close the room.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.Gson;
import com.ixlalor.chat.RoomPeer;
import com.ixlalor.viewer.DrawFragment;
import com.ixlalor.viewer.LocalChooserActivity;
import com.ixlalor.viewer.RecordActivity;
import com.ixlalor.viewer.Util;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.unit.CloudClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The user's bookings, cancelling one with a refund, the past ones, a teacher's booking opening
 * the class, and joining a class by its id. The board needs the prosody of stubs/xmpp.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest extends ScreenTestBase {

	/**
	 * The seed, where each teacher also had a free half hour yesterday at 00:00 UTC and two more a
	 * week ahead after 10:00, and the open day lasts 90 minutes.
	 */
	@Override
	protected Path data() throws IOException {
		// Reads the base seed as UTF-8 text and edits it by plain string replacement, so each
		// snippet must match the seed's exact spacing or nothing changes.
		String seed = new String(Files.readAllBytes(super.data()), StandardCharsets.UTF_8);
		// A new temp file per call, deleted when the JVM exits, so the seed file itself is never
		// modified.
		Path data = Files.createTempFile("bookings", ".json");
		data.toFile().deleteOnExit();
		// replace changes every occurrence, so each freeSlots array gets the three entries at its
		// front.
		seed = seed.replace("\"freeSlots\": [", "\"freeSlots\": [\"-1 00:00\", \"+7 10:30\", \"+7 11:00\", ");
		seed = seed.replace("\"duration\": \"60\"", "\"duration\": \"90\"");
		return Files.write(data, seed.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void closeBoard() {
		// Runs after each test, failed ones included, so a board left open by one test does not
		// carry into the next.
		RoomPeer.close(null);
	}

	/** alice's booking of tom's free half hour a week ahead (10:00 UTC) for Spoken English 1, paid 50. */
	private String aliceBooksTom(CloudClient client) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are formatted in UTC to match the server's slot times; in local time the
		// week-ahead date could fall on another day.
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Seven days in milliseconds, computed as long through the L suffix, then formatted as a
		// UTC date with 10:00 appended.
		String reDate = day.format(new Date(System.currentTimeMillis() + 7 * 86400000L)) + " 10:00";
		// Takes the 50 price from user 11 before booking; the cancel test later expects the full
		// 500.00 back.
		client.Balance_subtract("11", "50", "1");
		// Checks the booking by the success flag in the raw reply, so a failure stops the test
		// before any screen opens.
		assertTrue(client.ReserveTeacher("21", reDate, "30", "alice", "101").contains("\"success\":\"true\""));
		// Returns the id of the first booking in the user's list, URL-decoded as UTF-8 then
		// parsed; the teacher test prefixes it with "tom_" for the room name.
		return new JSONObject(URLDecoder.decode(client.GetMyReserve("alice", false), "UTF-8"))
				.getJSONArray("time").getJSONObject(0).getString("id");
	}

	@Test
	public void bookingIsListedAndCancelledWithARefund() throws Exception {
		CloudClient client = new CloudClient(app);
		aliceBooksTom(client);

		// main_yc opens the bookings screen without extras
		final Activity bookings = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		final ListView times = (ListView) bookings.findViewById(R.id.timelistview);
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() == 1);
		// getView builds the row directly, so its cancel button can be clicked without a laid-out
		// list.
		View row = times.getAdapter().getView(0, null, times);
		assertEquals("Tom Lee(Teacher)", ((TextView) row.findViewById(R.id.name)).getText().toString());

		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.cancel).performClick();
		// The confirm dialog opens synchronously on the click, so no wait is needed.
		assertTrue(ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// The list is hidden once the screen reloads and finds no bookings left.
		waitFor(() -> times.getVisibility() == View.GONE);

		Gson gson = new Gson();
		assertEquals("500.00", gson.fromJson(client.Balance_get("11"), Balance_getBean.class).getBalance());
		assertTrue(URLDecoder.decode(client.GetMyReserve("alice", false)).contains("\"success\":\"false\""));
	}

	@Test
	public void aLessonOfThreeHalfHoursIsCancelledWhole() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		String week = day.format(new Date(System.currentTimeMillis() + 7 * 86400000L));
		CloudClient client = new CloudClient(app);
		// Three consecutive half hours of course 201; the screen shows them as one row, and the
		// single cancel must remove all three.
		for (String at : new String[] {" 10:00", " 10:30", " 11:00"}) {
			assertTrue(client.ReserveTeacher("21", week + at, "30分", "alice", "201").contains("\"success\":\"true\""));
		}

		final Activity bookings = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		final ListView times = (ListView) bookings.findViewById(R.id.timelistview);
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() == 1);
		times.getAdapter().getView(0, null, times).findViewById(R.id.cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(() -> times.getVisibility() == View.GONE);
		assertTrue(URLDecoder.decode(client.GetMyReserve("alice", false)).contains("\"success\":\"false\""));
	}

	@Test
	public void afterACancelTheHistoryShowsEachPastLessonOnce() throws Exception {
		// tom taught alice yesterday and learnt from mia yesterday; he is booked with mia in three days
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Yesterday at 00:00 UTC matches the "-1 00:00" slot added in data().
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L)) + " 00:00";
		CloudClient client = new CloudClient(app);
		assertTrue(client.ReserveTeacher("21", yesterday, "30分", "alice", "101").contains("\"success\":\"true\""));
		assertTrue(client.ReserveTeacher("22", yesterday, "30分", "tom", "102").contains("\"success\":\"true\""));
		// The only future booking, so the single row listed after sign-in is the one cancelled.
		String later = day.format(new Date(System.currentTimeMillis() + 3 * 86400000L)) + " 12:00";
		assertTrue(client.ReserveTeacher("22", later, "30分", "tom", "102").contains("\"success\":\"true\""));

		// Signed in as user 21, who taught one of the past lessons and learnt in the other.
		signIn("tom", "21", "Teacher");
		final Activity bookings = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		final ListView times = (ListView) bookings.findViewById(R.id.timelistview);
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() == 1);
		times.getAdapter().getView(0, null, times).findViewById(R.id.cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(() -> times.getVisibility() == View.GONE); // the screen has loaded again

		// btn_add opens the past lessons.
		bookings.findViewById(R.id.btn_add).performClick();
		Intent history = shadowOf(bookings).getNextStartedActivity();
		Activity past = Robolectric.buildActivity(AppointmentHistoryActivity.class, history).setup().get();
		// One lesson taught and one learnt yesterday, each listed once even after the reload.
		assertEquals(1, ((ListView) past.findViewById(R.id.teacherlistview)).getAdapter().getCount());
		assertEquals(1, ((ListView) past.findViewById(R.id.timelistview)).getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void teachersBookingOpensTheBoardOnTheCourseDocumentInARoomTheHistoryKeeps() throws Exception {
		String room = "tom_" + aliceBooksTom(new CloudClient(app));
		signIn("tom", "21", "Teacher");
		final Activity bookings = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		final ListView taught = (ListView) bookings.findViewById(R.id.teacherlistview);
		waitFor(() -> taught.getAdapter() != null && taught.getAdapter().getCount() == 1);
		// Clicking the taught booking starts the document chooser rather than the room.
		taught.performItemClick(null, 0, 0);
		Intent course = shadowOf(bookings).getNextStartedActivity();
		assertEquals(LocalChooserActivity.class.getName(), course.getComponent().getClassName());

		// the chooser downloads the course document, enters it in the library, then opens it for the room
		LocalChooserActivity chooser = Robolectric.buildActivity(LocalChooserActivity.class, course).setup().get();
		// The chooser starts RecordActivity for a result; feeding that result back by hand lets
		// the chooser go on to open the document.
		Intent entry = shadowOf(chooser).getNextStartedActivityForResult().intent;
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, entry).setup().get();
		shadowOf(chooser).receiveResult(entry, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
		Intent open = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
		// The opened file is c101.pdf, which goes with course 101 booked above.
		assertEquals("c101.pdf", open.getData().getLastPathSegment());

		// the board signs in to prosody as dora (tom has no account there)
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_userid", "dora");
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_passcode", "dora123");
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost:7222");
		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class, open).setup();
		final MuPDFActivity board = c.get();
		// Waits until the page container holds a DrawFragment before checking the organizer role
		// and the room.
		waitFor(() -> board.getSupportFragmentManager().findFragmentById(com.ixlalor.viewers.R.id.my_page) instanceof DrawFragment);
		assertTrue(board.isOrganizer());
		// The XMPP room is the one named from the booking id.
		assertEquals(room, XMPPClient.getXMPPClient().getRoom());
		assertEquals(open.getData().getPath(), MuPDFActivity.getCurrentSongPath());
		c.pause().stop().destroy(); // the class ends: the board stops logging the room

		// back as tom, the room is picked again from the join history
		signIn("tom", "21", "Teacher");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_shk).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.history).performClick();
		// Picking a history row returns its room to the join dialog, and confirming starts the
		// share link with role Student.
		Intent history = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(HaveClassHistoryActivity.class, history).setup().get();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		shadowOf(home).receiveResult(history, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals("pageshare://share.example/app?roomID=" + room + "&role=Student",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void classIsJoinedByIdAndAgainFromTheHistory() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_shk).performClick();
		Dialog join = ShadowDialog.getLatestDialog();
		((EditText) join.findViewById(R.id.teacherid)).setText("Tom");
		((EditText) join.findViewById(R.id.classid)).setText("7");
		// Typed as "Tom" with class 7, the room becomes tom_7, so the teacher part is lower-cased.
		join.findViewById(R.id.sure).performClick();
		Intent room = shadowOf(home).getNextStartedActivity();
		// Joining goes through LocalChooserActivity with the room in the data URI.
		assertEquals("com.ixlalor.viewer.LocalChooserActivity", room.getComponent().getClassName());
		assertEquals("pageshare://share.example/app?roomID=tom_7&role=Student", room.getDataString());

		home.findViewById(R.id.main_shk).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.history).performClick();
		Intent history = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(HaveClassHistoryActivity.class.getName(), history.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(HaveClassHistoryActivity.class, history).setup().get();
		ListView rooms = (ListView) list.findViewById(R.id.listview);
		// The join just made is the only history entry.
		assertEquals(1, rooms.getAdapter().getCount());
		rooms.performItemClick(null, 0, 0);
		// Picking an entry finishes the list at once with its result.
		assertTrue(list.isFinishing());

		shadowOf(home).receiveResult(history, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Dialog again = ShadowDialog.getLatestDialog();
		// The dialog refilled from history shows the lower-cased teacher id.
		assertEquals("tom", ((EditText) again.findViewById(R.id.teacherid)).getText().toString());
		again.findViewById(R.id.sure).performClick();
		assertEquals("pageshare://share.example/app?roomID=tom_7&role=Student",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
