/*
 * Plays text aloud through a speech synthesizer. The constructor sets up the speech utility, the
 * synthesizer and one shared toast. startplay reapplies the voice parameters and then starts
 * speaking. Playback events come back through mTtsListener, which shows toasts and, when speech
 * ends without error, calls the registered TTSDia. cancel, pause and resume act on the same
 * synthesizer, and onDestroy stops and frees it.
 */
package com.example.quest;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TTSUnit {

    TTSDia dialog;

    /**
     * Passed to SpeechUtility as "appid=" plus this value when the constructor runs.
     */
    String APPID = "YOUR_IFLYTEK_APPID";// 初始化语音合成对象
    private com.iflytek.cloud.SpeechSynthesizer mTts;
    private String voicer = "catherine";

    private Toast mToast;
    /**
     * Chooses the branch in setParam: "cloud" sets the voice, speed, pitch and volume, while any
     * other value selects the local engine with an empty voice.
     */
    private String mEngineType = "cloud";

    /**
     * Creates the utility before the synthesizer, which receives mTtsInitListener; that field is
     * already assigned here because field initializers run before the constructor body. mTts may
     * still end up null, which startplay checks.
     */
    public TTSUnit(Context twoQuestResultActivity) {
        SpeechUtility.createUtility(twoQuestResultActivity, "appid=" + APPID);

        //初始化语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(twoQuestResultActivity, mTtsInitListener);

        mToast = Toast.makeText(twoQuestResultActivity, "", Toast.LENGTH_SHORT);
    }

    /**
     * 开始播放
     *
     * @param text 待合成的文本
     */
    public void startplay(String text) {
        if (null == mTts) {
            // 创建合成失败
            showTip("创建失败");
        } else {
            // Parameters are set again on every call, so a change to voicer or mEngineType takes
            // effect at the next play; a nonzero start code only shows a toast.
            setParam();
            int code = mTts.startSpeaking(text, mTtsListener);// 开始合成播放
            if (code != 0) {
                showTip("语音合成失败");
            }
        }
    }

    public void cancel() {
        mTts.stopSpeaking();

    }

    public void pause() {

        mTts.pauseSpeaking();
    }

    public void resume() {

        mTts.resumeSpeaking();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showTip("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means playback finished normally, and only then is the registered
            // TTSDia notified, so setQuestDialogDia must be called before such a completion.
            if (error == null) {
                showTip("播放完成");
                dialog.ttsgetback();
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }
    };

    /**
     * Reuses the one Toast built in the constructor, so each new tip replaces the text of the same
     * instance.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);//设置发音人
            // 设置合成语速
            mTts.setParameter("speed", "50");
            // 设置合成音调
            mTts.setParameter("pitch", "50");
            // 设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人为空
            mTts.setParameter("voice_name", "");
        }
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "pcm");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * The class extends nothing, so this is not a lifecycle callback; the owner must call it to
     * stop speech and release the synthesizer.
     */
    protected void onDestroy() {
        // 退出时释放连接
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    public void setQuestDialogDia(TTSDia dialog) {
        this.dialog = dialog;
    }

    public interface TTSDia {
        public void ttsgetback();
    }
}
