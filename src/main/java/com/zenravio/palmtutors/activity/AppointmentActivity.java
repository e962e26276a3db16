/*
 * Shows the user's upcoming bookings in two lists and drives joining, cancelling, feedback and
 * sharing for them. One list holds slots the user teaches, labelled by student, and the other
 * holds slots the user attends, labelled by teacher. onCreate starts loading on a worker thread
 * through AppointmentPresenter; its callbacks merge chained half-hour slots with showteacherlist
 * and showtimelist, split each list into current and past entries in jiexiteacher and jiexitime,
 * and post arg1 codes to mUIHandler, which builds the adapters on the main thread. Tapping a row
 * stores the booking in shared preferences and opens the classroom, after which the isjoin field
 * carries a small state machine through later onResume calls. Cancelling a booking longer than 30
 * minutes first gathers its chained slots and then cancels them one at a time, each server reply
 * in togetCancelReserve triggering the next.
 */
package com.zenravio.palmtutors.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.AppointmenTeacherAdapte;
import com.zenravio.palmtutors.adapte.AppointmentimeAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherfileBean;
import com.zenravio.palmtutors.model.AppointmentModel;
import com.zenravio.palmtutors.presenter.AppointmentPresenter;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.AppointmentDialog;
import com.zenravio.palmtutors.view.MyListview;
import com.zenravio.palmtutors.view.SharaWXDialog;
import com.zenravio.palmtutors.view.ToHomeworhAppointmentDialog;
import com.httphelp.HttpUrl;
import com.httphelp.ToastUtil;
import com.ixlalor.chat.database.Dao.HistoryDao;
import com.ixlalor.chat.database.messageBean.HistoryBean;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the presenter callback interface AppointmentModel together with the listener
 * interfaces of the two adapters and three dialogs, so each of them can be handed this activity as
 * its callback.
 */
