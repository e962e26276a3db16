/*
 * Personal-center callbacks. One receives the verification-status bean and the other a nickname
 * string.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.GetverificationstatusBean;

/**
 * 个人中心
 *
 */
public interface PersonalCenterModel {
    void ModelGetverificationstatus(GetverificationstatusBean getverificationstatusBean);

    void GetNickName(String name);
}
