/*
 * Wraps the ECDevice SDK in one shared helper. It initializes and logs in a user, turns
 * connection, kick-off and logout events into app broadcasts, and manages one multi-party voice or
 * video meeting at a time. Entry starts at init(Context, String), which runs the SDK's
 * asynchronous initial(); once that succeeds, onInitialized builds the login parameters, registers
 * listeners and notification settings, then calls login, whose outcome reaches onConnectState. The
 * meeting methods share mMeetingStatus, mJoiningStatus, mMeetingNumber and mMeetingType. Each
 * create or join sets these flags before its SDK request and settles them in the SDK listener. The
 * blocking queries start a worker thread, then wait on the shared monitor until the listener calls
 * doNotify.
 */
package com.ixlalor.ytxvideo;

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
 * The instance acts as both the SDK's connection listener, registered in initCallbacks, and its
 * logout listener, passed to ECDevice.logout in logout(boolean).
 */
public class YTX_SDKCoreHelper implements ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {

    public static final String TAG = "SDKCoreHelper";

    public static final int ERROR_CODE_INIT = -3;
    
    /**
     * Sent from onLogout with no extras, and only when a context has been stored.
     */
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    
    /**
     * Carries an "error" int extra. It is -1 when the login parameters fail validation; otherwise
     * it is the ECError code from onConnectState.
     */
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT" ;
	
	/**
	 * Sent before the ACTION_SDK_CONNECT broadcast when a failed connection reports code 175004,
	 * with the SDK's error text in "kickoffText".
	 */
	public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF" ;
	
	public static final int WHAT_SHOW_PROGRESS = 4122;
	
	public static final int WHAT_CLOSE_PROGRESS = 4123;

	/**
	 * Holds the details of an available app update. Note that the constructor takes the
	 * description before the force flag, which is the same order setSoftUpdate uses.
	 */
	public static class SoftUpdate {
		public String version;
		public boolean force;
		public String desc;

		public SoftUpdate(String v, String d, boolean f) {
			this.version = v;
			this.force = f;
			this.desc = d;
		}
	} // end class

	/**
	 * Static and replaced on each setSoftUpdate call; it stays null until the first call.
	 */
	public static SoftUpdate mSoftUpdate;

    //注意：请初始化的时候传入自己给的appKay
    private static ECInitParams mInitParams;

    /**
     * 用户手机通知栏通知属性设置
     */
    private static ECNotifyOptions mOptions;
    
    /**
     * ECSDK 全局上下文
     */
    private Context mContext = null;
    
    /**
     * 当前用户账户
     */
    private String mUser = null;
    
    /**
     * 当前连接状态
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    
    /**
     * 登录模式
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    
    /**
     * Set to true by onConnectState on the kick-off error code. It is cleared again by
     * init(Context, LoginMode) and by release().
     */
    private boolean mKickOff = false;
    
    /**
     * Target of sendTarget and replaceable through setHandler. A null value makes sendTarget poll
     * before giving up.
     */
    private Handler handler = new Handler();
    
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates it.
     * Here that thread is whichever one first calls getInstance(), so that thread must have a
     * Looper. Every posted callback then runs there.
     */
    private Handler callbackHandler = new Handler();
    
    /**
     * True while in a meeting, and also while a create request is pending, because both create
     * methods set it before the SDK answers.
     */
    private boolean mMeetingStatus = false;
    
    /**
     * Guards against overlapping requests. Each create or join sets it before calling the SDK, and
     * the listener clears it, so a second request is refused while one is still in flight.
     */
    private boolean mJoiningStatus = false;
    
    /**
     * "none" means no meeting number is known. The create and join listeners replace it with the
     * SDK's number on success.
     */
    private String mMeetingNumber = "none";
    
    /**
     * "movie" selects the video meeting type everywhere. exitMeeting also recognises "voip" for
     * voice; create and join map any other non-null value to voice.
     */
    private String mMeetingType = "none";
    
    private SurfaceView mVideoBig = null;
    
    private SurfaceView mVideoSmall = null;
    
    /**
     * Built from the most recent JOIN message; it holds only the sender's IP and port.
     */
    private ECVideoMeetingMember newMember = null;
    
    /**
     * Filled by the getMeetingMembers listener and read by the caller after the monitor wait; it
     * is reset to null before each query.
     */
    private List<ECVoiceMeetingMember> mMembers;
    
    /**
     * Written by the video member query listener inside getVideoMeetingMember and searched after
     * the wait.
     */
    private List<ECVideoMeetingMember> m_videomeetingmembers;
    
    /**
     * Written by the meeting list listener inside getMeetingID and searched after the wait.
     */
    private List<ECMeeting> m_voicemeetinglist;
    
    /**
     * Posted on callbackHandler each time a JOIN message arrives, provided it is not null.
     */
    private Runnable videoActionCallback = null;
    
    /**
     * Passed to the Monitor constructor for the shared monitor below.
     */
    private int queryTimeout = 120;
    /**
     * Records the microphone mute state seen in init(Context, LoginMode), so that logout can put
     * it back after setMemberPrivilige has changed it.
     */
    private static boolean origMicState = true;
    
    /**
     * One monitor is shared by joinMeetingByNoEx, getVideoMeetingMember, getMeetingID and
     * getMeetingMembers. Each of them blocks in doWait until its listener calls doNotify.
     */
    private Monitor monitor = new Monitor(queryTimeout);

    /**
     * 单例
     */
    private static YTX_SDKCoreHelper sInstance;

