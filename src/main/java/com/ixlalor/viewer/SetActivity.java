/*
 * Shows a settings screen whose rows show account details in a toast, edit stored server
 * addresses, change stored options or exit the process, and measures network speed when it opens.
 * onCreate loads five boolean options into the settings Bundle, wires each row to onClick and
 * starts three worker threads. Each thread posts Messages whose arg1 (1 download done, 2 XMPP
 * latency done, 3 countdown tick) tells mUIHandler what to write into networkText. The speaker row
 * edits that Bundle, and onStop writes it back through saveSettings. onDestroy sets destroyed so
 * the countdown loop and the handler stop touching the finished screen.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.viewers.R;
import com.zenravio.palmtutors.view.SharaWXDialog;

import java.io.IOException;
import java.text.DecimalFormat;

public class SetActivity extends Activity implements View.OnClickListener{
	RelativeLayout accountinformation,onlinetelephone,mutevoip,speaker_voip,server1rel,server2rel,network,WeChattemplate,Test,logout;
	TextView update,titlename;
	Switch switchview;
	/**
	 * Result text of the download test, reset to "0" before each run; the worker thread writes it
	 * and the UI thread reads it.
	 */
	String getNetwork = "0";
	TextView networkText;
	View layout_title;
	Activity context;
	private String server1,server2;
	Thread speedTestThroughput = null;
	/**
	 * The exact string "..." means latency is not measured yet; the handler compares against it to
	 * decide whether countdown ticks may still overwrite networkText.
	 */
	String xmppNetworkSpeed = "...";
	
	/**
	 * Seconds left in the countdown; the countdown thread sends at most 20 tick messages, one per
	 * second, and decrements after each send, so a tick shows whatever value the handler reads
	 * when it runs.
	 */
	int testSpeedTimeout = 20;
	/**
	 * volatile so the countdown thread sees the flag that onDestroy sets on the UI thread.
	 */
	volatile boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_set);
		layout_title = findViewById (R.id.layout_title);
		titlename = (TextView)layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.settings));
		// Must run before any click or onStop, because the speaker row and saveSettings both use
		// the settings Bundle it creates.
		loadSettings();
		switchview = (Switch)findViewById(R.id.switchview);
		networkText = (TextView)findViewById(R.id.networkText);
		update = (TextView)findViewById(R.id.update);
		accountinformation = (RelativeLayout)findViewById(R.id.accountinformation);
		onlinetelephone = (RelativeLayout)findViewById(R.id.onlinetelephone);
		mutevoip = (RelativeLayout)findViewById(R.id.mutevoip);
		speaker_voip = (RelativeLayout) findViewById(R.id.speaker_voip);
		server1rel = (RelativeLayout)findViewById(R.id.server1);
		server2rel = (RelativeLayout)findViewById(R.id.server2);
		network = (RelativeLayout)findViewById(R.id.network);
		WeChattemplate = (RelativeLayout)findViewById(R.id.WeChattemplate);
		Test = (RelativeLayout)findViewById(R.id.Test);
		logout = (RelativeLayout)findViewById(R.id.logout);
		
		// The switch listener below stores "Open Test" or "Close Test"; the switch starts on only
		// when the value contains "Open", and null or empty means off.
		String switchstatus = SharedFileUtils.getShare(this,"SETTest");
		if(switchstatus==null||switchstatus.equals("")){
			switchview.setChecked(false);
		}else{
			if(switchstatus.contains("Open")){
				switchview.setChecked(true);
			}else{
				switchview.setChecked(false);
			}
		}
		// These three threads run at the same time and all set networkText. A countdown tick
		// overwrites the download result until the XMPP result is in, and no tick shows after it.
		getNetwork();
		getXmppNetworkSpeed();
		getTestCountdown();
		// Shows the integer versionCode returned by getVersionCode, not a version name.
		update.setText(getResources().getString(R.string.current_versions)+":"+getVersionCode(this));
		accountinformation.setOnClickListener(this);
		onlinetelephone.setOnClickListener(this);
		mutevoip.setOnClickListener(this);
		speaker_voip.setOnClickListener(this);
		server1rel.setOnClickListener(this);
		server2rel.setOnClickListener(this);
		network.setOnClickListener(this);
		WeChattemplate.setOnClickListener(this);
		Test.setOnClickListener(this);
		logout.setOnClickListener(this);
		
		//开关监听
		switchview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					SharedFileUtils.setShare(context, "SETTest", "Close Test");
				} else {
					SharedFileUtils.setShare(context, "SETTest", "Open Test");
				}
			}
		});
	}
	/**
	 * Returns the package's versionCode as text, e.g. 42 becomes "42"; if the package lookup
	 * throws, it prints the trace and returns an empty string.
	 */
	public String getVersionCode(Context ctx) {
        String versionName = "";
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionName;
    }
	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the fields assigned in onCreate; the
		// onlinetelephone, network and Test rows have empty branches.
		if (v == accountinformation) {
			String xmpp_name = SharedFileUtils.getShare(context, "NICKNAME");
			// Joins user id, role, nickname and domain with " | ", giving text like "id | role |
			// nick | domain".
			String userinformation = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid") + " | " + Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role")+ " | " +xmpp_name + " | " + Util.getSettingString(getApplicationContext(),"com.ixlalor.mbook.domain");
			Toast.makeText(getApplicationContext(), userinformation, Toast.LENGTH_LONG).show();
		} else if (v == onlinetelephone) {
		} else if (v == mutevoip) {
			Intent help = new Intent(getApplicationContext(),HelpActivity.class);
			startActivity(help);
			finish();
		} else if (v == speaker_voip) {
	        // Only the in-memory Bundle changes here; the values reach the stored options when
	        // finish leads to onStop, which calls saveSettings.
	        settings.putBoolean("com.ixlalor.mbook.voip.enable", true);
	        settings.putBoolean("com.ixlalor.mbook.voip.mute", false); //Voip always non-mute
	        settings.putBoolean("com.ixlalor.mbook.voip.speaker", true); //Voip always output to speaker
	        settings.putBoolean("com.ixlalor.mbook.xmpp_keep_connection", false); //Keep XMPP always disabled
	        settings.putBoolean("com.ixlalor.mbook.xmpp_anonymous", false); //No anonymous login
			finish();
		} else if(v==server1rel){
			// The stored value pre-fills the dialog; on confirm the trimmed text is saved and the
			// magictoken setting is set to null.
			server1 = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.cloud");
			final Dialog dialog = new Dialog(this, R.style.MyDialogs);
			View dialog_layout = getLayoutInflater().inflate(R.layout.setsever,null);
			final EditText input = (EditText) dialog_layout.findViewById(R.id.userid);
			TextView title = (TextView)dialog_layout.findViewById(R.id.title);
			title.setText("IP for alternative server1");
			input.setText(server1);
			TextView cancel = (TextView) dialog_layout
					.findViewById(R.id.cancel);
			TextView sure = (TextView) dialog_layout.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					server1 = input.getText().toString().trim();
				    Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.cloud", server1);
				    Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", null);
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(dialog_layout);
			dialog.setCanceledOnTouchOutside(false);

			Window dialogWindow = dialog.getWindow();
		
			Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Dialog width is 90% of the display width, truncated to int, e.g. 1080 px gives 972
            // px.
            lp.width = (int) (display.getWidth() * 0.9);
            dialogWindow.setAttributes(lp);
			dialog.show();
		}else if(v==server2rel){
			// Same dialog as server1 but for the whiteboard setting, with a different follow-up
			// write on confirm.
			server2 = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard");
			final Dialog dialog = new Dialog(this, R.style.MyDialogs);
			View dialog_layout = getLayoutInflater().inflate(R.layout.setsever,null);
			final EditText input = (EditText) dialog_layout.findViewById(R.id.userid);
			TextView title = (TextView)dialog_layout.findViewById(R.id.title);
			title.setText("IP for alternative server2");
			input.setText(server2);
			
			TextView cancel = (TextView) dialog_layout
					.findViewById(R.id.cancel);
			TextView sure = (TextView) dialog_layout.findViewById(R.id.sure);
			input.setText(server2);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					server2 = input.getText().toString().trim();
					Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard", server2);
					// server1 holds whatever the server1 dialog last loaded in this activity
					// instance, so it is null if that dialog was never opened, and that case takes
					// the token branch.
					if (server1 == null || server1.isEmpty()) {
						Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", "invalid");
					} else {
						// When server1 is set, a fixed passcode value is stored instead and the
						// token is left as it is.
						Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode", "d41d8cd98f00b204e9800998ecf8427e");
					}
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(dialog_layout);
			dialog.setCanceledOnTouchOutside(false);

			Window dialogWindow = dialog.getWindow();
		
			Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth() * 0.9);
            dialogWindow.setAttributes(lp);
			dialog.show();
		}else if(v==network){
			
		}else if(v==WeChattemplate){
			new SharaWXDialog(this);
		}else if(v==Test){
	
		}else if(v==logout){
			Util.putSettingString (getApplicationContext(), "com.ixlalor.mbook.magictoken", "invalid");//Clean Token, force relogin
	        // System.exit ends the process at once, so onStop and saveSettings do not run for this
	        // exit.
	        System.exit(0);
		}
	}
	

	/**
	 * Builds the URL from the web host plus a fixed file path and stores the string returned by
	 * the download; on IOException no message is sent, so networkText keeps the countdown or
	 * latency text.
	 */
	public void getNetwork(){
		getNetwork = "0";
		speedTestThroughput = new Thread( new Runnable() {
            @Override
            public void run() {
            	try {
            	    String host = Util.getWebHost(context) + "/download/speedtestfile.mp3";
					getNetwork = NetworkSpeed.downLoadFromUrl(host, "speedtestfile.mp3");
					Message msg;  
					msg = new Message();  
					msg.arg1 = 1;  
					mUIHandler.sendMessage(msg); 
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
		});
		speedTestThroughput.start();
	}
	
	/**
	 * Measures latency to the XMPP host; the pattern "######0.0" keeps one decimal, e.g. 12.34
	 * becomes "12.3ms" and 0.04 becomes "0.0ms".
	 */
	public void getXmppNetworkSpeed(){
		xmppNetworkSpeed = "...";
		new Thread(new Runnable() {
            @Override
            public void run() {
            	NetworkSpeed filesUtils = new NetworkSpeed();
            	String host = Util.getXmppHost(context);
            	double getxmppNetwork = filesUtils.GetXmppNetworkSpeed(host);
            	DecimalFormat df = new DecimalFormat("######0.0");
            	// Once this no longer equals "...", the handler stops showing countdown ticks.
            	xmppNetworkSpeed = df.format(getxmppNetwork)+"ms";
            	Message msg;  
				msg = new Message();  
				msg.arg1 = 2;  
				mUIHandler.sendMessage(msg); 
            }
		}).start();
	}
	
	public void getTestCountdown(){
		//testSpeedTimeout是否测速定时器，大于0 继续等0测速完毕
		new Thread(new Runnable() {
            @Override
            public void run() {
            	// Ends when the counter reaches 0 or the activity is destroyed; if sleep throws,
            	// the trace is printed and the counter still goes down, so the loop cannot run
            	// forever.
            	while(testSpeedTimeout>0 && !destroyed){
            		try {
            			Thread.sleep(1000);
            			Message msg;  
            			msg = new Message();  
            			msg.arg1 = 3;  
            			mUIHandler.sendMessage(msg); 
            			} catch (Exception e) {
            				e.printStackTrace();
            			} 
            		testSpeedTimeout --;
            	}
            }
		}).start();
	}
	/**
	 * Created while the activity is constructed on the main thread, so it binds to that thread's
	 * looper and its handleMessage runs on the UI thread.
	 */
	Handler mUIHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) { 
			// Threads can still post after onDestroy has cleared the queue; this check drops those
			// late messages.
			if (destroyed) {
				return;
			}
			// Every message first closes any open progress dialog, before the switch.
			ProgressDialogUtil.close();
			// Read before the switch, so a tick that arrives after the latency result leaves the
			// text unchanged.
			boolean startSpeedTest = xmppNetworkSpeed.equals("...");
			switch (msg.arg1) {  
				case 1: 
					// Cases 1 and 2 build the same text from both results, so whichever finishes
					// second shows both values; if the download finishes first, the latency part
					// still reads "...".
					networkText.setText(context.getResources().getString(R.string.network)+getNetwork+"  "+xmppNetworkSpeed);
					break;  
				case 2:
					networkText.setText(context.getResources().getString(R.string.network)+getNetwork+"  "+xmppNetworkSpeed);
					break;
				case 3:
					if(startSpeedTest){	
						networkText.setText(context.getResources().getString(R.string.network)+" ....... "+testSpeedTimeout);
					}
					break;
			}
		}  
	};
	@Override
	protected void onStop() {
		// Persists the Bundle each time the screen stops, including after the speaker row calls
		// finish.
		saveSettings();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		// Removes messages already queued; the destroyed flag covers messages posted after this
		// point.
		mUIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private Bundle settings;
	private String port;
	/**
	 * Loads five stored boolean options, each with its own default, into a fresh Bundle that the
	 * speaker row edits and saveSettings writes back.
	 */
	void loadSettings() {
		settings = new Bundle();
		
		settings.putBoolean("com.ixlalor.mbook.voip.enable", 
				Util.getBooleanOption(this.getApplicationContext(), "com.ixlalor.mbook.voip.enable", true));
		settings.putBoolean("com.ixlalor.mbook.voip.mute", 
				Util.getBooleanOption(this.getApplicationContext(), "com.ixlalor.mbook.voip.mute", false));
		settings.putBoolean("com.ixlalor.mbook.voip.speaker", 
				Util.getBooleanOption(this.getApplicationContext(), "com.ixlalor.mbook.voip.speaker", true));
		settings.putBoolean("com.ixlalor.mbook.xmpp_keep_connection", 
				Util.getBooleanOption(this.getApplicationContext(), "com.ixlalor.mbook.xmpp_keep_connection", false));
		settings.putBoolean("com.ixlalor.mbook.xmpp_anonymous", 
				Util.getBooleanOption(this.getApplicationContext(), "com.ixlalor.mbook.xmpp_anonymous", false));
		
	}
	
	private void saveSettings() {
		Util.EditorState es = Util.beginEditOption(getApplicationContext());
		boolean changed = false;
		// Read before any update so it holds the stored value from before this save.
		boolean org_option_voip = 
				Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.voip.enable", true);
		// All five keys go through one editor session; changed becomes true if any update call
		// reports a change, and endEditOption closes the session.
		changed = Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.enable", true);
		changed |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.mute", false);
		changed |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.speaker", true);
		changed |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.xmpp_keep_connection", false);
		changed |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.xmpp_anonymous", false);
		Util.endEditOption(es);

		if (changed) {
			// Runs the SDK init only when VoIP was off before this save and is on afterwards,
			// using the stored user id.
			if (!org_option_voip && Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.voip.enable")) {
				YTX_SDKCoreHelper.init(getApplicationContext(), Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid"));
			}
		}
	}

}
