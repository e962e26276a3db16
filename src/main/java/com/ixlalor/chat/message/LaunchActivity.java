/*
 * Main screen shown after login: it hosts a two-page ViewPager of friend and group chat lists,
 * keeps one XMPPClient session open, and sends incoming chat and invite messages to the matching
 * list fragment. Credentials and server settings come from the launching Intent and are copied
 * into Config before the client is built. A shared Runnable is passed to the client as its
 * callback; it reads the client's message and invite tags and then calls endCallback. The contact
 * and message DAOs are created in initData, used by the callback and by a weekly cleanup
 * AsyncTask, and closed in onDestroy.
 */
package com.ixlalor.chat.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.ixlalor.chat.adapter.FragmentViewPagerAdapter;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.entity.InviteMsg;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.message.fragment.ChatListFriendFragment;
import com.ixlalor.chat.message.fragment.ChatListGroupFragment;
import com.ixlalor.chat.utils.GlideUtils;
import com.ixlalor.chat.utils.SharedPrefsUtil;
import com.ixlalor.chat.utils.TimeUtil;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.CommonProgressDialog;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 登录成功后的界面
 *
 */
public class LaunchActivity extends FragmentActivity {

    /**
     * Argument key for each list fragment; the friend list gets "1" and the group list gets "2".
     */
    public final String INDEX = "fragment_index";
    private FragmentViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Name of the SharedPreferences file that holds the stored login values and the needClean flag
     * used by cleanUpFile.
     */
    private final String SP = "launch_user_xml";
    private final String TAG = "TabLayout_";
    private Fragment f1, f2, f3;
    private Vibrator vibrator;
    public ContactsDao contactsDao;
    public MessageDao messageDao;
    /**
     * Pages of the ViewPager in adapter order: index 0 is the friend list (f1) and index 1 is the
     * group list (f2).
     */
    public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private LaunchActivity mActivity;
    public CommonProgressDialog cpd;
    private Fragment currentFragment;
    /**
     * Index into mFragments of the visible page; the scroll and touch listeners use it to pick
     * which fragment type to cast currentFragment to.
     */
    private int currentPage;
    private int[] mIconUnselectIds = new int[]{
            R.drawable.ic_bottom_message_0,
            R.drawable.ic_bottom_friend_0,
            R.drawable.ic_bottom_group_0
    };
    private int[] mIconSelectIds = new int[]{
            R.drawable.ic_bottom_message_1,
            R.drawable.ic_bottom_friend_1,
            R.drawable.ic_bottom_group_1
    };
    private String[] mTitles;
    private View.OnClickListener mListener;
    private final int FRIEND = 1;
    private final int ROOM = 2;
    private Handler handler;

    /**
     * Null until initXmpp or the tv2 click gets a client; every use checks for null first.
     */
    private XMPPClient mChatClient = null;
    private ArrayList<String> mMessageList = new ArrayList<String>();
    public String userName;
    public String role;
    public String uid;
    public String headico;
    public String pwd;
    private boolean requesting;
    String title;
    String but_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mActivity = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Order matters here: initListener needs the viewPager found by initView, and initVoip
        // needs the userName that getUserExtra reads from the Intent.
        initView();
        initListener();
        getUserExtra();
        initData();
        initVoip(userName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the client is requested again each time the screen comes back
        // to the front.
        initXmpp();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tears down the chat session and closes both databases; the DAOs are not null here
        // because initData always runs in onCreate.
        if (mChatClient != null) {
            mChatClient.destroy();
        }
        contactsDao.closeDb();
        messageDao.closeDb();

        super.onDestroy();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cpd = new CommonProgressDialog(mActivity);
    }

