package com.zenravio.palmtutors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import chatapi.XMPPClient;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.viewer.Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live link (job K): a pageshare://www.livehost.example/live link opens the room's conversation
 * through the manifest's link filter and tells the room of the live video. Needs the loopback prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtChatActivityTest extends ScreenTestBase {
	private XMPPTCPConnection bob;

	@After
	public void leave() {
		if (bob != null) {
			bob.disconnect();
		}
		XMPPClient c = XMPPClient.getXMPPClient();
		if (c != null) {
			c.destroy();
		}
	}

	@Test
	public void liveLinkJoinsTheRoomAndAnnouncesTheVideo() throws Exception {
		Util.putSettingString(app, "com.ixlalor.mbook.xmpp_passcode", "alice123");
		Util.putSettingString(app, "com.ixlalor.mbook.whiteboard", "localhost");
		bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("localhost").setHost("localhost").setPort(7222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				.setUsernameAndPassword("bob", "bob123").build());
		bob.connect().login();
		MultiUserChat room = MultiUserChatManager.getInstanceFor(bob)
				.getMultiUserChat(JidCreate.entityBareFrom("live9@conference.localhost"));
		MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(Resourcepart.from("bob"));
		if (created != null) {
			created.makeInstant();
		}
		final List<MessageBean> heard = new CopyOnWriteArrayList<MessageBean>();
		room.addMessageListener(m -> {
			if (m.getBody() != null && m.getBody().startsWith("{")) {
				heard.add(Utils.gson.fromJson(m.getBody(), MessageBean.class));
			}
		});

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pageshare://www.livehost.example/live?roomID=live9"));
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
