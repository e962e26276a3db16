/*
 * Banner keeps its slides in sliders and their click targets in lists. Each add or clear goes
 * through slidesChanged, which refreshes the adapter, jumps the pager to a start page and rebuilds
 * the dots. SliderAdapter maps any page position to a slide by taking the position modulo the
 * slide count, and it wires each page's click to the GetBanners listener. DotIndicator listens to
 * the pager and fades every dot but the one at position modulo the dot count. Auto scroll is a
 * Runnable on a main-thread Handler that reposts itself. It only begins after startAutoScroll, and
 * it ends on detach or when fewer than two slides remain.
 */
package com.zenravio.palmtutors.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.bean.HomeListBean;

import java.util.ArrayList;

/**
 * Image carousel (layout banner_layout_default_indicator): a pager of slides that wraps round,
 * a row of dots marking the slide shown, and auto scroll to the next slide every
 * AUTO_SCROLL_DELAY ms. With more than one slide the pager counts pages without end, so the page
 * position reported on a click is the slide index plus a multiple of the slide count.
 */
public class Banner extends RelativeLayout {
	/**
	 * Time in ms between automatic page turns; also the first wait after startAutoScroll.
	 */
	private static final long AUTO_SCROLL_DELAY = 4000;

	public enum IndicatorPosition {
		Center_Bottom(R.id.default_center_bottom_indicator);

		/**
		 * Id of the container in the inflated layout that receives the dot row.
		 */
		final int id;

		IndicatorPosition(int id) {
			this.id = id;
		}
	}

	/** Slide click: number is the url of the slide's HomeListBean (setLists), "" when none. */
	public interface GetBanners {
		void getGetBanners(String number, int position);
	}

	private final ViewPager pager;
	private final ArrayList<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	/**
	 * Read only at click time, with the same modulo as sliders, so entry i should belong to slide
	 * i; may be null, which reports "".
	 */
	private ArrayList<HomeListBean> lists = new ArrayList<HomeListBean>();
	private final SliderAdapter adapter = new SliderAdapter();
	private final DotIndicator indicator;
	private GetBanners listener;
	/**
	 * Bound to the main looper so next always moves the pager on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 slide the runnable neither moves nor reposts, so auto scroll stays off
			// until startAutoScroll is called again.
			if (sliders.size() > 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				handler.postDelayed(this, AUTO_SCROLL_DELAY);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached to this view, so the findViewById calls below find the layout's children.
		LayoutInflater.from(context).inflate(R.layout.banner_layout_default_indicator, this, true);
		pager = (ViewPager) findViewById(R.id.pageSlider);
		pager.setAdapter(adapter);
		indicator = new DotIndicator(context);
		// The indicator must exist before this call, and it is placed before being bound to the
		// pager.
		setIndicatorPosition(IndicatorPosition.Center_Bottom);
		indicator.setViewPager(pager);
	}

	public void setGetChannelsListener(GetBanners listener) {
		this.listener = listener;
	}

	/**
	 * Does not rebuild pages; the new list is used from the next click on.
	 */
	public void setLists(ArrayList<HomeListBean> lists) {
		this.lists = lists;
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		slidesChanged();
	}

	public void removeAllSlider() {
		sliders.clear();
		slidesChanged();
	}

	private void slidesChanged() {
		adapter.notifyDataSetChanged();
		int size = sliders.size();
		// Start in the middle of the endless count, on slide 0, so the user can also swipe back.
		pager.setCurrentItem(size > 1 ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % size : 0, false);
		// Runs after the jump so that the rebuilt dot row is marked from the new current page.
		indicator.notifyDataSetChanged();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		// A View can have only one parent, so the indicator is taken out of its old container
		// before it is added to the new one.
		ViewGroup parent = (ViewGroup) indicator.getParent();
		if (parent != null) {
			parent.removeView(indicator);
		}
		((ViewGroup) findViewById(position.id)).addView(indicator);
	}

	public void startAutoScroll() {
		// Clearing first keeps repeated calls from running two chains, which would turn pages
		// twice per delay.
		handler.removeCallbacks(next);
		handler.postDelayed(next, AUTO_SCROLL_DELAY);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	private class SliderAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The endless count applies only with two or more slides; one slide gives a single
			// page that does not wrap, and none gives an empty pager.
			return sliders.size() > 1 ? Integer.MAX_VALUE : sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
			// so pages follow the current slide list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// getView builds a new View per call, so the same slide shown at two live pages never
			// shares one View.
			View page = sliders.get(position % sliders.size()).getView();
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						String number = "";
						if (lists != null && !lists.isEmpty()) {
							// A separate modulo keeps the index in range even when lists and
							// sliders differ in size.
							number = lists.get(position % lists.size()).getUrl();
						}
						listener.getGetBanners(number, position);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** One dot per slide; the dot of the slide shown is opaque. */
	private class DotIndicator extends LinearLayout implements PageIndicator {
		private ViewPager viewPager;
		private ViewPager.OnPageChangeListener chained;

		DotIndicator(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		@Override
		public void setViewPager(ViewPager view) {
			setViewPager(view, view.getCurrentItem());
		}

		@Override
		public void setViewPager(ViewPager view, int initialPosition) {
			// Unhooks from the previous pager so that only one pager drives these dots.
			if (viewPager != null) {
				viewPager.removeOnPageChangeListener(this);
			}
			viewPager = view;
			viewPager.addOnPageChangeListener(this);
			notifyDataSetChanged();
			setCurrentItem(initialPosition);
		}

		@Override
		public void setCurrentItem(int item) {
			if (viewPager != null && viewPager.getCurrentItem() != item) {
				viewPager.setCurrentItem(item);
			}
			mark(item);
		}

		private void mark(int item) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// Example: with 4 dots and page 1073741821, 1073741821 % 4 = 1, so dot 1 is opaque
				// and the rest are 0.4. Callers must ensure at least one dot, since % 0 throws.
				getChildAt(i).setAlpha(i == item % count ? 1f : 0.4f);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			removeAllViews();
			// 8 dp in pixels; at density 2 this gives 16 px dots with 8 px margins on each side.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < sliders.size(); i++) {
				GradientDrawable round = new GradientDrawable();
				round.setShape(GradientDrawable.OVAL);
				round.setColor(Color.WHITE);
				View dot = new View(getContext());
				dot.setBackground(round);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(size / 2, 0, size / 2, 0);
				addView(dot, lp);
			}
			if (viewPager != null && sliders.size() > 0) {
				mark(viewPager.getCurrentItem());
			}
		}

		@Override
		public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
			// The chained listener receives every pager event after the dots have been updated.
			chained = listener;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (chained != null) {
				chained.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (getChildCount() > 0) {
				mark(position);
			}
			if (chained != null) {
				chained.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (chained != null) {
				chained.onPageScrollStateChanged(state);
			}
		}
	}
}
