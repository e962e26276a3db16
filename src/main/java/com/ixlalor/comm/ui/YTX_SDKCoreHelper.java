/*
 * Wraps the Yuntongxun ECDevice SDK in a lazily created singleton that signs in one account,
 * tracks connection state and runs multi-party voice or video meetings. init(Context, String)
 * encodes and stores the user id, then init(Context, LoginMode) starts the SDK. The SDK's init
 * callback builds login parameters from that id, registers this object for connection events, sets
 * notifications and, if the parameters validate, logs in. Connection, kick-off, logout and
 * video-cut events are reported as broadcasts through the stored Context. Meeting methods share
 * the mMeetingStatus and mJoiningStatus flags, which stop a second create or join while one is
 * active or pending, and record the meeting number and type that the video and exit calls later
 * read. Several queries run the SDK call on a new thread and block the caller on one shared
 * Monitor until the listener stores its result.
 */
package com.ixlalor.comm.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.ixlalor.viewer.Monitor;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingSwitchMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * Yuntongxin Communications SDK core class
 */
public class YTX_SDKCoreHelper implements ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener, constants {

    public static final String TAG = "SDKCoreHelper";
    public static final int WHAT_SHOW_PROGRESS = 4122;
    /**
     * The close code is the next value after the show code, so the two never clash; neither is
     * sent by this class itself.
     */
    public static final int WHAT_CLOSE_PROGRESS = WHAT_SHOW_PROGRESS + 1;
    /**
     * Sent after each connection-state change and when login parameters fail validation; its int
     * extra "error" holds the SDK error code, or -1 when validation failed.
     */
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /**
     * Sent from onLogout after the login parameters are dropped; it carries no extras.
     */
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    /**
     * Sent before ACTION_SDK_CONNECT when a failed state comes with error code 175004; the
     * "kickoffText" extra carries the server's message.
     */
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

    /**
     * Result slots written by SDK listeners on worker threads and read by the blocked caller once
     * the shared monitor is notified; each query clears its slot first, so a failed query leaves
     * null.
     */
    private List<ECMeeting> m_voicemeetinglist;
    private List<ECVideoMeetingMember> m_videomeetingmembers;
    private List<ECVoiceMeetingMember> mMembers;

    /**
     * Holds the fields of a software update notice; setSoftUpdate replaces the single static
     * instance on each call.
     */
    public static class SoftUpdate {
        public String version;
        public String desc;
        public boolean force;

        public SoftUpdate(String ver, String des, boolean fur) {
            version = ver;
            force = fur;
            desc = des;
        }
    }
    public static SoftUpdate mSoftUpdate = null;

    private Context mContext = null;
    private String mUser = null;
    private String mOriginalUser = null;
    /**
     * Starts as CONNECT_FAILED and is changed only by onConnectState and onLogout, so
     * getConnectState reports failure until the SDK first reports a state.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    /**
     * Read by initLogin; init(Context, String) replaces this default with AUTO before starting the
     * SDK.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    private static ECInitParams mInitParams;
    public static final int ERROR_CODE_INIT = -3;
    private static ECNotifyOptions mOptions;
    /**
     * Microphone mute state captured by init(Context, LoginMode) and put back by logout, so a mute
     * change made for a meeting does not outlast the session.
     */
    private static boolean origMicState = true;

    /**
     * Created on the first getInstance call; every static method works on this one object.
     */
    private static YTX_SDKCoreHelper sInstance;
    /**
     * Set when the server kicks the session off; cleared by each init(Context, LoginMode) and by
     * logout through release.
     */
    private boolean mKickOff = false;

    public static boolean isKickOff() {
        return getInstance().mKickOff;
    }

    // Meeting Handler
    private Handler handler = new Handler();
    /**
     * Both handlers are built with the Looper of the thread that first calls getInstance, so that
     * thread must have one; callbackHandler runs the video and meeting-creation callbacks there.
     */
    private Handler callbackHandler = new Handler();    // callback

    // Meeting Status
    private boolean mMeetingStatus = false;
    /**
     * mMeetingStatus is true while in a meeting and, for creation, already while the request is
     * pending; mJoiningStatus is true while an SDK create or join request has not answered. Create
     * and join methods return early while either is set.
     */
    private boolean mJoiningStatus = false;
    /**
     * "none" marks no meeting; otherwise it holds the number returned by the SDK, which the video
     * methods pass back to it.
     */
    private String mMeetingNumber = "none";
    /**
     * Set only on a successful create or join; "movie" selects the video meeting calls and any
     * other value the voice ones. exitMeeting leaves it unchanged.
     */
    private String mMeetingType = "none";

    // Video lib
    private SurfaceView mVideoBig = null;
    private SurfaceView mVideoSmall = null;
    /**
     * Last member announced by a JOIN video message, holding only its ip and port; null until one
     * arrives.
     */
    private ECVideoMeetingMember newMember = null;
    private Runnable videoActionCallback = null;

    // Thread Sync
    private int queryTimeout = 120;
    /**
     * One monitor is shared by every blocking query, and queryTimeout is the value its constructor
     * receives.
     */
    private Monitor monitor = new Monitor(queryTimeout);

