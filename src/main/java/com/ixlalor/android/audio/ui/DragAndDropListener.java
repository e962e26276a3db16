package com.ixlalor.android.audio.ui;

import android.view.View;
import android.widget.ListView;

/**
 * Callbacks from the drag-enabled list. onDrop receives flat list positions, not packed ones.
 */
public interface DragAndDropListener {
    /**
     * Called each time a drag motion event occurs.
     */
    void onDrag(int x, int y, ListView listView);
    /**
     * Called when drag event is completed.
     */
    void onDrop(int flatPosFrom, int flatPosTo);

    void onStartDrag(View itemView);

    void onStopDrag(View itemView);
}
