/*
 * Callback for a double click on a view, given its item.
 */
package com.ixlalor.chat.live.ui;

import android.view.View;

public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);
}
