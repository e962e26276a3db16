/*
 * Six callbacks deliver discovery column, focus image and recommendation beans. Four of them share
 * the RecommendAlbumsBean type, so an implementer tells those results apart only by which method
 * is called.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.DiscoveryColumnsBean;
import com.zenravio.community.bean.FocusImagesBean;
import com.zenravio.community.bean.RecommendAlbumsBean;

public interface ProductsRecommendedModel {

    void toDiscoveryColumnsBeanData(DiscoveryColumnsBean  bean);

    void toRecommendActivityBeanData(RecommendAlbumsBean  bean);

    void toGetrecommendactivityData(RecommendAlbumsBean  bean);

    void toGetrecommendsessionData(RecommendAlbumsBean  bean);

    void toRecommendAlbumsBeanData(RecommendAlbumsBean  bean);

    void toFocusImagesBeanData(FocusImagesBean  bean);
}
