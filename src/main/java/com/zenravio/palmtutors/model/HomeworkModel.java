/*
 * Single callback that receives the GethomeworkbybookingBean with its homework data.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.GethomeworkbybookingBean;

/**
 * 老师提交作业
 *
 */
public interface HomeworkModel {
    void toGethomeworkbybookingBeanData(GethomeworkbybookingBean gethomeworkbybookingBean);

}
