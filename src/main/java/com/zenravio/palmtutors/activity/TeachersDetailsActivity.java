/*
 * Shows a teacher's profile together with a streamed intro video that has its own seek bar, lock,
 * full-screen and play/pause controls. onCreate reads the teacher id, video URL and video owner
 * from the Intent, lays out the player and asks the presenter for the teacher data. The presenter
 * answers through toTeachersDetailsData, which posts code 0 to mUIHandler; the same handler also
 * takes code 1 ticks that move the seek bar and code 3 thumbnails that size the player. The
 * volatile flag bool and the ticker field together decide whether the one-second progress thread
 * keeps running, and completion, errors, back and destroy all clear bool. onConfigurationChanged
 * switches between the full-screen and split layouts.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.TeachersDetailsBean;
import com.zenravio.palmtutors.model.TeachersDetailsModel;
import com.zenravio.palmtutors.presenter.TeachersDetailsPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.RoundImageView;
import com.zenravio.palmtutors.view.TeachersDetailsAppointmentDialog;
import com.httphelp.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("NewApi") @TargetApi(10)
public class TeachersDetailsActivity extends Activity implements View.OnClickListener, TeachersDetailsModel , TeachersDetailsAppointmentDialog.TeachersDetailsAppointmentDialogDia{

	Activity context;

	TextView name,countries,details;
	RoundImageView head;
	String teacherid;
	
	TextView appointment;
	
	ImageView back;
	
	String[] timelist;
	String[] reservedTime;

	TeachersDetailsBean data;
	
	SeekBar seekbar;
	TextView time;
	VideoView videoview;
		
	ImageView lock,all,suspended; //屏幕锁定、全屏/半屏、视频暂停/恢复
	boolean isteacher = false;
	/**
	 * Becomes true once the loaded teacher has at least one time slot and is not reset afterwards;
	 * it gates the appointment button.
	 */
	boolean istime = false;
	/**
	 * Tracks what the play/pause button currently shows; onResume resets it to paused.
	 */
	boolean isplay = false;
	/**
	 * True while the controls are visible (lock open).
	 */
	boolean islock = true;
	/**
	 * Written on the UI thread and read by the ticker thread, hence volatile; setting it false
	 * ends the progress loop.
	 */
	volatile boolean bool = true;
	/**
	 * True while the landscape full-screen layout is active; setviewvideo then only records the
	 * new height and leaves the layout alone.
	 */
	boolean isall = false;
	TeachersDetailsPresenter Presenter;
	//视频地址
	String videoUrl;
	int screenHeight,screenw;
	int statusBarHeight;
	/**
	 * Video duration in milliseconds; seek bar progress is treated as per-mille of it.
	 */
	double alltime;
	LinearLayout other;
	RelativeLayout playrel;
	/**
	 * Portrait player height, replaced in initview by a 4:3 default and later by the thumbnail's
	 * aspect ratio.
	 */
	int playrelheight = 300;
	LinearLayout controlsLayout;
	ProgressBar probar;
	/**
	 * Shows the spinner only on the first play press after each onResume.
	 */
	boolean isfirst = true;
	/**
	 * When true, freshly loaded data opens CalendarActivity instead of only filling the profile.
	 */
	boolean isselect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		context = this;
		setContentView(R.layout.activity_teachersdetails);
		// These extras must be read before initview, which decodes videoUrl and compares videoNo
		// with the current user.
		teacherid = this.getIntent().getStringExtra("teacherid");
		videoUrl = this.getIntent().getStringExtra("videoUrl");
		videoNo = this.getIntent().getStringExtra("videoNo");
		Presenter = new TeachersDetailsPresenter(context, this);
		initview();
		// Started in landscape: the player fills the shorter screen side minus the status bar,
		// e.g. 1080 - 72 = 1008 px.
		if(!isScreenOriatationPortrait((this))){
			isall =true;
			other.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			LinearLayout.LayoutParams LinearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams();  
			LinearParams.height = screenw-statusBarHeight;  
			playrel.setLayoutParams(LinearParams);
		}
		// Large screens give the appointment button weight 16, others 12.
		if(isPad(TeachersDetailsActivity.this)){
			LinearLayout.LayoutParams linearParv = (LinearLayout.LayoutParams) appointment
					.getLayoutParams();
			linearParv.weight = 16;
			appointment.setLayoutParams(linearParv);
		}
		else{
			LinearLayout.LayoutParams linearParv = (LinearLayout.LayoutParams) appointment
					.getLayoutParams();
			linearParv.weight = 12;
			appointment.setLayoutParams(linearParv);
		}
		
		// false means only fill the profile; no calendar is opened.
		Presenter.getData(teacherid, false);
		
		LinearLayout bgcolor = (LinearLayout)findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this,
				"android_navibar_color");
		// The navigation bar color is parsed only as a check; if either value fails to parse, the
		// background keeps its layout default.
		try {
			Color.parseColor(android_navibar_color);  
			int col = Color.parseColor(color);  
			bgcolor.setBackgroundColor(col);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static boolean isScreenOriatationPortrait(
			Context context) {  
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;  
		}
	public static boolean isPad(Context context) { 
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
                >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
    } 
	
	@SuppressLint("ResourceAsColor") public void initview(){
		statusBarHeight = FilesUtils.getStatusHeight(this);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		// Makes screenw hold the shorter display side, whichever way the device is held at start.
		if(screenHeight <screenw){
			screenw = screenHeight;
			screenHeight = screenw;
		}
		screenHeight = screenHeight -statusBarHeight;
		// 4:3 default, e.g. width 1080 gives 810 px.
		playrelheight = screenw*3/4;
		
		time = (TextView)findViewById(R.id.time);
		seekbar = (SeekBar)findViewById(R.id.mediacontroller_seekbar);
		lock = (ImageView)findViewById(R.id.lock);
		all = (ImageView)findViewById(R.id.all);
		suspended = (ImageView)findViewById(R.id.suspended);
		back = (ImageView)findViewById(R.id.back);
		controlsLayout = (LinearLayout)findViewById(R.id.lin);
		videoview = (VideoView)findViewById(R.id.videoView);
		all.setOnClickListener(this);
		lock.setOnClickListener(this);
		suspended.setOnClickListener(this);
		back.setOnClickListener(this);
		probar = (ProgressBar)findViewById(R.id.probar);
		
		playrel = (RelativeLayout)findViewById(R.id.playrel);
		LinearLayout.LayoutParams LinearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams();  
		LinearParams.height = playrelheight;  
		playrel.setLayoutParams(LinearParams);
		other = (LinearLayout)findViewById(R.id.other);
		
		head = (RoundImageView)findViewById(R.id.head);
		name = (TextView)findViewById(R.id.name);
		countries = (TextView)findViewById(R.id.countries);
		details = (TextView)findViewById(R.id.details);
		appointment = (TextView)findViewById(R.id.appointment);
		appointment.setOnClickListener(this);
		usersname = Util.getSettingString(context,"com.ixlalor.mbook.xmpp_userid");
		role = Util.getSettingString(context,"thisavypalrole");
		Util.getSettingString(context,"com.ixlalor.mbook.xmpp_accountid");
		// A teacher viewing their own video gets a gray button with the noyy text, and onClick
		// ignores taps while that text is shown.
		if(role!=null){
		if(role.equals("Teacher")&&videoNo.equals(usersname)){
			appointment.setBackgroundColor(getResources().getColor(R.color.gray));
			appointment.setText(getResources().getString(R.string.activitycoursedetails_noyy)); 
		}
		}
		initviewplay();
	}
	
	/**
	 * Returns false if setup throws, and in that case none of the listeners below are registered.
	 */
	private boolean initviewplay(){
		boolean istrue = false;
		try {
			videoUrl = URLDecoder.decode(videoUrl);
			MediaController mediaController = new MediaController(this);
			// Kept invisible so only the custom controls are seen.
			mediaController.setVisibility(View.INVISIBLE);
			videoview.setMediaController(mediaController);
			videoview.setVideoURI(Uri.parse(videoUrl));
			videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
			videoview.seekTo(0);
			videoview.requestFocus();
			// Grabbing a frame over the network blocks, so it runs off the UI thread and the
			// Bitmap, or null, comes back as code 3.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = new Message();
						msg.arg1 = 3;
						msg.obj = getNetVideoBitmap(videoUrl);
						mUIHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			istrue = true;
		} catch (Exception e) {
			istrue = false;
			e.printStackTrace();
			return istrue;
		}
		
		// Any info event hides the spinner and reads the duration, which is only valid once the
		// player is prepared.
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.setOnInfoListener(new MediaPlayer.OnInfoListener(){
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
							probar.setVisibility(View.GONE);
							alltime = videoview.getDuration();  
							time.setText(TimeHelp.formatDuring(alltime));
							bool = true;
							// A new ticker replaces the previous one on every info event. Setting
							// bool to true first keeps the loop alive.
							startTicker();
						return true;
					}});
			}
		});
		// Stops playback and clears bool so the ticker ends; returning true marks the error
		// handled, so the completion listener is not called.
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
            	videoview.stopPlayback();
    			ToastUtil.show(context, "该视频播放错误");
    			bool = false;
                return true;
            }
        });
		
		//手动拉滚动条触发
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				double b = bar.getProgress();
				// E.g. alltime 120000 ms and progress 250 give a seek to 30000 ms.
				double nowtime = alltime*b/1000;
				// After completion or an error the ticker has stopped, so dragging restarts
				// playback and the ticker before seeking.
				if(!bool){
					bool =true;
					videoview.start();
					startTicker();
				}
				videoview.seekTo((int) nowtime);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
		return istrue;
	}
	
	/**
	 * The height is scaled to the frame's aspect ratio: width 1080 and a 1280x720 frame give 607
	 * px. It is stored even in full screen so the return to portrait uses it, and a null frame
	 * leaves everything unchanged.
	 */
	private void setviewvideo(Bitmap bitmap){
		if(bitmap == null)
			return;
		int wVideo = bitmap.getWidth();
		int hVideo = bitmap.getHeight();
		playrelheight = screenw*hVideo/wVideo ;
		if(isall)
			return;
		
		LinearLayout.LayoutParams LinearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams();  
		LinearParams.height = playrelheight ;  
		Log.e("playrelheight", playrelheight+"");
		playrel.setLayoutParams(LinearParams);
	}
	
	/**
     * 获取网络视频截图
     */
    private static Bitmap getNetVideoBitmap(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Empty header map; getFrameAtTime with no argument picks a representative frame. An
            // IllegalArgumentException yields null, while other exceptions reach the caller
            // thread's catch.
            retriever.setDataSource(url, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally so the retriever is released on every path; its IOException is
                // ignored.
                retriever.release();
            } catch (java.io.IOException e) {
            }
        }
        return bitmap;
    }
	

	@Override
	public void onResume(){
		// Checks the token, then resets to the paused state; the ticker is not started here but by
		// the player's info events.
		super.onResume();
		TokenUNit srtoken = new TokenUNit();
		srtoken.ISToken(this);
		bool = true;
		isplay = false;
		probar.setVisibility(View.GONE);
		isfirst = true;
		suspended.setImageResource(R.drawable.mediacontroller_play02);
	}

	@Override
	protected void onDestroy(){
		bool = false;
		// Drops pending ticks and data messages so none of them touch views after destroy.
		mUIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	String users,role,usersname,videoNo;
	@Override
	public void onClick(View v) {
		// Only Teacher and Student roles may book, and others get the booking toast. A grayed
		// own-video button does nothing, and with time slots the data is fetched again with
		// isselect true, so the handler opens the calendar.
		if(v.getId()==R.id.appointment)
		{
			if(role!=null){
			if(role.equals("Teacher") || role.equals("Student"))
			{
				if(!appointment.getText().toString().equals(context.getResources().getString(R.string.activitycoursedetails_noyy))){
				if(istime){
						Presenter.getData(teacherid, true);
				}else{
					ToastUtil.show(context, getResources().getString(R.string.notime));
				}
				}
			}else{
				ToastUtil.show(context, getResources().getString(R.string.booking));
			}
			}else{
				ToastUtil.show(context, getResources().getString(R.string.booking));
			}
				
			
		}
		
		// Clearing bool first ends the ticker before the activity finishes.
		if(v.getId()==R.id.back){
			bool = false;
			if(videoview!=null)
				videoview.stopPlayback();
			finish();}

		// Only requests the orientation; isall and the layout change in onConfigurationChanged.
		if(v.getId() == R.id.all){
			if(isall)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		if(v.getId() == R.id.lock){
			if(islock){
				islock = false;
				lock.setImageResource(R.drawable.icon_lock_close);
				controlsLayout.setVisibility(View.GONE);
			}else{
				islock = true;
				lock.setImageResource(R.drawable.icon_lock_open);
				controlsLayout.setVisibility(View.VISIBLE);
			}
		}
		// Toggles between pause and start; the spinner is shown only on the first start after each
		// onResume.
		if(v.getId() == R.id.suspended){
			if(isplay){
				probar.setVisibility(View.GONE);
				suspended.setImageResource(R.drawable.mediacontroller_play02);
				videoview.pause();
				isplay = false;
			}else{
				if(isfirst){
					probar.setVisibility(View.VISIBLE);
					isfirst = false;
				}
				suspended.setImageResource(R.drawable.mediacontroller_pause01);
				videoview.start();
				isplay = true;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Log.i("--Main--", "onConfigurationChanged");
	    // Landscape hides the profile and button and sizes the player to the shorter side minus
	    // the status bar; portrait restores playrelheight.
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	isall = true;
	    	other.setVisibility(View.GONE);
	    	appointment.setVisibility(View.GONE);
	    	LinearLayout.LayoutParams LinearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams();  
			LinearParams.height = screenw-statusBarHeight;  
			playrel.setLayoutParams(LinearParams);
	    }else{
	    	isall = false;
	    	other.setVisibility(View.VISIBLE);
	    	appointment.setVisibility(View.VISIBLE);
	    	LinearLayout.LayoutParams LinearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams();  
			LinearParams.height = playrelheight;  
			playrel.setLayoutParams(LinearParams);
	    }
	}
	 
	 /**
	  * Posts tick code 1 every second for as long as bool stays true and this thread is still the
	  * current ticker; a newer start makes the older thread end.
	  */
	 public class MyThreadlivesper implements Runnable{
		@Override
	 	public void run() {
			// The ticker check lets startTicker replace the thread: the older loop sees that
			// ticker has changed and exits. An interrupted sleep just goes round again.
			while(bool && Thread.currentThread() == ticker)
	 		{
	 		try
	 		{
	 			// Sleeps before posting, so the first tick arrives one second after start.
	 			Thread.sleep(1000);
	 			Message msg = new Message();
	 			msg.arg1 = 1;
	 			mUIHandler.sendMessage(msg);
	 		}
	 		catch (InterruptedException e)
	 		{
	 			e.printStackTrace();
	 		}
	 		}
	 	}
	}
	
	 /**
	  * Volatile so each running loop sees when it has been replaced.
	  */
	 private volatile Thread ticker;

	 private void startTicker(){
		 ticker = new Thread(new MyThreadlivesper());
		 ticker.start();
	 }

	 /**
	  * Created during construction on the main thread, so messages posted from worker threads are
	  * handled there. Codes: 0 loaded data, 1 tick, 2 redo player setup, 3 thumbnail.
	  */
	 Handler mUIHandler = new Handler()
	 	{
	 		public void handleMessage(android.os.Message msg)
	 		{
	 			switch(msg.arg1)
	 			{
	 			case 0:
	 				name.setText(data.getResultObj().getTeacher().getNickname());
	 				countries.setText(data.getResultObj().getTeacher().getCountry());
	 				details.setText(data.getResultObj().getTeacher().getResume());
	 				ImageLoader.getInstance().displayImage(URLDecoder.decode(data.getResultObj().getTeacher().getAvatar()), head);
	 				
					// These arrays are handed on unchanged to CalendarActivity.
					timelist = data.getResultObj().getTeacher().getTeacherTime();
					reservedTime = data.getResultObj().getTeacher().getReservetime();
					
					if(timelist != null && timelist.length > 0){
						istime = true;
					}
					
					// Stops the ticker before leaving for the calendar.
					if (isselect) 
					{
						bool = false ;
						Intent intent = new Intent(context,CalendarActivity.class);
						intent.putExtra("teacherid", teacherid);
						intent.putExtra("time",timelist);
						intent.putExtra("reservedTime",reservedTime);
						intent.putExtra("teachername", getIntent().getStringExtra("teachername"));
						startActivity(intent);
					}
					break;
	 			case 1 :
	 				// E.g. position 45000 ms of 180000 ms gives progress 250.
	 				double nowtime = videoview.getCurrentPosition();
	 				double nowsar = nowtime/alltime*1000;
	 				seekbar.setProgress((int)nowsar);
	 				
	 				break;
	 			case 2:
	 				initviewplay();
	 				break;
	 			case 3:
	 				Bitmap bitmap = (Bitmap) msg.obj;
	 				setviewvideo(bitmap);
	 				break;
	 			}
	 		};
	 };
	 
	 /**
	  * Ends the ticker; dragging the seek bar afterwards restarts playback.
	  */
	 class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
			public void onCompletion(MediaPlayer arg0) {
				ToastUtil.show(context, "已播放完");
				bool = false;
			}
		}
	
	 
	 /**
	  * Clears bool and finishes on back, then still passes the event to the default handling.
	  */
	 @Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    { 
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
	        { 
	        	bool = false;
	        	finish();
	        } 
	        return super.onKeyDown(keyCode, event); 
	    } 
	
	/**
	 * Stores the bean and flag, then posts code 0 so the views are updated on the handler's
	 * thread.
	 */
	@Override
	public void toTeachersDetailsData(TeachersDetailsBean data, boolean isselect) {
		this.isselect = isselect;
		this.data =  data;
		Message msg = new Message();
		msg.arg1 = 0;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void getTeachersDetailsAppointmentDialogDiaOn(String thistime,
			String reTime) {
	}
	
	/**
	 * Both branches show the message the same way.
	 */
	@Override
	public void toTeachersDetailsAppointmentData(String Mes, boolean issec) {
		if (issec) {
			ToastUtil.show(context, Mes);
		} else {
			ToastUtil.show(context, Mes);
		}
	}
	
	/**
	 * Wraps the base context so that lookups of the audio service go to the application context
	 * rather than this activity's; every other service is looked up as usual.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new ContextWrapper(newBase) {
		      @Override
		      public Object getSystemService(String name) 
		      {
		         if ("audio".equals(name)) 
		          return getApplicationContext().getSystemService(name);
		         
		       return super.getSystemService(name);
		      }
		   });
	}
}
