/*
 * Shows the stored messages of one room, named by the room_id extra, in a list and reloads it as
 * chat traffic arrives. onCreate reads the launch extras and fills the list from MessageDao, then
 * installs a Runnable on the XMPPClient singleton; that Runnable parses the latest incoming
 * message, stores it and reloads the list. onResume hands the Runnable to the client again and
 * moves a group client to this room if it is in another room. onDestroy restores the earlier
 * callback, but only while this screen's handler is still installed.
 */
package com.ixlalor.chat.circlefriends;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.message.BaseActivity;
import com.ixlalor.chat.message.Config;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.utils.copyDataBaseToSDUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CircleFriendsActivity extends BaseActivity implements CircleFriendsModel {

	CircleFriendsPresenter Presenter;
	int contactsType;
	boolean isFriend;
	String accountId;
	String token;
	ListView listviewcir;
	private ArrayList<String> mMessageList = new ArrayList<String>();
	private String room_id;
	private String room_name;
	private XMPPClient mChatClient = null;
	private String mUser = null;
	private String mPasscode = null;
	/**
	 * Holds either the room id, for a one-to-one chat, or the literal "muc", for a group room;
	 * switchChatRoom and initChatServer send the room message only when it is "muc" or null.
	 */
	private String MSG_TAG;
	private String mHead;
	String url;
	CircleFriendsAdpte mAdapter;

	/** Callback for muc server response to back up previous room */
	private Runnable origCallback = null;
	/** Chat room for backup */
	private String origNumber = null;
	BaseActivity myactivity;
	private ArrayList<MessageBean> mDatas = new ArrayList<MessageBean>();
	MessageDao messageDao;
	/**
	 * Copy of room_id, used as the room number when initChatServer connects.
	 */
	private String mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myactivity = this;
		setContentView(R.layout.activity_circlefriends);
		Presenter = new CircleFriendsPresenter(CircleFriendsActivity.this, this);
		messageDao = new MessageDao(CircleFriendsActivity.this);
		// Only debuggable builds copy the database out to the SD card, and this happens before any
		// view or chat setup.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			copyDataBaseToSDUtil.copyDataBaseToSD(myactivity);
		}
		// initview must run first because it sets mNumber, mUser, mPasscode and MSG_TAG, which
		// initChatServer reads to decide whether to open a new connection.
		initview();
		initChatServer();
	}

	public void initview() {
		Intent it = getIntent();
		// Defaults to 1 when the extra is absent; here it is only passed on to
		// AddCircleFriendsActivity.
		contactsType = it.getIntExtra("ContactsType", 1);
		token = it.getStringExtra("token");
		accountId = it.getStringExtra("accountId");
		mHead = it.getStringExtra("com.ixlalor.chat.head");
		mUser = it.getStringExtra("com.ixlalor.chat.user");
		room_name = it.getStringExtra("room_name");
		mUser = it.getStringExtra("com.ixlalor.chat.user");
		mPasscode = it.getStringExtra("com.ixlalor.chat.passcode");
		room_id = it.getStringExtra("room_id");

		url = it.getStringExtra("url");
		mNumber = room_id;
		isFriend = it.getBooleanExtra("isFriend", false);
		// A friend chat tags messages with its room id; every other case is treated as a group
		// room tagged "muc".
		if (it.getBooleanExtra("isFriend", false)) {
			MSG_TAG = room_id;
			isFriend = true;
		} else {
			MSG_TAG = "muc";
		}
		// 标题栏
		View layout_title = findViewById(R.id.layout_title);
		TextView titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.activity_personalcenter_pyq));

		// 返回按钮
		ImageView btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		// 添加按钮
		ImageView btn_reight = (ImageView) layout_title.findViewById(R.id.btn_reight);
		btn_reight.setVisibility(View.VISIBLE);
		btn_reight.setImageResource(R.drawable.add);
		// 朋友圈
		listviewcir = (ListView) findViewById(R.id.listviewcir);
		// 朋友圈适配器
		mAdapter = new CircleFriendsAdpte(myactivity, mDatas);
		listviewcir.setAdapter(mAdapter);

		// 进入发布朋友圈的页面
		btn_reight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(myactivity, AddCircleFriendsActivity.class);
				it.putExtra("accountId", accountId);
				it.putExtra("token", token);
				it.putExtra("ContactsType", contactsType);
				it.putExtra("room_id", room_id);
				it.putExtra("room_name", room_name);
				it.putExtra("isFriend", isFriend);
				String logpath = "/mnt/sdcard/download";
				it.putExtra("com.ixlalor.chat.bookpage", 0);
				it.putExtra("com.ixlalor.chat.user", mUser);
				it.putExtra("com.ixlalor.chat.chatlog", logpath);
				it.putExtra("url", url);
				it.putExtra("com.ixlalor.chat.server", Config.server_address);
				it.putExtra("com.ixlalor.chat.head", mHead);
				try {
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 退回
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Runs after mAdapter is attached to the list, so notifyDataSetChanged reaches the view.
		initHistoryData();
	}

	protected void doInlineImage(String filepath, int image_type) {
		MessageBean msg = new MessageBean(room_id, "0", image_type, Utils.getDateTime());
		Log.e("room_id", "" + room_id);
		msg.setLocal_room_id(room_id);
		// The message keeps the path that Utils.saveFile returns, not the filepath argument.
		msg.setFilePath(Utils.saveFile(myactivity, new File(filepath)));
		// A message the DAO already holds is not inserted again, but the list is reloaded either
		// way.
		boolean obsolete = messageDao.isObsoleteMessage(msg);
		MyLog.d("@@旧消息=" + obsolete);
		if (!obsolete) {
			messageDao.insertMessage(msg);
		}
		initHistoryData();
	}

	private void initHistoryData() {
		List<MessageBean> list = messageDao.selectAllflashbackMessage(room_id);
		// An empty result leaves mDatas and the shown list as they were instead of clearing them.
		if ((list.isEmpty()) || (list.size() == 0)) {
		} else {
			mDatas.clear();
			mDatas.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The client is a process-wide singleton and may be null when no connection exists; in
		// that case nothing is registered or switched.
		mChatClient = XMPPClient.getXMPPClient();
		if (mChatClient != null) {
			XMPPClient.getXMPPClient(receiveMessageCallbackHandler);
			String old = mChatClient.getRoom();
			// Example: another screen left the client in room "a" and this screen's room_id is
			// "b", so switchChatRoom("b") runs; a null room_id skips the switch.
			if (room_id != null && !room_id.equals(old)) {
				switchChatRoom(room_id);
			}
		}
		initHistoryData();
	}

	@Override
	protected void onDestroy() {
		// Restoring only while this screen's handler is still current means a handler installed
		// later by another screen is not overwritten; origCallback stays null unless
		// initChatServer took the branch without credentials.
		if (mChatClient != null
				&& mChatClient.getCallback() == receiveMessageCallbackHandler) {
			XMPPClient.getXMPPClient(origCallback);
		}
		super.onDestroy();
	}

	/**
	 * Returns the room the client is in afterwards: toNumber when a group client switched, the old
	 * room otherwise, or null when there is no client. Example: old "a", toNumber "b" and MSG_TAG
	 * "muc" give getXMPPClient("b"), a "muc" sendMsg and the result "b"; with a friend tag the
	 * result stays "a".
	 */
	private String switchChatRoom(String toNumber) {
		String ret = null;
		if (mChatClient != null) {
			String old = mChatClient.getRoom();
			ret = old;
			if (MSG_TAG == null || "muc".equals(MSG_TAG)) {
				if ((toNumber != null) && !toNumber.equals(old) && (mChatClient != null)) {
					mChatClient = XMPPClient.getXMPPClient(toNumber);
					mChatClient.sendMsg(MSG_TAG, null);
					ret = toNumber;
				}
			}
		}
		return ret;
	}

	private void initChatServer() {
		// 监听消息
		receiveMessageCallbackHandler = new Runnable() {
			@Override
			public void run() {
				Log.e("receiveMessageCallbackHandler", "aaa");
				if (mChatClient != null) {
					try {
						mMessageList = mChatClient.getMessages();
						if (null == mMessageList) {
						} else {
							// Only the last entry in the client's list is passed to receiveMessage
							// on each run; earlier entries in the same list are not handled.
							if (mMessageList.size() > 0) {
								Log.e(TAG, "@@收到chat消息=" + mMessageList.get(mMessageList.size() - 1));
								receiveMessage(mMessageList.get(mMessageList.size() - 1));
							}
						}
						// An exception from getMessages or receiveMessage jumps past endCallback
						// to the catch, which only logs it.
						mChatClient.endCallback();
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e(e.toString() + "\nException mChatClient=null?_" + (mChatClient == null));
					}
				}
			}
		};
		MyLog.d("receiveMessageCallbackHandler=" + receiveMessageCallbackHandler);

		String mChatServer = Config.server_address;
		// Without a room number, user or passcode there is no new login: the existing client is
		// reused, and its callback and room are saved in origCallback and origNumber before this
		// handler replaces the callback.
		if (mNumber == null || mUser == null || mPasscode == null) {
			mChatClient = XMPPClient.getXMPPClient();
			if (mChatClient != null) {
				origCallback = mChatClient.getCallback();
				origNumber = mChatClient.getRoom();
				XMPPClient.getXMPPClient(receiveMessageCallbackHandler);
			}
		} else {
			MyLog.d("@@uid=" + mNumber + "@@userName=" + mUser + mChatServer);
			// With full credentials a connection is requested for mNumber with this handler, and a
			// group room then gets the same "muc" message that switchChatRoom sends.
			mChatClient = XMPPClient.getXMPPClient(myactivity, 0, receiveMessageCallbackHandler,
					mUser, mPasscode, mChatServer, mNumber);
			if (MSG_TAG == null || "muc".equals(MSG_TAG)) {
				if (mNumber != null && mChatClient != null) {
					mChatClient.sendMsg(MSG_TAG, null);
				}
			}
		}

		// Either branch can leave the client null; the user then sees only a toast, and the list
		// shows stored history.
		if (mChatClient == null) {
			Toast.makeText(myactivity, R.string.chat_no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	private Runnable receiveMessageCallbackHandler;// 监听消息

	/**
	 * Accepts strings made of a "%%" or "!!" prefix, a sender name, a colon and JSON; any other
	 * string, or one without a colon, is ignored. Example: "%%bob:{...}" gives idx 5, uname "bob"
	 * and JSON starting at index 6.
	 */
	private void receiveMessage(String alldata) {
		if (alldata.startsWith("!!")
				|| alldata.startsWith("%%")) {
			// 裁剪出去掉前缀的json字符串
			int idx = alldata.indexOf(':');
			if (idx >= 0) {
				String jsondata = alldata.substring(idx + 1);
				String uname = alldata.substring(2, idx);

				MessageBean message = Utils.gson.fromJson(jsondata, MessageBean.class);
				// Types that Utils.messageFilter accepts are dropped without being stored.
				if (!Utils.messageFilter(message.getType())) {
					message.setIsMy("0");
					// A "%%" message belongs to the sender's room and a "!!" message to the target
					// room; a message for another room is stored without the obsolete check, and
					// the method returns before the list reloads.
					if (alldata.startsWith("%%")) {
						message.setLocal_room_id(message.getMsgfrom());
						if (!message.getMsgfrom().equals(room_id)) {
							messageDao.insertMessage(message);
							return;
						}
					}

					if (alldata.startsWith("!!")) {
						message.setLocal_room_id(message.getMsgto());
						if (!message.getMsgto().equals(room_id)) {
							messageDao.insertMessage(message);
							return;
						}
					}

					// Only messages for this room are checked against the store, so a repeated
					// message is not saved twice; the list is refreshed even when nothing was
					// inserted.
					boolean obsolete = messageDao.isObsoleteMessage(message);
					MyLog.d("@@旧消息=" + obsolete);
					if (!obsolete) {
						messageDao.insertMessage(message);
					}
					initHistoryData();
				}
			}
		}
	}


}
