/*
 * Receives teacher details either as a bean or as a string, each with a boolean flag.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.TeachersDetailsBean;

public interface TeachersDetailsModel {
    void toTeachersDetailsData(TeachersDetailsBean  bean, boolean nostr);

    void toTeachersDetailsAppointmentData(String  bean, boolean nostr);
}
