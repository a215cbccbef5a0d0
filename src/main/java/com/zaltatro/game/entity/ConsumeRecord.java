/*
 * Plain holder for one consumption record: a title, an amount and a time, all kept as strings
 * exactly as set, with no parsing or formatting.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**对象描述：一条消费记录
 */
public class ConsumeRecord {
    private String consumeTitle;
    private String consumeSum;
    private String consumeTime;
    /**
     * Only prints Hack.class when SupportConfig.hackEnabled is true; all three strings start as
     * null.
     */
    public ConsumeRecord() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    public String getConsumeTime() {
        return consumeTime;
    }
    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }
    public String getConsumeSum() {
        return consumeSum;
    }
    public void setConsumeSum(String consumeSum) {
        this.consumeSum = consumeSum;
    }
    public String getConsumeTitle() {
        return consumeTitle;
    }
    public void setConsumeTitle(String consumeTitle) {
        this.consumeTitle = consumeTitle;
    }

}
