/*
 * Plays the video whose address arrives in the "playurl" intent extra and keeps a 0–1000 seek bar
 * in step with playback. When the player is prepared, it hides the loading bar, stores the
 * duration, shows it as text and starts a background thread. That thread posts a message each
 * second while the shared flag bool is true; the main-thread handler turns the current position
 * into a seek bar value. Releasing the seek bar maps its value back to a position, and buttons
 * toggle pause and the visibility of the control bar.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.view.CustomVideoView;
import com.httphelp.ToastUtil;

public class PlayMp4Activity extends Activity implements View.OnClickListener {
	CustomVideoView videoview;
	String playurl;
	TextView time;
	SeekBar seekbar;
	ProgressBar probar;
	ImageView suspended;
	ImageView lock;
	LinearLayout lin;
	ImageView back;
	/**
	 * Duration in milliseconds, set in onPrepared; both seek bar conversions scale by it.
	 */
	double alltime;
	/**
	 * True while playing; only the pause button flips it, along with its icon.
	 */
	boolean isplay = true;
	/**
	 * True while the control bar lin is visible; the lock button flips it together with its icon.
	 */
	boolean islock = true;
	/**
	 * Loop condition of the update thread, read from that thread and written from the main thread;
	 * clearing it ends the updates.
	 */
	boolean bool = true;
	Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		context = this;
		setContentView(R.layout.activity_play);
		playurl = getIntent().getStringExtra("playurl");
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		bool = false;
		// Drops queued progress messages so the handler does not touch the seek bar after the
		// activity is gone.
		mUIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initview() {
		probar = (ProgressBar) findViewById(R.id.probar);
		time = (TextView) findViewById(R.id.time);
		seekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		lock = (ImageView) findViewById(R.id.lock);
		suspended = (ImageView) findViewById(R.id.suspended);
		back = (ImageView) findViewById(R.id.back);
		lin = (LinearLayout) findViewById(R.id.lin);
		videoview = (CustomVideoView) findViewById(R.id.videoView);
		lock.setOnClickListener(this);
		suspended.setOnClickListener(this);
		back.setOnClickListener(this);

		videoview.setVideoURI(Uri.parse(playurl));

		videoview.seekTo(0);
		videoview.requestFocus();
		videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
		// VideoView keeps the start request and begins playback once the media is prepared, so
		// start can come before the prepared listener is set.
		videoview.start();
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				probar.setVisibility(View.GONE);

				alltime = videoview.getDuration();
				time.setText(TimeHelp.formatDuring(alltime));
				bool = true;
				// Each call starts its own update thread, which runs until bool turns false.
				new Thread(new MyThreadlive()).start();
			}

		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoview.stopPlayback();
				ToastUtil.show(context, "该视频播放错误");
				return true;
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoview.stopPlayback();
				ToastUtil.show(context, "该视频播放错误");
				return true;
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// 进度条范围为0~1000，换算为播放位置
				double b = arg0.getProgress();
				// Example: with alltime 120000 ms, a progress of 250 gives 120000 * 250 / 1000 =
				// 30000 ms.
				double nowtime =alltime* b / 1000;
				// After completion the update loop has stopped, so a drag restarts playback and a
				// new update thread before seeking.
				if(!bool){
					bool = true;
					 videoview.start(); 
					 new Thread(new MyThreadlive()).start();
				}
				
				videoview.seekTo((int) nowtime);

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				
			}
		});


	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			bool = false;
			finish();
		}
		if (v.getId() == R.id.lock) {
			if (islock) {
				islock = false;
				lock.setImageResource(R.drawable.icon_lock_close);
				// Locking hides the whole control bar; the lock icon itself is not hidden, so it
				// can unlock again.
				lin.setVisibility(View.GONE);
			} else {
				islock = true;
				lock.setImageResource(R.drawable.icon_lock_open);
				lin.setVisibility(View.VISIBLE);
			}
		}
		if (v.getId() == R.id.suspended) {
			if (isplay) {
				suspended.setImageResource(R.drawable.mediacontroller_play02);
				videoview.pause();
				isplay = false;
			} else {
				suspended.setImageResource(R.drawable.mediacontroller_pause01);
				videoview.start();
				isplay = true;
			}
		}

	}

	
	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener { 
		@Override
		public void onCompletion(MediaPlayer mp) {
			ToastUtil.show(context, "已播放完");
			bool =false;
			
		}

	}
	
	Handler mUIHandler = new Handler(){
		/**
		 * [在主线程中完成UI更新]
		 */
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.arg1){
			case 1:
				double nowtime = videoview.getCurrentPosition();
				// Inverse of the seek mapping: 30000 ms of a 120000 ms video gives 30000 / 120000
				// * 1000 = 250.
				double nowsar = nowtime/alltime*1000;
				seekbar.setProgress((int)nowsar);
				break;
			
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			// Stops the update loop before finishing; the event still goes on to the superclass.
			bool =false;
			finish();
        }
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sleeps before each post, so the first update comes one second after the thread starts; arg1
	 * = 1 is the only case the handler acts on.
	 */
	public class MyThreadlive implements Runnable {
		@Override
		public void run() {
			// Posts a progress update each second until bool turns false, which happens on
			// completion, the back button, the Back key or destroy.
			while (bool) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg1 = 1;
					mUIHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
