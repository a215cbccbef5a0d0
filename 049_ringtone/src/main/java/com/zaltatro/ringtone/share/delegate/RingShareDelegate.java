/*
 * Ring-share delegate that builds the list of share targets and, when one is picked, runs the
 * matching share from the main looper while a progress dialog is shown. handleShareItem stores the
 * picked item's name in shareContent. The QQ/Weibo listener and the WeChat listener later use that
 * name as the label of the share statistic. doShare ends the share at once for targets that finish
 * locally. It leaves QQ, Weibo and installed-QQ-Zone shares open, so finishShare runs on a later
 * call such as onActivityResult in the base class.
 */
package com.zaltatro.ringtone.share.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享铃声的代理
 */
public class RingShareDelegate extends BaseShareDelegate {

    private ShareCallback callback;
    /**
     * Name of the last picked share item; handleShareItem sets it before doShare, and the result
     * listeners read it later.
     */
    String shareContent;
    private String logTag = "RingShareDelegate";

    public RingShareDelegate(Activity context, ShareCallback callback) {
        super(context);
        this.callback = callback;
        // Java runs the shareItems field initializer once super returns, so the list exists when
        // init fills it here.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* 分享回调接口 */
    public interface ShareCallback {
    }

    private List<ShareItem> shareItems = new ArrayList<ShareItem>();

    protected List<ShareItem> getShareItems() {
        return shareItems;
    }

    protected String getShareTitle() {
        return "分享到";
    }

    /**
     * 响应分享item的click（自定义处理）
     */
    @Override
    protected void onShareItemSelected(int sharePos) {
        // shareAdapter comes from the base class. The handler runs the share on a later pass of
        // the main looper, after this method returns, and dismisses the progress dialog once
        // handleShareItem returns.
        final ShareItem item = shareAdapter.getItem(sharePos);
        hostActivity.showProgressDialog();
        Handler handler = new Handler(hostActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleShareItem(item);
                hostActivity.dismissProgressDialog();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Result listener for QQ, QQ-Zone and Weibo shares: every outcome shows a toast and closes the
     * host after a delay, and only completion posts the statistic.
     */
    private ShareListener shareListener = new ShareListener() {

        @Override
        public void onError(ShareErrorMessage mErrorBundle) {
            ToastUtils.showToast(activity, R.string.ring_share_fail);
            finishWithDelay();
        }

        @Override
        public void onComplete(ShareCompleteMessage mResultBundle) {
            ToastUtils.showToast(activity, R.string.ring_share_success);
            StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE)
                    .setIvar1(shareContent));
            LogUtil.log(logTag, ("bi分享成功 统计：info-22222--==>" + shareContent));
            finishWithDelay();
        }

        @Override
        public void onCancel(ShareCancelMessage cancelBundle) {
            ToastUtils.showToast(KGCommonApplication.getContext(), R.string.ring_share_cancel);
            finishWithDelay();
            LogUtil.log(logTag, "IShareUiListener：info---==>" + shareContent);
        }


    };

    /**
     * Result listener for WeChat shares, installed statically on WXEntryActivity by doShare.
     * Unlike shareListener it does not close the host, and it ignores codes other than 0, -2 and
     * -4.
     */
    WXEntryActivity.ShareResultListener wxShareListener = new WXEntryActivity.ShareResultListener() {
        @Override
        public void onResult(int errCode) {
            switch (errCode) {
                case 0: // 成功
                    ToastUtils.showToast(activity, "分享成功");
                    StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE)
                            .setIvar1(shareContent));
                    break;
                case -2: // 用户取消
                    ToastUtils.showToast(activity, "取消分享");
                    break;
                case -4: // 失败
                    ToastUtils.showToast(activity, "分享失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 响应分支item的click（自定义处理）
     */
    protected boolean handleShareItem(ShareItem item) {
        final int itemType = item.getType();
        shareContent = item.getName();
        doShare(itemType, shareListener);

        // Returns true for every item type.
        return true;
    }

    /**
     * 分享
     */
    private void doShare(final int shareType, ShareListener mShareListener) {
        // When true, finishShare runs right away; it stays false only for QQ, Weibo, and QQ-Zone
        // with QQ installed. Example: type 7 with a non-empty URL copies it and finishes; with a
        // null shareEntry it only logs and still finishes.
        boolean realShared = false;// 是否需要结束分享流程
        if (shareType == 2) {
            //微信好友
            WXEntryActivity.setShareResultListener(wxShareListener);
            getRingShareEntry().shareToWeiXin(false, shareEntry);
            realShared = true;
        } else if (shareType == 3) {
            //微信朋友圈
            WXEntryActivity.setShareResultListener(wxShareListener);
            getRingShareEntry().shareToWeiXin(true, shareEntry);
            realShared = true;
        } else if (shareType == 5) {
            //QQ空间分享
            if (isQQInstalled()) {
                getRingShareEntry().ShareToQQZone(shareEntry, mShareListener);
            } else {
                ToastUtils.showToast(hostActivity, "请先安装qq客户端");
                realShared = true;
            }
        } else if (shareType == 4) {
            //qq
            getRingShareEntry().ShareToQQ(shareEntry, mShareListener);
        } else if (shareType == 6) {
            //分享到新浪微博
            getRingShareEntry().shareToWeibo(shareEntry, mShareListener);
        } else if (shareType == 7) {
            //复制链接
            if (shareEntry != null && !TextUtils.isEmpty(shareEntry.getUrl())) {
                ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                mClipboard.setText(shareEntry.getUrl());
                ToastUtils.showToast(activity, "复制链接成功");
                LogUtil.logMessage("share item copy click url is:" + shareEntry.getUrl());
            } else {
                LogUtil.logMessage("share item copy click url is empty");
            }
            realShared = true;
        } else {
            // Unknown types also end the share at once.
            realShared = true;
        }

        if (realShared) {
            finishShare();
        }
    }

    public void loadShareItems() {
        // Clearing first keeps repeated calls from duplicating items. The types added are 2, 3, 6,
        // 4, 5, then 7 for copy link, which are the values doShare branches on.
        shareItems.clear();//先清空
        addDefaultItems();
        shareItems.add(new ShareItem(R.drawable.ring_share_logo_copy_selector,
                activity.getString(R.string.ring_share_copy), 7));
    }

    /**
     * 初始化
     */
    private void init() {
        loadShareItems();
    }

    /**
     * 添加默认的分享
     */
    private void addDefaultItems() {
        shareItems.add(new ShareItem(R.drawable.comm_share_logo_weixin_selector,
                activity.getString(R.string.ring_share_weixin), 2));
        shareItems.add(new ShareItem(R.drawable.comm_share_logo_friend_selector,
                activity.getString(R.string.ring_share_weixin_friend), 3));
        shareItems.add(new ShareItem(R.drawable.comm_share_logo_weibo_selector,
                activity.getString(R.string.ring_share_sina_weibo), 6));
        shareItems.add(new ShareItem(R.drawable.comm_share_logo_qq_selector,
                activity.getString(R.string.ring_share_qq), 4));
        shareItems.add(new ShareItem(R.drawable.comm_share_logo_qzone_selector,
                activity.getString(R.string.ring_share_qzone), 5));
    }

}
