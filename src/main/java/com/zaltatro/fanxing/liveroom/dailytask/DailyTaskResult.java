/*
 * Holds a daily task response: the image URLs it needs and its task list, both exposed through
 * plain getters.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import java.util.List;

/**
 * 每日任务结果
 * 
 */
public class DailyTaskResult {
	public List<String> imageUrls;//所需的图片的URL列表
	public List<DailyTaskModel> tasks;//类型见DailyTaskModel

	public List<String> getImageUrls() {
		return imageUrls;
	}
	
	public List<DailyTaskModel> getTasks() {
		return tasks;
	}
	
}
