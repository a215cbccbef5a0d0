/*
 * Adds, removes and checks subscription records through SubscriptionDao, and reports results with
 * toasts and broadcasts. Each operation has two key forms. The form taking id and type passes id
 * first and -1 as the DAO's second key. The form taking typeId, id and type passes all three. The
 * subscribe overloads without showTips call the full ones with showTips true.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.database.SubscriptionDao;

public class SubscribeHelper {

    public static boolean isSubscribed(int id, int type) {
        return checkSubscription(id, type);
    }

    public static Uri subscribe(int id, int type, String name, String listImageUrl, String detailImageUrl) {
        return subscribe(id, type, name, listImageUrl, detailImageUrl, true);
    }

    public static int unsubscribe(int id, int type) {
        return cancelSubscription(id, type);
    }

    public static boolean isSubscribed(int typeId, int id, int type) {
        return checkSubscription(typeId, id, type);
    }

    public static Uri subscribe(int typeId, int id, int type, String name, String listImageUrl, String detailImageUrl) {
        return subscribe(typeId, id, type, name, listImageUrl, detailImageUrl, true);
    }

    public static int unsubscribe(int typeId, int id, int type) {
        return cancelSubscription(typeId, id, type);
    }

    /**
     * True when SubscriptionDao.query returns any row for the key, false when it returns null.
     */
    public static boolean checkSubscription(int id, int type) {
        ContentValues entity = SubscriptionDao.query(id, -1, type);

        if (entity != null) {
            return true;
        }
        return false;
    }

    public static boolean checkSubscription(int typeId, int id, int type) {
        ContentValues entity = SubscriptionDao.query(typeId, id, type);

        if (entity != null) {
            return true;
        }
        return false;
    }

    /**
     * Inserts only if both image URLs are non-empty; a name is required only when showTips is
     * true. A refused call always shows the fetch-info failure toast, even with showTips false,
     * and returns null. For example, an empty name with showTips false still inserts, but with
     * showTips true it is refused.
     */
    public static Uri subscribe(int id, int type, String name, String listImageUrl, String detailImageUrl,
            boolean showTips) {
        Uri uri = null;
        if (!TextUtils.isEmpty(listImageUrl) && !TextUtils.isEmpty(detailImageUrl)
                && (!TextUtils.isEmpty(name) || !showTips)) {
            // A null URI from the insert counts as failure and is returned as null.
            uri = SubscriptionDao.insert(id, -1, type, name, listImageUrl, detailImageUrl);
            if (uri == null) {
                // The success toast, the failure toast and the added_a_subscribe broadcast happen
                // only when showTips is true, so silent callers send no broadcast.
                if (showTips) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                            R.string.commom_toast_install_sdcard_failed_sdcard_full));
                }
            } else {
                if (showTips) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_succeed));
                    KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
                }
            }
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_failed_to_fetch_info));
        }

        return uri;
    }

    /**
     * Same rules as the two-key subscribe, with typeId, id and type all passed to the DAO.
     */
    public static Uri subscribe(int typeId, int id, int type, String name, String listImageUrl, String detailImageUrl,
            boolean showTips) {
        Uri uri = null;
        if (!TextUtils.isEmpty(listImageUrl) && !TextUtils.isEmpty(detailImageUrl)
                && (!TextUtils.isEmpty(name) || !showTips)) {
            uri = SubscriptionDao.insert(typeId, id, type, name, listImageUrl, detailImageUrl);
            if (uri == null) {
                if (showTips) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                            R.string.commom_toast_install_sdcard_failed_sdcard_full));
                }
            } else {
                if (showTips) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_succeed));
                    KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
                }
            }
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_failed_to_fetch_info));
        }

        return uri;
    }

    /**
     * Deletes with -1 as the second key. A count above zero shows success and broadcasts
     * canceled_a_subscribe; zero or less shows the failure toast. Unlike subscribe, these toasts
     * cannot be suppressed. Returns the DAO's count.
     */
    public static int cancelSubscription(int id, int type) {
        int ret = SubscriptionDao.delete(id, -1, type);
        if (ret > 0) {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_succeed));
            KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_failed));
        }
        return ret;
    }

    /**
     * Three-key form of the same cancel flow, with the same toasts and broadcast.
     */
    public static int cancelSubscription(int typeId, int id, int type) {
        int ret = SubscriptionDao.delete(typeId, id, type);
        if (ret > 0) {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_succeed));
            KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_failed));
        }
        return ret;
    }
}
