/*
 * Callbacks that AddHomeworkPresenter calls from its worker threads. They carry the parsed session
 * homework list, the bean from a published homework, and the bean from a file upload.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.GetsessionhomeworklistBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;

/**
 * 学生提交作业
 *
 */
public interface AddHomeworkModel {
    void toGetsessionhomeworklistBean(GetsessionhomeworklistBean getsessionhomeworklistBean);

    void toCommithomework(Boolean oughtToRefresh, Publish_homework_Bean publish_homework_Bean);

    void toCommithomeworkFile(Publish_homework_Bean publish_homework_Bean);

}
