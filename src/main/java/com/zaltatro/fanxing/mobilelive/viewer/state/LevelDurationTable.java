/*
 * Maps a level to a duration and a scale by looking up a per-level count in a shared map, read
 * under the class lock. Counts 1 to 49 give 2000 and 0.5, 50 to 249 give 3000 and 0.75, and 250
 * and up give 4000 and 1; a null map keeps the defaults 3000 and 1.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.Map;

public class LevelDurationTable {
	
	private static Map<Integer, Integer> levelCounts = null;

	public LevelDurationTable() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
		
	public static long getDurationForLevel(int level) {
		long durationMilliseconds = 3000l;

		synchronized (LevelDurationTable.class) {
			if (levelCounts != null) {
				// A level missing from a non-null map yields null, and unboxing it throws
				// NullPointerException; counts of 0 or below keep the defaults.
				int count = levelCounts.get(level);
				if (count >= 1 && count < 50) {
					durationMilliseconds = 2000l;
				} else if (count >= 50 && count < 250) {
					durationMilliseconds = 3000l;
				} else if (count >= 250) {
					durationMilliseconds = 4000l;
				}
			}
		}

		return durationMilliseconds;
	}
	
	public static float getScaleForLevel(int level) {
		float scale = 1;

		synchronized (LevelDurationTable.class) {
			if (levelCounts != null) {
				int count = levelCounts.get(level);
				if (count >= 1 && count < 50) {
					scale = 0.5f;
				} else if (count >= 50 && count < 250) {
					scale = 0.75f;
				} else if (count >= 250) {
					scale = 1;
				}
			}
		}

		return scale;
	}
	
}
