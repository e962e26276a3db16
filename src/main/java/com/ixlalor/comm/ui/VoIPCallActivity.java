package com.ixlalor.comm.ui;

import android.app.Activity;
import android.os.Bundle;

public class VoIPCallActivity extends Activity{

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstance){
        // super.onCreate must run first; Android throws if an activity skips it.
        super.onCreate(savedInstance);
    }

}