    private YTX_SDKCoreHelper() {
        // Creates the notification options once, so that initEvents can later hand them to the
        // SDK.
        initNotifyOptions();
    }

    public static YTX_SDKCoreHelper getInstance() {
        // The instance is created on the first call and returned unchanged by every later call.
        if(sInstance == null) {
            sInstance = new YTX_SDKCoreHelper();
        }
        return sInstance;
    }
    
    /**
     * Callers may pass null while no receiver exists; sendTarget then waits up to about 3.5
     * seconds for a replacement.
     */
    public synchronized void setHandler(Handler handler) {
    	this.handler = handler;
    }
    
    public static boolean isKickOff() {
    	// Reports whether the last connection failure was the kick-off error; it stays true until
    	// the next init or logout.
    	return getInstance().mKickOff;
    }
    
    /**
     * Returns the member built by the latest JOIN message, or null if none has arrived yet.
     */
    public ECVideoMeetingMember getNewMember() {
    	return newMember;
    }
    
    /**
     * The runnable runs on callbackHandler's thread after each JOIN message. There it can read
     * getNewMember() to pick up the joiner's IP and port.
     */
    public void setVideoCallback(Runnable r) {
    	videoActionCallback = r;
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
    	mVideoBig = sv;
    }
    
    public void setVideoSmall(SurfaceView sv) {
    	mVideoSmall = sv;
    }
    
    /**
     * Also true while a create request is still pending, because the create methods set the flag
     * before the SDK replies.
     */
    public boolean isMeetingOn() {
    	return mMeetingStatus;
    }
    
    public void setMeetingOn(boolean s) {
    	mMeetingStatus = s;
    }

    public void setMeetingNumber(String n) {
        mMeetingNumber = n;
    }
    
    public String getMeetingNumber() {
        return mMeetingNumber;
    }

    public String getMeetingType() {
        return mMeetingType;
    }
    
    public void setMeetingType(String n) {
        mMeetingType = n;
    }

    /**
     * 
     * 初始化SDK
     * @param ctx
     * @param user
     */
    public static void init(Context ctx, String user) {
        // A null user is ignored completely. Otherwise the name is URL-encoded and each "%"
        // becomes "__". For example, "a b@c" encodes to "a+b%40c" and is stored as "a+b__40c".
        // getOriginalUser undoes both steps.
        if(user != null) {
        	user = URLEncoder.encode(user);
        	user = user.replace("%", "__");
            getInstance().mUser = user ;
            // Only the first call stores the context and starts SDK initialization in AUTO mode.
            // Later calls record the new user and leave the current meeting, but they do not log
            // in again.
            if (getInstance().mContext == null) {
                getInstance().mContext = ctx ;
                // 开始初始化SDK 
                com.ixlalor.ytxvideo.YTX_SDKCoreHelper.init(ctx, ECInitParams.LoginMode.AUTO);
            }
            else {
        		getInstance().exitMeeting();
            }
        }
       
    }
    
    /**
     * 获取当前用户
     * @return
     */
    public static String getUser() {
        return getInstance().mUser;
    }
    
    /**
     * 获取当前用户
     * @return
     */
    public static String getOriginalUser() {
        // Reverses init's encoding. "a+b__40c" becomes "a+b%40c", which URL-decodes to "a b@c". It
        // returns null when no user has been set.
        String tmp = getInstance().mUser;
        if(tmp == null) return null;
        tmp = tmp.replace("__", "%");
        return URLDecoder.decode(tmp);
    }
    
    /**
     * 初始化方法(注意此处的自动登陆只是说,将账号信息都配置好了,如果需要使用自动登陆,你可以自己的应用层面进行实现)
     * 
     * @param mode
     *          自动还是手动登陆模式
     */
    public static void init(Context ctx, ECInitParams.LoginMode mode) {
        // Clears the kick-off flag and records the mode and context before anything else. If the
        // SDK is already initialized, nothing further happens here, so no new login is started.
        getInstance().mKickOff = false;
        Log.d(TAG, "[init] start regist..");
        getInstance().mMode = mode;
        getInstance().mContext = ctx;
        AudioManager audioManager = ((AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE));
        // Saves the device's current microphone mute state so that logout(boolean) can restore it.
        origMicState = audioManager.isMicrophoneMute();
        // 判断SDK是否已经初始化成功
        if(!ECDevice.isInitialized()) {
            // SDK没有初始化成功，开始初始化SDK
            ECDevice.initial(ctx, new ECDevice.InitListener() {
				
				@Override
				public void onInitialized() {
	                Log.i("", "初始化SDK成功");

					// The order matters. initLogin must fill mInitParams before validate() reads
					// it, and initCallbacks must register the connection listener before login so
					// that the login result reaches onConnectState.
					initLogin();
					initCallbacks();
                    initEvents();
                    // 判断参数是否合法
                    if(!mInitParams.validate()) {
                        // 参数错误,请根据提示检查参数.
                    	Intent intent = new Intent(com.ixlalor.ytxvideo.YTX_SDKCoreHelper.ACTION_SDK_CONNECT);
                    	// An invalid parameter set is reported as error -1 on the connect
                    	// broadcast, and login is skipped.
                    	intent.putExtra("error", -1);
                    	getInstance().mContext.sendBroadcast(intent);
                        return;
                    }
                    // login only starts the connection; its success or failure arrives later
                    // through onConnectState.
                    ECDevice.login(mInitParams);
				}
				
				@Override
				public void onError(Exception exception) {
					// A failed initialization is only logged. mContext stays set, so a later
					// init(Context, String) takes the exitMeeting branch instead of retrying.
					String message = exception.getMessage();
	                Log.i("", "初始化SDK失败" + message);
				}
			});
        }
    }

