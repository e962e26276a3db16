/*
 * Callbacks for the appointments screen. Most take an appointment bean, a teacher bean or a
 * boolean result. Several also carry an id, a type or int positions, so a result can be matched to
 * the item it concerns.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherBean;
import com.zenravio.palmtutors.bean.AppointmentTeacherfileBean;

/**
 * 我的预约模块
 */
public interface AppointmentModel {
    void toAppointmentData(AppointmentBean bean);

    void tonoData(boolean isNo);

    void tonoERROR(boolean isNo);

    void toAppointmentTeacherBeanData(AppointmentTeacherBean bean);

    void togetCancelReserve(String id, boolean flag, int what, int online, Boolean name);

    void toBalance_addData(boolean b);

    void toHomeworhAppointmentData(boolean b);

    void toCourseDetailsData(String id, String type, int pos);

    void toclassxx(AppointmentTeacherfileBean appointmentTeacherfileBean, int isclass, int posclass);
}
