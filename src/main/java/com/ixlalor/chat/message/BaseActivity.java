package com.ixlalor.chat.message;

import android.app.Activity;
import android.os.Bundle;

import com.ixlalor.chat.utils.ScreenRotateUtil;

/**
 * Base of the chat screens. Subclasses call setOpenRotate before super.onCreate to let the screen
 * follow the orientation sensor. onCreate adds no content, so a subclass may still request window
 * features before its own setContentView.
 */
public class BaseActivity extends Activity {

    protected String TAG = getClass().getSimpleName();
    private boolean openRotate = false;

    public void setOpenRotate(boolean openRotate) {
        this.openRotate = openRotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenRotateUtil.setRotate(this, openRotate);
    }
}
