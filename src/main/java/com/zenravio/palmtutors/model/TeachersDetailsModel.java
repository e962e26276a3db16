/*
 * Callbacks that receive teacher details and an appointment id, each passed along with an
 * oughtToRefresh flag.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.TeachersDetailsBean;

/**
 * 教师详情
 *
 */
public interface TeachersDetailsModel {
    void toTeachersDetailsData(TeachersDetailsBean bean, boolean oughtToRefresh);

    void toTeachersDetailsAppointmentData(String id, boolean oughtToRefresh);
}
