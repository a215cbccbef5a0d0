/*
 * Dialog that lets the user pick where to share a work, using a ViewPager of share targets with a
 * page indicator. The page type passed to the constructor picks the ShareMode for the pager
 * adapter. A tapped target comes back through onItemClick, which routes it by item type and closes
 * the dialog. Type 1 goes to the caller's ShareItemListener. Other types first try to swap the
 * ShareModel's web URL for a short link, then shareToPlatform calls the share helper or copies the
 * URL. The share listeners toast the outcome and, for certain page types, report a forward count.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.emotion.CirclePageIndicator;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkQuery;
import com.zaltatro.ktv.android.protocol.opus.VerifyOpusHash;
import com.zaltatro.ktv.android.share.ShareModel;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.WeChatShareHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ShareDialog extends BaseDialog implements View.OnClickListener, ShareLogoAdapter.ShareLogoItemListener {

    /**
     * Receives only type 1 clicks; may be null.
     */
    private ShareItemListener itemClickListener;
    private final int portal;
    private Context mContext;
    private WeChatShareHelper shareHelper;
    /**
     * Holds the web URL, opus id and opus hash. onShareItemClick reads it for every type except 1,
     * so it has to be set through setShareCallback before such a tap.
     */
    private ShareModel shareCallback;
    /**
     * Chooses the pager mode and which share callback reports a forward: 2 for shareUiListener, 1
     * for wxListener.
     */
    private final int pageType ;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private shareViewPageAdapter pageAdapter ;


    public ShareDialog(Activity context, int mPageType , int portal, ShareItemListener pCallBack) {
        super(context);
        mContext = context;
        this.itemClickListener = pCallBack;
        this.portal = portal;
        shareHelper = new WeChatShareHelper(context);
        this.pageType = mPageType ;
        viewPager = (ViewPager) findViewById(R.id.share_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.share_indicator);
        // The indicator dots are filled with the current skin color.
        indicator.setFillColor(SkinManager.getSkinColor());

        // 3 maps to onlyKg, 2 to withKg and any other value to all; only the all mode links the
        // indicator to the pager.
        if (pageType == 3){
            //only show kugou share
            pageAdapter = new shareViewPageAdapter(mContext , ShareMode.onlyKg  , ShareDialog.this) ;
            viewPager.setAdapter(pageAdapter);
        }else if (pageType == 2){
            pageAdapter = new shareViewPageAdapter(mContext , ShareMode.withKg , ShareDialog.this) ;
            viewPager.setAdapter(pageAdapter);
        }else {
            //all show
            pageAdapter = new shareViewPageAdapter(mContext , ShareMode.all  , ShareDialog.this) ;
            viewPager.setAdapter(pageAdapter);
            indicator.setViewPager(viewPager);
        }

        bindCloseButton() ;
    }


    /**
     * @param sm the shareCallback to set
     */
    public void setShareCallback(ShareModel sm) {
        this.shareCallback = sm;
    }

    // 为关闭按钮绑定事件
    private void bindCloseButton() {
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_btn) {
            dismiss();
        } 
    }

    /**
     * Type 1 skips the URL step entirely. For other types an empty web URL means nothing happens,
     * not even a statistics event.
     */
    public void onShareItemClick(int itemId){
        if(itemId == 1){
            KtvStatistics.onEvent(mContext, "ktv_click_share_kugou", String.valueOf(portal));
            if(itemClickListener != null){
                itemClickListener.onClick(itemId);
            }
        }else{
            String lengthUrl = shareCallback.getWebpageUrl();
            if (!TextUtils.isEmpty(lengthUrl)) {
                shareWithShortLink(itemId, shareUiListener, lengthUrl);
            }
        }
    }

    private void shareWithShortLink(final int itemId, final ShareListener shareUiListener,
                                    String url) {
        // 先换成短链接再分享
        ShortLinkQuery protocol = new ShortLinkQuery(mContext);
        // Both callbacks go on to shareToPlatform, so a failed lookup still shares with the long
        // URL.
        protocol.requestShortLink(url, new ShortLinkQuery.ShortLinkQueryCallback() {
            @Override
            public void onSuccess(ShortLinkData shortLinkData) {
                // 不管数据是否正确都继续分享
                if (shortLinkData.getStatus() == 1) {
                    // Status 1 writes the short link into the ShareModel, so the share and any
                    // later copy use it.
                    shareCallback.setWebpageUrl(shortLinkData.getData());
                }
                shareToPlatform(itemId, shareUiListener);
            }

            @Override
            public void onFailure(String msg, ErrorType type) {
                shareToPlatform(itemId, shareUiListener);
            }

        });
    }

    //分享listener
    private  ShareListener shareUiListener = new ShareListener() {

        @Override
        public void onError(ShareErrorMessage errorMsg) {
            ToastUtils.show(mContext, R.string.ktv_share_fail);
        }

        @Override
        public void onComplete(ShareCompleteMessage completeMsg) {
            ToastUtils.show(mContext, R.string.ktv_share_success);
            // A completed share reports a forward count only when pageType is 2.
            if (pageType == 2) {
                forwardOpusCount();
            }
        }

        public void onCancel(ShareCancelMessage cancleMsg) {

        }
    };


    //分享接口
    private void shareToPlatform(int itemId, final ShareListener shareUiListener) {
        // Types 2 to 6 log a statistics event tagged with portal before sharing. Types 2 and 3
        // make the same helper call with the boolean flipped and report to wxListener, while 4, 5
        // and 6 report to shareUiListener. Any other type does nothing.
        if(itemId == 2){
            KtvStatistics.onEvent(mContext, "ktv_click_share_weixin", String.valueOf(portal));
            shareHelper.shareToWeChat(false, shareCallback, wxListener);
        }else if(itemId == 3){
            KtvStatistics.onEvent(mContext, "ktv_click_share_friend", String.valueOf(portal));
            shareHelper.shareToWeChat(true, shareCallback, wxListener);
        }else if(itemId == 5){
            KtvStatistics.onEvent(mContext, "ktv_click_share_qqspace", String.valueOf(portal));
            shareHelper.shareToQQ(shareCallback, shareUiListener);
        }else if(itemId == 4){
            KtvStatistics.onEvent(mContext, "ktv_click_share_qq", String.valueOf(portal));
            shareHelper.shareToQZone(shareCallback, shareUiListener);
        }else if(itemId == 6){
            KtvStatistics.onEvent(mContext, "ktv_click_share_sina", String.valueOf(portal));
            shareHelper.shareWithImage(shareCallback, shareUiListener);
        }else if (itemId == 7){
            // Copy needs a ShareModel with a non-empty URL; otherwise it only logs, with no toast.
            if (shareCallback != null && !TextUtils.isEmpty(shareCallback.getWebpageUrl())){
                // The legacy android.text.ClipboardManager, which takes plain text through
                // setText.
                ClipboardManager cbm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(shareCallback.getWebpageUrl());
                ToastUtils.show(mContext, "复制链接成功");
                LogUtil.debug("share item copy click url is:" + shareCallback.getWebpageUrl());
                KtvStatistics.onEvent(mContext, "ktv_copy_url");
            }else {
                LogUtil.debug("share item copy click url is empty");
            }
        }

    }

    private KTVWXEventHandler.Callback wxListener = new KTVWXEventHandler.Callback() {

        @Override
        public void onSuccess() {
            ToastUtils.show(mContext, R.string.ktv_share_success);
            // wxListener reports a forward count only for page type 1.
            if (pageType == 1) {
                forwardOpusCount();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFailure() {
            ToastUtils.show(mContext, R.string.ktv_share_fail);
        }

    };

    @Override
    protected boolean shouldAnimate() {
        // Opens without the base dialog's animation.
        return false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_share_dialog, null);
    }

    
    /**
     * 转发成功后上报作品转发次数
     */
    private void forwardOpusCount(){
    	LogUtil.debug("forwardOpusCount");
    	// Needs the ShareModel; without it no request is sent. The outcome is only logged and
    	// never shown to the user.
    	if(shareCallback != null){
	    	VerifyOpusHash fp = new VerifyOpusHash(mContext);
			fp.verifyOpusHash(shareCallback.getOpusId(), shareCallback.getOpusHash(), new VerifyOpusHash.VerifyOpusHashCallback() {
				@Override
	            public void onSuccess(Boolean object) {
					LogUtil.debug("forwardOpusCount success");
				}

				@Override
	            public void onFail(int errorCode, String msg, ErrorType type) {
					LogUtil.debug("forwardOpusCount fail:" + msg);
				}
			});
    	}

    }
    
    /**
     * 点击监听
     *
     *
     */
    public interface ShareItemListener {
        // 执行ktv操作
        public void onClick(int itemId);
    }

    @Override
    public void onItemClick(ShareItem e1) {
        onShareItemClick(e1.getType()) ;
        dismiss() ;
    }
}
