/*
 * Builds and immediately shows a live-room choice dialog from its constructor, offering up to
 * three options plus two cancel buttons. Which options appear depends on the two rights flags, and
 * the shorter constructor grants both. Each option or cancel tap closes the dialog and reports a
 * fixed key string, with the stored message, to the callback set through setLiveRoomselect.
 */
package com.ixlalor.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlalor.chat.database.messageBean.MessageBean;
import com.ixlalor.chat.message.R;

public class LiveRoomDialog implements View.OnClickListener{

    TextView cancel,sure;
    private Dialog dialog;
    private LayoutInflater inflater = null;
    TextView cancels;
    TextView listener,conference,joinlive;
    /**
     * Callback for option and cancel taps. It is not null-checked, so it must be set before the
     * user taps any of them.
     */
    LiveRoomselec onsetname;//接口回调参数
    MessageBean msgSend=null;
    private Context context;
    String role;

    public LiveRoomDialog(Context context, MessageBean msgSend,String role) {
        this.context = context;
        this.msgSend=msgSend;
        this.role=role;
        createdialog();
    }

    /**
     * The dialog is already on screen when this returns, so callers attach the callback
     * afterwards.
     */
    public LiveRoomDialog(Context context, MessageBean msgSend,String role,boolean hasLiveRight,boolean hasIntoLiveRight) {
        this.context = context;
        this.msgSend=msgSend;
        this.role=role;
        createdialog(hasLiveRight,hasIntoLiveRight);
    }

    private void createdialog() {
        createdialog(true,true);
    }

    public void createdialog(boolean hasLiveRight,boolean hasIntoLiveRight) {

        dialog = new Dialog(context,R.style.MyDialogs);
        inflater = LayoutInflater.from(context);
        View Customview = inflater.inflate(R.layout.dialog_liveroomselect, null);
        sure = (TextView) Customview.findViewById(R.id.sure);
        cancel = (TextView) Customview.findViewById(R.id.cancel);
        joinlive=(TextView)Customview.findViewById(R.id.joinlive);//加入直播
        listener=(TextView)Customview.findViewById(R.id.listener);//创建观点直播
        conference=(TextView)Customview.findViewById(R.id.conference);//创建课堂直播
        cancels=(TextView)Customview.findViewById(R.id.cancels);//取消

        if(hasLiveRight && hasIntoLiveRight) {
            if ("Teacher".equals(role)) {//老师
                conference.setVisibility(View.VISIBLE);
                listener.setVisibility(View.VISIBLE);
                joinlive.setVisibility(View.VISIBLE);
            } else if ("Student".equals(role)) {//学生
                conference.setVisibility(View.VISIBLE);
                listener.setVisibility(View.GONE);
                joinlive.setVisibility(View.GONE);
            } else {
                conference.setVisibility(View.GONE);
                listener.setVisibility(View.VISIBLE);
                joinlive.setVisibility(View.VISIBLE);
            }
        }

        // This check sets all three options in every branch. Live right shows all of them;
        // into-live right alone shows joinlive and listener; with neither right, all three are
        // hidden.
        if(hasLiveRight) {
            conference.setVisibility(View.VISIBLE);
            listener.setVisibility(View.VISIBLE);
            joinlive.setVisibility(View.VISIBLE);
        } else if(hasIntoLiveRight) {
            conference.setVisibility(View.GONE);
            listener.setVisibility(View.VISIBLE);
            joinlive.setVisibility(View.VISIBLE);
        } else {
            conference.setVisibility(View.GONE);
            listener.setVisibility(View.GONE);
            joinlive.setVisibility(View.GONE);
        }

        cancels.setOnClickListener(this);
        joinlive.setOnClickListener(this);
        listener.setOnClickListener(this);
        conference.setOnClickListener(this);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        dialog.setContentView(Customview);

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The context is cast to Activity to reach its window manager, so a non-Activity context
        // fails here with a ClassCastException.
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog takes 90% of the display width, for example 972 px on a 1080 px display.
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes(p);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference. The sure button only closes the dialog and sends no
        // callback.
        if(v==sure){
            dialog.dismiss();
        }else if(v==cancels || v==cancel){
            dialog.dismiss();
            onsetname.getLiveRoomselec("cancels",msgSend);
        }
        else if(v==joinlive){
            dialog.dismiss();
            onsetname.getLiveRoomselec("joinlive",msgSend);
        }
        else if(v==listener){//创建观点直播
            dialog.dismiss();
            onsetname.getLiveRoomselec("listener",msgSend);
        }else if(v==conference){//创建课堂直播
            dialog.dismiss();
            onsetname.getLiveRoomselec("conference",msgSend);
        }
    }


    public void setLiveRoomselect(LiveRoomselec name){
        this.onsetname=name;
    }

    public interface LiveRoomselec {
        void getLiveRoomselec(String msg, MessageBean msgSend);
    }

}
