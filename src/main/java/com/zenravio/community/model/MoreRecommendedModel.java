/*
 * Single callback that receives a parsed MoreRecommendedBean.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.MoreRecommendedBean;

public interface MoreRecommendedModel {
    void toMoreRecommendedData(MoreRecommendedBean bean);


}
