/*
 * Builds a home screen fragment with three parts: a 16:9 auto-scrolling image banner, a grid of
 * shortcut tiles held in dlist, and two grids of recommended items. Each part opens another
 * activity, a web page, a chat or a class-joining screen. Presenter callbacks run as a chain:
 * focus images, then recommended activities, then recommended sessions. Each callback passes its
 * list to mUIHandler, whose arg1 code picks which view to refresh. On every resume the teacher
 * list is paged until the current user is found or the pages run out, which posts code 5 or code 4
 * to update the stored role and the tile icons. A code 100 message carrying a SchoolJsonBean
 * filters and relabels the tiles and the recommendation headers.
 */
package com.zenravio.palmtutors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.activity.AppointmentActivity;
import com.zenravio.palmtutors.activity.BannerActivity;
import com.zenravio.palmtutors.activity.CourseDetailsActivity;
import com.zenravio.palmtutors.activity.HaveClassHistoryActivity;
import com.zenravio.palmtutors.activity.HomeworkListActivity;
import com.zenravio.palmtutors.activity.MoreRecommendedActivity;
import com.zenravio.palmtutors.activity.WebViewActivity;
import com.zenravio.palmtutors.adapte.ProductsRecommendedClassificationAdapte;
import com.zenravio.palmtutors.adapte.ProductsRecommendedRecommendedAdapte;
import com.zenravio.palmtutors.bean.BannerBean;
import com.zenravio.palmtutors.bean.DiscoveryColumnsBean;
import com.zenravio.palmtutors.bean.Dlist;
import com.zenravio.palmtutors.bean.FocusImagesBean;
import com.zenravio.palmtutors.bean.HomeListBean;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;
import com.zenravio.palmtutors.bean.SchoolJsonBean;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.model.ProductsRecommendedModel;
import com.zenravio.palmtutors.model.TeacherListModel;
import com.zenravio.palmtutors.presenter.ProductsRecommendedPresenter;
import com.zenravio.palmtutors.presenter.TeacherListPresenter;
import com.zenravio.palmtutors.unit.FileUtils;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.view.Banner;
import com.zenravio.palmtutors.view.BaseSliderView;
import com.zenravio.palmtutors.view.DefaultSliderView;
import com.zenravio.palmtutors.view.HaveClassDialog;
import com.zenravio.palmtutors.view.ManagementDialog;
import com.zenravio.palmtutors.view.NoScrollGridView;
import com.zenravio.palmtutors.view.SharaWXDialog;
import com.httphelp.ToastUtil;
import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.HistoryDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.Config;
import com.ixlalor.net.MyPageActivity;
import com.ixlalor.viewer.LocalChooserActivity;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.SimpleEncryptDecrypt;
import com.ixlalor.viewer.Util;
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
import java.util.List;

