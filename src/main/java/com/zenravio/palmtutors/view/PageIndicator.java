/*
 * Describes a page indicator bound to a ViewPager. The indicator also hears page changes itself
 * and can pass them on to a second listener. IndicatorType names three drawing styles.
 */
package com.zenravio.palmtutors.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
	
	public enum IndicatorType {
		DEFAULT,
		ANIM_LINE,
		ANIM_CIRCLE
	}
	
	public void setViewPager(ViewPager view);
	
	public void setViewPager(ViewPager view, int initialPosition);
	
	public void setCurrentItem(int item);
	
	public void notifyDataSetChanged();
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
}
