/*
 * Shows the load_dialog layout in a plain Dialog. Touches outside it are ignored, but the back key
 * can still cancel it, since cancelable is left at its default.
 */
package com.ixlalor.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixlalor.chat.message.R;

/**
 * Small "loading" dialog the user cannot dismiss by touching outside.
 */
public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_dialog);
        setCanceledOnTouchOutside(false);
    }
}