public class ProductsRecommendedFragment extends Fragment implements
		ProductsRecommendedModel, Banner.GetBanners, ManagementDialog.ManagementDia ,HaveClassDialog.HaveClassOnDia ,SharaWXDialog.SharaWXDialogDia,TeacherListModel{
	/**
	 * Shortcut tile grid backed by cadapte over dlist; tile position maps straight to a dlist
	 * index in the click listener.
	 */
	NoScrollGridView classification;
	ProductsRecommendedPresenter presenter;
	/** The teacher list and its page asked for last; the first request's 0 is page 1. */
	TeacherListPresenter teacherListPresenter;
	int teacherPage;
	Activity context;
	ArrayList<HomeListBean> homelists = new ArrayList<>();;
	private Banner banner;
	NoScrollGridView reactivity;
	NoScrollGridView recommended;
	ArrayList<Dlist> dlist;
	RelativeLayout more;
	RelativeLayout moreactivity;
	ScrollView bgcolor;
	TextView moretext;
	TextView moreactivitytext;
	/**
	 * At most three items each when filled by toRecommendAlbumsBeanData; replaced wholesale by the
	 * session and activity callbacks.
	 */
	ArrayList<RecommendAlbumsBean.Rlist> rlistclass = new ArrayList<>();
	ArrayList<RecommendAlbumsBean.Rlist> rlistactivity = new ArrayList<>();
	ProductsRecommendedClassificationAdapte cadapte;
	ProductsRecommendedRecommendedAdapte radapte;
	ProductsRecommendedRecommendedAdapte raactivitydapte;
	ArrayList<FocusImagesBean.Flist> flist;
	ArrayList<RecommendAlbumsBean.Rlist> rlist;
	/**
	 * Slide count from the last initBanner call, used by getGetBanners to fold an ever-growing
	 * banner position back to an flist index.
	 */
	int bannersize = 1;// 轮播图数量
	/**
	 * Built in the same order as flist, so slide i shows flist entry i.
	 */
	List<BannerBean> ps = new ArrayList<BannerBean>();

	String usersname;
	String accountId;
	String account_head;

	String server;
	/**
	 * Decrypted session token substituted for "@@" in URLs; if decryption throws, it keeps its
	 * previous value, which is null before the first success.
	 */
	String token;
	ContactsDao contactsDao;


	IWXAPI api;

	/**
	 * Bound to the looper of the thread that builds the fragment, so views are touched only there.
	 * Every message first closes the progress dialog, including one whose arg1 matches no case,
	 * such as the 1 sent by toRecommendAlbumsBeanData.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.close();
			switch (msg.arg1) {
				case 0:
					// ps was filled by toFocusImagesBeanData before this message was sent.
					initBanner(ps);
					break;
				case 2:
					// A new adapter is built over the current rlistclass reference, because the
					// callbacks replace the list object instead of filling the old one.
					radapte = new ProductsRecommendedRecommendedAdapte(context,
							rlistclass);
					recommended.setAdapter(radapte);
					break;
				case 3:
					raactivitydapte = new ProductsRecommendedRecommendedAdapte(
							context, rlistactivity);
					reactivity.setAdapter(raactivitydapte);
					break;
				case 4:
					// Code 4 means the user was not found in the teacher list; the role is stored
					// and read back so that the field and the stored setting agree.
					Util.putSettingString(context, "thisavypalrole", "Student");
					role= Util.getSettingString(context, "thisavypalrole");
					if (dlist != null && dlist.size() > 0) {
						boolean ispresence = false;
						int num = 0;
						// The loop keeps the index of the last "manage" tile; that tile gets icon
						// gli for any role other than Student and gli2 otherwise.
						for (int i = 0; i < dlist.size(); i++) {
							if (dlist.get(i).getAction()
									.equals("manage")) {
								ispresence = true;
								num = i;
							}
						}
						if (ispresence) {
							if (role != null&& !role.equals("Student")) {
								dlist.get(num).setImg(
										R.drawable.gli);
							} else {
								dlist.get(num).setImg(
										R.drawable.gli2);
							}
						}

						String roles = Util.getSettingString(
								getActivity(),
								"com.ixlalor.mbook.xmpp_role");
						boolean ispresence2 = false;
						int num2 = 0;
						// Finds the last tile whose action is "teach" or "homework" and retitles
						// it from the separate xmpp_role setting: the lesson-preparation title for
						// Teacher or Headmaster, the homework title for anyone else.
						for (int i = 0; i < dlist.size(); i++) {
							if (dlist.get(i).getAction()
									.equals("teach")
									|| dlist.get(i).getAction()
								.equals("homework")) {
								ispresence2 = true;
								num2 = i;
							}
						}
						if (ispresence2) {
							if (roles != null
									&& (roles.equals("Teacher") || roles
									.equals("Headmaster"))) {
								dlist.get(num2).setImg(
										R.drawable.bk);
								dlist.get(num2).setTitle(context.getResources().getString(R.string.activity_main_bk));
							} else {
								dlist.get(num2).setImg(
										R.drawable.bk);
								dlist.get(num2).setTitle(context.getResources().getString(R.string.tite_lsjlhomework));
							}
						}

						cadapte.notifyDataSetChanged();
					}
					break;
				case 5:
					// Code 5 means the user appeared in the teacher list; the rest matches code 4,
					// so the manage tile gets gli.
					Util.putSettingString(context, "thisavypalrole", "Teacher");
					role= Util.getSettingString(context, "thisavypalrole");
					if (dlist != null && dlist.size() > 0) {
						boolean ispresence = false;
						int num = 0;
						for (int i = 0; i < dlist.size(); i++) {
							if (dlist.get(i).getAction()
									.equals("manage")) {
								ispresence = true;
								num = i;
							}
						}
						if (ispresence) {
							if (role != null&& !role.equals("Student")) {
								dlist.get(num).setImg(
										R.drawable.gli);
							} else {
								dlist.get(num).setImg(
										R.drawable.gli2);
							}
						}

						String roles = Util.getSettingString(
								getActivity(),
								"com.ixlalor.mbook.xmpp_role");
						boolean ispresence2 = false;
						int num2 = 0;
						for (int i = 0; i < dlist.size(); i++) {
							if (dlist.get(i).getAction()
									.equals("teach")
									|| dlist.get(i).getAction()
									.equals("homework")) {
								ispresence2 = true;
								num2 = i;
							}
						}
						if (ispresence2) {
							if (roles != null
									&& (roles.equals("Teacher") || roles
									.equals("Headmaster"))) {
								dlist.get(num2).setImg(
										R.drawable.bk);
								dlist.get(num2).setTitle(context.getResources().getString(R.string.activity_main_bk));
							} else {
								dlist.get(num2).setImg(
										R.drawable.bk);
								dlist.get(num2).setTitle(context.getResources().getString(R.string.tite_lsjlhomework));
							}
						}
						cadapte.notifyDataSetChanged();
					}
					break;
				case 100:
					// The background colour is parsed from the stored BGCOLOR string;
					// Color.parseColor throws IllegalArgumentException on text it cannot parse.
					SchoolJsonBean schoolJsonBean = (SchoolJsonBean) msg.obj;

					final String color = SharedUtils.getShare(context, "BGCOLOR");
					int col = Color.parseColor(color);
					bgcolor.setBackgroundColor(col);
					SchoolJsonBean.Buttons buttons = schoolJsonBean.homepage.buttons;
					if(buttons != null && buttons.button != null && buttons.button.size() > 0){
						if (dlist != null && dlist.size() > 0) {
							int i = 0;
							// The index advances only when a tile is kept, because removing shifts
							// later tiles down into slot i. Example: tiles manage, read, homework,
							// lesson, task, help and buttons for read and help leave two tiles,
							// titled from label_ch or label_en.
							while (i < dlist.size()) {
								boolean ispresence = false;
								int num = 0;
								for (int j = 0; j < buttons.button.size(); j++) {
									if (buttons.button.get(j).action
											.equals(dlist.get(i).getAction())) {
										ispresence = true;
										num = j;
										break;
									}
								}
								if (ispresence) {
									if(FilesUtils.isZh(context)){
										dlist.get(i).setTitle(buttons.button.get(num).label_ch);
									}else{
										dlist.get(i).setTitle(buttons.button.get(num).label_en);
									}
									i++;
								}else{
									dlist.remove(i);
								}
							}
							cadapte.notifyDataSetChanged();
						}
						// Column count follows the surviving tile count: 3, 5 or 6 tiles give
						// three columns and 4, 7 or 8 give four. Any other count keeps the current
						// setting.
						int size = dlist.size();
						if(size==3 || size==5 || size==6){
							//3个
							classification.setNumColumns(3);
						}
						if(size==4 || size==7 || size==8){
							//4个
							classification.setNumColumns(4);
						}
					}

					// Only the exact string "yes" shows the favourite lessons header and grid; any
					// other value hides both.
					String favorite = schoolJsonBean.homepage.favorite.lesson.has_favorite_lessons;
					if(favorite.equals("yes")){
						more.setVisibility(View.VISIBLE);
						recommended.setVisibility(View.VISIBLE);
						if(FilesUtils.isZh(context)){
							moretext.setText(schoolJsonBean.homepage.favorite.lesson.label_ch);
						}else{
							moretext.setText(schoolJsonBean.homepage.favorite.lesson.label_en);
						}
					}else{
						more.setVisibility(View.GONE);
						recommended.setVisibility(View.GONE);
					}
					// The event flag controls the activity header and grid in the same way.
					String lesson = schoolJsonBean.homepage.favorite.event.has_favorite_event;
					if(lesson.equals("yes")){
						moreactivity.setVisibility(View.VISIBLE);
						reactivity.setVisibility(View.VISIBLE);
						if(FilesUtils.isZh(context)){
							moreactivitytext.setText(schoolJsonBean.homepage.favorite.event.label_ch);
						}else{
							moreactivitytext.setText(schoolJsonBean.homepage.favorite.event.label_en);
						}
					}else{
						moreactivity.setVisibility(View.GONE);
						reactivity.setVisibility(View.GONE);
					}
					break;
			}
		}

	};
	String role;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_productsrecommended,
				container, false);
		// Later callbacks and the handler reuse this activity as their context.
		context = getActivity();

		role = Util.getSettingString(context, "thisavypalrole");

		presenter = new ProductsRecommendedPresenter(context, this);
		initview(view);
		// Starts the data chain; the activity and session lists follow from the focus images
		// callback.
		presenter.getFocusImages();

		// Creates the WeChat Open SDK handle that sendVX uses.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");

		return view;
	}

	HistoryDao historydao;

	/**
	 * Reads the user identity, host and token, sets up the banner and grids, and builds the six
	 * default tiles. The click listeners built here read dlist, role, server and token at click
	 * time, so later updates to them take effect.
	 */
	public void initview(View view) {
		historydao = new HistoryDao(context);

		usersname = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");

		accountId = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_accountid");
		// Avatar URL made from the main host plus the stored icon path.
		account_head = Util.getMainHost(context) + "/"
				+ Util.getSettingString(context, "com.ixlalor.mbook.xmpp_ico");

		server = Util.getWebHost(context);
		server = server.substring(7);
		String settingString = Util.getSettingString(context,
				"com.ixlalor.mbook.magictoken");
		try {
			token = SimpleEncryptDecrypt.decrypt(settingString, "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		banner = (Banner) view.findViewById(R.id.banner);
		banner.setGetChannelsListener(this);

		// The listener is never removed, so it runs on every global layout pass and keeps the
		// banner at 16:9. Example: width 1080 gives height 1080*9/16 = 607 after integer division.
		// It asks for a new layout only when the height changes, else each pass would start the next.
		banner.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int mWidth = banner.getWidth();
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner
								.getLayoutParams();
						if (params.height == mWidth * 9 / 16) return;
						params.height = mWidth * 9 / 16;
						banner.setLayoutParams(params);
					}
				});

		classification = (NoScrollGridView) view
				.findViewById(R.id.classification);
		reactivity = (NoScrollGridView) view.findViewById(R.id.reactivity);
		recommended = (NoScrollGridView) view.findViewById(R.id.recommended);
		more = (RelativeLayout) view.findViewById(R.id.more);
		moreactivity = (RelativeLayout) view.findViewById(R.id.moreactivity);
		moretext = (TextView) view.findViewById(R.id.moretext);
		bgcolor = (ScrollView) view.findViewById(R.id.bgcolor);
		moreactivitytext = (TextView) view.findViewById(R.id.moreactivitytext);

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "mark" extra tells MoreRecommendedActivity which list to show: "0" here for
				// lessons, "1" for activities below.
				Intent intent = new Intent(context,
						MoreRecommendedActivity.class);
				intent.putExtra("mark", "0");
				context.startActivity(intent);
			}

		});
		moreactivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MoreRecommendedActivity.class);
				intent.putExtra("mark", "1");
				context.startActivity(intent);
			}

		});

		recommended.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The position indexes rlistclass, the same list the grid adapter was built on;
				// isplay is false for lessons and true for activities.
				Intent intent = new Intent(context, CourseDetailsActivity.class);
				intent.putExtra("detailsID", "" + rlistclass.get(arg2).getId());
				intent.putExtra("title", rlistclass.get(arg2).getTitle());
				intent.putExtra("isplay", false);
				context.startActivity(intent);
			}

		});

		reactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(context, CourseDetailsActivity.class);
				intent.putExtra("detailsID", ""
						+ rlistactivity.get(arg2).getId());
				intent.putExtra("title", rlistactivity.get(arg2).getTitle());
				intent.putExtra("isplay", true);
				context.startActivity(intent);
			}

		});

		classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Each branch below compares the tapped tile's action on its own; dlist holds each
				// action once, so one branch runs per tap.
				if (dlist.get(arg2).getAction().equals("manage")) {// 管理
					// Anyone whose role is not Student, including a null role, gets the schedule
					// page; "%@" is replaced before "@@" in the URL.
					if (role != null&& !role.equals("Student")) {
						String url = Util.getWebHost(context)
								+ "/file/personal/?tokenkey=@@&server=%@#/teachers";
						url = url.replace("%@", server);
						url = url.replace("@@", token);
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("title", "我的时间");
						intent.putExtra("url", url);
						context.startActivity(intent);
					} else {
						ToastUtil
								.show(context, "您还不是教师身份");
					}
				}

				if (dlist.get(arg2).getAction().equals("read")) {// 阅读

					SharedUtils.setShare(context, "NOmDiscussButton", "true");
					String url = Util.getWebHost(context)
							+ "/personal/?server=%@&token=@@#/tiku";
					url = url.replace("%@", server);
					url = url.replace("@@", token);

					// This reading page URL, with the token inserted directly, is the one that is
					// stored and opened.
					url = Util.getWebHost(context)
							+ "/file/?token="+token+"#/reading";

					// Stores the page as the activity's most recent item in its private
					// preferences, with commit writing it synchronously before the viewer starts.
					SharedPreferences prefs = context.getPreferences(Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("recent_name", "Read");
					edit.putString("recent_path", url);
					edit.putString("recent_cat", "链接");
					edit.putString("recent_mimetype", "text/html");
					edit.putBoolean("recent_music", false);
					edit.commit();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(context, MyPageActivity.class);
					intent.setDataAndType(uri, "text/html");
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("external_call", true);
					intent.putExtra("external_callhomwork", false);
					context.startActivity(intent);
				}

				if (dlist.get(arg2).getAction().equals("teach")) {// 备课
					// Only Teacher or Headmaster may open lesson preparation; for other roles this
					// tap does nothing.
					String roles = Util.getSettingString(getActivity(),
							"com.ixlalor.mbook.xmpp_role");
					if (roles != null
							&& (roles.equals("Teacher") || roles
							.equals("Headmaster"))) {
						SharedUtils.setShare(context,
								"OPENMyPageActivityDraw", "close");
						Intent intent = new Intent(context,
								LocalChooserActivity.class);
						intent.putExtra("EXTRA_REQUEST_GRID", true);
						intent.putExtra("external_call", true);
						intent.putExtra("external_nobottom", true);
						startActivity(intent);
					}

				}

				if (dlist.get(arg2).getAction().equals("homework")) {// 家庭作业
					Intent intent = new Intent(context,
							HomeworkListActivity.class);
					intent.putExtra("mark", "1");
					intent.putExtra("status", "2");
					startActivity(intent);
				}

				if (dlist.get(arg2).getAction().equals("lesson")) {// 上课

					// The dialog starts with the last stored class group id; its callback arrives
					// in getHaveClassOnDia.
					String Sereis = SharedUtils.getShare(
							context, "CHAT_GROUP_ID");
					HaveClassDialog dialog = new HaveClassDialog(context);
					dialog.setSereis(Sereis);
					dialog.setHaveClassOnDia(ProductsRecommendedFragment.this);
				}

				if (dlist.get(arg2).getAction().equals("task")) {// 任务

					Intent intent = new Intent(context,
							AppointmentActivity.class);
					context.startActivity(intent);
				}

				if (dlist.get(arg2).getAction().equals("help")) {// 客服
					// With Sereis null the first branch is not taken, so the help tile opens the
					// fixed support chat room.
					String Sereis = null;
					if (Sereis != null
							&& !Sereis.equals("")
							&& Sereis.contains("Open")) {
						sendVX(0);
					} else {
						String room_name = "客服";
						String ID = "public6000";
						// The support contact row is created on first use, then its unread count
						// is cleared and it is saved before the chat opens.
						contactsDao = new ContactsDao(context);
						Contacts contacts = contactsDao
								.selectById(ID);
						if (null == contacts) {
							contacts = new Contacts(ID,
									room_name, 1);
							contactsDao.insert(contacts);
						}
						contacts.setUnreadMsgNumber(0);
						upDataGroupContacts(contacts);
						contactsDao.upData(contacts);
						startChatActivity(contacts, false);
					}

				}
			}
		});

		// The default tiles in order are manage, read, teach or homework, lesson, task and help; a
		// code 100 message may later remove or relabel them.
		dlist = new ArrayList<Dlist>();
		Dlist management = new Dlist();
		management.setTitle(context.getResources().getString(R.string.activity_main_gl));
		management.setAction("manage");
		// The initial manage icon is gli only for Teacher or Headmaster, while the later refreshes
		// use gli for anything other than Student.
		if (role != null&& (role.equals("Teacher") || role.equals("Headmaster"))) {

			management.setImg(R.drawable.gli);
		} else {
			management.setImg(R.drawable.gli2);
		}
		dlist.add(management);

		Dlist questionbank = new Dlist();
		questionbank.setAction("read");
		questionbank.setTitle(context.getResources().getString(R.string.activity_main_yd));
		questionbank.setImg(R.drawable.yd);
		dlist.add(questionbank);

		Dlist Prepares = new Dlist();

		String roles = Util.getSettingString(
				getActivity(), "com.ixlalor.mbook.xmpp_role");
		if (roles != null
				&& (roles.equals("Teacher") || roles
				.equals("Headmaster"))) {
			Prepares.setImg(R.drawable.bk);
			Prepares.setTitle(context.getResources().getString(R.string.activity_main_bk));
			Prepares.setAction("teach");
		} else {
			Prepares.setTitle(context.getResources().getString(R.string.tite_lsjlhomework));
			Prepares.setImg(R.drawable.bk);
			Prepares.setAction("homework");
		}
		dlist.add(Prepares);

		Dlist Have = new Dlist();
		Have.setTitle(context.getResources().getString(R.string.activity_main_sk));
		Have.setAction("lesson");
		Have.setImg(R.drawable.shk);
		dlist.add(Have);

		Dlist reservation = new Dlist();
		reservation.setTitle(context.getResources().getString(R.string.activity_main_rc));
		reservation.setImg(R.drawable.yc);
		reservation.setAction("task");
		dlist.add(reservation);

		Dlist Customer = new Dlist();
		Customer.setTitle(context.getResources().getString(R.string.activity_main_kf));
		Customer.setImg(R.drawable.kf);
		Customer.setAction("help");
		dlist.add(Customer);

		cadapte = new ProductsRecommendedClassificationAdapte(context,
				dlist);
		classification.setAdapter(cadapte);

		// On tablets the whole shortcut grid is hidden.
		if(FileUtils.isPad(getActivity())){
			classification.setVisibility(View.GONE);
		}


	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			role = Util.getSettingString(getActivity(), "thisavypalrole");
			if (dlist != null && dlist.size() > 0) {
				boolean ispresence = false;
				int num = 0;
				for (int i = 0; i < dlist.size(); i++) {
					if (dlist.get(i).getAction().equals("manage")) {
						ispresence = true;
						num = i;
					}
				}
				if (ispresence) {
					if (role != null&& !role.equals("Student")) {
						dlist.get(num).setImg(R.drawable.gli);
					} else {
						dlist.get(num).setImg(R.drawable.gli2);
					}
					cadapte.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Shares a fixed web page to WeChat; scene is passed straight to the request, and any
	 * exception from sendReq is printed and ignored.
	 */
	public void sendVX(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=YOUR_ACCOUNT_BIZ&scene=110#&wechat_redirect";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.JoinIvypal);
		msg.description = "Advisory"; // 描述内容 不填也可以
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		try {
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives each share request a distinct transaction id, the type followed by the current epoch
	 * milliseconds; a null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Reloads the contact by id and clears its unread count; the row must exist, which the help
	 * branch makes sure of by inserting it first.
	 */
	protected void upDataGroupContacts(Contacts contacts1) {
		Contacts contacts = contactsDao.selectById(contacts1.getId());
		contacts.setUnreadMsgNumber(0);
		contactsDao.upData(contacts);
	}

	/**
	 * Opens the chat room with the user, avatar and server extras that ChatActivity reads; a
	 * launch failure is printed and the user stays on this screen.
	 */
	public void startChatActivity(Contacts contacts, boolean isFriend) {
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
        it.putExtra("com.ixlalor.chat.head", account_head);

		try {
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ------------------------------------------------------------------
	/**
	 * 初始化轮播图
	 */
	private void initBanner(List<BannerBean> banner2) {
		// If the list is empty, bannersize becomes 0 and no slides are added.
		bannersize = banner2.size();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < banner2.size(); i++) {
			String s = banner2.get(i).getPic();
			list.add(s);
		}
		// Old slides are removed first, so each refresh replaces the banner content instead of
		// adding to it.
		banner.removeAllSlider();
		for (String imageStr : list) {
			DefaultSliderView textSliderView = new DefaultSliderView(context);
			textSliderView.image(imageStr).setScaleType(
					BaseSliderView.ScaleType.Fit);
			banner.addSlider(textSliderView);
		}
		banner.setLists(homelists);
		banner.setIndicatorPosition(Banner.IndicatorPosition.Center_Bottom);
		banner.startAutoScroll();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the identity, host and token each time, so changes made elsewhere since initview
		// are picked up.
		historydao = new HistoryDao(context);
		usersname = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");

		accountId = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_accountid");
		account_head = Util.getMainHost(context) + "/"
				+ Util.getSettingString(context, "com.ixlalor.mbook.xmpp_ico");
		server = Util.getWebHost(context);
		server = server.substring(7);
		String settingString = Util.getSettingString(context,
				"com.ixlalor.mbook.magictoken");
		try {
			token = SimpleEncryptDecrypt.decrypt(settingString, "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Fetching the banner again restarts the whole presenter chain, so all three sections
		// refresh on each resume.
		presenter.getFocusImages();
		banner.startAutoScroll();
		String roles = Util.getSettingString(
				getActivity(), "com.ixlalor.mbook.xmpp_role");
		boolean ispresence2 = false;
		int num2 = 0;
		for (int i = 0; i < dlist.size(); i++) {
			if (dlist.get(i).getAction().equals("teach")
					|| dlist.get(i).getAction()
					.equals("homework")) {
				ispresence2 = true;
				num2 = i;
			}
		}
		if (ispresence2) {
			if (roles != null
					&& (roles.equals("Teacher") || roles
					.equals("Headmaster"))) {
				dlist.get(num2).setImg(
						R.drawable.bk);
				dlist.get(num2).setTitle(context.getResources().getString(R.string.activity_main_bk));
			} else {
				dlist.get(num2).setImg(
						R.drawable.bk);
				dlist.get(num2).setTitle(context.getResources().getString(R.string.tite_lsjlhomework));
			}
			cadapte.notifyDataSetChanged();
		}

		// White is the default until a code 100 message applies the school colour.
		bgcolor.setBackgroundColor(Color.WHITE);
		// Each resume starts a new teacher search from the first page.
		teacherListPresenter = new TeacherListPresenter(getActivity(), this);
		teacherPage = 1;
		teacherListPresenter.getdata(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops while the fragment is paused and onResume restarts it.
		banner.stopAutoScroll();
	}

	@Override
	public void getGetBanners(String number, int position) {
		// The banner position can grow past the slide count, so it is wrapped: with 3 slides,
		// position 7 gives 7 % 3 = 1, the second flist entry.
		int num=position%bannersize;
		Log.e("getGetBanners", num + "");
		Intent intent = new Intent(context, BannerActivity.class);
		intent.putExtra("imgurl", flist.get(num).getPic());
		intent.putExtra("LongTitle", flist.get(num).getLongTitle());
		intent.putExtra("ShortTitle", flist.get(num).getShortTitle());
		intent.putExtra("Focus_url", flist.get(num).getFocus_url());
		intent.putExtra("id", "" + flist.get(num).getId());
		context.startActivity(intent);

	}

	@Override
	public void toFocusImagesBeanData(FocusImagesBean data) {
		// The next request is issued before the null check, so the chain goes on even when no
		// banner data came back.
		presenter.Getrecommendactivity();
		if (data != null) {
			Log.e("获取轮播图课程展示数据home", "获取轮播图课程展示数据home");

			flist = new ArrayList<FocusImagesBean.Flist>();
			ps = new ArrayList<BannerBean>();
			// flist and ps are replaced together so that their indexes stay in step for
			// getGetBanners.
			flist = data.getFocusImages().getList();
			for (int i = 0; i < flist.size(); i++) {
				BannerBean bean = new BannerBean();
				bean.setPic(flist.get(i).getPic());
				ps.add(bean);
			}
			Message msg = new Message();
			msg.arg1 = 0;
			mUIHandler.sendMessage(msg);
		}

	}

	@Override
	public void toDiscoveryColumnsBeanData(DiscoveryColumnsBean data) {

	}

	@Override
	public void toRecommendAlbumsBeanData(RecommendAlbumsBean data) {
		Log.e("获取推荐课程展示数据home", "获取推荐课程展示数据home");
		rlist = data.getRecommendAlbums().getList();
		rlistactivity = new ArrayList<RecommendAlbumsBean.Rlist>();
		rlistclass = new ArrayList<RecommendAlbumsBean.Rlist>();
		// Items tagged "1" count as activities and all others as lessons, each capped at three.
		// Example: tags 1,0,1,1,1,0 give three activities (the first three 1s) and two lessons.
		int i = rlist.size() / 2;
		for (int j = 0; j < rlist.size(); j++) {
			if (rlist.get(j).getTags().equals("1")) {
				if (rlistactivity.size() < 3) {
					rlistactivity.add(rlist.get(j));
				}
			} else {
				if (rlistclass.size() < 3) {
					rlistclass.add(rlist.get(j));
				}
			}
		}

		Message msg = new Message();
		msg.arg1 = 1;
		mUIHandler.sendMessage(msg);

	}

	@Override
	public void getMakeOn(int ismake) {
		if (ismake == 1) {// 排课
			String url = Util.getWebHost(context)
					+ "/personal/?server=%@&token=@@#/create";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "排课");
			intent.putExtra("url", url);
			context.startActivity(intent);
		} else if (ismake == 2) {// 群组
			String url = Util.getWebHost(context)
					+ "/personal/?server=%@&token=@@#/alumnus";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "群组");
			intent.putExtra("url", url);
			context.startActivity(intent);
		} else if (ismake == 3) {// 调时间
			String url = Util.getWebHost(context)
					+ "/personal/?server=%@&token=@@#/teachers";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "我的时间");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}else if(ismake == 4){
			String url = Util.getWebHost(context)
					+ "/index.php?controller=ucenter&action=info";
			url = url.replace("%@", server);
			url = url.replace("@@", token);
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "我的信息");
			intent.putExtra("url", url);
			context.startActivity(intent);

		}
	}

	@Override
	public void toRecommendActivityBeanData(RecommendAlbumsBean data) {

	}

	@Override
	public void toGetrecommendactivityData(RecommendAlbumsBean data) {
		// Asks for sessions next, then posts code 3 so the handler rebuilds the activity grid from
		// the new list.
		presenter.Getrecommendsession();
		rlistactivity = new ArrayList<RecommendAlbumsBean.Rlist>();
		rlistactivity = data.getRecommendAlbums().getList();
		Message msg = new Message();
		msg.arg1 = 3;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void toGetrecommendsessionData(RecommendAlbumsBean data) {
		// Last step of the chain; code 2 rebuilds the lesson grid.
		rlistclass = new ArrayList<RecommendAlbumsBean.Rlist>();
		rlistclass = data.getRecommendAlbums().getList();
		Message msg = new Message();
		msg.arg1 = 2;
		mUIHandler.sendMessage(msg);
	}

	/**
	 * Opens Downloads/blank.pdf in the MuPDF activity of this package as the organizer of room_id.
	 * The MIME type is fixed, so the check always passes.
	 */
	private void openBlank(String room_id) {
		SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");

		String DOWNLOAD = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String pdfpath = DOWNLOAD + File.separator + "blank.pdf";
		File f = new File(pdfpath);

		String href = "pageshare://share.example/app?roomID=%s&role=Student";
		href = String.format(href, room_id);

		String mtype = "application/pdf";
		if (mtype.equals("application/pdf") || mtype.contains("/liv")) {
			String pkg = context.getPackageName();
			String clz = "com.artifex.mupdfdemo.MuPDFActivity";
			Intent it = new Intent();
			it.setClassName(pkg, clz);

			f = new File(pdfpath);
			Uri uri = Uri.fromFile(f);

			it.setDataAndType(uri, mtype);
			it.putExtra("external_call", true);
			it.putExtra("com.ixlalor.chat.groupid", room_id);
			it.putExtra("com.ixlalor.chat.organizer", true);
			it.setAction(Intent.ACTION_VIEW);
			try {
				startActivity(it);
			} catch (Exception e) {
				Log.e("LaunchPageShare", e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Launches LocalChooserActivity with a pageshare URI whose %s is replaced by the room id, for
	 * example roomID=abc&role=Student; a launch failure is only logged.
	 */
	public void joinClass(String room_id) {
		SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");

		String href = "pageshare://share.example/app?roomID=%s&role=Student";
		String data = String.format(href, room_id);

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
	public void getHaveClassOnDia(String ismake) {
		usersname = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");
		Log.e("ismake", ismake + "");
		SharedUtils.setShare(context, "CHAT_GROUP_ID", ismake);
		HistoryDao historydao = new HistoryDao(context);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time_id = formatter.format(curDate);
		HistoryBean bean = new HistoryBean();
		bean.setRoom_id(ismake);
		bean.setRoom_type("join");
		bean.setTime_id(time_id);
		bean.setUser_name(usersname);
		historydao.inserts(bean);
		joinClass(ismake);
	}

	@Override
	public void gethistory() {
		// The chosen history entry comes back through onActivityResult with request code HISTORY.
		Intent intent = new Intent(context, HaveClassHistoryActivity.class);
		startActivityForResult(intent, HISTORY);
	}

	public static int HISTORY = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reopens the class dialog, filled with the Sereis extra, only when the history screen
		// returned data.
		if (requestCode == HISTORY) {
			if(data!=null){
				String Sereis = data.getStringExtra("Sereis");
				HaveClassDialog dialog = new HaveClassDialog(context);
				dialog.setSereis(Sereis);
				dialog.setHaveClassOnDia(ProductsRecommendedFragment.this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void getSharaWXDialogDia(int mark) {

	}

	@Override
	public void toTeacherListData(TeacherListBean data) {
		// The rlist and usersname locals hide the fields of the same names within this method.
		ArrayList<TeacherListBean.Datas> rlist = data.getData();
		String usersname = Util.getSettingString(context,
				"com.ixlalor.mbook.xmpp_userid");
		// isme stays true when the current user is absent from the teacher list. Then the next page
		// is asked for, and after the last one code 4 (Student) is posted. A match posts 5
		// (Teacher).
		boolean isme = true;
		for (int i = 0; i < rlist.size(); i++) {
			if (rlist.get(i).getUsername().equals(usersname)) {
				isme = false;
				break;
			}
		}
		// Stops paging once teacherPage reaches the reported page count; pages are asked for one
		// at a time, each reply arriving back here.
		if (isme && teacherPage < data.getPageCount()) {
			teacherListPresenter.getdata(++teacherPage);
			return;
		}
		if (isme) {
			Message msg = new Message();
			msg.arg1 = 4;
			mUIHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.arg1 = 5;
			mUIHandler.sendMessage(msg);
		}
		// Runs after the role message has been queued, and only once the search has ended; it
		// receives the handler whose case 100 consumes a SchoolJsonBean.
		FilesUtils.setSchool(context, mUIHandler);
	}

	@Override
	public void toZanTeacherListModelData(String Mes, boolean issec, int num) {

	}

}
