/*
 * Fetches appointment data through a CloudClient, URL-decodes each JSON reply, parses it with Gson
 * into a bean and passes the result to AppointmentModel callbacks. The user id, account id and
 * role come from Util settings. A role of "Teacher" switches getData between the teacher and
 * student reply shapes. getSendMob and Getsessionhomeworklist start a new background thread; the
 * other methods block the caller until the request returns. A "tokenExpired" error calls
 * client.tokenisture(). Several methods swallow parse failures, so the model hears only about
 * replies that decode and report success.
 */
package com.zenravio.palmtutors.presenter;

import android.app.Activity;
import android.util.Log;

import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherfileBean;
import com.zenravio.palmtutors.bean.Balance_getBean;
import com.zenravio.palmtutors.bean.GetsessionhomeworklistBean;
import com.zenravio.palmtutors.bean.MakeOnBean;
import com.zenravio.palmtutors.bean.MsgBean;
import com.zenravio.palmtutors.model.AppointmentModel;
import com.zenravio.palmtutors.unit.CloudClient;
import com.zenravio.palmtutors.unit.FilesUtils;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.google.gson.Gson;
import com.httphelp.ToastUtil;
import com.ixlalor.viewer.Util;

import java.net.URLDecoder;

public class AppointmentPresenter {
	Activity context;
	AppointmentModel model;
	/**
	 * Built once from the Activity in the constructor and shared by every request method.
	 */
	CloudClient client;
	
	public AppointmentPresenter(Activity context,AppointmentModel model) {
		super();
		this.context = context;
		this.model = model;
		client = new CloudClient(context);
	}
	
