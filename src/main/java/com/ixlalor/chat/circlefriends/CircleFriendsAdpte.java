/*
 * Binds each post bean to the adapte_circlefriends row: a circular avatar, the author, the time,
 * the text and one photo. The text and photo views are hidden when their value is blank and shown
 * otherwise. Both branches set visibility, because a recycled row may still be hidden from an
 * earlier post.
 */
package com.ixlalor.chat.circlefriends;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonAdapter;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.GlideUtils;
import com.ixlalor.chat.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the moments feed: avatar, author, time, text and the photo of a post.
 */
public class CircleFriendsAdpte extends CommonAdapter<MessageBean> {

    public CircleFriendsAdpte(Context context, ArrayList<MessageBean> datas) {
        super(context, datas, R.layout.adapte_circlefriends);
    }

    @Override
    public void convert(CommonViewHolder holder, MessageBean bean, int position) {
        ImageView head = holder.getView(R.id.iv);
        String header = bean.getHeaderPhoto();
        // Only a non-blank header longer than 10 characters is loaded; anything shorter shows
        // default_head_img.
        if (!Utils.isBlank(header) && header.length() > 10) {
            GlideUtils.LoadCircleImage(mContext, header, head);
        } else {
            GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, head);
        }
        holder.setText(R.id.user_name, bean.getMsgfrom());
        holder.setText(R.id.time, bean.getMsgDateTime());
        TextView content = holder.getView(R.id.msg_content_tv);
        if (Utils.isBlank(bean.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        }
        if (Utils.isBlank(bean.getFilePath())) {
            holder.getView(R.id.img).setVisibility(View.GONE);
        } else {
            // The photo is loaded from the bean's file path through setImageResource, and the view
            // it returns is then made visible.
            holder.setImageResource(R.id.img, bean.getFilePath()).setVisibility(View.VISIBLE);
        }
    }
}
