/*
 * Callback contract that passes calendar selection, recommendation and appointment beans, plus
 * balance, booking-check and string results, to an implementer.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.AppointmentBean;
import com.zenravio.community.bean.CalendarClassSelectBean;
import com.zenravio.community.bean.RecommendAlbumsBean;

public interface CalendarClassSelectModel {
    void toCalendarClassSelectData(CalendarClassSelectBean s);

    void toGetrecommendsessionData(RecommendAlbumsBean s);

    void toAppointmentData(AppointmentBean  bean);

    void toBalance_subtractData(boolean s,int positon);

    /**
     * The balance arrives as a boxed Double, so null is a possible value for an implementer.
     */
    void tobalanceData(Double s, int num);

    void toisCheckbookingData(boolean s, int num);
    void toCalendarClassData(String s, boolean b);

}
