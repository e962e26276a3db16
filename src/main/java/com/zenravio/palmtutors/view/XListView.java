/*
 * The header's height is the pull distance: while the list is at its top, onTouchEvent grows it by
 * the finger's travel divided by OFFSET_RADIO. On release it either starts a refresh, holding the
 * header at content height until stopRefresh, or collapses to zero. The footer's bottom padding,
 * tracked in footerPull, plays the same role at the bottom. refreshing and loadingMore stop each
 * callback from firing again before its stop call.
 */
package com.zenravio.palmtutors.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenravio.palmtutors.R;

/**
 * ListView with pull to refresh and load more. The refresh header (xlistview_header) is the
 * list's header view, so adapter row i sits at list position i + 1. Pulling the first row down
 * past the header's height and letting go calls onRefresh; with pull load enabled, pulling the
 * last row up past PULL_LOAD_MORE_DELTA or tapping the footer (xlistview_footer) calls onLoadMore.
 * The caller ends each with stopRefresh()/stopLoadMore().
 */
public class XListView extends ListView {
	/**
	 * Divisor from finger travel to pull: 90 px of movement gives 50 px of header or footer pull.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer pull in px, after the divisor, beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	/**
	 * -1 means no position yet; it is reset on release so the next gesture seeds it again.
	 */
	private float lastY = -1;

	private LinearLayout header;
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Cached so setHeaderState can skip the view updates on the many MOVE events that keep the
	 * same state.
	 */
	private int headerState = STATE_NORMAL;
	private boolean refreshing;

	private View footer;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded;
	private boolean pullLoadEnable;
	private boolean loadingMore;
	/**
	 * Current extra bottom padding of the footer content in px; never negative.
	 */
	private int footerPull;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		// Zero height keeps the header hidden until it is pulled.
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Pull load starts off: footer content hidden and not clickable.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the adapter's rows.
		if (!footerAdded) {
			footerAdded = true;
			// footerAdded keeps the footer from being added again when the adapter is replaced.
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			footer.setClickable(true);
			setFooterState(STATE_NORMAL);
		} else {
			footerContent.setVisibility(View.GONE);
			footer.setClickable(false);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private int refreshHeight() {
		// Prefers a fixed layout height. Before layout, getHeight is 0, so any pull counts as past
		// it.
		int h = headerContent.getLayoutParams().height;
		return h > 0 ? h : headerContent.getHeight();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Clamped at 0 so pushing up past closed leaves the header hidden.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow points the other way once a release would refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		}
		headerState = state;
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setFooterPull(int pull) {
		footerPull = Math.max(0, pull);
		footerContent.setPadding(footerContent.getPaddingLeft(), footerContent.getPaddingTop(),
				footerContent.getPaddingRight(), footerPull);
		// While loading, pulls do not change the footer's loading look.
		if (pullLoadEnable && !loadingMore) {
			setFooterState(footerPull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when no DOWN was seen, so the first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = header.getLayoutParams().height;
			// A header already open may be pushed back up; a closed one opens only when the finger
			// moves down (deltaY > 0).
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// Example: a closed header and a 36 px downward move give 36 / 1.8 = 20 px of
				// height.
				setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
				if (!refreshing) {
					setHeaderState(header.getLayoutParams().height > refreshHeight() ? STATE_READY : STATE_NORMAL);
				}
				// Holds the list at its top while the header grows; returning true keeps ListView
				// from scrolling too.
				setSelection(0);
				return true;
			} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				setFooterPull((int) (footerPull - deltaY / OFFSET_RADIO));
			}
			break;
		// Handles release, cancel and any other action alike.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && header.getLayoutParams().height > 0) {
				if (!refreshing && header.getLayoutParams().height > refreshHeight()) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// While refreshing, even after a new pull, the header snaps to content height;
				// otherwise it collapses.
				setHeaderHeight(refreshing ? refreshHeight() : 0);
			}
			if (footerPull > 0) {
				// Decided before setFooterPull(0) clears footerPull.
				boolean load = footerPull > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Bottom pulls and all other events still reach ListView, so the list scrolls normally
		// there.
		return super.onTouchEvent(ev);
	}
}
