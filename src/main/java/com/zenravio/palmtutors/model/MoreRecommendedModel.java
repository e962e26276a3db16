/*
 * Single callback that receives the bean listing further recommended series.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.MoreRecommendedBean;

/**
 * 更多系列(更多推荐)
 *
 */
public interface MoreRecommendedModel {
    void toMoreRecommendedData(MoreRecommendedBean bean);
}