	/**
	 * Loads the current user's reservations. With role "Teacher", GetMyReserve is called with
	 * isteacher true and the reply is read as AppointmentTeacherBean; otherwise it is read as
	 * AppointmentBean.
	 */
	public void getData()
	{
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		String role = Util.getSettingString(context, "thisavypalrole");
		boolean isteacher = false;
		if(role!=null && role.equals("Teacher"))
		{
			isteacher = true;
		}
		String home = client.GetMyReserve(usersname,isteacher);
		Log.e("home",home+"");
			try {
				home = URLDecoder.decode(home);
				// A raw substring test catches a failure reply before Gson runs, and reports it as
				// no data rather than as an error.
				if(home.contains("\"success\":\"false\""))
				{
					model.tonoData(true);
				}else{
					if(role!=null && role.equals("Teacher"))
					{
						Gson gson = new Gson();
						AppointmentTeacherBean ps = gson.fromJson(home, AppointmentTeacherBean.class);
						// success is compared as a string, so a reply without that field throws
						// here and the catch block below handles it.
						if(ps.getSuccess().equals("true"))
						{
							model.toAppointmentTeacherBeanData(ps);
						}else {
							model.tonoERROR(true);
						}
						// The token check runs whether or not the reply reported success.
						if("tokenExpired".equals(ps.getError()))
						{
							client.tokenisture();
						}
					}else {
						Gson gson = new Gson();
						AppointmentBean ps = gson.fromJson(home, AppointmentBean.class);
						if(ps.getSuccess().equals("true"))
						{
							model.toAppointmentData(ps);
						}else {
							model.tonoERROR(true);
						}
					}
				}
				
			} catch (Exception e1) {
				
			Log.e("", e1.toString());
				// Recovery path: the reply is re-read as a plain MsgBean. Each step has its own
				// try, so a parse failure leaves ps null and the retry below is skipped. home may
				// or may not already be decoded, depending on where the first exception was
				// thrown.
				MsgBean ps = null;
				try {
					home = URLDecoder.decode(home);
					Gson gson = new Gson();
					ps = gson.fromJson(home, MsgBean.class);
				} catch (Exception e2) {
				}
				try {
					if(ps.getError().equals("tokenExpired"))
					{
						client.tokenisture();
					}
				} catch (Exception e2) {
				}
				// Only an explicit success "false" triggers a second request as a student
				// (isteacher false). That request runs even for a teacher account whose
				// teacher-shaped reply failed to parse. A failed retry only logs and reports
				// nothing to the model.
				if(ps != null && "false".equals(ps.getSuccess()))
				{
					// fall back to the student reservation list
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
			}
		}

	/**
	 * Cancels a session reservation; teacherId is not sent. type, position and del pass through
	 * unchanged. If decoding or parsing throws, the model receives an empty message and false.
	 */
	public void getCancelReserveSessionon(final String detailsID,String teacherId,final String user,final int type,int position,final Boolean del){
		String home = client.CancelReserveSession(detailsID,user);
		Log.e("home",home+"");
		try {
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			MakeOnBean ps = gson.fromJson(home, MakeOnBean.class);
			if(ps != null)
			{
				model.togetCancelReserve(ps.getMsg(),ps.isSuccess(),type,position,del);
			}
			if("tokenExpired".equals(ps.getError()))
			{
				client.tokenisture();
			}
		} catch (Exception e1) {
			Log.e("", e1.toString());
			model.togetCancelReserve("",false,type,position,del);
		}
	}

	/**
	 * Cancels a teacher reservation identified by date and time. The model hears only about
	 * successful cancellations; a false result or an exception produces no callback.
	 */
	public void getCancelReserveTeacherTeacher(String detailsID,String reDate,String reTime,String user,String session_teacher,final int type,int position,final Boolean del){
		String home = client.CancelReserveTeacher(detailsID,reDate,reTime,user,session_teacher);
		Log.e("home",home+"");
		try {
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			MakeOnBean ps = gson.fromJson(home, MakeOnBean.class);
			if(ps.isSuccess())
			{
				model.togetCancelReserve(ps.getMsg(),ps.isSuccess(),type,position,del);
			}
			if(ps.getError().equals("tokenExpired"))
			{
				client.tokenisture();
			}
		} catch (Exception e1) {
			
		}
	}
	
	
	/**
	 * @param conString
	 * @param session_teacher
	 */
	public void getSendMob(final String conString,final String session_teacher){
		// The send runs on its own thread and its reply is only logged; nothing reaches the model.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String home = client.SendMob(conString,session_teacher);
				Log.e("home",home+"");
				try {
					URLDecoder.decode(home);
				} catch (Exception e1) {
					
				}
			}
		}).start();
	
	}
	
	
	/**
	 * Looks up the course file for a session. A non-empty focus_url is passed with mode 2. An
	 * empty one, or any exception, falls back to "blank.pdf" with the caller's type. For example,
	 * focus_url "" gives ("blank.pdf", type). A reply whose success is not "true" produces no
	 * callback at all.
	 */
	public void getcourse(final String detailsID,final int type,final String roomid)
	{
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		String home = client.SessionInfo(detailsID,usersname);
		Log.e("home",home+"");
		try {
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			AppointmentTeacherfileBean ps = gson.fromJson(home, AppointmentTeacherfileBean.class);
			if(ps.getSuccess().equals("true"))
			{
				String url = (ps.getResultObj().getCourse().getFocus_url());
				if(url!=null && url.length()>0)
				{
					model.toCourseDetailsData(roomid,url,2);
				}else {
					model.toCourseDetailsData(roomid,"blank.pdf",type);
				}
			}
			
		} catch (Exception e1) {
			model.toCourseDetailsData(roomid,"blank.pdf",type);
			Log.e("home",""+e1.toString());
		}
	}
	/**
	 * Sends the same SessionInfo request as getcourse but hands the whole parsed bean to
	 * toclassxx, with num and biaoz unchanged; failures are only logged.
	 */
	public void getcourses(final String detailsID,final int num,final int biaoz)
	{
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		String home = client.SessionInfo(detailsID,usersname);
		Log.e("home",home+"");
		try {
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			AppointmentTeacherfileBean ps = gson.fromJson(home, AppointmentTeacherfileBean.class);
			if(ps.getSuccess().equals("true"))
			{
					model.toclassxx(ps,num,biaoz);
			}
			
		} catch (Exception e1) {
			Log.e("home",""+e1.toString());
		}
	}

	
	/**
	 * 充值
	 * @param amount
	 * @param order_no 
	 */
	public void Balance_add(String amount, final String order_no,final int arg2) {
		String uid = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_accountid");
		// The request runs before the log line is written, and the log line is written whatever
		// the reply says; the model is called with true only when success is "true".
		String home =client.Balance_add(uid,amount,order_no);
		Log.e("home",home+"");
		String usersname = Util.getSettingString(context, "com.ixlalor.mbook.xmpp_userid");
		FilesUtils.writeSDFile(usersname+" 余额增加"+amount );
		try {
			home = URLDecoder.decode(home);
			Gson gson = new Gson();
			Balance_getBean ps = gson.fromJson(home, Balance_getBean.class);
			if (ps.getSuccess().equals("true")) {
				model.toBalance_addData(true);
			}
		} catch (Exception e1) {
		}
	}
/**
 * 作业
 * @param sessionid
 */
	public void Getsessionhomeworklist(final String sessionid){
		// The network check runs on the caller's thread. Without a network only a toast is shown
		// and no thread starts.
		if(I18NUtils.isNetworkAvailable(context))
		{	
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String home =client.Getsessionhomeworklist(sessionid);
					Log.e("home",home+"");
					try {
						home = URLDecoder.decode(home);
						Gson gson = new Gson();
						GetsessionhomeworklistBean ps = gson.fromJson(home, GetsessionhomeworklistBean.class);
						if (ps.getSuccess().equals("true")) {
							// The model is notified only for a non-empty homework list; an empty
							// or missing list produces no callback.
							if(ps.getList()!=null&&ps.getList().size()>0){
								model.toHomeworhAppointmentData(true);
							}
						}
					} catch (Exception e1) {
					
					Log.e("", e1.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}).start();	
		}else{
			ToastUtil.show(context, "当前没有可用网络");
		}
	}
}
