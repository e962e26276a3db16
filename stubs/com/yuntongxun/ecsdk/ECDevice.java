// Stand-in for the Yuntongxun (ECSDK) device entry point: init and login succeed and report "connected"
// on the main looper; the managers work in memory (see ECMeetingManager); notify options and the
// notification intent are accepted and not used.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;

public class ECDevice {

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);

        /**
         * Meeting notices (members joining, leaving, the meeting dismissed) go to the registered
         * connect listener; a listener that has no use for them need not override this.
         */
        default void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
        }
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public enum ECConnectState {CONNECT_FAILED, CONNECTING, CONNECT_SUCCESS}

    public enum NotifyMode {IN_NOTIFY, NOT_NOTIFY}

    private static boolean initialized;
    private static String loginUser;
    private static OnECDeviceConnectListener connectListener;

    private static ECVoIPSetupManager voipSetupManager;
    private static ECMeetingManager meetingManager;
    private static ECChatManager chatManager;
    private static ECGroupManager groupManager;
    private static ECDeskManager deskManager;
    private static ECVoIPCallManager voipCallManager;

    private ECDevice() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The managers exist from this call on; the listener hears of it on the main looper. */
    public static void initial(Context ctx, final InitListener listener) {
        if (!initialized) {
            voipSetupManager = new ECVoIPSetupManager();
            meetingManager = new ECMeetingManager();
            chatManager = new ECChatManager();
            groupManager = new ECGroupManager();
            deskManager = new ECDeskManager();
            voipCallManager = new ECVoIPCallManager();
            initialized = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }

    /** Logs the params' user in; the connect listener then hears CONNECT_SUCCESS with code 200. */
    public static void login(ECInitParams params) {
        // Login never contacts a server in this stub: any call after initial() whose params carry
        // a user id, app key and token reaches CONNECT_SUCCESS. The real SDK authenticates those
        // params with the Yuntongxun cloud platform first.
        if (!initialized) {
            notifyConnect(ECConnectState.CONNECT_FAILED, error(171139, "SDK not initialized"));
            return;
        }
        if (params == null || !params.validate()) {
            notifyConnect(ECConnectState.CONNECT_FAILED, error(171140, "invalid login params"));
            return;
        }
        loginUser = params.getUserid();
        notifyConnect(ECConnectState.CONNECTING, error(200, ""));
        notifyConnect(ECConnectState.CONNECT_SUCCESS, error(200, ""));
    }

    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        if (meetingManager != null && loginUser != null) {
            meetingManager.leaveAll(loginUser);
        }
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    /**
     * The body is empty, so the options never take effect here; the real SDK applies them to its
     * new-message notifications.
     */
    public static void setNotifyOptions(ECNotifyOptions options) {
    }

    /**
     * The intent is dropped in this stub, while the real SDK uses it for the notifications it
     * shows.
     */
    public static void setPendingIntent(PendingIntent intent) {
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return voipSetupManager;
    }

    public static ECMeetingManager getECMeetingManager() {
        return meetingManager;
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return groupManager;
    }

    public static ECDeskManager getECDeskManager() {
        return deskManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return voipCallManager;
    }

    public static boolean isSupportMedia() {
        // Fixed at true in this stub; the real SDK reports whether media calls are available on
        // the device.
        return true;
    }

    /** The logged-in user, or null. */
    static String user() {
        return loginUser;
    }

    static ECError error(int code, String msg) {
        ECError e = new ECError();
        e.errorCode = code;
        e.errorMsg = msg;
        return e;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void notice(final ECVideoMeetingMsg msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onReceiveVideoMeetingMsg(msg);
                }
            }
        });
    }

    private static void notifyConnect(final ECConnectState state, final ECError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnectState(state, error);
                    if (state == ECConnectState.CONNECT_SUCCESS) {
                        connectListener.onConnect();
                    }
                }
            }
        });
    }
}
