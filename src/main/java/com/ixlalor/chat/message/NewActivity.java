/*
 * Contact picker screen: it loads every stored contact, shows name, last message and a round
 * avatar, narrows the list as the user types in the search box, and returns the tapped contact to
 * the caller as an activity result. The field shownList is set together with the adapter's data in
 * each place, so a row position from the click listener indexes the right contact after filtering.
 */
package com.ixlalor.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.database.Dao.ContactsDao;
import com.ixlalor.chat.database.messageBean.Contacts;
import com.ixlalor.chat.utils.CommonAdapter.CommonAdapter;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.GlideUtils;
import com.ixlalor.chat.utils.Utils;
import com.ixlalor.chat.view.sortlistview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class NewActivity extends Activity {

    private final String TAG = "NewActivity_";

    public static final String RESULT_KEY = "Result_Contact";
    private ClearEditText mClearSearch_et;
    private ListView listView;
    private ContactsDao contactsDao;
    private CommonAdapter<Contacts> contactsAdapter;
    List<Contacts> contactsList = new ArrayList<Contacts>();
    /**
     * Starts as the empty field list and is replaced in onCreate; it must stay in step with the
     * adapter's data.
     */
    private List<Contacts> shownList = contactsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_list);
        mClearSearch_et = (ClearEditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_contact);

        contactsDao = new ContactsDao(this);
        contactsList = contactsDao.selectAll();
        shownList = contactsList;
        contactsAdapter = new CommonAdapter<Contacts>(this, contactsList, R.layout.new_item) {
            @Override
            public void convert(CommonViewHolder holder, Contacts contacts, int position) {
                TextView tv_userName = holder.getView(R.id.tv_userName);
                TextView tv_message = holder.getView(R.id.tv_message);
                ImageView iv_head = holder.getView(R.id.iv);

                tv_userName.setText(contacts.getName());
                tv_message.setText(contacts.getLastMsg());
                // Only image strings longer than 10 characters are loaded; blank or shorter values
                // fall back to the default head drawable.
                if (!Utils.isBlank(contacts.getImg()) && contacts.getImg().length() > 10) {
                    GlideUtils.LoadCircleImage(NewActivity.this, contacts.getImg(), iv_head);
                } else {
                    GlideUtils.LoadCircleImage(NewActivity.this, R.drawable.default_head_img, iv_head);
                }

            }
        };
        listView.setItemsCanFocus(false);

        listView.setAdapter(contactsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads from shownList rather than contactsList because after filtering, position
                // 0 is the first match, not the first stored contact; the caller finds it under
                // RESULT_KEY with RESULT_OK.
                intent.putExtra(RESULT_KEY, shownList.get(position));
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        mClearSearch_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every edit, including deletions, so clearing the box brings back the
                // full list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * An empty filter restores the full list. Otherwise it keeps contacts whose name contains
     * filterStr as a case-sensitive substring. contactsList itself is never modified; only the
     * adapter's data and shownList change.
     */
    private void filterData(String filterStr) {

        if (TextUtils.isEmpty(filterStr)) { //如果搜索框内容为空，直接加载全部数据
            shownList = contactsList;
            contactsAdapter.setData(shownList);
        } else {
            //通过遍历集合进行筛选
            List<Contacts> temp = new ArrayList<Contacts>();
            // Always scans the full contactsList, never the previous result, so deleting a
            // character finds contacts the narrower filter had dropped.
            for (Contacts contact : contactsList) {
                String name = contact.getName();
                if (name.contains(filterStr)) {
                    temp.add(contact);
                }
            }
            shownList = temp;
            contactsAdapter.setData(shownList);
        }

    }
}
