/*
 * Fills homework rows from GethomeworkbybookingData entries with a person's name, the homework
 * title, its publish time, a status label and an avatar. The isstud flag chooses whose name
 * appears. The img passed at construction, when not null, replaces every row's own avatar. Rows
 * are recycled through a ViewHolder in the view tag.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.GethomeworkbybookingBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeworklistAdapte extends BaseAdapter {
	Context context;
	String img;
	List<GethomeworkbybookingBean.GethomeworkbybookingData> list;
	boolean isstud;
	public HomeworklistAdapte(Context _context, List<GethomeworkbybookingBean.GethomeworkbybookingData> _list,String img,boolean isstud) {
		list = _list;
		this.context = _context;
		this.img = img;
		this.isstud = isstud;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_homeworklist, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.roomid = (TextView) convertView.findViewById(R.id.roomid);
			holder.statu = (TextView) convertView.findViewById(R.id.statu);
			holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GethomeworkbybookingBean.GethomeworkbybookingData city = list.get(position);
		String roomid = city.getStudent();
		// With isstud true the row names the teacher via getTeNick; otherwise it names the
		// student.
		if(isstud){
			roomid = city.getTeNick();
		}
		holder.name.setText(roomid);
		holder.roomid.setText(context.getResources().getString(R.string.tite_theme)+city.getTitle());
		holder.introduce.setText(city.getPubTime());
		String status = city.getStatus();
		// Status codes 0 and 1 use the tap background, and 2 and 3 use tapgree. Any other value
		// sets nothing, so a recycled row keeps its previous label, and a null status throws.
		if(status.equals("0")){
			holder.statu.setText("待完成");
			holder.statu.setBackgroundResource(R.drawable.tap);
		}else if(status.equals("1")){
			holder.statu.setText("已发送");
			holder.statu.setBackgroundResource(R.drawable.tap);
		}else if(status.equals("2")){
			holder.statu.setText("待批阅");
			holder.statu.setBackgroundResource(R.drawable.tapgree);
		}else if(status.equals("3")){
			holder.statu.setText("已提交");
			holder.statu.setBackgroundResource(R.drawable.tapgree);
		}
		// A non-null img shows the same picture on every row; otherwise each entry's avatar URL is
		// loaded with the loader's default options.
		if(img!=null){
			ImageLoader.getInstance().displayImage(img, holder.img);
		}else{
			String avatar = city.getAvatar();
			ImageLoader.getInstance().displayImage(avatar, holder.img);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img;
		TextView name;
		TextView roomid;
		TextView introduce;
		TextView statu;
	}

}
