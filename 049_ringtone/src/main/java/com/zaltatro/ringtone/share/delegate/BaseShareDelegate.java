/*
 * Base for the ring-sharing delegates. It holds the host activity, the RingShareInfo that callers
 * set, and a lazily built RingShareEntry that runs the QQ, QQ-Zone and Weibo shares.
 * onActivityResult forwards QQ and QQ-Zone results to that entry and to the subclass hooks, and
 * passes every result to the Weibo handler when there is one. It then always ends the share, and
 * finishWithDelay closes the host half a second later.
 */
package com.zaltatro.ringtone.share.delegate;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.WeiboShareHandler;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.ringtone.share.entry.RingShareEntry;
import com.zaltatro.ringtone.share.entry.RingShareInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 铃声分享代理（父类）
 */
public abstract class BaseShareDelegate extends AbsShareDelegate {

    protected Activity activity;
    protected boolean sinaWeiboShare = false;
    /**
     * Share payload read by the subclass share calls; it stays null until setShareEntry is called.
     */
    protected RingShareInfo shareEntry;
    /***********************
     * 分享渠道：相关属性*******************************
     */
    private RingShareEntry ringShareEntry;

    public BaseShareDelegate(Activity context) {
        super();
        this.activity = context;
    }

    public void setShareEntry(RingShareInfo entry) {
        this.shareEntry = entry;
    }

    /**
     * Creates the entry from hostActivity on first use and reuses it afterwards, so all share
     * calls and result forwarding go through one instance.
     */
    protected RingShareEntry getRingShareEntry() {
        if (ringShareEntry == null) {
            ringShareEntry = new RingShareEntry(hostActivity);
        }
        return ringShareEntry;
    }

    /**
     * Reads the field directly rather than through getRingShareEntry, so it returns null until
     * some share call has created the entry.
     */
    protected WeiboShareHandler getWeiboShareModel() {
        return ringShareEntry != null && ringShareEntry.getRingSinaWeiboModel() != null ? ringShareEntry.getRingSinaWeiboModel().getShareHandler() : null;
    }

    /**
     * 分享返回(sina，qq)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10104) {
            //QQ空间
            getRingShareEntry().onQQZoneShareActivityResult(requestCode, resultCode, data);
            onQQZoneShareResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            //qq
            getRingShareEntry().onQQShareActivityResult(requestCode, resultCode, data);
            onQQShareResult(requestCode, resultCode, data);
        }
        if (getWeiboShareModel() != null) {
            getWeiboShareModel().onActivityResult(requestCode, resultCode, data);
        }
        // Runs for every request code, including ones that matched neither QQ branch.
        finishShare();
    }

    protected void onQQZoneShareResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onQQShareResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void handleWeiboIntent(Intent intent, WbShareCallback baseResponse) {
        super.handleWeiboIntent(intent, baseResponse);
        // Posts the share statistic only when sinaWeiboShare is set and the result extras carry
        // error code 0.
        if (sinaWeiboShare && intent != null && intent.getExtras().getInt("_weibo_resp_errcode") == 0) {//新浪微博分享
            StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE)
                    .setIvar1("新浪微博"));
        }
    }

    /**
     * 判断qq是否安装
     */
    protected boolean isQQInstalled() {
        return getRingShareEntry().isInstallQQ();
    }

    public void finishWithDelay() {


        // Skips when there is no host or it is already finishing; otherwise the host finishes
        // after 500 ms.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        hostActivity.finishDelayed(500L);
    }
}
