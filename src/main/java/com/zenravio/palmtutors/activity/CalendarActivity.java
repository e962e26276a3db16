/*
 * Lets a user choose a lesson slot with a teacher: the "time" and "reservedTime" intent extras are
 * UTC timestamp strings that are converted to local calendar days and marked on the CalendarView.
 * Tapping a day fills the list with that day's slots, tapping a slot opens CalendarClassDialog,
 * and the dialog's callback opens CalendarClassSelectActivity for the chosen slot. datalist and
 * timslist are read by the same index, and list, nowdatalist and lastnum describe the day
 * currently shown and must be reset together. When the selection screen returns with request code
 * 1, TimeHelp.settuijian is called with the teacher name.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.CalendarAdapte;
import com.zenravio.palmtutors.application.MyApplication;
import com.zenravio.palmtutors.bean.CalendarAdapteBean;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.SharedUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.zenravio.palmtutors.unit.TokenUNit;
import com.zenravio.palmtutors.view.CalendarClassDialog;
import com.zenravio.palmtutors.view.CalendarView;
import com.ixlalor.viewer.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarActivity extends Activity implements CalendarView.OnItemClickListenercalend, View.OnClickListener, CalendarClassDialog.CalendarClassDialogDia {
    Activity context;
    ListView listview;
    CalendarView calendarview;
    ArrayList<Date> datalist = new ArrayList<Date>();

    ImageView last, next;
    TextView data;
    CalendarAdapte adapte;
    ArrayList<String> nowdatalist = new ArrayList<>();
    String[] timslist;
    /**
     * users is filled from settings in initview but not read afterwards in this class.
     */
    String users, teacherid;
    public String[] monthText;
    /**
     * Row of the currently selected slot in list, or -1 when nothing is selected for the shown
     * day.
     */
    int lastnum = -1;
    String[] reservedTime;
    ArrayList<Date> datalistr = new ArrayList<>();
    ArrayList<CalendarAdapteBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstence().addActivity(this);
        this.context = this;
        monthText = getResources().getStringArray(R.array.yue_day);
        setContentView(R.layout.activity_calendar);
        initview();
        LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
        String color = SharedUtils.getShare(this, "BGCOLOR");
        String android_navibar_color = SharedUtils.getShare(this, "android_navibar_color");
        try{
            Color.parseColor(android_navibar_color);
            int col =  Color.parseColor(color);
            bgcolor.setBackgroundColor(col);
        }catch (Exception e){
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
        teacherid = getIntent().getStringExtra("teacherid");
        users = Util.getSettingString(context,
                "com.ixlalor.mbook.xmpp_userid");
        listview = (ListView) findViewById(R.id.listview);
        calendarview = (CalendarView) findViewById(R.id.calendarview);
        calendarview.setOnItemClickListener(this);
        last = (ImageView) findViewById(R.id.last);
        next = (ImageView) findViewById(R.id.next);
        data = (TextView) findViewById(R.id.data);
        last.setOnClickListener(this);
        next.setOnClickListener(this);

        timslist = getIntent().getStringArrayExtra("time");
        reservedTime = getIntent().getStringArrayExtra("reservedTime");
        if (reservedTime !=null && reservedTime.length>0){
            for (int i = 0;i<reservedTime.length;i++){
                // Each entry is split on spaces, and its first two tokens form the UTC timestamp;
                // the first 10 characters of the local result are yyyy-MM-dd, so every Date holds
                // only the local day.
                String[] a = reservedTime[i].split(" ");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String localtime = I18NUtils.utc2Local(a[0] + " " + a[1]);
                String s = localtime.substring(0, 10);
                try {
                    Date date = formatter.parse(s);
                    datalistr.add(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // datalist[i] must match timslist[i] for OnItemClick; an entry that fails to parse is
        // skipped and shifts every later index by one.
        if (timslist != null && timslist.length > 0) {
            for (int i = 0; i < timslist.length; i++) {
                String[] a = timslist[i].split(" ");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String localtime = I18NUtils.utc2Local(a[0] + " " + a[1]);
                String s = localtime.substring(0, 10);
                try {
                    Date date = formatter.parse(s);
                    datalist.add(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        calendarview.reservedTime(datalistr);
        calendarview.setdata(datalist);
        data.setText(calendarview.getYearAndmonth());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog gets the tapped row and calls getHaveClassOnDia on this activity with
                // that same position.
                CalendarClassDialog dialog = new CalendarClassDialog(context,position);
                dialog.setHaveClassOnDia(CalendarActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by getHaveClassOnDia; the result code is not checked, so
        // it runs however the selection screen ended.
        if (requestCode == 1){
            TimeHelp.settuijian(CalendarActivity.this, getIntent().getStringExtra("teachername"));
        }
    }

    @Override
    public void OnItemClick(Date date) {
        Log.e("data", "date" + date);
        // Fresh lists and lastnum = -1 keep an earlier day's selection index from pointing into
        // the new day's rows.
        nowdatalist = new ArrayList<>();
        list = new ArrayList<>();
        lastnum = -1;
        java.text.SimpleDateFormat format1 = new java.text.SimpleDateFormat(
                "yyyy-MM-dd");
        // Days are compared as formatted yyyy-MM-dd strings, so time of day never affects a match.
        String time1 = format1.format(date);

        for (int i = 0; i < datalist.size(); i++) {
            String time2 = format1.format(datalist.get(i));
            if (time2.equals(time1)) {
                CalendarAdapteBean bean = new CalendarAdapteBean();
                bean.setTime(timslist[i]);
                bean.setIsselect(false);
                nowdatalist.add(timslist[i]);
                list.add(bean);
            }
        }
        adapte = new CalendarAdapte(context, list);
        listview.setAdapter(adapte);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.last) {
            // The header text is split on "-" into year and month name; the month's index in
            // monthText becomes num, staying 0 when no entry matches.
            String[] s1 = data.getText().toString().split("-");
            int num = 0;
            for (int i = 0; i < monthText.length; i++) {
                if (s1[1].equals(monthText[i])){
                    num = i;
                }
            }
            Date day=new Date();
            SimpleDateFormat df = new SimpleDateFormat("MM");
            String s = df.format(day);
            int a = Integer.parseInt(s);
            int y = Integer.parseInt(new SimpleDateFormat("yyyy").format(day));
            // num is a 0-based array index while a is the 1-based current month, e.g. in month 3 a
            // header at index 2 gives 2 < 3, so the activity finishes instead of stepping back.
            if (Integer.parseInt(s1[0].trim()) <= y && num < a){
                finish();
            }else {
                data.setText(calendarview.clickLeftMonth());
            }
        }
        if (v.getId() == R.id.next) {
            data.setText(calendarview.clickRightMonth());
        }
    }

    @Override
    public void getHaveClassOnDia(int ismake, int position) {
        if (lastnum >= 0){
            // Clears the previous row before marking the new one, so at most one bean has isselect
            // set.
            list.get(lastnum).setIsselect(false);
        }
        lastnum = position;
        list.get(position).setIsselect(true);
        adapte.notifyDataSetChanged();
        // The slot string is split on spaces: tokens 0 and 1 become reDate and token 2 becomes
        // reTime, so each string needs at least three tokens.
        String[] a = nowdatalist.get(position).split(" ");
        Intent intent = new Intent(context,CalendarClassSelectActivity.class);
        // Sends the whole list of the shown day's slot beans, not just the selected one.
        intent.putExtra("time",list);
        intent.putExtra("mark",""+ismake);
        intent.putExtra("nowtime", list.get(position).getTime());
        intent.putExtra("teacherid", teacherid);
        intent.putExtra("teachername",getIntent().getStringExtra("teachername"));
        intent.putExtra("reDate",a[0]+" "+a[1]);
        intent.putExtra("reTime",a[2]);
        startActivityForResult(intent,1);
    }
}
