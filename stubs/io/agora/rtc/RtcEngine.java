// Stand-in for the Agora RTC engine: no media; channels are kept in memory, so engines in this process that
// join one channel see each other (joined / first video / muted / offline); events reach the handler on the
// main looper; the switches that change what others see (video, role, muted video) are kept, the rest are no-ops.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;
    private static final Map<String, List<RtcEngine>> channels = new HashMap<String, List<RtcEngine>>();
    private static RtcEngine sEngine;
    private static final Random random = new Random();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean videoMuted;
    private boolean remoteVideoMutedByDefault;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** A new engine bound to the handler; the app id is not checked. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        sEngine = new RtcEngine(handler);
        return sEngine;
    }

    /** Drops the engine made last, leaving its channel. */
    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.leave();
            sEngine = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** uid 0 lets the engine pick one; the handler hears onJoinChannelSuccess with it. */
    public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return -2;
        }
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                leave();
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
            List<RtcEngine> list = channels.get(channelName);
            if (list == null) {
                list = new ArrayList<RtcEngine>();
                channels.put(channelName, list);
            }
            others = new ArrayList<RtcEngine>(list);
            list.add(this);
        }
        final String ch = channel;
        final int me = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(ch, me, 0);
            }
        });
        if (sendsVideo()) {
            firstLocalFrame();
        }
        // Audience engines are announced too; in live-broadcast profile the Agora SDK reports only
        // broadcasters to onUserJoined.
        for (RtcEngine other : others) {
            other.userJoined(this);
            userJoined(other);
        }
        return 0;
    }

    public int leaveChannel() {
        return leave();
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        // Only stored for sendsVideo at the next join; the Agora SDK applies a role change inside
        // the channel at once.
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        // Read only when an engine joins, so enabling video after joinChannel reaches no peer
        // here, unlike the Agora SDK.
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /** Others in the channel hear onUserMuteVideo when the state changes. */
    public int muteLocalVideoStream(boolean muted) {
        boolean changed = videoMuted != muted;
        videoMuted = muted;
        if (changed && channel != null) {
            final int me = uid;
            final boolean m = muted;
            for (final RtcEngine other : peers()) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserMuteVideo(me, m);
                    }
                });
            }
        }
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        remoteVideoMutedByDefault = muted;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int configPublisher(PublisherConfiguration config) {
        return 0;
    }

    private int leave() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            List<RtcEngine> list = channels.get(channel);
            if (list != null) {
                list.remove(this);
                if (list.isEmpty()) {
                    channels.remove(channel);
                }
            }
            others = list == null ? new ArrayList<RtcEngine>() : new ArrayList<RtcEngine>(list);
        }
        final int me = uid;
        for (final RtcEngine other : others) {
            other.post(new Runnable() {
                @Override
                public void run() {
                    other.handler.onUserOffline(me, 0);
                }
            });
        }
        channel = null;
        return 0;
    }

    private List<RtcEngine> peers() {
        synchronized (RtcEngine.class) {
            List<RtcEngine> list = channels.get(channel);
            List<RtcEngine> result = list == null ? new ArrayList<RtcEngine>() : new ArrayList<RtcEngine>(list);
            result.remove(this);
            return result;
        }
    }

    private boolean sendsVideo() {
        return videoEnabled && !videoMuted && clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /** This engine learns that another one is in its channel. */
    private void userJoined(final RtcEngine other) {
        final int otherUid = other.uid;
        final boolean otherVideo = other.sendsVideo();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(otherUid, 0);
                if (otherVideo && videoEnabled && !remoteVideoMutedByDefault) {
                    // Fired at once with a fixed 640x360 size, where the Agora SDK waits for a
                    // decoded frame of its real size.
                    handler.onFirstRemoteVideoDecoded(otherUid, VIDEO_WIDTH, VIDEO_HEIGHT, 0);
                }
            }
        });
    }

    private void firstLocalFrame() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstLocalVideoFrame(VIDEO_WIDTH, VIDEO_HEIGHT, 0);
            }
        });
    }

    private void post(Runnable r) {
        if (handler != null) {
            // The Agora SDK calls its handler on its own thread, not the main looper, so its
            // handlers must switch threads for UI work.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
