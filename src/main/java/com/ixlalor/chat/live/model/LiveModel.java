/*
 * Drives the real-time engine for one Activity through a WorkerThread owned by the application.
 * The constructor has the application create the worker and then publishes it in a static field,
 * so every LiveModel shares the most recently created one. Each engine call goes through
 * ensureRtcEngineReadyLock(). The expected order is construct, initLiveModel, joinChannel,
 * leaveChannel and finally onDestroy.
 */
package com.ixlalor.chat.live.model;

import android.app.Activity;

public class LiveModel {

    public static WorkerThread mWorkerThread;
    private Activity mActivity;

    public LiveModel(Activity activity) {
        this.mActivity = activity;
        ((AGApplication) mActivity.getApplication()).initWorkerThread();
        // Each new instance overwrites this static reference, replacing the worker seen by all
        // instances.
        mWorkerThread = ((AGApplication) mActivity.getApplicationContext()).mWorkerThread;
        // Allow interoperability with the Web SDK
        mWorkerThread.ensureRtcEngineReadyLock().enableWebSdkInteroperability(true);
    }

    /**
     * 初始化直播引擎，默认关闭视频
     */
    public void initLiveModel(int userType) {
        // Video is switched off before the engine is configured, so a session starts audio-only
        // until videoSwitch(true) is called.
        videoSwitch(false);
        // Takes the fifth entry, so VIDEO_PROFILES must hold at least five profiles.
        int profileType = ConstantApp.VIDEO_PROFILES[4];
        mWorkerThread.configEngine(userType, profileType);
        // 设置音频质量
        mWorkerThread.ensureRtcEngineReadyLock().setHighQualityAudioParameters(false, false, true);
    }

    /**
     * 加入频道(房间)
     *
     * @param channelKey       频道的安全密钥
     * @param channelName      频道名称
     * @param optionalInfo     频道附加信息
     * @param optionalUid      用户ID
     */
    public void joinChannel(String channelKey, String channelName, String optionalInfo, int optionalUid) {
        mWorkerThread.ensureRtcEngineReadyLock().joinChannel(channelKey, channelName, optionalInfo, optionalUid);
    }

    public int leaveChannel() {
        // Returns the engine's result code unchanged.
        return mWorkerThread.ensureRtcEngineReadyLock().leaveChannel();
    }

    public void setUserType(int user_type) {
        // Here user_type is passed as the channel profile, whereas initLiveModel passes it as the
        // first configEngine argument.
        mWorkerThread.ensureRtcEngineReadyLock().setChannelProfile(user_type);
    }

    /**
     * 视频设置开关
     */
    public void videoSwitch(boolean OnOff) {
        if (OnOff) {
            // 开启视频功能
            mWorkerThread.ensureRtcEngineReadyLock().enableVideo();
        } else {
            // 关闭视频功能
            mWorkerThread.ensureRtcEngineReadyLock().disableVideo();
        }
    }

    public void onDestroy() {
        // Leaves the channel recorded in the engine config before the worker is torn down; the
        // order matters because deinit would drop the engine.
        mWorkerThread.leaveChannel(mWorkerThread.getEngineConfig().mChannel);
        ((AGApplication) mActivity.getApplication()).deInitWorkerThread();
    }
}