    // SDKCoreHelper instance
    public static YTX_SDKCoreHelper getInstance() {
        // The first call builds the instance, whose constructor also prepares the notification
        // options.
        if (sInstance == null) {
            sInstance = new YTX_SDKCoreHelper();
        }
        return sInstance;
    }

    // Private function to avoid instantiating
    private YTX_SDKCoreHelper() {
        // Prepares the notification options so they exist before the SDK is started.
        initNotifyOptions();
    }

    // Set process handler for VoIP intent
    public synchronized void setHandler(Handler h) {
        // sendTarget reads this field, so replacing it redirects every later message.
        handler = h;
    }

    public ECVideoMeetingMember getNewMember() {
        return newMember;
    }

    public void setVideoCallback(Runnable action) {
        // The runnable is posted to callbackHandler on every JOIN video message, after newMember
        // has been replaced.
        videoActionCallback = action;
    }

    public Runnable getVideoCallback() {
        return videoActionCallback;
    }

    public SurfaceView getVideoBig() {
        return mVideoBig;
    }

    public SurfaceView getVideoSmall() {
        return mVideoSmall;
    }

    public void setVideoBig(SurfaceView sv) {
        // The surfaces are only stored here for other classes; nothing in this class draws on
        // them.
        mVideoBig = sv;
    }

    public void setVideoSmall(SurfaceView sv) {
        mVideoSmall = sv;
    }

    public boolean isMeetingOn() {
        return mMeetingStatus;
    }

    public void setMeetingOn(boolean s) {
        // Setting this flag directly also changes whether createMeeting and the join methods
        // return early.
        mMeetingStatus = s;
    }

    public void setMeetingNumber(String no) {
        mMeetingNumber = no;
    }

    public String getMeetingNumber() {
        return mMeetingNumber;
    }

    public String getMeetingType() {
        return mMeetingType;
    }

    public void setMeetingType(String type) {
        mMeetingType = type;
    }

    // Init sdk and set account ID (make it possible to re-init sdk with same account)
    public static void init(final Context context, final String userId) {
        /* convert userId before init */
        if (userId == null)
            return;

        // The id is URL-encoded and every "%" becomes "__", so "a b@c" is stored as "a+b__40c".
        // getOriginalUser returns the id as it was given here.
        String enc = URLEncoder.encode(userId);
        // initLogin later uses mUser as the SDK login id, so the encoded form must be stored
        // before init(Context, LoginMode) runs.
        getInstance().mUser = enc.replace("%", "__");  // URL safe
        getInstance().mOriginalUser = userId;

        // First call: store the context and initialize the SDK
        if (getInstance().mContext == null) {
            getInstance().mContext = context;
            init(context, ECInitParams.LoginMode.AUTO);
        }
        // Already initialized: leave the current meeting
        else {
            // The new id is stored but no new login starts here; only the current meeting is left.
            Log.e("收到数据", "来自exitMeetinggetInstance");
            getInstance().exitMeeting();
        }
    }

    // Get sdk account ID
    public static String getUser() {
        return getInstance().mUser;
    }

    // Get sdk account ID in proper format
    public static String getOriginalUser() {
        if (getInstance().mUser == null) {
            return null;
        }
        // The id given to init is returned as it was stored. Otherwise this reverses init:
        // "a+b__40c" becomes "a+b%40c" and then decodes to "a b@c". It returns null until init
        // has stored a user.
        if (getInstance().mOriginalUser != null) {
            return getInstance().mOriginalUser;
        }
        String conv = getInstance().mUser.replace("__", "%");
        return URLDecoder.decode(conv);
    }

    /**
     * Yuntongxun Communications SDK init
     *
     * @param context
     */
    public static void init(final Context context, ECInitParams.LoginMode mode) {
        // Clearing the flag first makes isKickOff report only kick-offs after this init.
        getInstance().mKickOff = false;
        Log.d(TAG, "[init] start regist..");
        // mMode and mContext must be set before the SDK callback runs, because initLogin and the
        // broadcasts read them.
        getInstance().mMode = mode;
        getInstance().mContext = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        origMicState = getInstance().origMicState = audioManager.isMicrophoneMute();
        // When the SDK is already initialized nothing more happens: no listener is registered and
        // no login is tried, so a repeated call only updates the mode, context and saved mute
        // state.
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(context, new ECDevice.InitListener() {

                @Override
                public void onInitialized() {
                    Log.i("", "初始化SDK成功");
                    // The order matters: initLogin creates mInitParams before validate reads it,
                    // and initCallbacks registers this object for connection events before login
                    // can report one.
                    initLogin();
                    initCallbacks();
                    initEvents();
                    // Invalid parameters are reported as ACTION_SDK_CONNECT with error -1 instead
                    // of a login attempt; a valid set leads to a later onConnectState call.
                    if (!mInitParams.validate()) {
                        Intent intent = new Intent(ACTION_SDK_CONNECT);
                        intent.putExtra("error", -1);
                        getInstance().mContext.sendBroadcast(intent);
                    } else {
                        ECDevice.login(mInitParams);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // Initialization failures are only logged; no broadcast is sent, so
                    // ACTION_SDK_CONNECT listeners hear nothing in this case.
                    String r = exception.getMessage();
                    Log.i("", "初始化SDK失败" + r);
                }
            });
        }
    }

