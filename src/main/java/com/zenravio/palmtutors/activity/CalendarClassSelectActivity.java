/*
 * Lets a user pick a course session to book with a teacher at a chosen time, charge its price
 * against their balance and reserve one or more time slots. Loading runs through
 * CalendarClassSelectPresenter, whose results come back through the CalendarClassSelectModel
 * callbacks and are passed to mUIHandler, which switches on msg.arg1 to fill the list, open
 * dialogs or finish. A booking proceeds in order: row click, Checkbooking, Balance_get, a
 * MakeOnDialog confirmation, order() to gather consecutive slots, Balance_subtract, then one
 * getReserveTeacher call per slot. The fields select, selectlist and selectlistnum carry that
 * state between the asynchronous steps, and every reservation reply that ends the chain sets
 * result code 1 and finishes.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.CalendarClassSelectAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.CalendarAdapteBean;
import com.zenravio.palmtutors.bean.CalendarClassSelectBean;
import com.zenravio.palmtutors.bean.Course;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;
import com.zenravio.palmtutors.model.CalendarClassSelectModel;
import com.zenravio.palmtutors.presenter.CalendarClassSelectPresenter;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.MakeOnDialog;
import com.zenravio.palmtutors.view.RechargeDialog;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.ProgressDialogUtil;
import com.ixlalor.viewer.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CalendarClassSelectActivity extends Activity implements CalendarClassSelectModel, MakeOnDialog.MakeOnDia {
    Activity context;
    CalendarClassSelectPresenter Presenter;
    CalendarClassSelectAdapte adapte;
    ListView listview;
    CalendarClassSelectBean Mes;
    String mark;

    String teacherid;
    String nowtime;
    String reDate;
    String reTime;
    /**
     * Appointment times delivered by toAppointmentData; only isAlready reads them.
     */
    ArrayList<AppointmentBean.Time> T;
    /**
     * Index in list of the session being booked; set in tobalanceData only when the balance
     * exceeds the price, then read by getMakeOn, the reservation calls and the handler.
     */
    int select;
    String teachername;
    String users;
    View layout_title;
    /**
     * Available slots passed in the "time" extra; order() searches them for consecutive matches.
     */
    ArrayList<CalendarAdapteBean> timslist;

    /**
     * Slots chosen by order() for a session longer than 30 minutes. order() replaces it with a new
     * empty list on every call, so a 30-minute session leaves it empty and the intent's reDate and
     * reTime are reserved instead.
     */
    ArrayList<CalendarAdapteBean> selectlist;

    ArrayList<String> nowdatalist = new ArrayList<>();
    /**
     * Index into selectlist of the slot currently being reserved; reset to 0 before the first
     * reservation and advanced on each successful reply.
     */
    int selectlistnum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mark = getIntent().getStringExtra("mark");
        MyApplication.getInstence().addActivity(this);
        setContentView(R.layout.activity_calendarclassselect);
        Presenter = new CalendarClassSelectPresenter(context, this);
        // initview reads the intent extras, so it must run before the loads below; the mark "2"
        // load passes teacherid, reDate and reTime.
        initview();
        // Each of "0", "1" and "2" starts one load; any other value loads nothing and the list
        // stays empty.
        if (mark.equals("1")) {
            //推荐专辑
            Presenter.Getcoursebyrecommand("recommand");
        }
        if (mark.equals("0")) {
            //全部课程
            Presenter.Getcoursebyrecommand("course");

        }
        if (mark.equals("2")) {
            //老师介绍里面的课程
            Presenter.getTeacher(teacherid, reDate, reTime);
        }
        //设置背景颜色
        LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
        String color = SharedUtils.getShare(this, "BGCOLOR");

        String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
        // Both colors are parsed before either is applied, so a missing or malformed value for
        // either one leaves both backgrounds unchanged.
        try {
            int navcol = Color.parseColor(android_navibar_color);
            int col = Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
            layout_title.setBackgroundColor(navcol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TokenUNit unit = new TokenUNit();
        unit.ISToken(this);
    }

    public void initview() {
        layout_title = findViewById(R.id.layout_title);
        TextView titlename = (TextView) findViewById(R.id.titlename);
        titlename.setText(getResources().getString(R.string.tite_yy));
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        teachername = getIntent().getStringExtra("teachername");
        timslist = (ArrayList<CalendarAdapteBean>) getIntent().getSerializableExtra("time");
        users = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
        teacherid = getIntent().getStringExtra("teacherid");
        nowtime = getIntent().getStringExtra("nowtime");
        reDate = getIntent().getStringExtra("reDate");
        reTime = getIntent().getStringExtra("reTime");
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks run in order: a teacher name equal to the stored user id refuses the
                // booking, then the converted reDate must pass TimeHelp.TimeCompare, and only then
                // is the session checked with the presenter.
                String timelistlocaltime = I18NUtils.utc2Local(reDate);
                Log.e("teachername", teachername);
                if (teachername.equals(users)) {
                    ToastUtil.show(context, getResources().getString(R.string.nome));
                } else if (!TimeHelp.TimeCompare(timelistlocaltime)) {
                    ToastUtil.show(context, getResources().getString(R.string.CannotCancel));
                } else {
                    // position indexes list directly because the adapter is built from the same
                    // sorted list; it travels through the callbacks until tobalanceData stores it
                    // in select.
                    Presenter.Checkbooking(list.get(position).getSessionid() + "", position);
                }


            }
        });

    }

    /**
     * Returns true at once for a 30-minute session. Otherwise it runs num passes, each looking in
     * timslist for a slot whose start equals the current target and adding every match to
     * selectlist. After a match, the target becomes that slot plus the minutes read from the third
     * field of nowtime with its last character removed. If that field reads 30 once stripped, a
     * 90-minute session needs slots at the start, start+30 and start+60.
     */
    public boolean order(int position) {
        selectlist = new ArrayList<>();
        String string = list.get(position).getDuration();
        int aint = Integer.parseInt(string);
        if (aint != 30) {
            Log.e("nowtime", nowtime);
            String[] a = nowtime.split(" ");
            Date dates = getdata(a);
            int time = aint;
            // Succeeds only with num slots. For example, a duration of 90 gives num 3, so
            // exactly 3 matching slots are needed. A non-numeric duration makes parseInt throw.
            int num = time / 30;
            a[2].substring(0, a[2].length() - 1);
            int qq01 = 0;
            for (int i = 0; i < num; i++) {
                // The first pass uses an offset of 0, so it matches the slot starting exactly at
                // nowtime; later passes add qq01 minutes to the last matched slot.
                Date adata = new Date(dates.getTime() + qq01 * 60 * 1000);
                for (int j = 0; j < timslist.size(); j++) {
                    String[] b = timslist.get(j).getTime().split(" ");
                    Date dateb = getdata(b);
                    // Both sides are compared as millisecond values after going through getdata,
                    // so the match is on the parsed local minute rather than on the raw strings.
                    if (dateb.getTime() == adata.getTime()) {
                        selectlist.add(timslist.get(j));
                        dates = dateb;
                        qq01 = Integer.parseInt(a[2].substring(0, a[2].length() - 1));
                    }
                }
            }
            Log.e("qq", selectlist.size() + "");
            // On a mismatch a toast reports failure, and false stops getMakeOn before any balance
            // is deducted.
            if (num == selectlist.size()) {
                return true;
            } else {
                ToastUtil.show(context, "预约失败");
                return false;
            }
        }
        return true;
    }

    /**
     * 获取时间
     */
    public Date getdata(String[] a) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        String jsdate = a[0] + " " + a[1];
        String localtime = I18NUtils.utc2Local(jsdate);
        try {
            date = formatter.parse(localtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Message from the latest reservation reply, shown as a toast when the handler ends the chain.
     */
    String Mesdd;

    @Override
    public void toCalendarClassData(String Mesdd, boolean issec) {
        this.Mesdd = Mesdd;
        Message msg = new Message();
        msg.obj = issec;
        msg.arg1 = 3;
        mUIHandler.sendMessage(msg);
    }

    ArrayList<CalendarAdapteBean> list = new ArrayList<>();

    @Override
    public void toCalendarClassSelectData(CalendarClassSelectBean Mes) {
        this.Mes = Mes;
        for (int i = 0; i < Mes.getCourse().size(); i++) {
            nowdatalist.add(Mes.getCourse().get(i).getSessionTitle());
            CalendarAdapteBean bean = new CalendarAdapteBean();
            bean.setTime(Mes.getCourse().get(i).getSessionTitle());
            bean.setIsselect(false);
            bean.setDuration(Mes.getCourse().get(i).getDuration());
            bean.setSessionid(Mes.getCourse().get(i).getSessionid());
            bean.setPrice(Mes.getCourse().get(i).getPrice());
            list.add(bean);
        }
        Collections.sort(list, new Comparator<CalendarAdapteBean>() {
            @Override
            public int compare(CalendarAdapteBean o1, CalendarAdapteBean o2) {
                // Equal titles compare as 0, a title of exactly "#" sorts after all others, and
                // every other pair keeps natural string order.
                if (o1.getTime().equals(o2.getTime())) {
                    return o1.getTime().compareTo(o2.getTime());
                } else if ("#".equals(o1.getTime())) {
                    return 1;
                } else if ("#".equals(o2.getTime())) {
                    return -1;
                }
                return o1.getTime().compareTo(o2.getTime());
            }
        });
        Message msg = new Message();
        msg.arg1 = 0;
        mUIHandler.sendMessage(msg);

    }

    @Override
    public void toGetrecommendsessionData(RecommendAlbumsBean data) {
        CalendarClassSelectBean Messm = new CalendarClassSelectBean();
        Messm.setSuccess("true");
        ArrayList<Course> course = new ArrayList<Course>();
        for (int i = 0; i < data.getRecommendAlbums().getList().size(); i++) {
            Course courseitem = new Course();
            courseitem.setDuration(data.getRecommendAlbums().getList().get(i).getDuration());
            courseitem.setPrice(data.getRecommendAlbums().getList().get(i).getPrice());
            courseitem.setSessionid(data.getRecommendAlbums().getList().get(i).getSessionId());
            courseitem.setSessionTitle(data.getRecommendAlbums().getList().get(i).getSessionTitle());
            course.add(courseitem);
            nowdatalist.add(data.getRecommendAlbums().getList().get(i).getSessionTitle());
            CalendarAdapteBean bean = new CalendarAdapteBean();
            bean.setTime(data.getRecommendAlbums().getList().get(i).getSessionTitle());
            bean.setIsselect(false);
            bean.setDuration(data.getRecommendAlbums().getList().get(i).getDuration());
            bean.setSessionid(data.getRecommendAlbums().getList().get(i).getSessionId());
            bean.setPrice(data.getRecommendAlbums().getList().get(i).getPrice());
            list.add(bean);
        }
        Messm.setCourse(course);
        Mes = Messm;
        Collections.sort(list, new Comparator<CalendarAdapteBean>() {
            @Override
            public int compare(CalendarAdapteBean o1, CalendarAdapteBean o2) {
                if (o1.getTime().equals(o2.getTime())) {
                    return o1.getTime().compareTo(o2.getTime());
                } else if ("#".equals(o1.getTime())) {
                    return 1;
                } else if ("#".equals(o2.getTime())) {
                    return -1;
                }
                return o1.getTime().compareTo(o2.getTime());
            }
        });
        Message msg = new Message();
        msg.arg1 = 0;
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void toisCheckbookingData(boolean isCheckbooking, int position) {
        TEXT = "";
        if (!isCheckbooking) {
            Message msg = new Message();
            msg.arg1 = 4;
            mUIHandler.sendMessage(msg);
            TEXT = context.getResources().getString(R.string.Already);
        }
        Presenter.Balance_get(position);
    }

    /**
     * Text handed to MakeOnDialog; empty unless the check in toisCheckbookingData came back false.
     */
    String TEXT = "";

    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * presenter callbacks can post to it from any thread. Every message first closes the progress
     * dialog.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.close();
            switch (msg.arg1) {
                case 0:
                    adapte = new CalendarClassSelectAdapte(context, list);
                    listview.setAdapter(adapte);
                    break;
                case 1:
                    MakeOnDialog atyle = new MakeOnDialog(context, TEXT);
                    atyle.setMakeOnDia(CalendarClassSelectActivity.this);
                    break;
                case 2:
                    new RechargeDialog(CalendarClassSelectActivity.this);
                    break;
                case 3:
                    // Reservation chain: toBalance_subtractData reserves slot 0, and each
                    // successful reply lands here. With three slots, the replies raise
                    // selectlistnum to 1 and then 2, reserving those slots; the third reply makes
                    // it 3, equal to the size, so the teacher is messaged and the screen closes.
                    boolean issec = (boolean) msg.obj;
                    if (issec) {
                        if (selectlist != null && selectlist.size() > 0) {
                            selectlistnum = selectlistnum + 1;
                            if (selectlistnum < selectlist.size()) {
                                String[] a = selectlist.get(selectlistnum).getTime().split(" ");
                                String reDate = a[0] + " " + a[1];
                                String reTime = a[2];
                                Presenter.getReserveTeacher(teacherid, reDate, reTime, users, "" + list.get(select).getSessionid());
                            } else {
                                //发送消息
                                Presenter.getSendMob(teachername);
                                ToastUtil.show(context, Mesdd);
                                Intent intent = new Intent();
                                setResult(1,intent);
                                finish();
                            }
                        } else {
                            //发送消息
                            Presenter.getSendMob(teachername);
                            ToastUtil.show(context, Mesdd);
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.show(context, Mesdd);
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                    break;
                case 4:
                    //已预约
                    ToastUtil.show(context, context.getResources().getString(R.string.Already));
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void getMakeOn(boolean ismake) {
        if (ismake) {
            String string = list.get(select).getPrice();
            boolean b = order(select);
            if (b) {
                // The timestamp is in whole seconds since the epoch.
                long time = System.currentTimeMillis() / 1000;
                Presenter.Balance_subtract(string, time + "", select);
            }
        }
    }

    @Override
    public void tobalanceData(Double balance, int position) {
        String string = list.get(position).getPrice();
        int a = Integer.parseInt(string);
        if (balance > a) {
            select = position;
            Message msg = new Message();
            msg.arg1 = 1;
            mUIHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.arg1 = 2;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void toAppointmentData(AppointmentBean data) {
        T = data.getTime();
    }

    /**
     * True when any appointment in T has a sessionId equal to id; false when T is null or empty.
     */
    public boolean isAlready(String id) {
        if (T != null && T.size() > 0) {
            for (int i = 0; i < T.size(); i++) {
                if (id.equals(T.get(i).getSessionId())) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void toBalance_subtractData(boolean msg, int arg2) {
        if (msg) {
            //扣钱成功
            if (selectlist != null && selectlist.size() != 0) {
                selectlistnum = 0;
                String[] a = selectlist.get(selectlistnum).getTime().split(" ");
                String reDate = a[0] + " " + a[1];
                String reTime = a[2];
                // Only the first slot is reserved here; handler case 3 reserves the rest one reply
                // at a time.
                Presenter.getReserveTeacher(teacherid, reDate, reTime, users, "" + list.get(select).getSessionid());
            } else {
                //进入预约
                Presenter.getReserveTeacher(teacherid, reDate, reTime, users, "" + list.get(select).getSessionid());
            }
        }
    }

}
