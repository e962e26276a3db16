/*
 * Callbacks that receive the class's teacher-list bean, plus a string with a flag and a pos from
 * toZanTeacherListModelData.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.TeacherListBean;

/**
 * 当课教师列表
 *
 */
public interface TeacherListModel {
    void toTeacherListData(TeacherListBean bean);

    void toZanTeacherListModelData(String s, boolean b, int pos);
}
