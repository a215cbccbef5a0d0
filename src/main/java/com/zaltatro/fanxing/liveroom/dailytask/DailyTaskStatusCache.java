package com.zaltatro.fanxing.liveroom.dailytask;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of each daily task (by task id) as the task list last gave it or an award claim
 * changed it (2: the award is taken); the task lists' buttons read it.
 */
public class DailyTaskStatusCache {

    public static Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();

    private DailyTaskStatusCache() {
    }
}
