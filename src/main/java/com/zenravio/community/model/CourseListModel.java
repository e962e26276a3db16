/*
 * Single callback that receives a parsed CourseListBean.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.CourseListBean;

public interface CourseListModel {
    void toCourseListData(CourseListBean  bean);
}
