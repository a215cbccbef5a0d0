/*
 * Checks, adds and removes subscriptions through DiscoveryItemDao, with each one keyed by a depend
 * id, an extend id and a depend type. Category subscriptions always use -1 as the extend id, while
 * FM subscriptions pass their fm type as the extend id. The category and FM entry points only
 * forward to the general methods. A successful add or remove can show a message and send a
 * broadcast to the app context. Failure comes back as a null Uri from subscribing and as a count
 * of 0 from cancelling.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.tingku.R;
import com.zaltatro.framework.database.DiscoveryItemDao;

/**
 * Subscription helpers for discovery categories and FM channels.
 */
public class SubscribeHelper {
	public static boolean isCategorySubscribed(int categoryid, int dependType) {
		return isSubscribed(categoryid,dependType);
	}
	public static Uri subscribeCategory(int categoryid, int dependType, String rankName, String listImageUrl, String detailImage) {
		return subscribe(categoryid, dependType, rankName, listImageUrl, detailImage,true);
	}
	public static int cancelCategorySubscribe(int categoryid, int dependType) {
		return cancelSubscribe(categoryid,dependType);
	}
	
	public static boolean isFmSubscribed(int fmId,int fmType,int dependType) {
		return isSubscribed(fmId,fmType,dependType);
	}
	public static Uri subscribeFm(int fmId,int fmType,int dependType,String fmName, String listImageUrl, String detailImage) {
		return subscribeWithExtend(fmId,fmType,dependType, fmName, listImageUrl, detailImage,true);
	}
	public static int cancelFmSubscribe(int fmId,int fmType,int dependType) {
		return cancelSubscribeWithExtend(fmId, fmType, dependType);
	}
	
	
	/**
	 * Uses extend id -1, the same key that subscribe inserts under and cancelSubscribe deletes, so
	 * these three methods agree on which category row they mean.
	 */
	public static boolean isSubscribed(final int dependId, final int dependType) {
		DiscoveryItemEntity item = DiscoveryItemDao.query(dependId, -1, dependType);
		return item != null;
	}
	
	public static boolean isSubscribed(final int dependId,final int dependExtendId, final int dependType) {
		DiscoveryItemEntity item = DiscoveryItemDao.query(dependId, dependExtendId, dependType);
		return item != null;
	}
	
	/**
	 * Both image URLs must be non-empty; the title may be empty only when isShowTips is false. For
	 * example, title "" with isShowTips true gives the not-supported message and null, while the
	 * same call with isShowTips false goes on to insert.
	 */
	public static Uri subscribe(final int dependId, final int dependType, final String title,
			final String list_img_url, final String detail_img_url,final boolean isShowTips) {
		Uri ret;
		if (!TextUtils.isEmpty(list_img_url) && !TextUtils.isEmpty(detail_img_url)
				&& (!TextUtils.isEmpty(title) || !isShowTips)) {
			ret = DiscoveryItemDao.insert(dependId, -1, dependType, title, list_img_url, detail_img_url);
			// A null Uri from insert is the only failure signal; with isShowTips false the failure
			// is silent.
			if (ret == null) {
				if(isShowTips){
					KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_failed));
				}
				ret = null;
			} else {
				// The broadcast is sent only together with the success message, so a subscription
				// made with isShowTips false notifies no receivers.
				if(isShowTips){
					KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_succeed));
					KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
				}
				
			}
		} else {
			// Unlike the insert result, this rejection message is shown even when isShowTips is
			// false.
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_not_support));
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Follows the same acceptance rules and messages as subscribe, but stores the caller's extend
	 * id instead of -1.
	 */
	public static Uri subscribeWithExtend(final int dependId, final int dependExtendId,final int dependType, final String title,
			final String list_img_url, final String detail_img_url,final boolean isShowTips) {
		Uri ret;
		if (!TextUtils.isEmpty(list_img_url) && !TextUtils.isEmpty(detail_img_url)
				&& (!TextUtils.isEmpty(title) || !isShowTips)) {
			ret = DiscoveryItemDao.insert(dependId,dependExtendId, dependType, title, list_img_url, detail_img_url);
			if (ret == null) {
				if(isShowTips){
					KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_failed));
				}
				ret = null;
			} else {
				if(isShowTips){
					KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_succeed));
					KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.added_a_subscribe"));
				}
				
			}
		} else {
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.subscribe_not_support));
			ret = null;
		}
		return ret;
	}
	
	
	/**
	 * Any count above 0 counts as success; deleting a row that does not exist gives 0 and the
	 * failure message. Cancelling has no option to suppress messages.
	 */
	public static int cancelSubscribe(final int dependId, final int dependType) {
		int count = DiscoveryItemDao.delete(dependId, -1, dependType);
		if (count > 0) {
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_succeed));
			KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
		}else{
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_failed));
		}
		return count;
	}
	
	/**
	 * Same as cancelSubscribe, but matches the given extend id instead of -1.
	 */
	public static int cancelSubscribeWithExtend(final int dependId, final int dependExtendId,final int dependType) {
		int count = DiscoveryItemDao.delete(dependId, dependExtendId, dependType);
		if (count > 0) {
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_succeed));
			KGCommonApplication.getContext().sendBroadcast(new Intent("com.zaltatro.android.action.canceled_a_subscribe"));
		}else{
			KGCommonApplication.showMsg(KGCommonApplication.getContext().getString(R.string.cancel_subscribe_failed));
		}
		return count;
	}

}
