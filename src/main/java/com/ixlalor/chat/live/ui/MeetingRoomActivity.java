/*
 * Runs a two-party video meeting screen on the Agora RtcEngine. initview measures the screen, sets
 * up a small local preview and a large remote renderer, and fills the remote-user list from
 * viewBean. It then creates the engine, enables video, binds the preview and joins the channel
 * named by the "meet_id" intent extra. Engine callbacks are posted to the UI thread, where
 * setupRemoteVideo and setOffline keep viewBean and the pair isvideo/isvideouid (which remote user
 * the large view shows) in step. onStop mutes local streams, onStart restores the user's choices,
 * and onDestroy leaves the channel and destroys the engine.
 */
package com.ixlalor.chat.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlalor.chat.live.adapte.CalendarAdapte;
import com.ixlalor.chat.live.bean.ViewBean;
import com.ixlalor.chat.live.model.Seat;
import com.ixlalor.chat.message.BaseActivity;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.ScreenRotateUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingRoomActivity extends BaseActivity {


    private static final String LOG_TAG = MeetingRoomActivity.class.getSimpleName();
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;


    private static final int PERMISSION_REQ_ID_CAMERA = 23;
    private static final String TAG = "通讯视频——";


    private ScreenRotateUtil screenRotateUtil;
    ListView listview;
    RelativeLayout activity_video_chat_view;
    CalendarAdapte adapte;
    /**
     * True while the large surfaceView is bound to the remote user isvideouid; false before any
     * remote video arrives and when the last shown user leaves.
     */
    boolean isvideo = false;
    /**
     * One entry per remote uid whose first video frame was decoded, in arrival order; the adapter
     * shares this list, so every change is followed by notifyDataSetChanged.
     */
    ArrayList<ViewBean> viewBean = new ArrayList<>();
    private MeetingRoomActivity mActivity;
    private String meet_id = null;
    private final int MAX_SEAT = 2;
    private final int[] remote_view_ids = new int[]{
            R.id.remote_video_view_container,
    };
    ImageView jigsaw_normal;
    /**
     * Screen size in pixels from initview, used as the full-screen size when the two surfaces
     * swap.
     */
    int width;
    int height;
    /**
     * True when the local preview is full screen and the remote view is the corner thumbnail.
     */
    boolean isview = false;

    private List<Seat> seatList;

    private RtcEngine mRtcEngine;

    // In order to handle interaction event of 1v1 video call
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        // Listen for the remote host joining the channel to get the uid of the user.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Posted to the UI thread because setupRemoteVideo changes views and the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOffline(uid);
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This only affects the large view when it shows uid.
                    onRemoteUserVideoMuted(uid, muted);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Only calls super: a user enters viewBean on their first decoded frame, so one who
            // joins without sending video never shows in the list.
            super.onUserJoined(uid, elapsed);
        }
    };
    /**
     * Large remote renderer, retargeted to whichever uid isvideouid holds.
     */
    SurfaceView surfaceView;
    SurfaceView surfaceViewlocal;
    int isvideouid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //开启屏幕方向传感器
        super.setOpenRotate(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room);

        initview();


    }

    public void initview() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
         width = dm.widthPixels;
         height = dm.heightPixels;



        activity_video_chat_view = (RelativeLayout) findViewById(R.id.activity_video_chat_view);
        jigsaw_normal = (ImageView) findViewById(R.id.jigsaw_normal);

        // Both renderers are created up front, but only the local one is added now; surfaceView
        // joins the layout on the first remote video or on a swap.
        surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        surfaceViewlocal = RtcEngine.CreateRendererView(getBaseContext());
        activity_video_chat_view.addView(surfaceViewlocal);
        // After addView the RelativeLayout has given the child its own params, so the cast holds;
        // 100 by 151 are raw pixels, not dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
        params.height = 151;
        params.width =100;
        params.setMargins(0, 16, 16, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        surfaceViewlocal.setLayoutParams(params);

        listview = (ListView) findViewById(R.id.listview);
        adapte = new CalendarAdapte(this, viewBean);
        listview.setAdapter(adapte);


        // initData must run first because joinChannel reads the meet_id it sets.
        initData();
        initAgoraEngineAndJoinChannel();
        mActivity = this;


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The position indexes viewBean directly because the adapter wraps that same list.
                int otherid = viewBean.get(position).getId();

                // Kept in step so setOffline and the mute callback act on the user now shown.
                isvideouid = otherid;
                mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, otherid));


            }
        });
        jigsaw_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isview)
                {

                    // The view going full size is removed and re-added so it becomes the last
                    // child of the layout.
                    activity_video_chat_view.removeView(surfaceView);
                    isview=false;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
                    params.height = 151;
                    params.width = 100;
                    params.setMargins(0, 16, 16, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    surfaceViewlocal.setLayoutParams(params);



                    RelativeLayout.LayoutParams paramscontainer = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    paramscontainer.height = height;
                    paramscontainer.width = width;
                    paramscontainer.setMargins(0,0,0,0);
                    surfaceView.setLayoutParams(paramscontainer);
                    activity_video_chat_view.addView(surfaceView);


                }
                else
                {
                    activity_video_chat_view.removeView(surfaceViewlocal);

                    isview=true;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    // surfaceView has no params if it was never added, that is before any remote
                    // video; then only the local preview moves to full size.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(100, 151);
                    }
                    params.height = 151;
                    params.width =100;
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 16, 16,  0);
                    surfaceView.setLayoutParams(params);


                    RelativeLayout.LayoutParams paramscontainer = (RelativeLayout.LayoutParams) surfaceViewlocal.getLayoutParams();
                    paramscontainer.height = height;
                    paramscontainer.width = width;
                    paramscontainer.setMargins(0,0,0,0);
                    surfaceViewlocal.setLayoutParams(paramscontainer);

                    activity_video_chat_view.addView(surfaceViewlocal);

                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {

        super.onPause();
    }
    private void initData() {
        seatList = new ArrayList();
        // Both bounds are 1 here (one remote view id, MAX_SEAT - 1), so only index 0 runs and
        // exactly one seat is made.
        for (int index = 0; index < remote_view_ids.length && index < (MAX_SEAT - 1); index++) {
            seatList.add(new Seat(index, true));
        }

        // The launching intent must carry extras; getString gives null if "meet_id" is absent.
        meet_id = getIntent().getExtras().getString("meet_id");

        Log.d(TAG, "视频聊天meet_id=" + meet_id);

    }

    /**
     * Returns the first vacant seat in list order, or null when every seat is taken.
     */
    protected Seat getVacantSeat() {
        for (Seat seat : seatList) {
            if (seat.isVacant()) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Linear search by user id; null when no seat holds that uid.
     */
    private Seat getUserSeat(int uid) {
        for (Seat seat : seatList) {
            if (seat.getUserId() == uid) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Each step uses the mRtcEngine created in step one, and the local preview is bound before the
     * channel is joined.
     */
    private void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();     // Tutorial Step 1 初始化
        setupVideoProfile();         // Tutorial Step 2 启用视频
        setupLocalVideo();           // Tutorial Step 3
        joinChannel();               // Tutorial Step 4
    }

    /**
     * Posts to the UI thread, so it may be called from any thread.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the user's button choices after onStop forced both streams muted; mRtcEngine
        // is null after onDestroy.
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(localAudioMuted);
            mRtcEngine.muteLocalVideoStream(localVideoMuted);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRtcEngine != null) {
            // Only the engine is muted here; localAudioMuted and localVideoMuted are left as they
            // are so onStart can restore them.
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.muteLocalVideoStream(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must precede RtcEngine.destroy because leaveChannel calls into mRtcEngine.
        leaveChannel();

        // leaveChannel and Destroy rtc engine
        RtcEngine.destroy();
        // Nulled so the null checks in onStart and onStop skip the destroyed engine.
        mRtcEngine = null;
    }

    @Override
    public void onBackPressed() {
        // Hands RESULT_OK with an empty intent back to the caller, as onEncCallClicked does.
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        finish();
        super.onBackPressed();
    }
    boolean flag=false;
    private boolean localVideoMuted = false;
    private boolean localAudioMuted = false;
    /**
     * The button's selected state is the mute flag: it is toggled, then read back for the engine,
     * the saved flag and the preview, which is hidden and drops its media-overlay z-order while
     * muted.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.blue_bg), PorterDuff.Mode.MULTIPLY);
        }

        localVideoMuted = iv.isSelected();
        mRtcEngine.muteLocalVideoStream(iv.isSelected());

        surfaceViewlocal.setZOrderMediaOverlay(!iv.isSelected());
        surfaceViewlocal.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same toggle as the video button, applied to local audio only.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.blue_bg), PorterDuff.Mode.MULTIPLY);
        }
        localAudioMuted = iv.isSelected();
        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    public void onEncCallClicked(View view) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void initializeAgoraEngine() {
        try {
            // On failure the stack is logged and rethrown, so the activity stops at startup
            // instead of running with a null engine.
            mRtcEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoProfile() {
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoProfile(10, false);
    }

    private void setupLocalVideo() {
        // This is used to set a local preview.
        //
        // The steps to setup a local preview are:
        // 1. Create a SurfaceView object.
        // 2. Pass it into the SDK.
        Log.i(TAG, "设置本地视频");
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceViewlocal, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    private void joinChannel() {

        // getUid derives this user's id from the clock.
        int uid = getUid();
        mRtcEngine.setChannelProfile(0);

        mRtcEngine.joinChannel(null, meet_id, "", uid);
    }

    /**
     * A user who is not on the large view just loses their list entry. If they are on it and
     * others remain, the next entry takes over, wrapping to the first: with [A,B,C], C leaving
     * gives A and B leaving gives C. If they were the only entry, the large view is hidden and
     * isvideo stays false.
     */
    private void setOffline(int uid) {

        if (isvideouid != uid) {
            for (int i = 0; i < viewBean.size(); i++) {
                if (viewBean.get(i).getId() == uid) {
                    viewBean.remove(i);
                    break;
                }
            }
        } else {
            isvideo =false;
            if (viewBean.size() != 1) {
                //移除下一个用户显示

                int num = 0;
                for (int i = 0; i < viewBean.size(); i++) {
                    if (viewBean.get(i).getId() == uid) {
                        num = i;
                        break;
                    }
                }
                int otherid;

                if (num == viewBean.size() - 1) {
                    otherid = viewBean.get(0).getId();
                } else {
                    otherid = viewBean.get(num + 1).getId();
                }
                viewBean.remove(num);
                isvideo = true;
                isvideouid = otherid;

                mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, otherid));

            } else {
                surfaceView.setVisibility(View.GONE);
                viewBean.remove(0);
            }

        }
        adapte.notifyDataSetChanged();


    }

    /**
     * Every decoded user is appended to the list, but only one arriving while isvideo is false is
     * bound to the large view.
     */
    private void setupRemoteVideo(int uid) {
        ViewBean bean = new ViewBean();
        bean.setId(uid);
        viewBean.add(bean);
        adapte.notifyDataSetChanged();
        if (!isvideo) {


            // Skips addView when the view already has a parent, since Android throws on adding a
            // child twice.
            if (surfaceView.getParent() == null) {
                activity_video_chat_view.addView(surfaceView);
            }
            surfaceView.setVisibility(View.VISIBLE);
            isvideo = true;
            isvideouid = uid;
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }


    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    private void onRemoteUserVideoMuted(int uid, boolean muted) {

        // Other users' mute changes are ignored because only the large view is affected.
        if (isvideo && isvideouid == uid) {
            surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Casting the millisecond clock to int keeps only its low 32 bits, so the id can be negative.
     */
    public static int getUid() {
        return (int) new Date().getTime();
    }


}
