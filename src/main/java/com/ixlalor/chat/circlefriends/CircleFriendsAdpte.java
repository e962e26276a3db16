package com.ixlalor.chat.circlefriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.GlideUtils;
import com.ixlalor.chat.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the moments feed: avatar, author, time, text and the photo of a post.
 */
public class CircleFriendsAdpte extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<MessageBean> mDatas;

    public CircleFriendsAdpte(Context context, ArrayList<MessageBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapte_circlefriends, parent, false);
        }
        MessageBean bean = mDatas.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv);
        TextView name = (TextView) convertView.findViewById(R.id.user_name);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView content = (TextView) convertView.findViewById(R.id.msg_content_tv);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);

        String header = bean.getHeaderPhoto();
        if (!Utils.isBlank(header) && header.length() > 10) {
            GlideUtils.LoadCircleImage(mContext, header, head);
        } else {
            GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, head);
        }
        name.setText(bean.getMsgfrom());
        time.setText(bean.getMsgDateTime());
        if (Utils.isBlank(bean.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }
        if (Utils.isBlank(bean.getFilePath())) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getFilePath()).into(img);
        }
        return convertView;
    }
}
