/*
 * Opens the personal centre from the home screen's button and checks each shortcut by the activity
 * it starts, without building those activities. The name is shown at once, while the nickname and
 * the friends and class entries appear only after replies from the test server.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.chat.circlefriends.CircleFriendsActivity;
import com.ixlalor.chat.message.LaunchActivity;
import com.zenravio.palmtutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal centre shows who is signed in and opens the wallet and the top-up page, and, as the
 * school's flags say, "My class" and the circle of friends.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends ScreenTestBase {

	@Test
	public void centreShowsTheUserAndOpensWalletTopUpMyClassAndFriends() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_reight).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), open.getComponent().getClassName());

		final Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class, open).setup().get();
		// The user name comes straight from the stored settings; the nickname needs a server round
		// trip, hence the wait.
		assertEquals("alice", ((TextView) centre.findViewById(R.id.name)).getText().toString());
		final TextView nick = (TextView) centre.findViewById(R.id.nikename);
		waitFor(() -> nick.getText().toString().equals("Alice"));

		centre.findViewById(R.id.zhh).performClick();
		assertEquals(MyBalanceActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.ljies).performClick();
		Intent shop = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		// The top-up page is a web view on the portal's products action, served from the same test
		// server port.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/index.php?controller=ucenter&action=products",
				shop.getStringExtra("url"));

		// the school JSON's has-campus-moment and has-messenger show the circle of friends and "My class"
		final View friends = centre.findViewById(R.id.friend);
		// The friends entry stays hidden until the school's reply arrives, so the test waits for
		// it to become visible before clicking.
		waitFor(() -> friends.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.mycla).getVisibility());
		centre.findViewById(R.id.mycla).performClick();
		// getNextStartedActivity consumes each started intent, so every click is checked against
		// only its own launch.
		assertEquals(LaunchActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		friends.performClick();
		Intent moments = shadowOf(centre).getNextStartedActivity();
		assertEquals(CircleFriendsActivity.class.getName(), moments.getComponent().getClassName());
		assertEquals("notify0", moments.getStringExtra("room_id"));
	}
}
