/*
 * Receives a nickname string and a parsed verification status bean.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.GetverificationstatusBean;

public interface PersonalCenterModel {

    void GetNickName(String s);

    void ModelGetverificationstatus(GetverificationstatusBean  bean);
}
