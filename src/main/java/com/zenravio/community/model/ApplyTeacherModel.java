/*
 * Receives verification data, a phone number and application success from ApplyTeacherPresenter's
 * handler.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.ApplyTeacherBean;

public interface ApplyTeacherModel {
    void Modelgetdata(ApplyTeacherBean  bean);
    void ModelgetPhone(String phone);

    void ModelApplication();
}
