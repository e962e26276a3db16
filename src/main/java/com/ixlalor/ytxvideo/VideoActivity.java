/*
 * Runs a multi-party video meeting screen on a cloud communications SDK and an XMPP chat client.
 * onCreate reads room, tag and message extras and initializes the SDK helper; with no
 * YTX_meeting_id it creates a meeting, otherwise it asks before joining. initialize builds the UI,
 * registers an exit broadcast, waits for the SDK's VoIP manager, then creates or joins, announcing
 * a created meeting over XMPP. refreshUIAfterjoinSuccess queries members to fill the large view,
 * the choose button cycles through the others, and leaving exits the meeting and, for the creator,
 * deletes it.
 */
package com.ixlalor.ytxvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams;
import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.ECMeetingManager.OnCreateOrJoinMeetingListener;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.ixlalor.chat.message.R;
import com.ixlalor.viewer.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity implements
		GestureDetector.OnGestureListener {

	// Debugging
	static final String TAG = VideoActivity.class.getName();

	FrameLayout frame;
	GestureDetector gestureScanner = null;
	Vibrator vibrator = null;

	private Point startPoint = new Point(); // start x and y for the swipe
	private Point endPoint = new Point(); // end x and y for the swipe

	private int displaySizeX;
	private int displaySizeY;

	// Index of the member currently shown in the large view
	int isnow = 0;
	/**
	 * Index of the member first shown in the large view; set together with isnow and
	 * meetingMemberIdx once the member list loads.
	 */
	int imeet = 0;

	private ImageView btnExit;
	private ImageView btnRotate;
	private ImageView btnChoose;
	TextView roomTitle;
	TextView remoteUser;

	private SurfaceHolder surfaceHolder;
	Camera camera;
	int width, height;

	ECCaptureView videoSmall = null;
	ECCaptureView videoLarge = null;

	/**
	 * Meeting number used by every member query and video request; taken from the intent when
	 * joining and replaced by the number the SDK reports on success.
	 */
	String conferenceID = null;
	/**
	 * True when this screen created the meeting; decides which member is shown first and whether
	 * leaving also deletes the meeting.
	 */
	boolean isCreator = true;
	/**
	 * Latest member list from a query, replaced on each query; cycling indexes into it.
	 */
	protected ArrayList<ECVideoMeetingMember> meetingMembers;
	/**
	 * Position of the large-view member that the choose button advances from.
	 */
	protected int meetingMemberIdx = 0;
	private String xmppUser;
	private String userId = null;
	private String xmppRoom = null;
	private String xmppMsg = null;
	/**
	 * Destination passed to every XMPP sendBytes and sendMsg call; comes from the XMPP_TAG extra.
	 */
	private String xmppTag = "";

	private int camPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private BroadcastReceiver receiver = null;

	private XMPPClient xmppClient = null;

	private String webHost = null;

	boolean isqian = true;
	/**
	 * Handed to the SDK helper in initialize; when run it fakes a 200 result so the member query
	 * and large view reload for the current conferenceID.
	 */
	private Runnable videoActionCallback = new Runnable() {
		@Override
		public void run() {
			ECError ee = new ECError();
			ee.errorCode = 200;
			refreshUIAfterjoinSuccess(ee, conferenceID);
		}
	};
	
	private Runnable createMeetingCallback = new Runnable() {

		@Override
		public void run() {
			String meetingNo = YTX_SDKCoreHelper.getInstance().getMeetingNumber();
			
			int mute = getIntent().getIntExtra("YTX_mute_state", 0);
			
			if (xmppClient != null) {
				if (!"none".equals(meetingNo)) {
					xmppClient.sendBytes(xmppTag, "meeting[voip," + meetingNo + "," + mute + "]", null);
				} else {
					xmppClient.sendBytes(xmppTag, "meeting[none," + meetingNo + ",0]", null);
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.UNKNOWN);

		Intent in = getIntent();
		this.xmppRoom = in.getStringExtra("XMPP_ROOM");
		this.webHost = in.getStringExtra("WEB_HOST");
		this.xmppMsg = in.getStringExtra("XMPP_MSG");
		this.xmppTag = in.getStringExtra("XMPP_TAG");
		
		// The web host is only overridden when the extra is present.
		if (webHost != null) {
			Util.setWebHost(webHost);
		}
		
		xmppClient = XMPPClient.getXMPPClient();

		// The client is used without a null check, so XMPPClient must already exist when this
		// screen starts.
		xmppUser = xmppClient.getUser();
		
		YTX_SDKCoreHelper.init(this.getApplicationContext(), xmppUser);
		
		// With no XMPP_ROOM extra, the client's current room serves as meeting name and title.
		if (xmppRoom == null) {
			this.xmppRoom = xmppClient.getRoom();
		}

		// Blocks the main thread for one second before the create or join flow starts.
		SystemClock.sleep(1000);
		// No meeting id means this user creates a meeting; an id means an invitation to join one.
		if (!in.hasExtra("YTX_meeting_id")) {
			initialize();
		} else {
			// An invitation is only offered when the intent lacks YTX_in_message: accepting runs
			// initialize, refusing or cancelling closes the screen, and intents carrying that
			// extra close at once.
			boolean isAlert = !in.hasExtra("YTX_in_message");
			if (isAlert) {
				android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							initialize();
							dialog.dismiss();
						} else {
							finish();
						}
					}
				};
				new AlertDialog.Builder(this)
						.setTitle("")
						.setMessage(R.string.allow_meeting)
						.setPositiveButton(R.string.eula_accept, listener)
						.setNegativeButton(R.string.eula_refuse, listener)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						})
						.create().show();

			} else {
				finish();
			}
		}

	}
	
	private void initVoip() {
		String userID = xmppClient.getUser();
		if (userID != null) {
			YTX_SDKCoreHelper.init(this.getApplicationContext(), userID);
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onDestroy() {
		// The receiver exists only if initialize ran; unregistering one that was never registered
		// would throw IllegalArgumentException.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}

		// Logs the SDK helper out on every destroy, also when the invitation was refused.
		YTX_SDKCoreHelper.logout(true);
		super.onDestroy();
		
	}

	@SuppressLint("InlinedApi")
	private void initialize() {
		// The layout must be set before intiUI looks up its views.
		setContentView(R.layout.videoview);

		this.intiUI();

		// Any "com.ixlalor.video.exit.video" broadcast closes this screen. onDestroy unregisters
		// the receiver.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		IntentFilter filter = new IntentFilter("com.ixlalor.video.exit.video");
		this.registerReceiver(receiver, filter);
		YTX_SDKCoreHelper.getInstance().setVideoSmall(videoLarge);
		YTX_SDKCoreHelper.getInstance().setVideoCallback(videoActionCallback);

		gestureScanner = new GestureDetector(this);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		userId = YTX_SDKCoreHelper.getUser();
		Intent in = this.getIntent();
		// Polls for the VoIP setup manager: timeout goes 4, 3, 2, 1 with a 2 s sleep after each
		// miss, so at most four checks and 8 s on the main thread before timeout reaches 0 and
		// setup stops with no meeting.
		int timeout = 5;
		while (--timeout > 0) {
			ECVoIPSetupManager em = ECDevice.getECVoIPSetupManager();
			if (em != null) {
				break;
			}
			SystemClock.sleep(2000);
		}
		if (timeout == 0) {
			return;
		}
		// Local camera preview goes to the small near view.
		ECDevice.getECVoIPSetupManager().setVideoView(videoSmall);
		if (!in.hasExtra("YTX_meeting_id")) {
			isCreator = true;
			// Read here so the create listener below can put it into the announcement.
			int mute = in.getIntExtra("YTX_mute_state", 0);
			String roomName = xmppRoom;
			ECMeetingManager.ECCreateMeetingParams.Builder builder = new ECMeetingManager.ECCreateMeetingParams.Builder();
			// The meeting is named after the XMPP room, with empty keywords and password.
			builder.setMeetingName(roomName).setSquare(5).setIsAutoDelete(true)
					.setIsAutoJoin(true).setKeywords("").setMeetingPwd("")
					.setIsAutoClose(true);
			ECCreateMeetingParams params = builder.create();

			ECDevice.getECMeetingManager().createMultiMeetingByType(
					params,
					ECMeetingType.MEETING_MULTI_VIDEO,
					new OnCreateOrJoinMeetingListener() {
						@Override
						public void onCreateOrJoinMeeting(ECError error,
								String meetingNo) {
							// 200 is the success code. Example: number 8001 and mute 1 announce
							// "meeting[movie,8001,1]", the format Smeeting.setTag parses; if
							// XMPP_MSG was given, its "!!!!!!!!" placeholder is replaced by the
							// number and sent as a text message instead.
							if (error.errorCode == 200) {
								conferenceID = meetingNo;
								if (xmppClient != null) {
									if (xmppMsg == null) {
										xmppClient.sendBytes(xmppTag, "meeting[movie," + meetingNo
												+ "," + mute + "]", null);
									} else {
										String msg = xmppMsg.replace("!!!!!!!!", meetingNo);
										xmppClient.sendMsg(xmppTag, msg);
									}
								}
								refreshUIAfterjoinSuccess(error, meetingNo);
							} else {
								// A failed create resets the helper's meeting state and shows a
								// toast, but the screen stays open.
								YTX_SDKCoreHelper.getInstance().setMeetingNumber("none");
								YTX_SDKCoreHelper.getInstance().setMeetingType("movie");
								YTX_SDKCoreHelper.getInstance().setMeetingOn(false);
								Toast.makeText(getApplicationContext(), R.string.meeting_fail, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			// Joining uses the invited id and an empty password; failure resets the helper and
			// closes the screen.
			conferenceID = in.getStringExtra("YTX_meeting_id");
			isCreator = false;
			in.getIntExtra("YTX_mute_state", 0);
			ECDevice.getECMeetingManager().joinMeetingByType(
					conferenceID,
					"",
					ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
					new ECMeetingManager.OnCreateOrJoinMeetingListener() {
						@Override
						public void onCreateOrJoinMeeting(ECError error,
								String meetingNo) {
							if (error.errorCode == 200) {
								conferenceID = meetingNo;
								refreshUIAfterjoinSuccess(error, meetingNo);
							} else {
								YTX_SDKCoreHelper.getInstance().setMeetingNumber("none");
								YTX_SDKCoreHelper.getInstance().setMeetingType("movie");
								YTX_SDKCoreHelper.getInstance().setMeetingOn(false);
								finish();
							}
						}

					});
		}		
	}

	private void intiUI() {
		// far_view shows a remote member, near_view the local camera.
		videoLarge = (ECCaptureView) findViewById(R.id.far_view);

		videoSmall = (ECCaptureView) findViewById(R.id.near_view);

		remoteUser = (TextView) findViewById(R.id.far_user);
		roomTitle = (TextView) findViewById(R.id.roomid);
		if (xmppRoom != null) {
			roomTitle.setText("Ch: " + xmppRoom);
		} else {
			if (xmppClient != null) {
				roomTitle.setText("Ch: " + xmppClient.getRoom());
			}
		}

		btnExit = (ImageView) findViewById(R.id.exit);
		btnRotate = (ImageView) findViewById(R.id.rotate);
		btnChoose = (ImageView) findViewById(R.id.choose);

		// Every button vibrates for 200 ms first; exit goes through onBackPressed so the meeting
		// is left or deleted.
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				onBackPressed();
			}
		});

		btnRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				if (videoSmall != null) {
					videoSmall.switchCamera();
				}

			}
		});

		btnChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
				getNextRemoteOnVideoUI();
			}
		});
	}

	/**
	 * On code 200 stores the meeting number and type "movie" in the helper and asynchronously
	 * queries members to fill the large view; any other code resets the helper to "none", exits
	 * the meeting and closes the screen.
	 */
	protected void refreshUIAfterjoinSuccess(ECError error, String conferenceId) {
		if (error.errorCode == 200) {
			YTX_SDKCoreHelper.getInstance().setMeetingNumber(conferenceId);
			YTX_SDKCoreHelper.getInstance().setMeetingType("movie");
			
			ECDevice.getECMeetingManager().queryMeetingMembersByType(
					conferenceId, ECMeetingType.MEETING_MULTI_VIDEO,
					new ECMeetingManager.OnQueryMeetingMembersListener() {
						@Override
						public void onQueryMeetingMembers(ECError error,
								final List members) {
							if (error.errorCode == 200) {
								// A null or empty list leaves the large view without video.
								if (members != null && members.size() > 0) {
									// Unchecked cast: the SDK's list must be an ArrayList of
									// ECVideoMeetingMember.
									meetingMembers = (ArrayList<ECVideoMeetingMember>) members;
									// 加载远端视频UI
									initRemoteOnVideoUI(members);
								}
							}
						}

					});
		} else {
			YTX_SDKCoreHelper.getInstance().setMeetingNumber("none");
			YTX_SDKCoreHelper.getInstance().setMeetingType("none");
			YTX_SDKCoreHelper.getInstance().setMeetingOn(false);
			ECDevice.getECMeetingManager().exitMeeting(ECMeetingType.MEETING_MULTI_VIDEO);
			finish();
		}
	}

	/**
	 * 请求本地成员的视频帧，显示在小窗口
	 * 
	 * @param members
	 */
	private void initLocalOnVideoUI(List<ECVideoMeetingMember> members) {
		// Every member whose number equals userId has its video requested into the small view.
		for (ECVideoMeetingMember member : members) {
			if (member.getNumber().equals(userId)) {
				this.doHandlerMemberVideoFrameRequest(member, videoSmall);
			}
		}
	}

	/**
	 * A joiner shows the first member whose type ordinal is 1; the creator shows the first member
	 * that is not itself. The chosen index seeds isnow, imeet and meetingMemberIdx; if none
	 * qualifies they keep their old values.
	 */
	private void initRemoteOnVideoUI(List<ECVideoMeetingMember> members) {
		for (int i = 0; i < members.size(); i++) {
			ECVideoMeetingMember member = members.get(i);
			if (!isCreator) {
				if (member.getType().ordinal() == 1) {
					this.doHandlerMemberVideoFrameRequest(member, videoLarge);
					isnow = i;
					imeet = i;
					meetingMemberIdx = i;
					break;
				}
			} else {
				if (!userId.equals(member.getNumber())) {
					this.doHandlerMemberVideoFrameRequest(member, videoLarge);
					isnow = i;
					imeet = i;
					meetingMemberIdx = i;
					break;
				}
			}
		}
	}

	/**
	 * 请求下一个远端用户视频
	 */
	private void getNextRemoteOnVideoUI() {
		// Re-queries members on each tap, so the list reflects joins and leaves since the last
		// query.
		ECDevice.getECMeetingManager().queryMeetingMembersByType(
				conferenceID, ECMeetingType.MEETING_MULTI_VIDEO,
				new ECMeetingManager.OnQueryMeetingMembersListener() {
			@Override
			public void onQueryMeetingMembers(ECError error,
					final List members) {
				if (error.errorCode == 200) {
					if (members != null && members.size() > 0) {
						meetingMembers = (ArrayList<ECVideoMeetingMember>) members;
						int maxsize = meetingMembers.size();
						// With fewer than two members there is no one else to switch to.
						if (maxsize < 2) {
							return;
						}
						
						boolean isOK = false;
						// Advances cyclically, skipping this user's own number. Example with [me,
						// A, B] and index 1: next is 2 (B); the tap after wraps to 0, skips me,
						// and lands on 1 (A).
						while (!isOK) {
							if (meetingMemberIdx == maxsize - 1) {
								meetingMemberIdx = 0;
							} else {
								meetingMemberIdx++;
							}
					
							String number = meetingMembers.get(meetingMemberIdx).getNumber();
							// A null userId accepts any member.
							if (userId == null || !userId.equals(number)) {
								isOK = true;
							}
						}
						
						// 加载远端视频UI
						doHandlerMemberVideoFrameRequest(
								meetingMembers.get(meetingMemberIdx), videoLarge);
						// Re-requests the local video into the small view and raises it above the
						// large one.
						initLocalOnVideoUI(members);
						videoSmall.bringToFront();
					}
				}
			}

		});
	}

	private void closevoide(ECVideoMeetingMember member) {
		final ECMeetingManager meetingManager = ECDevice
				.getECMeetingManager();
		String no = member.getNumber();
		int last = meetingManager.cancelRequestMemberVideoInVideoMeeting(
				conferenceID, "", no,
				new ECMeetingManager.OnMemberVideoFrameChangedListener() {
					@Override
					public void onMemberVideoFrameChanged(boolean isRequest,
							ECError error, String meetingNo, String memberNo) {
						
					}
				});
		if (last == 0) {
			int maxsize = meetingMembers.size();
			if (isnow == maxsize - 1) {
				isnow = imeet;
			} else {
				isnow++;
			}
			this.doHandlerMemberVideoFrameRequest(meetingMembers.get(isnow),
					videoLarge);	
		}
	}
	
	/**
	 * Requests one member's video by number, IP and port into the given view; the callback records
	 * the result in a MultiVideoMember wrapper and writes the member number into the remoteUser
	 * label.
	 */
	private void doHandlerMemberVideoFrameRequest(
			final ECVideoMeetingMember member, SurfaceView videoView) {
		final String number = member.getNumber();
		final String ip = member.getIp();
		final int port = member.getPort();
		member.getType().ordinal();
		final MultiVideoMember mmember = new MultiVideoMember(member);
		final ECMeetingManager meetingManager = ECDevice
				.getECMeetingManager();
		
		// 请求视频帧
		meetingManager.requestMemberVideoInVideoMeeting(
				conferenceID, "", number, videoView, ip, port,
				new ECMeetingManager.OnMemberVideoFrameChangedListener() {
					@Override
					public void onMemberVideoFrameChanged(boolean isRequest,
							ECError error, String meetingNo, String memberNo) {
						// 刷新成员当前视频帧状态
						obtainVideoFrameChange(mmember, isRequest, error,
								memberNo);
						remoteUser.setText(number);
					}
				});
	}
	
	/**
	 * Codes 200 and 0 count as success and set the request flag to isRequest; any other code sets
	 * it to the opposite, so a failed request (isRequest true) leaves the flag false.
	 */
	private void obtainVideoFrameChange(MultiVideoMember multiVideoMember,
			boolean isRequest, ECError error, String account) {
		if (error.errorCode == 200
				|| error.errorCode == 0x00) {
			String result = null;
			if (isRequest) {
				result = "成员[" + account + "]视频图像请求成功";
			} else {
				result = "成员[" + account + "]视频图像取消成功";
			}

			multiVideoMember.setRequestVideoFrame(isRequest);
		} else {
			String result = null;
			if (isRequest) {
				result = "成员[" + account + "]视频图像请求失败";
			} else {
				result = "成员[" + account + "]视频图像取消失败";
			}

			// 更新成员视频帧状态
			multiVideoMember.setRequestVideoFrame(!isRequest);
		}
	}

	/**
	 * Always leaves the meeting; only the creator also deletes it, and the delete callback
	 * announces "meeting[none,none,0]" whatever its error. finish runs at once without waiting for
	 * that callback.
	 */
	public void exitOrDismissVideoConference() {
		// 退出会议
		ECDevice.getECMeetingManager().exitMeeting(
				ECMeetingType.MEETING_MULTI_VIDEO);
		
		if (isCreator) {
			// 解散会议
			ECDevice.getECMeetingManager().deleteMultiMeetingByType(
					ECMeetingType.MEETING_MULTI_VIDEO, conferenceID,
					new ECMeetingManager.OnDeleteMeetingListener() {
						@Override
						public void onMeetingDismiss(ECError error,
								String meetingNo) {
							String room = xmppRoom;
							if (xmppClient != null) {
								xmppClient.sendBytes(xmppTag, "meeting[none,none,0]", null);
							}
						}
					});
		}
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Leaves or deletes the meeting before the default back handling.
		exitOrDismissVideoConference();
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean consumed;

		// Events the detector reports as handled, such as drag moves through onScroll, return
		// early; the rest fall through to the tracking below.
		if (this.gestureScanner.onTouchEvent(me))
			return true;

		int index = me.getActionIndex();
		switch (me.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.x = (int) me.getX(index);
			startPoint.y = (int) me.getY(index);
			consumed = true;
			break;
		// A secondary finger lifting moves the start point to that finger and vibrates for 200 ms.
		case MotionEvent.ACTION_POINTER_UP:
			startPoint.x = (int) me.getX(index);
			startPoint.y = (int) me.getY(index);
			vibrator.vibrate(200);
			consumed = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endPoint.x = (int) me.getX();
			endPoint.y = (int) me.getY();
			consumed = true;
			break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false lets ACTION_DOWN fall through to onTouchEvent's own tracking.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean consumed = true;
		try {
			// Flings with more than 600 px of vertical travel are ignored. Horizontal checks come
			// first: x from 400 to 250 travels 150 > 120 and, with |velocityX| above 100, counts
			// as a left swipe even if it also moved vertically.
			if (Math.abs(e1.getY() - e2.getY()) > 600) {
				return false;
			}

			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
				doSwipeLeft(); // 从右到左
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
				doSwipeRight(); // 从左到右
			} else if (e1.getY() - e2.getY() > 60 && Math.abs(velocityY) > 100) {
				doSwipeUp(); // 从下往上拉
			} else if (e2.getY() - e1.getY() > 60 && Math.abs(velocityY) > 100) {
				doSwipeDown(); // 从上往下拉
			} else {
				consumed = false;
			}
		} catch (Exception e) {
			// Any exception is logged and the fling reported as not consumed.
			consumed = false;
			Log.e("Camera: ", e.getMessage());
		}
		return consumed;
	}

	private void doSwipeUp() {
	}

	private void doSwipeRight() {
	}

	private void doSwipeDown() {
	}

	private void doSwipeLeft() {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Reporting every scroll as handled makes onTouchEvent return true early for drag moves.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean previewing = false;

}
