/*
 * Launch screen that first needs audio, camera and both storage permissions, then routes on the
 * intent's "type" extra. Type "110" exchanges the intent's token for member info, stores the
 * account fields in settings, starts VoIP and the chat connection, and opens AppointmentActivity.
 * Type "120" just closes. Any other value checks the network, resets settings after a version
 * change, opens MainActivity and creates an SD-card file. If a permission is missing, initView
 * runs later from onRequestPermissionsResult once all four are granted.
 */
package com.zenravio.community.activity;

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
import android.widget.Toast;

import chatapi.XMPPClient;

import com.zenravio.community.R;
import com.zenravio.community.unit.FilesUtils;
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AppstartActivity extends Activity implements constants {
	/**
	 * Request code for AppointmentActivity; onActivityResult finishes this activity when it comes
	 * back.
	 */
	public static int REQUEST_SET = 110;
	public static final int REQUEST_REGISTRATION = 501;
	private static final String[] REQUESTED_PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int PERMISSION_REQ_ID = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		// && short-circuits, so the first missing permission stops the chain. That call has
		// already requested the whole array, and the answer arrives in onRequestPermissionsResult.
		if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)
				&& checkSelfPermission(REQUESTED_PERMISSIONS[1],
						PERMISSION_REQ_ID)
				&& checkSelfPermission(REQUESTED_PERMISSIONS[2],
						PERMISSION_REQ_ID)
				&& checkSelfPermission(REQUESTED_PERMISSIONS[3],
						PERMISSION_REQ_ID)) {
			initView();
		}
	}

	public void initView() {
		String type = getIntent().getStringExtra("type");
		// Concatenation with "" logs the text "null" when the extra is absent.
		Log.e("type", type + "");
		if (type != null && type.equals("110")) {
			// magic token exchange
			String securityToken = getIntent().getStringExtra("token");
			CloudClient cc = new CloudClient(Util.getWebHost(this));
			UserInfo userinfo = cc.getMemberInfo(securityToken, true);
			// A null member lookup is treated as having no network: the activity shows a toast and
			// closes without saving anything.
			if (userinfo == null) {
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			// These keys are read back later, for example xmpp_userid and xmpp_passcode by
			// checkConnection and xmpp_userid by initVoip, so they must be saved before those
			// calls.
			Util.putSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken", securityToken);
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
			Intent intent = new Intent(this, AppointmentActivity.class);
			// Passes "110" on so the next screen knows it was entered from outside.
			intent.putExtra("type", "110");// 110 从外面跳入
			startActivityForResult(intent, REQUEST_SET);
			this.finish();
		} else if (type != null && type.equals("120")) {
			this.finish();
		} else {
			IsNetEnabled isnet = new IsNetEnabled();
			// 判断是否有网络
			if (!isnet.isNetworkConnected(this)) {
				isnet.setNetworkMethod(this);
			} else {
				checkNewInstall();
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
			}
			try {
				FilesUtils.createSDFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQ_ID: {
			// A cancelled request (an empty answer) changes nothing
			if (grantResults.length == 0) {
				break;
			}
			// Indices 0 to 3 follow the order of REQUESTED_PERMISSIONS. A single denial shows a
			// toast and closes the activity instead of continuing.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED
					|| grantResults[1] != PackageManager.PERMISSION_GRANTED
					|| grantResults[2] != PackageManager.PERMISSION_GRANTED
					|| grantResults[3] != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.show(this,
						"Need permissions "
								+ Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA
								+ "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
				finish();
				return;
			}
			initView();
			break;
		}
		}
	}

	/**
	 * Returns true when the permission is already granted. Otherwise it requests all four
	 * permissions at once and returns false; the result is delivered asynchronously.
	 */
	private boolean checkSelfPermission(String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(this,
				permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * 当用户重新安装app后 ，清除旧的设置
	 */
	private boolean checkNewInstall() {
		// Compares the installed versionCode with the stored one, which defaults to 0. For
		// example, stored 0 and installed 12 stores 12, resets the cloud host, whiteboard and
		// domain settings, and returns true. Equal codes leave the settings alone and return
		// false.
		boolean newInstall = false;
		try {
			int apkVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			int existingVersionCode = Util.getSettingInt(this, "com.ixlalor.mbook.version", 0);
			if (apkVersionCode != existingVersionCode) {
				// first boot or new install
				Util.putSettingInt(this, "com.ixlalor.mbook.version", apkVersionCode);
				Util.putSettingString(this, "com.ixlalor.mbook.cloud",
						"appserver.example:8100");
				Util.putSettingString(this, "com.ixlalor.mbook.whiteboard", "");
				Util.putSettingString(this, "com.ixlalor.mbook.domain", "");
				newInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return newInstall;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two checks are independent. A registration result reconnects chat, and a REQUEST_SET
		// result closes this screen.
		if (requestCode == REQUEST_REGISTRATION) {
			checkConnection();
		}
		if (requestCode == REQUEST_SET) {// 直接退出
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initVoip() {
		String userID = Util.getSettingString(this, "com.ixlalor.mbook.xmpp_userid");
		// The VoIP helper starts only when a user id has been stored.
		if (userID != null) {
			YTX_SDKCoreHelper.init(getApplicationContext(), userID);
		}
	}

	private void checkConnection() {
		String uid = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid");
		String psw = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode");
		Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid");
		String srv = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.whiteboard");
		boolean anon = Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.xmpp_anonymous", false);
		Util.getBooleanOption(getApplicationContext(), "com.ixlalor.mbook.xmpp_keep_connection",
				false);
		// Anonymous mode connects using the whiteboard server setting. Otherwise both the user id
		// and the passcode must be stored, or no connection is attempted.
		if (anon) {
			XMPPClient.getXMPPClient(this, srv);
		} else if (uid != null && psw != null) {
			XMPPClient.getXMPPClient(this, 0, null, uid, psw, Config.server_address,
					null, false);
		}
	}

	@SuppressLint("NewApi")
	public boolean checkSecurityToken() {
		// Reads the stored token and decrypts it. It returns false for a missing value, a blank or
		// "invalid" result, or any exception. It then asks the cloud service for member info. A
		// null answer destroys any existing chat client and shows a no-network toast but still
		// returns true. A status other than "success" shows an expired-token toast and returns
		// false.
		String webhost=null;
		String token = null;
		try {
			String magic = Util.getSettingString(
					getApplicationContext(), "com.ixlalor.mbook.magictoken");
			if (magic == null || magic.isEmpty())
				return false;
			token = SimpleEncryptDecrypt.decrypt(magic, "");
			if (token == null || token.isEmpty()
					|| "invalid".equals(token))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (!token.isEmpty()) {
			webhost = Util.getWebHost(this);
			CloudClient cc = new CloudClient(webhost);
			UserInfo userinfo = cc.getMemberInfo(token, false);
			if (userinfo == null) {
				XMPPClient client = XMPPClient.getXMPPClient();
				if (client != null)
					client.destroy();
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT)
						.show();
			} else if (!"success".equals(userinfo.getStatus())) {
				Toast.makeText(this, R.string.token_expired,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(this, R.string.no_server_permission,
					Toast.LENGTH_LONG).show();
		}

		return true;
	}
}
