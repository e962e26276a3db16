/*
 * Builds a settings screen in code and handles each tap by the entry's key. Five checkbox options
 * follow a fixed path: loadSettings copies them from stored options into the settings Bundle,
 * refreshBoolean shows them, a tap changes only the Bundle, and saveSettings writes them back when
 * the activity stops. Other entries open screens or dialogs, write string settings directly, or
 * end the process. Two background threads measure download and XMPP speed and post messages to
 * mUIHandler, which puts both results into the network entry's title on the UI thread.
 */
package com.ixlalor.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlalor.chat.message.GroupFileManage;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.viewers.R;
import com.zenravio.palmtutors.view.SharaWXDialog;

import java.io.IOException;
import java.text.DecimalFormat;

public class SettingActivity extends PreferenceActivity implements constants {
	/**
	 * Working copy of the five checkbox options: loadSettings fills it, taps change it, and
	 * saveSettings writes it back, so nothing is stored until onStop.
	 */
	private Bundle settings;
	/**
	 * Set only when the server1 dialog is opened in this activity instance; the server2 OK handler
	 * reads it to choose which setting to write.
	 */
	private String server1;
	private String server2;
	private String port;

	Context context;
	/**
	 * Download result and XMPP latency text, written by the worker threads and read by mUIHandler;
	 * "0" and "..." are the placeholders shown until a result arrives.
	 */
	String getNetwork = "0";
	String xmppNetworkSpeed = "...";
	/**
	 * Created as a field during construction on the main thread, so it runs on the main looper;
	 * the worker threads never touch views and only post messages here.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			// Cases 1 and 2 build the same title from both fields, so whichever thread finishes
			// second leaves both results shown; after only the download finishes, the title ends
			// with the download value and "...".
			switch (msg.arg1) {
			case 1: 
			{
				Preference perfTab = (Preference) findPreference("network");
				perfTab.setTitle(context.getResources().getString(
						R.string.network)
						+ getNetwork + "  " + xmppNetworkSpeed);
				break;
			}
			case 2:
			{
				Preference perfTab = (Preference) findPreference("network");
				perfTab.setTitle(context.getResources().getString(
						R.string.network)
						+ getNetwork + "  " + xmppNetworkSpeed);
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so the handler and worker threads can reach resources and settings.
		context = this;
		
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and the preference screen is built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Must run before the refreshBoolean calls below, which read the Bundle created here.
		loadSettings();

		// The whole screen is built here in code, and every entry below goes into one category.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

		PreferenceCategory pc = new PreferenceCategory(this);
		pc.setTitle(R.string.settings);
		this.getPreferenceScreen().addPreference(pc);

		Preference perfTab = new Preference(this);
		perfTab.setKey("me");
		perfTab.setTitle(R.string.my);
		perfTab.setSummary(R.string.my_summary);
		pc.addPreference(perfTab);

		// These checkbox keys must match those in onPreferenceTreeClick, loadSettings,
		// saveSettings and the reset branch, or taps are not recorded and saved.
		perfTab = new CheckBoxPreference(this);
		perfTab.setKey("com.ixlalor.mbook.voip.enable");
		perfTab.setTitle(R.string.enable_voip);
		perfTab.setSummary(R.string.enable_voip_summary);
		pc.addPreference(perfTab);

		perfTab = new CheckBoxPreference(this);
		perfTab.setKey("com.ixlalor.mbook.voip.mute");
		perfTab.setTitle(R.string.mute_voip);
		perfTab.setSummary(R.string.mute_voip_summary);
		pc.addPreference(perfTab);

		perfTab = new CheckBoxPreference(this);
		perfTab.setKey("com.ixlalor.mbook.voip.speaker");
		perfTab.setTitle(R.string.speaker_voip);
		perfTab.setSummary(R.string.speaker_voip_summary);
		pc.addPreference(perfTab);

		perfTab = new CheckBoxPreference(this);
		perfTab.setKey("com.ixlalor.mbook.xmpp_keep_connection");
		perfTab.setTitle(R.string.stay_connected);
		perfTab.setSummary(R.string.stay_connected_summary);
		pc.addPreference(perfTab);

		perfTab = new CheckBoxPreference(this);
		perfTab.setKey("com.ixlalor.mbook.xmpp_anonymous");
		perfTab.setTitle(R.string.anonymous);
		perfTab.setSummary(R.string.anonymous_summary);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("update");
		// Stays 0 if the package lookup fails, which shows "0.00".
		long v = 0;
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Shows versionCode divided by 100 with two decimals, e.g. 123 gives "1.23"; the decimal
		// separator follows the default locale.
		String sfv = String.format("%.2f", (float) (v / 100.0f));
		String title = getString(R.string.apk);
		String summary = getString(R.string.current_version) + ": "
				+ sfv;
		perfTab.setTitle(title);
		perfTab.setSummary(summary);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("help");
		perfTab.setTitle(R.string.help);
		perfTab.setSummary(R.string.help_summary);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("group");
		perfTab.setTitle(R.string.group);
		perfTab.setSummary(R.string.group_summary);
		pc.addPreference(perfTab);
		
		perfTab = new Preference(this);
		perfTab.setKey("server1");
		perfTab.setTitle("1st server");
		perfTab.setSummary(R.string.server_summary);
		pc.addPreference(perfTab);
		
		perfTab = new Preference(this);
		perfTab.setKey("server2");
		perfTab.setTitle("2nd server");
		perfTab.setSummary(R.string.server_summary);
		pc.addPreference(perfTab);
		
		perfTab = new Preference(this);
		perfTab.setKey("done");
		perfTab.setTitle(R.string.reset);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("network");
		perfTab.setTitle(R.string.network);
		pc.addPreference(perfTab);
		
		perfTab = new Preference(this);
		perfTab.setKey("shareWX");
		perfTab.setTitle(R.string.WeChattemplate);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("Test");
		// getShare returns an empty string for a missing key, so a first run shows "Close Test";
		// the title itself is the state that the click handler toggles.
		String s = SharedFileUtils.getShare(this, "SETTest");
		if (s == null || s.equals("")) {
			s = "Close Test";
		}
		perfTab.setTitle(s);
		pc.addPreference(perfTab);

		perfTab = new Preference(this);
		perfTab.setKey("exit");
		perfTab.setTitle(R.string.logout);
		pc.addPreference(perfTab);
		
		// The defaults match loadSettings. These calls need both the Bundle and the checkbox
		// entries to exist, so they come last.
		refreshBoolean("com.ixlalor.mbook.voip.enable", true);
		refreshBoolean("com.ixlalor.mbook.voip.mute", false);
		refreshBoolean("com.ixlalor.mbook.voip.speaker", true);
		refreshBoolean("com.ixlalor.mbook.xmpp_keep_connection", false);
		refreshBoolean("com.ixlalor.mbook.xmpp_anonymous", false);
		
		// Both measurements restart on each create, and their results arrive later through
		// mUIHandler.
		getNetwork();
		getXmppNetworkSpeed();
	}

	/**
	 * Resets the placeholder, then downloads a test file from the web host on a new thread and
	 * stores the returned string; on IOException no message is posted, so the title keeps its
	 * earlier text.
	 */
	public void getNetwork() {
		getNetwork = "0";
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getNetwork = NetworkSpeed.downLoadFromUrl(Util.getWebHost(context)
							+ "/download/speedtestfile.mp3", "speedtestfile.mp3");
					Message msg1 = new Message();
					msg1.arg1 = 1;
					mUIHandler.sendMessage(msg1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Measures XMPP latency on a new thread and formats it with at least one integer digit and two
	 * decimals plus "ms", e.g. 12.3456 becomes "12.35ms" and 0.5 becomes "0.50ms", then posts
	 * message 2.
	 */
	public void getXmppNetworkSpeed() {
		xmppNetworkSpeed = "...";
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetworkSpeed filesUtils = new NetworkSpeed();
				double getxmppNetwork = filesUtils.GetXmppNetworkSpeed(Util.getXmppHost(context));
				DecimalFormat df = new DecimalFormat("######0.00");
				xmppNetworkSpeed = df.format(getxmppNetwork) + "ms";
				Message msg1 = new Message();
				msg1.arg1 = 2;
				mUIHandler.sendMessage(msg1);
			}
		}).start();
	}

	/**
	 * Options are saved here rather than on each tap, so every exit through finish() in the click
	 * handler writes the Bundle back first.
	 */
	@Override
	protected void onStop() {
		saveSettings();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches on the tapped entry's key. Checkbox, reset and server entries return true, and
	 * the others return false after acting.
	 */
	@Override
	public synchronized boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			final Preference preference) {
		String prefKey = preference.getKey();

		if ("com.ixlalor.mbook.voip.enable".equals(prefKey)
				|| "com.ixlalor.mbook.voip.mute".equals(prefKey)
				|| "com.ixlalor.mbook.voip.speaker".equals(prefKey)
				|| "com.ixlalor.mbook.xmpp_keep_connection".equals(prefKey)
				|| "com.ixlalor.mbook.xmpp_anonymous".equals(prefKey)) {
			// Only the Bundle changes here; storage is written later by saveSettings.
			settings.putBoolean(prefKey, ((CheckBoxPreference) preference).isChecked());
			return true;
		} else if("Test".equals(prefKey)) {
			Preference perfTab = (Preference) findPreference("Test");
			// A title containing "Open" flips to "Close Test" and any other title flips to "Open
			// Test"; the new title is stored under "SETTest" so the next launch shows it.
			if(perfTab.getTitle().toString().contains("Open")){
				perfTab.setTitle("Close Test");
				SharedFileUtils.setShare(this, "SETTest", "Close Test");
			}else{
				perfTab.setTitle("Open Test");
				SharedFileUtils.setShare(this, "SETTest", "Open Test");
			}
		} else if("shareWX".equals(prefKey)){
			new SharaWXDialog(this);
		} else if ("update".equals(prefKey)) {
			Util.sofware_update(getApplicationContext());
			// Closing the screen triggers onStop, which saves the options.
			finish();
		} else if ("help".equals(prefKey)) {
			Intent it = new Intent(getApplicationContext(), HelpActivity.class);
			startActivity(it);
			finish();
		} else if ("me".equals(prefKey)) {
			// Shows the user id, role, nickname and domain, joined by " | ", in a long toast.
			String nickname = SharedFileUtils.getShare(context, "NICKNAME");
			String userinfo = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid") + 
					" | " + Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role") + 
					" | " + nickname + 
					" | " + Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.domain");
			Toast.makeText(getApplicationContext(), userinfo, Toast.LENGTH_LONG).show();
		} else if ("group".equals(prefKey)) {
			String userid = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid");
			Intent intent = new Intent(getApplicationContext(), LocalChooserActivity.class);
			// Opens the file chooser with request type 5, rooted at the user's group folder and
			// filtered to ".grp" files.
			intent.putExtra("EXTRA_REQUEST_TYPE", 5);
			intent.putExtra("extra.root", new GroupFileManage(getApplicationContext(), userid).getGroupFileRoot());
			intent.putExtra("extra.filter", ".grp");
			startActivity(intent);
			finish();
		} else if ("done".equals(prefKey)) {
			// Reset writes the defaults into the Bundle only; finish() leads to onStop, whose
			// saveSettings stores them, so the checkboxes need no refresh.
			settings.putBoolean("com.ixlalor.mbook.voip.enable", true);
			settings.putBoolean("com.ixlalor.mbook.voip.mute", false);
			settings.putBoolean("com.ixlalor.mbook.voip.speaker", true);
			settings.putBoolean("com.ixlalor.mbook.xmpp_keep_connection", false);
			settings.putBoolean("com.ixlalor.mbook.xmpp_anonymous", false);
			finish();
			return true;
		} else if ("exit".equals(prefKey)) {
			// Saves before System.exit(0) because the process ends here and onStop would not get
			// the chance to save.
			Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", "invalid");
			saveSettings();
			System.exit(0);
		}else if("server1".equals(prefKey)){
			// The dialog is pre-filled with the current cloud setting; OK stores the trimmed text
			// and sets the token to null, while Cancel changes nothing.
			this.server1 = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.cloud");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("IP for alternative server1");

		    final EditText input = new EditText(this);
		    input.setInputType(InputType.TYPE_CLASS_TEXT);
		    input.setText(this.server1);
		    builder.setView(input);

		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            server1 = input.getText().toString().trim();
		            Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.cloud", server1);
					Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", null);
		            dialog.dismiss();
		        }
		    });
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();	   
		        }
		    });

		    builder.show();
		    
		    return true;
		}else if("server2".equals(prefKey)){
			// OK stores the trimmed text as the whiteboard setting. If server1 is null or empty,
			// the token becomes "invalid"; otherwise a fixed passcode string is written instead.
			this.server2 = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard");
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		    builder2.setTitle("IP for alternative server2");

		    final EditText input = new EditText(this);
		    input.setInputType(InputType.TYPE_CLASS_TEXT);
		    input.setText(this.server2);
		    builder2.setView(input);

		    builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            server2 = input.getText().toString().trim();
		            Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard", server2);
					
					if ((server1 == null) || (server1.isEmpty()))
						Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", "invalid");
					else
						Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode", "d41d8cd98f00b204e9800998ecf8427e");

		            dialog.dismiss();
		        }
		    });
		    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });

		    builder2.show();
		    
		    return true;
		}
		
	    return false;
	}

	/**
	 * Reads the Bundle value, or def if the key is absent, into the checkbox with the same key,
	 * which must already be on the screen.
	 */
	void refreshBoolean(String key, boolean def) {
		boolean val = settings.getBoolean(key, def);
		((CheckBoxPreference) findPreference(key)).setChecked(val);
	}

	/**
	 * Replaces the Bundle with a fresh copy of the five stored options, each with the same default
	 * used in onCreate and saveSettings.
	 */
	void loadSettings() {
		settings = new Bundle();

		settings.putBoolean(
				"com.ixlalor.mbook.voip.enable",
				Util.getBooleanOption(getApplicationContext(),
						"com.ixlalor.mbook.voip.enable", true));
		settings.putBoolean(
				"com.ixlalor.mbook.voip.mute",
				Util.getBooleanOption(getApplicationContext(),
						"com.ixlalor.mbook.voip.mute", false));
		settings.putBoolean(
				"com.ixlalor.mbook.voip.speaker",
				Util.getBooleanOption(getApplicationContext(),
						"com.ixlalor.mbook.voip.speaker", true));

		settings.putBoolean(
				"com.ixlalor.mbook.xmpp_keep_connection",
				Util.getBooleanOption(getApplicationContext(),
						"com.ixlalor.mbook.xmpp_keep_connection", false));
		settings.putBoolean(
				"com.ixlalor.mbook.xmpp_anonymous",
				Util.getBooleanOption(getApplicationContext(),
						"com.ixlalor.mbook.xmpp_anonymous", false));
	}

	/**
	 * Writes the five Bundle values in one editor session between beginEditOption and
	 * endEditOption. Because |= evaluates every call, all keys are written even after one reports
	 * a change, and report is true if any call returned true.
	 */
	private void saveSettings() {
		Util.EditorState es = Util.beginEditOption(getApplicationContext());
		boolean report = false;

		// Read before editing so the old VoIP state can be compared after endEditOption.
		boolean voip_enable = Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.voip.enable", true);
		report |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.enable", true);
		report |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.mute", false);
		report |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.voip.speaker", true);

		report |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.xmpp_keep_connection", false);
		report |= Util.updateBooleanOption(settings, es, "com.ixlalor.mbook.xmpp_anonymous", false);

		Util.endEditOption(es);
		// The SDK is initialised only when a change was reported, VoIP was off before, and it is
		// on after saving, e.g. when the VoIP box is ticked and the screen is then left.
		if (report && !voip_enable && Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.voip.enable")) {
			YTX_SDKCoreHelper.init(getApplicationContext(), Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid"));
		}
	}
}
