/*
 * Turns a money amount into a rich or star level by scanning ascending threshold tables, and turns
 * a level into a drawable resource id looked up by name. Each public title array holds one entry
 * per threshold, 34 rich and 41 star, so a level from these methods indexes it directly. The icon
 * methods clamp the level into table range and return 0 for a null context or a failed lookup. The
 * previous-level methods derive their result from the level methods.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;

public class UserLevelUtils {
    // 财富等级门槛
    private static final int[] richThresholds = {
            0, 1000, 5000, 15000, 30000, 50000, 100000, 200000, 400000, 650000,
            1000000, 1500000, 2000000, 2500000, 3500000, 5000000, 8000000, 12000000, 17000000, 23000000,
            30000000, 38000000, 47000000, 57000000, 68000000, 90000000, 128000000, 168000000, 208000000, 256000000,
            360000000, 512000000, 600000000, 800000000
    };
    public static final String[] richTitles = {
            "平民", "1富", "2富", "3富", "4富", "5富", "6富", "7富", "8富", "9富", "10富",
            "男爵", "子爵", "伯爵", "侯爵", "公爵",
            "郡公", "国公", "王爵", "藩王", "郡王", "亲王", "国王", "皇帝", "大帝", "天君",
            "神", "上神", "神皇", "神尊", "诸神之神", "创世神", "未来神", "神之始祖"
    };

    // 明星等级门槛
    private static final int[] starThresholds = {
            0, 2000, 10000, 30000, 60000, 100000, 200000, 400000, 700000, 1100000,
            1600000, 2400000, 3000000, 4000000, 6000000, 10000000, 16000000, 24000000, 36000000, 50000000,
            66000000, 82000000, 100000000, 120000000, 140000000, 160000000, 180000000, 200000000, 220000000, 250000000,
            300000000, 350000000, 400000000, 460000000, 520000000, 580000000, 660000000, 740000000, 820000000, 900000000, 980000000
    };
    public static final String[] starTitles = {
            "无",
            "1星", "2星", "3星", "4星", "5星",
            "1钻", "2钻", "3钻", "4钻", "5钻",
            "1皇冠", "2皇冠", "3皇冠", "4皇冠", "5皇冠",
            "6皇冠", "7皇冠", "8皇冠", "9皇冠", "10皇冠",
            "11皇冠", "12皇冠", "13皇冠", "14皇冠", "15皇冠",
            "16皇冠", "17皇冠", "18皇冠", "19皇冠", "20皇冠",
            "传奇1级", "传奇2级", "传奇3级", "传奇4级", "传奇5级",
            "殿堂1级", "殿堂2级", "殿堂3级", "殿堂4级", "殿堂5级"
    };

    // 财富等级图标
    public static int getRichLevelIcon(Context context, int richLevel) {
        // Builds the name fanxing_rich_<level> and resolves it in the app's own package;
        // getIdentifier returns 0 when no such drawable exists. Example: level 99 is clamped to 33
        // and looks up fanxing_rich_33.
        if (context == null)
            return 0;
        if (richLevel < 0)
            richLevel = 0;
        else if (richLevel > richThresholds.length - 1)
            richLevel = richThresholds.length - 1;
        try {
            String defPackage = context.getPackageName();
            String ridname = "fanxing_rich_" + richLevel;
            int id = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            return id;
        } catch (Exception e) {
            LogUtil.d("UserLevelUtil", String.format("get rich level %d failed ", richLevel));
            LogUtil.d("UserLevelUtil", e.getMessage());
            return 0;
        }
    }
    /**
     * Same lookup as the rich icon, using the name fanxing_star_<level> with the level clamped to
     * 0..40.
     */
    public static int getStarLevelIcon(Context context, int starLevel) {
        if (context == null)
            return 0;
        if (starLevel < 0)
            starLevel = 0;
        else if (starLevel > starThresholds.length - 1)
            starLevel = starThresholds.length - 1;
        try {
            String defPackage = context.getPackageName();
            String ridname = "fanxing_star_" + starLevel;
            int id = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            return id;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Uses the name fx_vip_<level> and clamps with the star table's bounds, 0..40.
     */
    public static int getVipLevelIcon(Context context, int vipLevel) {
        if (context == null)
            return 0;
        if (vipLevel < 0)
            vipLevel = 0;
        else if (vipLevel > starThresholds.length - 1)
            vipLevel = starThresholds.length - 1;
        try {
            String defPackage = context.getPackageName();
            String ridname = "fx_vip_" + vipLevel;
            int id = context.getResources().getIdentifier(ridname, "drawable", defPackage);
            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the index of the first threshold strictly above money, or the last index 33 when
     * none is. Example: 0 gives 1 (1000 > 0), 999 gives 1, and 1000 gives 2; anything at or above
     * 800000000 gives 33.
     */
    public static int getRichLevel(int money) {
        int ret = 0;
        int countMoney = money;
        if (countMoney < 0) {
            countMoney = 0;
        }
        if (countMoney > 800000000) {
            countMoney = 800000000;
        }
        for (int i = 0; i < richThresholds.length; i++) {
            ret = i;
            if (richThresholds[i] > countMoney) {
                break;
            }
        }
        return ret;
    }

    /**
     * Same scan over the star table. Example: 2000 gives 2, because 2000 is not above 2000 but
     * 10000 is; the cap 980000000 gives 40.
     */
    public static int getStarLevel(int money) {
        int ret = 0;
        int countMoney = money;
        if (countMoney < 0) {
            countMoney = 0;
        }
        if (countMoney > 980000000) {
            countMoney = 980000000;
        }
        for (int i = 0; i < starThresholds.length; i++) {
            ret = i;
            if (starThresholds[i] > countMoney) {
                break;
            }
        }
        return ret;
    }

    /**
     * At or above the cap this returns the last index. Otherwise it returns one below getRichLevel,
     * and never goes under 0.
     */
    public static int getPreviousRichLevel(int money) {
        int ret = 0;
        if (money >= 800000000)
            ret = richThresholds.length - 1;
        else {
            // Example: 1000 gives getRichLevel 2, then 1, the index of the 1000 threshold itself;
            // 0 gives 1, then 0.
            ret = getRichLevel(money);
            if (ret >= 1)
                ret = ret - 1;
        }

        return ret;
    }

    /**
     * Unlike the rich version, the top index is kept as is once the cap is reached.
     */
    public static int getPreviousStarLevel(int money) {
        int ret = 0;
        if (money > 980000000)
            ret = starThresholds.length - 1;
        else {
            ret = getStarLevel(money);
            // Below the cap the threshold found always exceeds money, so one is subtracted. Only
            // at exactly 980000000 does the scan end on index 40 with no threshold above, and 40
            // is kept. Example: 2000 gives 2, then 1.
            if (ret >= 1 && starThresholds[ret] > money)
                ret = ret - 1;
        }
        return ret;
    }
}
