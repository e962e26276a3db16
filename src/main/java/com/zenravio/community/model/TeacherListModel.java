/*
 * Receives the teacher list bean, and a string, a flag and an index for a per-row result.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.TeacherListBean;

public interface TeacherListModel {
    void toTeacherListData(TeacherListBean  bean);

    void toZanTeacherListModelData(String s, boolean b, int postion);
}
