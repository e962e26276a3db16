/*
 * Callbacks that receive the course-details bean, a string with a flag, and an Android Bitmap.
 */
package com.zenravio.palmtutors.model;

import android.graphics.Bitmap;

import com.zenravio.palmtutors.bean.CourseDetailsBean;

/**
 * 课程详情
 *
 */
public interface CourseDetailsModel {
    void toCourseDetailsData(CourseDetailsBean bean);

    void toMakeOnData(String s, boolean b);

    void toBitmapData(Bitmap bitmap);
}
