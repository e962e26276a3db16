package com.ixlalor.chat.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlalor.chat.live.model.AGApplication;
import com.ixlalor.chat.live.model.AGEventHandler;
import com.ixlalor.chat.live.model.WorkerThread;
import com.ixlalor.chat.message.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The floating live-video window of a host (the whiteboard): it starts the application's worker
 * thread, registers the host for engine events, and shows the first remote video in
 * layout_floatlive_window.
 */
public class LiveVideoManager<T> {

    private Activity mActivity;
    private final T mHost;
    private View mWindow;
    private FrameLayout mVideoContainer;
    private TextView mHeader;
    private int mShownUid = -1;

    public LiveVideoManager(Activity activity, T host) {
        mActivity = activity;
        mHost = host;
    }

    public void onAttach(Activity activity) {
        mActivity = activity;
        AGApplication app = (AGApplication) activity.getApplication();
        app.initWorkerThread();
        if (mHost instanceof AGEventHandler) {
            app.getWorkerThread().eventHandler().addEventHandler((AGEventHandler) mHost);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWindow = inflater.inflate(R.layout.layout_floatlive_window, container, false);
        mVideoContainer = (FrameLayout) mWindow.findViewById(R.id.remote_video_view_container);
        mHeader = (TextView) mWindow.findViewById(R.id.floating_header);
        return mWindow;
    }

    private WorkerThread worker() {
        return ((AGApplication) mActivity.getApplication()).getWorkerThread();
    }

    /** Shows the uid's video in the window (the first remote video only). */
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mActivity.isFinishing() || mVideoContainer == null || mShownUid != -1) {
                    return;
                }
                SurfaceView surface = RtcEngine.CreateRendererView(mActivity.getApplicationContext());
                mVideoContainer.addView(surface);
                worker().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                mShownUid = uid;
            }
        });
    }

    /** Writes the channel and own uid in the window's header. */
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mHeader != null) {
                    mHeader.setText(channel + " " + uid);
                }
            }
        });
    }

    /** Removes the video of a user who left; the whole window is hidden when it was the one shown. */
    public void onUserOffline(final int uid, int reason, final FrameLayout liveVideoView) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (uid == mShownUid && mVideoContainer != null) {
                    mVideoContainer.removeAllViews();
                    mShownUid = -1;
                    liveVideoView.setVisibility(View.GONE);
                }
            }
        });
    }
}
