/*
 * Binds ranking entries to rows of adapte_leaguetable and wires the like icon of each row. getView
 * sets the place, the user and the points. It then chooses the icon and its click handler from the
 * entry's zan flag. The host registers a LeagueTableAdapteDia through setLeagueTableAdapteDiaDia
 * and handles the like itself. The adapter never changes the flag, so the host updates the entry
 * and refreshes the list to show the liked state.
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
import com.zenravio.palmtutors.bean.LeagueTableBean;

import java.util.ArrayList;

/**
 * The points ranking: place (row position + 1), user, points and a like icon. A tap on the icon of
 * a row not yet liked reports the row position to the LeagueTableAdapteDia callback.
 */
public class LeagueTableAdapte extends BaseAdapter {
	Activity context;
	ArrayList<LeagueTableBean.Rank> list;

	public LeagueTableAdapte(Activity _context, ArrayList<LeagueTableBean.Rank> _list) {
		list = _list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapte_leaguetable, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.jf = (TextView) convertView.findViewById(R.id.jf);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeagueTableBean.Rank rank = list.get(position);
		// The place comes from the row position, not from the data: position 0 shows 1 and
		// position 4 shows 5, so the list must already be in ranking order.
		holder.num.setText(String.valueOf(position + 1));
		holder.name.setText(rank.getUser());
		holder.jf.setText(rank.getPoints());
		if (rank.isZan()) {
			holder.zan.setImageResource(R.drawable.likeblue);
			// Cleared because a recycled row keeps the listener of whatever entry it showed
			// before, which would let a liked row be tapped again.
			holder.zan.setOnClickListener(null);
		} else {
			holder.zan.setImageResource(R.drawable.likeplace);
			// A new listener per bind captures this bind's final position and reports it only when
			// the tap happens.
			holder.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no callback registered, a tap does nothing.
					if (onsetname != null) {
						onsetname.getLeagueTableAdapteDiaOn(position);
					}
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		TextView num;
		TextView name;
		TextView jf;
		ImageView zan;
	}

	/**
	 * 回调接口，响应点赞点击事件
	 */
	public interface LeagueTableAdapteDia {
		void getLeagueTableAdapteDiaOn(int position);
	}

	/**
	 * Null until setLeagueTableAdapteDiaDia is called; only the click handler reads it.
	 */
	LeagueTableAdapteDia onsetname;

	public void setLeagueTableAdapteDiaDia(LeagueTableAdapteDia onsetname) {
		this.onsetname = onsetname;
	}
}
