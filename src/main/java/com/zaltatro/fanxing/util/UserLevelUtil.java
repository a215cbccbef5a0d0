/*
 * Maps experience values to rich and star levels through two ascending threshold tables, and maps
 * levels to drawable resource ids looked up by name at runtime. RICH_THRESHOLDS has 34 entries,
 * levels 0 to 33, the same count as RICH_LEVEL_NAMES. LONG_THRESHOLDS has 51 entries, levels 0 to
 * 50, and also bounds VIP levels.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;

/**
 * 类描述：土豪等级工具<br>
 */
public class UserLevelUtil {
	private static final int RICH_THRESHOLDS[] = new int[]{
	    0, // 0
	    1000, // 1
	    5000, // 2
	    15000, // 3
	    30000, // 4
	    50000, // 5
	    100000, // 6
	    200000, // 7
	    400000, // 8
	    650000, // 9

	    1000000, // 10
	    1500000, // 11
	    2000000, // 12
	    2500000, // 13
	    3500000, // 14
	    5000000, // 15
	    8000000, // 16
	    12000000, // 17
	    17000000, // 18
	    23000000, // 19
	    
        30000000, // 20
        38000000, // 21
        47000000, // 22
        57000000, // 23
        68000000, // 24
        90000000, // 25
        128000000, // 26
        168000000, // 27
        208000000, // 28
        256000000,  //29
		360000000, //30
	    512000000, //31
	    600000000, //32
	    800000000  //33
	};

	public static int getRichLevelResId(Context context, int level) {
		if (context == null) {
			return 0;
		}
		// The level is clamped to 0..33, so the drawable name is always one of fanxing_rich_0 to
		// fanxing_rich_33.
		if (level<0){
			level = 0;
		} else if (level > RICH_THRESHOLDS.length - 1) {
			level = RICH_THRESHOLDS.length - 1;
		}
		int resId = 0;
		try {
		    String packageName = context.getPackageName();
			
		    String suffix = "fanxing_rich_"+ level;
		    
			// getIdentifier returns 0 when no drawable has that name, so callers get 0 both for a
			// missing resource and for a null context.
			resId = context.getResources().getIdentifier(suffix, "drawable", packageName);
        } catch (Exception e) {
        	Logger.debug("UserLevelUtil", String.format("get rich level %d failed ", level));
        	Logger.debug("UserLevelUtil", e.getMessage());
        }
		
		return resId;
	}

	public static final String[] RICH_LEVEL_NAMES = new String[] { "平民", "1富", "2富", "3富",
	        "4富", "5富", "6富", "7富", "8富", "9富", "10富", "男爵", "子爵",
	        "伯爵", "侯爵", "公爵", "郡公", "国公", "王爵", "藩王", "郡王", "亲王", "国王",
	        "皇帝", "大帝", "天君", "神", "上神", "神皇", "神尊", "诸神之神", "创世神", "未来神",
	        "神之始祖" };

	/**
	 * 等级经验值阈值
	 */
	private static final Long[] LONG_THRESHOLDS = { 0L, 2000L, 10000l, 30000l,
	        60000l, 100000l, 200000l, 400000l, 700000l, 1100000l, 1600000l,
	        2400000l, 3000000l, 4000000l, 6000000l, 10000000l, 16000000l,
	        24000000l, 36000000l, 50000000l, 66000000l, 82000000l, 100000000l,
	        120000000l, 140000000l, 160000000l, 180000000l, 200000000l, 220000000l,
	        250000000L, 300000000l, 350000000L, 400000000l, 460000000L,520000000l, 580000000l, 660000000l,740000000l, 820000000l, 900000000l, 980000000l, 
	        1060000000l, 1160000000l,  1260000000l, 1360000000l, 1460000000l, 1939000000l, 2448000000l, 3007000000l, 3636000000l,
	        4355000000l };

	/**
	 * 根据明星等级获取对应的图标资源id
	 */
	public static int getStarLevelResId(Context context, int level) {
		if (context == null) {
			return 0;
		}
		// The level is clamped to 0..50, the index range of LONG_THRESHOLDS.
		if (level<0){
			level = 0;
		} else if (level > LONG_THRESHOLDS.length - 1) {
			level = LONG_THRESHOLDS.length - 1;
		}
		int resId = 0;
		try {
		    String packageName = context.getPackageName();
			
		    String suffix = "fanxing_star_"+ level;
		    
			resId = context.getResources().getIdentifier(suffix, "drawable", packageName);
        } catch (Exception e) {
        }
		
		// resId is still 0 if the lookup threw, since the catch is empty.
		return resId;
	}
	
