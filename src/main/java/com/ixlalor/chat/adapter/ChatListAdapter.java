package com.ixlalor.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.database.messageBean.MessageType;
import com.ixlalor.chat.live.ui.MeetingRoomActivity;
import com.ixlalor.chat.message.ChatActivity;
import com.ixlalor.chat.message.ImageActivity;
import com.ixlalor.chat.message.R;

import java.util.List;

/**
 * The conversation of ChatActivity: one bubble per message, own messages on the right. Text and
 * image messages show their content; link messages (live video or voice, url, class, meeting
 * room, cloud meeting, file) show title and subtitle and open what they point at when tapped.
 */
public class ChatListAdapter extends BaseAdapter {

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

    private final Context mContext;
    private final List<MessageBean> mDatas;
    private final int[] mLayouts;

    /** layoutIds: a table in the order of LAYOUTS, or null for the default one. */
    public ChatListAdapter(Context context, List<MessageBean> datas, int[] layoutIds) {
        mContext = context;
        mDatas = datas;
        mLayouts = layoutIds == null ? LAYOUTS : layoutIds;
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
    public int getViewTypeCount() {
        return mLayouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean bean = mDatas.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayouts[viewType], parent, false);
        }
        final MessageBean bean = mDatas.get(position);
        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        if (userName != null) {
            userName.setText(bean.getMsgfrom());
        }
        TextView time = (TextView) convertView.findViewById(R.id.time);
        if (time != null) {
            time.setText(bean.getMsgDateTime());
        }
        switch (viewType) {
            case L_TXT:
            case R_TXT:
            case NOTIFY:
                ((TextView) convertView.findViewById(R.id.msg_content_tv)).setText(bean.getContent());
                break;
            case L_IMG:
            case R_IMG:
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                Glide.with(mContext).load(bean.getFilePath()).into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("show_big_img", bean.getFilePath());
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                ((TextView) convertView.findViewById(R.id.title)).setText(bean.getUrl_title());
                ((TextView) convertView.findViewById(R.id.info)).setText(bean.getUrl_subtitle());
                convertView.findViewById(R.id.url_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(bean);
                    }
                });
                break;
        }
        return convertView;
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
