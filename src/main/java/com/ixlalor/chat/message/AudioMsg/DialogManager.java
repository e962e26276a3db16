/*
 * Drives one recording dialog. showRecordingDialog builds and shows it, and recording,
 * wantToCancel and tooShort switch its icon, level image and label between states.
 * updateVoiceLevel redraws the level and dimissDialog closes the dialog. Every update does nothing
 * unless the dialog is showing.
 */
package com.ixlalor.chat.message.AudioMsg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.chat.message.R;

/**
 * The dialog shown while a voice message is recorded: recording (with the input level), want to
 * cancel, too short.
 */
public class DialogManager {
    private final Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        // Builds a new dialog and view on each call and points the three view fields at the new
        // ones.
        mDialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_msg_audiorec, null);
        mDialog.setContentView(view);
        mIcon = (ImageView) view.findViewById(R.id.img);
        mVoice = (ImageView) view.findViewById(R.id.iv);
        mLabel = (TextView) view.findViewById(R.id.title);
        mDialog.show();
    }

    public void recording() {
        if (isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setText(R.string.str_audiorecdlg_label_recording);
        }
    }

    public void wantToCancel() {
        if (isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            mVoice.setVisibility(View.GONE);
            mLabel.setText(R.string.str_audiorecbtn_want_cancel);
        }
    }

    public void tooShort() {
        if (isShowing()) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(android.R.drawable.ic_dialog_alert);
            mVoice.setVisibility(View.GONE);
            mLabel.setText(R.string.str_audiorecdlg_label_too_short);
        }
    }

    public void dimissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even if the dialog was not showing, so isShowing stays false until
        // the next showRecordingDialog.
        mDialog = null;
    }

    /** level 1..7, shown as the level of the voice image. */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            mVoice.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            mVoice.setImageLevel(level);
            // Opacity grows with the level up to 7. Level 1 gives 1/7, about 0.14, and level 7 or
            // more gives full opacity.
            mVoice.setAlpha(Math.min(1f, level / 7f));
        }
    }

    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
