/*
 * Maps a spend total to a wealth level and a received total to a star level by scanning ascending
 * threshold tables, and turns a level into a drawable resource id looked up by name at runtime.
 * The threshold and title arrays are parallel: index n of richTitles names the level whose
 * threshold is richThresholds[n], and likewise for the star pair. Their lengths must therefore
 * stay equal, at 34 and 36 entries.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;

/**
 * 会员等级
 *
 */
public class UserLevelUtil {
	
	/**
	 * Must stay strictly ascending, because the level scans stop at the first entry above the
	 * amount.
	 */
	private final static int richThresholds[] = new int[] {
		0,1000,5000,15000,30000,50000,100000,200000,400000,650000,1000000,1500000,2000000,2500000,3500000,5000000,8000000,
		12000000,17000000,23000000,30000000,38000000,47000000,57000000,68000000,90000000,128000000,168000000,208000000,
		256000000,360000000,512000000,600000000,800000000
	};
	public final static String richTitles[] = new String[] {
		"平民","1富","2富","3富","4富","5富","6富","7富","8富","9富","10富","男爵","子爵","伯爵","侯爵","公爵",
		"郡公","国公","王爵","藩王","郡王","亲王","国王","皇帝","大帝","天君","神","上神","神皇","神尊","诸神之神",
		"创世神","未来神","神之始祖"
	};
	private final static int starThresholds[] = new int[] {
		0,2000,10000,30000,60000,100000,200000,400000,700000,1100000,1600000,2400000,3000000,4000000,6000000,10000000,16000000,
		24000000,36000000,50000000,66000000,82000000,100000000,120000000,140000000,160000000,180000000,200000000,220000000,
		250000000,300000000,350000000,400000000,460000000,520000000,580000000
	};
	public final static String starTitles[] = new String[] {
		"无","1星","2星","3星","4星","5星","1钻","2钻","3钻","4钻","5钻","1皇冠","2皇冠","3皇冠","4皇冠","5皇冠",
		"6皇冠","7皇冠","8皇冠","9皇冠","10皇冠","11皇冠","12皇冠","13皇冠","14皇冠",
		"15皇冠","16皇冠","17皇冠","18皇冠","19皇冠","20皇冠","传奇1级","传奇2级",
		"传奇3级","传奇4级","传奇5级"
 	};
	
	/**
	 * get the rich level icon. 
	 * @param level clamped to the range 0 to 33
	 */
	public static int getRichLevelIcon(Context context, int level) {
		// Stays 0 when context is null or the lookup throws; getIdentifier itself also yields 0
		// when no drawable of that name exists.
		int resId = 0;
		if (context != null) {
			if (level < 0) {
				level = 0;
			} else if (level > richThresholds.length - 1) {
				level = richThresholds.length - 1;
			}
			try {
				String defPackage = context.getPackageName();
				// Builds names like fanxing_rich_5, so each level from 0 to 33 needs a matching
				// drawable.
				String ridname = "fanxing_rich_" + level;
				resId = context.getResources().getIdentifier(ridname, "drawable", defPackage);
			} catch (Exception e) {
				LogUtil.log("UserLevelUtil", String.format("get rich level %d failed ", level));
				LogUtil.log("UserLevelUtil", e.getMessage());
			}
		}
		return resId;
	}
	
	public static int getStarLevelIcon(Context context, int level) {
		int resId = 0;
		if (context != null) {
			if (level < 0) {
				level = 0;
			} else if (level > starThresholds.length - 1) {
				level = starThresholds.length - 1;
			}
			try {
				String defPackage = context.getPackageName();
				String ridname = "fanxing_star_" + level;
				resId = context.getResources().getIdentifier(ridname, "drawable", defPackage);
			} catch (Exception e) {
			}
		}
		return resId;
	}
	
	public static int getVipIcon(Context context, int level){
		int resId = 0;
		if (context != null) {
			if (level < 0) {
				level = 0;
			} else if (level > starThresholds.length - 1) {
				level = starThresholds.length - 1;
			}
			try {
				String defPackage = context.getPackageName();
				String ridname = "fx_vip_" + level;
				resId = context.getResources().getIdentifier(ridname, "drawable", defPackage);
			} catch (Exception e) {
			}
		}
		return resId;
	}
	
	public static int getRichLevel(int spend) {
		if (spend < 0) {
			spend = 0;
		}
		if (spend > 800000000) {
			spend = 800000000;
		}
		int level = 0;
		// Returns the index of the first threshold strictly above spend, or the last index if
		// there is none: spend 3000 stops at 5000 and gives 2, spend 1000 also gives 2, and spend
		// 0 gives 1.
		for(int i = 0; i < richThresholds.length; i++) {
			level = i;
			if (richThresholds[i] > spend) {
				break;
			}
		}
		return level;
	}
	
	public static int getStarLevel(int recv) {
		if (recv < 0) {
			recv = 0;
		}
		if (recv > 580000000) {
			recv = 580000000;
		}
		int level = 0;
		for(int i = 0; i < starThresholds.length; i++) {
			level = i;
			if (starThresholds[i] > recv) {
				break;
			}
		}
		return level;
	}
	
	
	/**
	 * Steps back one from getRichLevel unless the top threshold is reached, never below 0, which
	 * gives the level whose threshold spend has reached.
	 */
	public static int getPreviousRichLevel(int spend) {
		int level = getRichLevel(spend);
		// Example: spend 3000 gets 2 from getRichLevel, and 5000 > 3000 steps it back to 1, the
		// level whose 1000 threshold was reached; at 800000000 no step happens and 33 stays.
		if (level >= 1 && richThresholds[level] > spend) {
			-- level;
		}
		return level;
	}
	
	/**
	 * Same stepping as getPreviousRichLevel on the star table: recv 2000 gets 2 from getStarLevel,
	 * then 10000 > 2000 steps it back to 1.
	 */
	public static int getPreviousStarLevel(int recv) {
		int level = getStarLevel(recv);
		if (level >= 1 && starThresholds[level] > recv) {
			-- level;
		}
		return level;
	}
	
	
}
