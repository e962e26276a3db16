/*
 * Fills appointment rows for a teacher's view from AppointmentTeacherBean.TTime entries. Each row
 * shows the student's name, room and session title, a fixed head image, and the start time
 * converted from UTC to local with a duration and weekday. Rows are recycled through a ViewHolder
 * kept in the view tag. Cancel taps are not handled here but go to an AppointmentTOnDia callback
 * with the row position and type 2, which the owner must register through setAppointmentTOnDia
 * before any tap. When ishis is true the cancel control is hidden.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.TimeHelp;

import java.util.List;

public class AppointmenTeacherAdapte extends BaseAdapter {
	Activity context;
	List<AppointmentTeacherBean.TTime> list;
	String name;
	boolean ishis;
	public AppointmenTeacherAdapte(Activity _context, List<AppointmentTeacherBean.TTime> _list,String name,boolean ishis) {
		list = _list;
		this.context = _context;
		this.name = name;
		this.ishis = ishis;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_appointmentime, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
			holder.roomid = (TextView) convertView.findViewById(R.id.roomid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppointmentTeacherBean.TTime city = list.get(position);
		String names =city.getStudent_name()+"("+context.getResources().getString(R.string.student)+")";
		holder.name.setText(names);
		String room = context.getResources().getString(R.string.adpte_room)+city.getRoomid()+"  "+context.getResources().getString(R.string.activity_main_kc)+":"+city.getSessionTitle();
		holder.roomid.setText(room);
		
		String localtime = I18NUtils.utc2Local(city.getTime());
		// The local time must start with a hyphen-separated year-month-day in its first ten
		// characters. A shorter string, or parts that are not numbers, throw here, because the
		// three parts are parsed as ints for TimeHelp.getweek.
		String s1 = localtime.substring(0, 10);
		String[] s2 = s1.split("-");

		int year = Integer.parseInt(s2[0]);
		int month = Integer.parseInt(s2[1]);
		int day = Integer.parseInt(s2[2]);
		String s3 = TimeHelp.getweek(year, month, day,context);
		String string = city.getSessionId();
		String fen;
		// Session id 109 shows a fixed 45-minute label instead of the entry's getReTime value, and
		// a null session id throws here.
		if(string.equals("109")){
			fen = "45分";
		}else{
			fen = city.getReTime();
		}
		holder.time.setText(localtime+" "+fen+" "+s3);
        holder.img.setImageResource(R.drawable.head);
		// A recycled row gets its visibility reset either way, and a shown cancel view gets a
		// fresh listener bound to this position.
		if(ishis){
			holder.cancel.setVisibility(View.GONE);
		}else{
			holder.cancel.setVisibility(View.VISIBLE);
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onsetname.getAppointmentTOnDia(position,2);
				}
			});
		}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView name;
		TextView time;
		TextView cancel;
		TextView roomid;
	}
	
	/**
	 * 回调接口，响应按钮点击事件
	 */
	public interface AppointmentTOnDia {
		void getAppointmentTOnDia(int position,int type);
	}

	AppointmentTOnDia onsetname;

	public void setAppointmentTOnDia(AppointmentTOnDia onsetname) {
		this.onsetname = onsetname;
	}

}
