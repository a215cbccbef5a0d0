/*
 * Holds the decoded frames of one GIF as a list of bitmaps, filled by GifDecoder and read by
 * GifImageView during playback. addFrame keeps frameCount equal to the list size, and recycle
 * frees every bitmap and empties the list.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FrameBuffer {
	public int currentIndex = 0;
	public int frameCount = 1;
	public int loopCount = 0;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public boolean cached = false;
	public String source;
	int reserved = 0;

	public FrameBuffer(String source) {
		this.source = source;
	}

	public void addFrame(Bitmap bitmap) {
		bitmaps.add(bitmap);
		frameCount = bitmaps.size();
	}

	public Bitmap getFrame(int index) {
		Bitmap bm = null;
		if (bitmaps != null && bitmaps.size() != 0) {
			int currentIdx = index;
			// An index past the end falls back to the first frame: with 3 frames, index 5 returns
			// frame 0, not frame 2.
			if (currentIdx > (bitmaps.size() - 1))
				currentIdx = 0;
			bm = bitmaps.get(currentIdx);
		}
		return bm;
	}

	/**
	 * 手动回收图片资源
	 */
	public void recycle() {
		if (bitmaps != null && bitmaps.size() > 0) {
			for (int i=0; i<bitmaps.size(); i++) {
				Bitmap bm = bitmaps.get(i);
				// Bitmaps that are already recycled are skipped, so a second call to recycle has
				// nothing left to free.
				if (!bm.isRecycled()) {
					bm.recycle();
				}
			}
			bitmaps.clear();
		}
	}
}
