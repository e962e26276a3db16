/*
 * Callbacks for picking a class from a calendar: the classes for a date string, appointment,
 * recommendation and selection beans, and balance and booking results. Several of these carry an
 * int pos passed back with the result.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.AppointmentBean;
import com.zenravio.palmtutors.bean.CalendarClassSelectBean;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;

/**
 * 日历课程选择
 *
 */
public interface CalendarClassSelectModel {
    void toCalendarClassData(String date, boolean b);

    void toAppointmentData(AppointmentBean bean);

    void tobalanceData(Double balance, int pos);

    void toisCheckbookingData(boolean b, int pos);

    void toGetrecommendsessionData(RecommendAlbumsBean bean);

    void toBalance_subtractData(boolean b, int pos);

    void toCalendarClassSelectData(CalendarClassSelectBean bean);
}
