/*
 * Maps coin totals to user tiers and tiers to drawable IDs. spendThresholds and receivedThresholds
 * hold ascending minimum totals, with the array index as the tier. spendLevel and receivedLevel
 * return the first index whose threshold exceeds the total, and the Badge methods turn that into
 * the highest tier reached. The icon methods clamp a tier into range and look up a drawable by a
 * name built from it, returning 0 when no context is given.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;

/**
 * 用户等级
 *
 */
public class UserLevelUtil {

	
	//消费，些用户等级
	private static final int spendThresholds[]={
			0,  //平民
			1000, //1富
			5000,//2富
			15000,//3富
			30000,//4富
			50000,//5富
			100000,//6富
			200000,//7富
			400000,//8富
			650000,//9富
			1000000,//10富
			1500000, //男爵
			2000000, //子爵
			2500000, //伯爵
			3500000, //侯爵
			5000000, //公爵
			8000000, //郡公
			12000000,//国公
			17000000,//王爵
			23000000,//藩王
			30000000,//郡王
			38000000,//亲王
			47000000,//国王
			57000000,//皇帝
			68000000,//大帝
			90000000,//天君
			128000000,//神
			168000000,//上神
			208000000,//神皇
			256000000,//神尊
			360000000,//诸神之神
			512000000,//创世神 
			600000000,//未来神
			800000000  //神之始祖
			};
	/**
	 * Display names parallel to spendThresholds: both hold 34 entries, so index i names the tier
	 * whose minimum spend is spendThresholds[i].
	 */
	public static final String richTitles[] = {
			"平民","1富","2富","3富","4富","5富","6富","7富","8富","9富","10富",
			"男爵","子爵","伯爵","侯爵","公爵","郡公","国公","王爵","藩王","郡王","亲王",
			"国王","皇帝","大帝","天君","神","上神","神皇","神尊","诸神之神","创世神","未来神","神之始祖"
	};
	
	//收到
	private static final Long receivedThresholds[]={
			0L,//无
			2000L,//1星
			10000L,//2星
			30000L,//3星
			60000L,//4星
			100000L,//5星
			200000L,//1钻
			400000L,//2钻
			700000L,//3钻
			1100000L,//4钻
			1600000L,//5钻
			2400000L,//1皇冠
			3000000L,//2皇冠
			4000000L,//3皇冠
			6000000L,//4皇冠
			10000000L,//5皇冠
			16000000L,//6皇冠
			24000000L,//7皇冠
			36000000L,//8皇冠
			50000000L,//9皇冠
			66000000L,//10皇冠
			82000000L,//11皇冠
			100000000L,//12皇冠
			120000000L,//13皇冠
			140000000L,//14皇冠
			160000000L,//15皇冠
			180000000L,//16皇冠
			200000000L,//17皇冠
			220000000L,//18皇冠
			250000000L,//19皇冠
			300000000L,//20皇冠
			350000000L,//传奇1
			400000000L,//传奇2
			460000000L,//传奇三
			520000000L,//传奇4
			580000000L,//传奇5
			660000000L,//殿堂
			740000000L,//殿堂2
			820000000L,//殿堂3
			900000000L,//殿堂4
			980000000L,//殿堂5
			1060000000L,
			1160000000L,
			1260000000L,
			1360000000L,
			1460000000L,
			1939000000L,
			2448000000L,
			3007000000L,
			3636000000L,
			4355000000L
			};
	
	/**
	 * Holds 41 names, for received tiers 0 to 40.
	 */
	public static final String[] starTitles = {
		"无","1星","2星","3星","4星","5星",	// 0~5
		"1钻","2钻","3钻","4钻","5钻",        // 6~10
		"1皇冠","2皇冠","3皇冠","4皇冠","5皇冠", "6皇冠", "7皇冠", "8皇冠", "9皇冠", "10皇冠", // 11~20 
			"11皇冠", "12皇冠", "13皇冠", "14皇冠", "15皇冠", "16皇冠", "17皇冠", "18皇冠", "19皇冠", "20皇冠", 
			"传奇1级", "传奇2级", "传奇3级", "传奇4级", "传奇5级",                    // 31~35
			"殿堂1级", "殿堂2级", "殿堂3级", "殿堂4级", "殿堂5级"                    // 36~40
	};
	
