/*
 * Runs the personal center screen. It shows the stored user id, avatar, nickname and school, and
 * decides from the stored role which rows are visible. Taps on those rows open web pages or other
 * activities. PersonalCenterPresenter fetches the nickname and the verification status and reports
 * back through the PersonalCenterModel callbacks, which fill the start, Msg and nexttimestr fields
 * that the apply-teacher row reads. Each onResume checks the network and the stored token. An
 * invalid token redirects to MyPageActivity with request 501. Otherwise the header is refreshed
 * and FilesUtils.setSchool is asked to post a school result to mUIHandler, which toggles the class
 * and moments rows.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.GetverificationstatusBean;
import com.zenravio.palmtutors.bean.SchoolJsonBean;
import com.zenravio.palmtutors.model.PersonalCenterModel;
import com.zenravio.palmtutors.presenter.PersonalCenterPresenter;
import com.zenravio.palmtutors.unit.FileUtils;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlalor.chat.circlefriends.CircleFriendsActivity;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.message.Config;
import com.ixlalor.chat.message.LaunchActivity;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewer.SetActivity;
import com.ixlalor.viewer.SharedFileUtils;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;

/**
 * 个人中心页
 */
public class PersonalCenterActivity extends Activity implements OnClickListener, PersonalCenterModel {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		MyApplication.getInstence().addActivity(this);
		setContentView(R.layout.activity_personalcenter);
		// The presenter must exist before initview, because initview calls
		// personal.Getnickbyusername and may call getverificationstatus.
		personal = new PersonalCenterPresenter(context, this);

		initview();
		// Assigned after initview, but before onResume and mUIHandler, both of which recolor it.
		bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");

