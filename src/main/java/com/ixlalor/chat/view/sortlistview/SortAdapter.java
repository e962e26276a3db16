/*
 * Feeds a contact list to a ListView, one row per BeanModel, each with an avatar, an alphabet
 * header on the first row of each initial, and a badge showing either an unread count or an accept
 * marker. The position-based update methods change a model's unread count or contacts type in
 * place, and all but updateUnreadMsgItem then trigger notifyDataSetChanged so getView redraws from
 * that state. A header appears only on the first row with a given initial, so rows sharing an
 * initial need to be adjacent.
 */
package com.ixlalor.chat.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.GlideUtils;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Null until set by the second constructor or updateListView; getCount reports 0 while it is
	 * null.
	 */
	private List<BeanModel> list = null;
	private Context mContext;
	
	public SortAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public SortAdapter(Context mContext, List<BeanModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

       /**
        * Calls addNumber on the row's model and returns the resulting unread count; a negative
        * position returns 0 and touches nothing. It does not call notifyDataSetChanged, so the
        * badge changes only at the next redraw.
        */
       public int updateUnreadMsgItem(int position) {
               int number = 0;
               if (position<0) {
                       return 0;
               } else {
                       list.get(position).addNumber();
                       number = list.get(position).getUnreadMsgNumber();
               }
               return number;
       }

       public void clearUnreadMsgNumber(int position) {
               if (position<0) {
                       return ;
               } else {
                       list.get(position).setUnreadMsgNumber(0);
                       notifyDataSetChanged();
               }
        }

       /**
        * Contacts type -1 marks a stranger: getView then shows the accept marker instead of a
        * count whenever the unread count is not positive.
        */
       public void upUnfamiliarMsg(int position) {
               if (position<0) {
                       return ;
               } else {
                       list.get(position).setContactsType(-1);
                       notifyDataSetChanged();
               }
        }

       public void upDataMsgNumber(int position,int msgNumber) {
               if (position<0) {
                       return ;
               } else {
                       list.get(position).setUnreadMsgNumber(msgNumber);
                       notifyDataSetChanged();
               }
        }

       /**
        * -99 is a sentinel rather than a count; the last check in getView shows the accept marker
        * and hides the count badge for it.
        */
       public void upDataMsgNumberG(int position) {
               if (position < 0) {
                       return ;
               } else {
                       list.get(position).setUnreadMsgNumber(-99);
                       notifyDataSetChanged();
               }
       }

       /**
        * The type is set first because clearUnreadMsgNumber performs the only notifyDataSetChanged
        * here, so both changes appear in one refresh.
        */
       public void acceptedMsg(int position) {
               if (position < 0) {
                       return ;
               } else {
                       list.get(position).setContactsType(0);
                       clearUnreadMsgNumber(position);
               }
       }

	/**
	 * A null list is ignored, keeping the current rows and skipping the refresh.
	 */
	public void updateListView(List<BeanModel> list){
		if(list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
		
	}

	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final BeanModel mContent = list.get(position);
		ViewHolder viewHolder = null;
		// A recycled row carries its ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_item_launch, null);
			viewHolder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
			viewHolder.tv_message = (TextView) view.findViewById(R.id.tv_message);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.iv);
			viewHolder.tv_accepted = (TextView) view.findViewById(R.id.tv_accepted);
			viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catagory);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The section is the character code of the initial's first letter, and the header shows
		// only on the first row holding it; with initials A, A, B the headers appear on rows 0 and
		// 2.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getInitial());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tv_userName.setText(mContent.getName());
		viewHolder.tv_message.setText(mContent.getId());

		// A null image string, or one of 10 characters or fewer, falls back to the default head
		// drawable.
		if(mContent.getImg() != null && mContent.getImg().length() > 10) {
			GlideUtils.LoadCircleImage(mContext,mContent.getImg(),viewHolder.imageView );
		} else {
			GlideUtils.LoadCircleImage(mContext,R.drawable.default_head_img,viewHolder.imageView );
		}

		// 未读信息显示处理
		int msgUnreadNumber = mContent.getUnreadMsgNumber();
		if (msgUnreadNumber > 0) {
			viewHolder.tv_accepted.setVisibility(View.GONE);
			viewHolder.tv_number.setVisibility(View.VISIBLE);
			// For example 150 shows 99+ and 7 shows 7.
			if (msgUnreadNumber > 99) {
				viewHolder.tv_number.setText("99+");
			} else {
				viewHolder.tv_number.setText(msgUnreadNumber+"");
			}
		}
		// 陌生人显示接受标记，accept后不显示
		else {
			if (mContent.getContactsType() == -1) {
				viewHolder.tv_accepted.setVisibility(View.VISIBLE);
				viewHolder.tv_number.setVisibility(View.GONE);
			} else {
				viewHolder.tv_accepted.setVisibility(View.GONE);
				viewHolder.tv_number.setVisibility(View.GONE);
			}

		}
		// 陌生人邀请通知处理
		if ( msgUnreadNumber == -99 ) {
			viewHolder.tv_accepted.setVisibility(View.VISIBLE);
			viewHolder.tv_number.setText("");
			viewHolder.tv_number.setVisibility(View.GONE);
		}
		
		
		return view;

	}

	
	/**
	 * Returns the raw char value rather than a dense index; getSections returns null, so no
	 * section array backs these numbers.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getInitial().charAt(0);
	}

	/**
	 * Linear scan for the first row whose upper-cased first initial character equals the section;
	 * returns -1 if there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getInitial();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tv_userName;
		TextView tv_message;
		TextView tv_accepted;
		TextView tv_number;
		ImageView imageView;
	}

}