    /**
     * 初始化附加组件
     */
    protected static void initEvents() {
        
        // Re-applies the shared notification options, then registers a PendingIntent that opens
        // VoIPCallActivity when a notification is tapped. FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from a non-activity context. FLAG_UPDATE_CURRENT updates any existing
        // matching PendingIntent instead of creating a new one.
        initNotifyOptions();
        // 设置手机状态栏通知提示属性
        ECDevice.setNotifyOptions(mOptions);
        // 如果要使得点击推送消息后打开你写的一个activity
        // 你需要构造一个intent,如下即可
        Intent intent = new Intent(getInstance().mContext, com.ixlalor.ytxvideo.VoIPCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(getInstance().mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ECDevice.setPendingIntent(pi);
    }

    /**
     * 设置各种接口回调监听
     */
    protected static void initCallbacks() {
        // Registers this instance for connection state events. It then sets the incoming, outgoing
        // and busy ring tones from the app's assets if the VoIP setup manager is available.
        ECDevice.setOnDeviceConnectListener(getInstance());
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if(setupManager != null) {
            setupManager.setInComingRingUrl(true, "assets://phonering.mp3");
            setupManager.setOutGoingRingUrl(true, "assets://phonering.mp3");
            setupManager.setBusyRingTone(true, "assets://playend.mp3");
        }
        if(ECDevice.getECMeetingManager() != null) {
        }
    }

    /**
     * 注册信息配置
     */
    protected static void initLogin(){
        // The parameter object is created once and reset on every call, so values from an earlier
        // login do not carry over. If no user has been set, the fixed id "3701" is used.
        if(mInitParams == null) {
            // 创建注册参数实例
            mInitParams = ECInitParams.createParams();
        }
        // 初始化参数
        mInitParams.reset();
        String userId = getInstance().mUser;
        if (userId == null) {
        	userId = "3701";
        }
        mInitParams.setUserid(userId);
        mInitParams.setAppKey("YOUR_APP_KEY");
        mInitParams.setToken("YOUR_APP_TOKEN");
        // 设置登陆验证模式(是否验证密码)
        mInitParams.setMode(getInstance().mMode);
        mInitParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
    }
	
	public static void setSoftUpdate(String version, String desc, boolean mustup) {
		// Each call replaces the previous update record.
		mSoftUpdate = new SoftUpdate(version, desc, mustup);
	}

    /**
     *
     * 设置手机状态栏通知属性
     */
    private static void initNotifyOptions() {
        // The options object is created once and reconfigured on every call. A quiet period from
        // 23:00 to 08:00 is stored, but it has no effect while silence is disabled on the line
        // above it.
        if(mOptions == null) {
            mOptions =  new ECNotifyOptions();
        }
        // 设置新消息来-状态栏提示
        mOptions.setNewMsgNotify(true);//新消息是否通知
        mOptions.setIcon(R.drawable.logo64);//新消息状态栏通知图标
        mOptions.setSilenceEnable(false);//是否开启免打扰
        mOptions.setSilenceTime(23, 0, 8, 0);//免打扰时间
        mOptions.enableShake(true);//新消息是否震动提示(如果有新消息到来时,手机震动提示)
        mOptions.enableSound(true);//新消息是否响铃提示(如果有新消息到来时,手机发出提示声音)
    }


    /**
     * Connection changes are handled in onConnectState; this callback does nothing.
     */
    @Override
    public void onConnect() {
        // SDK 已经链接服务器
    }

    /**
     * SDK状态通知方法
     * @param error
     */
    @Override
    public void onDisconnect(ECError error) {
    }

    /**
     * A failure with code 175004 first sets mKickOff and sends ACTION_KICK_OFF. Every state,
     * including that one, is then stored and reported on ACTION_SDK_CONNECT with the error code,
     * so a kicked-off session produces two broadcasts in that order.
     */
    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
        	int errCode = error.errorCode;
        	// kicked off by another login
        	if (errCode == 175004) {
        		mKickOff = true;
        		Intent intent = new Intent(ACTION_KICK_OFF);
        		intent.putExtra("kickoffText", error.errorMsg);
        		mContext.sendBroadcast(intent);
        	}
        }
        // getConnectState() reads this stored value; it starts as CONNECT_FAILED.
        getInstance().mConnect = state;
        Intent intent = new Intent(com.ixlalor.ytxvideo.YTX_SDKCoreHelper.ACTION_SDK_CONNECT);
        intent.putExtra("error", error.errorCode);
        mContext.sendBroadcast(intent);
        postConnectNotify();
    }

    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }
    
    /**
     * Runs when the SDK finishes the logout started by logout(boolean). It marks the connection as
     * failed, clears the parameter map, and drops mInitParams so that the next initLogin creates a
     * fresh object. It then sends ACTION_LOGOUT if a context is available.
     */
    @Override
    public void onLogout() {
        // SDK已经登出;
    	getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if(mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
        if (mContext != null) {
        	Intent intent = new Intent(com.ixlalor.ytxvideo.YTX_SDKCoreHelper.ACTION_LOGOUT);
        	mContext.sendBroadcast(intent);
        }
    }

    private static void postConnectNotify() {
    }
    
    public static void logout(boolean unInitSDK) {
        // Passing true selects IN_NOTIFY and false selects NOT_NOTIFY. The instance is passed as
        // the logout listener, so onLogout runs when the SDK completes.
        ECDevice.logout(unInitSDK ? ECDevice.NotifyMode.IN_NOTIFY : ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
        
        if (getInstance().mContext != null) {
        	AudioManager audioManager = (AudioManager)getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
        	// Restores the mute state recorded at init, undoing any change setMemberPrivilige made
        	// during meetings.
        	audioManager.setMicrophoneMute(origMicState);
        }
            
        getInstance().release();
    }

    private void release() {
        // Only the kick-off flag is reset; the meeting flags and stored user stay as they are.
        getInstance().mKickOff = false;
    }

    /**
     * 获取聊天管理句柄
     *
     * @return
     */
    public static ECChatManager getECChatManager() {
        // Logs the handle before returning it; the other manager getters below pass the SDK handle
        // straight through.
        ECChatManager cm = ECDevice.getECChatManager();
        
        Log.d(TAG, "ecChatManager :" + cm);
        return cm;
    }

    /**
     * 获取群组管理句柄
     *
     * @return
     */
    public static ECGroupManager getECGroupManager() {
        return ECDevice.getECGroupManager();
    }
    /**
     * 获取办公助手管理句柄
     *
     * @return
     */
    public static ECDeskManager getECDeskManager() {
        return ECDevice.getECDeskManager();
    }
    
    /**
     * 获取 VoIPCallManager 句柄
     *
     * @return
     */
    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }
    
    /**
     * 获取VoIP Setup句柄
     *
     * @return
     */
    public static ECVoIPSetupManager getVoIPSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }
    
    /**
     * 判断当前版本是否支持多媒体功能函数
     */
    public boolean isSupportMedia() {
        // 判断当前版本是否支持多媒体功能函数使用
        return ECDevice.isSupportMedia();
    }

    /**
     * 判断字符串是否含有全角字符.
     */
    public static boolean hasFullSize(String str) {
        // Compares the byte length in the platform default charset with the char count. On Android
        // that charset is UTF-8, so "ab" gives 2 == 2, which is false, while "中" gives 3 bytes
        // against 1 char, which is true. Any character that encodes to more than one byte makes
        // the result true.
        return str.getBytes().length != str.length();
    }

    /**
     * 会议异步消息接收
     * @param msg
     */
    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
    	// Only JOIN and CUT lead to any action. The other known types are cast and then left
    	// alone, and unknown types are logged as errors.
    	switch (msg.getMsgType()) {
    	case JOIN:
    		ECVideoMeetingJoinMsg join_msg = (ECVideoMeetingJoinMsg)msg;
    		int p = join_msg.getPort();
    		String ip = join_msg.getIp();
    		String numb = join_msg.getSender();
    				
    		// A fresh member replaces the previous one each time, carrying only the sender's IP
    		// and port.
    		newMember = new ECVideoMeetingMember();
    		newMember.setIp(ip);
    		newMember.setPort(p);
    		
       		// Posting through callbackHandler moves the callback off the SDK's callback thread and
       		// onto the thread that owns that handler.
       		if (videoActionCallback != null)
    			callbackHandler.post(getInstance().videoActionCallback);
    		break;
    	case EXIT:
    		ECVideoMeetingExitMsg exit_msg = (ECVideoMeetingExitMsg)msg;
    		String e_numb = exit_msg.getSender();
    		break;
    	case DELETE:
    		ECVideoMeetingDeleteMsg delete_msg = (ECVideoMeetingDeleteMsg)msg;
    		break;
    	case REMOVE_MEMBER:
    		ECVideoMeetingRemoveMemberMsg remove_member_msg = (ECVideoMeetingRemoveMemberMsg)msg;
    		break;
    	case SWITCH:
    		ECVideoMeetingSwitchMsg switch_msg = (ECVideoMeetingSwitchMsg)msg;
    		break;
    	case VIDEO_FRAME_ACTION:
    		ECVideoMeetingVideoFrameActionMsg frame_action_msg = (ECVideoMeetingVideoFrameActionMsg)msg;
    		break;
    	case REJECT:
    		ECVideoMeetingRejectMsg reject_msg = (ECVideoMeetingRejectMsg)msg;
    		break;
    	case CUT:
    	    // remote cut action, broadcast the video exit
            Intent intentA = new Intent("com.ixlalor.video.exit.video", null);
            // Broadcasts the video exit action without any receiver permission, so the video
            // screen can close when the remote side cuts the call.
            mContext.sendBroadcast(intentA, null);
    		break;
    	default:
    		Log.e(TAG, "can't handle notice msg " + msg.getMsgType());
    		break;
    	}
    }
    
    public void sendTarget(int what, Object obj) {
    	long t = System.currentTimeMillis();
    	// Waits for setHandler to supply a handler, checking every 80 ms for up to 3500 ms. For
    	// example, if a handler arrives 200 ms later, the loop sleeps about three times and then
    	// goes on. Interrupts are ignored and polling continues.
    	while (handler == null) {
    		if ((System.currentTimeMillis() - t) < 3500) {
    			try {
    				Thread.sleep(80);
    			}
    			catch (InterruptedException ie) {}
    		}
    		else {
    			break;
    		}
    	}
    	
    	// If the timeout expires with no handler, the message is dropped after logging a warning.
    	if (handler == null) {
        	Log.w(TAG, "[RLVoiceHelper] handler is null, activity maybe destory, wait...");
        	return;
        }
        // Message.obtain(handler) sets the message's target, so sendToTarget delivers it to that
        // handler's thread.
        Message msg = Message.obtain(handler);
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
    
    /**
     * 用户页面是否启动 通过注册状态来判断
     * 
     */
    public static boolean isUIShowing() {
    	// Reports only whether the SDK is initialized; no UI state is checked.
    	return ECDevice.isInitialized();
    }
    
    public void createMeetingCB(String meetingType, String name, Runnable callback) {
    	// Uses no password and turns on auto-close, auto-join and auto-delete.
    	createMeetingCB(meetingType, name, null, true, true, true, callback);
    }
    
    public void createMeeting(String meetingType, String name) {
    	createMeeting(meetingType, name, null, true, true, true);
    }
    
    /**
     * createMeeting:创建会议
     */
    protected synchronized void createMeeting(String meetingType, final String name,
            String password, boolean isAutoClose, boolean isAutoJoin,
            boolean isAutoDelete) {
    	// Creates a meeting asynchronously with no result callback. The caller learns the outcome
    	// only by reading isMeetingOn() and getMeetingNumber() later.
    	ECMeetingManager.ECCreateMeetingParams.Builder builder = new ECMeetingManager.ECCreateMeetingParams.Builder();
        builder.setMeetingName(name).setMeetingPwd(password)
                        .setIsAutoClose(isAutoClose).setIsAutoJoin(isAutoJoin)
                        .setIsAutoDelete(isAutoDelete);
        ECMeetingManager.ECCreateMeetingParams params = builder.create();
        
        final String type = meetingType;
        
        ECMeetingManager mm = ECDevice.getECMeetingManager();
        if (mm != null) {
        	// Refused silently when a meeting is active, a request is pending, or the type is
        	// null. Setting both flags before the SDK call keeps any other create or join from
        	// starting until the listener answers.
        	if (!isMeetingOn() && !mJoiningStatus && (type != null)) {
        	mMeetingNumber = "none";
        	mMeetingStatus = true;
        	mJoiningStatus = true;
            // "movie" creates a multi-party video meeting; any other type creates a voice meeting.
            mm.createMultiMeetingByType(params, "movie".equals(meetingType) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                    new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                @Override
                public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                    if (error.errorCode == 200) {
                    	Log.i(TAG, "Meeting created: " + name );
                    	
                    	//make sure the microphone is not muted
                    	setMemberPrivilige(meetingNo, 0);
                    	
                    	mMeetingNumber = meetingNo;
                    	mMeetingStatus = true;
                    	mMeetingType = type;             	
                    }
                    else {
                    	Log.i(TAG, "Meeting creation failed: " + error.errorMsg);
                    	
                    	// On failure a toast is shown and both the number and the status are
                    	// rolled back, so isMeetingOn() becomes false again.
                    	Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
                    	
                    	mMeetingNumber = "none";
                    	mMeetingStatus = false;
                    }
                    // Cleared in both branches so that a later create or join can proceed.
                    mJoiningStatus = false;
                }
            });
            }
        }
    }
    
    /**
     * createMeetingCB:创建会议
     */
    protected synchronized void createMeetingCB(String meetingType, final String name,
            String password, boolean isAutoClose, boolean isAutoJoin,
            boolean isAutoDelete, final Runnable callback) {
    	
    	// Works like createMeeting, but it posts the callback on callbackHandler whether creation
    	// succeeds or fails. The callback must check isMeetingOn() to tell the two apart. A
    	// refused call returns without ever posting the callback.
    	ECMeetingManager mm = ECDevice.getECMeetingManager();
    	// Same guard as createMeeting: nothing is reset when the call is refused.
    	if (mm == null || isMeetingOn() || mJoiningStatus || (meetingType == null)) return;  
    	
    	mMeetingNumber = "none";
    	mJoiningStatus = true;
    	mMeetingStatus = true;
    	
        ECMeetingManager.ECMeetingType type = "movie".equals(meetingType) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
        
        ECMeetingManager.ECCreateMeetingParams.Builder builder = new ECMeetingManager.ECCreateMeetingParams.Builder();
        builder.setMeetingName(name).setMeetingPwd(password)
               .setIsAutoClose(isAutoClose).setIsAutoJoin(isAutoJoin)
               .setIsAutoDelete(isAutoDelete);
        ECMeetingManager.ECCreateMeetingParams params = builder.create();
        
        mMeetingNumber = "none";
        
        final String type2 = meetingType;
        
        // The listener updates the meeting state before posting the callback, so the callback sees
        // the new number, or "none" after a failure.
        mm.createMultiMeetingByType(params, type, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                if (error.errorCode == 200) {
                	Log.i(TAG, "Meeting created: " + name);
                	
                	//make sure the microphone is not muted
                	setMemberPrivilige(meetingNo, 0);
                	
                	mMeetingNumber = meetingNo;
                	mMeetingStatus = true;
                	
                	mMeetingType = type2;               
                	
                	callbackHandler.post(callback);
                	
                	mJoiningStatus = false;
                }
                else {
                	Log.i(TAG, "Meeting creation failed: " + error.errorMsg);
                	
                	Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
                	
                	mMeetingNumber = "none";
                	mMeetingStatus = false; 
        			callbackHandler.post(callback);
                	
                	mJoiningStatus = false;
                }
            }
        });
    }
    
    /**
     * joinMeetingByName:根据会议名加入语音会议(无法直接调用,存在线程问题)
     */
    public synchronized void joinMeetingByName(String meetingType, final String name) {
    	// Lists every meeting of the given type, using an empty filter. It then joins the first
    	// one whose name matches exactly, with the microphone unmuted. If nothing matches or the
    	// listing fails, nothing happens, and the caller gets no result.
    	if ((name == null) || (meetingType == null))
    		return;
        
    	// Checked here, but the flags are only set once joinMeetingByNo runs inside the listing
    	// callback.
    	if (isMeetingOn() || mJoiningStatus) return;
    	
    	ECMeetingManager mm = ECDevice.getECMeetingManager();
        if (mm != null) {
            mm.listAllMultiMeetingsByType("",
                    	"movie".equals(meetingType)?ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO:ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                        new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                @Override
                public void onListAllMeetings(ECError error,
                		List<ECMeeting> meetings) {
                    if (error.errorCode == 200 && meetings != null) {
                        Log.d(TAG, "get list successfully");
                        for (ECMeeting meeting : meetings) {
                            if (name.equals(meeting.getMeetingName())) {
                            	// Runs on the SDK's listener thread, where joinMeetingByNo checks
                            	// the guards again before joining.
                            	joinMeetingByNo(meetingType, meeting.getMeetingNo(), 0);
                                break;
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
     * joinMeetingByNoEx:根据会议号加入会议(带返回值可直接调用,会使用monitor自动进行线程同步)
     */
    public synchronized boolean joinMeetingByNoEx(String meetingType, final String meetingNo, final int mute) {
 
    	if ((meetingNo == null) || (ECDevice.getECMeetingManager() == null)
    			|| (meetingType == null))
    		return false;
        
    	if (isMeetingOn() || mJoiningStatus) return false;
    	
    	mJoiningStatus = true;
    	// Cleared first so that the returned value reflects only this join attempt.
    	mMeetingStatus = false;
    	
    	final ECMeetingManager mm = ECDevice.getECMeetingManager();
    	
    	final ECMeetingManager.ECMeetingType type = "movie".equals(meetingType) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
    	
    	final String password = null;
    	
    	final String type2 = meetingType;
    	
    	Thread t = new Thread(new Runnable() { 
    	    public void run() { 
    	       doJoinMeetingByNoEx();
    	    }

			private void doJoinMeetingByNoEx() {
				mm.joinMeetingByType(meetingNo, password, type, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
		            @Override
		            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
		                if (error.errorCode == 200) {
		                	Log.i(TAG, "Join meeting successfully");
		                	
		                	// mute 1 mutes the local microphone; any other value unmutes it.
		                	setMemberPrivilige(meetingNo, mute);
		                	
		                	mMeetingNumber = meetingNo;
		                	mMeetingStatus = true;
		                	mMeetingType = type2;
		                }
		                else {
		                	Log.i(TAG, "Join meeting failed");
		                	Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
		                	mMeetingNumber = "none";
		                	mMeetingStatus = false;
		                }
		                mJoiningStatus = false;
		                // Signalled only after the state fields are updated, so the waiting caller
		                // reads the final mMeetingStatus.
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
     * joinMeetingByNo:根据会议号加入语音会议(无法直接调用,存在线程问题)
     */
    public synchronized void joinMeetingByNo(String meetingType, String meetingNo, final int mute) {
 
    	if ((meetingNo == null) || (ECDevice.getECMeetingManager() == null)
    			|| (meetingType == null))
    		return;
        
    	if (isMeetingOn() || mJoiningStatus) return;
    	
    	mJoiningStatus = true;
    	
    	final ECMeetingManager mm = ECDevice.getECMeetingManager();
    	
    	final ECMeetingManager.ECMeetingType type = "movie".equals(meetingType) ? ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO : ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE;
    	
    	String password = null;
    	
    	final String type2 = meetingType;
    	
    	mm.joinMeetingByType(meetingNo, password, type, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                if (error.errorCode == 200) {
                	Log.i(TAG, "Join meeting successfully");
                	
                	setMemberPrivilige(meetingNo, mute);
                	
                	mMeetingNumber = meetingNo;
                	mMeetingStatus = true;
                	mMeetingType = type2;
                }
                else {
                	Log.i(TAG, "Join meeting failed");
                	Toast.makeText(mContext, R.string.meeting_fail, Toast.LENGTH_SHORT).show();
                	mMeetingNumber = "none";
                	mMeetingStatus = false;
                }
                mJoiningStatus = false;
            }
        });
    }
    
    /**
     * exitMeeting:退出会议
     */
    public void exitMeeting() {
    	// The local state is cleared before any SDK call, so isMeetingOn() is false even if no SDK
    	// manager exists. mMeetingType and mJoiningStatus are left unchanged.
    	ECMeetingManager mm = ECDevice.getECMeetingManager();
    	mMeetingStatus = false;
    	mMeetingNumber = "none";
    	
    	if (mm != null) {
        	String type = mMeetingType;
        	
        	// Only "movie" and "voip" lead to an SDK exit call. A meeting created with any other
        	// type string clears the local state only.
        	if ("movie".equals(type)) {
        		mm.exitMeeting(ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO);
        	}
        	else if ("voip".equals(type)) {
        		mm.exitMeeting(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
        	}
        }
    }
    
    /**
     * listMeetings:列出可使用的会议列表
     */
    public void listMeetings(String meetingType) {
        // Requests the meeting list for the type, but the result is only logged and is not stored.
        ECMeetingManager mm = ECDevice.getECMeetingManager();
        if (mm != null) {
            mm.listAllMultiMeetingsByType("",
                    	"movie".equals(meetingType)?ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO:ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                        new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
                @Override
                public void onListAllMeetings(ECError error,
                		List<ECMeeting> meetings) {
                    if (error.errorCode == 200) {
                        Log.d(TAG, "get list successfully");
                    } else {
                        Log.d(TAG, "get list successfully");            	
                    }
                }
            });
        }
    }
    
    /**
     * publishMeetingVideo: 发布会议视频
     */
    public void publishMeetingVideo() {
    	
    	// Publishes the local camera only while in a meeting whose type is "movie", using the
    	// stored meeting number. Only a non-200 result is logged.
    	ECMeetingManager meetingManager = ECDevice.getECMeetingManager();

    	if (isMeetingOn() && ("movie".equals(getInstance().mMeetingType))) {
	        // 发布自己的视频
	        meetingManager.publishSelfVideoFrameInVideoMeeting(
	                getInstance().mMeetingNumber,
	                new ECMeetingManager.OnSelfVideoFrameChangedListener() {
	                    @Override
	                    public void onSelfVideoFrameChanged(boolean res, ECError error) {
	                    	if(error.errorCode != 200) {
	                    		Log.e(TAG, "publish sel video error[" + error.errorCode + " ]");
	                    	}
	                    	
	                    }
	                });
    	}
	}
    
    /**
     * cancelPublishMeetingVideo: 取消发布会议视频
     */
    public void cancelPublishMeetingVideo() {
    	
    	ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
    	
    	// Uses the same guard as publishMeetingVideo, so it does nothing outside a video meeting.
    	if (isMeetingOn() && ("movie".equals(getInstance().mMeetingType))) {
	        meetingManager.cancelPublishSelfVideoFrameInVideoMeeting(
	            getInstance().mMeetingNumber,
	            new ECMeetingManager.OnSelfVideoFrameChangedListener(){
	                @Override
	                public void onSelfVideoFrameChanged(boolean res, ECError error) {
	                	if(error.errorCode != 200) {
	                		Log.e("ECSDK_Demo", "cancel publish sel video error[" + error.errorCode + " ]");
	                	}
	                    
	                }
	            });
    	}
	}
    
    /**
     * requestMeetingVideo: 订阅会议成员的视频
     */
    public void requestMeetingVideo(String number, View surfaceView, String ip, int port) {
    	// Subscribes to a member's video and has the SDK render it into the given view. It uses
    	// the stored meeting number, an empty second argument, and the member's number, IP and
    	// port as given. It runs only inside a "movie" meeting.
    	ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
	    if (isMeetingOn() && ("movie".equals(getInstance().mMeetingType))) {
	        meetingManager.requestMemberVideoInVideoMeeting(
	                    getInstance().mMeetingNumber,
	                    "",
	                    number,
	                    surfaceView,
	                    ip,
	                    port,
	                    new ECMeetingManager.OnMemberVideoFrameChangedListener() {
	
	                @Override
	                public void onMemberVideoFrameChanged(boolean res, ECError error, String meetingNo, String number) {
	                	if(error.errorCode != 200) {
	                		Log.e("ECSDK_Demo", "request member video error[" + error.errorCode + " ]");
	                	}
	                    
	                }
	            });
	        }
    }
    
    /**
     * cancelMeetingVideo: 取消订阅会议成员的视频
     */
    public void cancelMeetingVideo(String number) {
    	ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        // Stops the subscription started by requestMeetingVideo for the same member number.
        if (isMeetingOn() && ("movie".equals(getInstance().mMeetingType))) {
        // 取消订阅
        meetingManager.cancelRequestMemberVideoInVideoMeeting(
                getInstance().mMeetingNumber,
                "",
                number,
                new ECMeetingManager.OnMemberVideoFrameChangedListener() {
                    @Override
                    public void onMemberVideoFrameChanged(boolean res, ECError error, String meetingNo, String number) {
                    	if(error.errorCode != 200) {
                    		Log.e(TAG, "request member video error[" + error.errorCode + " ]");
                    	}
                        
                    }
                });
        }
    }
    
    /**
     * getVideoMeetingMember: 查询会议成员(无法直接调用,存在线程问题)
     */
    private ECVideoMeetingMember getVideoMeetingMember(String number) {
    	
    	// Blocking lookup that queries the video meeting's members on a worker thread. It waits on
    	// the monitor and then scans linearly for an exact number match. It returns null outside a
    	// video meeting, on query failure, or when no member matches.
    	if (isMeetingOn() && ("movie".equals(getInstance().mMeetingType))) {
        	Thread t = new Thread(new Runnable() { 
        	    public void run() { 
        	       doVideoMeetingMemberList();
        	    }
    			
    	        private void doVideoMeetingMemberList() {
    	            final ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
    	            // Reset before each query so that a failed query cannot leave an older list
    	            // for the search below.
    	            m_videomeetingmembers = null;
    	            // 查询视频会议的成员
    	            meetingManager.queryMeetingMembersByType(
    	            	getInstance().mMeetingNumber,
    	                ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
    	                new ECMeetingManager.OnQueryMeetingMembersListener<ECVideoMeetingMember>() {
					    	public void onQueryMeetingMembers(ECError error, List<ECVideoMeetingMember> members) {
					            if(200 == error.errorCode) {
					            	m_videomeetingmembers = members;
					            } else {
					                // 失败返回错误码
					            	m_videomeetingmembers = null;
					                Log.e(TAG, "query meeting member error[" + error.errorCode + " ]");
					            }
					            monitor.doNotify();
					        }
    	                    
    	                });
    	            }
    	    });
        	
        	t.start();
        	
        	monitor.doWait();
        	
        	if (m_videomeetingmembers == null) return null;
        	
            Iterator<ECVideoMeetingMember> iter = m_videomeetingmembers.iterator();

            ECVideoMeetingMember m;
            
            while (iter.hasNext()) {
            	m = iter.next();
            	if (number.equals(m.getNumber())) {
            		return m;
            	}
            }
        }
    	
    	return null;
    }
    
    /**
     * getMeetingID: 使用会议名为参考查询会议号(无法直接调用,存在线程问题)
     */
    private String getMeetingID(String name) {
    	// Blocking lookup that lists voice meetings only on a worker thread. After the monitor
    	// wait it returns the number of the first meeting whose name matches exactly, or null on
    	// failure or no match.
    	String m_id = null;
    	
    	Thread t = new Thread(new Runnable() { 
    	    public void run() { 
    	       doMeetingList();
    	    }
			
	        private void doMeetingList() {
	        	// Cleared before the request so that a failure shows up as null rather than as a
	        	// previous result.
	        	m_voicemeetinglist = null;
	            ECMeetingManager mm = ECDevice.getECMeetingManager();
	            if (mm != null) {
	                mm.listAllMultiMeetingsByType("",
	                		ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
	                        new ECMeetingManager.OnListAllMeetingsListener<ECMeeting>() {
	                        public void onListAllMeetings(ECError error,
	                        		List<ECMeeting> meetings) {
	                            if (error.errorCode == 200) {
	                                Log.d(TAG, "get list successfully");
	                                m_voicemeetinglist = meetings;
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
    	
    	monitor.doWait();
    	if (m_voicemeetinglist == null) return m_id;
    	
        Iterator<ECMeeting> iter = m_voicemeetinglist.iterator();

        ECMeeting m;
        
        while (iter.hasNext()) {
        	m = iter.next();
            if (name.equals(m.getMeetingName())) {
            	m_id = m.getMeetingNo();
            	break;
            }
        }
        
    	return m_id;
    }
    
    /**
     * getMeetingMembers: 查询会议成员(同步返回)
     */
    public List<ECVoiceMeetingMember> getMeetingMembers(String meetingNo) {
        	
    	// Blocking query of a voice meeting's member list. A worker thread sends the request and
    	// the caller waits on the shared monitor. The method returns the list on a 200 response,
    	// or null otherwise.
    	Thread t = new Thread(new Runnable() { 
    	    public void run() { 
    	       doMemberList();
    	    }
    		
	        private void doMemberList() {
	        	mMembers = null;
	            ECMeetingManager mm = ECDevice.getECMeetingManager();
	            if (mm != null) {
	                mm.queryMeetingMembersByType(meetingNo,
	                		ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
	                            new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
	                                @Override
	                                public void onQueryMeetingMembers(ECError error,
	                                        List<ECVoiceMeetingMember> members) {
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
     * Makes two SDK requests, MUTE_OFF and then LISTEN_ON, both with a new ECVoipAccount and
     * always with the voice meeting type. Between them it switches audio to in-call mode, sets the
     * local microphone mute from the mute argument, and turns on the speakerphone. For example,
     * mute=1 mutes the device microphone even though the first request sent MUTE_OFF.
     */
    protected void setMemberPrivilige(String meetingNum, int mute) {
    	ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
    	ECVoipAccount voipAccount;
    	// Overwritten before each of the two requests; this initial value is never sent.
    	ECMeetingManager.ECSpeakListenType type = ECMeetingManager.ECSpeakListenType.MUTE_OFF;
    	
    	if (meetingManager != null) {
    		voipAccount = new ECVoipAccount();
     				
    		// turn off mute
    		type = ECMeetingManager.ECSpeakListenType.MUTE_OFF;
        	meetingManager.setMemberSpeakListen(voipAccount, type, meetingNum, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, 
    				new ECMeetingManager.OnSetMemberSpeakListenListener() {
    					public void onSetMemberSpeakListenResult(ECError error, String meetingNum) {
    						if (error.errorCode == 200) {
    							Log.d(TAG, "VOIP mute setting ok");
    						}
    						else {
    							Log.d(TAG, "VOIP mute setting failed");
    						}
    					}
    				});
    		
    		// default speaker on
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// MODE_IN_CALL routes audio as for a phone call. The mute state set next stays until
			// another call changes it or logout restores origMicState.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			
			// set mute on/off
    		if (mute == 1) {
            	audioManager.setMicrophoneMute(true);
    		}
    		else {
    			audioManager.setMicrophoneMute(false);
    		}
    		// set SPK on
            audioManager.setSpeakerphoneOn(true);
    		    		
    		type = ECMeetingManager.ECSpeakListenType.LISTEN_ON;
        	meetingManager.setMemberSpeakListen(voipAccount, type, meetingNum, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, 
    				new ECMeetingManager.OnSetMemberSpeakListenListener() {
    					public void onSetMemberSpeakListenResult(ECError error, String meetingNum) {
    						if (error.errorCode == 200) {
    							Log.d(TAG, "VOIP listen setting ok");
    						}
    						else {
    							Log.d(TAG, "VOIP listen setting failed");
    						}
    					}
    				});
    	} // end if
    } // end setMemberPrivilige
    
} // end class YTX_SDKCoreHelper
