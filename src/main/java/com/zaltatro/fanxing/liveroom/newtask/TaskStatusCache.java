package com.zaltatro.fanxing.liveroom.newtask;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存任务的最新状态，其他页面可以获得最新的状态
 *
 */
public class TaskStatusCache {

	/**
	 * taskId 对应最新的状态
	 */
    public static Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
    
}
