/*
 * Process-wide store of up to three distinct recent gift ids, kept in memory only, plus a last
 * gift id persisted under "gift_id" in PrefsManager. getInstance creates the single instance
 * lazily under the class lock and seeds lastGiftId from preferences.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.base.PrefsManager;

import java.util.LinkedList;

/**
 * 最近赠送的礼物，单例共享
 */
public class RecentGiftStore {
    private static RecentGiftStore instance = null;

    private LinkedList<Integer> recentGifts;
    private int lastGiftId;

    private RecentGiftStore() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        recentGifts = new LinkedList<Integer>();
    }

    public static synchronized RecentGiftStore getInstance() {
        if (instance == null) {
            instance = new RecentGiftStore();
            // Loading goes through setLastGiftId, which writes the value back only when it is
            // positive and the user is logged in.
            instance.setLastGiftId(instance.loadGiftId());
        }
        return instance;
    }

    public void addRecentGift(Integer giftId) {
        // This is a no-op while GlobalUser has no user info.
        if (GlobalUser.getUserInfo()!= null && recentGifts != null){
            // The Integer argument selects LinkedList.remove(Object), so the id is removed rather
            // than an index. A repeat id moves to the end, and a new id evicts the oldest once
            // three are held: [5,7,9] plus 7 gives [5,9,7], then plus 11 gives [9,7,11].
            if (recentGifts.contains(giftId)) {
                recentGifts.remove(giftId);
            }else if (recentGifts.size() >= 3 ){
                recentGifts.removeFirst();
            }
            recentGifts.add(giftId);
        }
    }

    public LinkedList<Integer> getRecentGifts() {
        return recentGifts;
    }

    public int getLastGiftId() {
        return lastGiftId;
    }

    public void setLastGiftId(int mLastGiftId) {
        saveGiftId(mLastGiftId);
        // Ids of 0 or below are kept in memory but not persisted.
        this.lastGiftId = mLastGiftId;
    }

    private void saveGiftId(int giftId) {
        if (giftId > 0 && GlobalUser.isLogin()) {
            PrefsManager.getInstance(KGCommonApplication.getContext()).put("gift_id", giftId);
        }
    }

    // 需要判断是否登录
    private int loadGiftId() {
        int giftId = 0;
        if (GlobalUser.isLogin()) {
            giftId = PrefsManager.getInstance(KGCommonApplication.getContext()).get("gift_id", 0);
        } else {
            PrefsManager.getInstance(KGCommonApplication.getContext()).put("gift_id", 0);
        }

        return giftId;
    }

}
