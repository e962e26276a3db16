/*
 * Callbacks that ApplyTeacherPresenter's Handler runs with the loaded application bean, after a
 * submission succeeds, and with a looked-up mobile number.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.ApplyTeacherBean;

public interface ApplyTeacherModel {

    void Modelgetdata(ApplyTeacherBean applyTeacherBean);

    void ModelApplication();

    void ModelgetPhone(String mobile);
}
