/*
 * Shows a teacher's profile with a preview video and starts the booking flow. onCreate reads the
 * extras "teacherid", "videoUrl" and "videoNo" and asks the presenter for data. Results come back
 * through toTeachersDetailsData. Background threads never touch views: they post to mUIHandler,
 * which chooses its work by msg.arg1 (0 fills the profile, 1 moves the seek bar, 2 sets up the
 * player, 3 resizes the player to a grabbed frame). The volatile flag bool is shared across
 * threads and keeps the once-a-second progress poller running; setting it false makes every poller
 * exit.
 */
package com.zenravio.community.activity;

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

import com.zenravio.community.R;
import com.zenravio.community.application.MyApplication;
import com.zenravio.community.bean.TeachersDetailsBean;
import com.zenravio.community.model.TeachersDetailsModel;
import com.zenravio.community.presenter.TeachersDetailsPresenter;
import com.zenravio.community.unit.FilesUtils;
import com.zenravio.community.unit.SharedUtils;
import com.zenravio.community.unit.TimeHelp;
import com.zenravio.community.unit.TokenUNit;
import com.zenravio.community.view.RoundImageView;
import com.zenravio.community.view.TeachersDetailsAppointmentDialog;
import com.httphelp.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.util.HashMap;

/***********************我的老师详情页************************
 * Title: TeachersDetailsActivity
 ***********************************/
@SuppressLint("NewApi")
@TargetApi(10)
public class TeachersDetailsActivity extends Activity implements View.OnClickListener, TeachersDetailsModel, TeachersDetailsAppointmentDialog.TeachersDetailsAppointmentDialogDia
{
	/**
	 * Gets this activity as its callback; getData(teacherid, isselect) answers through
	 * toTeachersDetailsData.
	 */
	TeachersDetailsPresenter Presenter;
	RoundImageView head;
	TextView name, countries, details, time, appointment;
	VideoView videoview;
	ProgressBar probar;
	/**
	 * isselect comes from the presenter callback and decides whether the calendar opens. istime
	 * becomes true once the teacher has at least one time slot. isall is true while the player
	 * fills a landscape screen. isfirst limits the loading spinner to the first play press.
	 */
	boolean isselect, isteacher = false, istime = false, isplay = false, islock = true, isall = false, isfirst = true;
	/**
	 * Written on the UI thread and read in the poller loop, so it is volatile; false ends every
	 * MyThreadlivesper loop.
	 */
	volatile boolean bool = true;
	Activity context;
	ImageView back, lock, all, suspended;
	LinearLayout other, lin;
	RelativeLayout playrel;
	String videoUrl;
	double alltime;
	/**
	 * After initview, screenw is the shorter screen side, screenHeight is the longer side minus
	 * the status bar height ztl, and playrelheight is the portrait player height.
	 */
	int screenHeight, screenw, playrelheight = 300, ztl;

	String teacherid, usersname, users, role;

	String[] timelist, reservedTime;
	String videoNo;
	TeachersDetailsBean data;
	SeekBar seekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		context = this;
		setContentView(R.layout.activity_teachersdetails);
		teacherid = getIntent().getStringExtra("teacherid");
		videoUrl = getIntent().getStringExtra("videoUrl");
		// videoNo must be present whenever the stored role is "Teacher", because initview calls
		// equals on it.
		videoNo = getIntent().getStringExtra("videoNo");
		Presenter = new TeachersDetailsPresenter(context, this);

		initview();
		// When the activity starts in landscape, the profile and booking button are hidden. The
		// player takes the short side minus the status bar, the same values onConfigurationChanged
		// uses.
		if (!isScreenOriatationPortrait(this))
		{
			isall = true;
			other.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = screenw -ztl;
			playrel.setLayoutParams(linearParams);
		}
		// Large and xlarge screens give the booking button layout weight 16; other screens give it
		// 12.
		if (isPad(this))
		{
			LinearLayout.LayoutParams linearParv = (LinearLayout.LayoutParams) appointment.getLayoutParams();
			linearParv.weight = 16f;
			appointment.setLayoutParams(linearParv);
		} else
		{
			LinearLayout.LayoutParams linearParv = (LinearLayout.LayoutParams) appointment.getLayoutParams();
			linearParv.weight = 12f;
			appointment.setLayoutParams(linearParv);
		}
		// false only fills the profile; an appointment click refetches with true so the calendar
		// opens once the data arrives.
		Presenter.getData(teacherid, false);
		LinearLayout bgcolor =(LinearLayout)findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
		
