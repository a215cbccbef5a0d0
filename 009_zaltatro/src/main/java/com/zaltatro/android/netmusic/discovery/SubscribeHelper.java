/*
 * Adds, checks and removes discovery subscriptions in DiscoverySubscribeDao, showing a message and
 * sending a broadcast when a row is added or removed. There are two key forms: an id plus type,
 * stored with a parent id of -1, and an id, parent id and type. The short public methods delegate
 * to hasSubscription, to subscribe with tips on, and to cancelSubscribe. Listeners of the added
 * and canceled actions learn of each change.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.database.DiscoverySubscribeDao;

public class SubscribeHelper {

    public static boolean isSubscribed(final int categoryid, final int dependType) {
       return hasSubscription(categoryid, dependType);
    }

    public static Uri subscribe(final int categoryid, final int dependType, final String rankName,
                               final String listImageUrl, final String detailImage) {
        return subscribe(categoryid, dependType, rankName, listImageUrl, detailImage, true);
    }

    public static int unsubscribe(final int categoryid, final int dependType) {
        return cancelSubscribe(categoryid, dependType);
    }

    /**
     * The fm arguments map in order onto the three-key form: fmId is the item id, fmType the
     * parent id and dependType the type. The same mapping holds for the fm subscribe and
     * unsubscribe.
     */
    public static boolean isSubscribed(final int fmId, final int fmType, final int dependType) {
       return hasSubscription(fmId, fmType, dependType);
    }


    public static Uri subscribe(final int fmId, final int fmType,
                               final int dependType, final String fmName,
                               final String listImageUrl, final String detailImage) {
        return subscribe(fmId, fmType, dependType, fmName, listImageUrl, detailImage, true);
    }

    public static int unsubscribe(final int fmId, final int fmType, final int dependType) {
        return cancelSubscribe(fmId, fmType, dependType);
    }

    /**
     * Any row found for the id with parent -1 and the given type counts as subscribed; the
     * entity's contents are not read.
     */
    public static boolean hasSubscription(int albumId, int albumType) {
        DiscoveryItemEntity entity = DiscoverySubscribeDao.query(albumId, -1, albumType);
        if (entity != null) {
            return true;
        }
        return false;
    }

    public static boolean hasSubscription(int albumId, int parentId, int albumType) {
        DiscoveryItemEntity entity = DiscoverySubscribeDao.query(albumId, parentId, albumType);
        if (entity != null) {
            return true;
        }
        return false;
    }

    /**
     * 订阅
     *
     * @param showTip        订阅成功或失败是否进行提示
     * @return 成功返回uri; 失败或者参数不合法返回null
     */
    public static Uri subscribe(int albumId, int dependType, String dependName,
                                String listImageUrl, String detailImageUrl, boolean showTip) {
        // 参数合法性校验
        if (!TextUtils.isEmpty(listImageUrl) && !TextUtils.isEmpty(detailImageUrl)
                && (!TextUtils.isEmpty(dependName) || !showTip)) {
            // Reached only when both image URLs are non-empty and a name is given, though a
            // missing name is allowed when showTip is false. The row is stored with parent id -1.
            Uri uri = DiscoverySubscribeDao.insert(albumId, -1, dependType, dependName,
                    listImageUrl, detailImageUrl);
            // A null URI from the insert is treated as an existing entry and, with tips on, is
            // reported as already existing.
            if (uri == null) {
                if (showTip) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.has_existed));
                }
                return null;
            } else {
                // The added broadcast is sent only when showTip is true, so a silent subscribe
                // stores the row without notifying listeners.
                if (showTip) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_successful));
                    KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
                }
                return uri;
            }
        } else {
            // This failure message is shown even when showTip is false.
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_unsuccessful));
            return null;
        }
    }

    /**
     * Same checks and messages as the two-key form, with parentId and albumType passed to the
     * insert.
     */
    public static Uri subscribe(int albumId, int parentId, int albumType, String dependName,
                                String listImageUrl, String detailImageUrl, boolean showTip) {
        // 参数合法性校验
        if (!TextUtils.isEmpty(listImageUrl) && !TextUtils.isEmpty(detailImageUrl)
                && (!TextUtils.isEmpty(dependName) || !showTip)) {
            Uri uri = DiscoverySubscribeDao.insert(albumId, parentId, albumType, dependName,
                    listImageUrl, detailImageUrl);
            if (uri == null) {
                if (showTip) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.has_existed));
                }
                return null;
            } else {
                if (showTip) {
                    KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_successful));
                    KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
                }
                return uri;
            }
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_unsuccessful));
            return null;
        }
    }

    /**
     * 取消订阅
     *
     * @return 大于0表示取消订阅成功
     */
    public static int cancelSubscribe(int albumId, int dependType) {
        // Success means the delete removed at least one row. A message is shown in both outcomes,
        // and only success broadcasts the canceled action.
        int i = DiscoverySubscribeDao.delete(albumId, -1, dependType);
        if (i > 0) {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                    R.string.cancel_subscribe_successful));
            KGCommonApplication.getContext().sendBroadcast(
                    new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                    R.string.cancel_subscribe_unsuccessful));
        }
        return i;
    }

    /**
     * Three-key counterpart; a parentId of -1 matches the rows that the two-key subscribe stores.
     */
    public static int cancelSubscribe(int albumId, int parentId, int dependType) {
        int i = DiscoverySubscribeDao.delete(albumId, parentId, dependType);
        if (i > 0) {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                    R.string.cancel_subscribe_successful));
            KGCommonApplication.getContext().sendBroadcast(
                    new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
        } else {
            KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(
                    R.string.cancel_subscribe_unsuccessful));
        }
        return i;
    }
}
