/*
 * Checks that a pageshare link naming a room is routed by the manifest to ExtChatActivity, which
 * then joins that room and sends into it. A second member, bob, joins the room first and collects
 * what he hears; the test waits until he hears something, then checks the first message's type and
 * the client's current room.
 */
package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import chatapi.XMPPClient;
import com.ixlalor.chat.RoomPeer;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.viewer.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Live link: a pageshare://www.livehost.example/live link opens the room's conversation
 * through the manifest's link filter and tells the room of the live video. Needs the loopback prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtChatActivityTest extends ScreenTestBase {
	private RoomPeer bob;

	@After
	public void leave() {
		// Runs after each test, pass or fail, so bob's connection does not outlive it.
		RoomPeer.close(bob);
	}

	@Test
	public void liveLinkJoinsTheRoomAndAnnouncesTheVideo() throws Exception {
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_passcode", "alice123");
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost");
		bob = new RoomPeer("bob", "bob123").join("live9");
		final List<MessageBean> heard = bob.heard;

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pageshare://www.livehost.example/live?roomID=live9"));
		// Limiting the intent to the app's own package makes the resolution check below depend
		// only on the app's manifest filters.
		link.setPackage(app.getPackageName());
		assertEquals(ExtChatActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ExtChatActivity chat = Robolectric.buildActivity(ExtChatActivity.class, link).setup().get();

		waitFor(() -> !heard.isEmpty());
		assertFalse(chat.isFinishing());
		assertEquals(2, heard.get(0).getType());
		assertEquals("live9", XMPPClient.getXMPPClient().getRoom());
	}
}
