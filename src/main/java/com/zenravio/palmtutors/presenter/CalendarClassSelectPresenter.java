/*
 * Serves class selection and booking. Each public method checks connectivity, then runs one
 * CloudClient request on a new background thread, URL-decodes the JSON reply, parses it with Gson
 * and reports to a CalendarClassSelectModel. Without a network, a toast is shown on the calling
 * thread and no request is made. Model callbacks are therefore made on worker threads. Three
 * methods (getTeacher, getcoursebygroupData, Getcoursebyrecommand) feed the same
 * toCalendarClassSelectData callback, and nothing orders their threads. User id, account id and
 * school id are read from Util settings inside each thread.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.bean.CalendarClassSelectBean;
import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;
import com.zenravio.palmtutors.model.CalendarClassSelectModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CalendarClassSelectPresenter {
	Activity context;
	CalendarClassSelectModel model;
	/**
	 * Built in the constructor and shared by every worker thread this presenter starts.
	 */
	CloudClient client;
	public CalendarClassSelectPresenter(Activity context,CalendarClassSelectModel model) {
		super();
		this.context = context;
		this.model = model;
		client = new CloudClient(context);
	}
	
	/**根据老师获取
	 * @param tid
	 */
	public void getTeacher(final String tid,final String reDate,final String reTime){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					new ArrayList<>();
					String school_id = Util.getSettingString(context, "com.ixlalor.mbook.school_id");
					String home = client.GetCourseByTeacher(tid,reDate,reTime,school_id);
					Log.e("home",home+"");
							try {
								home = URLDecoder.decode(home);
								Gson gson = new Gson();
								CalendarClassSelectBean ps = gson.fromJson(home, CalendarClassSelectBean.class);
								if(ps.getSuccess().equals("true"))
								{
									model.toCalendarClassSelectData(ps);	
								}
								if(ps.getError().equals("tokenExpired"))
								{
									client.tokenisture();
								}
							} catch (Exception e1) {
							}
				}
			
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}

	/**
	 * Books a teacher slot. The model gets msg and the success flag for every reply that parses,
	 * not only successful ones; a reply that cannot be decoded or parsed produces no callback.
	 */
	public void getReserveTeacher(final String detailsID,final String reDate,final String reTime,final String user,final String session_teacher){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("home",detailsID+"");
					String home = client.ReserveTeacher(detailsID,reDate,reTime,user,session_teacher);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						MakeOnBean ps = gson.fromJson(home, MakeOnBean.class);
							model.toCalendarClassData(ps.getMsg(),ps.isSuccess());
						
						if(ps.getError().equals("tokenExpired"))
						{
							client.tokenisture();
						}
					} catch (Exception e1) {
						
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	
	}
	/**
	 * @param session_teacher
	 */
	public void getSendMob(final String session_teacher){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String conString = context.getResources().getString(R.string.appointment);
					String home = client.SendMob(conString,session_teacher);
					Log.e("home",home+"");
					try {
						URLDecoder.decode(home);
						
					} catch (Exception e1) {
						
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	
	}
	
	
	/**
	 *   获取余额
	 */
	public void Balance_get(final int arg2){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String uid = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
					String home =client.Balance_get(uid);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						Balance_getBean ps = gson.fromJson(home, Balance_getBean.class);
						if(ps.getSuccess().equals("true"))
						{
							// Rounds to two decimals by formatting and parsing again: "10.5"
							// becomes "10.50" and then 10.5, and "7.126" becomes "7.13" and then
							// 7.13. A non-numeric balance throws NumberFormatException, which the
							// empty catch absorbs, so no callback is made.
							String string = ps.getBalance();
							Double cny = Double.parseDouble(string);
							DecimalFormat df = new DecimalFormat( "0.00"); 
							String CNY = df.format(cny); 
							Double yve = Double.parseDouble(CNY);
							model.tobalanceData(yve, arg2);
						}
					} catch (Exception e1) {
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	/**消费
	 * @param amount
	 * @param order_no
	 */
	public void Balance_subtract(final String amount, final String order_no, final int arg2) {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String uid = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
					String home =client.Balance_subtract(uid,amount,order_no);
					Log.e("home",home+"");
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					// This log line is written once the request returns but before the reply is
					// checked, so it records every attempt, not only confirmed debits.
					FilesUtils.writeSDFile(usersname+" 余额减少"+amount );
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						Balance_getBean ps = gson.fromJson(home, Balance_getBean.class);
						if (ps.getSuccess().equals("true")) {
							model.toBalance_subtractData(true,arg2);
						}
					} catch (Exception e1) {
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	/**查询预约
	 */
	public void getAppointmentData() {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String homes = client.GetMyReserve(usersname,false);
					Log.e("home",homes+"");
					try {
						homes = URLDecoder.decode(homes);
						Gson gsons = new Gson();
						AppointmentBean pss = gsons.fromJson(homes, AppointmentBean.class);
						if(pss.getSuccess().equals("true"))
						{
							model.toAppointmentData(pss);
						}
					} catch (Exception e2) {
						Log.e("", e2.toString());
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}

	}
	/**获取分组课程
	 */
	public void getcoursebygroupData() {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String homes = client.Getcoursebygroup(usersname);
					Log.e("home",homes+"");
					try {
						homes = URLDecoder.decode(homes);
						Gson gsons = new Gson();
						CalendarClassSelectBean pss = gsons.fromJson(homes, CalendarClassSelectBean.class);
						if(pss.getSuccess().equals("true"))
						{
							model.toCalendarClassSelectData(pss);
						}
					} catch (Exception e2) {
						Log.e("", e2.toString());
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	
	}
	/**推荐套餐
	 */
	public void Getrecommendsession(){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String school_id = Util.getSettingString(context, "com.ixlalor.mbook.school_id");
					String home = client.Getrecommendsession(usersname,school_id);
					Log.e("home",home+"");
							try {
								home = URLDecoder.decode(home);
								Gson gson = new Gson();
								RecommendAlbumsBean ps = gson.fromJson(home, RecommendAlbumsBean.class);
								if(ps.getSuccess().equals("true"))
								{
									model.toGetrecommendsessionData(ps);	
								}
								if(ps.getMsg().equals("tokenExpired"))
								{
									client.tokenisture();
								}
							} catch (Exception e1) {
							}
				}
			
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
	/** 检查是否已预约
	 * @param sessionid
	 */
	public void Checkbooking(final String sessionid,final int arg2) {
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String home = client.Checkbooking(usersname,sessionid);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						// The reply is matched by substring, not parsed. Any "true" anywhere wins,
						// so a reply containing both words reports true. A reply containing
						// neither word produces no callback.
						if (home.contains("true")) {
							model.toisCheckbookingData(true,arg2);
						} else{
							if (home.contains("false")) {
								model.toisCheckbookingData(false,arg2);
							}
						}

					} catch (Exception e1) {
					}
				}
			}).start();	
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	
	}
	/**
	 * 推荐
	 */
	public void Getcoursebyrecommand(final String type){
		if(I18NUtils.isNetworkAvailable(context))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
					String home = client.Getcoursebyrecommand(usersname,type);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						Gson gsons = new Gson();
						CalendarClassSelectBean pss = gsons.fromJson(home, CalendarClassSelectBean.class);
						if(pss.getSuccess().equals("true"))
						{
							model.toCalendarClassSelectData(pss);
						}
					} catch (Exception e2) {
					}
				}
			}).start();
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	
	}
}
