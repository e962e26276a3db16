/*
 * Fills appointment rows for a student's view from AppointmentBean.Time entries, following the
 * teacher-side adapter but naming the teacher and loading the teacher's avatar from a URL. Each
 * bind formats room, session title, local start time, duration and weekday. It then hands the
 * decoded avatar URL to the shared ImageLoader with the cached options declared below. Cancel taps
 * go to an AppointmentSOnDia callback with the position and type 1, which must be set with
 * setAppointmentSOnDia before a tap. ishis hides the cancel control.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.unit.I18NUtils;
import com.zenravio.palmtutors.unit.TimeHelp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLDecoder;
import java.util.List;

public class AppointmentimeAdapte extends BaseAdapter {
	Activity context;
	List<AppointmentBean.Time> list;
	boolean ishis;
	public AppointmentimeAdapte(Activity _context, List<AppointmentBean.Time> _list,boolean ishis) {
		list = _list;
		this.context = _context;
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
		AppointmentBean.Time city = list.get(position);
		String names =city.getTeachername()+"("+context.getResources().getString(R.string.teacher)+")";
		holder.name.setText(names);
		String room = context.getResources().getString(R.string.adpte_room)+city.getRoomid()+"  "+context.getResources().getString(R.string.activity_main_kc)+":"+city.getSessionTitle();
		holder.roomid.setText(room);
		
		String localtime = I18NUtils.utc2Local(city.getTime());
		// The first ten characters of the local time must split on hyphens into numeric year,
		// month and day, or parsing throws.
		String s1 = localtime.substring(0, 10);
		String[] s2 = s1.split("-");

		int year = Integer.parseInt(s2[0]);
		int month = Integer.parseInt(s2[1]);
		int day = Integer.parseInt(s2[2]);
		String s3 = TimeHelp.getweek(year, month, day,context);
		String string = city.getSessionId();
		String fen;
		// Session id 109 overrides the duration with a fixed 45-minute label; otherwise getReTime
		// is shown as given.
		if(string.equals("109")){
			fen = "45分";
		}else{
			fen = city.getReTime();
		}
		holder.time.setText(localtime+" "+fen+" "+s3);
		String img = city.getAvatar();
		// The avatar string is URL-decoded before loading, so escapes such as %2F become
		// characters, and a null avatar throws in decode.
		img = URLDecoder.decode(img);
		ImageLoader.getInstance().displayImage(img, holder.img,options);
		if(ishis){
			holder.cancel.setVisibility(View.GONE);
		}else{
			holder.cancel.setVisibility(View.VISIBLE);
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onsetname.getAppointmentSOnDia(position,1);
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
	public interface AppointmentSOnDia {
		void getAppointmentSOnDia(int position,int type);
	}

	AppointmentSOnDia onsetname;

	public void setAppointmentSOnDia(AppointmentSOnDia onsetname) {
		this.onsetname = onsetname;
	}
	/**
	 * Options shared by every row. Images are cached in memory and on disk, honour EXIF
	 * orientation, scale to the view exactly and decode as RGB_565 to halve memory per pixel. The
	 * head drawable shows while loading, for an empty URI and on failure, and
	 * RoundedBitmapDisplayer with radius 0 draws square corners.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .displayer(new RoundedBitmapDisplayer(0))
    .showImageOnLoading(R.drawable.head)
    .showImageForEmptyUri(R.drawable.head)
    .showImageOnFail(R.drawable.head)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

}
