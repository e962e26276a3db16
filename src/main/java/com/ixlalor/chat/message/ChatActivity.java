/*
 * Runs one chat conversation, either a friend chat or a group room, chosen by the launching
 * intent. Stored history from MessageDao fills mDatas, which ChatListAdapter shows.
 * receiveMessageCallbackHandler, installed on the shared XMPPClient, decodes incoming messages,
 * inline images, meeting tags and invite tags into that same list and database. Outgoing content
 * goes through sendMessage to MessageManage, and the bottom bar switches among keyboard, voice,
 * emoji and more panels sized to a remembered keyboard height. Live and meeting buttons first ask
 * hasVideoMeetingRight, backed by CloudClient, then call startLive or open other activities;
 * onBackPressed and onDestroy release or restore the connection.
 */
package com.ixlalor.chat.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.bumptech.glide.Glide;
import com.ixlalor.chat.adapter.ChatListAdapter;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.entity.Chat;
import com.ixlalor.chat.entity.InviteMsg;
import com.ixlalor.chat.live.model.LiveModel;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.live.ui.LiveRoomActivity;
import com.ixlalor.chat.live.ui.MeetingRoomActivity;
import com.ixlalor.chat.message.AudioMsg.AudioRecorderButton;
import com.ixlalor.chat.message.AudioMsg.DialogManager;
import com.ixlalor.chat.message.AudioMsg.MediaManager;
import com.ixlalor.chat.utils.SharedPrefsUtil;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.ItemDialog;
import com.ixlalor.chat.view.LiveRoomDialog;
import com.ixlalor.viewer.Smeeting;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.VideoMeetingInfo;
import com.ixlalor.ytxvideo.VideoActivity;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        LiveRoomDialog.LiveRoomselec {

    private final String TAG = "ChatActivityTAG";

    /**
     * Messages on screen, shared by reference with ChatListAdapter and every MessageManage built
     * in sendMessage, so any code that adds or clears entries must call
     * mAdapter.notifyDataSetChanged afterwards.
     */
    private List<MessageBean> mDatas = new ArrayList<>();
    /**
     * Raw message strings last read from mChatClient.getMessages(); each has a two-character
     * prefix, a sender, a colon and a JSON body.
     */
    private ArrayList<String> mMessageList = new ArrayList<>();
    private ChatListAdapter mAdapter;
    private ListView mListView;
    private TextView mChatName;
    private ImageView mBtnBack;
    private final boolean YTX_Enabled = true;
    /**
     * Last mode passed to inputModeChatControl: 0 keyboard, 1 voice, 2 emoji, 3 more.
     */
    private int INPUT_TYPE = 0;
    private ImageView addressBook = null, addButton = null, recentHistory = null;
    String[] history = null;
    private ItemDialog itemDialog;
    private ContactsDao contactsDao;

    List<String> dialogList = new ArrayList<String>();
    List<String> dialogFileList = new ArrayList<String>();
    final String DIALOG_KEY = "recent_dialogs";
    final String DIALOGFILE_KEY = "recent_dialogfiles";
    /**
     * Null when no connection could be obtained; otherwise often the process-wide client returned
     * by XMPPClient.getXMPPClient(), which other screens may also be using.
     */
    protected XMPPClient mChatClient = null;
    /**
     * mNumber and room_id both hold the current room id. MSG_TAG is the address handed to every
     * send: the room id for a friend chat and "muc" for a group chat.
     */
    private String mHead = "", mUser = null, mRole = "Student", mPasscode = null, mChatLogDir = null,
            mChatLogFile = null, mChatServer = null,mNumber, mName,room_id,room_name,MSG_TAG;
    private int mBookPage = 0;
    /**
     * Callback and room of a client that was already in use before this screen attached, captured
     * in initChatServer so releaseChatClient can hand the connection back.
     */
    private Runnable origCallback = null;
    private String origNumber = null;
    final int MAX_HISTORY = 20;
    /**
     * This activity, used both as the Context and to reach the live role constants in
     * getLiveRoomselec.
     */
    private ChatActivity mContext;
    MessageDao messageDao;

    //添加输入面板
    private LinearLayout mMore;
    private RelativeLayout mEdittextLayout;
    private EditText mEditText;
    private ImageView mIvEmoticonsNormal;
    private ImageView mIvEmoticonsChecked;
    private LinearLayout mEmojiIconContainer;
    private LinearLayout mBtnContainer;
    private Button mButtonSetModeKeyboard;
    private Button mButtonSetModeVoice;
    private Button mBtnMore;
    private Button mBtnSend;

    private InputMethodManager mManager;//软键盘管理类
    /**
     * Soft keyboard height in pixels, cached in the "config_xml" preferences under "keyboard_h"; 0
     * means it has not been measured yet, and only readings above 200 are stored.
     */
    private int keyboard_h;
    private boolean keyboardShowing;

    protected void setPasscode(String pwd) {
        mPasscode = pwd;
    }

    protected void setUser(String usr) {
        mUser = usr;
    }

    /**
     * Also writes the global Config.role, which hasVideoMeetingRight and LiveRoomDialog read, so
     * it affects every later permission check.
     */
    protected void setRole(String role) {
        mRole = role;
        Config.role = role;
    }

    /**
     * Keeps mNumber and room_id equal; code in this class uses both for the current room.
     */
    protected void setRoom(String room) {
        mNumber = room;
        room_id = room;
    }

    /**
     * Writes the global Config; the URL is read later by hasVideoCallAppointment and
     * editPhoto2Send.
     */
    protected void setCloudServer(String server) {
        Config.cloud_address = server;
    }

    /**
     * initChatServer reads Config.server_address when it builds a connection, so this must be
     * called before onStart to take effect.
     */
    protected void setServer(String server) {
        Config.server_address = server;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
        mContext = this;

        messageDao = new MessageDao(mContext);
        Intent it = getIntent();

        // Credentials are optional: when user, passcode or room is missing, initChatServer falls
        // back to an existing shared connection.
        mHead = it.getStringExtra("com.ixlalor.chat.head");
        mUser = it.getStringExtra("com.ixlalor.chat.user");
        mPasscode = it.getStringExtra("com.ixlalor.chat.passcode");
        mChatLogDir = it.getStringExtra("com.ixlalor.chat.chatlog");
        mBookPage = it.getIntExtra("com.ixlalor.chat.bookpage", 0);
        mChatServer = it.getStringExtra("com.ixlalor.chat.server");
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        room_id = it.getStringExtra("room_id");
        mNumber = room_id;
        room_name = it.getStringExtra("room_name");

        // The friend flag picks the addressing mode for the whole screen: a friend chat addresses
        // the peer directly, while anything else is treated as the group channel "muc", which also
        // lets switchChatRoom change rooms.
        boolean q = it.getBooleanExtra("isFriend", false);
        if (q == true) {
            //此处MSG_TAG与room_id 一致
            MSG_TAG = room_id;
            isFriend = true;
        } else {
            MSG_TAG = "muc";
        }

        // Created here rather than in onStart so that onStart, onStop, onBackPressed and onDestroy
        // can all use the same live model.
        liveModel = new LiveModel(mContext);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Order matters: init finds the views that initAdapter and inputModeChatControl use, and
        // initHistoryData needs the adapter. Because onStart repeats, listeners are re-bound and a
        // new adapter is built over the same mDatas each time.
        init();
        initAdapter();
        inputModeChatControl(INPUT_KEY);
        initHistoryData();
        initSendImgThread();
        initChatServer();

        // A height above 200 means it was measured on an earlier run, so the keyboard that init
        // may have opened is closed; on the first run the keyboard stays up so its height can be
        // read.
        if (keyboard_h > 200) {
            hideKeyboard();
        }

        MediaManager.start();
        // Undoes the muting done in onStop, but only when the live model already has an engine.
        if (liveModel.mWorkerThread.getRtcEngine() != null) {
            liveModel.mWorkerThread.getRtcEngine().
                    muteLocalAudioStream(false);
            liveModel.mWorkerThread.getRtcEngine().
                    muteLocalVideoStream(false);
        }

        // Offers a forwarded message, if one is pending, for sending into this room.
        haveCopyMsg();
    }

    /**
     * Two ways to connect. With room, user and passcode all set, it asks XMPPClient for a client
     * built from them with this screen's callback. Otherwise it reuses the shared client and, if
     * that client currently reports another callback, remembers that callback and room for
     * releaseChatClient. Note that the local mChatServer hides the field and takes
     * Config.server_address.
     */
    private void initChatServer() {
        mMessageList.clear();
        String mChatServer = Config.server_address;
        if(mNumber!=null && mUser !=null && mPasscode != null){
            MyLog.d("@@uid="+mNumber+"@@userName="+mUser +mChatServer);

            mChatClient = XMPPClient.getXMPPClient(this,0, receiveMessageCallbackHandler,
                    mUser, mPasscode, mChatServer, mNumber);
        }else{

            // In this path the callback is not installed here; onResume attaches
            // receiveMessageCallbackHandler afterwards.
            mChatClient = XMPPClient.getXMPPClient();
            if (mChatClient != null && mChatClient.getCallback() != receiveMessageCallbackHandler) {
                origCallback = mChatClient.getCallback();
                origNumber = mChatClient.getRoom();
                }
            }

            if (mChatClient == null) {
                Toast.makeText(this, R.string.chat_no_connection, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * 邀请加入群聊
         */
        protected void doInvite(String str) {
            // Only JSON objects are handled; any other invite string is ignored. The invite's id
            // is the group id, and its members list holds user ids.
            if (str.startsWith("{")) {
                InviteMsg inviteMsg = Utils.gson.fromJson(str, InviteMsg.class);
                //生成消息

                MessageBean msg = new MessageBean(inviteMsg.getId(), 886, Utils.getDateTime());
                // "0" marks the message as not sent by this user, the same value receiveMessage
                // sets on incoming messages.
                msg.setIsMy("0");
                if (mChatClient != null) {
                    msg.setMsgto(mChatClient.getUser());
                }
                msg.setLocal_room_id(inviteMsg.getId());//在房间中显示

                if (contactsDao == null) {
                    contactsDao = new ContactsDao(mContext);
                }

                // Each member except the current user becomes a contact with code -1 when no
                // contact with that id exists; existing contacts are left untouched. The loop
                // compares with mUser.equals, so mUser must be set.
                List<String> l = inviteMsg.getMembers();
                //把群成员添加到通信联系人中
                for (String id : l) {
                    if (!mUser.equals(id)) {
                        Contacts cc = contactsDao.selectById(id);
                        if (cc == null) {
                            cc = new Contacts(id, id, -1);
                            contactsDao.insert(cc);
                        }
                    }
                }

                // The group itself is stored as a contact with type 2 and an unread count of -99;
                // if it already exists, only its unread count is reset to -99 and the row is
                // updated.
                Contacts cc = contactsDao.selectById(inviteMsg.getId());
                if (cc == null) {
                    cc = new Contacts(inviteMsg.getId(), inviteMsg.getId(), "", 2, -99);
                    contactsDao.insert(cc);
                } else {
                    cc.setUnreadMsgNumber(-99);
                    contactsDao.upData(cc);
                }
            }
        }

        /**
         * Inserts only when no contact with the same id is stored, so an existing row is never
         * overwritten; null is ignored.
         */
        protected void saveContactsToDB(Contacts c) {
            if (c != null) {
                if (contactsDao == null) {
                    contactsDao = new ContactsDao(mContext);
                }

                Contacts cc = contactsDao.selectById(c.getId());
                if (cc == null) {
                    contactsDao.insert(c);
                }
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Coming back from a live room clears the flag that startLive set when it left.
            if(toLive){
                toLive = false;
            }

            mChatClient = XMPPClient.getXMPPClient();
            if (mChatClient != null) {

                // Points the shared client's callback at this screen; any other screen's handler
                // stops receiving until releaseChatClient restores it.
                XMPPClient.getXMPPClient(receiveMessageCallbackHandler);
                String old = mChatClient.getRoom();
                // A different room on the client means another screen moved it, so the room is
                // switched back. Otherwise a "Hi" is sent on MSG_TAG, which also happens after a
                // switch inside switchChatRoom.
                if (room_id != null && !room_id.equals(old)) {
                    switchChatRoom(room_id);
                } else {
                    mChatClient.sendMsg(MSG_TAG, "Hi");
                }
            }
        }

        @Override
        protected void onPause() {
            // Stores a preview of the newest message on this room's contact so lists of recent
            // chats can show it.
            if (contactsDao == null) {
                contactsDao = new ContactsDao(mContext);
            }
            Contacts contacts = contactsDao.selectById(room_id);
            if(mDatas.size()>0){
                String lastMsg = null;
                MessageBean bean = mDatas.get(mDatas.size()-1);
                MyLog.d("最近消息"+bean.getContent());
                // Only type 0, plain text, yields a preview; for any other type lastMsg stays
                // null.
                switch (bean.type) {
                    case 0:
                        lastMsg = bean.getContent();
                        break;
                    default:
                        break;
                }
                if (contacts != null) {
                    contacts.setLastMsg(lastMsg);
                    // The contact row is written only for non-blank text. Example: the last bean
                    // is type 0 with "hello", so lastMsg becomes "hello", isLately becomes 1, and
                    // the row is deleted and re-inserted. For an image as the last bean, the null
                    // preview is set on the object but never written.
                    if(!Utils.isBlank(lastMsg)){
                        contacts.setIsLately(1);
                        contactsDao.delete(room_id);
                        contactsDao.insert(contacts);
                    }
                }

            }

            super.onPause();
            MediaManager.pause();
        }

        @Override
        protected void onStop() {
            super.onStop();

            // Mutes the local audio and video while the screen is not visible; onStart unmutes
            // them again.
            if (liveModel.mWorkerThread.getRtcEngine() != null) {
                liveModel.mWorkerThread.getRtcEngine().
                        muteLocalAudioStream(true);
                liveModel.mWorkerThread.getRtcEngine().
                        muteLocalVideoStream(true);
            }
        }

        /**
         * 保存并显示收到的内联图片消息
         */
        protected void doInlineImage(String filepath, int type) {
            // Called from the callback with type 1. The received file is copied with
            // Utils.saveFile, and the copy's path is what is stored and shown.
            MessageBean msg = new MessageBean(room_id, "0", type, Utils.getDateTime());
            msg.setFilePath(Utils.saveFile(mContext, new File(filepath)));
            messageDao.insertMessage(msg);

            mDatas.add(msg);
            mAdapter.notifyDataSetChanged();
        }

        protected void doVoice() {

        }

        private void openBlank(String room_id) {

            // blank.pdf is expected in the public Downloads folder; it is opened after the share
            // link is sent.
            String DOWNLOAD = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String pdfpath = DOWNLOAD + File.separator + "blank.pdf";

            File f = new File(pdfpath);

            String href = "pageshare://share.example/app?roomID=%s&role=Student";
            // The share link is filled with the room id and sent as a type 5 message, so other
            // members can join the same page.
            String data = String.format(href, room_id);
            MessageBean mb = sendMessage(data, 5);
            // sendMessage returns null for blank data or when MessageManage returns no bean; in
            // that case the viewer is not opened.
            if (mb != null) {

                String mtype = "application/pdf";
                if (mtype.equals("application/pdf") || mtype.contains("/liv")) {
                    //此处隐显式调用
                    String pkg = getPackageName();
                    String clz = "com.artifex.mupdfdemo.MuPDFActivity";
                    Intent it = new Intent();
                    it.setClassName(pkg, clz);

                    File file = new File(pdfpath);
                    Uri uri = Uri.fromFile(file);

                    it.setDataAndType(uri, mtype);
                    it.putExtra("external_call", true);

                    //id 组号
                    it.putExtra("com.ixlalor.chat.groupid", room_id);
                    //是否是组织者 true:是 false:否
                    it.putExtra("com.ixlalor.chat.organizer", true);
                    it.setAction(Intent.ACTION_VIEW);

                    // startActivity throws when the viewer activity cannot be resolved; the error
                    // is logged instead of closing the chat.
                    try {
                        startActivity(it);
                    } catch (Exception e) {
                        Log.e("LaunchPageShare", e.getLocalizedMessage());
                    }
                }
            }

        }

        /**
         * Sends the same type 5 share link as openBlank, then opens the document chooser for this
         * group instead of a blank page.
         */
        private void openDoc(String room_id) {
            String href = "pageshare://share.example/app?roomID=%s&role=Student";
            String data = String.format(href, room_id);
            MessageBean mb = sendMessage(data, 5);
            if (mb != null) {
                String pkg = getPackageName();
                String clz = "com.ixlalor.viewer.LocalChooserActivity";
                Intent it = new Intent();
                it.setClassName(pkg, clz);
                it.putExtra("external_call", true);
                it.putExtra("current_group", room_id);
                it.setAction(Intent.ACTION_VIEW);

                try {
                    startActivity(it);
                } catch (Exception e) {
                    Log.e("LaunchChooser", e.getLocalizedMessage());
                }
            }
        }


        @Override
        public void onClick(View view) {
            // One handler for all bottom-bar buttons; most branches end by returning to keyboard
            // mode so the panel closes after an action.
            int id = view.getId();
            if (id == R.id.iv_addition) {
                String clearHistoryText = getResources().getString(R.string.str_clear_history);
                String deleteHistoryText = getResources().getString(R.string.str_delete_session);
                // Only the clear-history entry is offered; the dialog built in init maps position
                // 0 to showAlert.
                itemDialog.setItems(new String[] { clearHistoryText });
                itemDialog.show();
            } else if (id == R.id.btn_set_mode_voice) {
                inputModeChatControl(INPUT_SPEAK);
            } else if (id == R.id.btn_set_mode_keyboard) {
                // inputModeChatControl always hides Send, so Send or More is chosen again here
                // from whether the edit text has content.
                inputModeChatControl(INPUT_KEY);
                if(TextUtils.isEmpty(mEditText.getText())){//判断编辑框是否为空
                    mBtnMore.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                }else{
                    mBtnMore.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.et_sendmessage) {
                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.btn_more) {
                // Opening the panel also hides the soft keyboard explicitly, so the panel takes
                // its place.
                bindToMoreLayout(mBtnContainer,INPUT_MORE);
                //隐藏编辑类键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            } else if (id == R.id.btn_send) {//编辑键盘发送
                // Text is sent as type 0; sendMessage ignores empty or whitespace-only input.
                sendMessage(mEditText.getText().toString(), 0);
                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.btn_take_picture) {//拍摄照片
                selectPicFromCamera();
                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.btn_picture) {//图片
                selectPicFromLocal();
                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.btn_white_board) {//白板
                inputModeChatControl(INPUT_KEY);
                openBlank(room_id);
            } else if (id == R.id.btn_video) {//视频号
                // Only a host may open a meeting room: a type 6 message is sent and
                // MeetingRoomActivity receives the room id of the bean that MessageManage returned
                // as meet_id.
                VideoMeetingInfo right = hasVideoMeetingRight();
                if (right != null) {
                    if (right.isHost()) {//组织者才能做这样的事
                        MessageBean msgSend =
                                sendMessage(mContext.getResources().
                                        getString(R.string.str_url_video), 6);

                        inputModeChatControl(INPUT_KEY);
                        Intent i = new Intent(mContext, MeetingRoomActivity.class);
                        i.putExtra("meet_id",getJoinId(msgSend));
                        startActivity(i);
                    }
                }
            } else if (id == R.id.iv_emoticons_normal) {//表情
                bindToMoreLayout(mEmojiIconContainer, INPUT_FACE);

                if(TextUtils.isEmpty(mEditText.getText())){//判断编辑框是否为空
                    mBtnMore.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                }else{
                    mBtnMore.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.iv_emoticons_checked) {
                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.live_voice_tv) {
                // hasVideoMeetingRight returns non-null only when mChatClient exists, so getRoom
                // is reachable here. While a call is running the join id is the room plus "_" plus
                // the booking id, for example room "r1" with booking "42" gives "r1_42"; otherwise
                // it stays null.
                String join_id = null;
                VideoMeetingInfo right = hasVideoMeetingRight();
                if(right != null && right.getInCall() == 1){
                    join_id = mChatClient.getRoom() + "_" + right.getBookingID();
                }
                // The type 3 message is sent whatever the rights are; only a host or audience
                // member also joins the audio channel.
                MessageBean msgSend = sendMessage(mContext.getResources().
                        getString(R.string.str_url_live_voice), 3, join_id);
                if(right != null) {
                    if (right.isHost()) {
                        startLive(AUDIO_BROADCASTER, msgSend);
                    } else if (right.isAudience()) {
                        startLive(AUDIO_AUDIENCE, msgSend);
                    }
                }

                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.live_tv) {

                String join_id = null;
                VideoMeetingInfo right = hasVideoMeetingRight();

                    if (right != null && right.getInCall() == 1) {//在直播状态
                        join_id = mChatClient.getRoom() + "_" + right.getBookingID();
                    }

                    // An audience member joins without posting anything: a type 2 bean is built
                    // locally, addressed to the current room, and passed straight to startLive.
                    if(right != null && right.isAudience()){
                        //直接获取加入ID
                        MessageBean  msgBean = new MessageBean(join_id,2,Utils.getDateTime());
                        if (mChatClient != null) {
                            msgBean.setMsgto(mChatClient.getRoom());
                        }
                        startLive(VIDEO_AUDIENCE, msgBean);
                    }else{

                        // Hosts and callers without rights post a type 2 message; with no rights
                        // the message is sent but no live room opens.
                        MessageBean msgSend = sendMessage(mContext.getResources().
                                getString(R.string.str_url_live_video), 2, join_id);

                        if (right != null) {
                            if (right.isHost()) {
                                startLive(VIDEO_BROADCASTER, msgSend);
                            } else if (right.isAudience()) {
                                startLive(VIDEO_AUDIENCE, msgSend);
                            }
                        }
                    }

                inputModeChatControl(INPUT_KEY);
            } else if (id == R.id.btn_meet) {//视频会议
                inputModeChatControl(INPUT_KEY);
                VideoMeetingInfo right = hasVideoMeetingRight();
                // Any caller with meeting rights can start one: the sent type 7 bean, including
                // its id, is serialized to JSON and handed to VideoActivity together with MSG_TAG.
                if(right!=null){
                    MessageBean msgSend =
                            sendMessage(mContext.getResources().getString(R.string.str_url_video),
                                    7);
                    String msgStr = Utils.gson.toJson(msgSend);//包含 id
                    Intent i = new Intent(mContext, VideoActivity.class);
                    i.putExtra("XMPP_MSG",msgStr);
                    i.putExtra("XMPP_TAG", MSG_TAG);
                        startActivity(i);
                }
            } else if (id == R.id.btn_24) {
                inputModeChatControl(INPUT_KEY);
                openDoc(room_id);
            }
        }

        /**
         * The join id is the room id that MessageManage set on the sent bean.
         */
        private String getJoinId(MessageBean msgSend) {
        return msgSend.getRoom_id();
    }

    /**
         *拍照
         */
        private String cameraImgPath;
        private Uri cameraUri;

        private void selectPicFromCamera() {

            cameraImgPath = mContext.getExternalFilesDir("").getPath()+"/temp_camera.jpg";
            cameraUri= Uri.fromFile(new File(cameraImgPath));
            MyLog.d(mContext.getExternalFilesDir("").getPath()+"cameraImgPath="+cameraImgPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
           // The camera writes the full image to this file, which is why onActivityResult reads
           // the file rather than the result intent.
           intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent,REQUEST_CODE_CAMERA);
        }

        /**
         * 0:键盘 1:语音 2:表情 3:更多
         */
        private final static int INPUT_SPEAK = 1;
        private final static int INPUT_KEY = 0;
        private final static int INPUT_FACE = 2;
        private final static int INPUT_MORE = 3;

        /**
         * Sets every widget's visibility for one mode; any value other than 1, 2 or 3 is treated
         * as keyboard mode. Send is hidden in every branch, so callers that know the edit text has
         * content must show it again.
         */
        private void inputModeChatControl(int inputType) {
            INPUT_TYPE = inputType;
            if (inputType == INPUT_SPEAK) {
                mButtonSetModeKeyboard.setVisibility(View.VISIBLE);
                mButtonSetModeVoice.setVisibility(View.GONE);
                mAudioRecorderButton.setVisibility(View.VISIBLE);
                mEdittextLayout.setVisibility(View.GONE);
                mIvEmoticonsNormal.setVisibility(View.GONE);
                mIvEmoticonsChecked.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
                mBtnMore.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.GONE);
                mBtnContainer.setVisibility(View.GONE);
                mEmojiIconContainer.setVisibility(View.GONE);

                hideKeyboard();
            } else if (inputType == INPUT_FACE) {//点击表情
                mButtonSetModeKeyboard.setVisibility(View.GONE);
                mButtonSetModeVoice.setVisibility(View.VISIBLE);
                mAudioRecorderButton.setVisibility(View.GONE);
                mEdittextLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the emoji icon's space, so the checked icon
                // takes its place without the row shifting.
                mIvEmoticonsNormal.setVisibility(View.INVISIBLE);
                mIvEmoticonsChecked.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.GONE);
                mBtnMore.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.VISIBLE);
                mBtnContainer.setVisibility(View.GONE);
                mEmojiIconContainer.setVisibility(View.VISIBLE);

                hideKeyboard();
            } else if(inputType == INPUT_MORE){//点击更多
                mButtonSetModeKeyboard.setVisibility(View.GONE);
                mButtonSetModeVoice.setVisibility(View.VISIBLE);
                mAudioRecorderButton.setVisibility(View.GONE);
                mEdittextLayout.setVisibility(View.VISIBLE);
                mIvEmoticonsNormal.setVisibility(View.VISIBLE);
                mIvEmoticonsChecked.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
                mBtnMore.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.VISIBLE);
                mBtnContainer.setVisibility(View.VISIBLE);
                mEmojiIconContainer.setVisibility(View.GONE);
                hideKeyboard();
            } else {//点击键盘
                mButtonSetModeKeyboard.setVisibility(View.GONE);
                mButtonSetModeVoice.setVisibility(View.VISIBLE);
                mAudioRecorderButton.setVisibility(View.GONE);
                mEdittextLayout.setVisibility(View.VISIBLE);
                mIvEmoticonsNormal.setVisibility(View.VISIBLE);
                mIvEmoticonsChecked.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);//点击键盘默认是不显示发送的
                mBtnMore.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.GONE);
                mBtnContainer.setVisibility(View.GONE);
                mEmojiIconContainer.setVisibility(View.GONE);
            }
        }


        /**
         * Run by XMPPClient when new data arrives. Each tag getter is polled in turn and a
         * non-null tag triggers its handler; endCallback closes the round. An exception in any
         * step skips the remaining tags and endCallback for that round and is only logged.
         */
        private Runnable receiveMessageCallbackHandler = new Runnable() {
            @Override
            public void run(){
                if (mChatClient != null) {
                    try {
                        String str = mChatClient.getImageTag();
                        Log.d(TAG, "getImageTag str=" + str);
                        // The image tag is only logged; inline images are handled through the
                        // inline image tag below.
                        if (str != null) {
                            MyLog.d("@@onBackPressed");
                        }
                        str = mChatClient.getVoiceTag();
                        Log.d(TAG, "getVoiceTag str=" + str);
                        if (str != null) {
                            doVoice();
                        }
                        str = mChatClient.getInlineImageTag();
                        Log.d(TAG, "getInlineImageTag str=" + str);
                        if (str != null) {
                            doInlineImage(str, 1);
                        }

                        str = mChatClient.getMessageTag();
                        // The message list is read on every round but processed only when the
                        // message tag is also set.
                        mMessageList = mChatClient.getMessages();
                        if (str != null && mMessageList != null) {
                            receiveMessage(mMessageList);
                        }
                        str = mChatClient.getMeetingTag();
                        if (str != null) {
                            Smeeting sm = new Smeeting(mUser);
                            sm.setTag(str);
                            String meeting = sm.getMeetingNo();
                            // The meeting tag is parsed by Smeeting: "voip" changes nothing,
                            // "movie" leaves a running meeting only when its number differs from
                            // the announced one, and "none" or any other type leaves the current
                            // meeting.
                            if ("voip".equals(sm.getType())) {
                            } else if ("movie".equals(sm.getType())) {
                                if (YTX_SDKCoreHelper.getInstance().isMeetingOn() &&
                                        !YTX_SDKCoreHelper.getInstance().getMeetingNumber().equals(meeting)) {
                                    YTX_SDKCoreHelper.getInstance().exitMeeting();
                                }

                            } else if ("none".equals(sm.getType())) {
                                YTX_SDKCoreHelper.getInstance().exitMeeting();

                            } else {
                                YTX_SDKCoreHelper.getInstance().exitMeeting();
                            }
                        }
                        str = mChatClient.getInviteTag();
                        if (str != null) {
                            Log.d(TAG,"@@Chat收到Chat邀请消息str="+str);
                            //收到邀请消息
                            doInvite(str);
                        }

                        mChatClient.endCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG,e.toString()+"\nException mChatClient=null?_"+(mChatClient==null));
                    }
                }else{
                    MyLog.d("mChatClient=null  receiveMessageCallbackHandler");
                }
            }
        };

        /**
         * 点击监听物理返回键
         */
        @Override
        public void onBackPressed() {
            // Leaves the live channel before the connection is released, so no audio session
            // outlives the chat.
            liveModel.leaveChannel();//退出视频频道

            releaseChatClient();

            super.onBackPressed();
        }

        /**
         * The connection is torn down only when this activity created it with its own room, user
         * and passcode. A shared connection instead gets its original callback and room back.
         */
        private void releaseChatClient() {
            if (mChatClient != null && mNumber != null && mUser != null
                    && mPasscode != null) {
                mChatClient.disconnect();
                mChatClient.destroy();
                mChatClient = null;
            } else if (mChatClient != null && origCallback != null) {
                mChatClient = XMPPClient.getXMPPClient(origCallback);
                switchChatRoom(origNumber);
            }
        }

        /**
         * Returns the room the client was in before the call. Only group chats, where MSG_TAG is
         * null or "muc", move to a new room, and the move is followed by a "Hi" on the tag. For a
         * friend chat with MSG_TAG "u2" the room never changes. A null roomID is passed to
         * getXMPPClient as is.
         */
        private String switchChatRoom(String roomID) {
            String old = null;

            if (mChatClient != null) {
                old = mChatClient.getRoom();
                if ((MSG_TAG == null || "muc".equals(MSG_TAG)) && roomID != null && !roomID.equals(old) && mChatClient != null) {
                    mChatClient = XMPPClient.getXMPPClient(roomID);
                    mChatClient.sendMsg(MSG_TAG, "Hi");
                }
                if (roomID == null) {
                    mChatClient = XMPPClient.getXMPPClient(roomID);
                }
            }

            return old;
        }

        private AudioRecorderButton mAudioRecorderButton;

        private void init() {

            mButtonSetModeVoice = (Button)findViewById(R.id.btn_set_mode_voice);
            mButtonSetModeKeyboard = (Button)findViewById(R.id.btn_set_mode_keyboard);

            mMore = (LinearLayout)findViewById(R.id.more);
            mEdittextLayout = (RelativeLayout)findViewById(R.id.edittext_layout);
            mBtnMore = (Button)findViewById(R.id.btn_more);
            mIvEmoticonsNormal = (ImageView)findViewById(R.id.iv_emoticons_normal);
            mIvEmoticonsChecked = (ImageView)findViewById(R.id.iv_emoticons_checked);
            mEmojiIconContainer = (LinearLayout)findViewById(R.id.ll_face_container);
            mBtnContainer = (LinearLayout)findViewById(R.id.ll_btn_container);

            mIvEmoticonsNormal.setVisibility(View.VISIBLE);
            mIvEmoticonsChecked.setVisibility(View.INVISIBLE);

            mListView = (ListView) findViewById(R.id.chat_list);

            addressBook = (ImageView)findViewById(R.id.iv_back);
            addButton = (ImageView)findViewById(R.id.iv_addition);
            recentHistory = (ImageView)findViewById(R.id.iv_record);

            mChatName = (TextView) findViewById(R.id.name);
            // The title shows the room name from the intent; it changes only when another group is
            // picked in onActivityResult.
            mChatName.setText(room_name);

            addressBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mEditText = (EditText) findViewById(R.id.et_sendmessage);

            mBtnSend = (Button) findViewById(R.id.btn_send);

            // Pressing send on the keyboard, or a plain enter that arrives as IME_NULL, sends the
            // text as type 0; returning false lets the editor's default action continue.
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                        sendMessage(mEditText.getText().toString(), 0);
                    }

                    return false;
                }
            });

            mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);

            // Both callbacks switch between Send and More. beforeTextChanged sees the old text and
            // onTextChanged the new text, so the final state follows the new text.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (!TextUtils.isEmpty(s)) {
                        mBtnMore.setVisibility(View.GONE);
                        mBtnSend.setVisibility(View.VISIBLE);
                    } else {
                        mBtnMore.setVisibility(View.VISIBLE);
                        mBtnSend.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (!TextUtils.isEmpty(s)) {

                        mBtnMore.setVisibility(View.GONE);
                        mBtnSend.setVisibility(View.VISIBLE);
                    } else {
                        mBtnMore.setVisibility(View.VISIBLE);
                        mBtnSend.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            DialogManager dialogManager = new DialogManager(mContext);
            // The menu dialog reports the picked position; only position 0, clear history, has an
            // action.
            itemDialog = new ItemDialog(mContext, null, 0, new ItemDialog.OnDialogItemClickListener() {

                @Override
                public void onDialogItemClick(int id, int position, String title) {
                    switch (position) {
                        case 0:
                            showAlert();
                            break;
                        default:
                            break;
                    }
                }
            });

            mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.btn_press_to_speak);
            // A finished recording is sent as its file path with type 200; the recorded length is
            // not used.
            mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

                @Override
                public void onFinish(float seconds, String filePath) {
                    sendMessage(filePath, 200);
                }
            });

            //初始化键盘
            mManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘

            // A stored height of 0 means first use: the edit text is focused so the keyboard
            // opens, and each layout pass measures it. A reading above 200 is saved, sizes the
            // more panel and removes the listener; smaller readings, such as before the keyboard
            // appears, are ignored and the listener stays.
            keyboard_h = SharedPrefsUtil.getValue(mContext, "config_xml", "keyboard_h", 0);
            MyLog.i("软键盘高度keyboard_h=" + keyboard_h);

            if (keyboard_h==0){
                mEditText.requestFocus();
                keyboardShowing = true;
                mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        keyboard_h = getSupportSoftInputHeight(mContext);
                        MyLog.i("软键盘高度=" + keyboard_h);
                        if (keyboard_h > 200) {
                            SharedPrefsUtil.putValue(mContext, "config_xml", "keyboard_h", keyboard_h);
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mMore.getLayoutParams();
                            linearParams.height = keyboard_h;
                            mMore.setLayoutParams(linearParams);

                            mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            } else {
                // With a known height the more panel gets the same height as the keyboard at once,
                // so switching between them does not resize the list.
                keyboardShowing = false;
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mMore.getLayoutParams();
                linearParams.height = keyboard_h;
                mMore.setLayoutParams(linearParams);
            }
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the edit text while a panel is open fixes the list height, switches
                    // to keyboard mode and frees the height 200 ms later, so the list does not
                    // jump while the keyboard replaces the panel. Returning false lets the edit
                    // text still take focus.
                    if (event.getAction() == MotionEvent.ACTION_UP && mMore.isShown()) {
                        lockContentHeight(mListView);
                        inputModeChatControl(INPUT_KEY);
                        unlockContentHeightDelayed(mListView);
                    }
                    return false;
                }
            });

            // Group rooms whose id starts with "notify_" are read-only, so the whole input bar is
            // hidden; haveCopyMsg uses the same test.
            if(room_id != null && room_id.startsWith("notify_") && !isFriend){
                findViewById(R.id.bar_bottom).setVisibility(View.GONE);
            }
        }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight(View mContentView) {
        // The cast requires the view's parent to be a LinearLayout. A fixed pixel height with zero
        // weight stops the list from resizing while the panel and keyboard swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeightDelayed(View mContentView) {
        // Posted through the edit text's handler; after 200 ms the list gets weight 1 again and
        // can take up the free space.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 底部 EmotionKeyboard
     */
    private void bindToMoreLayout(LinearLayout layoutview, int inputtype) {
        // On Android N and later the mode is switched directly; older versions get the
        // lock-and-release around the switch when the target panel is already visible or the soft
        // keyboard is up, since that is when the content would jump.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inputModeChatControl(inputtype);
        }else{
            if (layoutview.isShown()) {//如果显示切换到另外的
                lockContentHeight(mListView);
                inputModeChatControl(inputtype);
                unlockContentHeightDelayed(mListView);
            } else {//当键盘显示时，点击
                if (isSoftInputShown()) {
                    lockContentHeight(mListView);//显示软件盘时，锁定内容高度，防止跳闪。
                    inputModeChatControl(inputtype);
                    unlockContentHeightDelayed(mListView);//软件盘隐藏后，释放内容高度
                } else {//当键盘没显示时
                    inputModeChatControl(inputtype);
                }
            }

        }

    }

    /**
     * 是否显示软键盘
     * @return
     */
    private boolean isSoftInputShown() {
        // Any non-zero height counts as shown, including a negative value from
        // getSupportSoftInputHeight.
        return getSupportSoftInputHeight(mContext) != 0;
    }


    private void receiveMessage(List<String> list) {
            // Processes each raw string in list order.
            for (String data : list) {
                receiveMessage(data);
            }
        }

        private void receiveMessage(String data) {
            // Raw format: a two-character prefix, the sender, a colon, then a JSON MessageBean.
            // For example "%%alice:{...}" gives sender "alice" and the JSON after the first colon.
            // Strings with other prefixes or without a colon are ignored.
            if(data.startsWith("!!") || data.startsWith("%%")){
                int idx = data.indexOf(':');
                if (idx >= 0) {
                    String jsondata = data.substring(idx + 1);
                    String who = data.substring(2, idx);

                    MessageBean msg = Utils.gson.fromJson(jsondata, MessageBean.class);

                    // Type 0 text with blank content is dropped; any other type is dropped when
                    // Utils.messageFilter returns true for it. Non-blank text never reaches the
                    // filter.
                    if(msg.getType() != 0 || !Utils.isBlank(msg.getContent())){
                        //过滤指定类型消息
                        if(Utils.messageFilter(msg.getType())){
                            return;
                        }
                    } else{
                        return;
                    }

                    msg.setIsMy("0");

                    // "%%" messages belong to the sender's conversation and "!!" messages to the
                    // room they were sent to. A message for any other conversation is stored under
                    // that id but not shown here.
                    if(data.startsWith("%%")){
                        msg.setLocal_room_id(msg.getMsgfrom());
                        if(msg.getMsgfrom().equals(room_id)== false){
                            messageDao.insertMessage(msg);
                            return ;
                        }
                    }
                    if(data.startsWith("!!")){
                        msg.setLocal_room_id(msg.getMsgto());
                        if(msg.getMsgto().equals(room_id)== false){
                            messageDao.insertMessage(msg);
                            return ;
                        }
                    }

                    //过滤旧消息
                    boolean b = messageDao.isObsoleteMessage(msg);
                    MyLog.d("@@旧消息="+b);

                    if(b == false) {
                        messageDao.insertMessage(msg);
                        mDatas.add(msg);
                    }

                   mAdapter.notifyDataSetChanged();

                }
            }
        }

        private void receiveMessage (ArrayList < String > msgs, boolean all){
            // The third argument joins mChatLogDir and mChatLogFile with the path separator.
            receiveMessage(msgs, all, mChatLogDir + File.separator + mChatLogFile);
        }

        /**
         * Parses raw strings into Chat entities: only the newest string when all is false, or
         * every string when all is true. The sender runs from index 2 to the first colon, which
         * must be past index 0, and the date is the current time. For example "!!bob:hi" gives
         * name "bob", text "hi" and comMeg true; the all-mode test looks for "!!" anywhere in the
         * string.
         */
        private void receiveMessage (ArrayList < String > msgs, boolean all, String log){
            Chat entity = null;

            String whoSentName, whatMessage;
            int size = msgs.size(), i;

            if (size >= 1) {
                if (all == false) {
                    entity = new Chat();
                    String message = msgs.get(size - 1);
                    int idx = message.indexOf(':');
                    if (idx > 0) {
                        whoSentName = message.substring(2, idx);
                        whatMessage = message.substring(idx + 1);
                        entity.setDate(Utils.getDateTime());
                        entity.setName(whoSentName);
                        entity.setContext(whatMessage);

                        if (message.startsWith("!!")) {
                            entity.setComMeg(true);
                        } else {
                            entity.setComMeg(false);
                        }
                    }
                } else {
                    for (i = 0; i < size; i++) {
                        String message = msgs.get(i);
                        entity = new Chat();
                        if (message != null) {
                            int idx = message.indexOf(':');
                            if (idx > 0) {
                                whoSentName = message.substring(2, idx);
                                whatMessage = message.substring(idx + 1);
                                entity.setDate(Utils.getDateTime());
                                entity.setName(whoSentName);
                                entity.setContext(whatMessage);

                                if (message.contains("!!")) {
                                    entity.setComMeg(true);
                                } else {
                                    entity.setComMeg(false);
                                }
                            }
                        }
                    }
                }
            }
        }

        private void initAdapter () {

            // A new adapter over the same mDatas; onActivityResult calls this again after a room
            // switch.
            mAdapter = new ChatListAdapter(mContext, mDatas, null);
            mListView.setAdapter(mAdapter);
        }

        private MessageBean sendMessage(String data, int type) {
            // No join id; the live and meeting buttons use the three-argument form when they have
            // one.
            return sendMessage(data, type, null);
        }

        /**
         * 发送消息
         */
        protected MessageBean sendMessage(String data, int type, String joinId) {
            MessageBean bean = null;
            // Empty or whitespace-only data returns null without sending. For example "  " sends
            // nothing and callers such as openBlank then skip their follow-up step.
            if (!TextUtils.isEmpty(data) && data.trim().length() != 0) {
                // A new MessageManage is built on each call so it always uses the current client,
                // list, adapter and views, including a client swapped in by switchChatRoom.
                MessageManage manage = new MessageManage(mContext,mChatClient,messageDao,
                        mDatas,mEditText,mAdapter, mListView);
                bean = manage.sendChatMessageUI(data, type,MSG_TAG,joinId);
            }
            return bean;
        }

        /**
         **************************************************
         *  摄像头拍照图片处理
         **************************************************
         **/
        private HandlerThread handlerThread;
        private Handler handler;
        /**
         * Starts at most one background thread per activity, since onStart calls this on every
         * return; onDestroy quits it.
         */
        private void initSendImgThread () {
            if (handlerThread != null) {
                return;
            }

            handlerThread = new HandlerThread("handler-thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyLog.d("得到ui线程消息");
                    switch (msg.what) {
                        // Case 1 is a camera or picked image: it is compressed, saved, sent as
                        // "inlineimage" bytes if connected, then stored with the saved path and
                        // the current room, and the camera temp file is deleted. A null bitmap
                        // from compression shows the storage permission message instead.
                        case 1:
                            MessageBean msgBean = (MessageBean) msg.obj;
                            Bitmap bitmap = Utils.finalCompress(msgBean.filePath);

                            if (bitmap != null) {
                                File imgfile = Utils.saveBitmapToFile(mContext, bitmap);//保存到外部存储
                                if (mChatClient != null) {
                                    byte[] im = mChatClient.imageToBytes(imgfile);
                                    mChatClient.sendBytes(MSG_TAG, "inlineimage", im);
                                }
                                msgBean.setFilePath(imgfile.getAbsolutePath());//更新保存后的路径
                                msgBean.setRoom_id(room_id);
                                messageDao.insertMessage(msgBean);
                                Utils.deleteFile(cameraImgPath);
                            } else {
                                String str = mContext.getResources().getString(R.string.not_permission_sd);
                                Utils.showToast(mContext, str, Toast.LENGTH_LONG);
                            }
                            break;

                            // Case 200 is a voice message; it is only stored with the current room
                            // id, not sent.
                            case 200:{
                                MessageBean msgV = (MessageBean) msg.obj;
                                msgV.setRoom_id(room_id);
                                messageDao.insertMessage(msgV);
                                break;
                            }
                            default:
                                break;
                    }
                }
            };

        }

        /**
         * 隐藏键盘
         */
        private void hideKeyboard () {
            // Skipped when the window's soft input mode is exactly STATE_HIDDEN; otherwise it
            // needs a focused view whose window token identifies the keyboard to close.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getCurrentFocus() != null) {
                    mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        /**
         * 本地图库
         * 使用前检查权限
         */

        public void selectPicFromLocal () {

            Intent intent;
            // Below API 19 a generic image chooser is used; from 19 on the media store picker is
            // used. The result returns with REQUEST_CODE_PHOTO.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        }


        private static final int REQUEST_CODE_PHOTO = 11;     // 图库
        private static final int REQUEST_CODE_CAMERA = 10;    // 相机拍照
        private static final int REQUEST_CODE_VIDEO = 13;     // 视频
        private static final int REQUEST_CODE_CONTACT = 12;   // 联系人
        private static final int REQUEST_CODE_ICON = 14;      // 图标
        private static final int REQUEST_CODE_LOCATION = 15;

        /**
         * 处理拍照图片或选取的照片
         */
        @Override
        protected void onActivityResult (int requestCode, int resultCode, Intent data){
            // The camera result is accepted even without a result intent, because the picture was
            // written to cameraImgPath.
            if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {//拍照
                MyLog.d("cameraImgPath拍照");
                File cf = new File(cameraImgPath);
                editPhoto2Send(cf);
            } else if (resultCode == RESULT_OK && data != null){
                switch (requestCode) {
                    case REQUEST_CODE_PHOTO://选图
                        // The content uri is turned into a file path by Utils.getFilePathFromUri
                        // before the photo goes to the editor.
                        Uri uri = data.getData();
                        File temp = new File(Utils.getFilePathFromUri(mContext, uri));
                        editPhoto2Send(temp);
                        break;
                    case REQUEST_CODE_CONTACT:
                        // Switches only when a group other than the current one was picked: the
                        // connection is moved, the title comes from the client's room, the adapter
                        // is rebuilt and the client's messages are parsed.
                        String group = data.getStringExtra("com.ixlalor.chat.number");
                        if (group != null && !group.equals(mNumber)) {
                            switchChatRoom(group);
                            mNumber = group;
                            if (mChatClient != null) {
                                mName = mChatClient.getRoom();
                                mChatName.setText(mName);
                            }
                            //聊天记录
                            if (mChatClient != null) {
                                mMessageList = mChatClient.getMessages();
                                initAdapter();
                                receiveMessage(mMessageList, true);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        }

        private void initHistoryData() {

            // mDatas is replaced only when the room has stored messages; an empty result leaves
            // the current list as it is. The list then scrolls to its last row.
            List<MessageBean> list = messageDao.selectAllMessage(room_id);
            if (!list.isEmpty()) {
                mDatas.clear();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mListView.getCount() - 1);
            }
        }

        /**
         * The dialog checks the caller's role and reports the choice back through
         * getLiveRoomselec, since this activity is set as its listener.
         */
        public void selectLive(MessageBean msgSend,boolean ishost,boolean isaudience) {
            //开始验证组织者或看客
            LiveRoomDialog liveRoomDialog = new LiveRoomDialog(this,msgSend,
                    Config.role,ishost,isaudience);
            liveRoomDialog.setLiveRoomselect(this);
        }

        public void selectLive(MessageBean msgSend) {
            //开始验证组织者或看客
            LiveRoomDialog liveRoomDialog = new LiveRoomDialog(this,msgSend,Config.role);
            liveRoomDialog.setLiveRoomselect(this);
        }

        @Override
        public void getLiveRoomselec(String ismake,MessageBean msgSend) {
            // "conference" starts a video broadcast, "listener" joins a video as audience and
            // "joinlive" joins audio as audience; any other string does nothing, and null would
            // throw.
            if (ismake.equals("conference")) {
                mContext.startLive(mContext.VIDEO_BROADCASTER,msgSend);
            } else if (ismake.equals("listener")) {
                mContext.startLive(mContext.VIDEO_AUDIENCE,msgSend);
            }else if(ismake.equals("joinlive")){
                mContext.startLive(mContext.AUDIO_AUDIENCE,msgSend);
            }

        }

    /**
     * False for group chats; set from the intent's "isFriend" extra in onCreate.
     */
    public boolean isFriend;//默认是群聊
    public void startLive(int type,MessageBean msgSend) {

        // The bean's room id is used as the live channel for every role.
        String join_id = msgSend.getRoom_id();


        switch (type) {
            case VIDEO_BROADCASTER:

                // Video roles leave any audio channel first and move to LiveRoomActivity. C_Role
                // is 1 for the broadcaster and 2 for the audience, and iscreate marks who creates
                // the room. A friend chat names the room after the bean's recipient, a group after
                // the join id.
                liveModel.leaveChannel();

                Intent i = new Intent(mContext, LiveRoomActivity.class);
                i.putExtra("C_Role", 1);
                i.putExtra("ecHANEL", join_id);
                i.putExtra("isFriend",isFriend);

                MyLog.d("发起直播聊天id="+msgSend.getMsgto());
                if(isFriend){
                    i.putExtra("room_name", msgSend.getMsgto());
                }else{
                    i.putExtra("room_name", join_id);
                }
                i.putExtra("com.ixlalor.chat.user", mUser);
                i.putExtra("com.ixlalor.chat.passcode", mPasscode);

                i.putExtra("iscreate",true);

                startActivity(i);
                // Marks that the live room was opened from here; onResume clears it when the user
                // returns.
                toLive = true;
                break;

            case VIDEO_AUDIENCE:

                liveModel.leaveChannel();

                i = new Intent(mContext, LiveRoomActivity.class);
                i.putExtra("C_Role", 2);
                i.putExtra("ecHANEL", join_id);
                i.putExtra("isFriend",isFriend);
                if(isFriend){
                    i.putExtra("room_name", msgSend.getMsgto());
                }else{
                    i.putExtra("room_name", join_id);
                }
                i.putExtra("com.ixlalor.chat.user", mUser);
                i.putExtra("com.ixlalor.chat.passcode", mPasscode);
                i.putExtra("iscreate",false);

                startActivity(i);
                toLive = true;
                break;
            // Audio roles stay on this screen: the live model is set up with role 1 for
            // broadcaster or 2 for audience and joins the channel with this device's uid. Any
            // other type, such as VIDEO_NONE, does nothing.
            case AUDIO_BROADCASTER :

                liveModel.initLiveModel(1);
                liveModel.joinChannel(null,join_id,"",Utils.getUid());

                break;
            case AUDIO_AUDIENCE:
                //直播
                liveModel.initLiveModel(2);
                liveModel.joinChannel(null,join_id,"",Utils.getUid());

                break;
        }

    }

    /**
     * Asks the cloud service for the current room's video call status using Config.cloud_secret.
     * The info is returned only when its status is the string "true"; with no connection or any
     * other status the result is null.
     */
    public VideoMeetingInfo hasVideoCallAppointment() {
        CloudClient cl = new CloudClient(Config.cloud_address);
        VideoMeetingInfo vm = null;
        if (mChatClient != null) {
            vm = cl.getVideoCallStatus(mChatClient.getRoom(), Config.cloud_secret);
            vm = (vm != null) && "true".equals(vm.getStatus()) ? vm : null;
        }
        return vm;
    }

    /**
     * Returns null when there is no active appointment, otherwise the same info object. Only the
     * not-in-call case acts: a "Teacher" gets host 1 and audience 0 set on the returned object,
     * and anyone else sees a warning dialog but still gets the info unchanged. For example, no
     * call running and role "Student" shows the dialog and returns vm with its own flags.
     */
    protected  VideoMeetingInfo hasVideoMeetingRight(){
        VideoMeetingInfo vm = hasVideoCallAppointment();
        if (vm == null) {
            vm = null;
        }else if(vm!=null){
            int role;

            // The role derived while a call is running is host, audience or neither; only
            // VIDEO_ANY, no call running, reaches the switch case below.
            if (vm.getInCall() == 1) {
                String booking = vm.getBookingID();
                if (vm.isHost()) {//组织者
                    role = VIDEO_BROADCASTER;
                } else if (vm.isAudience())
                {
                    role = VIDEO_AUDIENCE;
                }else{
                    role = VIDEO_NONE;
                }
            } else {
                role = VIDEO_ANY;
            }
            switch (role) {

                case VIDEO_ANY:
                    if ("Teacher".equals(Config.role)) {
                        vm.setHost(1);
                        vm.setAudience(0);
                    } else {
                        TextView txt = new TextView(this);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };

                        txt.setText(getString(R.string.must_be_teacher));
                        AlertDialog dlg = new AlertDialog.Builder(this).
                                setTitle(getString(R.string.teacher_warning)).
                                setPositiveButton(android.R.string.ok, listener).
                                setView(txt).create();
                        dlg.show();
                    }
                    break;
                default:
                    break;
            }
        }
        return vm;
    }

        private boolean toLive;
        private Vibrator vibrator;
        private LiveModel liveModel;
        /**
         * Role codes passed to startLive; VIDEO_NONE and VIDEO_ANY are also used inside
         * hasVideoMeetingRight.
         */
        public final int VIDEO_NONE = -1;
        public final int VIDEO_ANY = -2;
        public final int AUDIO_BROADCASTER = 0;
        public final int AUDIO_AUDIENCE = 1;
        public final int VIDEO_BROADCASTER = 2;
        public final int VIDEO_AUDIENCE = 3;


    @Override
    protected void onDestroy() {


        // Teardown order: live model, then connection, then the media player, background thread
        // and database, the last two only if they were created.
        if (liveModel != null) {
            liveModel.onDestroy();
        }

        releaseChatClient();
        super.onDestroy();

        MediaManager.release();

        if(handlerThread != null){
            handlerThread.quit();
        }

        if(messageDao != null){
            messageDao.closeDb();
        }
    }

    final String PREFKEY_XMPP_ROLE = "com.ixlalor.mbook.xmpp_role";

    /**
     * 获取软件盘的高度
     *
     * @return 软件盘的高度
     */
    private int getSupportSoftInputHeight(Activity mActivity) {
        // Keyboard height is the root view height minus the bottom of the visible frame. For
        // example a 1920 px root with a visible bottom of 1100 and no navigation bar gives 820.
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        //计算软件盘的高度
        int softInputHeight = screenHeight - r.bottom;


        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight(mActivity);
        }

        // A negative value is logged but still returned, and isSoftInputShown treats it as shown.
        if (softInputHeight < 0) {
            MyLog.w("EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight(Activity mActivity) {
        // Navigation bar height is the real display height minus the usable height, for example
        // 1920 minus 1794 gives 126, and 0 when they are equal. It is called only on API 20 and
        // later, where getRealMetrics exists.
        DisplayMetrics metrics = new DisplayMetrics();
        // This should be close, as lng as you are not doing multi-windows
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getRealMetrics is only available with API 17 and +
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    private void haveCopyMsg(){
        // Read-only notify rooms never receive forwarded content. Otherwise a pending copy from
        // Utils.getCopyMsg is offered in a dialog that cannot be dismissed by tapping outside.
        if(room_id.startsWith("notify_")&&!isFriend){
            return;
        }else{
            //检查是否有转发消息
            final MessageBean copyMsg = Utils.getCopyMsg();
            if(copyMsg != null){

                MyLog.d("转发对象= "+Utils.gson.toJson(copyMsg));

                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                ImageView imageView = new ImageView(mContext);
                // The preview is an 80 dp square, converted to pixels for the layout.
                params.height = Utils.dip2px(mContext,80);
                params.width = Utils.dip2px(mContext,80);

                MyLog.d("转发对象params.height= "+params.height);

                layout.addView(imageView,params);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);

                String title = mContext.getResources().getString(R.string.str_send_to);

                AlertDialog dialog = builder.setTitle(title+room_name).
                        setIcon(android.R.drawable.ic_dialog_info).setView(layout).
                        setCancelable(false).
                        setNegativeButton(mContext.getResources().getString(R.string.cancel),null).
                        setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Sends the copy's file path with its original type and clears the
                                // pending copy; Cancel leaves it pending, so it is offered again
                                // on the next onStart.
                                sendMessage(copyMsg.getFilePath(), copyMsg.getType());
                                Utils.setCopyMsg(null);
                            }

                        }).
                        create();

                dialog.show();

                // The image is loaded after show so Glide binds to the dialog's own context.
                Glide.with(dialog.getContext()).load(copyMsg.getFilePath()).into(imageView);
            }
        }
    }

    private void showAlert(){

        AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).
                setTitle(getResources().getString(R.string.delete_chat_warn))
                .setIcon(R.drawable.ic_alert).setMessage(getResources().getString(R.string.delete_chat_history))
                .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every stored message of this room, then empties the visible
                        // list.
                        messageDao.removeMessageByid(room_id);
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }).
                        setNeutralButton(getResources().getString(R.string.cancel), null).create();

        dialog.show();
    }

    public void startCloudMeeting(String room_id) {
    }


    public void joinClass(MessageBean bean) {
        // The bean's room id is put into the share link, which becomes the chooser's data uri.
        String roomid = bean.getRoom_id();
        String href = "pageshare://share.example/app?roomID=%s&role=Student";
        String data = String.format(href, roomid);
        //此处隐显式调用
        String pkg = getPackageName();
        String clz = "com.ixlalor.viewer.LocalChooserActivity";

        Intent it = new Intent();
        it.setClassName(pkg, clz);
        Uri uri = Uri.parse(data);
        it.setData(uri);
        it.putExtra("external_call", true);
        it.setAction(Intent.ACTION_VIEW);

        try {
            startActivity(it);
        } catch (Exception e) {
            Log.e("LaunchPageShare", e.getLocalizedMessage());
        }
    }

    public void doFileMessage(MessageBean bean) {
        // The message content itself is used as the uri handed to the chooser.
        String href = bean.getContent();
        //此处隐显式调用
        String pkg = getPackageName();
        String clz = "com.ixlalor.viewer.LocalChooserActivity";

        Intent it = new Intent();
        it.setClassName(pkg, clz);
        Uri uri = Uri.parse(href);
        it.setData(uri);
        it.putExtra("external_call", true);
        it.setAction(Intent.ACTION_VIEW);

        try {
            startActivity(it);
        } catch (Exception e) {
            Log.e("LaunchPageShare", e.getLocalizedMessage());
        }
    }

    /**
     * Opens the image in the in-app editor. It then sends a link straight away to where the export
     * is expected. The last extension is removed and ".apf" added, so "temp_camera.jpg" becomes
     * ".../export/<mUser>/temp_camera.apf", the folder RecordActivity's export publishes to.
     */
    private void editPhoto2Send(File f) {

        //隐显式调用
        String pkg = getPackageName();
        String clz = "com.artifex.mupdfdemo.MuPDFActivity";

        Intent intent = new Intent();
        Uri uri = Uri.fromFile(f);
        intent.setClassName(pkg, clz);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("external_call", true);
        // An empty tag falls back to "muc", and the field keeps that value for the rest of the
        // session.
        if(MSG_TAG == null || MSG_TAG.isEmpty()){
            MSG_TAG = "muc";
        }
        intent.putExtra("edit_photo", MSG_TAG);

        startActivity(intent);

        String name = f.getName();

        // Only the last extension is removed, and a leading dot is kept: "a.b.jpg" becomes "a.b",
        // while ".jpg" stays ".jpg".
        int idx = name.lastIndexOf('.');
        if (idx > 0) {
            name = name.substring(0, idx);
        }

        Uri uriSent = Uri.parse(Config.cloud_address +
                "/download/public/publish/__public/" + "export/" +
                ((mUser == null) ? "user" : mUser) +
                "/" + name + ".apf");

        MessageManage manage = new MessageManage(mContext,mChatClient,messageDao,
                mDatas,mEditText,mAdapter, mListView);

        String host = Config.cloud_address.replace("http://", "");

        String data = String.format("pageshare://%s/course?filePath=%s%s",
                host, host, uriSent.getPath());
        manage.sendChatMessageUI(data, 9, MSG_TAG,null);
    }
}
