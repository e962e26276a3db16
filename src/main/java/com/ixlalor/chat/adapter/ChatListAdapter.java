package com.ixlalor.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.database.messageBean.MessageType;
import com.ixlalor.chat.live.ui.MeetingRoomActivity;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.ImageActivity;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.CommonAdapter.MultiCommonAdapter;

import java.util.List;

/**
 * The conversation of ChatActivity: one bubble per message, own messages on the right. Text and
 * image messages show their content; link messages (live video or voice, url, class, meeting
 * room, cloud meeting, file) show title and subtitle, and a tap opens what they point at. A url
 * message (type 4) only shows: it names a group to join, which the app has no lookup for.
 */
public class ChatListAdapter extends MultiCommonAdapter<MessageBean> {

    private static final int L_TXT = 0;
    private static final int R_TXT = 1;
    private static final int L_IMG = 2;
    private static final int R_IMG = 3;
    private static final int L_URL = 4;
    private static final int R_URL = 5;
    private static final int NOTIFY = 6;

    /** Order of the layout table, indexed by the constants above. */
    private static final int[] LAYOUTS = {R.layout.item_msg_text_left, R.layout.item_msg_text_right,
            R.layout.item_msg_img_left, R.layout.item_msg_img_right, R.layout.item_msg_url_left,
            R.layout.item_msg_url_right, R.layout.item_msg_notify};

    /** layoutIds is not used (the caller passes null): the rows are those of LAYOUTS. */
    public ChatListAdapter(Context context, List<MessageBean> datas, int[] layoutIds) {
        super(context, datas, LAYOUTS);
    }

    @Override
    public int getLayoutIndex(MessageBean bean) {
        boolean isMy = "1".equals(bean.getIsMy());
        switch (bean.getType()) {
            case MessageType.MSG_TEXT:
                return isMy ? R_TXT : L_TXT;
            case MessageType.MSG_IMG:
                return isMy ? R_IMG : L_IMG;
            case MessageType.MSG_LIVE_VIDEO:
            case MessageType.MSG_LIVE_VOICE:
            case MessageType.MSG_URL:
            case MessageType.MSG_CLASS:
            case MessageType.MSG_VIDEO_SHENGWANG:
            case MessageType.MSG_CLOUD_MEET:
            case MessageType.MSG_FILE:
                return isMy ? R_URL : L_URL;
            default:
                return NOTIFY;
        }
    }

    @Override
    public void convert(CommonViewHolder holder, final MessageBean bean, int position, int layoutIndex) {
        TextView userName = holder.getView(R.id.user_name);
        if (userName != null) {
            userName.setText(bean.getMsgfrom());
        }
        TextView time = holder.getView(R.id.time);
        if (time != null) {
            time.setText(bean.getMsgDateTime());
        }
        switch (layoutIndex) {
            case L_TXT:
            case R_TXT:
            case NOTIFY:
                holder.setText(R.id.msg_content_tv, bean.getContent());
                break;
            case L_IMG:
            case R_IMG:
                holder.setImageResource(R.id.img, bean.getFilePath()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("show_big_img", bean.getFilePath());
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                holder.setText(R.id.title, bean.getUrl_title());
                holder.setText(R.id.info, bean.getUrl_subtitle());
                holder.setOnClickListener(R.id.url_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(bean);
                    }
                });
                break;
        }
    }

    /** What a tap on a link message opens; only in ChatActivity. */
    private void openLink(MessageBean bean) {
        if (!(mContext instanceof ChatActivity)) {
            return;
        }
        ChatActivity chat = (ChatActivity) mContext;
        switch (bean.getType()) {
            case MessageType.MSG_LIVE_VIDEO:
                chat.selectLive(bean);
                break;
            case MessageType.MSG_LIVE_VOICE:
                chat.startLive(chat.AUDIO_AUDIENCE, bean);
                break;
            case MessageType.MSG_CLASS:
                chat.joinClass(bean);
                break;
            case MessageType.MSG_VIDEO_SHENGWANG:
                Intent i = new Intent(mContext, MeetingRoomActivity.class);
                i.putExtra("meet_id", bean.getRoom_id());
                mContext.startActivity(i);
                break;
            case MessageType.MSG_CLOUD_MEET:
                chat.startCloudMeeting(bean.getRoom_id());
                break;
            case MessageType.MSG_FILE:
                chat.doFileMessage(bean);
                break;
            default:
                break;
        }
    }
}
