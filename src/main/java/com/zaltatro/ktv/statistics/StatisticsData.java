/*
 * Holds the fields of one statistics event; ParamStatisticsTask sends type, state and para as
 * decimal strings and extra as it is.
 */
package com.zaltatro.ktv.statistics;

/**
 * 统计数据
 *
 */
public class StatisticsData {
    public int type;// 统计类型
    public int state;// 统计状态值，1表示成功，0表示失败
    public int para = 0;// 统计参数，默认是0
    /**
     * Starts non-null, so initParams has a value to put even when extra is never set.
     */
    public String extra = "";

    public StatisticsData(){
    }

    public StatisticsData(int type, int state){
        this();/** 默认构造器 **/
        this.type = type;
        this.state = state;
    }

    public StatisticsData(int type, int state, int para){
        this();/** 默认构造器 **/
        this.type = type;
        this.state = state;
        this.para = para;
    }
}