    protected static void initEvents() {
        // Rewrites the option values from initNotifyOptions before passing them to the SDK.
        initNotifyOptions();
        ECDevice.setNotifyOptions(mOptions);
        // The SDK gets a PendingIntent that opens VoIPCallActivity; FLAG_ACTIVITY_NEW_TASK is
        // needed because the stored Context need not be an Activity, and FLAG_UPDATE_CURRENT with
        // request code 0 makes repeated calls update one PendingIntent instead of adding another.
        Intent mIntent = new Intent(getInstance().mContext, VoIPCallActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pe = PendingIntent.getActivity(getInstance().mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ECDevice.setPendingIntent(pe);
    }

    protected static void initCallbacks() {
        // Registers the singleton as connection listener, so onConnectState receives each state
        // the SDK reports.
        ECDevice.setOnDeviceConnectListener(getInstance());
        ECVoIPSetupManager voipSetupManager = ECDevice.getECVoIPSetupManager();
        // Ring tones are read from the app's assets; the step is skipped when the SDK returns no
        // setup manager.
        if (voipSetupManager != null) {
            voipSetupManager.setInComingRingUrl(true, "assets://phonering.mp3");
            voipSetupManager.setOutGoingRingUrl(true, "assets://phonering.mp3");
            voipSetupManager.setBusyRingTone(true, "assets://playend.mp3");
        }
        if (ECDevice.getECMeetingManager() != null)
            ;
    }

    protected static void initLogin() {
        // The params object is created once and reset on each login, until onLogout sets it to
        // null and the next call builds a new one.
        if (mInitParams == null) {
            mInitParams = ECInitParams.createParams();
        }
        mInitParams.reset();
        // Uses the encoded id stored by init(Context, String), or a fixed id when none has been
        // stored.
        mInitParams.setUserid(getInstance().mUser == null ? "3701" : getInstance().mUser);
        mInitParams.setAppKey("YOUR_APP_KEY");
        mInitParams.setToken("YOUR_APP_TOKEN");
        mInitParams.setMode(getInstance().mMode);
        mInitParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
    }

    public static void setSoftUpdate(String ver, String desc, boolean force) {
        // Each call replaces the previous notice.
        mSoftUpdate = new SoftUpdate(ver, desc, force);
    }

    private static void initNotifyOptions() {
        // Called from the constructor and again from initEvents; the object is created once and
        // its values rewritten on each call.
        if (mOptions == null) {
            mOptions = new ECNotifyOptions();
        }

        mOptions.setNewMsgNotify(true);
        mOptions.setIcon(R.drawable.logo64);
        // Silence mode is switched off, so the silence time values have no effect unless it is
        // enabled.
        mOptions.setSilenceEnable(false);
        mOptions.setSilenceTime(23, 0, 8, 0);
        mOptions.enableShake(true);
        mOptions.enableSound(true);
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect(ECError error) {
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        // A failed state with error code 175004 sets mKickOff and sends ACTION_KICK_OFF; other
        // failures go only through the general broadcast below. The error object is read on every
        // path, so the SDK must pass a non-null one.
        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
            // kick off by server
            switch (error.errorCode) {
                case 175004:
                    mKickOff = true;
                    Intent kickOff = new Intent(ACTION_KICK_OFF);
                    kickOff.putExtra("kickoffText", error.errorMsg);
                    mContext.sendBroadcast(kickOff);
                    break;
            }
        }
        // Every state, success or failure, is stored and then broadcast as ACTION_SDK_CONNECT with
        // the SDK's error code.
        getInstance().mConnect = state;
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        mContext.sendBroadcast(intent);
        postConnectNotify();
    }

    /**
     * get sdk connectstatus
     *
     * @return
     */
    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }


    @Override
    public void onLogout() {
        // Dropping the params makes the next initLogin build them anew.
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if (mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
        if (mContext != null) {
            Intent intent = new Intent(ACTION_LOGOUT);
            mContext.sendBroadcast(intent);
        }
    }

    private static void postConnectNotify() {
    }

    public static void logout(final boolean isNotice) {
        // Passing this instance as listener makes the SDK call onLogout, which resets the
        // connection state and broadcasts ACTION_LOGOUT.
        ECDevice.logout(isNotice ? ECDevice.NotifyMode.IN_NOTIFY :
                ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
        // Puts back the mute state captured at init; without a stored Context there is no
        // AudioManager to restore it through.
        if (getInstance().mContext != null) {
            AudioManager audioManager = (AudioManager) getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(origMicState);
        }
        getInstance().release();
    }

    private void release() {
        getInstance().mKickOff = false;
    }

    public static ECChatManager getECChatManager() {
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        Log.d(TAG, "ecChatManager :" + ecChatManager);
        return ecChatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return ECDevice.getECGroupManager();
    }

    public static ECDeskManager getECDeskManager() {
        return ECDevice.getECDeskManager();
    }

    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    /**
     * @return
     */
    public static ECVoIPSetupManager getVoIPSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }

    public boolean isSupportMedia() {
        return ECDevice.isSupportMedia();
    }

    public static boolean hasFullSize(String inStr) {
        // Compares the byte count in the platform default charset with the char count; on Android
        // that charset is UTF-8, so "abc" gives 3 and 3 and returns false, while one CJK character
        // gives 3 bytes against 1 char and returns true. A null string throws
        // NullPointerException.
        return inStr.getBytes().length != inStr.length();
    }

    /**
     * Video Meeting Message processor
     *
     * @param msg
     */
    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
        // Each cast relies on the SDK pairing each message type with its matching subclass.
        switch (msg.getMsgType()) {
            case JOIN: {
                // JOIN replaces newMember with the sender's ip and port and posts the video
                // callback on callbackHandler, so the callback runs on that handler's thread and
                // can read the member through getNewMember.
                ECVideoMeetingJoinMsg joinMsg = (ECVideoMeetingJoinMsg) msg;
                int port = joinMsg.getPort();
                String ip = joinMsg.getIp();
                String sender = joinMsg.getSender();
                newMember = new ECVideoMeetingMember();
                newMember.setIp(ip);
                newMember.setPort(port);
                if (videoActionCallback != null)
                    callbackHandler.post(YTX_SDKCoreHelper.getInstance().videoActionCallback);
            }
            break;

            case EXIT: {
                // EXIT through REJECT only cast the message and change no state.
                ECVideoMeetingExitMsg exitMsg = (ECVideoMeetingExitMsg) msg;
                String sender = exitMsg.getSender();
            }
            break;

            case DELETE: {
                ECVideoMeetingDeleteMsg deleteMsg = (ECVideoMeetingDeleteMsg) msg;
            }
            break;

            case REMOVE_MEMBER: {
                ECVideoMeetingRemoveMemberMsg removeMemberMsg = (ECVideoMeetingRemoveMemberMsg) msg;
            }
            break;

            case SWITCH: {
                ECVideoMeetingSwitchMsg switchMsg = (ECVideoMeetingSwitchMsg) msg;
            }
            break;

            case VIDEO_FRAME_ACTION: {
                ECVideoMeetingVideoFrameActionMsg videoFrameActionMsg = (ECVideoMeetingVideoFrameActionMsg) msg;
            }
            break;

            case REJECT: {
                ECVideoMeetingRejectMsg rejectMsg = (ECVideoMeetingRejectMsg) msg;
            }
            break;
            case CUT: {
                // CUT asks other components to leave video by broadcasting
                // com.ixlalor.video.exit.video with no receiver permission required.
                Intent intent = new Intent("com.ixlalor.video.exit.video", null);
                mContext.sendBroadcast(intent, null);
            }
            break;
            default:
                Log.e(TAG, "can't handle notice msg " + msg.getMsgType());
                break;
        }
    }

    /**
     * send handler notice
     *
     * @param what
     * @param obj
     */
    public void sendTarget(int what, Object obj) {
        // When no handler is set, polls every 80 ms for up to 3500 ms, so a handler set by
        // setHandler in that time still gets the message. The field starts non-null, so the wait
        // only happens after setHandler(null).
        long t = System.currentTimeMillis();
        while (handler == null) {
            if (System.currentTimeMillis() - t < 3500) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                }
            } else
                break;
        }
        // If the wait ran out, the message is dropped and only a warning is logged.
        if (handler == null) {
            Log.w(TAG, "[RLVoiceHelper] handler is null, activity maybe destory, wait...");
            return;
        }
        // Message.obtain takes a pooled message bound to the handler; sendToTarget queues it on
        // that handler's thread.
        Message msg = Message.obtain(handler);
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * determine whether ui is shown
     *
     * @return If the ui is displayed return true, else return false
     */
    public static boolean isUIShowing() {
        // Reports only whether ECDevice has been initialized; no view state is checked.
        return ECDevice.isInitialized();
    }

