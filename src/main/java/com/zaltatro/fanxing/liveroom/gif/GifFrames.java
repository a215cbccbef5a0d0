/*
 * Holds the decoded bitmaps of one GIF plus playback counters. addFrame keeps frameCount equal to
 * the list size, getFrame reads a frame by index, and recycle frees every bitmap not yet recycled
 * and empties the list.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GifFrames {
	public int loopCount = 0;// 播放循环次数
	public int currentFrame = 0;// 当前播放帧数
	public List<Bitmap> frames = new ArrayList<Bitmap>();// 帧集合
	public int frameCount = 1;// 总帧数
	int startFrame = 0;// 循环点
	public boolean fromDisk = false;
	public String emotionName;

	public GifFrames(String emotionName) {
		this.emotionName = emotionName;
	}

	public void addFrame(Bitmap bm) {
		frames.add(bm);
		frameCount = frames.size();
	}

	/**
	 * 获取指定位置图像
	 * 
	 * @param position
	 * @return
	 */
	public Bitmap getFrame(int position) {
		if (frames == null || frames.size() == 0) {
			return null;
		} else {
			// An index past the end falls back to the first frame; with 3 frames, position 3
			// returns frame 0.
			int p = position > frames.size() - 1 ? 0 : position;
			return frames.get(p);
		}
	}

	/**
	 * 释放bitmap资源
	 */
	public void recycle() {
		if (frames == null || frames.size() <= 0)
			return;
		for (int i = 0; i < frames.size(); i++) {
			Bitmap bmp = frames.get(i);
			if (!bmp.isRecycled())
				bmp.recycle();
		}
		frames.clear();
	}
}
