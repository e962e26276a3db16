/*
 * A drag starts only from a long press, and only while a listener is set; the press records the
 * flat position and the row view. While dragging, onTouchEvent sends each move to onDrag and
 * consumes every event. An up or a cancel ends the drag with onStopDrag, and onDrop follows only
 * on an up over a valid position that differs from the start.
 */
package com.ixlalor.android.audio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose rows are dragged after a long press; the drop reports the flat
 * positions the row was taken from and dropped on.
 */
public class DragAndDropExpandableListView extends ExpandableListView {
	private DragAndDropListener listener;
	private boolean dragging;
	private int fromPosition;
	private View dragView;

	public DragAndDropExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					// With no listener, returning false leaves the long press to normal handling
					// and dragging stays off.
					return false;
				}
				dragging = true;
				fromPosition = position;
				dragView = view;
				listener.onStartDrag(view);
				return true;
			}
		});
	}

	public void setDragNDropListener(DragAndDropListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || listener == null) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			listener.onDrag(x, y, this);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			listener.onStopDrag(dragView);
			int to = pointToPosition(x, y);
			// Example: taking row 2 and releasing over row 5 calls onDrop(2, 5); releasing over
			// row 2, outside every row, or by cancel calls nothing.
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != fromPosition) {
				listener.onDrop(fromPosition, to);
			}
			break;
		}
		return true;
	}
}
