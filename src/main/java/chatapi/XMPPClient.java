package chatapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlalor.viewer.Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.form.FillableForm;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * The app's chat and whiteboard transport: one XMPP connection (Smack), one current group room
 * (XEP-0045) and one callback, shared by every screen.
 *
 * Outgoing bodies are either chat text (Gson JSON of a MessageBean) or whiteboard data in the wire
 * form "!!##tag##!!base64" ("!!##tag" without data). Incoming messages are queued and handed to the
 * callback one at a time on the UI thread: the getters describe the current message until the
 * callback calls endCallback(), which releases the next one.
 */
public class XMPPClient {
    private static final String TAG = "XMPPClient";
    private static final String WIRE = "!!##";
    private static final String DATA = "##!!";
    private static final int DEFAULT_PORT = 7222;
    /** Fixed resource: a second login of the same account takes the session over (conflict). */
    private static final String RESOURCE = "android";

    private static XMPPClient client = null;

    /** Network work runs here, never on the calling (UI) thread; the caller waits for it. */
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xmpp-io");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final XMPPTCPConnection connection;
    private final String host;
    private String user;

    private volatile MultiUserChat muc = null;
    private volatile String room = null;
    private volatile Runnable callback = null;
    private volatile boolean echo = false;
    private int invitedCount = 0;

    private final ArrayList<String> conversation = new ArrayList<String>();
    private final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
    private final Semaphore released = new Semaphore(0);
    private final Thread dispatcher;
    private volatile boolean closed = false;
    private final MessageListener roomListener = this::onRoomMessage;
    private ByteArrayOutputStream videoParts = new ByteArrayOutputStream();

    // Current message, valid while the callback runs.
    private volatile boolean inCallback = false;
    private String messageTag, lastMessage, inviteTag, meetingTag;
    private String pathTag, eraseTag, iconTag, textTag, sourceTag;
    private byte[] pathBytes, eraseBytes;
    private String imageTag, inlineImageTag, voiceTag, videoTag;
    private String pagevalue, studentAnswervalue;
    private boolean exitTag;

    /** One incoming message: a conversation line and/or a wire-form body. */
    private static class Event {
        String line;      // "!!sender:body", "%%sender:body" or "##me:body"; null for whiteboard data
        String from;      // "muc" or the sender's user id
        String body;
        String invite;
    }

