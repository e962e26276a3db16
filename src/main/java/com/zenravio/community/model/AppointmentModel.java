/*
 * Callback contract of nine methods through which an implementer receives appointment, teacher and
 * teacher-file beans, plain boolean outcomes, and string and int results.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.AppointmentBean;
import com.zenravio.community.bean.AppointmentTeacherBean;
import com.zenravio.community.bean.AppointmentTeacherfileBean;

public interface AppointmentModel {
    void toAppointmentData(AppointmentBean  bean);

    void toHomeworhAppointmentData(boolean  bean);

    void toAppointmentTeacherBeanData(AppointmentTeacherBean  bean);

    void toBalance_addData(boolean  bean);
    void toclassxx(AppointmentTeacherfileBean  bean, int position, int num);
    void toCourseDetailsData(String bitmap, String id, int num);

    void tonoData(boolean bitmap);
    void tonoERROR(boolean bitmap);

    /**
     * The last parameter is a boxed Boolean, so an implementer that unboxes it has to allow for
     * null.
     */
    void togetCancelReserve(String s, boolean b, int num, int bookingcount, Boolean htomework);
}
