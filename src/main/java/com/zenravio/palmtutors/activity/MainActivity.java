/*
 * Runs the app's home screen: it picks a landscape tablet layout or a portrait phone layout,
 * builds the presenters, and wires a radio group of tabs to two view pagers, only one of which is
 * shown at a time. On each resume it checks the stored security token, connects the chat client,
 * and pages through the teacher list; toTeacherListData stores the resulting role and posts arg1 0
 * or 1 to mUIHandler, which swaps the visible pager. mUIHandler also applies school colours and
 * tab labels from a SchoolJsonBean sent with arg1 100. On tablets, six text buttons route through
 * onClick to web pages, lesson and homework screens, class joining or a support chat room, and the
 * dialog callbacks getHaveClassOnDia and getMakeOn finish those flows.
 */
package com.zenravio.palmtutors.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import chatapi.XMPPClient;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.MyFragmentPagerAdapter;
import com.zenravio.palmtutors.adapte.MyNewFragmentPagerAdapter;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.SchoolJsonBean;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.model.MainActivityModel;
import com.zenravio.palmtutors.model.TeacherListModel;
import com.zenravio.palmtutors.presenter.MainActivityPresenter;
import com.zenravio.palmtutors.presenter.TeacherListPresenter;
import com.zenravio.palmtutors.unit.FileUtils;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.view.HaveClassDialog;
import com.zenravio.palmtutors.view.ManagementDialog;
import com.httphelp.ToastUtil;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.HistoryDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.Config;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.cloud.client.UserInfo;
import com.ixlalor.comm.ui.YTX_SDKCoreHelper;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewer.LocalChooserActivity;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.SettingActivity;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
import com.ixlalor.viewer.constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements
		TeacherListModel,ManagementDialog.ManagementDia,constants,MainActivityModel, OnPageChangeListener, Handler.Callback,
		OnClickListener,HaveClassDialog.HaveClassOnDia {
	/**
	 * Compared against the stored xmpp_role setting to tell staff from other users on tablets.
	 */
	public static final String Headmaster = "Headmaster";
	public static final String Teacher = "Teacher";
	/**
	 * Settings key under which the computed role, "Teacher" or "Student", is stored; onClick reads
	 * it to gate the teacher time page.
	 */
	public static final String thisavypalrole = "thisavypalrole";
	/**
	 * Resolved once when the class loads; the two bundled PDFs are copied into this folder.
	 */
	static final String DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	/**
	 * Static, so the values from the last school theme message stay visible to other classes after
	 * this activity is gone.
	 */
	public static String buttonShape = null;
	public static String buttonColor = null;
	private RadioGroup rg_;
	TeacherListPresenter presenter;
	/** The page of the teacher list asked for last; the first request's 0 is page 1. */
	int teacherPage;
	ViewPager mViewPager;
	ViewPager viewnewPager;
	String usersname;
	String server;
	/**
	 * Request code for the class history screen; onActivityResult turns its "Sereis" result into a
	 * new class dialog.
	 */
	public static int HISTORY = 1;
	Context context;
	View layout_title;
	ImageView	btn_reight;
	LinearLayout lin;
	TextView titlename,main_gl,main_yd,main_bk,main_shk,main_yc,main_kf;
	MainActivityPresenter Presenter;
	String token;
	ContactsDao contactsDao;
	LinearLayout bgcolor;
	IWXAPI api;
	private Handler handler;
	/**
	 * Request code for the registration page started from onResume; on its return, VoIP and the
	 * chat connection are set up again.
	 */
	private final static int REQUEST_REGISTRATION = 501;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstence().addActivity(this);
		this.context=this;
		// The same app id is used to create the WeChat API object and to register it, and sendVX
		// later sends through this api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		diyNotify();
		Util.playNotification(this);
		// The layout must be chosen before initViews runs, because the tablet layout holds the
		// main_* buttons and btn_campus while the phone layout uses btn_reight.
		if (FileUtils.isPad(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_mainpid);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_main);
		}
		contactsDao=new ContactsDao(context);
		Presenter=new MainActivityPresenter(context,this,contactsDao);
		// url_room was built when this object was constructed, so it uses Config.cloud_address as
		// it stood then.
		Presenter.requestData(url_room, 1);
		Presenter.Getnickbyusername();
        initViews();
		initVoip();
		// "allcount" is seeded only when it is missing or empty, so the random value survives
		// later launches; "count" is reset to "0" at the same time.
		String s1= SharedUtils.getShare(context, "allcount");
		if(s1==null||s1.equals("")){
			// Picks a whole number from Min to Max inclusive: with Min 5 and Max 10, random scales
			// to [0, 6), the sum lies in [5, 11), and the int cast truncates to 5 through 10.
			int aa= (int) (TimeHelp.Min+Math.random()*(TimeHelp.Max-TimeHelp.Min+1));
			SharedUtils.setShare(context, "allcount", aa+"");
			SharedUtils.setShare(context,"count","0");
		}

		// main_gl and main_bk exist only in the tablet layout, so they are touched only behind
		// isPad; onResume repeats this block so a role changed elsewhere shows up on return.
		if (FileUtils.isPad(context)){
			String roles = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
			if (roles != null && (roles.equals(Teacher)||roles.equals(Headmaster))) {
				//老师、主管
				Drawable	drawableLefte = getResources().getDrawable(R.drawable.gli);
				main_gl.setCompoundDrawablesWithIntrinsicBounds(drawableLefte,null,null,null);
				main_bk.setText(context.getResources().getString(R.string.activity_main_bk));
			}else{
				Drawable drawableLeft = getResources().getDrawable(R.drawable.gli2);
				main_bk.setText(context.getResources().getString(R.string.tite_lsjlhomework));
				main_gl.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

	}

	/**
	 * The user counts as a teacher only if their xmpp user id appears in the returned list; while
	 * they aren't found, each next page is asked for up to the last. An empty list means Student.
	 * The role key is written before the pager switch is posted.
	 */
	@Override
	public void toTeacherListData(TeacherListBean data) {
		// A page is taken as a hit only when a username equals the stored xmpp user id exactly,
		// compared case-sensitively.
		ArrayList<TeacherListBean.Datas> rlist = data.getData();
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		boolean isme=true;
		for(int i=0;i<rlist.size();i++){
			if(rlist.get(i).getUsername().equals(usersname)){
				isme=false;
				break;
			}
		}

		// Example with getPageCount 3: page 1 misses and 1 < 3, so page 2 is requested; page 2
		// misses, so page 3 is requested; page 3 misses and 3 < 3 is false, so Student is stored
		// and arg1 0 shows mViewPager.
		if (isme && teacherPage < data.getPageCount()) {
			presenter.getdata(++teacherPage);
		} else if (isme) {
			Util.putSettingString(getApplicationContext(), thisavypalrole, "Student");
			Message msg=new Message();
			msg.arg1=0;
			mUIHandler.sendMessage(msg);

		}else{
			Util.putSettingString(getApplicationContext(), thisavypalrole, "Teacher");
			Message msg=new Message();
			msg.arg1=1;
			mUIHandler.sendMessage(msg);
		}

	}

	private void diyNotify() {
	}

	@Override
	protected void onDestroy() {
		// The VoIP meeting is left before super.onDestroy, while the SDK helper is still in use by
		// this screen.
		if (YTX_SDKCoreHelper.getInstance().isMeetingOn()) {
			YTX_SDKCoreHelper.getInstance().exitMeeting();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// mUIHandler is passed on here; its case 100 expects a SchoolJsonBean in msg.obj.
		FilesUtils.setSchool(context, mUIHandler);
		if (!I18NUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
		Config.cloud_address = Util.getWebHost(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume first restores white and blue backgrounds; a later case 100 message repaints
		// them with the school colours.
		bgcolor.setBackgroundColor(Color.WHITE);
		layout_title.setBackgroundColor(getResources().getColor(R.color.blue));
		Presenter.Getnickbyusername();
		Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		SharedUtils.setShare(context,"NOmDiscussButton","false");
		// Without a network, neither the token check nor the connection is attempted. A false
		// token check opens registration, and the connection then waits for onActivityResult.
		if (!I18NUtils.isNetworkAvailable(context))
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		else if (!checkSecurityToken()) {
			Intent registration = new Intent(getApplicationContext(), MyPageActivity.class);
				registration.putExtra("registration", true);
				startActivityForResult(registration, REQUEST_REGISTRATION);
		} else
			checkConnection();
		Config.cloud_address = Util.getWebHost(this);

		Util.putSettingString(getApplicationContext(), thisavypalrole, "Teacher");
		// A new presenter and page counter are created on every resume, so the role search starts
		// again from page 1 each time.
		presenter = new TeacherListPresenter(this, this);
		teacherPage = 1;
		presenter.getdata(0);

		// Student is the stored role and mViewPager is the shown pager until toTeacherListData
		// applies a teacher-list result.
		Util.putSettingString(getApplicationContext(), thisavypalrole, "Student");
		viewnewPager.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		if (FileUtils.isPad(context)){

			String roles = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_role");
			if (roles != null && (roles.equals(Teacher)||roles.equals(Headmaster))) {
				//老师、主管
				Drawable	drawableLefte = getResources().getDrawable(R.drawable.gli);
				main_gl.setCompoundDrawablesWithIntrinsicBounds(drawableLefte,null,null,null);
				main_bk.setText(context.getResources().getString(R.string.activity_main_bk));
			}else{
				Drawable drawableLeft = getResources().getDrawable(R.drawable.gli2);
				main_bk.setText(context.getResources().getString(R.string.tite_lsjlhomework));
				main_gl.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
			}
		}

	}


	private void initViews() {
		// These user settings are read once here; usersname and account_head later fill chat and
		// history extras, and server fills the web URLs.
		historydao = new HistoryDao(context);
		usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		accountId = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
		account_head = Util.getMainHost(context) + "/"+ Util.getSettingString(context, "com.ixlalor.mbook.xmpp_ico");
		server = Util.getSettingString(context, "com.ixlalor.mbook.domain");
		lin = (LinearLayout) findViewById(R.id.lin);
		if (!FileUtils.isPad(this)){
				layout_title = findViewById(R.id.layout_title);
				titlename = (TextView) findViewById(R.id.titlename);
			String name = "藤师亦友";
				titlename.setText(name);
				btn_reight = (ImageView) findViewById(R.id.btn_reight);
				btn_reight.setVisibility(View.VISIBLE);
				btn_reight.setImageResource(R.drawable.control);
		}else{
			layout_title = findViewById(R.id.layout_title);
			titlename = (TextView) findViewById(R.id.titlename);
			String name = "藤师亦友";
			titlename.setText(name);
			// On tablets the profile entry is the campus image, and the main_* buttons all share
			// this activity's onClick.
			btn_reight = (ImageView) findViewById(R.id.btn_campus);
			main_gl = (TextView) findViewById(R.id.main_gl);
			main_yd = (TextView) findViewById(R.id.main_yd);
			main_bk = (TextView) findViewById(R.id.main_bk);
			main_shk = (TextView) findViewById(R.id.main_shk);
			main_yc = (TextView) findViewById(R.id.main_yc);
			main_kf = (TextView) findViewById(R.id.main_kf);

			main_gl.setOnClickListener(this);
			main_yd.setOnClickListener(this);
			main_bk.setOnClickListener(this);
			main_shk.setOnClickListener(this);
			main_yc.setOnClickListener(this);
			main_kf.setOnClickListener(this);
			btn_reight.setVisibility(View.VISIBLE);
		}

		bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		rg_ = (RadioGroup) findViewById(R.id.one_rg);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		viewnewPager = (ViewPager) findViewById(R.id.viewnewPager);
		// Both adapters share one fragment manager and this activity as page listener, so
		// onPageSelected fires for whichever pager is swiped.
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);

		mViewPager.setAdapter(myFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		mynewFragmentPagerAdapter = new MyNewFragmentPagerAdapter(getSupportFragmentManager(), this);
		viewnewPager.setAdapter(mynewFragmentPagerAdapter);
		viewnewPager.setOnPageChangeListener(this);

		btn_reight.setEnabled(Boolean.TRUE);
		btn_reight.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, PersonalCenterActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		// Each tab sets the same page index on whichever pager is visible and records it in
		// nownum, which onKeyDown reads. On phones, lin is shown only for the first tab.
		rg_.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tj) {
						lin.setVisibility(View.VISIBLE);
					if (mViewPager.getVisibility() == View.VISIBLE) {
						mViewPager.setCurrentItem(0);
					}
					if (viewnewPager.getVisibility() == View.VISIBLE) {
						viewnewPager.setCurrentItem(0);
					}
					nownum = 0;
				}

				if (checkedId == R.id.cla) {
					if (!FileUtils.isPad(context)) {
						lin.setVisibility(View.GONE);
					}
					if (mViewPager.getVisibility() == View.VISIBLE) {
						mViewPager.setCurrentItem(1);
					}
					if (viewnewPager.getVisibility() == View.VISIBLE) {
						viewnewPager.setCurrentItem(1);
					}
					nownum = 1;
				}
				if (checkedId == R.id.tach) {
					if (!FileUtils.isPad(context)) {
						lin.setVisibility(View.GONE);
					}
					if (mViewPager.getVisibility() == View.VISIBLE) {
						mViewPager.setCurrentItem(2);
					}
					if (viewnewPager.getVisibility() == View.VISIBLE) {
						viewnewPager.setCurrentItem(2);
					}
					nownum = 2;
				}
			}
		});

		// Each PDF is copied only when no file of that name is already in the download folder, so
		// an existing copy is never replaced.
		String pdfpath = DOWNLOAD+File.separator+"_discussion.pdf";
		File dst = new File(pdfpath);
		if (!dst.exists()) {
			FilesUtils.copyAssets(this, "_discussion.pdf", DOWNLOAD);
		}

		String blankpdfpath = DOWNLOAD+File.separator+"blank.pdf";
		File dstblank = new File(blankpdfpath);
		if (!dstblank.exists()) {
			FilesUtils.copyAssets(this, "blank.pdf", DOWNLOAD);
		}
	}

	/**
	 * Each tab button gets its array index as its view id, 0 to 2, so a page index can later be
	 * used both as an id and as a child position.
	 */
	private void initTab() {
		String[] title = {
				getResources().getString(R.string.activity_main_jptj),
				getResources().getString(R.string.activity_main_kc),
				getResources().getString(R.string.activity_main_msb)
		};
		for (int i = 0; i < title.length; i++) {
			RadioButton rbButton = (RadioButton) getLayoutInflater().inflate(R.layout.tab_rb, null);
			rbButton.setId(i);
			rbButton.setText(title[i]);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rg_.addView(rbButton, params);
		}
		rg_.check(0);
	}

	/**
	 * Checks the tab whose child index equals the page index, then takes the offset of its centre
	 * from the screen centre; left 300, width 200 and screen width 1080 give 300 + 100 - 540 =
	 * -140.
	 */
	private void setTab(int id) {
		RadioButton rbButton = (RadioButton) rg_.getChildAt(id);
		rbButton.setChecked(true);
		int left = rbButton.getLeft();
		int width = rbButton.getMeasuredWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int len = left + width / 2 - screenWidth / 2;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int id) {
		// Keeps the tab bar in step with swipes; rg_ needs a RadioButton at this child index or
		// the cast fails.
		setTab(id);
	}

	/**
	 * Index of the shown tab, 0 to 2, written only by the tab listener.
	 */
	int nownum = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While a later tab is shown, back only returns to the first page and skips super. On the
		// first tab the screen turns portrait and the contacts database is closed before the
		// activity finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (nownum != 0) {
				if (mViewPager.getVisibility() == View.VISIBLE) {
					mViewPager.setCurrentItem(0);
				}
				if (viewnewPager.getVisibility() == View.VISIBLE) {
					viewnewPager.setCurrentItem(0);
				}
				return false;
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				contactsDao.closeDb();
				this.finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false when the stored token is missing, empty or "invalid", when decrypting throws,
	 * or when the server reports a status other than "success"; onResume treats false as needing
	 * registration. When the decrypted token is empty or "invalid", a warning dialog is shown and
	 * true is returned, and OK clears the stored token and opens Settings. When no member info
	 * comes back, the chat client is torn down, a no-network toast shows, and the method still
	 * returns true.
	 */
	private boolean checkSecurityToken() {
		String token;
		try {
			String magic = Util.getSettingString(getApplicationContext(),
					"com.ixlalor.mbook.magictoken");
			if (magic == null || magic.isEmpty() || "invalid".equals(magic)) {
				return false;
			}
			token = SimpleEncryptDecrypt.decrypt(magic, "");
			if (token == null || token.isEmpty() || "invalid".equals(token)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.warn);
				builder.setMessage(R.string.no_server_permission);
				final AlertDialog alert = builder.create();
				alert.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						Intent setting = new Intent(getApplicationContext(),SettingActivity.class);
						Util.putSettingString(getApplicationContext(),"com.ixlalor.mbook.magictoken", null);
						try {
							startActivity(setting);
						} catch (Exception e1) {
						}
					}
				});
				alert.show();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (!token.isEmpty()) {
			Config.cloud_address = Util.getWebHost(this);
			// The decrypted token becomes the cloud secret before the member lookup, so other code
			// reading Config sees it even when that lookup fails.
			Config.cloud_secret = token;
			CloudClient cloudclient = new CloudClient(Util.getWebHost(this));
			UserInfo userinfo = cloudclient.getMemberInfo(token, false);
			if (userinfo == null) {
				XMPPClient xmppClient = XMPPClient.getXMPPClient();
				if (null != xmppClient)
					xmppClient.destroy();
				Toast.makeText(this, R.string.no_network,
						Toast.LENGTH_SHORT).show();
			}else {
				final String status = userinfo.getStatus();
				if ("success".equals(status)) {
				} else {
					Toast.makeText(this, R.string.token_expired,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} else {
			Toast.makeText(this, R.string.no_server_permission,
					Toast.LENGTH_LONG).show();
		}
		return true;
	}
	/**
	 * An anonymous connection takes precedence; otherwise both the user id and the passcode must
	 * be present, or no connection is attempted.
	 */
	private void checkConnection() {
		String uid = Util.getSettingString(getApplicationContext(),
				"com.ixlalor.mbook.xmpp_userid");
		String psw = Util.getSettingString(getApplicationContext(),
				"com.ixlalor.mbook.xmpp_passcode");
		Util.getSettingString(getApplicationContext(),
				"com.ixlalor.mbook.xmpp_roomid");
		String srv = Util.getSettingString(getApplicationContext(),
				"com.ixlalor.mbook.whiteboard");
		boolean anon = Util.getBooleanOption(getApplicationContext(),
				"com.ixlalor.mbook.xmpp_anonymous", false);
		Util.getBooleanOption(getApplicationContext(),
				"com.ixlalor.mbook.xmpp_keep_connection", false);
		if (anon)
			XMPPClient.getXMPPClient(this, srv);
		else if (uid != null && psw != null)
			XMPPClient.getXMPPClient(this, R.id.imageView, null, uid, psw, srv,
					null, false);
	}
	/**
	 * VoIP is set up only once a user id is stored; onActivityResult calls this again after
	 * registration for the same reason.
	 */
	private void initVoip() {
		String userID = Util.getSettingString(this,
				"com.ixlalor.mbook.xmpp_userid");
		if (userID != null)
			YTX_SDKCoreHelper.init(getApplicationContext(), userID);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so returning from registration reconnects whatever its
		// result code was.
		if (requestCode == REQUEST_REGISTRATION) {
			initVoip();
			checkConnection();
		}
		if (requestCode == HISTORY&&data!=null) {//查看历史返回
			String Sereis=data.getStringExtra("Sereis");
			HaveClassDialog dialog=new HaveClassDialog(context);
			dialog.setSereis(Sereis);
			dialog.setHaveClassOnDia(this);//点击后调用getHaveClassOnDia(ismake);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, the VoIP session is logged out and the whole process is
		// ended, not just this activity.
		super.onBackPressed();
		YTX_SDKCoreHelper.logout(true);
		System.exit(0);
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public void toZanTeacherListModelData(String Mes, boolean issec, int num) {

	}

	static int onBackpressCount=0;

	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	MyNewFragmentPagerAdapter mynewFragmentPagerAdapter;
	private final String url_room = Config.cloud_address + "/download/domain/chatroom.txt";


	@SuppressLint("HandlerLeak")
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
				case 0:
					{
						viewnewPager.setVisibility(View.GONE);
						mViewPager.setVisibility(View.VISIBLE);
					}
					break;

				case 1:
					{
						viewnewPager.setVisibility(View.VISIBLE);
						mViewPager.setVisibility(View.GONE);
					}
					break;

				case 100:
					{
						final SchoolJsonBean schoolJsonBean = (SchoolJsonBean) msg.obj;
						// A missing or unparseable colour string makes parseColor throw; the catch
						// below then leaves both backgrounds as they were. main_yd stores empty
						// strings here on purpose.
						String color = SharedUtils.getShare(context, "BGCOLOR");//背景颜色
						String android_navibar_color = SharedUtils.getShare(context,
								"android_navibar_color");//顶部的颜色
						// buttons and headline must be present in the bean; case 100 reads them
						// with no null checks.
						buttonColor = schoolJsonBean.homepage.buttons.background_color;
						buttonShape = schoolJsonBean.homepage.buttons.shape;
						/**
						 * 修改背景颜色
						 */

						try {
							int navcol = Color.parseColor(android_navibar_color);
							int col = Color.parseColor(color);
							bgcolor.setBackgroundColor(col);
							layout_title.setBackgroundColor(navcol);
						} catch (Exception e) {
							e.printStackTrace();
						}

						/**
						 * 切换按钮
						 */
						RadioButton rbButton0 = (RadioButton) rg_.getChildAt(0);
						RadioButton rbButton1 = (RadioButton) rg_.getChildAt(1);
						RadioButton rbButton2 = (RadioButton) rg_.getChildAt(2);
						// The school's headline choices need at least three entries, in tab order,
						// and rg_ must hold three RadioButtons.
						if (FilesUtils.isZh(context)) {
							rbButton0.setText(schoolJsonBean.homepage.headline.choice.get(0).label_ch);
							rbButton1.setText(schoolJsonBean.homepage.headline.choice.get(1).label_ch);
							rbButton2.setText(schoolJsonBean.homepage.headline.choice.get(2).label_ch);
						} else {
							rbButton0.setText(schoolJsonBean.homepage.headline.choice.get(0).label_en);
							rbButton1.setText(schoolJsonBean.homepage.headline.choice.get(1).label_en);
							rbButton2.setText(schoolJsonBean.homepage.headline.choice.get(2).label_en);
						}
					}

					break;

			}

		}
	};

	String account_head;
	String accountId;
	@Override
	public void onClick(View v) {
		// The token is decrypted again on every click; if decrypting throws, token keeps its
		// earlier value.
		String settingString = Util.getSettingString(context,"com.ixlalor.mbook.magictoken");
		try {
			token= SimpleEncryptDecrypt.decrypt(settingString,"");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (v==main_gl) {
          // Any stored role other than Student or null opens the page. "%@" becomes the server and
          // "@@" the token, so server s1 and token t give
          // ".../file/personal/?tokenkey=t&server=s1#/teachers".
          String role= Util.getSettingString(context,thisavypalrole);
			if (role!=null&&!role.equals("Student")){
				String url = Util.getWebHost(context)
						+ "/file/personal/?tokenkey=@@&server=%@#/teachers";
				url = url.replace("%@", server);
				url = url.replace("@@", token);
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "我的时间");
				intent.putExtra("url", url);
				context.startActivity(intent);
			}else{
				ToastUtil.show(context, "您还不是教师身份");
			}


		}
		if (v == main_yd) {//阅读
			SharedUtils.setShare(context,"NOmDiscussButton","true");
			String url = Util.getWebHost(context)
					+ "/personal/"
					+ "?server=%@&token=@@#/tiku";
			url = url.replace("%@",server);
			url.replace("@@", token);

			// The URL that is opened and saved is this reading page, with the token placed
			// straight into the query.
			url = Util.getWebHost(context)
					+ "/file/"
					+ "?token="
					+ token + "#/reading";

			// The link is saved as the most recent item in this activity's private preferences
			// before the viewer opens.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("recent_name", "Read");
			edit.putString("recent_path", url);
			edit.putString("recent_cat", "链接");

			final String mime = "text/html";
			edit.putString("recent_mimetype", mime);
			edit.putBoolean("recent_music", false);
			edit.commit();
			//修改APP导航栏颜色
			SharedUtils.setShare(context,"BGCOLOR","");
			SharedUtils.setShare(context,"android_navibar_color","");
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(context, MyPageActivity.class);
			intent.setDataAndType(uri, mime);
			intent.setAction("android.intent.action.VIEW");
			intent.putExtra("external_call", true);
			intent.putExtra("external_callhomwork", false);
			context.startActivity(intent);



		}
		if (v == main_bk) {
			// This branch reads xmpp_role, not the role stored under thisavypalrole; Teacher or
			// Headmaster opens the lesson file grid, and everyone else gets the homework list.
			String roles = Util.getSettingString(this,
					"com.ixlalor.mbook.xmpp_role");
			if (roles != null
					&& (roles.equals(Teacher)||roles.equals(Headmaster))) {//备课
				SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");
				Intent intent = new Intent(context, LocalChooserActivity.class);
				intent.putExtra("EXTRA_REQUEST_GRID", true);
				intent.putExtra("external_call", true);
				intent.putExtra("external_nobottom", true);
				startActivity(intent);
			}else{
			Intent intent = new Intent(context,HomeworkListActivity.class);
				intent.putExtra("mark","1");
			intent.putExtra("status","2");
			startActivity(intent);
			}
		}

		if (v == main_shk) {//上课
			// The dialog reports back through getHaveClassOnDia with the chosen room id.
			HaveClassDialog dialog=new HaveClassDialog(context);
			dialog.setHaveClassOnDia(this);//点击后调用getHaveClassOnDia(ismake);
		}

		if (v == main_yc) {//约课
			Intent intent=new Intent(context,AppointmentActivity.class);
			context.startActivity(intent);

		}

		if (v == main_kf) {
			String SupportServer = null;
            if (SupportServer != null && !SupportServer.equals("") && SupportServer.contains("Open")) {
                    sendVX(0);
				} else {
                String room_name = "客服";
                String ID ="public6000"; // 房间号

                // The field now holds a new dao, so the one closed in onKeyDown is this instance
                // and not the one the presenter got.
                contactsDao = new ContactsDao(context);
                Contacts contacts = contactsDao.selectById(ID);
				// The support room contact is created on first use, so upDataGroupContacts can
				// reload it by id.
				if (contacts == null) {
					contacts = new Contacts(ID, room_name, 1);
                    contactsDao.insert(contacts);
				}
				contacts.setUnreadMsgNumber(0);
                upDataGroupContacts(contacts);
                contactsDao.upData(contacts);
                // The support room is opened as a group chat, with isFriend false.
                startChatActivity(contacts, false);
               }

        }
	}

	/**
	 * Reloads the contact by id and zeroes its unread count; the row must already exist, since a
	 * null result is dereferenced.
	 */
	protected void upDataGroupContacts(Contacts contacts) {
		contacts = contactsDao.selectById(contacts.getId());
		contacts.setUnreadMsgNumber(0);
		contactsDao.upData(contacts);
	}

	public void startChatActivity(Contacts contacts, boolean isFriend) {
		// The chat screen gets the room from the contact and the user, server and avatar from this
		// activity's fields; a failed start is only printed.
		Intent it = new Intent(context, ChatActivity.class);
		it.putExtra("ContactsType", contacts.getContactsType());
		it.putExtra("room_id", contacts.getId());
		it.putExtra("room_name", contacts.getName());
		it.putExtra("isFriend", isFriend);

		String logpath = "/mnt/sdcard/download";
		it.putExtra("com.ixlalor.chat.bookpage", 0);
		it.putExtra("com.ixlalor.chat.user", usersname);
		it.putExtra("com.ixlalor.chat.chatlog", logpath);
		it.putExtra("com.ixlalor.chat.server", Config.server_address);
		it.putExtra("com.ixlalor.chat.head",	account_head);

		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	boolean isopen=true;
	HistoryDao historydao;
	@Override
	public void getHaveClassOnDia(String ismake) {
		// Each join is saved as a history row stamped with local time, such as "2024-01-02
		// 09:30:00", and then the room is opened.
		Log.e("ismake",""+ismake);
		HistoryDao historydao=new HistoryDao(context);
		SimpleDateFormat	formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time_id = formatter.format(curDate);
		HistoryBean bean=new HistoryBean();
		bean.setRoom_id(ismake);
		bean.setRoom_type("join");
		bean.setTime_id(time_id);
		bean.setUser_name(usersname);
		historydao.inserts(bean);
		joinClass(ismake);

	}

	@Override
	public void gethistory() {
		Intent intent=new Intent(context,HaveClassHistoryActivity.class);
		startActivityForResult(intent,HISTORY);
	}


	/**
	 * Builds a pageshare link with the room id, so "123" gives roomID=123&role=Student, and sends
	 * it to the viewer class in this app's own package; a start failure is only logged.
	 */
	public void joinClass(String roomid) {
		SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");
		String href = "pageshare://share.example/app?roomID=%s&role=Student";
		String data = String.format(href, roomid);
		String pkg = context.getPackageName();
		String clz = "com.ixlalor.viewer.LocalChooserActivity";
		Intent it = new Intent();
		it.setClassName(pkg, clz);
		Uri uri = Uri.parse(data);
		it.setData(uri);
		it.putExtra("external_call", true);
		it.setAction(Intent.ACTION_VIEW);
		try {
			startActivity(it);
		} catch (Exception e) {
			Log.e("LaunchPageShare", e.getLocalizedMessage());
		}
	}

	@Override
	public void getMakeOn(int ismake) {
		if (ismake==1) {
			String url = Util.getWebHost(context) + "/personal/?server=%@&token=@@#/create";

			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "排课");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}else if (ismake==2) {
			String url = Util.getWebHost(context) + "/personal/?server=%@&token=@@#/alumnus";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "群组");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}else if (ismake==3) {
			String url = Util.getWebHost(context) + "/file/personal/?tokenkey=@@&server=%@#/teachers";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "我的时间");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
		else if (ismake==4) {
			String url = Util.getWebHost(context) + "/index.php?controller=ucenter&action=info";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "我的信息");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}

	/**
	 * The type plus the current milliseconds gives a transaction id that differs between calls; a
	 * null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Sends a web page card through the api registered in onCreate; scene picks the WeChat target,
	 * and main_kf passes 0.
	 */
	public void sendVX(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl =
				"http://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=MzIzMDUxNDM0MQ==&scene=110#&wechat_redirect";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.JoinIvypal);
		msg.description = "Advisory";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

}
