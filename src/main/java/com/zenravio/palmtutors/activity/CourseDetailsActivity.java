/*
 * Shows one course's details page. On create it reads a course id, a play flag and a title from
 * the intent, binds the views, and asks the presenter for data once the thumbnail has been laid
 * out. Each presenter callback only stores its result and posts a Message whose arg1 picks the UI
 * update in mUIHandler. Case 0 fills the page: in play mode the thumbnail area is hidden and the
 * course's thumb URL plays in an embedded VideoView with custom controls. Booking runs from
 * MakeOnDialog to getMakeOn, the presenter and toMakeOnData, and success sets isyy so lesson items
 * can open PlayMp4Activity.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.CourseDetailsAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.CourseDetailsBean;
import com.zenravio.palmtutors.model.CourseDetailsModel;
import com.zenravio.palmtutors.presenter.CourseDetailsPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.MakeOnDialog;
import com.zenravio.palmtutors.view.MyListview;
import com.zenravio.palmtutors.view.RoundImageView;
import com.httphelp.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

public class CourseDetailsActivity extends Activity implements CourseDetailsModel, MakeOnDialog.MakeOnDia, View.OnClickListener {

    Activity context;
    String detailsID = "";
    TextView price, appointment;
    CourseDetailsPresenter Presenter;
    CourseDetailsBean data;
    ImageView thumb;
    WebView detal;
    RoundImageView head;
    TextView name, title;
    MyListview listview;
    CourseDetailsAdapte adapte;

    ArrayList<CourseDetailsBean.Lessons> rlist;
    /**
     * Becomes true when the course is reported paid (case 0) or a booking succeeds (toMakeOnData);
     * lesson clicks are refused while it is false.
     */
    boolean isyy = false;

    /**
     * Images are cached in memory and on disk and scaled exactly to the view; a corner radius of 0
     * gives square corners, and RGB_565 uses 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(0)).bitmapConfig(Bitmap.Config.RGB_565).build();


    private RadioGroup rg_;
    RelativeLayout rel;
    int thumbheight;
    VideoView videoview;
    ImageView suspended;
    SeekBar seekbar;

    String videoUrl;
    TextView time;
    ProgressBar probar;
    ImageView lock, all;
    RelativeLayout playrel;
    LinearLayout lin;
    String titles;
    int ztl;
    int screenHeight;
    /**
     * Comes from the "isplay" extra and chooses between showing the thumbnail image and playing
     * the thumb URL as video.
     */
    boolean isTVplay = false;
    boolean isplay = false;
    /**
     * Stays 300 only until the global layout listener in initviewplay records the measured player
     * height.
     */
    int playrelheight = 300;
    /**
     * Cleared when playback fails or completes, and reset in onResume when in play mode.
     */
    boolean bool = true;
    /**
     * Video duration in milliseconds, set in onPrepared; it maps positions to and from the seek
     * bar's thousandths.
     */
    double alltime;
    /**
     * Filled in case 0 from the course's tid, so it is set only after the details have loaded.
     */
    String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application instance.
        MyApplication.getInstence().addActivity(this);
        this.context = CourseDetailsActivity.this;
        setContentView(R.layout.activity_coursedetails);
        // Missing extras leave detailsID and titles null and isTVplay false.
        detailsID = getIntent().getStringExtra("detailsID");
        isTVplay = getIntent().getBooleanExtra("isplay", false);
        titles = getIntent().getStringExtra("title");
        Presenter = new CourseDetailsPresenter(context, this);
        initview();

        RelativeLayout bgcolor = (RelativeLayout) findViewById(R.id.bgcolor);
        String color = SharedUtils.getShare(this, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
        // The navibar color is parsed only as a check: if it or the background color fails to
        // parse, the exception skips setBackgroundColor and the layout keeps its default
        // background.
        try {
            Color.parseColor(android_navibar_color);
            int col = Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds views and listeners; the data request itself is deferred until the thumbnail view has
     * a size.
     */
    public void initview() {
        ImageView backblack = (ImageView) findViewById(R.id.backblack);
        backblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        thumb = (ImageView) findViewById(R.id.thumb);
        detal = (WebView) findViewById(R.id.detal);
        head = (RoundImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        name.setText(titles);
        price = (TextView) findViewById(R.id.price);
        appointment = (TextView) findViewById(R.id.appointment);
        listview = (MyListview) findViewById(R.id.listview);
        rg_ = (RadioGroup) findViewById(R.id.one_rg);
        rel = (RelativeLayout) findViewById(R.id.rel);
        suspended = (ImageView) findViewById(R.id.suspended);
        seekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        time = (TextView) findViewById(R.id.time);
        lock = (ImageView) findViewById(R.id.lock);
        all = (ImageView) findViewById(R.id.all);
        lin = (LinearLayout) findViewById(R.id.lin);
        probar = (ProgressBar) findViewById(R.id.probar);
        playrel = (RelativeLayout) findViewById(R.id.playrel);
        videoview = (VideoView) findViewById(R.id.videoView);

        all.setOnClickListener(this);
        lock.setOnClickListener(this);
        suspended.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDpi = dm.densityDpi;    // 屏幕密度（每寸像素：120/160/240/320）
        int screenWidth = dm.widthPixels;      // 屏幕宽（像素，如：480px）
        // Sizes the media area to 16:9 from the screen width, e.g. 1080 px wide gives 1080*9/16 =
        // 607 px tall after integer division.
        params.height = screenWidth * 9 / 16;
        rel.setLayoutParams(params);

        // post runs after the first layout pass, so getHeight returns the measured height instead
        // of 0, and the presenter receives that height.
        thumb.post(new Runnable() {
            @Override
            public void run() {
                int w = thumb.getWidth();
                thumbheight = thumb.getHeight();
                Log.e("thumbheight", thumbheight + "");
                Presenter.getdata(detailsID, thumbheight);
            }
        });

        // The two radio buttons switch between the HTML introduction and the lesson list.
        rg_.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.introduce) {
                    detal.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }

                if (checkedId == R.id.clalist) {
                    detal.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
            }

        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only booked or paid users can open a lesson; the first entry of the lesson's
                // video list is URL-decoded and passed as "playurl". Each lesson is expected to
                // have at least one video.
                if (isyy) {
                    String s = rlist.get(position).getVideolist().get(0).getOrigUrl();
                    s = URLDecoder.decode(s);
                    Log.e("s", s);
                    Intent intent = new Intent(context, PlayMp4Activity.class);
                    intent.putExtra("playurl", s);
                    context.startActivity(intent);
                } else {
                    ToastUtil.show(context, "尚未预约，请先预约");
                }
            }
        });

        appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as state: once case 0 sets it to the "noyy" string,
                // clicks are ignored. Otherwise the dialog opens, and its answer arrives in
                // getMakeOn.
                if (!appointment.getText().toString().equals(context.getResources().getString(R.string.activitycoursedetails_noyy))) {
                    MakeOnDialog dialog = new MakeOnDialog(context, "");
                    dialog.setMakeOnDia(CourseDetailsActivity.this);
                }
            }
        });


    }

    /**
     * Shows the player and wires the VideoView to the custom controls; it runs from case 0 only in
     * play mode, after videoUrl has been set.
     */
    public void initviewplay() {

        playrel.setVisibility(View.VISIBLE);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight() - ztl;// 屏幕高度
        screenw = getWindowManager().getDefaultDisplay().getWidth();
        ztl = FilesUtils.getStatusHeight(this);


        // The listener removes itself on its first call, so it records the measured player height
        // exactly once.
        ViewTreeObserver vto = playrel.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                playrel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取的几张保存，提供下一步作为参考值
                playrelheight = playrel.getHeight();
                int w = playrel.getWidth();
            }
        });
        // The stored URL is percent-encoded and is decoded before being parsed as a URI.
        videoUrl = URLDecoder.decode(videoUrl);


        // A MediaController is attached but kept invisible; playback is driven by the layout's own
        // play, lock and fullscreen views.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        videoview.setMediaController(mediaController);
        videoview.setVideoURI(Uri.parse(videoUrl));
        videoview.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoview.seekTo(0);
        videoview.requestFocus();

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("ResourceAsColor")
            public void onPrepared(MediaPlayer mp) {
                // The duration is only known once the media is prepared, so seek mapping works
                // only from here on.
                alltime = mp.getDuration();
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The first info event from the player, such as buffering or rendering
                        // start, hides the loading spinner.
                        probar.setVisibility(View.GONE);
                        return true;
                    }
                });
            }
        });


        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.stopPlayback();
                ToastUtil.show(context, "该视频播放错误");
                bool = false;
                // Returning true marks the error as handled, so the completion listener is not
                // also invoked.
                return true;
            }
        });


        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user releases the thumb: position = alltime * progress /
                // 1000, e.g. 120000 ms at progress 250 seeks to 30000 ms.
                double b = seekBar.getProgress();
                double nowtime = (alltime * b) / 1000;
                videoview.seekTo((int) nowtime);
            }
        });


    }


    int screenw;

    @Override
    public void onResume() {
        super.onResume();
        TokenUNit unit = new TokenUNit();
        // The token check runs on every resume.
        unit.ISToken(this);
        // In play mode, returning to the screen resets the controls to paused, and isfirst is set
        // again so the next play shows the spinner.
        if (isTVplay) {

            bool = true;
            isplay = false;
            probar.setVisibility(View.GONE);
            isfirst = true;
            suspended.setImageResource(R.drawable.mediacontroller_play02);
        }

    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void toCourseDetailsData(CourseDetailsBean data) {
        // The bean is kept in a field because the handler reads it when processing case 0.
        this.data = data;
        Message msg = new Message();
        msg.arg1 = 0;
        mUIHandler.sendMessage(msg);
    }


    public void initweb(String url) {

        // Loads the course's HTML string directly with no base URL; the settings below are applied
        // after this call.
        detal.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

        WebSettings webSettings = detal.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        detal.setWebChromeClient(new WebChromeClient());
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Returning true after loadUrl keeps tapped links inside this WebView rather than handing
        // them to another app.
        detal.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    @Override
    public void getMakeOn(boolean ismake) {

        // Only a confirmed dialog sends the booking, together with the stored chat user id and the
        // course's teacher id.
        if (ismake) {
            String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
            Presenter.getmakeon(detailsID, "" + teacherId,users);
        }


    }


    @Override
    public void toMakeOnData(String Mes, boolean issec) {
        // The server message is shown in both cases; only success unlocks lessons and hides the
        // booking button through case 4.
        if (issec) {
            ToastUtil.show(context, Mes);
            isyy = true;
            Message msg = new Message();
            msg.arg1 = 4;
            mUIHandler.sendMessage(msg);
        } else {
            ToastUtil.show(context, Mes);
        }

    }

    @Override
    public void toBitmapData(Bitmap bitmap) {
        // The bitmap travels in msg.obj and is applied to the thumbnail in case 3.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.obj = bitmap;
        mUIHandler.sendMessage(msg);
    }


    /**
     * Created with no looper argument while the activity is built, so handleMessage runs on the
     * main thread; arg1 selects the update.
     */
    Handler mUIHandler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 0:

                    // A paid course unlocks lessons at once and grays the button, and the "noyy"
                    // text also disables its click listener.
                    if (data.getResultObj().isPaid()) {
                        isyy = true;

                        appointment.setBackgroundColor(context.getResources().getColor(R.color.gray));
                        appointment.setText(context.getResources().getString(R.string.activitycoursedetails_noyy));

                    }


                    teacherId = data.getResultObj().getCourse().getTid();

                    initweb(data.getResultObj().getCourse().getAbouts());
                    price.setText(data.getResultObj().getCourse().getPrice() + "元");
                    // In play mode the course's thumb field is treated as the video URL.
                    if (isTVplay) {
                        rel.setVisibility(View.GONE);
                        videoUrl = data.getResultObj().getCourse().getThumb();
                        initviewplay();
                    } else {
                        ImageLoader.getInstance().displayImage(URLDecoder.decode(data.getResultObj().getCourse().getThumb()), thumb, options);
                    }


                    rlist = data.getLessons();
                    // The adapter is set only for a non-empty lesson list; otherwise the list
                    // stays empty.
                    if (rlist != null && rlist.size() > 0) {
                        adapte = new CourseDetailsAdapte(context, rlist, data.getResultObj().getCourse().getThumb());
                        listview.setAdapter(adapte);
                    }

                    break;

                case 1:
                    // Reverse of the seek mapping: progress = position / alltime * 1000, e.g.
                    // 30000 of 120000 ms gives 250.
                    double nowtime = videoview.getCurrentPosition();
                    double nowsar = (nowtime / alltime) * 1000;
                    seekbar.setProgress((int) nowsar);

                    break;

                case 2:
                    initviewplay();
                    break;


                case 3:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    thumb.setImageBitmap(bitmap);

                    break;


                case 4:
                    appointment.setVisibility(View.GONE);
                    break;

            }

        }
    };


    /**
     * islock true means the control bar is visible, isall true means landscape was requested, and
     * isfirst makes the spinner appear only on the first play.
     */
    boolean islock = true;
    boolean isall = false;
    boolean isfirst = true;

    @Override
    public void onClick(View v) {


        // Each tap alternates between landscape and portrait orientation.
        if (v.getId() == R.id.all) {
            if (isall) {
                isall = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                isall = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Hides or shows the control bar and swaps the lock icon.
        if (v.getId() == R.id.lock) {
            if (islock) {
                islock = false;
                lock.setImageResource(R.drawable.icon_lock_close);
                lin.setVisibility(View.GONE);
            } else {
                islock = true;
                lock.setImageResource(R.drawable.icon_lock_open);
                lin.setVisibility(View.VISIBLE);
            }
        }


        if (v.getId() == R.id.suspended) {

            if (isplay) {

                probar.setVisibility(View.GONE);

                suspended.setImageResource(R.drawable.mediacontroller_play02);
                videoview.pause();
                isplay = false;
            } else {
                // The spinner is shown only on the first start after creation or resume; later
                // resumes after a pause start without it.
                if (isfirst) {
                    probar.setVisibility(View.VISIBLE);
                    isfirst = false;
                }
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
            bool = false;
        }
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

}
