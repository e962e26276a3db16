/*
 * A RecyclerView view holder that only passes its item view to the base class.
 */
package com.ixlalor.chat.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder{
    public VideoUserStatusHolder(View itemView) {
        super(itemView);
    }
}
