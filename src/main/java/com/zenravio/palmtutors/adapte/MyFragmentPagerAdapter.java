/*
 * Supplies the three pages of a ViewPager, making a fresh fragment whenever FragmentPagerAdapter
 * asks for a position it has not created yet.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenravio.palmtutors.fragment.CourseListFragment;
import com.zenravio.palmtutors.fragment.ProductsRecommendedFragment;
import com.zenravio.palmtutors.fragment.TeacherListFragment;

/**
 * The student's home tabs: 0 recommended, 1 courses, 2 teachers.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 falls through to the teacher list, so position 2 gives
		// TeacherListFragment.
		switch (position) {
		case 0:
			return new ProductsRecommendedFragment();
		case 1:
			return new CourseListFragment();
		default:
			return new TeacherListFragment();
		}
	}

	@Override
	public int getCount() {
		// Fixed at three pages; getItem tells apart only 0, 1 and everything else.
		return 3;
	}
}