    /**
     * Create multimedia meeting(voice, video and chat) and join, with
     * error handling callback
     *
     * @param type [movie, others]
     * @param name The meeting name
     */
    public void createMeetingCB(final String type, final String name, final Runnable callback) {
        // Uses no password and turns on auto-close, auto-join and auto-delete for the new meeting.
        createMeetingCB(type, name, null, true, true, true, callback);
    }

    public void createMeeting(final String type, final String name) {
        // Same defaults as createMeetingCB, without a completion callback.
        createMeeting(type, name, null, true, true, true);
    }

    /**
     * Create multimedia meeting(voice, video and chat) and join
     *
     * @param type [movie, others]
     * @param name The meeting name
     */
    protected synchronized void createMeeting(final String type, final String name,
                                              final String password, boolean isClose, boolean isJoin, boolean isDelete) {
        Log.e("收到数据", "来自createMeeting");
        ECMeetingManager.ECCreateMeetingParams meetParams =
                new ECMeetingManager.ECCreateMeetingParams.Builder().setMeetingName(name)
                        .setMeetingPwd(password)
                        .setIsAutoClose(isClose)
                        .setIsAutoJoin(isJoin)
                        .setIsAutoDelete(isDelete)
                        .create();

        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Return if mMeetingManager is not set
        if (meetingManager == null) return;

        // Termination: already in a meeting
        if (isMeetingOn())
            return;

        // Termination: on meeting creation
        if (mJoiningStatus)
            return;

        // When Util.getBooleanOption reports the voip.enable option as false, no meeting is
        // created.
        if (!Util.getBooleanOption(YTX_SDKCoreHelper.getInstance().mContext,
                "com.ixlalor.mbook.voip.enable"))
            return;

        if (type == null)
            return;

        // mMeetingStatus is set before the SDK answers, so isMeetingOn already blocks a second
        // create or join while this one is pending; a failed result sets it back to false.
        mMeetingNumber = "none";
        // Creation flag
        mMeetingStatus = true;
        mJoiningStatus = true;

        // A type of "movie" creates a video meeting; any other non-null type, e.g. "voice",
        // creates a voice meeting.
        meetingManager.createMultiMeetingByType(meetParams,
                "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO :
                        ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                    @Override
                    public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                        // Only error code 200 counts as success. setMemberPrivilige then runs with
                        // mute 0, which leaves the microphone on, and the number and type are
                        // recorded for the video and exit calls.
                        if (error.errorCode == 200) {
                            Log.i(TAG, "Meeting created: " + name);
                            setMemberPrivilige(meetingNo, 0);
                            mMeetingNumber = meetingNo;
                            mMeetingStatus = true;
                            mMeetingType = type;    // set type for other sdk functions
                        } else {
                            // Failure shows a toast and clears the meeting state; mJoiningStatus
                            // is cleared in both outcomes so a new attempt can start.
                            Log.i(TAG, "Meeting creation failed: " + error.errorMsg);
                            Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT)
                                    .show();
                            mMeetingNumber = "none";
                            mMeetingStatus = false;
                        }
                        mJoiningStatus = false;
                    }
                });
    }

    /**
     * Create multimedia meeting(voice, video and chat) and join, with
     * error handling callback
     *
     * @param type [movie, others]
     * @param name The meeting name
     */
    protected synchronized void createMeetingCB(final String type, final String name,
                                                final String password, boolean isClose, boolean isJoin, boolean isDelete, final Runnable callback) {
        // Unlike createMeeting, the callback is posted to callbackHandler after both success and
        // failure, so it should check isMeetingOn or getMeetingNumber to learn the outcome. It is
        // not run at all when a guard below returns early.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Return if mMeetingManager is not set
        if (meetingManager == null) return;

        // Termination: already in a meeting
        if (isMeetingOn())
            return;

        // Termination: on meeting creation
        if (mJoiningStatus)
            return;

        if (!Util.getBooleanOption(YTX_SDKCoreHelper.getInstance().mContext,
                "com.ixlalor.mbook.voip.enable"))
            return;

        if (type == null)
            return;

        mMeetingNumber = "none";

        // Set flags before creation
        mJoiningStatus = true;
        mMeetingStatus = true;

        // Param set
        ECMeetingManager.ECMeetingType meetType =
                "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO :
                        ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
        ECMeetingManager.ECCreateMeetingParams meetParams =
                new ECMeetingManager.ECCreateMeetingParams.Builder().setMeetingName(name)
                        .setMeetingPwd(password)
                        .setIsAutoClose(isClose)
                        .setIsAutoJoin(isJoin)
                        .setIsAutoDelete(isDelete)
                        .create();
        mMeetingNumber = "none";

        meetingManager.createMultiMeetingByType(meetParams,
                meetType,
                new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                    @Override
                    public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                        if (error.errorCode == 200) {
                            Log.i(TAG, "Meeting created: " + name);
                            setMemberPrivilige(meetingNo, 0);
                            mMeetingNumber = meetingNo;
                            mMeetingStatus = true;
                            mMeetingType = type;    // set type for other sdk functions
                            callbackHandler.post(callback);
                            mJoiningStatus = false;
                        } else {
                            Log.i(TAG, "Meeting creation failed: " + error.errorMsg);
                            Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT)
                                    .show();
                            mMeetingNumber = "none";
                            mMeetingStatus = false;
                            callbackHandler.post(callback);
                            mJoiningStatus = false;
                        }
                    }
                });
    }

    /**
     * Join a meeting by name
     *
     * @param name The meeting name
     */
    public synchronized void joinMeetingByName(final String type, final String name) {
        Log.e("收到数据", "来自joinMeetingByName");
        // Both type and name must be non-null, otherwise nothing happens.
        if (type != null && name != null) {
            // termination: in meeting
            if (isMeetingOn())
                return;

            // termination: joining meeting
            if (mJoiningStatus)
                return;

            ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
            // Return if mMeetingManager is not set
            if (meetingManager == null) return;

            if (!Util.getBooleanOption(YTX_SDKCoreHelper.getInstance().mContext,
                    "com.ixlalor.mbook.voip.enable"))
                return;

            // list one time
            ECMeetingManager.ECMeetingType type2 =
                    "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO :
                            ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;

            // Lists meetings of the chosen type and joins the first whose name equals the given
            // name through joinMeetingByNo with mute 0; no match or a failed list leaves the state
            // unchanged.
            meetingManager.listAllMultiMeetingsByType("", type2, new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                @Override
                public void onListAllMeetings(ECError error, List<ECMeeting> meetingList) {
                    if (error.errorCode == 200 && meetingList != null) {
                        Log.d(TAG, "get list successfully");
                        for (ECMeeting m : meetingList) {
                            if (name.equals(m.getMeetingName())) {
                                // joinMeetingByNo repeats the guards, so a meeting started
                                // meanwhile makes this join return without effect.
                                joinMeetingByNo(type, m.getMeetingNo(), 0);
                                return;
                            }
                        }
                    } else {
                        Log.d(TAG, "get meeting list failed");
                    }
                }
            });
        }
    }

    /**
     * Join a meeting by meeting ID, and more info may be required
     * including password and mute option.
     *
     * @param meetingNo
     * @return
     */
    public synchronized boolean joinMeetingByNoEx(final String type, final String meetingNo,
                                                  final int mute) {
        // missing param
        if (meetingNo == null)
            return false;

        // Blocking form of joinMeetingByNo that joins without a password and returns the join
        // result to the caller.
        String tmpPassword = null;
        final String password = tmpPassword;
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Return if mMeetingManager is not set
        if (meetingManager == null) return false;

        if (type == null)
            return false;

        // Termination: on meeting joining
        if (mJoiningStatus)
            return false;

        // Termination: already in a meeting
        if (isMeetingOn())
            return false;

        // mMeetingStatus is cleared before the request, so the returned value is true only when
        // the listener sets it after error code 200; any other code leaves it false.
        mJoiningStatus = true;
        mMeetingStatus = false;

        final ECMeetingManager.ECMeetingType meetingType =
                "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO :
                        ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
        final ECMeetingManager mm = meetingManager;
        // The SDK call runs on a new thread while this thread blocks in monitor.doWait, and the
        // listener calls doNotify after updating the state. The method is synchronized, so the
        // instance lock stays held during the wait and other synchronized calls on this object
        // wait too.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doJoinMeetingByNoEx();
            }

            private void doJoinMeetingByNoEx() {
                mm.joinMeetingByType(meetingNo, password, meetingType, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                    @Override
                    public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                        if (error.errorCode == 200) {
                            Log.i(TAG, "Join meeting successfully");
                            // Passes the caller's mute value: 1 mutes the microphone, any other
                            // value unmutes it.
                            setMemberPrivilige(meetingNo, mute);
                            mMeetingNumber = meetingNo;
                            mMeetingStatus = true;
                            mMeetingType = type;
                        } else {
                            Log.i(TAG, "Join meeting failed");
                            Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
                            mMeetingNumber = "none";
                            mMeetingStatus = false;
                        }
                        mJoiningStatus = false;
                        monitor.doNotify();
                    }
                });
            }
        });
        t.start();
        monitor.doWait();
        return mMeetingStatus;
    }

    /**
     * Join a meeting by meeting ID
     *
     * @param meetingNo
     */
    public synchronized void joinMeetingByNo(final String type, final String meetingNo, final int mute) {
        // missing param
        if (meetingNo == null)
            return;

        // Returns at once; the listener records the outcome later, so callers read isMeetingOn
        // afterwards to see whether the join worked.
        String tmpPassword = null;
        final String password = tmpPassword;
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Return if mMeetingManager is not set
        if (meetingManager == null) return;

        if (type == null)
            return;

        // Termination: on meeting joining
        if (mJoiningStatus)
            return;

        // Termination: already in a meeting
        if (isMeetingOn())
            return;

        // set flag before join
        mJoiningStatus = true;

        // Unlike createMeeting, mMeetingStatus stays false until the join succeeds, so only
        // mJoiningStatus blocks other attempts meanwhile.
        final ECMeetingManager.ECMeetingType meetingType =
                "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO :
                        ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
        meetingManager.joinMeetingByType(meetingNo, password, meetingType, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                if (error.errorCode == 200) {
                    Log.i(TAG, "Join meeting successfully");
                    setMemberPrivilige(meetingNo, mute);
                    mMeetingNumber = meetingNo;
                    mMeetingStatus = true;
                    mMeetingType = type;
                } else {
                    Log.i(TAG, "Join meeting failed");
                    Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
                    mMeetingNumber = "none";
                    mMeetingStatus = false;
                }
                mJoiningStatus = false;
            }
        });
    }

    public void exitMeeting() {
        Log.e("收到数据", "来自exitMeeting我我我");
        // The local state is cleared even when the SDK has no meeting manager, so isMeetingOn
        // becomes false either way.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        mMeetingStatus = false;
        mMeetingNumber = "none";
        if (meetingManager != null) {
            // The type from the last successful create or join selects which meeting kind to
            // leave; the initial "none" selects voice.
            final String type2 = mMeetingType;
            meetingManager.exitMeeting("movie".equals(type2)
                    ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
        }
    }

    /**
     * List all meetings in the account
     */
    public void listMeetings(final String type) {
        // Only logs the outcome; the returned list is not kept.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager != null) {
            ECMeetingManager.ECMeetingType mtype =
                    "movie".equals(type) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
            meetingManager.listAllMultiMeetingsByType("", mtype, new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                @Override
                public void onListAllMeetings(ECError error, List<ECMeeting> meetingList) {
                    if (error.errorCode == 200) {
                        Log.d(TAG, "get list successfully");
                    } else {
                        Log.d(TAG, "get list successfully");
                    }
                }
            });
        }
    }

    public void publishMeetingVideo() {
        // Acts only while in a meeting whose recorded type is "movie"; errors are only logged and
        // the outcome is not stored.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (isMeetingOn() && "movie".equals(getInstance().mMeetingType)) {
            meetingManager.publishSelfVideoFrameInVideoMeeting(YTX_SDKCoreHelper.getInstance().mMeetingNumber, new ECMeetingManager.OnSelfVideoFrameChangedListener() {
                @Override
                public void onSelfVideoFrameChanged(boolean isPublish, ECError error) {
                    if (error.errorCode != 200) {
                        Log.e(TAG, "publish sel video error["
                                + error.errorCode + " ]");
                    }
                }
            });
        }
    }

    public void cancelPublishMeetingVideo() {
        // Same guard as publishMeetingVideo, withdrawing this device's own video.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (isMeetingOn() && "movie".equals(getInstance().mMeetingType)) {
            meetingManager.cancelPublishSelfVideoFrameInVideoMeeting(YTX_SDKCoreHelper.getInstance().mMeetingNumber, new ECMeetingManager.OnSelfVideoFrameChangedListener() {
                @Override
                public void onSelfVideoFrameChanged(boolean isPublish, ECError error) {
                    if (error.errorCode != 200) {
                        Log.e("ECSDK_Demo", "cancel publish sel video error["
                                + error.errorCode + " ]");
                    }
                }
            });
        }

    }

    public void requestMeetingVideo(String sourceAccount, View displayview, String ip, int port) {
        // Asks the SDK to render the given member's video into displayview, passing an empty
        // password and the ip and port, such as those of getNewMember.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (isMeetingOn() && "movie".equals(getInstance().mMeetingType)) {
            meetingManager.requestMemberVideoInVideoMeeting(YTX_SDKCoreHelper.getInstance().mMeetingNumber, "", sourceAccount, displayview, ip, port, new ECMeetingManager.OnMemberVideoFrameChangedListener() {
                @Override
                public void onMemberVideoFrameChanged(boolean isRequest, ECError error, String meetingNo, String number) {
                    if (error.errorCode != 200) {
                        Log.e("ECSDK_Demo", "request member video error["
                                + error.errorCode + " ]");
                    }
                }
            });
        }
    }

    public void cancelMeetingVideo(String sourceAccount) {
        // Stops a video stream started by requestMeetingVideo for the same account; same "movie"
        // guard.
        ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (isMeetingOn() && "movie".equals(getInstance().mMeetingType)) {
            meetingManager.cancelRequestMemberVideoInVideoMeeting(YTX_SDKCoreHelper.getInstance().mMeetingNumber, "", sourceAccount, new ECMeetingManager.OnMemberVideoFrameChangedListener() {
                @Override
                public void onMemberVideoFrameChanged(boolean isRequest, ECError error, String meetingNo, String number) {
                    if (error.errorCode != 200) {
                        Log.e(TAG, "request member video error["
                                + error.errorCode + " ]");
                    }
                }
            });
        }
    }

    private ECVideoMeetingMember getVideoMeetingMember(String account) {
        // Returns null unless in a video meeting; otherwise blocks while a worker thread queries
        // the members, then returns the one whose number equals account, or null on failure or no
        // match.
        if (!isMeetingOn() || !"movie".equals(getInstance().mMeetingType))
            return null;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doVideoMeetingMemberList();
            }

            private void doVideoMeetingMemberList() {
                ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
                // Clearing the slot first means a failed or absent answer is read as null.
                m_videomeetingmembers = null;
                meetingManager.queryMeetingMembersByType(YTX_SDKCoreHelper.getInstance().mMeetingNumber,
                        ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
                        new ECMeetingManager.OnQueryMeetingMembersListener<ECVideoMeetingMember>() {
                            @Override
                            public void onQueryMeetingMembers(ECError error, List<ECVideoMeetingMember> members) {
                                if (200 == error.errorCode) {
                                    m_videomeetingmembers = members;
                                } else {
                                    m_videomeetingmembers = null;
                                    Log.e(TAG, "query meeting member error["
                                            + error.errorCode + " ]");
                                }
                                monitor.doNotify();
                            }
                        });
            }
        });
        t.start();

        monitor.doWait();

        if (m_videomeetingmembers == null)
            return null;

        for (ECVideoMeetingMember m : m_videomeetingmembers) {
            if (account.equals(m.getNumber()))
                return m;
        }
        return null;
    }

    // Query all groups and do string match
    private String getMeetingID(final String name) {
        // Queries voice meetings only and returns the number of the first meeting named name, or
        // null when the list fails or has no match; e.g. meetings "a" and "b" with name "b" give
        // b's number.
        String nr = null;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                doMeetingList();
            }

            private void doMeetingList() {
                m_voicemeetinglist = null;
                ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
                // list one time
                if (meetingManager != null) {
                    ECMeetingManager.ECMeetingType type2 = ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
                    meetingManager.
                            listAllMultiMeetingsByType("", type2, new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                                @Override
                                public void onListAllMeetings(ECError error, List<ECMeeting> meetingList) {
                                    if (error.errorCode == 200) {
                                        Log.d(TAG, "get list successfully");
                                        m_voicemeetinglist = meetingList;
                                    } else {
                                        Log.d(TAG, "get list failed");
                                        m_voicemeetinglist = null;
                                    }
                                    monitor.doNotify();
                                }
                            });
                }
            }
        });

        t.start();
        // wait
        monitor.doWait();

        if (m_voicemeetinglist == null)
            return nr;
        //loop if name is same, return nr
        for (ECMeeting m : m_voicemeetinglist) {
            if (name.equals(m.getMeetingName())) {
                nr = m.getMeetingNo();
                break;
            }
        }
        return nr;
    }

    public List<ECVoiceMeetingMember> getMeetingMembers(final String meetingNo) {
        // Returns null at once, without starting a thread, when the SDK has no meeting manager.
        if (ECDevice.getECMeetingManager() == null) {
            mMembers = null;
            return null;
        }
        // The member query runs on a new thread while the caller blocks on the shared monitor; the
        // SDK's list is returned as is, or null when the code is not 200. It always asks for voice
        // meeting members.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doMemberList();
            }

            private void doMemberList() {
                mMembers = null;
                ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
                // list one time
                if (meetingManager != null) {
                    ECMeetingManager.ECMeetingType type2 = ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
                    meetingManager.
                            queryMeetingMembersByType(meetingNo, type2, new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                                @Override
                                public void onQueryMeetingMembers(ECError error, List<ECVoiceMeetingMember> members) {
                                    if (error.errorCode == 200) {
                                        mMembers = members;
                                    } else {
                                        mMembers = null;
                                    }
                                    monitor.doNotify();
                                }
                            });
                }
            }
        });
        t.start();
        monitor.doWait();
        return mMembers;
    }

    /**
     * Sends speak and listen settings for a newly built ECVoipAccount with no fields set, always
     * with the voice meeting type, then sets the local audio route.
     */
    protected void setMemberPrivilige(String meetingNum, int mute) {
        ECMeetingManager.ECSpeakListenType lType = ECMeetingManager.ECSpeakListenType.MUTE_OFF;
        ECMeetingManager manager = ECDevice.getECMeetingManager();
        if (manager != null) {
            ECVoipAccount voipAccount = new ECVoipAccount();

            ECMeetingManager.ECMeetingType meetingType = ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;

            // Mute listen
            lType = Util.getBooleanOption(mContext, "com.ixlalor.mbook.voip.mute", false) ? ECMeetingManager.ECSpeakListenType.MUTE_ON : ECMeetingManager.ECSpeakListenType.MUTE_OFF;
            // The voip.mute option chooses MUTE_ON or MUTE_OFF, defaulting to MUTE_OFF; the result
            // is only logged.
            manager.setMemberSpeakListen(voipAccount, lType, meetingNum, meetingType, new ECMeetingManager.OnSetMemberSpeakListenListener() {
                @Override
                public void onSetMemberSpeakListenResult(ECError error, String meetingNum) {
                    if (error.errorCode == 200) {
                        Log.d(TAG, "VOIP mute setting ok");
                    } else {
                        Log.d(TAG, "VOIP mute setting failed");
                    }
                }
            });

            // Mute microphone
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // MODE_IN_CALL switches the device to call audio; logout restores only the microphone
            // mute state, not this mode.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // Only mute value 1 mutes the microphone; 0 or any other value unmutes it.
            if (mute == 1)
                audioManager.setMicrophoneMute(true);
            else
                audioManager.setMicrophoneMute(false);

            // The speakerphone is on unless the "com.ixlalor.mbook.voip.speaker" option is set to
            // false.
            if (Util.getBooleanOption(mContext, "com.ixlalor.mbook.voip.speaker", true))
                audioManager.setSpeakerphoneOn(true);
            else
                audioManager.setSpeakerphoneOn(false);

            // Turn listening on
            lType = ECMeetingManager.ECSpeakListenType.LISTEN_ON;
            // LISTEN_ON is sent as a second request right after the mute setting; neither request
            // is awaited, and their results are only logged.
            manager.setMemberSpeakListen(voipAccount, lType, meetingNum, meetingType, new ECMeetingManager.OnSetMemberSpeakListenListener() {
                @Override
                public void onSetMemberSpeakListenResult(ECError error, String meetingNum) {
                    if (error.errorCode == 200) {
                        Log.d(TAG, "VOIP listen setting ok");
                    } else {
                        Log.d(TAG, "VOIP listen setting failed");
                    }
                }
            });
        }
    }
}
