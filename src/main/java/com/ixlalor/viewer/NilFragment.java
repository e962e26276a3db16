/*
 * onCreateView records the host activity and returns null, so the fragment adds no view. The
 * annotation calls reach only WebAppActivity or MuPDFActivity hosts; with any other host, resume
 * and stop do nothing beyond the base class.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.MuPDFActivity;

/**
 * Dummy fragment that shows the parent's annotation on resume and hides it on stop.
 */

public class NilFragment extends Fragment{
    Activity parent = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        parent = this.getActivity();
        return null;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(parent instanceof WebAppActivity)
            ((WebAppActivity) parent).showAnnotation();
        else if(parent instanceof MuPDFActivity)
            ((MuPDFActivity) parent).showAnnotation();
    }

    @Override
    public void onStop(){
        // Hides the annotation before super.onStop, mirroring onResume, which shows it after
        // super.onResume.
        if(parent instanceof WebAppActivity)
            ((WebAppActivity) parent).hideAnnotation();
        else if(parent instanceof MuPDFActivity)
            ((MuPDFActivity) parent).hideAnnotation();
        super.onStop();
    }
}
