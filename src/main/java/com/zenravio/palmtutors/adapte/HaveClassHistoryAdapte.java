/*
 * Binds joined-room history entries to rows of adapte_haveclasshistory. Each bind sets a room
 * label made of a string resource followed by the room id, and shows the entry's time text. It
 * also loads an avatar through ImageUtil from the single head address passed to the constructor,
 * so every row shows the same avatar. Views are cached in a ViewHolder set as the row tag.
 */
package com.zenravio.palmtutors.adapte;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.chat.database.messageBean.HistoryBean;
import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.unit.ImageUtil;

import java.util.List;

/**
 * The rooms the user joined, newest as stored first: the user's avatar, the room id and the local
 * time of joining. Rows keep the list's order, so a row position is an index into the list.
 */
public class HaveClassHistoryAdapte extends BaseAdapter {
	Activity context;
	List<HistoryBean> list;
	/**
	 * One avatar address shared by all rows; entries carry no image of their own here.
	 */
	String head;

	public HaveClassHistoryAdapte(Activity _context, List<HistoryBean> _list, String head) {
		list = _list;
		this.context = _context;
		this.head = head;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_haveclasshistory, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.roomid = (TextView) convertView.findViewById(R.id.roomid);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryBean bean = list.get(position);
		// The adpte_room text with the room id appended: with room id 1024, the row reads that
		// text followed by 1024.
		holder.roomid.setText(context.getResources().getString(R.string.adpte_room) + bean.getRoom_id());
		// Shown as the entry's time_id text, with no formatting done in this adapter.
		holder.time.setText(bean.getTime_id());
		// Uses the head-image path of ImageUtil and is called on every bind with the same address.
		ImageUtil.displayHeadImage(head, holder.head);
		return convertView;
	}

	public class ViewHolder {
		ImageView head;
		TextView roomid;
		TextView time;
	}
}
