/*
 * Turns a button into a hold-to-talk voice recorder. A long press asks AudioManager to prepare,
 * and its wellPrepared callback posts to mHandler. The handler shows the recording dialog, sets
 * isRecording and starts a background loop that adds 0.1 to mTime every 100 ms and posts volume
 * updates back to the handler. Moving the finger switches between the recording and want-to-cancel
 * looks. Lifting it either discards the clip (under about 0.6 s, or in the cancel zone) or
 * releases it and hands duration and file path to the AudioFinishRecorderListener, and reset()
 * then stops the loop and zeroes the timer.
 */
package com.ixlalor.chat.message.AudioMsg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixlalor.chat.live.model.MyLog;
import com.ixlalor.chat.message.R;
import com.ixlalor.chat.utils.Utils;

public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /**
     * Vertical slack in pixels: the finger may drift this far above or below the button before the
     * gesture counts as cancel; horizontally there is no slack.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private int mCurrentState = STATE_NORMAL;
    private Context mContext;

    /**
     * Written on the handler's thread and read by the volume thread, hence volatile; it turns true
     * only in MSG_AUDIO_PREPARED, so a long press alone does not count as recording.
     */
    private volatile boolean isRecording = false;     //已经开始录音
    private DialogManager mDialogManager;

    private AudioManager mAudioManager;     //录音操作

    private volatile float mTime;     //录音时长
    /**
     * Lets ACTION_UP tell a plain tap, where nothing was prepared, from a press that started the
     * recorder.
     */
    private boolean mReady; //是否触发onLongClick

    private static final int MSG_AUDIO_PREPARED = 0x110;     //准备完毕（允许录音）
    private static final int MSG_VOICE_CHANGED = 0x111;     //音量发生改变的message
    private static final int MSG_DIALOG_DIMISS = 0x112;     //消除对话框

    private AudioFinishRecorderListener audioFinishRecorderListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;


        setText(R.string.str_recorder_normal);
        setBackgroundResource(R.drawable.btn_recoder_normal);

        mDialogManager = new DialogManager(context);

        String dir = context.getExternalFilesDir("audio").getPath();
        mAudioManager = AudioManager.getInstance(dir);
        mAudioManager.setOnAudioStateListener(new AudioManager.AudioStateListener() {
            @Override
            public void wellPrepared() {
                mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mReady = true;

                // On a false result a toast is shown but mReady stays true, so the later ACTION_UP
                // takes the too-short path and cancels.
                boolean isPrepare = mAudioManager.prepareAudio();
                if (!isPrepare) {
                    Utils.showToast(mContext, mContext.getResources().getString(R.string.not_permission_sd), Toast.LENGTH_LONG);
                }
                return false;
            }
        });

        //长按后需要处理其他动作：报表移动手指与按钮的距离以及在按钮范围内抬起事件
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        changeState(STATE_RECORDING);
                        break;
                    case MotionEvent.ACTION_UP:
                        // No long press happened, so nothing was prepared and there is nothing to
                        // cancel.
                        if (!mReady) {
                            reset();
                            break;
                        }

                        // Worked case: released after about 500 ms the loop has added 0.1 five
                        // times, mTime is near 0.5 and the clip is dropped; after about 700 ms it
                        // is near 0.7 and is kept. The too-short dialog stays up one second before
                        // MSG_DIALOG_DIMISS closes it.
                        if (!isRecording || mTime < 0.6f) {
                            mDialogManager.tooShort();
                            mAudioManager.cancel();
                            mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,
                                    1000);
                        } else if (mCurrentState == STATE_RECORDING) {
                            mDialogManager.dimissDialog();
                            mAudioManager.release();
                            // onFinish runs before reset() below because reset() zeroes mTime and
                            // the listener needs the measured duration.
                            if (audioFinishRecorderListener != null) {
                                audioFinishRecorderListener.onFinish(mTime, mAudioManager.getCurrentFilePath());
                            }
                        } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                            mDialogManager.dimissDialog();
                            mAudioManager.cancel();
                        }
                        // Every ACTION_UP branch ends here, so the volume loop stops and the next
                        // press starts from STATE_NORMAL.
                        reset();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // An interrupted gesture discards any prepared recording instead of saving
                        // it.
                        if (mReady) {
                            mDialogManager.dimissDialog();
                            mAudioManager.cancel();
                        }
                        reset();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move events before the recorder is ready are ignored, so the cancel look
                        // can only appear once recording has begun.
                        if (isRecording) {
                            if (wantToCancle(x, y)) {
                                changeState(STATE_WANT_TO_CANCEL);
                            } else {
                                changeState(STATE_RECORDING);
                            }
                        }
                        break;

                }
                // Returning false leaves the event to Button's own touch handling, which is what
                // detects the long press that fires the listener above.
                return false;
            }
        });

    }

    /**
     * 录音完成后的回调
     */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        audioFinishRecorderListener = listener;
    }

    /**
     * 获取音量大小的Runnable
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread until reset() or MSG_DIALOG_DIMISS clears isRecording; the
            // re-check under the lock keeps a late tick from adding 0.1 after reset() has set
            // mTime to 0.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    synchronized (AudioRecorderButton.this) {
                        if (isRecording) {
                            mTime += 0.1f;
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //准备完毕，在dialog中显示recording
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    MyLog.d("开始录音");
                    mDialogManager.showRecordingDialog();
                    mDialogManager.recording();

                    isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;
                case MSG_VOICE_CHANGED:
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;
                case MSG_DIALOG_DIMISS:
                    MyLog.d("取消录音");
                    mDialogManager.dimissDialog();
                    isRecording = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void reset() {
        // Takes the same lock as the volume loop so isRecording and mTime are cleared together.
        synchronized (this) {
            isRecording = false;
            mTime = 0;
        }
        mReady = false;
        changeState(STATE_NORMAL);//点击状态下的整体画面
    }

    /**
     * Example with a 200 x 100 button: y = -40 stays recording, y = -60 or y = 151 asks to cancel,
     * and any x below 0 or above 200 cancels whatever y is.
     */
    private boolean wantToCancle(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }


    private void changeState(int state) {
        // Skips work when the state is unchanged, so the stream of ACTION_MOVE events does not
        // reset resources or re-notify the dialog each time.
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_recoder_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_READY:
                    setBackgroundResource(R.drawable.btn_recoder_recoding);
                    setText(R.string.str_recorder_recoding);
                    mDialogManager.recording();
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.btn_recoder_recoding);
                    setText(R.string.str_recorder_recoding);
                    // On ACTION_DOWN isRecording is still false, so only the button look changes;
                    // once recording, moving back from the cancel zone restores the dialog's
                    // recording view.
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.btn_recoder_recoding);
                    setText(R.string.str_audiorecbtn_want_cancel);
                    mDialogManager.wantToCancel();

                    break;

            }
        }
    }

}
