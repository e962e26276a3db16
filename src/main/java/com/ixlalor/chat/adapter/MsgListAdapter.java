/*
 * Binds chat messages to list rows, choosing one of eight row layouts for each message and filling
 * it in. getLayoutIndex picks an index constant for a message, and convert fills the holder for
 * that index, but only when the message type is 0. The index constants are positions in layout_id,
 * which the constructor hands to the base adapter, so the two must stay in the same order. Audio
 * rows share lastView and the MediaManager player, so tapping one bubble resets whichever bubble
 * was tapped before.
 */
package com.ixlalor.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.AudioMsg.MediaManager;
import com.ixlalor.chat.message.ImageActivity;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.CommonAdapter.CommonViewHolder;
import com.ixlalor.chat.utils.CommonAdapter.MultiCommonAdapter;
import com.ixlalor.chat.utils.Utils;

import java.util.List;

public class MsgListAdapter extends MultiCommonAdapter<MessageBean> {

    private List<MessageBean> datas;
    private Context mContext;
    /**
     * Public key for passing an image path to ImageActivity; enlargeImages uses the same string as
     * its extra name.
     */
    public static final String IMAGE = "show_big_img";

    /**
     * 左边图片
     */
    private static final int L_IMG = 0;
    /**
     * 左边文字
     */
    private static final int L_TXT = 1;
    /**
     * 右边图片
     */
    private static final int R_IMG = 2;
    /**
     * 右边文字
     */
    private static final int R_TXT = 3;
    /**
     * 左边URL
     */
    private static final int MSG_URL_L = 4;
    /**
     * 右边URL
     */
    private static final int MSG_URL_R = 5;
    /**
     * Left and right voice message rows, positions 6 and 7 in layout_id.
     */
    private static final int L_AUDIO = 6;
    private static final int R_AUDIO = 7;

    /**
     * Passes the static layout_id array to the base class, so row layouts follow that array's
     * order and the index constants above.
     */
    public MsgListAdapter(Context context, List<MessageBean> data, int[] layout_ids) {
        super(context, data, layout_id);
        mContext = context;
    }

    @Override
    public void convert(final CommonViewHolder holder, final MessageBean bean, int position, int layoutIndex) {
        // For any other message type, convert changes nothing in the holder.
        if (bean.getType() == 0) {
            switch (layoutIndex) {
                case L_IMG:
                    holder.setText(R.id.user_name, bean.getMsgfrom());
                    holder.setImageResource(R.id.img, bean.filePath).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getType() == 1) {
                                enlargeImages(bean.filePath);
                            }
                        }
                    });
                    break;
                case L_TXT:
                    // Blank content leaves whatever text the view already holds.
                    if (!Utils.isBlank(bean.getContent())) {
                        // Sender and content are joined by two spaces, so sender "user1" with
                        // content "hi" shows "user1  hi".
                        holder.setText(R.id.msg_content_tv, bean.getMsgfrom() + "  " + bean.content);
                    }
                    break;
                case R_IMG:
                    holder.setImageResource(R.id.img, bean.filePath).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getType() == 1) {
                                enlargeImages(bean.filePath);
                            }
                        }
                    });
                    break;
                case R_TXT:
                    holder.setText(R.id.msg_content_tv, bean.content);
                    break;
                case MSG_URL_L:
                    holder.setText(R.id.user_name, bean.getMsgfrom());
                    holder.setText(R.id.title, bean.getUrl_title());
                    holder.setText(R.id.info, bean.getUrl_subtitle());
                    // Only the left URL row gets a click handler on url_ll; the right URL row just
                    // shows the title and subtitle.
                    holder.setOnClickListener(R.id.url_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getType() == 2) {

                            } else if (bean.getType() == 3) {

                            }
                        }
                    });
                    break;
                case MSG_URL_R:
                    holder.setText(R.id.title, bean.getUrl_title());
                    holder.setText(R.id.info, bean.getUrl_subtitle());
                    break;
                case L_AUDIO:
                    holder.setText(R.id.user_name, bean.getMsgfrom());
                    // Kept in a final local so the completion callback can reset this bubble's
                    // background when playback ends.
                    final TextView animView = (TextView) holder.getView(R.id.msg_audio_tv);
                    animView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The previously tapped bubble goes back to its idle background first,
                            // so only one bubble shows the playing animation.
                            if (lastView != null) {
                                lastView.setBackgroundResource(R.drawable.adj_left);
                                // A second tap on the bubble that is still playing stops playback
                                // and leaves it idle instead of restarting the sound.
                                if (lastView.equals(view) && MediaManager.isPlaying()) {
                                    MediaManager.getmMediaPlayer().stop();
                                    return;
                                }
                            }
                            lastView = view;
                            view.setBackgroundResource(R.drawable.play_anim_left);
                            // The cast needs play_anim_left to be an animation-list drawable; any
                            // other drawable type throws ClassCastException here.
                            AnimationDrawable animation = (AnimationDrawable) view.getBackground();
                            animation.start();
                            // Plays the message's audio file through the shared MediaManager; the
                            // callback restores the idle background when the clip finishes.
                            MediaManager.playSound(bean.getFilePath(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    animView.setBackgroundResource(R.drawable.adj_left);
                                }
                            });
                        }
                    });
                    break;
                case R_AUDIO:
                    // Same play, stop and reset flow as the left audio row, but with right-side
                    // drawables and no sender name.
                    holder.setOnClickListener(R.id.msg_audio_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lastView != null) {
                                lastView.setBackgroundResource(R.drawable.adj_right);
                                if (lastView.equals(view) && MediaManager.isPlaying()) {
                                    MediaManager.getmMediaPlayer().stop();
                                    return;
                                }
                            }
                            lastView = view;
                            view.setBackgroundResource(R.drawable.play_anim);
                            AnimationDrawable animation = (AnimationDrawable) view.getBackground();
                            animation.start();
                            MediaManager.playSound(bean.getFilePath(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    view.setBackgroundResource(R.drawable.adj_right);
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getLayoutIndex(MessageBean msg) {
        // isMy is compared with the string "1", so null or any other value counts as someone
        // else's message.
        boolean isMy = "1".equals(msg.isMy);
        int layoutindex = 0;
        // Only type 0 is mapped; every other type keeps the default 0, which is L_IMG. For
        // example, type 0 with isMy "1" gives R_TXT, which is 3, and so item_msg_text_right_live.
        switch (msg.type) {
            case 0:
                if (isMy) {
                    layoutindex = R_TXT;
                } else {
                    layoutindex = L_TXT;
                }
                break;
        }
        return layoutindex;
    }

    /**
     * Position n must hold the layout for the index constant whose value is n; for example,
     * position 4 is item_msg_url_left for MSG_URL_L.
     */
    private static int[] layout_id = {R.layout.item_msg_img_left, R.layout.item_msg_text_left_live, R.layout.item_msg_img_right,
            R.layout.item_msg_text_right_live, R.layout.item_msg_url_left, R.layout.item_msg_url_right,
            R.layout.item_msg_audio_left, R.layout.item_msg_audio_right};

    /**
     * Starts ImageActivity from the adapter's context, passing the path as the show_big_img extra.
     */
    private void enlargeImages(String filePath) {
        Intent intent = new Intent(mContext, ImageActivity.class);
        intent.putExtra("show_big_img", filePath);
        mContext.startActivity(intent);
    }

    /**
     * The audio bubble tapped most recently, shared by all rows of this adapter so that a new tap
     * can reset it.
     */
    private View lastView;
}
