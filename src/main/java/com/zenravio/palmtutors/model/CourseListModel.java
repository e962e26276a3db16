/*
 * Single callback that receives the parsed course-list bean for the more-courses screen.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.CourseListBean;

/**
 * 更多课程
 */
public interface CourseListModel {
    void toCourseListData(CourseListBean bean);
}
