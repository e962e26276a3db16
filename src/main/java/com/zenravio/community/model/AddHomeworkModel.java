/*
 * Callbacks that AddHomeworkPresenter calls from its worker threads with the parsed homework list,
 * the publish result and the file upload result.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.GetsessionhomeworklistBean;
import com.zenravio.community.bean.Publish_homework_Bean;

public interface AddHomeworkModel {

    void toGetsessionhomeworklistBean(GetsessionhomeworklistBean  bean);

    void toCommithomework(Boolean bst,Publish_homework_Bean bean);

    void toCommithomeworkFile(Publish_homework_Bean bean);


}
