/*
 * Orders BeanModels by initial: equal initials tie, "#" sorts after every other initial, and the
 * rest compare as strings.
 */
package com.ixlalor.chat.view.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BeanModel> {

	public int compare(BeanModel o1, BeanModel o2) {
		return o1.getInitial().equals(o2.getInitial()) ? 0 : o2.getInitial().equals("#") ? -1 :
		o1.getInitial().equals("#") ? 1:o1.getInitial().compareTo(o2.getInitial());
	}

}
