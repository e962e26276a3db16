/*
 * Checks liking from two screens: the teacher list fragment, hosted in a bare FragmentActivity,
 * and the league table. Rows are reached by laying out the list views by hand. Each like is
 * confirmed by polling the rebuilt row until the count or the button state changes, and the league
 * table is then loaded a second time to show that the server kept the like.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.fragment.TeacherListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teacher list opens a teacher's page; teachers and ranked users are liked. */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest extends ScreenTestBase {

	/**
	 * An adapter view creates its child rows only during layout, so the tests call this before
	 * getChildAt; 1080 by 4000 pixels leaves room for the two rows expected.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 4000);
	}

	@Test
	public void teacherIsLikedInTheListAndOpened() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TeacherListFragment fragment = new TeacherListFragment();
		// commitNow adds the fragment synchronously, so getView is not null on the next line.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final GridView grid = (GridView) fragment.getView().findViewById(R.id.listview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		layout(grid);
		View tom = grid.getChildAt(0);
		assertEquals("Tom Lee", ((TextView) tom.findViewById(R.id.name)).getText().toString());
		assertEquals("0", ((TextView) tom.findViewById(R.id.zannum)).getText().toString());

		tom.findViewById(R.id.zan).performClick();
		// Laying out again on each poll rebinds the rows from the adapter, so the new count can
		// show.
		waitFor(() -> {
			layout(grid);
			return ((TextView) grid.getChildAt(0).findViewById(R.id.zannum)).getText().toString().equals("1");
		});

		// Position 0 is tom, so the details intent must carry his account id 21 and his user name.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("21", open.getStringExtra("teacherid"));
		assertEquals("tom", open.getStringExtra("teachername"));
		TeachersDetailsActivity details = Robolectric.buildActivity(TeachersDetailsActivity.class, open).setup().get();
		final TextView name = (TextView) details.findViewById(R.id.name);
		waitFor(() -> name.getText().toString().equals("Tom Lee"));
		assertEquals("UK", ((TextView) details.findViewById(R.id.countries)).getText().toString());
		assertEquals("Ten years of spoken English classes.", ((TextView) details.findViewById(R.id.details)).getText().toString());
	}

	@Test
	public void rankedUserIsLikedOnceInTheLeagueTable() throws Exception {
		new ContactsDao(app).insert(new Contacts("bob", "bob", 0)); // alice's friend in the chat
		new ContactsDao(app).insert(new Contacts("mia", "mia", -1)); // one who isn't a friend yet
		LeagueTableActivity table = Robolectric.buildActivity(LeagueTableActivity.class).setup().get();
		final ListView list = (ListView) table.findViewById(R.id.listview);
		// Two rows are expected even though three users are known here; mia's row is not among
		// them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		layout(list);
		View me = list.getChildAt(0);
		assertEquals("alice", ((TextView) me.findViewById(R.id.name)).getText().toString());
		assertEquals("bob", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		me.findViewById(R.id.zan).performClick();
		waitFor(() -> {
			layout(list);
			// A liked row loses its click listener, which is how a second like is prevented.
			return !list.getChildAt(0).findViewById(R.id.zan).hasOnClickListeners();
		});
		// read again from the server: the like is stored
		LeagueTableActivity again = Robolectric.buildActivity(LeagueTableActivity.class).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.listview);
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
		layout(list2);
		// The rebuilt table still shows alice's like button without a listener, so that state came
		// back from the server.
		assertEquals(false, list2.getChildAt(0).findViewById(R.id.zan).hasOnClickListeners());
	}
}
