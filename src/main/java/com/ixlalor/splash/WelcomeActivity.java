/*
 * Runs the welcome screen: it copies three splash pictures into private storage, may replace the
 * first with a logo from the web host, and shows them in a three-page pager. A background thread
 * steps the banner text and, through the handler, advances the pager every 3 seconds. A timer
 * opens LocalChooserActivity after 3 seconds unless a classic or fashion tap does so first. Each
 * of these paths clears isLoop and finishes the activity, and onDestroy saves the selection for
 * the next launch.
 */
package com.ixlalor.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.viewer.LocalChooserActivity;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.ixlalor.viewers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends FragmentActivity implements constants {

	/**
	 * Keeps the pager thread looping; the timer task and both tap handlers clear it, so the thread
	 * stops at its next check.
	 */
	private boolean isLoop = true;
	private ViewPager viewpager;

    private TextView enter;
    private LinearLayout classic;
    private LinearLayout fashion;
    private final String SELECTION = "com.ixlalor.splash.selection";
    private final int CLASSIC = 0;
    private final int FASHION = 1;
    /**
     * Overwritten in onCreate from preferences; it decides whether the timed launch asks for the
     * grid view.
     */
    private int selection = FASHION;
	private String privatePath=null;
	/**
	 * Banner step shared by two threads: the pager thread reads it and the UI thread decrements
	 * it.
	 */
	private int banner = 2;

	/**
	 * Created on the main thread, so its messages are handled there and page changes requested by
	 * the pager thread happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Index 2 is the last of the three pages: on page 2 the sum is 3, which exceeds 2, so
			// the pager wraps back to page 0.
			if (viewpager.getCurrentItem() + 1 <= 2)
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
			else
				viewpager.setCurrentItem(0);
		}
	};
	/**
	 * Fires once, 3 seconds after init; either tap and onDestroy cancel it so the chooser is not
	 * started a second time.
	 */
	Timer splashTimer = new Timer();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Reads the choice that onDestroy saved last time, falling back to CLASSIC on first run.
        selection = prefs.getInt(SELECTION, CLASSIC);
		privatePath = getApplicationContext().getFilesDir().getPath();
		setContentView(R.layout.splash_welcome);
        // The timed launch is scheduled first, so its 3-second wait also covers the asset copying
        // and download done later in switchViewPager.
        init();
        
        enter = (TextView) findViewById(R.id.enter);
        classic = (LinearLayout) findViewById(R.id.classic);
        classic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling the pending timed launch first keeps the chooser from being opened
                // twice.
                splashTimer.cancel();
                isLoop = false;
                Intent intent = new Intent(WelcomeActivity.this, LocalChooserActivity.class);
                startActivity(intent);
                // Stored only so onDestroy persists it; the intent above already lacks the grid
                // extra.
                selection = CLASSIC;
                finish();
            }
        });
        fashion = (LinearLayout) findViewById(R.id.fashion);
        fashion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                splashTimer.cancel();
                isLoop = false;
                Intent intent = new Intent(WelcomeActivity.this, LocalChooserActivity.class);
                // This extra is the only difference between the fashion launch and the classic
                // one.
                intent.putExtra("EXTRA_REQUEST_GRID", true);
                startActivity(intent);
                selection = FASHION;
                finish();
            }
        });
        switchViewPager();
	}
	
	private void init(){
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	// Runs on the timer's own thread; the catch keeps a failed launch from escaping
            	// the task.
            	isLoop = false;
                try {
					Intent intent = new Intent(WelcomeActivity.this, LocalChooserActivity.class);
	                // Uses the saved selection, so an untouched screen opens the chooser in the
	                // mode picked last time.
	                if(selection == FASHION){
	                	intent.putExtra("EXTRA_REQUEST_GRID", true);
	                }
	                startActivity(intent);
	                finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }, 3000);		
	}
	private void switchViewPager(){
		String picture[] = {"g1.png", "g2.png", "g3.png"};
		
		//copy 3 splash pictures
		for(String p : picture){
			String file = privatePath + File.separator +p;
			// Each asset is copied into the private directory so the fragments can decode it by
			// path.
			Util.copyAssets(getApplicationContext(), p, privatePath);
		}
		
		//update Picture 1
		String mainHost = Util.getMainHost(this);
		String webHost = Util.getWebHost(this);
		// The first page is replaced only when the hosts differ; the logo is downloaded to
		// domain.png and renamed to g1.png only if getFileFromUrl reports success.
		if(!mainHost.equals(webHost)){
			File local = new File(privatePath + File.separator +"domain.png");
			String url = webHost + "/download/domain/logo.png";
			if(Util.getFileFromUrl(this, url, local))
				local.renameTo(new File(privatePath + File.separator + "g1.png"));
		}
		
		viewpager = (ViewPager) findViewById(R.id.myViewPager);
		// 资源文件
		ArrayList<Fragment> datas = new ArrayList<Fragment>();
		datas.add(new ViewPagerOne());
		datas.add(new ViewPagerTwo());
		datas.add(new ViewPagerThree());
		FragmentManager fm = getSupportFragmentManager();
		// 建立适配器
		FragmentPagerAdapter dapter = new FragmentPagerAdapter(fm) {
			@Override
			public Fragment getItem(int arg0) {
				return datas.get(arg0);
			}

			@Override
			public int getCount() {
				return datas.size();
			}
		};
		viewpager.setAdapter(dapter);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// banner is decremented on the UI thread after this check. From 2, the passes show
				// banner3, then banner1, then hide the text and buttons; the next pass sees -1 and exits.
				banner = 2;
				// Each pass posts one banner step to the UI thread, asks the handler to advance
				// the page, then sleeps 3 seconds.
				while (isLoop) {
					if (banner < 0)
						break;
					WelcomeActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							switch (banner) {
							case 0:
								enter.setText("");
								classic.setVisibility(View.GONE);
								fashion.setVisibility(View.GONE);
								break;
							case 1:
								enter.setText(R.string.banner1);
								classic.setVisibility(View.VISIBLE);
								fashion.setVisibility(View.VISIBLE);
								break;
							case 2:
								enter.setText(R.string.banner3);
								classic.setVisibility(View.VISIBLE);
								fashion.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
							banner--;
						}
					});
					handler.sendEmptyMessage(0);
					SystemClock.sleep(3000);
				}
			}
		}).start();		
	}
    @Override  
    protected void onDestroy() {  
        // Saves selection in this activity's preferences for onCreate to read back; commit writes
        // synchronously before the activity goes away.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit=prefs.edit();//获取编辑器    
        edit.putInt(SELECTION, selection);
        edit.commit();//提交修改
        // Also cancels the timer in case the activity ends before it fires.
        splashTimer.cancel();
        super.onDestroy();
    } 	
}