    /**
     * 富等级
     */
	public static int getRichLevelIcon(Context context,int level){
        // Clamps level to 0..33, the spend tier range, then resolves drawable fanxing_rich_<level>
        // in the app's own package. getIdentifier returns 0 when no such drawable exists, and a
        // null context also yields 0.
        int resid = 0;
        if(context!=null){
            if(level<0){
                level = 0;
            }else if(level>spendThresholds.length-1){
                level = spendThresholds.length-1;
            }
            try {
                String defPackage = context.getPackageName();
                String ridname = "fanxing_rich_"+level;
                resid = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            } catch (Exception e) {
                LogUtil.d("UserLevelUtil",String.format("get rich level %d failed ", level));
                LogUtil.d("UserLevelUtil",e.getMessage());
            }
        }
        return resid;
    }
	/**
     * 星等级
     */
    public static int getStarLevelIcon(Context context,int level){
        // Same lookup as the rich icon but with prefix fanxing_star_, clamped to 0..50, the
        // received tier range.
        int resid = 0;
        if(context!=null){
            if(level<0){
                level = 0;
            }else if(level>receivedThresholds.length-1){
                level = receivedThresholds.length-1;
            }
            try {
                String defPackage = context.getPackageName();
                String ridname = "fanxing_star_"+level;
                resid = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            } catch (Exception e) {
            }
        }
        return resid;
    }
    /**
     * VIP徽章
     */
    public static int getVipLevelIcon(Context context, int level) {
        // Clamps to the received tier range 0..50 and resolves fx_vip_<level>; any exception is
        // swallowed and leaves the result at 0.
        int resid = 0;
        if(context!=null){
            if(level<0){
                level = 0;
            }else if(level>receivedThresholds.length-1){
                level = receivedThresholds.length-1;
            }
            try {
                String defPackage = context.getPackageName();
                String ridname = "fx_vip_"+level;
                resid = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            } catch (Exception e) {
            }
        }
        return resid;
	}
	// 返回第一个高于消费值的等级下标，超过最高档时为最后一档
	public static int spendLevel(int coinSpend){
		// Clamping to 0..800000000 keeps the result between 1 and 33. Example: 3000 passes 0 and
		// 1000 and stops at 5000, returning 2, one above the 1富 tier it reached. A total of 0
		// returns 1, and any total at or above the top threshold runs the loop out and returns 33.
		if(coinSpend <0){
                coinSpend=0;
        }
		if(coinSpend>spendThresholds[spendThresholds.length-1]){
                coinSpend=spendThresholds[spendThresholds.length-1];
        }
		
	        int retLevel = 0;
	        for(int i=0;i<spendThresholds.length;i++){
	                retLevel=i;
	                if(spendThresholds[i]>coinSpend){
	                        break;
	                }
	        }
	        return retLevel;
	}
	
	// 返回第一个高于收到值的等级下标，超过最高档时为最后一档
	public static int receivedLevel(long coinRecv){
		// Same scan over long totals, which are needed because the top thresholds exceed the int
		// range. A total of 2000 returns 2, and totals at or above 4355000000 return 50.
		if(coinRecv <0){
			coinRecv=0;
		}
		
		if(coinRecv>receivedThresholds[receivedThresholds.length-1]){
			coinRecv=receivedThresholds[receivedThresholds.length-1];
		}
		
        int retLevel = 0;
        for(int i=0;i<receivedThresholds.length;i++){
                retLevel=i;
                if(receivedThresholds[i]>coinRecv){
                        break;
                }
        }
        return retLevel;
	}
	
	public static int spendLevelBadge(int coinSpend){
        int retLevel;
        // Gives the highest tier whose threshold is reached. The top case is handled here because
        // spendLevel returns 33 both for the top total and for anything just below it. Example:
        // 3000 gives spendLevel 2 and badge 1 (1富); 799999999 gives badge 32 and 800000000 gives
        // 33.
        if(coinSpend >= spendThresholds[spendThresholds.length -1]){
            retLevel = spendThresholds.length -1;
        } else {
            retLevel = spendLevel(coinSpend);
            // Negative totals are clamped to 0 inside spendLevel, which returns 1, so their badge
            // is 0.
            if (retLevel >= 1) {
                retLevel -= 1;
            }
        }
        return retLevel;
    }
	
	public static int receivedLevelBadge(long coinRecv){
        int retLevel;
        // Same rule for received totals: 10000 gives receivedLevel 3 and badge 2, the 2星 tier.
        if(coinRecv >= receivedThresholds[receivedThresholds.length -1]){
            retLevel = receivedThresholds.length -1;
        } else {
            retLevel = receivedLevel(coinRecv);
            // The top threshold and anything above it are handled above, and both give 50.
            if (retLevel >= 1) {
                retLevel -= 1;
            }
        }
        return retLevel;
    }
	
}