		// A missing or malformed stored colour makes parseColor throw. The exception is caught,
		// and the layout keeps its default background.
		try
		{
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static boolean isScreenOriatationPortrait(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	/**
	 * True for the large and xlarge screen size classes.
	 */
	public static boolean isPad(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressLint("ResourceAsColor")
	public void initview()
	{

		ztl = FilesUtils.getStatusHeight(this);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenw = getWindowManager().getDefaultDisplay().getWidth();
		// The swap makes the sizes the same in either orientation. For example, a 1920x1080
		// landscape display gives screenw 1080, and the player starts at 1080*3/4 = 810 px.
		if (screenHeight < screenw)// 高小于宽时交换两者
		{
			int temp = screenw;
			screenw = screenHeight;
			screenHeight = temp;
		}
		screenHeight = screenHeight - ztl;
		playrelheight = screenw * 3 / 4;
		time = ((TextView) findViewById(R.id.time));
		seekbar = ((SeekBar) findViewById(R.id.mediacontroller_seekbar));
		lock = (ImageView) findViewById(R.id.lock);
		all = (ImageView) findViewById(R.id.all);
		suspended = (ImageView) findViewById(R.id.suspended);
		back = (ImageView) findViewById(R.id.back);
		lin = (LinearLayout) findViewById(R.id.lin);
		videoview = (VideoView) findViewById(R.id.videoView);

		all.setOnClickListener(this);
		lock.setOnClickListener(this);
		suspended.setOnClickListener(this);
		back.setOnClickListener(this);
		probar = (ProgressBar) findViewById(R.id.probar);
		playrel = (RelativeLayout) findViewById(R.id.playrel);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = playrelheight;
		playrel.setLayoutParams(linearParams);

		other = (LinearLayout) findViewById(R.id.other);
		head = (RoundImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		countries = (TextView) findViewById(R.id.countries);
		details = (TextView) findViewById(R.id.details);
		appointment = (TextView) findViewById(R.id.appointment);
		appointment.setOnClickListener(this);

		usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		role = Util.getSettingString(context, "thisavypalrole");

		// 判断
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
		// On a teacher's own video, the button is greyed and gets the "noyy" text. onClick
		// compares against that text to ignore taps.
		if (role != null && role.equals("Teacher") && videoNo.equals(usersname))
		{
			appointment.setBackgroundColor(getResources().getColor(R.color.gray));
			appointment.setText(getResources().getString(R.string.activitycoursedetails_noyy));
		}
		// Posts arg1=2 after one second, so initviewplay runs on the handler's thread.
		new Thread(new MyThreadlive()).start();
		// The frame is fetched on a separate thread because the retriever reads the remote video.
		// A non-null frame is posted as arg1=3.
		final String frameUrl = URLDecoder.decode(videoUrl);
		new Thread()
		{
			public void run()
			{
				super.run();
				Bitmap bitmap = getNetVideoBitmap(frameUrl);
				if (bitmap != null)
				{
					Message msg = new Message();
					msg.arg1 = 3;
					msg.obj = bitmap;
					mUIHandler.sendMessage(msg);
				}

			};
		}.start();
	}

	/**
	 * Decodes videoUrl in place, so it is meant to run once; MyThreadlive triggers it a single
	 * time from initview.
	 */
	public void initviewplay()
	{
		videoUrl =URLDecoder.decode( videoUrl);
		MediaController mediaController = new MediaController(this);
		// The system controller is hidden; the layout's own buttons and seek bar drive playback.
		mediaController.setVisibility(View.INVISIBLE);
		videoview.setMediaController(mediaController);
		videoview.setVideoURI(Uri.parse(videoUrl));
		videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
		videoview.seekTo(0);
		videoview.requestFocus();
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Any info event from the player hides the spinner, takes the duration in ms into
				// alltime and starts a poller. The poller keeps the seek bar in step.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
				{
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra)
					{
						probar.setVisibility(View.GONE);
						alltime = videoview.getDuration();
						time.setText(TimeHelp.formatDuring(alltime));
						bool = true;
						new Thread(new MyThreadlivesper()).start();
						return true;
					}
				});
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() // 异常事件监听
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Setting bool to false after an error lets the poller threads end.
				videoview.stopPlayback();
				ToastUtil.show(context, "该视频播放错误");
				bool = false;
				return true;
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStartTrackingTouch(SeekBar bar)
			{
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
			{
			}

			public void onStopTrackingTouch(SeekBar bar)
			{
				// Progress is treated as parts per thousand of the duration. For example, alltime
				// 120000 ms and progress 250 seek to 30000 ms.
				double b = bar.getProgress();
				double nowtime = (alltime * b / 1000);

				// After completion or an error the pollers have stopped, so playback and a new
				// poller are restarted before seeking.
				if (!bool)
				{
					bool = true;
					videoview.start();
					new Thread(new MyThreadlivesper()).start();
				}
				videoview.seekTo((int) nowtime);
			}
		});
	}
	/**
	 * Scales the portrait player height to the frame's aspect ratio. For example, screenw 1080 and
	 * a 1280x720 frame give 1080*720/1280 = 607 px. In landscape the value is only stored, and
	 * onConfigurationChanged applies it on return to portrait.
	 */
	public void setviewvideo(Bitmap bitmap)
	{
		int wVideo = bitmap.getWidth();
		int hVideo = bitmap.getHeight();
		playrelheight = screenw * hVideo / wVideo;
		if (isall)
			return;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = playrelheight;
		Log.e("playrelheight",""+playrelheight);
		playrel.setLayoutParams(linearParams);
	}

	/**
	 * Returns null when setDataSource rejects the URL with IllegalArgumentException. The retriever
	 * is released in every case; getFrameAtTime() without a time lets the retriever pick a
	 * representative frame.
	 */
	public static Bitmap getNetVideoBitmap(String videoUrl)
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(videoUrl, new HashMap());
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} finally
		{
			retriever.release();
		}
		return bitmap;
	}

	/**
	 * Checks the login token, then resets the play button to its paused state. isfirst is set
	 * again so the next play shows the spinner.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// 增加token判断
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);

		bool = true;
		isplay = false;
		probar.setVisibility(View.GONE);
		isfirst = true;
		suspended.setImageResource(R.drawable.mediacontroller_play02);
	}

	@Override
	protected void onDestroy()
	{
		// Stops the poller loops so they send no more messages after the activity goes away.
		bool = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{

		if (v.getId() == R.id.appointment)
		{
			// Only the roles "Teacher" and "Student" may book; a null or other role gets the
			// booking toast. A booking needs at least one time slot (istime). The refetch with
			// true opens the calendar in handler case 0.
			if (role != null)
			{
				if (role.equals("Teacher") || role.equals("Student"))
				{
					if (!appointment.getText().toString().equals(context.getResources().getString(R.string.activitycoursedetails_noyy)))
					{
						if (istime)
						{
							Presenter.getData(teacherid, true);

						} else
						{
							ToastUtil.show(context, getResources().getString(R.string.notime));
						}
					}
				} else
				{
					ToastUtil.show(context, getResources().getString(R.string.booking));
				}
			} else
			{
				ToastUtil.show(context, getResources().getString(R.string.booking));
			}
		}
		if (v.getId() == R.id.back)
		{
			// Stops pollers and playback before finishing.
			bool = false;
			if (videoview != null)
				videoview.stopPlayback();
			finish();
		}
		if (v.getId() == R.id.all)
		{
			// Only requests the new orientation; layout changes are made in
			// onConfigurationChanged.
			if (isall)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (v.getId() == R.id.lock)
		{
			// Toggles the control bar lin and the lock icon.
			if (islock)
			{
				islock = false;
				lock.setImageResource(R.drawable.icon_lock_close);
				lin.setVisibility(View.GONE);
			} else
			{
				islock = true;
				lock.setImageResource(R.drawable.icon_lock_open);
				lin.setVisibility(View.VISIBLE);
			}
		}
		if (v.getId() == R.id.suspended)
		{
			// Toggles play and pause. The spinner appears only on the first start and is hidden by
			// the player's first info event.
			if (isplay)
			{
				probar.setVisibility(View.GONE);
				suspended.setImageResource(R.drawable.mediacontroller_play02);
				videoview.pause();
				isplay = false;
			} else
			{
				if (isfirst)
				{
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
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.i("--Main--", "onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			isall = true;
			other.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = screenw - ztl;
			playrel.setLayoutParams(linearParams);
		} else
		{
			isall = false;
			other.setVisibility(View.VISIBLE);
			appointment.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playrel.getLayoutParams(); // 取控件当前的布局参数
			// Restores the portrait height, which may already reflect the frame aspect set by
			// setviewvideo.
			linearParams.height = playrelheight;
			playrel.setLayoutParams(linearParams);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Stops the pollers and finishes, but still passes the key to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			bool = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One-shot: waits a second and then asks the handler to set up playback.
	 */
	public class MyThreadlive implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(1000);
				Message msg = new Message();
				msg.arg1 = 2;
				mUIHandler.sendMessage(msg);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a progress tick every second while bool stays true. An interrupt is only printed, and
	 * the loop goes on.
	 */
	public class MyThreadlivesper implements Runnable
	{
		@Override
		public void run()
		{
			while (bool)
			{
				try
				{
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg1 = 1;
					mUIHandler.sendMessage(msg);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears bool so the pollers end; a later seek restarts playback and polling.
	 */
	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			ToastUtil.show(context, "已播放完");
			bool = false;
		}
	}

	Handler mUIHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.arg1)
			{
			case 0:
				// data is set before any arg1=0 message is posted, in toTeachersDetailsData.
				name.setText(data.getResultObj().getTeacher().getNickname());
				countries.setText(data.getResultObj().getTeacher().getCountry());
				details.setText(data.getResultObj().getTeacher().getResume());
				ImageLoader.getInstance().displayImage(URLDecoder.decode(data.getResultObj().getTeacher().getAvatar()), head);
				timelist = data.getResultObj().getTeacher().getTeacherTime();
				reservedTime = data.getResultObj().getTeacher().getReservetime();
				// istime is only ever set to true here and is never cleared.
				if (timelist != null && timelist.length > 0)
				{
					istime = true;
				}

				// After a booking click, polling stops and the calendar gets the slot arrays. It
				// also gets the "teachername" extra passed through from this activity's intent.
				if (isselect)
				{
					bool = false;
					Intent intent = new Intent(context, CalendarActivity.class);
					intent.putExtra("teacherid", teacherid);
					intent.putExtra("time", timelist);
					intent.putExtra("reservedTime", reservedTime);
					intent.putExtra("teachername", getIntent().getStringExtra("teachername"));
					startActivity(intent);
				}
				break;
			case 1:
				double n = videoview.getCurrentPosition();

				// Maps the position to the seek bar's thousandths scale; for example, 30000 of
				// 120000 ms gives 250.
				double nowsar = n / alltime * 1000;
				seekbar.setProgress((int) nowsar);

				break;
			case 2:
				initviewplay();
				break;

			case 3:
				Bitmap bitmap = (Bitmap) msg.obj;
				setviewvideo(bitmap);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void toTeachersDetailsData(TeachersDetailsBean data, boolean isselect)
	{
		// Stores the result and hands display work to the handler as arg1=0.
		this.isselect = isselect;
		this.data = data;
		Message msg = new Message();
		msg.arg1 = 0;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void getTeachersDetailsAppointmentDialogDiaOn(String thistime, String reTime)
	{
	}

	@Override
	public void toTeachersDetailsAppointmentData(String Mes, boolean issec)
	{
		// Both branches show the same message.
		if (issec)
		{
			ToastUtil.show(context, Mes);
		} else
		{
			ToastUtil.show(context, Mes);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// System services are looked up through a wrapper context. Only the audio service request
		// is redirected to the application context; other services go to the base context.
		super.attachBaseContext(new ContextWrapper(newBase)
		{
			@Override
			public Object getSystemService(String name)
			{
				if (Context.AUDIO_SERVICE.equals(name))
				{
					return getApplicationContext().getSystemService(name);
				}

				return super.getSystemService(name);
			}
		});
	}
}
