/*
 * Callbacks for reviewing homework: the loaded LookHomeworkBean, an oughtToRefresh flag after a
 * commit, and the bean returned by a file upload.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.LookHomeworkBean;
import com.zenravio.palmtutors.bean.Publish_homework_Bean;

/**
 * 老师点评作业
 *
 */
public interface LookHomeworkModel {
    void toLookHomeworkBeanData(LookHomeworkBean lookHomeworkBean);

    void toCommithomework(Boolean oughtToRefresh);

    void toCommithomeworkFile(Publish_homework_Bean publish_homework_Bean);
}
