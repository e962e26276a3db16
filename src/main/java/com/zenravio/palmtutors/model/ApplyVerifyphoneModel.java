/*
 * Success callbacks that ApplyVerifyphonePresenter's Handler runs after a verification code is
 * sent or a phone is bound.
 */
package com.zenravio.palmtutors.model;

public interface ApplyVerifyphoneModel {
    void Model_Bindphone();

    void ModelTel_code();
}