public class AppointmentActivity extends Activity implements AppointmentModel, AppointmentDialog.AppointmentDialogOnDia,
        AppointmentimeAdapte.AppointmentSOnDia, AppointmenTeacherAdapte.AppointmentTOnDia,
        ToHomeworhAppointmentDialog.ToHomeworhAppointmentDia, SharaWXDialog.SharaWXDialogDia {
    /**
     * Type codes shared with the adapters and dialogs to say which list a position refers to: 0 is
     * the course list, 1 the student-side time list and 2 the teacher-side list. Every cancel
     * switch below branches on them.
     */
    public static final int APPOINTMENT_COURSEADPTE = 0;
    public static final int APPOINTMENT_TIMEADPTE = 1;
    public static final int APPOINTMENT_TEACHERADPTE = 2;

    ImageView btn_back;


    AppointmentActivity context;
    View layout_title;
    TextView btn_add, btn_addleft, titlename;
    EditText sousuo;
    MyListview teacherlistview, timelistview;
    AppointmentimeAdapte timeadapte;
    AppointmenTeacherAdapte teacheradapte;
    /**
     * Rows currently shown in timelistview; positions coming from its adapter and click listener
     * index into this list. It is replaced with a new list rather than edited when a search
     * filters it.
     */
    ArrayList<AppointmentBean.Time> timelist = new ArrayList<>();

    /**
     * Unfiltered current student-side rows. Message 2 sets this and message 3 clears it, and the
     * search box filters from it.
     */
    ArrayList<AppointmentBean.Time> alltimelist = new ArrayList<>();
    /**
     * Rows currently shown in teacherlistview; teacher-side positions from the adapter, the click
     * listener and the cancel dialog index here.
     */
    ArrayList<AppointmentTeacherBean.TTime> teacherdata = new ArrayList<>();

    /**
     * Past entries split off by jiexitime and jiexiteacher, handed to the history and homework
     * screens by the two title buttons.
     */
    ArrayList<AppointmentBean.Time> histimelist = new ArrayList<>();
    ArrayList<AppointmentTeacherBean.TTime> histeacherdata = new ArrayList<>();

    /**
     * Search results, rebuilt on every text change and copied into timelist and teacherdata before
     * display.
     */
    ArrayList<AppointmentBean.Time> sotimelist = new ArrayList<>();
    ArrayList<AppointmentTeacherBean.TTime> soteacherdata = new ArrayList<>();
    ArrayList<AppointmentBean.Course> courselist;

    /**
     * Unfiltered current teacher-side rows, snapshotted by message 1 and cleared by message 4.
     */
    ArrayList<AppointmentTeacherBean.TTime> allteacherdata = new ArrayList<>();

    /**
     * Raw server lists kept before chained slots are merged. teacherqxiao and timeqxiao search
     * these because the follower slots of a long booking are absent from the displayed lists.
     */
    ArrayList<AppointmentTeacherBean.TTime> TCALL = new ArrayList<>();
    ArrayList<AppointmentBean.Time> TALL = new ArrayList<>();
    /**
     * Queues of the slots of one long booking, gathered by timeqxiao and teacherqxiao and
     * cancelled in order.
     */
    ArrayList<AppointmentBean.Time> deltime = new ArrayList<>();
    ArrayList<AppointmentTeacherBean.TTime> delteacher = new ArrayList<>();
    int timeteanum = 0;
    int teacherteanum = 0;

    /**
     * Index of the next queued slot to cancel. It is reset to 0 when a chain is gathered and
     * advanced once per server reply in togetCancelReserve.
     */
    int deltimenum = 0;
    int delteachernum = 0;
    /**
     * Stage of the post-class flow: 0 is idle, 1 is set after joining as student, 2 after opening
     * a room from the teacher list. Stages 4 and 3 are the follow-ups, each consumed by one
     * onResume.
     */
    int isjoin = 0;
    AppointmentPresenter Presenter;
    String teachername;
    String Student_name;
    /**
     * users is the chat user id read in initview. tString is the name the cancellation notice is
     * sent to. pString is the price of the last student-side row whose cancel button was pressed,
     * later passed to Balance_add.
     */
    String users,tString,pString;
    /**
     * True when the launching intent carried type "110"; back then starts AppstartActivity with
     * type "120" instead of only finishing.
     */
    boolean iswai = false;

    int teacherdatanum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstence().addActivity(this);
        context = this;

        setContentView(R.layout.activity_appointment);
        // 初始化标题导航栏
        initview();

        // 修改布局背景颜色
        LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
        // Both colors come from shared preferences. Color.parseColor throws on a null or badly
        // formed string, and both values are parsed before either background is set, so one bad
        // value leaves both backgrounds at their layout defaults.
        String color = SharedUtils.getShare(context, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(context, "android_navibar_color");
        try {
            int navcol = Color.parseColor(android_navibar_color);
            int col = Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
            layout_title.setBackgroundColor(navcol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("110")) {
            iswai = true;
        }

        // The presenter gets this activity as its AppointmentModel, so all results come back
        // through the callbacks further down.
        Presenter = new AppointmentPresenter(context, this);
        // Loading runs off the main thread. The callbacks hand their UI work to mUIHandler, which
        // also closes the progress dialog opened here.
        if (I18NUtils.isNetworkAvailable(this)) {

            ProgressDialogUtil.show(context, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Presenter.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Without a network no load starts, so both lists keep their layout visibility and no
            // progress dialog is shown.
            ToastUtil.show(context, "当前没有可用网络");
        }

        // The HomeworkListopenfile preference is reset to empty here and again on every resume.
        SharedUtils.setShare(context, "HomeworkListopenfile", "");
        // Must run in onCreate because sendVX relies on the api field it creates; it also asks for
        // storage permission.
        regToWx();
    }

    /**
     * Width and height in pixels of the square share thumbnail built in sendVX.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * WeChat API handle. It is created and registered in regToWx and used by sendVX to send share
     * requests.
     */
    private IWXAPI api;

    /**
     * 说明：向微信注册该应用程序
     **/
    private void regToWx() {
        // 微信开放平台申请到的app_id
        String APP_ID = "YOUR_WX_APP_ID";
        // The third argument asks the SDK to check the app signature; registerApp must follow
        // before requests are sent.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        requestWritePermission();
    }

    private void requestWritePermission() {
        // Permission is requested only when it is not yet granted, with request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's key code rather than the keyCode parameter. Both branches finish the
        // activity, and the call to super still runs afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (iswai) {

                Log.e("type", "120");
                Intent intent = new Intent(AppointmentActivity.this, AppstartActivity.class);
                intent.putExtra("type", "120");
                startActivity(intent);
                finish();

            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    // 标题初始化

    public void initview() {
        // The chat user id. It becomes the sender prefix of classroom notices and the user
        // argument in student-side cancellations.
        users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");

        layout_title = findViewById(R.id.layout_title);
        titlename = (TextView) layout_title.findViewById(R.id.titlename);
        titlename.setText(getResources().getString(R.string.tite_wdyy));
        btn_add = (TextView) layout_title.findViewById(R.id.btn_add);
        btn_add.setText(getResources().getString(R.string.tite_lsjl));
        btn_add.setVisibility(View.VISIBLE);
        btn_add.setTextColor(getResources().getColor(R.color.white));
        btn_add.setTextSize(16);
        btn_addleft = (TextView) layout_title.findViewById(R.id.btn_addleft);
        btn_addleft.setText(getResources().getString(R.string.tite_lsjlhomework));


        // The homework history button is shown only for the Teacher role; for other roles it keeps
        // its layout visibility.
        String role = Util.getSettingString(context, "thisavypalrole");
        if (role != null && role.equals("Teacher")) {
            btn_addleft.setVisibility(View.VISIBLE);
        }


        btn_addleft.setTextColor(getResources().getColor(R.color.white));
        btn_addleft.setTextSize(16);

        btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        Util.getSettingString(context, "thisavypalrole");
        sousuo = (EditText) findViewById(R.id.sousuo);

        teacherlistview = (MyListview) findViewById(R.id.teacherlistview);
        timelistview = (MyListview) findViewById(R.id.timelistview);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Same exit rule as onKeyDown: with iswai set, AppstartActivity is started with
                // type "120" before finishing.
                if (iswai) {

                    Intent intent = new Intent(AppointmentActivity.this, AppstartActivity.class);
                    intent.putExtra("type", "120");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }


            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The past-entry lists travel as Serializable extras. ArrayList is serializable,
                // and its elements must be too once the bundle is parceled.
                Intent intent = new Intent(context, AppointmentHistoryActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("histimelist", histimelist);
                bundle.putSerializable("histeacherdata", histeacherdata);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        btn_addleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // HomeworkActivity gets the same two past-entry lists as the history screen.
                Intent intent = new Intent(context, HomeworkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("histimelist", histimelist);
                bundle.putSerializable("histeacherdata", histeacherdata);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        teacherlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes teacherdata. During a search that is the filtered copy the adapter
                // was built from, so positions stay consistent.
                ProgressDialogUtil.show(context, true);
                Student_name = teacherdata.get(arg2).getStudent_name();
                recipient = teacherdata.get(arg2).getStudent_name();
                joinTid = teacherdata.get(arg2).getTid();
                joinBookingid = teacherdata.get(arg2).getId();

                // Starts the cover image download for a later share. Sharepath changes only if the
                // file arrives, so an earlier image can still be used.
                getAlbumCoverUrl290 = teacherdata.get(arg2).getAlbumCoverUrl290();

                dolpic();

                String usersname = Student_name;

                String bookingid = teacherdata.get(arg2).getId();
                String roomid = teacherdata.get(arg2).getRoomid();

                // These preferences mirror the keys written by the time-list click, so later
                // screens read the same fields whichever list was tapped.
                SharedUtils.setShare(context, "oldfilefirst", "true");

                SharedUtils.setShare(context, "HomeworkListusersname", usersname);
                SharedUtils.setShare(context, "HomeworkListtid", joinTid);
                SharedUtils.setShare(context, "GetPermissionToRecord", bookingid);

                String intervals = teacherdata.get(arg2).getIntervals();
                SharedUtils.setShare(context, "Appointmentintervals", intervals);

                boolean isteacher = false;
                String role = Util.getSettingString(context, "thisavypalrole");
                if (role != null && role.equals("Teacher")) {
                    isteacher = true;
                }

                // Only a non-teacher stores the row as the teacher to display. On this list that
                // value is the Student_name field.
                if (isteacher == false) {

                    SharedUtils.setShare(context, "TeacherName", Student_name);
                    SharedUtils.setShare(context, "ClassName", teacherdata.get(arg2).getSessionTitle());
                    SharedUtils.setShare(context, "TeacherHead", teacherdata.get(arg2).getAvatar());

                }
                // joinSessionId feeds the feedback URLs and the homework list request built in
                // onResume.
                joinSessionId = teacherdata.get(arg2).getSessionId();

                // Requests the course with type 1. toCourseDetailsData opens openBlank for type 1
                // and openBlankteacher for type 2.
                Presenter.getcourse(teacherdata.get(arg2).getSessionId(), 1, teacherdata.get(arg2).getRoomid());


            }
        });

        timelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ProgressDialogUtil.show(context, true);

                ArrayList<AppointmentBean.Time> timelistt = timelist;


                // The cover download starts before the other fields are read, and it runs on its
                // own thread.
                getAlbumCoverUrl290 = timelist.get(arg2).getAlbumCoverUrl290();
                dolpic();

                // recipient, joinTid and joinBookingid are later passed to AddHomeworkActivity if
                // the user chooses to assign homework.
                Student_name = timelist.get(arg2).getStudent_name();
                recipient = timelist.get(arg2).getStudent_name();
                joinTid = timelist.get(arg2).getTid();
                joinBookingid = timelist.get(arg2).getId();

                String usersname = timelist.get(arg2).getStudent_name();
                String bookingid = timelist.get(arg2).getId();
                String roomid = timelist.get(arg2).getRoomid();


                SharedUtils.setShare(context, "oldfilefirst", "true");
                SharedUtils.setShare(context, "HomeworkListusersname", usersname);
                SharedUtils.setShare(context, "HomeworkListtid", joinTid);
                SharedUtils.setShare(context, "GetPermissionToRecord", bookingid);


                String logtiem = timelist.get(arg2).getTime();
                String time = I18NUtils.utc2Local(logtiem);

                String intervals = timelist.get(arg2).getIntervals();


                // Stores the slot's intervals value under the same key the teacher-list click
                // uses.
                SharedUtils.setShare(context, "Appointmentintervals", intervals);


                boolean isteacher = false;
                String role = Util.getSettingString(context, "thisavypalrole");
                if (role != null && role.equals("Teacher")) {
                    isteacher = true;
                }

                // For a student the teacher's name, the session title and the teacher's avatar are
                // stored for later screens.
                if (isteacher == false) {

                    SharedUtils.setShare(context, "TeacherName", timelist.get(arg2).getTeachername());
                    SharedUtils.setShare(context, "ClassName", timelist.get(arg2).getSessionTitle());
                    SharedUtils.setShare(context, "TeacherHead", timelist.get(arg2).getAvatar());

                }

                String tS = timelist.get(arg2).getTeachername();
                joinSessionId = timelist.get(arg2).getSessionId();

                // joinClass sets isjoin to 1, so the next onResume opens the student feedback
                // page.
                joinClass(timelist.get(arg2).getRoomid(), tS);


            }
        });


        sousuo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is a case-sensitive substring match: on the teacher name for the
                // student-side list and on the student name for the teacher-side list. For
                // example, "Li" keeps "Li Na" but not "li na".
                Log.e("输入结束执行该方法", "输入结束");
                String string = s.toString();


                // Fresh lists on every change, so results never accumulate across searches.
                sotimelist = new ArrayList<>();
                soteacherdata = new ArrayList<>();

                if (string != null && !string.equals("")) {

                    int i = 0;
                    for (i = 0; i < alltimelist.size(); i++) {
                        boolean istrue = alltimelist.get(i).getTeachername().contains(string);
                        if (istrue) {
                            sotimelist.add(alltimelist.get(i));
                        }

                    }


                    for (i = 0; i < allteacherdata.size(); i++) {
                        boolean istrue = allteacherdata.get(i).getStudent_name().contains(string);
                        if (istrue) {
                            soteacherdata.add(allteacherdata.get(i));
                        }

                    }


                } else {
                    // Empty text restores the full snapshots. The code below copies into new
                    // teacherdata and timelist objects, so the snapshots themselves are never
                    // altered by later searches.
                    sotimelist = alltimelist;
                    soteacherdata = allteacherdata;
                }

                // An empty result hides the list instead of showing an empty adapter.
                if (soteacherdata != null && soteacherdata.size() > 0) {
                    teacherdata = new ArrayList<>();
                    teacherdata.addAll(soteacherdata);

                    String role = Util.getSettingString(context, "thisavypalrole");
                    boolean isteacher = false;
                    if (role != null && role.equals("Teacher")) {
                        isteacher = true;
                    }

                    // The adapter is rebuilt on the filtered copy so that click positions and
                    // adapter positions refer to the same list.
                    teacheradapte = new AppointmenTeacherAdapte(context, teacherdata, users, isteacher);
                    teacheradapte.setAppointmentTOnDia(AppointmentActivity.this);
                    teacherlistview.setAdapter(teacheradapte);
                    teacherlistview.setVisibility(View.VISIBLE);
                } else {
                    teacherlistview.setVisibility(View.GONE);
                }
                if (sotimelist != null && sotimelist.size() > 0) {

                    timelist = new ArrayList<>();
                    timelist.addAll(sotimelist);
                    timeadapte = new AppointmentimeAdapte(context, timelist, false);
                    timeadapte.setAppointmentSOnDia(AppointmentActivity.this);
                    timelistview.setAdapter(timeadapte);
                    timelistview.setVisibility(View.VISIBLE);
                } else {
                    timelistview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 用下载目录中的PDF课件打开课堂
     */

    private void openBlank(String room_id, String groupname, String teacher_name) {
        // The room id is stored as the current chat room before the viewer starts.
        Util.putSettingString(context, "com.ixlalor.mbook.xmpp_roomid", room_id);
        SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");
        // Stage 2 makes the next onResume open the teacher feedback page, and the resume after
        // that loads the homework list.
        isjoin = 2;

        // The notice text is the user id, the localized classroom string and the room id joined in
        // that order, sent to teacher_name.
        String conString = users + context.getResources().getString(R.string.classroom) + room_id;

        Presenter.getSendMob(conString, teacher_name);

        String DOWNLOAD = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String groupname1 = groupname;

        // The PDF is expected under the public Downloads directory, with groupname as its file
        // name.
        String pdfpath = DOWNLOAD + File.separator + groupname1;
        File f = new File(pdfpath);
        String clz = "com.artifex.mupdfdemo.MuPDFActivity";

        String href = "pageshare://viewer.example/app?roomID=%s&role=Student";
        href = String.format(href, room_id);

        String mtype = "application/pdf";

        // mtype is fixed to application/pdf, so this branch always runs.
        if (mtype.equals("application/pdf") || mtype.contains("/liv")) {

            //custom pdf
            String pkg = context.getPackageName();
            Intent it = new Intent();
            // The viewer is started by explicit class name inside this app's own package, with a
            // file Uri, the PDF MIME type, the room id as group id and the organizer flag.
            it.setClassName(pkg, clz);

            File f1 = new File(pdfpath);
            Uri uri = Uri.fromFile(f1);
            it.setDataAndType(uri, mtype);
            it.putExtra("external_call", true);
            it.putExtra("com.ixlalor.chat.groupid", room_id);
            it.putExtra("com.ixlalor.chat.organizer", true);
            it.setAction(Intent.ACTION_VIEW);
            // A failed start is only logged. isjoin is already 2, so the next onResume still opens
            // the feedback page.
            try {
                startActivity(it);
            } catch (Exception e1) {
                Log.e("LaunchPageShare", e1.getLocalizedMessage());
            }
        }

    }


    private void openBlankteacher(String room_id, String groupname, String teacher_name) {
        // Same bookkeeping as openBlank: stores the room, sets the drawing flag to "close", sets
        // stage 2 and notifies teacher_name.
        Util.putSettingString(context, "com.ixlalor.mbook.xmpp_roomid", room_id);
        SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");
        isjoin = 2;

        String conString = users + context.getResources().getString(R.string.classroom) + room_id;

        Presenter.getSendMob(conString, teacher_name);

        // 去掉路径前缀 "file://"
        String s = groupname.substring(7);
        Log.e("", s);
        // The stripped local path is placed in the filePath query parameter next to the room id.
        String href = "pageshare://www.viewer.example/course?roomID=" + room_id + "&filePath=" + s;
        String pkg = context.getPackageName();
        String clz = "com.ixlalor.viewer.LocalChooserActivity";

        Intent it = new Intent();
        // Opens LocalChooserActivity by explicit class name, giving it the pageshare URI as data.
        it.setClassName(pkg, clz);

        Uri uri = Uri.parse(href);
        it.setData(uri);
        it.putExtra("external_call", true);
        it.setAction(Intent.ACTION_VIEW);
        try {
            startActivity(it);
        } catch (Exception e1) {
            Log.e("LaunchPageShare", e1.getLocalizedMessage());
        }


    }

    /**
     * Joins a room as student: stores the room as CHAT_GROUP_ID, sets stage 1, remembers the
     * teacher's name, notifies the teacher, and then passes a pageshare URI with role Student to
     * LocalChooserActivity.
     */
    public void joinClass(String roomid, String tS) {

        SharedUtils.setShare(context, "CHAT_GROUP_ID", roomid);
        SharedUtils.setShare(context, "OPENMyPageActivityDraw", "close");
        isjoin = 1;

        teachername = tS;


        String conString = users + context.getResources().getString(R.string.classroom) + roomid;

        Presenter.getSendMob(conString, tS);


        String href = "pageshare://viewer.example/app?roomID=%s&role=Student";
        // The %s in the template is replaced with the room id.
        String data = String.format(href, roomid);

        String pkg = context.getPackageName();
        String clz = "com.ixlalor.viewer.LocalChooserActivity";

        Intent it = new Intent();
        it.setClassName(pkg, clz);
        Uri uri = Uri.parse(data);
        it.setData(uri);
        it.putExtra("external_call", true);
        it.setAction(Intent.ACTION_VIEW);
        // A failed start is only logged, and stage 1 still triggers the feedback page on the next
        // resume.
        try {
            startActivity(it);
        } catch (Exception e1) {
            Log.e("LaunchPageShare", e1.getLocalizedMessage());
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The token check runs on every resume, before the stage handling below.
        TokenUNit unit = new TokenUNit();
        unit.ISToken(this);

        SharedUtils.setShare(context, "HomeworkListopenfile", "");
        // Each stage is consumed once per resume. 1 becomes 4 and opens the student feedback page;
        // the resume after returning turns 4 into 0 and shows the share dialog. 2 becomes 3 and
        // opens the teacher page; the next resume turns 3 into 0 and loads the homework list.
        if (isjoin == 1) {
            isjoin = 4;


            String server = Util.getWebHost(context);
            server = server.substring(7);
            String magic = Util.getSettingString(context, "com.ixlalor.mbook.magictoken");
            String token = "";
            try {
                // If decryption throws either checked exception, token stays empty and the page
                // still opens.
                token = SimpleEncryptDecrypt.decrypt(magic, "");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The placeholders %@, @@, @T and @SS are replaced below with the server, the
            // URL-encoded token, the tid and the session id. The route after # is left as it is.
            String url = HttpUrl.Basedsocialold + "personal/?server=%@&token=@@&tid=@T&sessionid=@SS#/feedback/student";
            url = url.replace("%@", server).replace("@@", Uri.encode(token));
            url = url.replace("@T", Uri.encode(joinTid));
            url = url.replace("@SS", Uri.encode(joinSessionId));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "评价");
            intent.putExtra("url", url);
            context.startActivity(intent);


        } else if (isjoin == 2) {
            isjoin = 3;


            String server = Util.getWebHost(context);
            server = server.substring(7);
            String magic = Util.getSettingString(context, "com.ixlalor.mbook.magictoken");
            String token = "";
            try {
                token = SimpleEncryptDecrypt.decrypt(magic, "");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Same page with one more placeholder, @UT, filled with the URL-encoded name of the
            // student from the last tapped row, and with the teacher feedback route.
            String url = HttpUrl.Basedsocialold + "personal/?server=%@&token=@@&tid=@T&sessionid=@SS&student=@UT#/feedback/teacher";
            url = url.replace("%@", server).replace("@@", Uri.encode(token));
            url = url.replace("@T", Uri.encode(joinTid));
            url = url.replace("@SS", Uri.encode(joinSessionId));
            url = url.replace("@UT", Uri.encode(Student_name));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "评价");


            intent.putExtra("url", url);
            context.startActivity(intent);


        } else if (isjoin == 3) {
            isjoin = 0;
            // Requests the homework list for the session joined last.
            Presenter.Getsessionhomeworklist(joinSessionId);


        } else if (isjoin == 4) {
            isjoin = 0;
            // The dialog reports the chosen share target back through getSharaWXDialogDia.
            SharaWXDialog dialog = new SharaWXDialog(context);
            dialog.setToHomeworhAppointmentOnDia(this);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == -1) {
            Log.e("LaunchPageShare", "LaunchPageShare");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取预约数据
     */
    @Override
    public void toAppointmentData(AppointmentBean data) {
        // Student-only data path. It keeps the raw list in TALL for timeqxiao before merging and
        // splitting it.
        ProgressDialogUtil.close();
        ArrayList<AppointmentBean.Time> T = data.getTime();
        TALL = T;
        jiexitime(T);
    }

    /**
     * 获取老师预约数据
     */
    @Override
    public void toAppointmentTeacherBeanData(AppointmentTeacherBean data) {
        // Both halves of the reply are processed. The as-teacher list fills teacherdata and the
        // as-student list fills timelist, and each raw copy is kept for the cancel chain searches.
        ArrayList<AppointmentTeacherBean.TTime> TC = data.getData().getAsTeacher().getTime();
        TCALL = TC;
        jiexiteacher(TC);
        ArrayList<AppointmentBean.Time> T = data.getData().getAsStudent().getTime();

        TALL = T;
        jiexitime(T);

        // Codes 6 and 5 only make the lists visible again. The adapters were already set by codes
        // 1 and 2, which the parsing steps post.
        if (teacherdata != null && teacherdata.size() > 0) {
            Message msg = new Message();
            msg.arg1 = 6;
            mUIHandler.sendMessage(msg);
        }
        if (timelist != null && timelist.size() > 0) {
            Message msg = new Message();
            msg.arg1 = 5;
            mUIHandler.sendMessage(msg);
        }


    }

    /**
     * Splits the teacher-side rows into current rows (teacherdata) and past rows (histeacherdata)
     * after merging chained slots, then posts code 1 or 4.
     */
    public void jiexiteacher(ArrayList<AppointmentTeacherBean.TTime> TC) {

        // 拿到能上课的老师预约数据
        teacherdata = new ArrayList<>();
        histeacherdata = new ArrayList<>();
        // 拿到符合判定条件数据处理后的老师预约数据
        ArrayList<AppointmentTeacherBean.TTime> teachertea = new ArrayList<>();

        // Null or empty input posts code 4. Since teachertea then stays empty, nothing else
        // happens.
        if (TC != null && TC.size() > 0) {
            teachertea = showteacherlist(TC);

        } else {


            Message msg = new Message();
            msg.arg1 = 4;
            mUIHandler.sendMessage(msg);

        }

        if (teachertea != null && teachertea.size() > 0) {

            for (int i = 0; i < teachertea.size(); i++) {
                String string = teachertea.get(i).getSessionId();
                // Entries with session id "1" are skipped entirely and land in neither the current
                // list nor the past list.
                if (!string.equals("1")) {
                    String stringll = teachertea.get(i).getDuration();
                    // A duration other than 30 is compared as that many minutes, e.g. 60 becomes
                    // "60分". TimeNowCompare returning true keeps the row current; false moves it
                    // to history.
                    int a = Integer.parseInt(stringll);
                    if (a != 30) {

                        String localtime = I18NUtils.utc2Local(teachertea.get(i).getTime());

                        boolean b = TimeHelp.TimeNowCompare(localtime, a + "分");
                        if (b) {
                            teacherdata.add(teachertea.get(i));
                        } else {
                            histeacherdata.add(teachertea.get(i));
                        }

                    } else {
                        //还没过期
                        String localtime = I18NUtils.utc2Local(teachertea.get(i).getTime());

                        // 30-minute slots are compared against their own reTime text instead of
                        // the duration.
                        boolean b = TimeHelp.TimeNowCompare(localtime, teachertea.get(i).getReTime());
                        if (b) {
                            teacherdata.add(teachertea.get(i));
                        } else {
                            histeacherdata.add(teachertea.get(i));
                        }
                    }
                }


            }

            // 获取了老师能上课的数据
            if (teacherdata != null && teacherdata.size() > 0) {
                // Code 1 tells mUIHandler to snapshot teacherdata and build the adapter. Code 4
                // hides the list when every entry was past or skipped.
                teacherteanum = 0;
                Message msg = new Message();
                msg.arg1 = 1;
                mUIHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.arg1 = 4;
                mUIHandler.sendMessage(msg);
            }

        }

    }

    /**
     * 解析预约数据
     */


    public void jiexitime(ArrayList<AppointmentBean.Time> T) {

        // 拿到能上课的老师预约数据
        timelist = new ArrayList<>();
        histimelist = new ArrayList<>();
        // 拿到符合判定条件数据处理后的老师预约数据
        ArrayList<AppointmentBean.Time> timetea = new ArrayList<>();

        // Null or empty input posts code 3, which clears alltimelist and hides the list.
        if (T != null && T.size() > 0) {
            timetea = showtimelist(T);

        } else {


            Message msg = new Message();
            msg.arg1 = 3;
            mUIHandler.sendMessage(msg);
        }

        if (timetea != null && timetea.size() > 0) {

            for (int i = 0; i < timetea.size(); i++) {


                String string = timetea.get(i).getDuration();
                // Entries with no duration are dropped. The teacher side has no such check but
                // skips session id "1" instead.
                if (string != null && !string.equals("")) {
                    int a = Integer.parseInt(string);
                    if (a != 30) {

                        String localtime = I18NUtils.utc2Local(timetea.get(i).getTime());

                        boolean b = TimeHelp.TimeNowCompare(localtime, a + "分");
                        if (b) {
                            timelist.add(timetea.get(i));
                        } else {
                            histimelist.add(timetea.get(i));
                        }

                    } else {
                        //还没过期
                        String localtime = I18NUtils.utc2Local(timetea.get(i).getTime());

                        boolean b = TimeHelp.TimeNowCompare(localtime, timetea.get(i).getReTime());
                        if (b) {
                            timelist.add(timetea.get(i));
                        } else {
                            histimelist.add(timetea.get(i));
                        }
                    }
                }


            }
            // 获取老师能上课的数据
            if (timelist != null && timelist.size() > 0) {
                // Code 2 snapshots timelist into alltimelist and sets its adapter. Code 3 hides
                // the list when nothing current remains.
                timeteanum = 0;
                Message msg = new Message();
                msg.arg1 = 2;
                mUIHandler.sendMessage(msg);
            } else {

                Message msg = new Message();
                msg.arg1 = 3;
                mUIHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 弹框
     *
     * @param position
     * @param type
     * @param del
     */

    public void showAppointmentDialog(int position, int type, Boolean del) {

        switch (type) {
            case AppointmentActivity.APPOINTMENT_COURSEADPTE:

                break;
            case AppointmentActivity.APPOINTMENT_TIMEADPTE: {
                if (del) {
                    // With del set, position indexes the queued deltime chain, which is always 0
                    // from timeqxiao. Otherwise it indexes timelist.
                    String timelistlocaltime = I18NUtils.utc2Local(deltime.get(position).getTime());
                    boolean istime = TimeHelp.TimeCompare(timelistlocaltime);
                    if (!istime) {
                        ToastUtil.show(context, "离上课开始前24小时不能取消预约");
                        return;
                    }
                } else {
                    String timelistlocaltime = I18NUtils.utc2Local(timelist.get(position).getTime());
                    boolean istime = TimeHelp.TimeCompare(timelistlocaltime);
                    if (!istime) {
                        ToastUtil.show(context, "离上课开始前24小时不能取消预约");
                        return;
                    }
                }
            }
            break;
            case AppointmentActivity.APPOINTMENT_TEACHERADPTE: {
                if (del) {
                    // The teacher side applies the same check, choosing delteacher or teacherdata,
                    // with its own toast text.
                    String teacherdatalocaltime = I18NUtils.utc2Local(delteacher.get(position).getTime());
                    boolean istime = TimeHelp.TimeCompare(teacherdatalocaltime);
                    if (!istime) {
                        ToastUtil.show(context, "离上课开始前4小时不能取消预约");

                        return;
                    }
                } else {
                    String teacherdatalocaltime = I18NUtils.utc2Local(teacherdata.get(position).getTime());
                    boolean istime = TimeHelp.TimeCompare(teacherdatalocaltime);
                    if (!istime) {
                        ToastUtil.show(context, "离上课开始前4小时不能取消预约");

                        return;
                    }
                }
            }
            break;

            default:
                break;

        }

        // On confirmation the dialog returns position, type and del to getAppointmentDialogOnDia.
        AppointmentDialog dialog = new AppointmentDialog(AppointmentActivity.this, "确定要删除吗？", position, type, del);
        dialog.setAppointmentDialogOnDia(this);
    }

    @Override
    public void togetCancelReserve(String Mes, boolean issec, int type, int position,Boolean del) {
        if (del){
            switch (type) {
                case AppointmentActivity.APPOINTMENT_COURSEADPTE:

                    break;
                case AppointmentActivity.APPOINTMENT_TIMEADPTE:
                    deltimenum = deltimenum+1;
                    if (deltimenum < deltime.size() ){
                        delse30(deltimenum,type);
                    }else {
                        // The student side finishes by calling Balance_add with the price saved in
                        // pString and the current Unix time in seconds. Its result arrives in
                        // toBalance_addData, which shows a toast, reloads the lists and sends the
                        // notice.
                        long time = System.currentTimeMillis()/1000;
                        Presenter.Balance_add(pString,time+"",0);
                    }
                    break;
                case AppointmentActivity.APPOINTMENT_TEACHERADPTE:
                    delteachernum = delteachernum+1;
                    if (delteachernum < delteacher.size()  ){
                        delse30(delteachernum,type);
                    }else {
                        // The teacher side finishes directly: it shows the server message,
                        // reloads, and notifies the person whose name was stored in tString.
                        ToastUtil.show(context, Mes);
                        Presenter.getData();

                        // 发送广播
                        String conString = context.getResources().getString(R.string.cancellation);
                        Presenter.getSendMob(conString, tString);
                    }
                    break;
                default:
                    break;
            }
        }else {
            switch (type) {
                case AppointmentActivity.APPOINTMENT_COURSEADPTE:

                    break;
                case AppointmentActivity.APPOINTMENT_TIMEADPTE:

                    // A single student-side slot goes straight to Balance_add, just as the last
                    // slot of a chain does.
                    long time = System.currentTimeMillis()/1000;
                    Presenter.Balance_add(pString,time+"",0);


                    break;
                case AppointmentActivity.APPOINTMENT_TEACHERADPTE:
                    ToastUtil.show(context, Mes);
                    Presenter.getData();

                    // 发送广播
                    String conString = context.getResources().getString(R.string.cancellation);
                    Presenter.getSendMob(conString, tString);
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * 接口回调
     *
     * @param ismake
     * @param position
     * @param type
     */

    @Override
    public void getAppointmentDialogOnDia(boolean ismake, int position, int type,Boolean del) {
        // del selects the chain path, which cancels queued slots from deltime or delteacher, or
        // the single-slot path, which cancels from the displayed lists.
        if (del){
            delse30(position,type);
        }else {
            delse(ismake, position, type);
        }




    }

    public void delse30(int position ,int type){
        // A local copy of the same user id preference that initview reads into the field.
        String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
        switch (type) {
            case AppointmentActivity.APPOINTMENT_COURSEADPTE:
                break;
            case AppointmentActivity.APPOINTMENT_TIMEADPTE:
                // 老师
                tString = deltime.get(position).getTeachername();
                // The student-side cancel passes this user's id as the user argument. The
                // teacher-side call below passes the student's name in that position. Both pass
                // true, the chain flag, where delse passes false.
                Presenter.getCancelReserveTeacherTeacher("" + deltime.get(position).getTid(), deltime.get(position).getTime(),
                        deltime.get(position).getReTime(), users, "" + deltime.get(position).getSessionId(), type, position,true);
                break;
            case AppointmentActivity.APPOINTMENT_TEACHERADPTE:
                // 学生
                tString = delteacher.get(position).getStudent_name();
                Presenter.getCancelReserveTeacherTeacher("" + delteacher.get(position).getTid(), delteacher.get(position).getTime(),
                        delteacher.get(position).getReTime(), delteacher.get(position).getStudent_name(), "" + delteacher.get(position).getSessionId(), type, position,true);


                break;
            default:
                break;
        }
    }

    /**
     * Cancels one displayed slot. position indexes courselist, timelist or teacherdata, depending
     * on type.
     */
    public void delse(boolean ismake, int position ,int type){
        String users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
        switch (type) {
            case AppointmentActivity.APPOINTMENT_COURSEADPTE:
                // 课程
                Presenter.getCancelReserveSessionon("" + courselist.get(position).getId(), "0", users, type, position,false);
                break;
            case AppointmentActivity.APPOINTMENT_TIMEADPTE:
                // 老师
                tString = timelist.get(position).getTeachername();
                Presenter.getCancelReserveTeacherTeacher("" + timelist.get(position).getTid(), timelist.get(position).getTime(),
                        timelist.get(position).getReTime(), users, "" + timelist.get(position).getSessionId(), type, position,false);
                break;
            case AppointmentActivity.APPOINTMENT_TEACHERADPTE:
                // 学生
                tString = teacherdata.get(position).getStudent_name();
                Presenter.getCancelReserveTeacherTeacher("" + teacherdata.get(position).getTid(), teacherdata.get(position).getTime(),
                        teacherdata.get(position).getReTime(), teacherdata.get(position).getStudent_name(), "" + teacherdata.get(position).getSessionId(), type, position,false);


                break;
            default:
                break;
        }
    }

    @Override
    public void toclassxx(AppointmentTeacherfileBean data, int num, int biaoz) {
    }

    /**
     * 取消成功后刷新预约数据
     */
    @Override
    public void toBalance_addData(boolean msg) {

        // Only success is acted on. A false result shows nothing and leaves the lists as they are.
        if (msg) {
            ToastUtil.show(context, "取消成功");

            Presenter.getData();

            // 发送广播
            String conString = context.getResources().getString(R.string.cancellation);
            Presenter.getSendMob(conString, tString);



        }

    }

    @Override
    public void tonoData(boolean msg) {
        // Codes 4 and 3 clear both snapshots and hide both lists, and mUIHandler also closes the
        // progress dialog. The views are hidden immediately here as well.
        Message msg1 = new Message();
        msg1.arg1 = 4;
        mUIHandler.sendMessage(msg1);


        Message msg2 = new Message();
        msg2.arg1 = 3;
        mUIHandler.sendMessage(msg2);

        teacherlistview.setVisibility(View.GONE);
        timelistview.setVisibility(View.GONE);


    }

    @Override
    public void tonoERROR(boolean msg) {
        // Only the progress dialog is closed; the lists keep whatever they last showed.
        ProgressDialogUtil.close();
    }

    @Override
    public void toHomeworhAppointmentData(boolean data) {
        // Code 7 opens the homework prompt on the main thread.
        Message msg1 = new Message();
        msg1.arg1 = 7;
        mUIHandler.sendMessage(msg1);
    }


    @Override
    public void toCourseDetailsData(String roomid, String filepath, int type) {
        // Records a join entry in the local chat history with a second-precision local timestamp
        // before opening the room. Types other than 1 and 2 only record the entry.
        HistoryDao historydao = new HistoryDao(context);
        String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
        // 创建一个日期格式化对象SimpleDateFormat
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String time_id = formatter.format(curDate);
        HistoryBean bean = new HistoryBean();
        bean.setRoom_id(roomid);
        bean.setRoom_type("join");
        bean.setTime_id(time_id);
        bean.setUser_name(usersname);
        historydao.inserts(bean);
        if (type == 1) {
            // Student_name here is the name from the row tapped last, and it becomes the recipient
            // of the classroom notice.
            openBlank(roomid, filepath, Student_name);
        }

        if (type == 2) {
            openBlankteacher(roomid, filepath, Student_name);
        }
    }

    /**
     * 老师列表取消预约：时长不是30分钟时连同相连的时段一起取消
     */
    @Override
    public void getAppointmentTOnDia(int position, int type) {
        teacherdata.get(position).getSessionId();
        // Any duration other than 30 is treated as a chain and handed to teacherqxiao. A 30-minute
        // slot goes straight to the single-slot dialog with del false.
        String stringll = teacherdata.get(position).getDuration();
        if (Integer.parseInt(stringll) != 30) {
            teacherqxiao(position, type);
        } else {
            showAppointmentDialog(position, type, false);
        }
    }

    /**
     * 学生列表取消预约：时长不是30分钟时连同相连的时段一起取消
     */
    @Override
    public void getAppointmentSOnDia(int position, int type) {
        timelist.get(position).getSessionId();
        String stringll = timelist.get(position).getDuration();
        // pString is set before either path, so the later Balance_add uses this row's price.
        pString = timelist.get(position).getPrice();
        if (Integer.parseInt(stringll) != 30) {
            timeqxiao(position, type);
        } else {
            showAppointmentDialog(position, type, false);
        }
    }


    /**
     * 选择布置作业后进入添加作业页面
     */
    @Override
    public void getToHomeworhAppointmentDiaDia(boolean ishome) {
        // Choosing not to assign homework does nothing. Otherwise the ids from the last tapped row
        // are passed on.
        if (ishome) {

            Intent intent = new Intent(context, AddHomeworkActivity.class);
            intent.putExtra("tid", joinTid);
            intent.putExtra("sessionid", joinSessionId);
            intent.putExtra("bookingid", joinBookingid);
            intent.putExtra("recipient", recipient);
            startActivity(intent);
        }
    }

    /**
     * Set by the row click listeners; onResume builds its URLs from them and AddHomeworkActivity
     * receives them as extras.
     */
    String recipient, joinTid, joinSessionId, joinBookingid;

    public void sendVX(int scene, Bitmap bitmap) {

        // Falls back to the bundled share text when the ShareWX preference is missing or empty.
        String description = SharedUtils.getShare(context, "ShareWX");
        if (description == null || description.equals("")) {
            description = getResources().getString(R.string.share1);
        }
        //初始化WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=YOUR_ACCOUNT_BIZ&scene=110#&wechat_redirect";
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getResources().getString(R.string.JoinIvypal);
        msg.description = description;

        // With no downloaded cover, the app logo becomes the thumbnail.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        }

        // The thumbnail is scaled to 150 by 150 with filtering, and the source bitmap is then
        // recycled, so a caller must not use the bitmap it passed in afterwards.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the millisecond clock.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene value comes straight from the dialog mark: 0 sends to a chat and 1 posts to
        // the timeline.
        req.scene = scene;
        api.sendReq(req);


    }

    private String buildTransaction(final String type) {
        // A null type yields only the digits. Tags stay distinct unless two requests are built in
        // the same millisecond.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Path of the downloaded cover image. dolpic's worker thread writes it and the share callback
     * reads it on the main thread.
     */
    String Sharepath;

    @Override
    public void getSharaWXDialogDia(int mark) {
        // Nothing is shared until a cover image has been downloaded. Marks other than 0 and 1 are
        // ignored.
        if (Sharepath == null) {
            return;
        }
        File fileold = new File(Sharepath);
        if (fileold.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(Sharepath);
            // 0好友，1朋友圈
            if (mark == 0) {
                sendVX(0, bitmap);
            }
            if (mark == 1) {
                sendVX(1, bitmap);
            }
        }
    }

    /**
     * Cover image URL of the row tapped last; dolpic reads it when its thread runs.
     */
    String getAlbumCoverUrl290;

    /**
     * Downloads the cover to share.png on a new thread. Each tap starts another download, and the
     * last one to find its file sets Sharepath.
     */
    public void dolpic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imgpath = FilesUtils.download(getAlbumCoverUrl290, "share.png");
                File fileold = new File(imgpath);
                if (fileold.exists()) {
                    Sharepath = imgpath;
                }
            }
        }).start();
    }


    /**
     * A field initializer, so it is created on the main thread and runs messages on the main
     * looper. Every message first closes the progress dialog, and then arg1 selects the UI change.
     */
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.close();
            switch (msg.arg1) {
                case 1:
                    // The snapshot is the same list object as teacherdata. The search filter
                    // replaces teacherdata with a copy instead of editing it, so the snapshot
                    // keeps every row.
                    allteacherdata = teacherdata;


                    String role = Util.getSettingString(context, "thisavypalrole");
                    boolean isteacher = false;
                    if (role != null && role.equals("Teacher")) {
                        isteacher = true;
                    }

                    teacheradapte = new AppointmenTeacherAdapte(context, teacherdata, users, isteacher);
                    teacheradapte.setAppointmentTOnDia(AppointmentActivity.this);
                    teacherlistview.setAdapter(teacheradapte);
                    teacherlistview.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Same aliasing as code 1: alltimelist and timelist refer to one list until a
                    // search copies timelist.
                    alltimelist = timelist;
                    timeadapte = new AppointmentimeAdapte(context, timelist, false);
                    timeadapte.setAppointmentSOnDia(AppointmentActivity.this);
                    timelistview.setAdapter(timeadapte);
                    timelistview.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Clears the search snapshot as well as hiding the view, so a later search
                    // finds nothing on this side.
                    alltimelist = new ArrayList<>();
                    timelistview.setVisibility(View.GONE);
                    break;
                case 4:
                    allteacherdata = new ArrayList<>();
                    teacherlistview.setVisibility(View.GONE);
                    break;
                case 5:

                    timelistview.setVisibility(View.VISIBLE);
                    break;
                case 6:

                    teacherlistview.setVisibility(View.VISIBLE);
                    break;

                case 7:

                    // The dialog reports the user's choice back through
                    // getToHomeworhAppointmentDiaDia.
                    ToHomeworhAppointmentDialog dia = new ToHomeworhAppointmentDialog(context);
                    dia.setToHomeworhAppointmentOnDia(AppointmentActivity.this);


                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 分离时间
     *
     * @param teacherdata
     * @return
     */

    public ArrayList<AppointmentTeacherBean.TTime> showteacherlist(ArrayList<AppointmentTeacherBean.TTime> teacherdata) {
        String str = "";
        for (int i = 0; i < teacherdata.size(); i++) {
            String string = teacherdata.get(i).getSessionId();
            if (!string.equals("1")) {
                String stringll = teacherdata.get(i).getDuration();
                int a = Integer.parseInt(stringll);
                if (a != 30) {
                    int time = a;
                    int num = time / 30;
                    int timelong = Integer.parseInt(teacherdata.get(i).getReTime().substring(0, teacherdata.get(i).getReTime().length() - 1));
                    String sa = teacherdata.get(i).getTime();
                    Date timedates = getdata(sa.split(" "));
                    for (int m = 1; m <= num; m++) {
                        // If no slot matched on the previous step, timedates is unchanged, so the
                        // next step looks at the same target time again.
                        Date adata = new Date(timedates.getTime() + (timelong * 60 * 1000));
                        for (int j = 0; j < teacherdata.size(); j++) {
                            String b = teacherdata.get(j).getTime();
                            Date dateb = getdata(b.split(" "));
                            String strs = teacherdata.get(j).getSessionId();
                            if (dateb.getTime() == adata.getTime() && strs.equals(string)) {
                                timedates = dateb;
                                timelong = Integer.parseInt(teacherdata.get(j).getReTime().substring(0, teacherdata.get(j).getReTime().length() - 1));
                                // Indices are prepended as text, giving for example "3,1,". A slot
                                // reached twice is listed twice, which does no harm because
                                // removal below works by value.
                                str = j + "," + str;

                            }
                        }
                    }
                }
            }

        }

        // split drops the trailing empty field, but an empty str still yields one empty element,
        // hence the check on as[0].
        String[] as = str.split(",");

        // Every index as text; follower indices are removed from it and the rest mapped back to
        // rows.
        ArrayList<String> sa = new ArrayList<>();


        for (int i = 0; i < teacherdata.size(); i++) {

            sa.add(i + "");

        }


        if (as != null && as.length > 0 && !as[0].equals("")) {
            for (int i = 0; i < as.length; i++) {
                int w = Integer.parseInt(as[i]);
                for (int j = 0; j < teacherdata.size(); j++) {
                    if (j == w) {
                        // String.valueOf makes this remove(Object), so it deletes the entry with
                        // that text rather than the element at that position. Removing a value
                        // already gone does nothing.
                        sa.remove(String.valueOf(j));
                    }
                }
            }
        }

        ArrayList<AppointmentTeacherBean.TTime> teachertea = new ArrayList<>();
        for (int i = 0; i < sa.size(); i++) {
            int w = Integer.parseInt(sa.get(i));
            for (int j = 0; j < teacherdata.size(); j++) {
                if (j == w) {
                    teachertea.add(teacherdata.get(j));
                }
            }
        }


        return teachertea;
    }

    /**
     * Student-side version of showteacherlist. It applies to every slot with a non-empty duration
     * other than 30, with no session "1" exclusion, and a follower still needs the same session
     * id.
     */
    public ArrayList<AppointmentBean.Time> showtimelist(ArrayList<AppointmentBean.Time> timelist) {

        ArrayList<AppointmentBean.Time> times = new ArrayList<>();
        String str = "";

        for (int i = 0; i < timelist.size(); i++) {
            String string = timelist.get(i).getSessionId();
            String stringll = timelist.get(i).getDuration();
            if (stringll != null && !stringll.equals("")) {
                int a = Integer.parseInt(stringll);
                if (a != 30) {
                    int time = a;
                    int num = time / 30;
                    int timelong = Integer.parseInt(timelist.get(i).getReTime().substring(0, timelist.get(i).getReTime().length() - 1));
                    String sa = timelist.get(i).getTime();
                    Date timedates = getdata(sa.split(" "));


                    for (int m = 1; m <= num; m++) {


                        Date adata = new Date(timedates.getTime() + (timelong * 60 * 1000));
                        for (int j = 0; j < timelist.size(); j++) {
                            String b = timelist.get(j).getTime();
                            Date dateb = getdata(b.split(" "));
                            String strs = timelist.get(j).getSessionId();
                            if (dateb.getTime() == adata.getTime()) {
                                if (string.equals(strs)) {

                                    timedates = dateb;
                                    timelong = Integer.parseInt(timelist.get(j).getReTime().substring(0, timelist.get(j).getReTime().length() - 1));
                                    str = j + "," + str;
                                    i++;
                                }
                            }
                        }
                    }
                }
            }

        }

        String[] as = str.split(",");

        ArrayList<String> sa = new ArrayList<>();


        for (int i = 0; i < timelist.size(); i++) {

            sa.add(i + "");

        }


        // Each element is checked for emptiness here, rather than only the first.
        if (as != null && as.length > 0) {
            for (int i = 0; i < as.length; i++) {
                if (as[i] != null && !as[i].equals("")) {
                    int w = Integer.parseInt(as[i]);
                    for (int j = 0; j < timelist.size(); j++) {
                        if (j == w) {
                            sa.remove(String.valueOf(j));
                        }
                    }
                }
            }
        }
        ArrayList<AppointmentBean.Time> timetea = new ArrayList<>();
        for (int i = 0; i < sa.size(); i++) {
            int w = Integer.parseInt(sa.get(i));
            for (int j = 0; j < timelist.size(); j++) {
                if (j == w) {
                    timetea.add(timelist.get(j));
                }
            }
        }
        Log.e("", sa.size() + "");
        Log.e("", timelist.size() + "");

        return timetea;
    }

    /**
     * Teacher-side counterpart of timeqxiao, searching TCALL and filling delteacher. A candidate
     * matches when its start equals the computed time and its session id equals the selected
     * slot's.
     */
    public void teacherqxiao(int numll ,int type) {
        int time = Integer.parseInt(teacherdata.get(numll).getDuration()) - 15;
        int num = time / 30;
        int timelong = 0;
        String sa = teacherdata.get(numll).getTime();
        String string = teacherdata.get(numll).getSessionId();
        Date timedates = getdata(sa.split(" "));

        // Rebuilt on each call, so a previous chain cannot carry into this cancellation.
        delteacher = new ArrayList<>();

        for (int m = 0; m <= num; m++) {
            Date adata = new Date(timedates.getTime() + (timelong * 60 * 1000));
            for (int j = 0; j < TCALL.size(); j++) {
                Date dateb = getdata(TCALL.get(j).getTime().split(" "));
                String strs = TCALL.get(j).getSessionId();
                if (dateb.getTime() == adata.getTime() && string.equals(strs)) {
                    timedates = dateb;
                    timelong = Integer.parseInt(TCALL.get(j).getReTime().substring(0, TCALL.get(j).getReTime().length() - 1));
                    delteacher.add(TCALL.get(j));
                }
            }
        }
        Log.e("ss", delteacher.size() + "");
        // Cancellation starts at index 0. The dialog checks delteacher.get(0) against the cutoff,
        // and togetCancelReserve walks through the rest.
        delteachernum = 0;
        showAppointmentDialog(delteachernum,type,true);

    }

    /**
     * Collects the selected slot and the slots chained after it from TALL, the unfiltered server
     * list, because followers were dropped from the displayed list. time is the duration less 15,
     * so num is one less than the duration's half hours and the loop runs once per half hour: 60
     * gives 45, num 1 and two passes. The first pass uses an offset of 0 and matches the selected
     * slot itself; each later one matches a same-session slot that starts reTime minutes after the
     * last match. Example: 10:00 with "30分" adds the 10:00 slot, then the 10:30 slot.
     */
    public void timeqxiao(int numll ,int type) {
        // A longer example: 90 gives 75, num 2 and three passes, covering slots at the start,
        // start plus reTime, and so on.
        int time = Integer.parseInt(timelist.get(numll).getDuration()) - 15;
        int num = time / 30;
        int timelong = 0;

        String sa = timelist.get(numll).getTime();
        String strs = timelist.get(numll).getSessionId();
        Date timedates = getdata(sa.split(" "));
        // Rebuilt on each call, so only this booking's slots are queued.
        deltime = new ArrayList<>();

        for (int m = 0; m <= num; m++) {

            Date adata = new Date(timedates.getTime() + (timelong * 60 * 1000));
            for (int j = 0; j < TALL.size(); j++) {
                Date dateb = getdata(TALL.get(j).getTime().split(" "));
                String sr = TALL.get(j).getSessionId();
                if (dateb.getTime() == adata.getTime() && sr.equals(strs)) {
                    timedates = dateb;

                    timelong = Integer.parseInt(TALL.get(j).getReTime().substring(0, TALL.get(j).getReTime().length() - 1));
                    deltime.add(TALL.get(j));
                }
            }
        }

        Log.e("ss", deltime.size() + "");

        // The queue is walked from index 0. The dialog checks that slot's start against the cutoff
        // before anything is cancelled.
        deltimenum = 0;
        showAppointmentDialog(deltimenum,type,true);

    }


    /**
     * Builds a local Date from a space-separated time string and needs at least two parts. The
     * first two are joined, converted from UTC by I18NUtils.utc2Local and parsed to the minute.
     * Trailing text after the minutes is ignored by parse. On a parse failure the exception is
     * only printed and null is returned.
     */
    public Date getdata(String[] a) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = a[0] + " " + a[1];
        String localtime = I18NUtils.utc2Local(time);
        Date date = null;
        try {
            date = formatter.parse(localtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
