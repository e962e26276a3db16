/*
 * Callbacks for the product-recommendation page, each filling one kind of content. One takes focus
 * images and one discovery columns. Four separate methods take a RecommendAlbumsBean: recommended
 * sessions, albums, and two for activities.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.DiscoveryColumnsBean;
import com.zenravio.palmtutors.bean.FocusImagesBean;
import com.zenravio.palmtutors.bean.RecommendAlbumsBean;

/**
 * 产品推荐
 *
 */
public interface ProductsRecommendedModel {
    void toFocusImagesBeanData(FocusImagesBean bean);

    void toGetrecommendsessionData(RecommendAlbumsBean bean);

    void toRecommendAlbumsBeanData(RecommendAlbumsBean bean);

    void toGetrecommendactivityData(RecommendAlbumsBean bean);

    void toRecommendActivityBeanData(RecommendAlbumsBean bean);

    void toDiscoveryColumnsBeanData(DiscoveryColumnsBean bean);
}
