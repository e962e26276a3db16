/*
 * Lays out teacher video cards from TeacherListBean.Datas entries, sizing each card from the width
 * given at construction. Every bind recomputes a 16:9 thumbnail height from half that width. It
 * then places an overlay strip and a round avatar relative to that height, with ispad choosing a
 * smaller avatar ratio. Text fields show nickname, title, play count and like count, and the
 * thumbnail and avatar URLs are URL-decoded and loaded through ImageLoader. Taps on the like icon
 * go to a TeacherListAdapteDia callback with the row position, which must be set through
 * setTeacherListAdapteDia first.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.TeacherListBean;
import com.zenravio.palmtutors.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLDecoder;
import java.util.List;

public class TeacherListAdapte extends BaseAdapter {
	Context context;
	boolean ispad;
	int width;
	List<TeacherListBean.Datas> list;

	public TeacherListAdapte(Context _context, List<TeacherListBean.Datas> _list, int width, boolean ispad) {
		list = _list;
		this.width = width;
		this.ispad = ispad;
		this.context = _context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_teacherlist, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.playnum = (TextView) convertView.findViewById(R.id.playnum);
			holder.zannum = (TextView) convertView.findViewById(R.id.zannum);
			holder.linxiao = (LinearLayout) convertView.findViewById(R.id.linxiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Integer math on half the width, e.g. width 1080 gives 540 * 9 / 16 = 303 pixels. The
		// cast below requires img to sit inside a RelativeLayout.
		int height = width / 2 * 9 / 16;

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
		linearParams.height = height;
		holder.img.setLayoutParams(linearParams);
		int bili;
		// bili is the ratio of thumbnail height to avatar size: 3 unless ispad is true, then 5.
		if (ispad) {
			bili = 5;
		} else {
			bili = 3;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.linxiao
				.getLayoutParams();
		// The strip starts about half an avatar above the thumbnail's bottom edge. For example,
		// height 303 with bili 3 gives an avatar of 101 and a top margin of 303 - 50 = 253.
		params.setMargins(0, height - height / (bili * 2), 0, 0);
		holder.linxiao.setLayoutParams(params);

		LinearLayout.LayoutParams linearParv = (LinearLayout.LayoutParams) holder.head.getLayoutParams();
		linearParv.height = height / bili;
		linearParv.width = height / bili;
		holder.head.setLayoutParams(linearParv);
		TeacherListBean.Datas city = list.get(position);
		holder.name.setText(city.getNick());
		holder.text.setText(city.getTitle());
		String s = city.getPlayTimes();
		// A null or empty play count is shown as 0 followed by the activity_main_bf suffix.
		if (s != null && !s.equals("")) {
			holder.playnum.setText(s + context.getResources().getString(R.string.activity_main_bf));
		} else {
			holder.playnum.setText("0" + context.getResources().getString(R.string.activity_main_bf));
		}
		holder.zannum.setText(city.getZanNum() + "");// 点赞人数
		String img = city.getThumb();
		img = URLDecoder.decode(img);
		ImageLoader.getInstance().displayImage(img, holder.img, options);
		String head = city.getAvatar();
		head = URLDecoder.decode(head);
		ImageLoader.getInstance().displayImage(head, holder.head);
		// The like icon is reset on every bind, so recycled rows never keep another entry's state.
		// The click listener is replaced with one bound to this position.
		if (city.isZan()) {
			holder.zan.setImageDrawable(context.getResources().getDrawable(R.drawable.likeblue));
		} else {
			holder.zan.setImageDrawable(context.getResources().getDrawable(R.drawable.likeplace));
		}
		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onsetname.getTeacherListAdapteOn(position);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		RoundImageView head;
		ImageView zan;
		TextView text;
		TextView name;
		TextView playnum;
		LinearLayout linxiao;
		TextView zannum;
	}

	/**
	 * 回调接口，响应按钮点击事件
	 */
	public interface TeacherListAdapteDia {
		void getTeacherListAdapteOn(int position);
	}

	TeacherListAdapteDia onsetname;

	public void setTeacherListAdapteDia(TeacherListAdapteDia onsetname) {
		this.onsetname = onsetname;
	}
	/**
	 * Thumbnail options cache in memory and on disk, scale exactly and decode as RGB_565. No
	 * placeholder drawables are set, unlike the head options in the student appointment adapter;
	 * the avatar load here uses the loader defaults.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .displayer(new RoundedBitmapDisplayer(0))
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

}
