/*
 * Shows the signed-in teacher's own profile and intro video. The teacher list is fetched page by
 * page until an entry's username matches the stored user id; that entry's id then drives a details
 * request and its video URL drives player setup. Presenter callbacks and a one-second timer thread
 * post Messages to mUIHandler, which branches on arg1 to fill the profile views (0), advance the
 * seek bar (1), build the player (2) or create the details presenter and request details (3).
 * Playback state lives in boolean flags shared by onClick, the lifecycle callbacks and
 * setUserVisibleHint. Seek bar progress is treated as thousandths of totalTime.
 */
package com.zenravio.palmtutors.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.bean.TeachersDetailsBean;
import com.zenravio.palmtutors.model.TeacherListModel;
import com.zenravio.palmtutors.model.TeachersDetailsModel;
import com.zenravio.palmtutors.presenter.TeacherListPresenter;
import com.zenravio.palmtutors.presenter.TeachersDetailsPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.view.RoundImageView;
import com.zenravio.palmtutors.view.TeachersDetailsAppointmentDialog;
import com.httphelp.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Serves as the view for both presenters and as the appointment-dialog callback;
 * getTeachersDetailsAppointmentDialogDiaOn and toZanTeacherListModelData have empty bodies here.
 */
public class TeacherFragment extends Fragment implements TeacherListModel,
		View.OnClickListener, TeachersDetailsModel,
		TeachersDetailsAppointmentDialog.TeachersDetailsAppointmentDialogDia {

	TeacherListPresenter presenter;
	Activity context;
	RelativeLayout playRelative;
	VideoView videoView;
	TextView appointment;
	LinearLayout controlsLayout, otherLayout;
	ImageView playPauseButton, lockButton, fullscreenButton, backButton;

	TextView name, countries, details, timeText;
	RoundImageView head;
    SeekBar seekBar;
	ProgressBar progressBar;
	/**
	 * Duration in milliseconds from the prepared MediaPlayer; it stays 0 until onPrepared runs.
	 */
	double totalTime;

	ArrayList<TeacherListBean.Datas> teacherList;
	TeachersDetailsBean data;
	/**
	 * Copied from the matching teacher-list entry; videoUrl is still URL-encoded until
	 * initviewplay decodes it in place.
	 */
	String videoUrl, videoNo, teacherid;
	/** The page of the teacher list asked for last; the first request's 0 is page 1. */
	int teacherPage;
    String username;
	/**
	 * hasTimeSlots becomes true once a details response carries a non-empty time list, and nothing
	 * here sets it back to false; the appointment click needs it.
	 */
	boolean isSelect, isTeacher = false, hasTimeSlots = false;
	String[] reservedTime, timelist;
	String users,role;
    boolean isPlaying = false;
    /**
     * True while the controls are shown; a lock tap flips it and hides or shows controlsLayout.
     */
    boolean isLocked = true;
    /**
     * Set false on completion, error, back and hide; set true on resume and show.
     */
    boolean isActive = true;
    boolean isFullscreen = false;
    /**
     * Portrait player height; 300 until the first layout pass replaces it with width*3/4, e.g. a
     * 1080 px width gives 810.
     */
    int playRelHeight = 300;
    int screenHeight;
    int screenWidth;
    /**
     * Makes the loading spinner appear only on the first play tap after a resume.
     */
    boolean isFirstPlay = true;
    /**
     * Lets initviewplay run its setup once, although case 2 is posted twice (timer and list
     * match); onDestroyView clears it so a recreated view gets its own setup.
     */
    boolean playerSetUp = false;
	TeachersDetailsPresenter teachersDetailsPresenter;
	int statusBarHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_teachersdetails,
				container, false);
		context = this.getActivity();
		presenter = new TeacherListPresenter(context, this);
		initview(view);
		// The first page is requested; toTeacherListData asks for the next one while the signed-in
		// teacher isn't found.
		teacherPage = 1;
		presenter.getdata(0);
        // The fullscreen toggle is hidden from the start; its onClick branch switches the
        // requested orientation.
        fullscreenButton.setVisibility(View.GONE);
        if(!isScreenOriatationPortrait(context)){
        }
		return view;
	}

    /**
     * Only ORIENTATION_PORTRAIT gives true; landscape and undefined both give false.
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

	/**
	 * Bound to the Looper of the thread that constructs the fragment. Views are touched only in
	 * here, and arg1, not what, selects the case.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Fills the profile from the last details response stored in data; the avatar URL is
			// URL-decoded before ImageLoader loads it into the round view.
			case 0:
				name.setText(data.getResultObj().getTeacher().getNickname());
				countries.setText(data.getResultObj().getTeacher().getCountry());
				details.setText(data.getResultObj().getTeacher().getResume());
				ImageLoader.getInstance().displayImage(
						URLDecoder.decode(data.getResultObj().getTeacher().getAvatar()),
						head);
				// Both arrays are kept from the response, but only timelist decides hasTimeSlots.
				timelist = data.getResultObj().getTeacher().getTeacherTime();
				reservedTime = data.getResultObj().getTeacher()
						.getReservetime();
				if (timelist != null && timelist.length > 0) {
					hasTimeSlots = true;
				}
				if (isSelect) {
				}
				break;
            case 1:
                // Progress is position / totalTime * 1000; e.g. 30000 ms into a 120000 ms video
                // gives 250. The case reschedules itself every second while isPlaying, so pausing
                // ends the loop.
                double nowtime = videoView.getCurrentPosition();
                double nowsar=nowtime/totalTime*1000;
                int nowsar1=(int)nowsar;
                seekBar.setProgress(nowsar1);
                if (isPlaying) {
                    sendProgressUpdate(1000);
                }
                break;
			case 2:
				// initviewplay ignores this until videoUrl is filled and after the player is
				// already set up.
				initviewplay();
				break;
			case 3:
				// teachersDetailsPresenter is null until this case runs; the appointment click
				// calls it only when hasTimeSlots is true, and that flag is set only in case 0.
				teachersDetailsPresenter = new TeachersDetailsPresenter(
						context, TeacherFragment.this);
				// false here versus true from the appointment click; the flag comes back in
				// toTeachersDetailsData and is stored in isSelect.
				teachersDetailsPresenter.getData(teacherid, false);
				break;
			}
		}
	};

    /**
     * Shows a toast and marks the fragment inactive; isPlaying and the play/pause icon are left as
     * they were.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            ToastUtil.show(context, "已播放完");
            isActive=false;
        }
    }

	@Override
	public void toTeacherListData(TeacherListBean data) {
		// The list is replaced per page, so only the current page is searched.
		teacherList = data.getData();
		Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_role");
        // This local shadows the username field that initview reads from the same key.
        String  username=Util.getSettingString(context,"com.ixlalor.mbook.xmpp_userid");
        // The first match wins. With no match on this page the next one is requested; after the
        // last page teacherid and videoUrl stay unset and no details request is made.
        for(int i=0;i<teacherList.size();i++){
            if(teacherList.get(i).getUsername().equals(username)){
                teacherid=""+teacherList.get(i).getId();
                videoUrl=teacherList.get(i).getVideoUrl();
                videoNo=teacherList.get(i).getNo();
                // Case 3 is queued before case 2, so the handler issues the details request before
                // it sets up the player.
                Message msg = new Message();
                msg.arg1 = 3;
                mUIHandler.sendMessage(msg);
                Message play = new Message();
                play.arg1 = 2;
                mUIHandler.sendMessage(play);
                return;
            }
        }
        // E.g. with pageCount 3 and no match: page 1, then 2, then 3, then no further request.
        if (teacherPage < data.getPageCount()) {
            presenter.getdata(++teacherPage);
        }
	}

	@SuppressLint("ResourceAsColor")

	public void initview(View view) {
        statusBarHeight= FilesUtils.getStatusHeight(context);
        // Measured once at view creation in the current orientation; onConfigurationChanged reuses
        // screenWidth and statusBarHeight.
        screenHeight=context.getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight;
        screenWidth=context.getWindowManager().getDefaultDisplay().getWidth();
		timeText = (TextView) view.findViewById(R.id.time);
		seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
		lockButton = (ImageView) view.findViewById(R.id.lock);
		fullscreenButton = (ImageView) view.findViewById(R.id.all);
		playPauseButton = (ImageView) view.findViewById(R.id.suspended);
		backButton = (ImageView) view.findViewById(R.id.back);
        controlsLayout = (LinearLayout) view.findViewById(R.id.lin);
		videoView = (VideoView) view.findViewById(R.id.videoView);
		// All four buttons route to onClick, which branches on the view id.
		fullscreenButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

		progressBar = (ProgressBar) view.findViewById(R.id.probar);
		playRelative = (RelativeLayout) view
				.findViewById(R.id.playrel);

        // Size the player area to a 4:3 ratio once its width is known
        ViewTreeObserver vto = playRelative.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first, so the height change below does not run this listener again.
                playRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = playRelative.getWidth();
                playRelHeight = width*3/4;
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) playRelative.getLayoutParams();
                linearParams.height =playRelHeight;
                playRelative.setLayoutParams(linearParams);
            }
        });
        otherLayout = (LinearLayout) view.findViewById(R.id.other);
		head = (RoundImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		countries = (TextView) view.findViewById(R.id.countries);
		details = (TextView) view.findViewById(R.id.details);
		appointment = (TextView) view.findViewById(R.id.appointment);
		appointment.setOnClickListener(this);
        username = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		role = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
		Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_accountid");
		// The appointment and back buttons start hidden, so their onClick branches need them shown
		// first.
		appointment.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		// The player is set up once videoUrl has been filled, either about one second from now or
		// when the teacher list arrives. initviewplay is not called from anywhere else in this class.
		new Thread(new MyThreadlive()).start();
		LinearLayout bgcolor = (LinearLayout) view
				.findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(context, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(context,
				"android_navibar_color");
		// Any exception from either parse leaves the inflated background; the first parse's result
		// is unused, yet a bad navibar value still skips setting the colour.
		try {
			Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initviewplay() {
		// playerSetUp is set before the decode, so videoUrl is decoded in place only once.
		if (!playerSetUp && videoUrl != null && videoUrl.length() > 0) {
			playerSetUp = true;
			videoUrl = URLDecoder.decode(videoUrl);
			MediaController mediaController = new MediaController(context);
			// The MediaController is attached but invisible; the fragment's own buttons and seek
			// bar drive playback.
			mediaController.setVisibility(View.INVISIBLE);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView
					.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.seekTo(0);
			videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    totalTime = mp.getDuration();
                    // Any info event hides the spinner shown by the first play tap; returning true
                    // marks the event handled.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                             @Override
                                             public boolean onInfo(MediaPlayer info,
                                                                   int what, int extra) {
                                                 progressBar.setVisibility(View.GONE);
                                                 return true;
                                             }
                                         }
                    );
                }
            });
			// Returning true marks the error handled, so VideoView shows no error dialog of its
			// own and the completion listener is not called.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					videoView.stopPlayback();
					ToastUtil.show(context,
							"该视频播放错误");
                    isActive=false;
					return true;
				}
			});

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the drag ends: progress/1000 of totalTime, e.g. 500 of a
                    // 120000 ms video gives 60000 ms.
                    double b = seekBar.getProgress();
                    double nowtime=totalTime*b/1000;
                    int nowtime1=(int)nowtime;
                    videoView.seekTo(nowtime1);
                }
            });
		}
	}

	/**
	 * Sleeps one second on a background thread, then posts case 2; if interrupted it posts
	 * nothing.
	 */
	public class MyThreadlive implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.arg1 = 2;
				mUIHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendProgressUpdate(long delay) {
		// removeMessages matches what while the handler switches on arg1, so both are set;
		// clearing pending updates first keeps repeated play taps from starting parallel loops.
		mUIHandler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 1;
		mUIHandler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void onDestroyView() {
		// Stops the progress loop and lets a new view set up its own player.
		mUIHandler.removeMessages(1);
		playerSetUp = false;
		super.onDestroyView();
	}


    @Override
    public void onResume() {
        super.onResume();
        // Resets to a paused look and re-arms the first-play spinner; the VideoView itself is not
        // paused here.
        isActive = true;
        isPlaying = false;
        progressBar.setVisibility(View.GONE);
        isFirstPlay = true;
        playPauseButton.setImageResource(R.drawable.mediacontroller_play02);
    }

	@Override
	public void onClick(View view) {

		// Requires role Teacher or Student and button text other than the no-appointment string;
		// with time slots, a details request with true follows, otherwise a toast.
		if (view.getId() == R.id.appointment) {
			if (role != null) {
				if (role.equals("Teacher") || role.equals("Student")) {
					if (!(appointment.getText().toString()
							.equals(context.getResources().getString(
									R.string.activitycoursedetails_noyy)))) {
						if (hasTimeSlots) {
								teachersDetailsPresenter.getData(teacherid,
										true);
						} else {
							ToastUtil.show(context, getResources().getString(R.string.notime));
						}
					}
				} else {
					ToastUtil.show(context, getResources().getString(R.string.booking));
				}
			} else {
				ToastUtil.show(context,getResources().getString(R.string.booking));
			}

		}
        // Stops playback only; no navigation happens here.
        if (view.getId() == R.id.back) {
            isActive=false;
            if(videoView!=null){
                videoView.stopPlayback();
            }
        }
        // The layout change for the new orientation is done in onConfigurationChanged when the
        // activity receives that callback.
        if (view.getId() == R.id.all) {
            if(isFullscreen){
                isFullscreen=false;
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else{
                isFullscreen=true;
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }
        if (view.getId() == R.id.lock) {
            if(isLocked){
                isLocked=false;
                lockButton.setImageResource(R.drawable.icon_lock_close);
                controlsLayout.setVisibility(View.GONE);
            }
            else{
                isLocked=true;
                lockButton.setImageResource(R.drawable.icon_lock_open);
                controlsLayout.setVisibility(View.VISIBLE);
            }
        }
        // Pause hides the spinner and pauses; play starts the video and the progress loop at once
        // with delay 0.
        if (view.getId() == R.id.suspended) {
            if(isPlaying){
                progressBar.setVisibility(View.GONE);
                playPauseButton.setImageResource(R.drawable.mediacontroller_play02);
                videoView.pause();
                isPlaying = false;
            }
            else{
                if (isFirstPlay) {
                    progressBar.setVisibility(View.VISIBLE);
                    isFirstPlay = false;
                }
                playPauseButton.setImageResource(R.drawable.mediacontroller_pause01);
                videoView.start();
                isPlaying=true;
                sendProgressUpdate(0);
            }
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("--Main--", "onConfigurationChanged");
        // screenWidth read in portrait equals the landscape height. E.g. screenWidth 1080,
        // statusBarHeight 63, playRelHeight 810: n1 = 810*45/240 = 151, so the height is
        // 1080-63-151 = 866.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            otherLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) playRelative.getLayoutParams();
            int n1 =  playRelHeight*45/240;
            linearParams.height = screenWidth-statusBarHeight-n1;
            playRelative.setLayoutParams(linearParams);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams  linearParams =(LinearLayout.LayoutParams) playRelative.getLayoutParams();
            linearParams.height = playRelHeight;
            playRelative.setLayoutParams(linearParams);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            isActive = true;
            isPlaying=false;
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            if(playPauseButton!=null){
                playPauseButton.setImageResource(R.drawable.mediacontroller_play02);
            }
        } else {
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
            if(playPauseButton!=null){
                playPauseButton.setImageResource(R.drawable.mediacontroller_play02);
            }
            if(videoView!=null){
                videoView.pause();
                isFirstPlay = false;
            }
            isPlaying=false;
            isActive = false;
        }
    }

	@Override
	public void toTeachersDetailsData(TeachersDetailsBean data,
			boolean isselect) {
		// data and isSelect are set on the calling thread, then case 0 reads them on the handler
		// thread, so a newer response overwrites data before an older message is handled.
		Message msg = new Message();
		msg.arg1 = 0;
		this.data = data;
		isSelect = isselect;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void getTeachersDetailsAppointmentDialogDiaOn(String thistime,
			String reTime) {
	}

	@Override
	public void toTeachersDetailsAppointmentData(String Mes, boolean issec) {
		// Both branches show the message.
		if (issec) {
			ToastUtil.show(context, Mes);
		} else {
			ToastUtil.show(context, Mes);
		}
	}

    @Override
    public void toZanTeacherListModelData(String Mes, boolean issec, int num) {

    }
}
