/*
 * Offers the ringtone share flow's common base: it lazily builds one RingShareEntry per delegate,
 * routes activity results from the QQ, QZone and Weibo share flows back into that entry, and posts
 * a Weibo success statistic. Subclasses start shares through getShareEntry() and get the
 * onQQShareResult and onQQZoneShareResult hooks only after the entry has processed each result.
 * onActivityResult always ends with finishShare(), so any returned result closes the share flow.
 * shareInfo is read by subclasses and must be set through setShareInfo before a share starts.
 */
package com.zaltatro.ringtone.share.delegate;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.ringtone.share.entry.RingShareEntry;
import com.zaltatro.ringtone.share.entry.ShareEntry;
import com.sina.weibo.sdk.share.WbShareCallback;

public abstract class BaseShareDelegate extends AbsShareDelegate {
    protected Activity activity;
    /**
     * Only when true does onWeiboResponse post the Weibo success statistic; the constructor starts
     * it false.
     */
    protected boolean weiboPending;
    protected ShareEntry shareInfo;//分享相关
    private RingShareEntry shareEntry;

    public BaseShareDelegate(Activity activity) {
        this.activity = activity;
        weiboPending = false;
    }

    public void setShareInfo(ShareEntry mShareInfo) {
        shareInfo = mShareInfo;
    }

    /**
     * Created on first use from shareActivity, so it needs shareActivity to be set already; later
     * calls return the same entry, whose QQ and QZone models are what onActivityResult forwards
     * results to.
     */
    protected RingShareEntry getShareEntry() {
        if (shareEntry == null) {
            shareEntry = new RingShareEntry(this.shareActivity);
        }
        return shareEntry;
    }

    /**
     * Reads the field directly instead of calling getShareEntry(), so an incoming result never
     * creates an entry; returns null until a Weibo share has created the entry's WeiboShareModel.
     */
    protected WeiboShareClient getWeiboShareModel() {
        return shareEntry != null && shareEntry.getRingSinaWeiboModel() != null ? shareEntry.getRingSinaWeiboModel().getShareClient() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The entry handles the result first so its QQ models can notify their listeners, and only
        // then does the subclass hook run.
        if (requestCode == 10104) {
            getShareEntry().onQQZoneShareActivityResult(requestCode, resultCode, data);
            onQQZoneShareResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            getShareEntry().onQQShareActivityResult(requestCode, resultCode, data);
            onQQShareResult(requestCode, resultCode, data);
        }
        // Every result is offered to the Weibo client as well, whatever the request code.
        if (getWeiboShareModel() != null) {
            getWeiboShareModel().onActivityResult(requestCode, resultCode, data);
        }

        finishShare();
    }

    protected void onQQZoneShareResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onQQShareResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onWeiboResponse(Intent intent, WbShareCallback callback) {
        super.onWeiboResponse(intent, callback);

        if (weiboPending && intent != null) {
            // An error code of 0 in the response extras counts as success; any other code posts
            // nothing.
            int weiboResult = intent.getExtras().getInt("_weibo_resp_errcode");
            if (weiboResult == 0) {
                StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE_SUCCESS).setIvar1("新浪微博"));
            }
        }
    }

    protected boolean isQQInstalled() {
        return getShareEntry().isInstallQQ();
    }

    public void finishDelayed() {
        if (shareActivity != null && !shareActivity.isFinishing()) {
            shareActivity.finishWithDelay(500L);
        }
    }
}
