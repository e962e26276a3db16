/*
 * Signals that ApplyVerifyphonePresenter's handler raises after a code is sent or a phone is
 * bound.
 */
package com.zenravio.community.model;

public interface ApplyVerifyphoneModel {
    void Model_Bindphone();

    void ModelTel_code();
}
