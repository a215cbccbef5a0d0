package com.zaltatro.framework.netmusic.bills.entity;

/**
 * One interview of a singer, as a row of the singer's interview list shows it.
 */
public class InterviewItem {
    public String jumpParams;
    public String imageUrl;
    public String topic;
    public String singerName;
    public String publishTime;
}
