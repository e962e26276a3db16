/*
 * Shows the recent-contacts list. Contacts from the host activity's ContactsDao.selectLately()
 * fill contactsList, which a CommonAdapter renders in the ListView and which the search box
 * filters by name. Views are found in onCreateView, the adapter is built in onActivityCreated, and
 * the listeners are attached after it. onResume and update() reload the list. A long press offers
 * report or remove-from-recent, and a tap clears the unread count, saves the contact and opens the
 * chat.
 */
package com.ixlalor.chat.message.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.Dao.MessageDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.message.LaunchActivity;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonAdapter;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.GlideUtils;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.sortlistview.ClearEditText;
import com.ixlalor.chat.view.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageFragment extends Fragment {
	private LaunchActivity mActivity;
	private View mView;
	private ListView linkman_lv;// 联系人ListView
	private ClearEditText mClearSearch_et;// 搜索框
	private CommonAdapter<Contacts> contactsAdapter;// 联系人列表Adapter
	private ContactsDao contactsDao;
	private MessageDao messageDao;
	private final String TAG = "Home3PageFragment_";
	private String userName;
	private String page_index = "0";

	private PinyinComparator pinyinComparator;
	/**
	 * Shared backing list: the adapter starts on it, onResume and update() refill it in place, and
	 * filterData reads it to build filtered views, so it is cleared and refilled rather than
	 * replaced.
	 */
	List<Contacts> contactsList = new ArrayList<Contacts>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is a LaunchActivity, whose DAOs, uid and chat and report
		// methods are used throughout.
		mActivity = (LaunchActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		Log.d(TAG, "setArguments" + page_index);
		// 尝试接收参数 （fragment多次调用，页面参数不同）
		if (getArguments() != null) {
			// Reads the "type" entry; if it is absent, page_index becomes null rather than keeping
			// the "0" default.
			page_index = (String) getArguments().get("type");
			Log.d(TAG, "取出保存的值type=" + page_index);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message_list, container, false);

		initViews();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();

		// 设置各种事件
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 处理最近联系人数据
		if (mActivity.contactsDao != null) {
			// Refilled on each resume so contacts changed while the fragment was not visible show
			// up.
			contactsList.clear();
			contactsList.addAll(mActivity.contactsDao.selectLately());
			if(contactsAdapter != null)
			contactsAdapter.setData(contactsList);
			MyLog.d("@@最近消息数据=" + Utils.gson.toJson(contactsList));
		}
	}

	private void initData() {
		// Requires initViews to have run first, since linkman_lv receives the adapter at the end.
		contactsDao = mActivity.contactsDao;
		messageDao = mActivity.messageDao;
		contactsAdapter = new CommonAdapter<Contacts>(mActivity, contactsList, R.layout.activity_item_launch) {
			@Override
			public void convert(CommonViewHolder holder, Contacts contacts, int position) {
				holder.getView(R.id.tv_catagory).setVisibility(View.GONE);
				TextView tv_userName = holder.getView(R.id.tv_userName);
				TextView tv_message = holder.getView(R.id.tv_message);
				ImageView iv_head = holder.getView(R.id.iv);
				TextView tv_accepted = holder.getView(R.id.tv_accepted);
				TextView tv_number = holder.getView(R.id.tv_number);

				tv_userName.setText(contacts.getName());
				tv_message.setText(contacts.getLastMsg());
				// Only a non-blank image string longer than ten characters is loaded; shorter
				// values fall back to the default head image.
				if (!Utils.isBlank(contacts.getImg()) && contacts.getImg().length()>10) {
					GlideUtils.LoadCircleImage(mActivity, contacts.getImg(), iv_head);
				} else {
					GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, iv_head);
				}
				tv_accepted.setVisibility(View.GONE);
				tv_number.setVisibility(View.VISIBLE);
				// Unread badge: a count of 3 shows "3", 0 hides it, and the marker value -99 hides
				// it and shows the accepted label instead.
				if (contacts.getUnreadMsgNumber() > 0) {
					tv_number.setText("" + contacts.getUnreadMsgNumber());
				} else {
					tv_number.setVisibility(View.GONE);
				}

				//陌生人
				if (contacts.getUnreadMsgNumber() == -99) {
					tv_accepted.setVisibility(View.VISIBLE);
					tv_number.setVisibility(View.GONE);
				}
			}
		};
		linkman_lv.setAdapter(contactsAdapter);
	}

	private void initViews() {

		mClearSearch_et = (ClearEditText) mView.findViewById(R.id.et_search);

		linkman_lv = (ListView) mView.findViewById(R.id.lv_contact);

	}

	private void initEvents() {
		// 长按 删除回话
		linkman_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String but1 = getResources().getString(R.string.str_chat_report);
				String but2 = getResources().getString(R.string.delete);
				// Position indexes the adapter's current data, which may be a filtered list, so
				// the item is taken from the adapter, not from contactsList.
				final Contacts contacts = (Contacts) (contactsAdapter.getItem(position));
				Utils.showAlertDialog2(mActivity, "", but1, but2, getResources().getString(R.string.str_delete_session), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// First button: sends a report message carrying the contact's id through
						// the activity.
						MessageBean msgSend = new MessageBean(mActivity.uid, 0, Utils.getDateTime());
						msgSend.setContent("举报id=" + contacts.getId());//举报的用户id
						mActivity.informMessage(msgSend);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Second button: clears the recent flag in the database and drops the
						// contact from the in-memory list. It then re-applies the current search
						// text so the visible list matches.
						contacts.setIsLately(0);
						contactsDao.upData(contacts);
						contactsList.remove(contacts);
						filterData(mClearSearch_et.getText().toString());
					}
				});

				return true;
			}
		});
		// 点击 打开聊天页面
		linkman_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Contacts contacts = (Contacts) (contactsAdapter.getItem(position));
				contacts.setUnreadMsgNumber(0);
				// A positive contactsType marks a non-friend; otherwise the type is reset to 0, so
				// -1 becomes 0 while 2 stays 2. The cleared unread count and the type are saved
				// before the chat opens.
				boolean isFriend = true;
				if (contacts.getContactsType() > 0)
					isFriend = false;
				if (isFriend)
					contacts.setContactsType(0);
				contactsDao.upData(contacts);

				mActivity.startChatActivity(contacts, isFriend);
			}
		});

		mClearSearch_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void filterData(String filterStr) {

		// Empty text shows the whole shared list. Otherwise a new list holds the contacts whose
		// name contains the text, case-sensitive, so "Ann" matches "Anna" but not "anna".
		if (TextUtils.isEmpty(filterStr)) {
			Log.d("TAG", "清空了" + contactsList.size());
			contactsAdapter.setData(contactsList);
		} else {
			List<Contacts> temp = new ArrayList<Contacts>();
			for (Contacts c : contactsList) {
				String name = c.getName();
				if (name.contains(filterStr)) {
					temp.add(c);
				}
			}
			Log.d("TAG", "找到了" + temp.size());

			contactsAdapter.setData(temp);
		}
	}

	/**
	 * 更新数据
	 */
	public void update() {
		// Same reload as onResume, callable from outside; the adapter check allows a call before
		// initData has built it.
		if (mActivity.contactsDao != null) {
			contactsList.clear();
			contactsList.addAll(mActivity.contactsDao.selectLately());
			if (contactsAdapter != null)
				contactsAdapter.setData(contactsList);
		}
	}

}