		// The navigation bar color is parsed only as a check. If either stored value fails to
		// parse (null, or the empty string written by the go row or by the registration redirect),
		// the exception is caught and the background keeps its layout color. Unlike onResume and
		// mUIHandler, there is no white fallback here.
		try {
			Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LinearLayout bgcolor;
	RelativeLayout friend;
	RelativeLayout movement;
	RelativeLayout mycla;
	RelativeLayout zhh;
	RelativeLayout ljies;
	RelativeLayout sqls;
	RoundImageView head;
	TextView name;
	TextView nikename;
	TextView go;
	TextView set;
	TextView schoolname;
	RelativeLayout school;
	/**
	 * Any result for this request closes this screen, whatever the result code.
	 */
	static final int REQUEST_SET = 525;
	/**
	 * onActivityResult has no branch for this request code; only the shared role logic runs for
	 * it.
	 */
	static final int REQUEST_MENU = 201;
	PersonalCenterActivity context;
	String usersname;
	String accountId;
	String token;
	private static final int GETPICFROM_PHONE = 0;
	private ContactsDao contactsDao;
	PersonalCenterPresenter personal;
	/**
	 * Stays "-1" until ModelGetverificationstatus runs. Until then, a tap on the apply row falls
	 * to the last branch and opens ApplyStatusActivity with "-1" and a null Msg.
	 */
	String start = "-1";
	String Msg;
	String nexttimestr = "0";

	public void initview() {
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		head = (RoundImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		nikename = (TextView) findViewById(R.id.nikename);
		schoolname = (TextView) findViewById(R.id.schoolname);
		set = (TextView) findViewById(R.id.set);
		go = (TextView) findViewById(R.id.go);
		friend = (RelativeLayout) findViewById(R.id.friend);// 动态
		// Hidden from the start; only mUIHandler case 100 can show it, when the school reports
		// moments.
		friend.setVisibility(View.GONE);
		movement = (RelativeLayout) findViewById(R.id.movement);// 排行
		mycla = (RelativeLayout) findViewById(R.id.mycla);// 我的班级
		zhh = (RelativeLayout) findViewById(R.id.zhh);// 钱包
		ljies = (RelativeLayout) findViewById(R.id.ljies);

		sqls = (RelativeLayout) findViewById(R.id.sqls);// 申请老师
		school = (RelativeLayout) findViewById(R.id.school);// 学校

		ljies.setOnClickListener(this);
		go.setOnClickListener(this);
		friend.setOnClickListener(this);
		movement.setOnClickListener(this);
		mycla.setOnClickListener(this);
		set.setOnClickListener(this);
		zhh.setOnClickListener(this);
		sqls.setOnClickListener(this);
		school.setOnClickListener(this);
		// 如果我们的界面是pad
		if (FileUtils.isPad(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {// 如果是手机
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The user id shown as the name; the mycla launch and startMainActivity send this same
		// value.
		usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		name.setText(usersname);

		// The avatar URL is the main host, a slash and the stored icon path, then URL-decoded. For
		// example, the path "img%2Fa.png" becomes host/img/a.png. A '+' in the path also turns
		// into a space.
		String account_head = Util.getMainHost(this) + "/" + Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico");
		account_head = URLDecoder.decode(account_head);

		ImageLoader.getInstance().displayImage(account_head, head);

		String AccountID = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
		this.accountId = AccountID;

		String settingString = Util.getSettingString(context, "com.ixlalor.mbook.magictoken");
		// If decryption throws either checked exception, token keeps its previous value, which is
		// null on a first creation. The school URL in onClick substitutes "" for a null token.
		try {
			this.token = SimpleEncryptDecrypt.decrypt(settingString, "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String role = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
		// Teacher and Headmaster show the wallet and school rows and hide the apply-teacher and
		// ljies rows. Other roles hide wallet and school and show ljies. They leave the apply row
		// to ModelGetverificationstatus.
		if (role != null && (role.equals("Teacher") || role.equals("Headmaster"))) {
			zhh.setVisibility(View.VISIBLE);
			sqls.setVisibility(View.GONE);
			ljies.setVisibility(View.GONE);
			school.setVisibility(View.VISIBLE);
		} else {
			zhh.setVisibility(View.GONE);
			school.setVisibility(View.GONE);
			ljies.setVisibility(View.VISIBLE);
		}
		// The label is written only when a school name is stored. An unknown or empty type gives
		// empty brackets: name "X" with type "5" shows "School:X()".
		String school_name = Util.getSettingString(context, "com.ixlalor.mbook.school_name");
		if (school_name != null && !school_name.equals("")) {
			String school_type = Util.getSettingString(context, "com.ixlalor.mbook.school_type");
			String type = "";
			if (school_type != null && !school_type.equals("")) {
				if (school_type.equals("1")) {
					type = getResources().getString(R.string.SCHOOL1);
				} else if (school_type.equals("2")) {
					type = getResources().getString(R.string.SCHOOL2);
				} else if (school_type.equals("3")) {
					type = getResources().getString(R.string.SCHOOL3);
				}

			}
			this.schoolname.setText("School:" + school_name + "(" + type + ")");

		}
		// The verification status is requested only when the "SETTest" setting contains "Open".
		// Otherwise start stays "-1".
		String s = SharedFileUtils.getShare(this, "SETTest");
		if (s != null && !s.equals("") &&
				s.contains("Open")) {
			personal.getverificationstatus();
		}

		// Asynchronous; the result arrives through GetNickName.
		personal.Getnickbyusername();

	}

	@Override
	public void onClick(View v) {
		// The branches are separate ifs on distinct view ids, so a tap matches at most one of
		// them.
		if (v.getId() == R.id.school) {
			String hosts = Util.getWebHost(context) + "/";
			// "@@" is a placeholder for the token, and the route follows the "#". A missing token
			// is replaced with an empty string.
			String urlss = hosts + "file/personal/?tokenkey=@@#/applyschool";
			urlss = urlss.replace("@@", token != null ? token : "");
			Intent intent = new Intent(PersonalCenterActivity.this, WebViewActivity.class);
			Bundle extrass = new Bundle();
			extrass.putString("url", urlss);
			extrass.putString("title", getResources().getString(R.string.school));
			intent.putExtras(extrass);
			context.startActivity(intent);
		}
		// Started for result so that returning from settings finishes this screen (see
		// REQUEST_SET).
		if (v.getId() == R.id.set) {
			Intent intent = new Intent(context, SetActivity.class);
			intent.putExtra("name", "ivypal");
			startActivityForResult(intent, REQUEST_SET);
		}
		if (v.getId() == R.id.ljies) {
			String host = Util.getWebHost(context) + "/";
			String urls = host + "index.php?controller=ucenter&action=products";
			Intent intent = new Intent(PersonalCenterActivity.this, WebViewActivity.class);
			Bundle extras = new Bundle();
			String url = urls;
			extras.putString("url", url);
			extras.putString("title", getResources().getString(R.string.activity_personalcenter_ljsd));
			intent.putExtras(extras);
			context.startActivity(intent);
		}
		if (v.getId() == R.id.go) {
			// Clearing both stored colors makes the next parse in onResume or mUIHandler fail, so
			// the background falls back to white until new colors are stored.
			SharedUtils.setShare(context, "BGCOLOR", "");
			SharedUtils.setShare(context, "android_navibar_color", "");
			Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
			startActivityForResult(intent, REQUEST_MENU);

		}
		if (v.getId() == R.id.movement) {
			Intent intent = new Intent(context, LeagueTableActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.zhh) {
			Intent intent = new Intent(context, MyBalanceActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.sqls) {
			// Status "0" opens phone verification for a result under GETPICFROM_PHONE, and
			// onActivityResult continues to the teacher application. Status "4" opens the teacher
			// application directly with start "1". Any other status opens the status page with the
			// stored message and next time.
			if (start.equals("0")) {
				Intent intent = new Intent(context, ApplyVerifyphoneActivity.class);
				startActivityForResult(intent, GETPICFROM_PHONE);
			} else if (start.equals("4")) {
				Intent intent = new Intent(context, ApplyTeacherActivity.class);
				intent.putExtra("start", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, ApplyStatusActivity.class);
				intent.putExtra("start", start);
				intent.putExtra("Msg", Msg);
				intent.putExtra("nexttimestr", nexttimestr);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.friend) {
			// The moments contact is looked up by its name. If it is absent, it is created with id
			// "notify0" and type 1, then inserted before upDataGroupContacts reloads it by id.
			String room_name = "动态";
			String ID = "notify0";
			contactsDao = new ContactsDao(context);
			Contacts contacts = contactsDao.select(room_name);
			if (contacts == null) {
				contacts = new Contacts(ID, room_name, 1);
				contactsDao.insert(contacts);
			}
			// The unread count is reset both in this object and, through upDataGroupContacts, in
			// the row reloaded by id. Both are written back.
			contacts.setUnreadMsgNumber(0);
			upDataGroupContacts(contacts);
			contactsDao.upData(contacts);
			startMainActivity(contacts, false);

		}

		if (v.getId() == R.id.mycla) {

			// The stored passcode and role are passed with the user id and the whiteboard and web
			// hosts, so LaunchActivity receives its own credentials.
			String psw = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_passcode");
			String role = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_role");
			Intent it = new Intent(this, LaunchActivity.class);
			it.putExtra("account_name", usersname);
			it.putExtra("account_pwd", psw);
			it.putExtra("account_role", role);
			it.putExtra("server_address", Util.getSettingString(PersonalCenterActivity.this, "com.ixlalor.mbook.whiteboard"));
			it.putExtra("cloud_address", Util.getWebHost(PersonalCenterActivity.this));
			startActivity(it);
		}
	}

	/**
	 * Android calls this before onResume, so onResume's role and token checks run again right
	 * after.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SET) {
			this.finish();
		} else if (requestCode == 501) {
			usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
			name.setText(usersname);
		}
		String role = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
		// The school row is not changed here; the onResume that follows applies the Teacher and
		// Headmaster rule to it.
		if (role != null && !role.equals("Student")) {
			zhh.setVisibility(View.VISIBLE);
			ljies.setVisibility(View.GONE);
		} else {
			zhh.setVisibility(View.GONE);
			ljies.setVisibility(View.VISIBLE);
		}
		// GETPICFROM_PHONE is 0. Only a bind (which returns a result intent) opens the teacher
		// application with start "1".
		if (requestCode == GETPICFROM_PHONE && data != null) {
			Intent intent = new Intent(context, ApplyTeacherActivity.class);
			intent.putExtra("start", "1");
			startActivity(intent);
		}

	}

	/**
	 * Precondition: a row with the group's id must exist, because the reloaded contact is used
	 * without a check. onClick ensures this by inserting the contact when it is absent.
	 */
	protected void upDataGroupContacts(Contacts group) {
		Contacts contacts = contactsDao.selectById(group.getId());
		contacts.setUnreadMsgNumber(0);
		contactsDao.upData(contacts);
	}

	/**
	 * isFriend and every extra are forwarded as given. The chat server comes from the static
	 * Config.server_address, and the log path is a fixed download folder.
	 */
	public void startMainActivity(Contacts contacts, boolean isFriend) {
		Intent it = new Intent(context, CircleFriendsActivity.class);
		it.putExtra("ContactsType", contacts.getContactsType());
		it.putExtra("room_id", contacts.getId());
		it.putExtra("room_name", contacts.getName());
		it.putExtra("isFriend", isFriend);
		it.putExtra("url", Util.getWebHost(this));
		String logpath = "/mnt/sdcard/download";
		it.putExtra("com.ixlalor.chat.bookpage", 0);
		it.putExtra("com.ixlalor.chat.user", usersname);
		it.putExtra("com.ixlalor.chat.chatlog", logpath);
		it.putExtra("accountId", accountId);
		it.putExtra("token", token);
		it.putExtra("com.ixlalor.chat.server", Config.server_address);
		// Any exception from starting the activity is only logged, so a failed launch leaves this
		// screen as it is.
		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The nickname, school label and verification status are refreshed on every resume, not
		// only in onCreate.
		personal.Getnickbyusername();
		String school_name = Util.getSettingString(context, "com.ixlalor.mbook.school_name");
		if (school_name != null && !school_name.equals("")) {
			String school_type = Util.getSettingString(context, "com.ixlalor.mbook.school_type");
			String type = "";
			if (school_type != null && !school_type.equals("")) {
				if (school_type.equals("1")) {
					type = getResources().getString(R.string.SCHOOL1);
				} else if (school_type.equals("2")) {
					type = getResources().getString(R.string.SCHOOL2);
				} else if (school_type.equals("3")) {
					type = getResources().getString(R.string.SCHOOL3);
				}

			}
			this.schoolname.setText("School:" + school_name + "(" + type + ")");
		}
		String s = SharedFileUtils.getShare(this, "SETTest");
		if (s != null && !s.equals("") &&
				s.contains("Open")) {
			personal.getverificationstatus();
		}
		TokenUNit unit = new TokenUNit();
		unit.ISToken(this);
		String role = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
		// The "Teacher" and "Headmaster" roles show wallet and school here, as in onCreate.
		// onActivityResult accepts any role other than "Student".
		if (role != null && (role.equals("Teacher") || role.equals("Headmaster"))) {
			zhh.setVisibility(View.VISIBLE);
			school.setVisibility(View.VISIBLE);
			ljies.setVisibility(View.GONE);
		} else {
			zhh.setVisibility(View.GONE);
			school.setVisibility(View.GONE);
			ljies.setVisibility(View.VISIBLE);
		}
		// There are three outcomes. With no network, only a toast is shown and the header fields
		// stay as they are. With a failed token check, the stored colors are cleared and
		// registration opens under request 501. Otherwise the colors, school flags, chat ids,
		// name, avatar, account id and token are all refreshed.
		if (!Util.checkNetwork(this)) {// 判断网络否能访问
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		} else if (!checkSecurityToken()) {
			SharedUtils.setShare(context, "BGCOLOR", "");
			SharedUtils.setShare(context, "android_navibar_color", "");
			Intent registration = new Intent(getApplicationContext(), MyPageActivity.class);
			registration.putExtra("registration", true);
			startActivityForResult(registration, 501);
		} else {

			String color = SharedUtils.getShare(this, "BGCOLOR");
			String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");

			try {
				Color.parseColor(android_navibar_color);
				int col = Color.parseColor(color);
				bgcolor.setBackgroundColor(col);
			} catch (Exception e) {
				e.printStackTrace();
				bgcolor.setBackgroundColor(Color.WHITE);
			}

			// Results come back to mUIHandler with arg1 100 and a SchoolJsonBean.
			FilesUtils.setSchool(context, mUIHandler);
			// Each successful resume clears the stored chat group and room ids.
			SharedUtils.setShare(context, "CHAT_GROUP_ID", "");
			Util.putSettingString(context, "com.ixlalor.mbook.xmpp_roomid", "");
			usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
			name.setText(usersname);
			String account_head = Util.getMainHost(this) + "/" + Util.getSettingString(this, "com.ixlalor.mbook.xmpp_ico");
			account_head = URLDecoder.decode(account_head);
			ImageLoader.getInstance().displayImage(account_head, head);
			String AccountID = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
			this.accountId = AccountID;

			String magic = Util.getSettingString(context, "com.ixlalor.mbook.magictoken");
			try {
				this.token = SimpleEncryptDecrypt.decrypt(magic, "");
			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * @return 是否登录成功
	 */
	@SuppressLint("NewApi")
	public boolean checkSecurityToken() {
		// Returns false when no token is stored, when decryption throws, when the decrypted token
		// is empty or "invalid", or when the server status is not "success". A null member-info
		// reply is treated as a connection failure: the XMPP client is destroyed, a no-network
		// toast is shown and true is returned.
		boolean response = true;
		// This local token shadows the field; the field is set only by initview and onResume.
		String token;
		try {
			String magic = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken");
			if (magic == null || magic.isEmpty()) {
				return false;
			}
			token = SimpleEncryptDecrypt.decrypt(magic, "");
			if (token == null || token.isEmpty() || "invalid".equals(token)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (!token.isEmpty()) {
			CloudClient cloudclient = new CloudClient(Util.getWebHost(this));
			// The request is made on the calling thread, which is the main thread when called from
			// onResume.
			UserInfo userinfo = cloudclient.getMemberInfo(token, false);
			if (userinfo == null) {
				XMPPClient xmppClient = XMPPClient.getXMPPClient();
				if (xmppClient != null) {
					xmppClient.destroy();
				}

				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
				return response;
			} else if (!"success".equals(userinfo.getStatus())) {
				response = false;
				Toast.makeText(this, R.string.token_expired, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, R.string.no_server_permission, Toast.LENGTH_LONG).show();
		}
		return response;
	}

	@Override
	public void ModelGetverificationstatus(GetverificationstatusBean data) {
		// All three values are kept for the apply row's click handler. Status "6" hides that row,
		// and any other status shows it.
		start = data.getStatus();
		Msg = data.getMsg();
		nexttimestr = data.getNexttimestr();

		if (data.getStatus().equals("6")) {
			sqls.setVisibility(View.GONE);
		} else {
			sqls.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void GetNickName(String Nickname) {
		// Called by the presenter once Getnickbyusername has a result.
		nikename.setText(Nickname);
	}

	/**
	 * 消息处理器
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断消息类型
			switch (msg.arg1) {
			case 100:
				SchoolJsonBean schoolJsonBean = (SchoolJsonBean) msg.obj;
				// The class row is shown only when the school's has_messenger equals "yes"
				// exactly.
				if (schoolJsonBean.homepage.campus.has_messenger.equals("yes")) {
					mycla.setVisibility(View.VISIBLE);
				} else {
					mycla.setVisibility(View.GONE);
				}

				// Colors are reapplied here because the school update may have changed the stored
				// values. An unparsable value falls back to white.
				String color = SharedUtils.getShare(context, "BGCOLOR");
				String android_navibar_color = SharedUtils.getShare(context, "android_navibar_color");

				try {
					Color.parseColor(android_navibar_color);
					int col = Color.parseColor(color);
					bgcolor.setBackgroundColor(col);
				} catch (Exception e) {
					e.printStackTrace();
					bgcolor.setBackgroundColor(Color.WHITE);
				}

				// This is the only place that can make the moments row visible again after
				// initview hid it.
				if (schoolJsonBean.homepage.campus.has_campus_moment.equals("yes")) {
					friend.setVisibility(View.VISIBLE);
				} else {
					friend.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
}