    private XMPPClient(Context c, String server, String user, String pass) throws Exception {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        String h = server == null ? "" : server.trim();
        int port = DEFAULT_PORT;
        int i = h.lastIndexOf(':');
        if (i > 0) {
            port = Integer.parseInt(h.substring(i + 1).trim());
            h = h.substring(0, i);
        }
        host = h;
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setResource(RESOURCE);
        if (user == null) {
            // Anonymous logins live on their own virtual host, "anon.<host>".
            b.setXmppDomain("anon." + host).performSaslAnonymousAuthentication();
        } else {
            b.setXmppDomain(host).setUsernameAndPassword(user, pass);
        }
        connection = new XMPPTCPConnection(b.build());
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionClosedOnError(Exception e) {
                onClosedOnError(e);
            }
        });
        try {
            connection.connect().login();
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
        this.user = user != null ? user : connection.getUser().getLocalpart().toString();

        ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> {
            if (message.hasExtension(MUCUser.ELEMENT, MUCUser.NAMESPACE)) {
                return;     // invitations and room notices, not private chat
            }
            Event ev = new Event();
            ev.from = from.getLocalpart().toString();
            ev.body = message.getBody();
            ev.line = "%%" + ev.from + ":" + ev.body;
            queue(ev);
        });
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener(
                (conn, room, inviter, reason, password, message, invitation) -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", room.getRoom().getLocalpart().toString());
            JsonArray members = new JsonArray();
            if (inviter != null) {
                // a semi-anonymous room names the inviter by its occupant JID (room@service/nick)
                boolean occupant = inviter.asEntityBareJid().equals(room.getRoom())
                        && inviter.getResourceOrNull() != null;
                members.add(occupant ? inviter.getResourceOrNull().toString() : inviter.getLocalpart().toString());
            }
            o.add("members", members);
            synchronized (XMPPClient.this) {
                invitedCount++;
            }
            Event ev = new Event();
            ev.invite = o.toString();
            queue(ev);
        });

        dispatcher = new Thread(this::dispatch, "xmpp-callback");
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    // ---------------------------------------------------------------- factories

    /** The current client, or null. */
    public static synchronized XMPPClient getXMPPClient() {
        return client;
    }

    /** Makes {@code callback} the one that receives messages; returns the current client. */
    public static synchronized XMPPClient getXMPPClient(Runnable callback) {
        if (client != null) {
            client.callback = callback;
        }
        return client;
    }

    /** Leaves the current room and joins {@code room} (null: leave only). */
    public static synchronized XMPPClient getXMPPClient(String room) {
        if (client != null) {
            client.switchRoom(room);
        }
        return client;
    }

    /** Anonymous login to "host[:port]"; a logged-in current client is reused. */
    public static synchronized XMPPClient getXMPPClient(Context c, String server) {
        if (client != null && client.isLogin()) {
            return client;
        }
        return login(c, server, null, null);
    }

    /**
     * Logs {@code user} in (a logged-in client of the same user is reused), joins {@code room}
     * when it is not null and sets the callback. An empty server means the whiteboard setting; an
     * empty user logs nobody in. {@code imageViewId} is not used.
     */
    public static synchronized XMPPClient getXMPPClient(Context c, int imageViewId, Runnable callback,
            String user, String pass, String server, String room) {
        if (user == null || user.isEmpty()) {
            return client;
        }
        if (server == null || server.isEmpty()) {
            server = Util.getSettingString(c, "com.ixlalor.mbook.whiteboard");
        }
        if (client == null || !client.isLogin() || !user.equals(client.user)) {
            login(c, server, user, pass);
        }
        if (client != null) {
            client.callback = callback;
            if (room != null && !room.equals(client.room)) {
                client.switchRoom(room);
            }
        }
        return client;
    }

    /** As the 7-argument form; {@code keep} is not used. */
    public static synchronized XMPPClient getXMPPClient(Context c, int imageViewId, Runnable callback,
            String user, String pass, String server, String room, boolean keep) {
        return getXMPPClient(c, imageViewId, callback, user, pass, server, room);
    }

    private static XMPPClient login(final Context c, final String server, final String user,
            final String pass) {
        if (client != null) {
            client.destroy();
        }
        try {
            client = io(() -> new XMPPClient(c, server, user, pass));
        } catch (Exception e) {
            Log.w(TAG, "login to " + server + " failed: " + e);
            client = null;
        }
        return client;
    }

    private static <T> T io(Callable<T> work) throws Exception {
        try {
            return io.submit(work).get();
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : e;
        }
    }

    // ---------------------------------------------------------------- connection

    public String getUser() {
        return user;
    }

    public String getRoom() {
        return room;
    }

    /** The room's JID, e.g. "class1@conference.host". */
    public String getMUCRoomID() {
        MultiUserChat m = muc;
        return m == null ? null : m.getRoom().toString();
    }

    public boolean isLogin() {
        return connection.isAuthenticated();
    }

    /** True when this user owns the current room (its organizer). */
    public boolean isOwner() {
        MultiUserChat m = muc;
        if (m == null || !m.isJoined()) {
            return false;
        }
        try {
            EntityFullJid me = JidCreate.entityFullFrom(m.getRoom(), m.getNickname());
            Occupant o = m.getOccupant(me);
            return o != null && o.getAffiliation() == MUCAffiliation.owner;
        } catch (Exception e) {
            return false;
        }
    }

    /** The nicknames in the current room (a new list; callable from any thread). */
    public List<String> getMUCOccupants() {
        List<String> list = new ArrayList<String>();
        MultiUserChat m = muc;
        if (m != null && m.isJoined()) {
            for (EntityFullJid j : m.getOccupants()) {
                list.add(j.getResourcepart().toString());
            }
        }
        return list;
    }

    /** Room invitations received since login. */
    public synchronized int getInvitedCount() {
        return invitedCount;
    }

    /** Makes the current room persistent (the user must own it). */
    public void createPersistentMUC() {
        final MultiUserChat m = muc;
        if (m == null) {
            return;
        }
        try {
            io(() -> {
                FillableForm form = m.getConfigurationForm().getFillableForm();
                form.setAnswer("muc#roomconfig_persistentroom", true);
                m.sendConfigurationForm(form);
                return null;
            });
        } catch (Exception e) {
            Log.w(TAG, "createPersistentMUC " + room + ": " + e);
        }
    }

    /** Leaves the current room and stays connected. */
    public void logoff() {
        switchRoom(null);
    }

    public void disconnect() {
        switchRoom(null);
        try {
            io(() -> {
                connection.disconnect();
                return null;
            });
        } catch (Exception e) {
            Log.w(TAG, "disconnect: " + e);
        }
    }

    /** Disconnects and drops this client; getXMPPClient() then returns null. */
    public void destroy() {
        synchronized (XMPPClient.class) {
            if (client == this) {
                client = null;
            }
        }
        if (connection.isConnected()) {
            disconnect();
        }
        closed = true;
        dispatcher.interrupt();
    }

    public Runnable getCallback() {
        return callback;
    }

    /** With echo on, what this client sends also reaches its own callback (replays). */
    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    private synchronized void switchRoom(final String newRoom) {
        final MultiUserChat old = muc;
        muc = null;
        room = null;
        try {
            MultiUserChat joined = io(() -> {
                if (old != null && old.isJoined()) {
                    old.leave();
                }
                if (newRoom == null) {
                    return null;
                }
                EntityBareJid jid = JidCreate.entityBareFrom(newRoom + "@conference." + host);
                MultiUserChat m = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(jid);
                m.addMessageListener(roomListener);
                MultiUserChat.MucCreateConfigFormHandle created = m.createOrJoin(Resourcepart.from(user));
                if (created != null) {
                    created.makeInstant();
                }
                return m;
            });
            if (joined != null) {
                muc = joined;
                room = newRoom;
            }
        } catch (Exception e) {
            Log.w(TAG, "room " + newRoom + ": " + e);
        }
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends {@code body} to the current room ({@code to} "muc" or "") or to one user. A null body
     * sends nothing (it is only a ping after a join).
     */
    public void sendMsg(String to, String body) {
        if (body == null) {
            return;
        }
        boolean chatText = !body.startsWith(WIRE) && !"Hi".equals(body);
        if (echo) {
            Event ev = new Event();
            ev.from = user;
            ev.body = body;
            ev.line = "##" + user + ":" + body;
            queue(ev);
        } else if (chatText) {
            synchronized (conversation) {
                conversation.add("##" + user + ":" + body);
            }
        }
        try {
            if (to == null || to.isEmpty() || "muc".equals(to)) {
                MultiUserChat m = muc;
                if (m != null && m.isJoined()) {
                    m.sendMessage(body);
                }
            } else {
                String jid = to.indexOf('@') >= 0 ? to : to + "@" + connection.getXMPPServiceDomain();
                ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(jid)).send(body);
            }
        } catch (Exception e) {
            Log.w(TAG, "send to " + to + ": " + e);
        }
    }

    /** Sends whiteboard data as "!!##tag##!!base64", or "!!##tag" when {@code data} is null. */
    public void sendBytes(String to, String tag, byte[] data) {
        String body = WIRE + tag;
        if (data != null) {
            body += DATA + Base64.encodeToString(data, Base64.NO_WRAP);
        }
        sendMsg(to, body);
    }

    /** The bytes of a file (null when it cannot be read). */
    public byte[] imageToBytes(File f) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Util.copyStream(new FileInputStream(f), out);
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "imageToBytes " + f + ": " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- receiving

    private void onRoomMessage(Message message) {
        Jid from = message.getFrom();
        Resourcepart nick = from == null ? null : from.getResourceOrNull();
        if (nick == null || nick.toString().equals(user)) {
            return;     // room notices, and our own messages coming back
        }
        Event ev = new Event();
        ev.from = "muc";
        ev.body = message.getBody();
        ev.line = "!!" + nick + ":" + ev.body;
        queue(ev);
    }

    private void queue(Event ev) {
        if (ev.invite == null && (ev.body == null || ev.body.isEmpty() || "Hi".equals(ev.body))) {
            return;     // keep-alive pings
        }
        events.add(ev);
    }

    private void dispatch() {
        while (!closed) {
            Event ev;
            try {
                ev = events.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                boolean any = apply(ev);
                Runnable cb = callback;
                if (!any || cb == null) {
                    clearTags();
                    continue;
                }
                inCallback = true;
                mainHandler.post(cb);
                released.acquire();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w(TAG, "incoming message: " + e);
                clearTags();
            }
        }
    }

    /** Sets the getters for one message; false when it carries nothing for the callback. */
    private boolean apply(Event ev) throws IOException {
        if (ev.invite != null) {
            inviteTag = ev.invite;
            return true;
        }
        if (!ev.body.startsWith(WIRE)) {
            synchronized (conversation) {
                conversation.add(ev.line);
            }
            messageTag = ev.from;
            lastMessage = ev.line;
            return true;
        }
        String tag = ev.body.substring(WIRE.length());
        String b64 = null;
        int i = tag.indexOf(DATA);
        if (i >= 0) {
            b64 = tag.substring(i + DATA.length());
            tag = tag.substring(0, i);
        }
        byte[] data = b64 == null ? null : Base64.decode(b64, Base64.DEFAULT);
        if (tag.startsWith("path")) {
            pathTag = tag;
            pathBytes = data;
        } else if (tag.startsWith("erase")) {
            eraseTag = tag;
            eraseBytes = data;
        } else if (tag.startsWith("icon")) {
            iconTag = b64 == null ? tag : tag + DATA + b64;
        } else if (tag.startsWith("text")) {
            textTag = tag;
        } else if (tag.startsWith("source")) {
            sourceTag = tag;
        } else if (tag.startsWith("meeting")) {
            meetingTag = tag;
        } else if (tag.equals("image") || tag.startsWith("image/")) {
            imageTag = save("image", ".png", data);
        } else if (tag.equals("inlineimage")) {
            inlineImageTag = save("inline", ".jpg", data);
        } else if (tag.equals("voice")) {
            voiceTag = save("voice", ".amr", data);
        } else if (tag.equals("video")) {
            videoTag = save("video", ".mp4", data);
        } else if (tag.startsWith("openvideo")) {
            if (data != null) {
                videoParts.write(data);
            }
            return false;   // more chunks follow
        } else if (tag.startsWith("video")) {
            if (data != null) {
                videoParts.write(data);
            }
            videoTag = save("video", ".mp4", videoParts.toByteArray());
            videoParts = new ByteArrayOutputStream();
        } else if (tag.equals("page")) {
            pagevalue = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } else if (tag.equals("studentAnswer")) {
            studentAnswervalue = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } else if (tag.equals("exit")) {
            exitTag = true;
        } else {
            return false;
        }
        return true;
    }

    private String save(String prefix, String suffix, byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "xmpp");
        dir.mkdirs();
        File f = File.createTempFile(prefix, suffix, dir);
        Util.copyFile(data, f);
        return f.getAbsolutePath();
    }

    /** Called by the callback when it has read the getters: clears them, releases the next message. */
    public void endCallback() {
        if (inCallback) {
            clearTags();
            released.release();
        }
    }

    private void clearTags() {
        inCallback = false;
        messageTag = lastMessage = inviteTag = meetingTag = null;
        pathTag = eraseTag = iconTag = textTag = sourceTag = null;
        pathBytes = eraseBytes = null;
        imageTag = inlineImageTag = voiceTag = videoTag = null;
        pagevalue = studentAnswervalue = null;
        exitTag = false;
    }

    private void onClosedOnError(Exception e) {
        String reason;
        if (e instanceof XMPPException.StreamErrorException
                && ((XMPPException.StreamErrorException) e).getStreamError().getCondition()
                        == StreamError.Condition.conflict) {
            reason = "stream:error";    // the same account logged in elsewhere
        } else {
            reason = String.valueOf(e.getMessage());
        }
        Intent it = new Intent("myBroadCast");
        it.setPackage(context.getPackageName());
        it.putExtra("xmppconnectionClosedOnError", reason);
        context.sendBroadcast(it);
    }

    // ---------------------------------------------------------------- current message

    /** Non-null ("muc" or the sender's id) when the current message is a chat body. */
    public String getMessageTag() {
        return messageTag;
    }

    /**
     * The conversation, oldest first: "!!sender:body" (room), "%%sender:body" (private), "##me:body"
     * (own). Null while the callback handles a message that is not a chat body.
     */
    public ArrayList<String> getMessages() {
        if (inCallback && messageTag == null) {
            return null;
        }
        synchronized (conversation) {
            return new ArrayList<String>(conversation);
        }
    }

    /** The newest conversation line. */
    public String getLastMessage() {
        if (lastMessage != null) {
            return lastMessage;
        }
        synchronized (conversation) {
            return conversation.isEmpty() ? null : conversation.get(conversation.size() - 1);
        }
    }

    /** {"id":"room","members":[inviter]} for a room invitation. */
    public String getInviteTag() {
        return inviteTag;
    }

    public String getMeetingTag() {
        return meetingTag;
    }

    public String getPathTag() {
        return pathTag;
    }

    public byte[] getPathBytes() {
        return pathBytes;
    }

    public String getEraseTag() {
        return eraseTag;
    }

    public byte[] getEraseBytes() {
        return eraseBytes;
    }

    /** "icon[...]", followed by "##!!base64" when a picture came with it. */
    public String getIconTag() {
        return iconTag;
    }

    public String getTextTag() {
        return textTag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /** Path of the received page image. */
    public String getImageTag() {
        return imageTag;
    }

    /** Path of the received chat image. */
    public String getInlineImageTag() {
        return inlineImageTag;
    }

    public String getVoiceTag() {
        return voiceTag;
    }

    /** Path of the received clip (chunks joined). */
    public String getVideoTag() {
        return videoTag;
    }

    public String getPagevalue() {
        return pagevalue;
    }

    public String getStudentAnswervalue() {
        return studentAnswervalue;
    }

    public boolean getExitTag() {
        return exitTag;
    }
}