	public static final String[] STAR_LEVEL_NAMES = new String[] { "无", "1星","2星", "3星", "4星","5星", "1钻", "2钻", "3钻","4钻",  "5钻",
		"1皇冠","2皇冠","3皇冠","4皇冠","5皇冠","6皇冠","7皇冠","8皇冠","9皇冠","10皇冠",
		"11皇冠","12皇冠","13皇冠","14皇冠","15皇冠","16皇冠","17皇冠","18皇冠","19皇冠","20皇冠",
		"传奇1级","传奇2级","传奇3级","传奇4级","传奇5级",
		"殿堂1级","殿堂2级","殿堂3级","殿堂4级","殿堂5级"};
	

	/**
	 * 根据VIP等级获取对应的图标资源id，等级上限沿用等级经验值阈值的数量
	 */
	public static int getVipLevelResId(Context context, int level) {
		if (context == null) {
			return 0;
		}
		if (level<0){
			level = 0;
		} else if (level > LONG_THRESHOLDS.length - 1) {
			level = LONG_THRESHOLDS.length - 1;
		}
		int resId = 0;
		try {
		    String packageName = context.getPackageName();
			
		    String suffix = "fx_vip_"+ level;
		    
			resId = context.getResources().getIdentifier(suffix, "drawable", packageName);
        } catch (Exception e) {
        }
		
		return resId;
	}
	
	
	public static int getRichLevel(int exp) {
	    // exp is clamped to 0..800,000,000, the last threshold.
	    if (exp < 0) {
	        exp = 0;
	    }
	    if (exp > 800000000){
	    	exp = 800000000;
	    }
	    
	    int i = 0;
	    // Returns the index of the first threshold above exp, which is how many thresholds exp has
	    // reached: 0 gives 1, 4,999 gives 2, and 799,999,999 gives 33. At the 800,000,000 cap no
	    // threshold is larger, so the loop falls through to 33.
	    for (; i < RICH_THRESHOLDS.length; i++) {
	        if (RICH_THRESHOLDS[i] > exp) {
	            return i;
	        }
	    }
	    return RICH_THRESHOLDS.length - 1;
	}

	public static int getStarLevel(long exp) {
	    if (exp < 0) {
	        exp = 0;
	    }
	    // The cap and the last four thresholds exceed int range, so exp is a long here. The same
	    // scheme as getRichLevel applies: 0 gives 1, 2,000 gives 2, and the cap gives 50.
	    if (exp > 4355000000L){
	    	exp = 4355000000L;
	    }
	    
	    int i = 0;
	    for (; i < LONG_THRESHOLDS.length; i++) {
	        if (LONG_THRESHOLDS[i] > exp) {
	            return i;
	        }
	    }
	    return LONG_THRESHOLDS.length - 1;
	}

	public static int getPrevRichLevel(int exp){
	    // Exp at or above the cap returns 33 directly, whereas getRichLevel(cap) - 1 would give
	    // 32.
	    if (exp >= 800000000){
	    	return RICH_THRESHOLDS.length - 1;
	    }
	    
	    int level = getRichLevel(exp);
	    // Subtracting one turns the index of the next threshold into the highest level whose
	    // threshold exp has reached: 4,999 gives 2 - 1 = 1.
	    if (level >= 1){
	        level = level - 1;
	    }
	    
	    return level;
    }

	/**
	 * Like getPrevRichLevel, exp at or above the cap maps to the top level.
	 */
	public static int getPrevStarLevel(long exp){
	    if (exp >=4355000000L){
	    	return LONG_THRESHOLDS.length - 1;
	    }
	    
	    int level = getStarLevel(exp);
	    // Star levels take the same step: 2,000 gives 2 - 1 = 1, and 9,999 gives 1 as well.
	    if (level >= 1){
	        level = level - 1;
	    }
	    
	    return level;
    }
}
