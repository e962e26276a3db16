/*
 * Reuses the student pager's first two pages and replaces the third with TeacherFragment, keeping
 * the inherited count of three.
 */
package com.zenravio.palmtutors.adapte;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenravio.palmtutors.fragment.TeacherFragment;

/**
 * The teacher's home tabs: 0 recommended, 1 courses, 2 the teacher's own profile.
 */
public class MyNewFragmentPagerAdapter extends MyFragmentPagerAdapter {

	public MyNewFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm, context);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 and 1 go to the parent's switch; position 2 or higher gives a new
		// TeacherFragment.
		return position < 2 ? super.getItem(position) : new TeacherFragment();
	}
}
