/*
 * Launch screen that requests the needed permissions, waits two seconds, and then routes according
 * to the Intent extra "type". With "110" it looks up member info for a passed token, stores the
 * user's credentials and profile in settings, starts the VoIP helper and an XMPP connection, and
 * opens AppointmentActivity for a result, finishing itself when that result arrives. With "120" it
 * finishes at once. For any other value, including none, it opens MainActivity when the network is
 * up, after saving first-install defaults, and then creates the SD file. initVoip and
 * checkConnection read the settings written in the "110" branch, so they must run after those
 * writes.
 */
package com.zenravio.palmtutors.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import chatapi.XMPPClient;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.httphelp.IsNetEnabled;
import com.httphelp.ToastUtil;
import com.ixlalor.chat.message.Config;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AppstartActivity extends Activity implements constants{
	/**
	 * When an activity started with this request code returns, onActivityResult reconnects XMPP.
	 */
	public static final int REQUEST_REGISTRATION=501;

	final String myMainHost = "cloud.example:8100";
	final String myXmpp = "whiteboard.example:7222";
	final String myDomain = "";
	/**
	 * When AppointmentActivity, opened with this code, returns a result, the launch screen
	 * finishes.
	 */
	public static int REQUEST_SET=110;
	private final boolean PLAY_VIDEO = false;
	boolean coverPlayed=false;
	VideoView cover;
	TextView skip;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String signs = "藤师亦友";
		Toast.makeText(this, signs, Toast.LENGTH_LONG).show();
		setContentView(R.layout.activity_appstart);
		// || stops at the first false, but the helper returns true for every permission, so all
		// four checks run, each missing permission issues a request for the whole set, and setup
		// below continues.
		if(!checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)||
				!checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)||
				!checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)||
				!checkSelfPermission(REQUESTED_PERMISSIONS[3], PERMISSION_REQ_ID)) {
			return;
		}
		skip = (TextView) findViewById(R.id.skip);
		// Skipping stops and hides any cover video, disables itself, shows the powered-by text and
		// runs initView immediately.
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cover!=null){
					cover.stopPlayback();
					cover.setVisibility(View.GONE);
				}
				skip.setEnabled(false);
				skip.setText(R.string.poweredby);
				initView();
			}
		});
		skip.setEnabled(false);
		skip.setText(R.string.poweredby);

		// java.util.Timer runs its task on its own background thread, so initView, including its
		// network lookup and activity starts, executes there 2000 ms after onCreate.
		Timer tm = new Timer();

		TimerTask tm_task = new TimerTask() {				
				@Override
				public void run() {
					initView();
									
				}
			};
		tm.schedule(tm_task, 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(cover!=null&&coverPlayed){
			cover.setVisibility(View.GONE);
			cover.stopPlayback();
		}
	}

	public void initView(){
		// A null or unmatched type falls through to the default branch.
		String type =getIntent().getStringExtra("type");
		Log.e("type",""+type);
			if(type!=null&&type.equals("110")){
				String securityToken=getIntent().getStringExtra("token");
				// If no member info comes back for the token, the screen finishes without storing
				// anything.
				UserInfo userinfo=(new CloudClient(Util.getWebHost(this))).getMemberInfo(securityToken,true);
				if(userinfo==null){
					finish();
					return;
				}
				// These keys are the ones that initVoip, checkConnection and checkSecurityToken
				// read back later, so the writes have to finish before those calls.
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken",securityToken);				
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid", userinfo.getUsername());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode", userinfo.getPassword());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role", userinfo.getRole());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_accountid", userinfo.getAccountID());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_ico", userinfo.getHead_ico());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.domain", userinfo.getDomain());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.sign", userinfo.getSign());
				Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.sign_time", userinfo.getSignTime());
				initVoip();
				checkConnection();

				Intent intent=new Intent(this, AppointmentActivity.class);
				intent.putExtra("type","110");
				startActivityForResult(intent, REQUEST_SET);
			}
			else if(type!=null&&type.equals("120")){
				finish();
			}else{
				// Without a network, setNetworkMethod receives the activity and MainActivity is
				// not opened, but the SD file is created in both cases, and an IOException is only
				// logged.
				IsNetEnabled isnet=new IsNetEnabled();
				boolean isneted=isnet.isNetworkConnected(this);
				if(isneted==false){
					isnet.setNetworkMethod(this);
				}else{
					// Saves first-install defaults before MainActivity starts, so the screen it
					// opens finds the cloud and whiteboard host settings already in place.
					checkNewInstall();
					//MainActivity
					Intent intent=new Intent(this, MainActivity.class);
					startActivity(intent);
				}
			 		try {
						FilesUtils.createSDFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

	}
	/**
	 * The same id is passed when requesting permissions and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQ_ID = 22;
	/**
	 * Order matters, because onCreate and onRequestPermissionsResult both address these entries by
	 * index 0 to 3.
	 */
	private static final String[] REQUESTED_PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQ_ID: {
				// A cancelled request (an empty answer) changes nothing
				if (grantResults.length == 0) {
					break;
				}
				// Every request passes the full four-entry array, so a non-empty result has four
				// grants, and any denial shows a toast and closes the launch screen.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
						grantResults[1] != PackageManager.PERMISSION_GRANTED ||
						grantResults[2] != PackageManager.PERMISSION_GRANTED ||
						grantResults[3] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.show(this, "Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
					finish();
					return;
				}
				break;
			}
		}
	}
	// Requests the permissions if missing; always lets startup continue
	private boolean checkSelfPermission(String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			// Requests every entry of REQUESTED_PERMISSIONS, not only the permission being
			// checked.
			ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
		}

		return true;
	}
	/**
	 * A stored version of 0, the default when the key is absent, counts as a first install: the
	 * current versionCode and the default cloud, whiteboard and domain settings are saved, and the
	 * method returns true. Later launches find a nonzero version and change nothing. A failed
	 * package lookup is logged and returns false.
	 */
	private boolean checkNewInstall(){
		boolean installed=false;
		try {
			int apkVersionCode=getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			int existingVersionCode=Util.getSettingInt(this, "com.ixlalor.mbook.version", 0);
			if(existingVersionCode == 0){
				installed=true;
				Util.putSettingInt(this, "com.ixlalor.mbook.version", apkVersionCode);
				Util.putSettingString(this, "com.ixlalor.mbook.cloud", myMainHost);
				Util.putSettingString(this, "com.ixlalor.mbook.whiteboard", myXmpp);
				Util.putSettingString(this, "com.ixlalor.mbook.domain", myDomain);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return installed;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_REGISTRATION){
			checkConnection();
		}
		if(requestCode==REQUEST_SET){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initVoip() {
		// The VoIP helper is initialised only when a user id has been stored.
		String userID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid");
		if (userID != null)
			YTX_SDKCoreHelper.init(getApplicationContext(), userID);

	}

	private void checkConnection(){
        String uid = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid");
        String psw = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode");
        Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid");

        String srv = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard");
        boolean anon = Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.xmpp_anonymous", false);
        Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.xmpp_keep_connection", false);

        XMPPClient xmppClient=null;

        // With the anonymous option set, the client connects to the stored whiteboard host.
        // Otherwise both the stored user id and the passcode are required, together with
        // Config.server_address. When neither case applies the client stays null and nothing more
        // happens.
        if(anon)
            xmppClient = XMPPClient.getXMPPClient(this, srv);
        else if(uid!=null&&psw!=null)
			xmppClient = XMPPClient.getXMPPClient(this, 0, null, uid, psw, Config.server_address, null);

        if(xmppClient!=null){
			xmppClient.getInvitedCount();

        }
    }

	/**
	 * Returns false when the stored magic token is missing or empty, when decryption throws, or
	 * when it yields null, empty or "invalid". With a usable token it fetches member info. If the
	 * info is null, any existing XMPP client is destroyed and a no-network toast is shown, but the
	 * method still returns true. A status other than "success" shows a token-expired toast and
	 * returns false.
	 */
	@SuppressLint("NewApi")
	public boolean checkSecurityToken(){
		
		boolean result = true;
		String token;
		try{
			String magic = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken");
			if(magic==null||magic.isEmpty())
				return false;
			
			token = SimpleEncryptDecrypt.decrypt(magic,"");
			if(token==null||token.isEmpty()||"invalid".equals(token))
				return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
			
		if(!token.isEmpty()){
			String s=Util.getWebHost(this);
			CloudClient cloudclient = new CloudClient(s);
			UserInfo userinfo = cloudclient.getMemberInfo(token,false);
			if (userinfo == null){
				XMPPClient xmppClient = XMPPClient.getXMPPClient();
				if( xmppClient!= null){
					xmppClient.destroy();
				}
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();					
			}else if(!"success".equals(userinfo.getStatus())){					
				Toast.makeText(this, R.string.token_expired, Toast.LENGTH_SHORT).show();
				result = false;
			}
		}else{
			Toast.makeText(this, R.string.no_server_permission, Toast.LENGTH_LONG).show();
		}
		return result;
	}
}