    private void initData() {
        contactsDao = new ContactsDao(mActivity);
        messageDao = new MessageDao(mActivity);
        // The title array must hold at least three entries, because indexes 0 to 2 are read below.
        mTitles = mActivity.getResources().getStringArray(R.array.title_array);
        TextView tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setVisibility(View.GONE);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        TextView tv3 = (TextView) findViewById(R.id.tv3);

        tv1.setText(mTitles[0]);
        tv2.setText(mTitles[1]);
        tv3.setText(mTitles[2]);

        tv1.setTextColor(Color.BLACK);
        tv2.setTextColor(Color.BLUE);
        tv3.setTextColor(Color.BLACK);

        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                vibrator.vibrate(200);
                currentPage = 2;
                viewPager.setCurrentItem(currentPage);
                currentFragment = mFragments.get(currentPage);
                tv1.setTextColor(Color.BLUE);
                tv2.setTextColor(Color.BLACK);
                tv3.setTextColor(Color.BLACK);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                vibrator.vibrate(200);
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                currentFragment = mFragments.get(currentPage);
                tv1.setTextColor(Color.BLACK);
                tv2.setTextColor(Color.BLUE);
                tv3.setTextColor(Color.BLACK);
                // Besides switching to page 0, this click asks XMPPClient again with only the
                // callback, so the activity keeps receiving callbacks through the same Runnable.
                mChatClient = XMPPClient.getXMPPClient(receiveMessageCallbackHandler);
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                vibrator.vibrate(200);
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                currentFragment = mFragments.get(currentPage);
                tv1.setTextColor(Color.BLACK);
                tv2.setTextColor(Color.BLACK);
                tv3.setTextColor(Color.BLUE);
            }
        });


        // Each fragment gets a new Bundle, so the two INDEX values stay separate.
        Bundle bundle = new Bundle();
        f1 = new ChatListFriendFragment();
        bundle.putString(INDEX, "1");
        f1.setArguments(bundle);
        f2 = new ChatListGroupFragment();
        bundle = new Bundle();
        bundle.putString(INDEX, "2");
        f2.setArguments(bundle);

        mFragments.add(f1);
        mFragments.add(f2);
        // With two pages and a limit of 1, both list fragments stay created while the user swipes.
        viewPager.setOffscreenPageLimit(1);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                viewPager, mFragments);
        viewPager.setAdapter(adapter);
        // The screen opens on page 1, the group list.
        currentPage = 1;
        viewPager.setCurrentItem(currentPage);
        currentFragment = mFragments.get(currentPage);
        // Runs once per creation; the cleanup decision depends on the weekday, see cleanUpFile.
        cleanUpFile();
    }

    private void initListener() {
        mListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        // 在拖动中和拖动完成后都会回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float percent, int arg2) {
                Log.d(TAG, position + "viewPager 滑动百分百=" + percent);
                // The fragment's text dialog closes on every scroll callback unless the offset is
                // at least 0.996; for example an offset of 0 gives |1 - 0| = 1 > 0.004, so it
                // closes.
                if (Math.abs(1 - percent) > 0.004) {
                    if (currentPage == 0) {
                        ((ChatListFriendFragment) currentFragment).closeTextDialog();
                    }
                    if (currentPage == 1) {
                        ((ChatListGroupFragment) currentFragment).closeTextDialog();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "viewPager Listener onPageSelected position=" + position);
                // Keeps currentPage and currentFragment in step with swipes, so later casts in the
                // listeners match the page shown.
                currentPage = position;
                viewPager.setCurrentItem(currentPage);
                currentFragment = mFragments.get(position);
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    // When a finger is lifted, the open text dialog of the current list is closed;
                    // returning false leaves the event to the ViewPager so swiping still works.
                    case MotionEvent.ACTION_UP:
                        if (currentPage == 0) {
                            ((ChatListFriendFragment) currentFragment).closeTextDialog();
                        }
                        if (currentPage == 1) {
                            ((ChatListGroupFragment) currentFragment).closeTextDialog();
                        }
                        break;
                }
                return false;
            }

        });
    }

    /**
     * 初始化xmppclient
     */
    private void initXmpp() {
        // A client is only requested when both credentials are present; the server address was set
        // by getUserExtra when the Intent supplied one.
        if (userName != null && pwd != null) {
            String srv = Config.server_address;
            mChatClient = XMPPClient.getXMPPClient(this, 0, receiveMessageCallbackHandler, userName, pwd, srv, null);
        }
        // Also reached when credentials are missing and no client was obtained earlier, so the
        // user sees a no-connection notice.
        if (mChatClient == null) {
            Toast.makeText(this, R.string.chat_no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取用户名称
     */
    private void getUserExtra() {
        Intent in = getIntent();
        userName = in.getStringExtra("account_name");
        pwd = in.getStringExtra("account_pwd");
        headico = in.getStringExtra("account_head");
        Utils.putHeaderPhoto(headico);
        role = in.getStringExtra("account_role");
        // Config values are only overwritten by non-empty extras, so the existing defaults stay
        // when the launcher does not pass them.
        if (role != null && !role.isEmpty()) {
            Config.role = role;
        }
        String new_address = in.getStringExtra("cloud_address");
        if (new_address != null && !new_address.isEmpty()) {
            Config.cloud_address = new_address;
        }
        new_address = in.getStringExtra("server_address");
        if (new_address != null && !new_address.isEmpty()) {
            Config.server_address = new_address;
        }
        // The account name doubles as the user id and is published to Config.username when
        // present.
        uid = userName;
        if (uid != null) {
            Config.username = uid;
        }
    }

    /**
     * 获取用户名称
     */
    private void getUserName() {
        // Loads the last stored login; an empty name selects the first-login wording, otherwise
        // the change-user wording plus a cancel button.
        userName = SharedPrefsUtil.getValue(mActivity, SP, "userName", null);
        pwd = SharedPrefsUtil.getValue(mActivity, SP, "pwd", null);
        uid = SharedPrefsUtil.getValue(mActivity, SP, "userId", null);

        if (TextUtils.isEmpty(userName)) {
            title = "请输入用户名";
            but_str = "确定";
        } else {
            title = "变更用户";
            but_str = "更改";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);

        builder.setCancelable(false);
        builder.setTitle(title + userName).setIcon(
                android.R.drawable.ic_dialog_info);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText editText = new EditText(mActivity);
        final EditText editText2 = new EditText(mActivity);
        editText.setHint("用户名");
        editText2.setHint("用户id名");
        layout.addView(editText2, params);
        builder.setView(layout);
        if (title.equals("变更用户")) {
            builder.setNegativeButton("取消", null);
        }
        builder.setPositiveButton("确定", null).create();
        final AlertDialog mDialog = builder.create();
        // The positive button's listener is replaced after the dialog is shown, so a click with
        // empty input only shows a toast and leaves the dialog open; the default handler would
        // dismiss it.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positionButton = mDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE);
                positionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(editText2.getText())) {
                            Utils.showDeBugToast(mActivity, "请输入用户名.", Toast.LENGTH_LONG);
                        } else {
                            userName = editText2.getText().toString();
                            // Every login entered here uses this fixed password value; it is saved
                            // with the name and id before connecting.
                            pwd = "d41d8cd98f00b204e9800998ecf8427e";
                            uid = userName;
                            SharedPrefsUtil.putValue(mActivity, SP,
                                    "userName", userName);
                            SharedPrefsUtil.putValue(mActivity, SP, "userId", uid);
                            SharedPrefsUtil.putValue(mActivity, SP, "pwd", pwd);
                            mDialog.dismiss();
                            // Connects at once with the new values instead of waiting for the next
                            // onResume.
                            initXmpp();
                        }
                    }
                });
                if (title.equals("变更用户")) {
                    // 获取取消的按钮
                    Button negativeButton = mDialog
                            .getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        mDialog.show();
    }

    /**
     * 初始化语音，用户id不为空时才初始化
     *
     * @param userName
     */
    private void initVoip(String userName) {
        // Voice setup is skipped when the Intent carried no account name.
        if (userName != null) {
            YTX_SDKCoreHelper.init(getApplicationContext(), userName);
        }
    }

    /**
     * 接收消息回调接口处理方法
     * 来自聊天消息的处理
     */
    private Runnable receiveMessageCallbackHandler = new Runnable() {
        // Passed to XMPPClient as its callback; each run reads the last chat message and the
        // invite tag from the client, then calls endCallback last.
        public void run() {
            if (mChatClient != null) {
                if (mChatClient.getMessageTag() != null) {
                    String data = mChatClient.getLastMessage();
                    if (data != null) {
                        Log.d(TAG, "@@收到全局消息=" + data);
                        receiveMessage(data);
                        if (data.startsWith("!!")) {
                        } else if (data.startsWith("%%")) {
                        }
                    }
                }

                String str = mChatClient.getInlineImageTag();
                Log.d(TAG, "getInlineImageTag str=" + str);

                str = mChatClient.getInviteTag();
                Log.d(TAG, "getInviteTag str=" + str);
                if (str != null) {
                    Log.d(TAG, "@@收到全局邀请消息str=" + str);
                    // Only invite payloads that start with a JSON object are handled; they are
                    // parsed into InviteMsg and turned into a group MessageBean of type 886,
                    // addressed to the current user and keyed by the invite id.
                    if (str.startsWith("{")) {
                        InviteMsg inviteMsg = Utils.gson.fromJson(str, InviteMsg.class);
                        MessageBean msg = new MessageBean(inviteMsg.getId(), 886, Utils.getDateTime());
                        msg.setIsMy("0");
                        MyLog.d("邀请消息id=" + inviteMsg.getId());
                        msg.setMsgto(mChatClient.getUser());
                        msg.setLocal_room_id(inviteMsg.getId());
                        msg.setHeaderPhoto("");
                        // Each member other than the current user is added as a contact (name
                        // equal to id, unread count -1) if not already stored, so the new group's
                        // members are known locally.
                        for (String strID : inviteMsg.getMembers()) {
                            if (!userName.equals(strID)) {
                                if (contactsDao.selectById(strID) == null) {
                                    MyLog.d(userName + "添加邀请成员id=" + strID);
                                    Contacts p = new Contacts(strID, strID, -1);
                                    contactsDao.insert(p);
                                }
                            }
                        }
                        ((ChatListFriendFragment) f1).onResume();
                        ((ChatListGroupFragment) f2).newGroupMessage(msg, true);
                    }
                }
                // Called for every run that has a client, after all tags are read.
                mChatClient.endCallback();
            }
        }
    };

    /**
     * 处理接收到的消息
     *
     * @param list
     */
    private void receiveMessage(List<String> list) {
        for (String data : list) {
            receiveMessage(data);
        }
    }

    /**
     * 用于分发消息
     * 处理群消息！！和个人消息%%
     * @return
     */
    private String receiveMessage(String data) {
        //群聊消息以非法字符!!开头
        //个人直接聊天消息以非法字符%%开头
        if (data.startsWith("!!") || data.startsWith("%%")) {
            // Splits at the first colon: "!!alice:{...}" gives idx 7, from "alice" and the JSON
            // after the colon, so a sender id cannot contain ':'; without a colon the message is
            // dropped.
            int idx = data.indexOf(':');
            if (idx < 0) {
                return "";
            }
            String from = data.substring(2, idx);
            String jsondata = data.substring(idx + 1);
            MessageBean msg = Utils.gson.fromJson(jsondata, MessageBean.class);
            // Type 0 messages with blank content and any type rejected by Utils.messageFilter are
            // dropped before dispatch.
            if (msg.getType() == 0 && Utils.isBlank(msg.getContent())) {
                return "";
            }
            if (Utils.messageFilter(msg.getType())) {
                return "";
            }

            msg.setIsMy("0");
            if (Utils.isBlank(msg.getContent()) && msg.getType() == 0) {
                return msg.getMsgto();
            } else {
                // Group messages are keyed by msgto and pass the isObsoleteMessage duplicate check
                // first; private "%%" messages are keyed by msgfrom and go straight to the friend
                // list.
                if (data.startsWith("!!")) {
                    //group message
                    msg.setLocal_room_id(msg.getMsgto());
                    boolean b = messageDao.isObsoleteMessage(msg);
                    MyLog.d("@@全局重复收到组群消息" + b + "__" + contactsDao.selectById(msg.getLocal_room_id()));
                    if (b == false) {
                        if (contactsDao.selectById(msg.getLocal_room_id()) != null) {
                            // An unread count of -99 on the stored room, or a room not yet in
                            // contacts, makes the group list show the message with the extra true
                            // flag; other rooms use the plain overload.
                            if (contactsDao.selectById(msg.getLocal_room_id()).getUnreadMsgNumber() == -99) {
                                ((ChatListGroupFragment) f2).newGroupMessage(msg, true);
                            } else {
                                ((ChatListGroupFragment) f2).newGroupMessage(msg);
                            }
                        } else {
                            //收到陌生群聊的邀请，这时要显示“新邀请”
                            ((ChatListGroupFragment) f2).newGroupMessage(msg, true);
                        }
                    }
                } else if (data.startsWith("%%") && from != null) {
                    //p2p message
                    msg.setLocal_room_id(msg.getMsgfrom());
                    ((ChatListFriendFragment) f1).newMessage(msg);
                }
            }
        }
        return "";
    }

    /**
     * 举报消息
     *
     * @param msgSend
     */
    public void informMessage(MessageBean msgSend) {
        if (mChatClient != null) {
            // The report is sent as the message's JSON to the account "abuse777", and only while a
            // client exists.
            mChatClient.sendMsg("abuse777", Utils.gson.toJson(msgSend));
            Utils.showDeBugToast(mActivity, "已举报!");
        }
    }

    /**
     * 定时清除聊天文件夹
     */
    protected void cleanUpFile() {
        // The cleanup runs on the day whose index equals Calendar.MONDAY; every other day sets
        // needClean back to true, and the task clears it when done, so it normally runs once per
        // such day.
        int week = TimeUtil.getWeekIndex(new Date());
        MyLog.d("今天是星期" + (week - 1));
        if (week != Calendar.MONDAY) {
            SharedPrefsUtil.putValue(mActivity, SP, "needClean", true);
        } else {
            // The default of true lets the first launch on that day clean even if the flag was
            // never stored.
            boolean needClean = SharedPrefsUtil.getValue(mActivity, SP, "needClean", true);
            if (needClean) {
                try {
                    MyTask mt = new MyTask();
                    mt.execute();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 清除聊天文件夹
     */
    class MyTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyLog.i("开始清除聊天文件");
        }

        @Override
        protected String doInBackground(Integer... url) {
            // Removes the temporary camera image, then trims old messages before the app's
            // external files folder is measured.
            String cameraImgPath = mActivity.getExternalFilesDir("").getPath() + "/temp_camera.jpg";
            Utils.deleteFile(cameraImgPath);
            messageDao.removeExcessMessage();
            double size = Utils.formetFileSize(Utils.getFolderSize(mActivity.getExternalFilesDir(null)), 3);
            // The folder size is rounded to three decimals and compared with 300: for 412.7 the
            // excess is (int) 112.7 = 112, which is passed to removeImgResource; 300.9 gives (int)
            // 0.9 = 0, so nothing is removed.
            if ((int) (size - 300.0) > 0) {
                while ((int) (size - 300.0) > 0) {
                    MyLog.d((size - 300.0) + "文件垃圾大小size=" + size);
                    int number = (int) (size - 300.0);
                    messageDao.removeImgResource(number);
                    // The folder is measured again after each removal. The loop ends once the
                    // rounded excess reaches 0 or the size stops dropping.
                    double before = size;
                    size = Utils.formetFileSize(Utils.getFolderSize(mActivity.getExternalFilesDir(null)), 3);
                    if (size >= before) {
                        break;
                    }
                }
                // The image cache is cleared only when trimming was needed.
                GlideUtils.clearImageAllCache(mActivity);
            }
            // Clearing the flag stops another run until a different day sets it to true again.
            SharedPrefsUtil.putValue(mActivity, SP, "needClean", false);
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MyLog.i("清除聊天文件完成");
        }
    }

    /**
     * 跳转至聊天界面
     *
     * @param chatUser
     * @param isFriend
     */
    public void startChatActivity(Contacts chatUser, boolean isFriend) {
        Intent it = new Intent(mActivity, ChatActivity.class);
        // Clears the shared list of buffered message strings before the chat screen opens.
        mActivity.mMessageList.clear();
        it.putExtra("ContactsType", chatUser.getContactsType());
        it.putExtra("room_id", chatUser.getId());
        it.putExtra("room_name", chatUser.getName());
        it.putExtra("isFriend", isFriend);
        String logpath = "/mnt/sdcard/download";
        it.putExtra("com.ixlalor.chat.bookpage", 0);
        it.putExtra("com.ixlalor.chat.user", userName);
        it.putExtra("com.ixlalor.chat.chatlog", logpath);
        it.putExtra("com.ixlalor.chat.server", Config.server_address);
        it.putExtra("com.ixlalor.chat.head", headico);

        // A failure to start the chat screen is only logged, so the list screen stays open.
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建永久群组；
     *
     * @param room
     */
    public void createPersistentGroup(String room) {
        // Runs only on a logged-in client; XMPPClient is first given the new room name, the
        // persistent group is created and the session logs off.
        if (mChatClient != null && mChatClient.isLogin()) {
            String old = mChatClient.getRoom();
            XMPPClient.getXMPPClient(room);
            mChatClient.createPersistentMUC();
            mChatClient.logoff();
            if (old != null) {
                // Gives the room that was set before back to XMPPClient, but only when there was
                // one.
                XMPPClient.getXMPPClient(old);
            }
        }
    }

}
