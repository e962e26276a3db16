/*
 * Single callback that passes a parsed GethomeworkbybookingBean to an implementer.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.GethomeworkbybookingBean;

public interface HomeworkModel {
    void toGethomeworkbybookingBeanData(GethomeworkbybookingBean  bean);

}
