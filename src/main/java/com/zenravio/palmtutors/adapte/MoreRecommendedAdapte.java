package com.zenravio.palmtutors.adapte;

import android.app.Activity;

import com.zenravio.palmtutors.bean.MoreRecommendedBean;

import java.util.ArrayList;

/**
 * The recommended courses, one per row like the course list: thumb, title and price.
 */
public class MoreRecommendedAdapte extends CourseListAdapte {

	public MoreRecommendedAdapte(Activity _context, ArrayList<MoreRecommendedBean.MData> _list) {
		super(_context, _list);
	}
}
