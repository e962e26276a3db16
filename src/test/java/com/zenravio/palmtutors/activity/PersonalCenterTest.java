package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job H: the personal centre shows who is signed in and opens the wallet and the top-up page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends ScreenTestBase {

	@Test
	public void centreShowsTheUserAndOpensWalletAndTopUp() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_reight).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), open.getComponent().getClassName());

		final Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class, open).setup().get();
		assertEquals("alice", ((TextView) centre.findViewById(R.id.name)).getText().toString());
		final TextView nick = (TextView) centre.findViewById(R.id.nikename);
		waitFor(() -> nick.getText().toString().equals("Alice"));

		centre.findViewById(R.id.zhh).performClick();
		assertEquals(MyBalanceActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.ljies).performClick();
		Intent shop = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/index.php?controller=ucenter&action=products",
				shop.getStringExtra("url"));
	}
}
