/*
 * Runs a live video room that pairs an RTC video channel with an XMPP group chat. onCreate reads
 * the intent extras, sets up the message list and the layout helper, then either opens a fresh
 * chat client or takes over the existing one, saving its callback and room so onBackPressed can
 * hand them back. Chat messages and group invites arrive through receiveMessageCallbackHandler.
 * Video streams arrive through the AGEventHandler callbacks, which add or remove SurfaceViews in
 * viewlist and relativelayout and pass the list to liveroomhelp. initUIandEvent picks the role and
 * joins the channel, and each role switch reconfigures the engine before rebuilding the buttons
 * one second later.
 */
package com.ixlalor.chat.live.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.ixlalor.chat.adapter.MsgListAdapter;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.entity.InviteMsg;
import com.ixlalor.chat.live.bean.LiveViewBean;
import com.ixlalor.chat.live.model.AGEventHandler;
import com.ixlalor.chat.live.model.ConstantApp;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.Utils;

import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivity extends LiveBaseActivity implements
		AGEventHandler, LiveRoomHelp.LiveRoomhelpint {
	private LiveRoomActivity mActivity;
	private ListView room_lv;
	/**
	 * Replaced wholesale by the client's own list on every chat callback, so it holds whatever the
	 * client returned last.
	 */
	private ArrayList<String> mMessageList = new ArrayList<String>();
	/** XMPPClient连接服务器 */
	private XMPPClient mChatClient = null;
	/** 用户名 */
	private String userName = null;
	/** 用户密码 */
	private String pwd = null;
	private String mChatLogDir = null;
	private String mChatLogFile = null;
	private int mBookPage = 0;
	/** 聊天服务器 */
	private String mChatServer = null;
	/** 原始回调 */
	private Runnable origCallback = null;
	/** 原始房间id */
	private String origNumber = null;
	/** 接收消息回调 */
	Runnable receiveMessageCallbackHandler;
	/** 存储视频用户list */
	ArrayList<LiveViewBean> viewlist = new ArrayList<LiveViewBean>();
	int dan = 0;
	private boolean isLandscape = false;
	/** 关联的布局视频用户 */
	RelativeLayout relativelayout;
	/**
	 * Read from the "iscreate" extra and passed to LiveRoomHelp.
	 */
	boolean iscreate;
	private EditText et_sendmessage;
	private Button btn_send;
	private String room_id;
	private RelativeLayout mSmallVideoViewDock;
	/**
	 * Backing list shared with msgAdapter; received "!!" messages and locally sent text are
	 * appended here, and cleanExcessMessage trims it from the front.
	 */
	private List<MessageBean> mDatas = new ArrayList<MessageBean>();
	/** 消息listview消息列表 */
	private ListView msg_lv;
	/** 消息适配器 */
	private MsgListAdapter msgAdapter;
	private ContactsDao contactsDao;
	private MessageDao messageDao;
	private boolean isFriend;
	/**
	 * Set to "muc" in initChat; switchChatRoom sends its tag message only when this is null or
	 * "muc".
	 */
	private String MSG_TAG;
	/** 视频帮助类 */
	LiveRoomHelp liveroomhelp;

	public static final int VIEW_TYPE_DEFAULT = 0;
	public static final int VIEW_TYPE_SMALL = 1;

	public int mViewType = VIEW_TYPE_DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setOpenRotate(false);
		super.onCreate(savedInstanceState);

		this.mActivity = this;

		setContentView(R.layout.activity_live_room);
		// Created before initChatServer because the chat callback can insert "%%" messages through
		// it; deInitUIandEvent closes it.
		messageDao = new MessageDao(mActivity);
		// Must run before initChatServer, which relies on room_id, userName, pwd, MSG_TAG and
		// isFriend being filled in here.
		initChat();
		initChatServer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "MsgReceiverBaseActivity-->onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "BaseActivity-->onPause()");
	}

	private void initChat() {
		Intent it = getIntent();
		this.userName = it.getStringExtra("com.ixlalor.chat.user");
		this.pwd = it.getStringExtra("com.ixlalor.chat.passcode");
		this.mChatServer = it.getStringExtra("com.ixlalor.chat.server");
		room_id = it.getStringExtra("room_name");
		isFriend = getIntent().getBooleanExtra("isFriend", false);
		iscreate = getIntent().getBooleanExtra("iscreate", false);
		MSG_TAG = "muc";
		// 接收返回消息listview
		initMessageListView();

		// The screen's pixel width and height are handed to LiveRoomHelp together with the own
		// uid.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		liveroomhelp = new LiveRoomHelp(this, iscreate, config().mUid, width,
				height);
		liveroomhelp.setLiveRoomhelpint(this);
	}

	private void initChatServer() {
		mMessageList.clear();
		// Runs when the chat client signals new data; checks the message tag and the invite tag in
		// turn, then calls endCallback, and any exception is only logged.
		this.receiveMessageCallbackHandler = new Runnable() {
			public void run() {
				XMPPClient client = mChatClient;
				try {
					if (client != null) {
						String str = mChatClient.getMessageTag();
						mMessageList = mChatClient.getMessages();
						MyLog.d("@@直播收到消息str=" + str);
						if (str != null && mMessageList != null) {
							for (int i = 0; i < mMessageList.size(); i++) {
								MyLog.d(i + "@@直播收到消息mMessageList="
										+ mMessageList.get(i));
							}
							// Only the newest entry is shown, through the single-string overload;
							// an empty list makes the index -1, which throws and lands in the
							// catch below.
							receiveMessage(mMessageList
									.get(mMessageList.size() - 1));
						}

						str = mChatClient.getInviteTag();
						// 判断是否有群邀请，如果有执行此处
						if (str != null) {
							Log.d(TAG,
									"@@直播收到邀请消息jsondata=" + str);
							// Only a payload that starts like a JSON object is parsed as an
							// InviteMsg; anything else is ignored.
							if (str.startsWith("{")) {
								// 解析json
								InviteMsg inviteMsg = Utils.gson.fromJson(str, InviteMsg.class);
								MessageBean msg = new MessageBean(
										inviteMsg.getId(),
										886,
										Utils.getDateTime());
								msg.setIsMy("0");
								msg.setMsgto(mChatClient.getUser());
								msg.setLocal_room_id(inviteMsg.getId());
								
								// 保存群信息
								if(contactsDao==null){
									contactsDao = new ContactsDao(mActivity);
								}
								List<String> groupmembers = inviteMsg.getMembers();
								// Each group member other than the current user is added as a
								// contact unless already stored, so repeated invites create no
								// duplicates.
								for(String member : groupmembers){
									if(member.equals(userName)){
										continue;
									}
									if(contactsDao.selectById(member)==null){
										contactsDao.insert(new Contacts(member, member, -1));
									}
								}
								
								// The group itself is stored as a contact keyed by its id, with
								// -99 as the unread count, the same value saveContactsToDB uses
								// when updating.
								saveContactsToDB(new Contacts(inviteMsg.getId(), inviteMsg.getId(), "", 2, 
										-99));
							}

						}
						// Called after both tags are handled; it is skipped only when an exception
						// jumps to the catch.
						mChatClient.endCallback();// 结束回调
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.e(e.toString() + "\nException mChatClient=null?_" + (mChatClient == null));
				}
			}
		};
		// 直接进入livevideo界面需要重新连接服务器
		if (room_id != null && userName != null && pwd != null) {
			// This branch needs all three extras; after connecting it makes the same
			// tag-with-null-body sendMsg call that switchChatRoom makes.
			MyLog.d("@@初始化BaseXMPP Client room_id=" + room_id + "@@userName="
					+ userName);
			this.mChatClient = XMPPClient.getXMPPClient(this, 0,
					this.receiveMessageCallbackHandler, userName, pwd,
					mChatServer, room_id);
			if (this.mChatClient != null) {
				mChatClient.sendMsg(MSG_TAG, null);
			}
			// 使用已存在的client连接服务器
		} else {
			// Without those extras the shared client is reused instead of a new one being opened.
			this.mChatClient = XMPPClient.getXMPPClient();
			if (this.mChatClient != null) {
				// The previous callback and room are kept so onBackPressed can put them back when
				// the room is left.
				this.origCallback = this.mChatClient.getCallback();
				this.origNumber = this.mChatClient.getRoom();
				XMPPClient.getXMPPClient(this.receiveMessageCallbackHandler);
				MyLog.d(userName + "直播switch@@room_id="
						+ room_id + "@@origNumber=" + origNumber);
				// Only friends move the client into room_id; otherwise the client stays in its old
				// room while its callback now points here.
				if (isFriend) {
					switchChatRoom(room_id);
				}
			}
		}
		// Reached by either branch when no client could be obtained; the activity stays open and
		// sends are then only shown locally.
		if (this.mChatClient == null) {
			Toast.makeText(this, R.string.chat_no_connection,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 将联系人保存到本地数据库
	 * 
	 * @param c
	 */
	protected void saveContactsToDB(Contacts c) {
		if (c != null) {
			if (contactsDao == null) {
				contactsDao = new ContactsDao(
						mActivity);
			}
			// A new contact is inserted as given; an existing one is overwritten with its unread
			// count forced to -99.
			if (contactsDao.selectById(c.getId()) == null) {
				contactsDao.insert(c);
			} else {
				// 取消新信息提示
				c.setUnreadMsgNumber(-99);
				contactsDao.upData(c);
			}
			
		}
	}

	/**
	 * 切换聊天房间
	 * 
	 * @param roomID
	 * @return String 原房间号
	 */
	private String switchChatRoom(String roomID) {
		// Returns null when there is no client, and otherwise the room the client was in before
		// the switch.
		String room = null;
		if (this.mChatClient != null) {
			// 存原房间号
			room = this.mChatClient.getRoom();
			// 切换房间号
			this.mChatClient = XMPPClient.getXMPPClient(roomID);
			if ((MSG_TAG == null || "muc".equals(MSG_TAG))
					&& roomID != null) {
				mChatClient.sendMsg(MSG_TAG, null);
			}

		}
		return room;
	}

	private void initMessageListView() {
		msg_lv = (ListView) findViewById(R.id.msg_lv);
		msgAdapter = new MsgListAdapter(mActivity, mDatas, null);
		msg_lv.setAdapter(msgAdapter);
	}

	/**
	 * 批量接收消息显示在listview
	 * 
	 * @param list
	 */
	private void receiveMessage(List<String> list) {
		// Each string goes through the single-message path, then the list is trimmed and scrolled
		// to its last row.
		for(String data: list){
			receiveMessage(data);
		}
		cleanExcessMessage(msg_lv.getCount());
		msg_lv.setSelection(msg_lv.getCount() - 1);
	}

	/**
	 * 清除多余的消息
	 * 
	 * @param count
	 */
	private void cleanExcessMessage(int count) {
		// Trims only at 100 or more, keeping the newest 50: a count of 100 removes 50, a count of
		// 120 removes 70, leaving 50 either way.
		if (count >= 100) {
			mDatas.subList(0, count - 50).clear();
			msgAdapter.setData(mDatas);
		}
	}

	/**
	 * 单条消息显示到listview
	 * 
	 * @param data
	 */
	private void receiveMessage(String data) {
		// Expected form is a prefix, the sender, a colon, then JSON: for "!!user1:{...}" idx is 7,
		// the sender is "user1" and the JSON starts at index 8. Data without a colon makes
		// substring(2, -1) throw.
		if (data.startsWith("!!")
				|| data.startsWith("%%")) {
			// 留着以后群发使用
			int idx = data.indexOf(':');
			String jsondata = data.substring(idx + 1);
			String msgFrom = data.substring(2, idx);
			// 解析json
			MessageBean msg = Utils.gson.fromJson(jsondata, MessageBean.class);
			// 过滤隐藏的消息
			if (!Utils.messageFilter(msg.getType())) {
				msg.setIsMy("0");
				MyLog.d("直播收到消息=" + data);
				// "%%" messages are stored in the database, except those whose sender is this
				// room; "!!" messages go straight to the on-screen list.
				if (data.startsWith("%%")) {
					msg.setLocal_room_id(msg.getMsgfrom());
					// 不记录本房间的消息
					if(!msg.getMsgfrom().equals(room_id)){
						//插入信息数据
						messageDao.insertMessage(msg);
					}
					
				}else{
					mDatas.add(msg);
					msgAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 视频view回调
	 */
	@Override
	public void getLiveRoomselec(boolean ismake) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Role 1 is the broadcaster; doSwitchToBroadcaster passes 1 to broadcast and 2 to go back to
	 * the audience.
	 */
	private boolean isBroadcaster(int cRole) {
		return cRole == 1;
	}

	private boolean isBroadcaster() {
		return isBroadcaster(config().mClientRole);
	}

	@Override
	protected void initUIandEvent() {
		event().addEventHandler(this);

		Intent i = getIntent();
		int cRole = i.getIntExtra("C_Role", 0);
		// 0 is the default when the "C_Role" extra is missing, so the caller must always supply a
		// role.
		if (cRole == 0) {
			throw new RuntimeException("Should not reach here");
		}
		// The video channel name comes from its own extra and is separate from the chat room_id.
		String roomName = i.getStringExtra("ecHANEL");

		doConfigEngine(cRole);

		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);

		ImageView button1 = (ImageView) findViewById(R.id.btn_1);
		ImageView button2 = (ImageView) findViewById(R.id.btn_2);
		ImageView button3 = (ImageView) findViewById(R.id.btn_3);

		// A broadcaster's own camera view goes into viewlist and the layout before the channel is
		// joined; an audience member starts with no view.
		if (isBroadcaster(cRole)) {
			// 视频主监听view
			SurfaceView surfaceV = RtcEngine
					.CreateRendererView(getApplicationContext());
			rtcEngine().setupLocalVideo(
					new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, 0));
			LiveViewBean mUidsList = new LiveViewBean();
			surfaceV.setZOrderOnTop(true);
			surfaceV.setZOrderMediaOverlay(true);
			mUidsList.setView(surfaceV);
			mUidsList.setId(config().mUid);
			// The own view is listed under config().mUid, so doRemoveRemoteUi can later take it
			// down by that uid.
			viewlist.add(mUidsList);
			relativelayout.addView(surfaceV);
			worker().preview(true, surfaceV, 0);
			broadcasterUI(button1, button2, button3);

			PublisherConfiguration config = new PublisherConfiguration.Builder()
					.owner(true).defaultLayout(2).build();
			rtcEngine().configPublisher(config);
			// 观众view
		} else {
			audienceUI(button1, button2, button3);
		}
		// Joined for either role, after the engine has been configured for it by doConfigEngine.
		worker().joinChannel(roomName, config().mUid);
		TextView textRoomName = (TextView) findViewById(R.id.room_name);
		textRoomName
				.setText(getResources().getString(R.string.str_chat_live_ch)
						+ " " + roomName);
		initEdit();

	}

	private void broadcasterUI(ImageView button1, ImageView button2,
			ImageView button3) {
		// Tag true marks the user as broadcasting, so the next click on button1 switches back to
		// the audience.
		button1.setTag(true);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null && (boolean) tag) {
					doSwitchToBroadcaster(false);
				} else {
					doSwitchToBroadcaster(true);
				}
			}
		});
		button1.setColorFilter(getResources().getColor(R.color.blue_bg),
				PorterDuff.Mode.MULTIPLY);

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worker().getRtcEngine().switchCamera();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				// The tag holds the current mute state: null or false mutes on click, true
				// unmutes, and the tint shows muted.
				boolean mute = !(tag != null && (boolean) tag);

				worker().getRtcEngine().muteLocalAudioStream(mute);
				ImageView iv = (ImageView) v;
				iv.setTag(mute);
				if (mute) {
					iv.setColorFilter(getResources().getColor(R.color.blue_bg),
							PorterDuff.Mode.MULTIPLY);
				} else {
					iv.clearColorFilter();
				}
			}
		});
	}

	private void audienceUI(ImageView button1, ImageView button2,
			ImageView button3) {
		// A null tag makes the next click on button1 switch to broadcasting.
		button1.setTag(null);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null && (boolean) tag) {
					doSwitchToBroadcaster(false);
				} else {
					doSwitchToBroadcaster(true);
				}
			}
		});
		button1.clearColorFilter();

		// Audiences get neither the camera switch nor the mute control.
		button2.setVisibility(View.GONE);

		button3.setTag(null);
		button3.setVisibility(View.GONE);
		button3.clearColorFilter();
	}

	private void doConfigEngine(int cRole) {
		// The last entry of VIDEO_PROFILES is always used, whatever the role.
		int vProfile = ConstantApp.VIDEO_PROFILES[ConstantApp.VIDEO_PROFILES.length - 1];

		worker().configEngine(cRole, vProfile);
	}

	@Override
	protected void deInitUIandEvent() {
		// The channel is left before the event handler is removed, and the DAO is closed last.
		doLeaveChannel();
		event().removeEventHandler(this);
		viewlist.clear();
		if (messageDao != null) {
			messageDao.closeDb();
		}
	}

	private void doLeaveChannel() {
		worker().leaveChannel(config().mChannel);
		// The preview is stopped only when the configured role is the broadcaster.
		if (isBroadcaster()) {
			worker().preview(false, null, 0);

		}
	}

	public void onClickClose(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// origCallback is set only when an existing client was reused, so a client opened just for
		// this room is left as it is.
		if (mChatClient != null) {
			// 恢复原始回调和房间
			if (origCallback != null) {
				mChatClient = XMPPClient.getXMPPClient(origCallback);
				switchChatRoom(origNumber);
			}
		}
		super.onBackPressed();
		// The RTC channel is left after super.onBackPressed has already started finishing the
		// activity.
		rtcEngine().leaveChannel();
		MyLog.d("直播室清除聊天client");
		
	}

	public void onShowHideClicked(View view) {
		// The view's tag holds the last choice: null or false means hide now, true means show.
		boolean toHide = true;
		if (view.getTag() != null && (boolean) view.getTag()) {
			toHide = false;
		}
		view.setTag(toHide);

		doShowButtons(toHide);
	}

	private void doShowButtons(boolean hide) {
		View button2 = findViewById(R.id.btn_2);
		View button3 = findViewById(R.id.btn_3);
		// Audiences always get the two buttons hidden, whatever hide says.
		if (!isBroadcaster()) {
			button2.setVisibility(View.INVISIBLE);
			button3.setVisibility(View.INVISIBLE);
		} else {
			button2.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
			button3.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}

	}

	@Override
	public void onFirstLocalVideoFrame(int width, int height, int elapsed) {

	}

	@Override
	public void onUserMuteVideo(final int uid, final boolean muted) {

	}

	@Override
	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Returns without acting on the join, whether or not the activity is finishing.
				if (isFinishing()) {
					return;
				}
			}
		});

	}

	@Override
	public void onFirstRemoteVideoDecoded(int uid, int width, int height,
			int elapsed) {
		doRenderRemoteUi(uid);
	}

	@Override
	public void onUserOffline(int uid, int reason) {
		doRemoveRemoteUi(uid);

	}

	private void doSwitchToBroadcaster(boolean broadcaster) {
		final int currentHostCount = viewlist.size();
		final int uid = config().mUid;

		if (broadcaster) {
			doConfigEngine(1);

			// The buttons and the own view are rebuilt one second after the engine is
			// reconfigured, not straight away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doRenderRemoteUi(uid);

					ImageView button1 = (ImageView) findViewById(R.id.btn_1);
					ImageView button2 = (ImageView) findViewById(R.id.btn_2);
					ImageView button3 = (ImageView) findViewById(R.id.btn_3);

					broadcasterUI(button1, button2, button3);
					doShowButtons(false);
				}
			}, 1000);
		} else {
			stopInteraction(currentHostCount, uid);
		}
	}

	private void stopInteraction(final int currentHostCount, final int uid) {
		doConfigEngine(2);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				doRemoveRemoteUi(uid);

				ImageView button1 = (ImageView) findViewById(R.id.btn_1);
				ImageView button2 = (ImageView) findViewById(R.id.btn_2);
				ImageView button3 = (ImageView) findViewById(R.id.btn_3);

				audienceUI(button1, button2, button3);
				doShowButtons(false);
			}
		}, 1000);
	}

	private void doRenderRemoteUi(final int uid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// New views are refused once more than six exist, so a list of 6 still grows to 7
				// and only then stops.
				if (isFinishing() || viewlist.size() > 6) {
					return;
				}
				LiveViewBean mUidsList = new LiveViewBean();
				SurfaceView surfaceV = RtcEngine
						.CreateRendererView(getApplicationContext());
				surfaceV.setZOrderOnTop(true);
				surfaceV.setZOrderMediaOverlay(true);
				mUidsList.setId(uid);
				mUidsList.setView(surfaceV);
				viewlist.add(mUidsList);
				// The own uid gets a surface bound to the local camera instead of a remote stream.
				if (config().mUid != uid) {
					rtcEngine().setupRemoteVideo(
							new VideoCanvas(surfaceV,
									VideoCanvas.RENDER_MODE_HIDDEN, uid));
				} else {
					rtcEngine().setupLocalVideo(
							new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, 0));
					worker().preview(true, surfaceV, 0);
				}

				relativelayout.addView(surfaceV);

				// The helper receives the whole list after each change and handles the layout of
				// the views.
				liveroomhelp.setvideoview(viewlist);
			}
		});
	}

	private void doRemoveRemoteUi(final int uid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// Only the first entry with a matching uid is removed; an unknown uid leaves the
				// list unchanged.
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).getId() == uid) {
						relativelayout.removeView(viewlist.get(i).getView());
						viewlist.remove(i);
						break;
					}
				}
				liveroomhelp.setvideoview(viewlist);

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initEdit() {
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyLog.d("发送消息onClick");
				sendMessage(et_sendmessage.getText().toString(),
						0);
			}
		});
		et_sendmessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The send key and the unspecified action, which some keyboards report for Enter,
				// both send the text.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					sendMessage(v.getText().toString(),
							0);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}

	/**
	 * 发送聊天消息
	 * 
	 * @param data
	 * @param type
	 */
	private void sendMessage(String data, int type) {
		MyLog.d(type + "发送消息data=" + data);
		// Empty or whitespace-only text is dropped before anything is shown or sent.
		if (TextUtils.isEmpty(data) || data.trim().length() == 0) {
			return;
		}
		String timeStamp = Utils.getDateTime();

		// Two beans share one timestamp: msgBean, built with the extra true flag, is shown
		// locally, while msgSend is serialised to JSON and sent.
		MessageBean msgBean = new MessageBean(userName, type, timeStamp, true);

		MessageBean msgSend = new MessageBean(userName, type, timeStamp);
		// 设置房间id为自己的id,让发送给谁决定房间
		msgSend.setRoom_id(userName);
		msgSend.setMsgfrom(userName);
		// The recipient is the room, so the server routes the message to room_id while the room
		// field carries the sender.
		msgSend.setMsgto(room_id);

		// Only type 0 (plain text) is handled; any other type returns without showing or sending
		// anything.
		switch (type) {
		case 0:
			msgBean.setContent(data);

			mDatas.add(msgBean);
			// Trimmed by list size so the on-screen history stays bounded when the user sends too.
			cleanExcessMessage(mDatas.size());
			msgAdapter.notifyDataSetChanged();

			et_sendmessage.setText("");
			msg_lv.setSelection(msg_lv.getCount() - 1);
			// The message is shown even without a client; it is only sent when a connection
			// exists.
			if (mChatClient != null) {
				msgSend.setContent(data);
				mChatClient.sendMsg(MSG_TAG, Utils.gson.toJson(msgSend));
			}
			MyLog.d("发送直播消息=" + Utils.gson.toJson(msgSend));
			break;
		}

	}

}
