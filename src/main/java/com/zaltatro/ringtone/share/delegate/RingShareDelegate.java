/*
 * Offers the ringtone share targets (WeChat chat, WeChat moments, Weibo, QQ, QZone and copy link)
 * and runs the one the user picks. The constructor fills shareItems once through init(). Picking
 * an item stores its title in shareName, and dispatchShare then branches on the item's type code
 * to the matching RingShareEntry call. QQ, QZone and Weibo report back through shareListener, and
 * WeChat reports through wxListener, which is registered on WXEntryActivity; both post the success
 * statistic labelled with shareName. Copy link, unknown types and both WeChat items close the flow
 * at once with finishShare().
 */
package com.zaltatro.ringtone.share.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.resource.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class RingShareDelegate extends BaseShareDelegate {
    private List<ShareItem> shareItems = new ArrayList<>();
    private ShareCallback callback;
    private String logTag = "RingShareDelegate";
    /**
     * Title of the most recently selected item, used as the statistic label by both listeners;
     * onItemSelected sets it before dispatching so the label matches the share in progress.
     */
    String shareName;

    //声明监听器
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onError(ShareErrorMessage uiError) {
            ToastUtils.showToast(activity, R.string.ring_share_fail);
            finishDelayed();
        }

        @Override
        public void onComplete(ShareCompleteMessage arg0) {
            ToastUtils.showToast(activity, R.string.ring_share_success);
            StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE_SUCCESS).setIvar1(shareName));
            LogUtil.debug(logTag, "bi分享成功 统计：info-22222--==>" + shareName);
            finishDelayed();
        }

        public void onCancel(ShareCancelMessage arg0) {
            ToastUtils.showToast(KGCommonApplication.getContext(), R.string.ring_share_cancel);
            finishDelayed();
            LogUtil.debug(logTag, "ShareListener：" + "info---==>" + shareName);
        }
    };

    public interface ShareCallback {
    }


    public RingShareDelegate(Activity activity, ShareCallback callback) {
        super(activity);
        this.callback = callback;
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected List<ShareItem> getShareItems() {
        return shareItems;
    }

    protected String getShareTitle() {
        return "分享到";
    }

    /**
     * Always returns true; the share's outcome arrives later through the listeners, not through
     * this return value.
     */
    protected boolean onItemSelected(ShareItem item) {

        int type = item.getType();
        String shareApp = item.getTitle();

        shareName = shareApp;

        dispatchShare(type, shareListener);

        return true;
    }

    /**
     * Looks the item up by type in the adapter, shows the progress dialog, then posts the
     * selection to the share screen's main looper so dispatch runs on the main thread after the
     * dialog is up. The dialog is dismissed as soon as dispatch returns, not when the share
     * completes.
     */
    protected void shareWithProgress(final int shareItemType) {
        final ShareItem item = shareItemAdapter.getItemByType(shareItemType);
        shareActivity.showProgressDialog();
        Handler handler = new Handler(shareActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onItemSelected(item);
                shareActivity.dismissProgressDialog();
            }
        };
        handler.sendEmptyMessage(0);
    }


    /**
     * consumed marks branches whose work is already done or that wait for no listener; for example
     * type 7 with a target URL copies it and closes at once, while type 4 leaves consumed false so
     * the screen stays open until shareListener calls finishDelayed().
     */
    private void dispatchShare(int shareItemType, ShareListener shareListener) {
        // 为true时分享结束后调用finishShare()
        boolean consumed = false;

        // Types 2 and 3 are the two WeChat items built in addSocialItems; the listener is
        // registered before sending so WXEntryActivity can deliver the result, and shareToWeiXin
        // receives false for 2 and true for 3.
        if (shareItemType == 2) {
            WXEntryActivity.setShareResultListener(wxListener);
            getShareEntry().shareToWeiXin(false, shareInfo);
            consumed = true;
        } else if (shareItemType == 3) {
            WXEntryActivity.setShareResultListener(wxListener);
            getShareEntry().shareToWeiXin(true, shareInfo);
            consumed = true;
        } else if (shareItemType == 5) {
            // isQQInstalled() already posts its own install warning when QQ is missing; this toast
            // follows it and the flow then closes.
            if (isQQInstalled()) {
                getShareEntry().ShareToQQZone(shareInfo, shareListener);
            } else {
                ToastUtils.showToast(shareActivity, "请先安装qq客户端");
                consumed = true;
            }
        } else if (shareItemType == 4) {
            getShareEntry().ShareToQQ(shareInfo, shareListener);
        } else if (shareItemType == 6) {
            getShareEntry().shareToWeibo(shareInfo, shareListener);
        } else if (shareItemType == 7) {
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getTargetUrl())) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareInfo.getTargetUrl());
                ToastUtils.showToast(activity, "复制链接成功");
                consumed = true;
                LogUtil.info("share item copy click url is:" + shareInfo.getTargetUrl());
            } else {
                consumed = true;
                LogUtil.info("share item copy click url is empty");
            }
        } else {
            // Any type not listed, such as a code never built by reloadShareItems, just closes the
            // flow.
            consumed = true;
        }

        if (consumed) {
            finishShare();
        }
    }

    /**
     * Maps WeChat result codes to toasts; only ERR_OK posts the statistic, and codes other than
     * denied, OK and cancel show nothing. It never closes the screen, because dispatchShare has
     * already called finishShare() for both WeChat types.
     */
    WXEntryActivity.ShareResultListener wxListener = new WXEntryActivity.ShareResultListener() {

        public void onResult(int errCode) {
            switch (errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showToast(activity, "分享失败");
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showToast(activity, "分享成功");
                    StatisticsManager.post(new StatisticsEvent(activity, StatisticsKeys.RING_SHARE_SUCCESS).setIvar1(shareName));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showToast(activity, "取消分享");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void init() {
        reloadShareItems();
    }

    /**
     * Clears the list first so repeated calls don't duplicate entries; the five social items come
     * first and copy link last, each built with the type code that dispatchShare branches on.
     */
    public void reloadShareItems() {
        shareItems.clear();
        addSocialItems();
        shareItems.add(new ShareItem(R.drawable.ring_share_logo_copy_selector, activity.getString(R.string.ring_share_copy), 7));
    }


    private void addSocialItems() {
        List<ShareItem> items = shareItems;
        items.add(new ShareItem(R.drawable.comm_share_logo_weixin_selector, activity.getString(R.string.ring_share_weixin), 2));
        items.add(new ShareItem(R.drawable.comm_share_logo_friend_selector, activity.getString(R.string.ring_share_weixin_friend), 3));
        items.add(new ShareItem(R.drawable.comm_share_logo_weibo_selector, activity.getString(R.string.ring_share_sina_weibo), 6));
        items.add(new ShareItem(R.drawable.comm_share_logo_qq_selector, activity.getString(R.string.ring_share_qq), 4));
        items.add(new ShareItem(R.drawable.comm_share_logo_qzone_selector, activity.getString(R.string.ring_share_qzone), 5));
    }

}
