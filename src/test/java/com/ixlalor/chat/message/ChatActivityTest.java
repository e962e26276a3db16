package com.ixlalor.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import chatapi.XMPPClient;

import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.utils.Utils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Needs the loopback prosody of stubs/xmpp (accounts alice, bob on "localhost"). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private XMPPTCPConnection bob;

    @After
    public void tearDown() {
        if (bob != null) {
            bob.disconnect();
        }
        XMPPClient c = XMPPClient.getXMPPClient();
        if (c != null) {
            c.destroy();
        }
    }

    @Test
    public void privateMessageFromFriendIsStoredAndListed() throws Exception {
        com.ixlalor.chat.message.Config.server_address = "localhost";
        Intent it = new Intent().putExtra("room_id", "bob").putExtra("room_name", "bob")
                .putExtra("isFriend", true)
                .putExtra("com.ixlalor.chat.user", "alice").putExtra("com.ixlalor.chat.passcode", "alice123");
        ActivityController<ChatActivity> ctl = Robolectric.buildActivity(ChatActivity.class, it).setup();
        ChatActivity chat = ctl.get();

        bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(7222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("bob", "bob123").build());
        bob.connect().login();
        MessageBean sent = new MessageBean("bob", 0, Utils.getDateTime());
        sent.setContent("hello alice");
        sent.setMsgfrom("bob");
        sent.setMsgto("alice");
        ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom("alice@localhost"))
                .send(Utils.gson.toJson(sent));

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_content_tv);
        assertEquals("hello alice", content.getText().toString());
        List<MessageBean> stored = new MessageDao(chat).selectAllMessage("bob");
        assertEquals(1, stored.size());
        assertEquals("hello alice", stored.get(0).getContent());
        assertTrue(!"1".equals(stored.get(0).getIsMy()));
    }
}
