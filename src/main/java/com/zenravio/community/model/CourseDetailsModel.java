/*
 * Receives a course detail bean, a Bitmap image, and a string result with a boolean flag.
 */
package com.zenravio.community.model;

import android.graphics.Bitmap;

import com.zenravio.community.bean.CourseDetailsBean;

public interface CourseDetailsModel {
    void toCourseDetailsData(CourseDetailsBean  bean);

    void toBitmapData(Bitmap bitmap);

    void toMakeOnData(String  bean, boolean b);
}
