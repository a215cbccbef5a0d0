/*
 * Caches the daily playlist response in one file per user per calendar day and decides whether the
 * daily playlist entry should be shown. The file name carries the user id and the current date, so
 * on a new day a new name is used and the previous day's file is no longer read. isDailyBillReady
 * shows the entry when today's file exists, and otherwise only when RecommendSongCollector yields
 * at least 10 comma-separated song hashes. refreshDailyBillState stores that answer in the static
 * hasDailyBill flag.
 */
package com.zaltatro.android.netmusic.discovery.dailybills;

import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyBillCache {

    public static final String cacheDir = CommonConstants.DAILY_BILL_CACHE_DIR;

    /**
     * 是否有每日歌单，入口是否显示
     */
    public static boolean hasDailyBill = false;

    /**
     * 获取缓存文件名
     *
     * @return 缓存文件名
     */
    public static String cacheFileName(int userid) {
        Date date = new Date();
        // The date comes from the current time in the default time zone, so the name has the form
        // DAILYBILL_<userid>_yyyy_MM_dd.
        DateFormat fmt = new SimpleDateFormat("yyyy_MM_dd");
        String time = fmt.format(date);
        // The name is appended straight to cacheDir with no separator added.
        StringBuilder builder = new StringBuilder(cacheDir);
        return builder.append("DAILYBILL").append("_").append(userid).append("_").append(time).toString();
    }

    /**
     * 保存缓存
     *
     * @param cache 缓存字符串
     */
    public static void saveCache(String cache, int userid) {
        // A null or empty string writes nothing, leaving any existing file for today as it was.
        if(!TextUtils.isEmpty(cache)) {
            String name = cacheFileName(userid);
            if (!FileUtils.isFileExist(name)) {
                FileUtils.createFile(name, 0);
            }
            FileUtils.writeFile(name, cache.getBytes());
        }
    }

    /**
     * 加载缓存
     *
     * @return 缓存字符串
     * @throws UnsupportedEncodingException
     */
    public static String loadCache(int userid) throws UnsupportedEncodingException {
        String name = cacheFileName(userid);
        byte[] bytes = FileUtils.readFile(name);
        String cache = "";
        // When no bytes come back the result is an empty string, which callers must handle.
        if (bytes != null) {
            cache = new String(bytes, "UTF-8");
        }
        return cache;
    }

    /**
     * 判断每日歌单是否显示
     *
     * @return true 显示 false 不显示
     */
    public static boolean isDailyBillReady() {
        String name = cacheFileName(UserEnvironment.getUserId());
        // An existing cache file for today always means the entry is shown, whatever it contains.
        boolean isShowDailyBill = true;
        // 没有缓存需要根据算法来判断是否显示
        if (!FileUtils.isFileExist(name)) {
            isShowDailyBill = false;
            RecommendSongCollector collector = new RecommendSongCollector();
            String hashList = collector.getSongHashList();
            if (!TextUtils.isEmpty(hashList)) {
                String[] hashArray = hashList.split(",");
                if (hashArray != null) {
                    // For example 9 hashes keep the entry hidden and 10 or more show it; an empty
                    // hash list also leaves it hidden.
                    if (hashArray.length < 10) {
                        isShowDailyBill = false;
                    } else {
                        isShowDailyBill = true;
                    }
                }
            }
        }
        return isShowDailyBill;
    }

    public static void refreshDailyBillState() {
        // The flag changes only when this is called; until then it keeps its last value, starting
        // at false.
        hasDailyBill = isDailyBillReady();
    }
}
