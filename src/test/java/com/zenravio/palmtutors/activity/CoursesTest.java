/*
 * Checks the course list fragment, course details and the recommended list against the test
 * server. The fragment is hosted in a bare FragmentActivity so its list and category filter can be
 * driven without the home screen; clicking a row starts CourseDetailsActivity with the course id
 * and title. The first test builds that details screen to switch tabs, book, play a lesson and
 * reopen it, then filters the list; the second opens a course from MoreRecommendedActivity the
 * same way.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.CourseListBean;
import com.zenravio.palmtutors.fragment.CourseListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The course lists, filtered by category, open a course's details, where the student books it. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends ScreenTestBase {

	@Test
	public void courseFromTheListIsShownAndBookedAndTheListFilteredByCategory() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CourseListFragment fragment = new CourseListFragment();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
		// Four rows, header, two courses and the footer, mean the course reply has arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// header at 0, then "Spoken English 1" and "Algebra basics", then the load-more footer
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("detailsID"));
		assertEquals("Spoken English 1", open.getStringExtra("title"));

		final CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class, open).setup().get();
		final TextView price = (TextView) details.findViewById(R.id.price);
		// The price is set from the details reply, so it marks the screen as loaded.
		waitFor(() -> price.getText().toString().equals("50元"));
		assertEquals("Spoken English 1", ((TextView) details.findViewById(R.id.name)).getText().toString());

		// the tabs switch between the course page and its lessons
		View page = details.findViewById(R.id.detal);
		View lessonList = details.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, page.getVisibility());
		// clalist shows the lessons and hides the page; introduce switches back.
		details.findViewById(R.id.clalist).performClick();
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.VISIBLE, lessonList.getVisibility());
		details.findViewById(R.id.introduce).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, lessonList.getVisibility());

		final TextView book = (TextView) details.findViewById(R.id.appointment);
		book.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure).performClick();
		// The book button is hidden once the server confirms the booking.
		waitFor(() -> book.getVisibility() == View.GONE);

		// booked, a lesson of the list plays
		ListView lessons = (ListView) details.findViewById(R.id.listview);
		lessons.performItemClick(null, 0, 0);
		Intent play = shadowOf(details).getNextStartedActivity();
		// The lesson URL is built from the test server's address.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/video/c101-1.mp4", play.getStringExtra("playurl"));
		// The player is only built, to show it starts with this intent.
		Robolectric.buildActivity(PlayMp4Activity.class, play).setup();

		// opened again, the course is shown as booked and the button no longer books
		final CourseDetailsActivity again = Robolectric.buildActivity(CourseDetailsActivity.class, open).setup().get();
		final TextView bookAgain = (TextView) again.findViewById(R.id.appointment);
		// The reopened screen shows the already-booked string from resources instead of a booking
		// action.
		final String booked = again.getString(R.string.activitycoursedetails_noyy);
		waitFor(() -> bookAgain.getText().toString().equals(booked));

		// the category filter sends the category's Chinese name: "Science" lists the algebra course alone
		fragment.getView().findViewById(R.id.city).performClick();
		ListView categories = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		categories.performItemClick(null, 4, 0); // ALL, Reading, Writing, Art, Science
		// Three rows now: header, the one science course, footer.
		waitFor(() -> list.getAdapter().getCount() == 3
				&& ((CourseListBean.RLIst) list.getAdapter().getItem(1)).getTitle().equals("Algebra basics"));
	}

	@Test
	public void moreRecommendedListsTheRecommendedCourses() throws Exception {
		Intent intent = new Intent(app, MoreRecommendedActivity.class).putExtra("mark", "0");
		MoreRecommendedActivity more = Robolectric.buildActivity(MoreRecommendedActivity.class, intent).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.listview);
		// Position 0 is not a course, so with at least three rows the second course sits at
		// position 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		list.performItemClick(list.getChildAt(2), 2, 0); // the second course
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("detailsID"));
		assertEquals("Algebra basics", open.getStringExtra("title")); // the details screen's heading
	}
}
