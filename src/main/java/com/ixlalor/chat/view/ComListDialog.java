/*
 * Shows a dialog with a title, up to two text fields and a tap-to-open list of strings that works
 * as a drop-down picker. The list is built from mData when the dialog is first created, so data,
 * button names and group must be set before then. Picking a row stores its text, plus the group
 * suffix, in content and shows it in the content view. Confirm hands both fields to the listener
 * and clears them without closing, while cancel notifies the listener and closes.
 */
package com.ixlalor.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.chat.entity.GroupFile;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonAdapter;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.Utils;

import java.util.List;

/**
 * Advanced dialog
 */
public class ComListDialog  extends Dialog implements View.OnClickListener {

    private TextView titleTxt;// 标题
    private TextView submitTxt;// 确定按钮
    private TextView cancelTxt;// 取消按钮
    private EditText et1,et2;
    private GroupFile groupFile;
    private TextView contentTxt;
    private ListView listView;

    private CommonAdapter<String> commonAdapter;
    private Context mContext;
    private List<String> mData;// 列表数据
    /**
     * True while the list is shown. It starts false and isOpen flips it on every toggle.
     */
    private boolean isOpen;
    private String content = "";

    private String positiveName;
    private String hint1;
    private String hint2;
    private String negativeName;
    private String title;
    private ComListDialogListener commomDialogListener;

    /**
     * Leaves data, title, hints and listener unset. Only the data can be supplied later, through
     * setmData or setGroupFileData.
     */
    public ComListDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public ComListDialog(Context context, List<String> data, String title,
                         String hintText1, String hintText2, ComListDialogListener listener) {
        super(context);
        mContext = context;
        this.title = title;
        this.mData = data;
        this.hint1 = hintText1;
        this.hint2 = hintText2;
        this.commomDialogListener = listener;
    }


    /**
     * Writes straight to the title view, which initView assigns only during onCreate, so this
     * needs the dialog to have been created. The constructor title is applied in initView instead.
     */
    public ComListDialog setTitle(String title) {
        titleTxt.setText(title);
        return this;
    }

    /**
     * Only stored here. initView applies it, so it takes effect only if called before the dialog
     * is first created.
     */
    public ComListDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public ComListDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.bg_tou);
        setContentView(R.layout.dialog_list_com);
        setCanceledOnTouchOutside(false);
        // initView must run first, because the adapter is attached to listView and its row handler
        // writes to contentTxt, and both are found there.
        initView();
        initAdapter();
    }

    private void initAdapter() {
        commonAdapter = new CommonAdapter<String>(mContext, mData,
                R.layout.item_dialog_textview) {
            @Override
            public void convert(CommonViewHolder h, final String item, int position) {
                // Each row shows the item with the group suffix. For example, item "Ann" with
                // group id 12 gives "Ann_12"; with no group the text is unchanged.
                h.setText(R.id.item_dialog_tv, item+getGroupStr()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        content = item+getGroupStr();
                        contentTxt.setText(content);
                        contentTxt.setTextColor(getContext().getResources().getColor(R.color.text_color));
                        contentTxt.setVisibility(View.VISIBLE);
                        // The list is hidden here, and isOpen then runs while the flag is still
                        // true, so its hide branch flips the flag to false and sets the down
                        // arrow.
                        listView.setVisibility(View.GONE);
                        isOpen();
                    }
                });
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et1.setHint(hint1);
        et2.setHint(hint2);
        // A field with no hint is removed from the layout, but the listener still receives it on
        // confirm.
        if(Utils.isBlank(hint1)) {
            et1.setVisibility(View.GONE);
        }
        if(Utils.isBlank(hint2)) {
            et2.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if(!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if(!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        contentTxt = (TextView) findViewById(R.id.content);
        listView = (ListView) findViewById(R.id.lv);
        contentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isOpen();
            }
        });
    }

    /**
     * Toggles the list and the arrow on the left of the content view. When open, it hides the list
     * and shows a down arrow; when closed, it shows the list and an up arrow.
     */
    protected void isOpen() {
        int src_id;
        if(isOpen) {
            listView.setVisibility(View.GONE);
            src_id = R.drawable.ic_triangle_down;
        } else {
            listView.setVisibility(View.VISIBLE);
            src_id = R.drawable.ic_triangle_up;
        }
        isOpen = !isOpen;
        Drawable drawable = mContext.getResources().getDrawable(
                src_id);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        contentTxt.setCompoundDrawables(drawable, null,
                null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (commomDialogListener != null) {
                commomDialogListener.doCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.submit) {
            if (commomDialogListener != null) {
                // The listener gets the live fields, so it must read their text before returning.
                // The fields are cleared right after, and the dialog stays open.
                commomDialogListener.doConfirm(et1,et2);
            }
            et1.setText("");
            et2.setText("");
        }
    }

    public interface ComListDialogListener {
        public void doConfirm(EditText et1 , EditText et2);
        public void doCancel();
    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm);
    }

    public TextView getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(TextView contentTxt) {
        this.contentTxt = contentTxt;
    }

    public EditText getEt1() {
        return et1;
    }

    public EditText getEt2() {
        return et2;
    }

    public String getContent() {
        return content;
    }

    /**
     * Replaces mData with the group's members and makes every picked row carry the group id
     * suffix. groupFile must be non-null, and the call must come before the dialog is created to
     * reach the adapter.
     */
    public void setGroupFileData(GroupFile groupFile) {
        this.groupFile = groupFile;
        mData = groupFile.getMembers();
    }

    public void setmData(List<String> mData) {
        this.mData = mData;
    }

    /**
     * Suffix for rows: an underscore and the group id, or empty when no group was set.
     */
    private String getGroupStr() {
        return groupFile != null ? "_"+groupFile.getId():"";
    }
}
