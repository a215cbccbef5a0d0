package com.zaltatro.ringtone.model;

import java.util.List;

/** A page of selected topics, with the time of the newest one (for the next page). */
public class PageResult {
    public List<Topic> list;
    public String maxTime;
}
