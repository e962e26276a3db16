/*
 * Receives the homework view bean, a boxed Boolean commit result, and a file upload bean.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.LookHomeworkBean;
import com.zenravio.community.bean.Publish_homework_Bean;

public interface LookHomeworkModel {
    void toLookHomeworkBeanData(LookHomeworkBean  bean);

    void toCommithomework(Boolean Boolean);

    void toCommithomeworkFile(Publish_homework_Bean bean);
}
