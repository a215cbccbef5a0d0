/*
 * Share panel that lists targets and shares the current ShareInfo to the one the user picks. The
 * constructor chooses the item set from pageType. A selection goes through handleItemSelected and
 * handleItem. Type 1 notifies the ShareItemListener; every other type first asks ShortLinkProtocol
 * to shorten the web URL and then shares with shareToPlatform whether or not that works. The two
 * listener fields turn platform results into toasts and, for some page types, a forward report via
 * OpusHashCheckProtocol.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.OpusHashCheckProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class ShareItemPanel extends BaseShareHandler {

	/**
	 * Uses the common ShareItem, whose constructor takes drawable, label and type, in that order.
	 */
	private List<ShareItem> shareItems = new ArrayList<ShareItem>();
	private ShareItemListener itemClickListener;
	
	private final int portal;
	private final int pageType;// 展示面板的类型
	
	public ShareItemPanel(Activity activity, int pageType, int portal,
			ShareItemListener pCallBack) {
		super(activity);
		this.itemClickListener = pCallBack;
		this.portal = portal;
		this.pageType = pageType;
		// Needs context, which the super constructor has already set.
		initShareItems();
	}
	
	@Override
	protected List<ShareItem> getShareItems() {
		return shareItems;
	}
	
	@Override
	protected String getShareTitle() {
		return "分享到";
	}

	@Override
	protected void handleItemSelected(int position) {
		final ShareItem item = shareItemAdapter.getItem(position);
		activity.showProgressDialog();
		// Runs handleItem on a later main-loop pass, after the progress dialog is shown. The
		// dialog is dismissed when handleItem returns, which can be before the short-link request
		// completes.
		new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleItem(item);
				activity.dismissProgressDialog();
			}
		}.sendEmptyMessage(0);
	}
	

	protected boolean handleItem(ShareItem item) {
		int itemId = item.getType();
		if (itemId == 1) {
            KtvStatistics.onEvent(context, "ktv_click_share_kugou",
                    String.valueOf(portal));
            if (itemClickListener != null) {
                itemClickListener.onClick(itemId);
            }
            finishShare();
        } else {
        	// If the web URL is empty, nothing happens for any type other than 1, including copy
        	// link, and the panel stays open.
        	String lengthUrl = shareModel.getWebUrl();
        	if (!TextUtils.isEmpty(lengthUrl)) {
        		requestShortLinkAndShare(itemId, uiListener, lengthUrl);
        	}
        }
		return true;
	}


	/**
	 * Result listener for QQ, Qzone and Weibo. A successful share reports a forward only when
	 * pageType is 2.
	 */
	private ShareListener uiListener = new ShareListener() {

		@Override
		public void onCancel(ShareCancelMessage cancleMsg) {
		}

		@Override
		public void onError(ShareErrorMessage errorMsg) {
			ToastUtils.showToast(context, R.string.ktv_share_fail);
		}

		@Override
		public void onComplete(ShareCompleteMessage completeMsg) {
			ToastUtils.showToast(context, R.string.ktv_share_success);
			if (pageType == 2) {
            	reportForward();
            }
		}
		
	};
	
	/**
	 * Result callback for the two shareLink types. A success reports a forward only when pageType
	 * is 1.
	 */
	private KTVWXEventHandler.Callback wxCallback = new KTVWXEventHandler.Callback() {

		@Override
		public void onSuccess() {
			ToastUtils.showToast(context, R.string.ktv_share_success);
			if (pageType == 1) {
            	reportForward();
            }
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFailure() {
			ToastUtils.showToast(context, R.string.ktv_share_fail);
		}
		
	};
	
	private void requestShortLinkAndShare(final int itemId,
			final ShareListener shareUiListener, String url) {
		ShortLinkProtocol p = new ShortLinkProtocol(context);
		p.shortenLink(url, new ShortLinkProtocol.ShortLinkCallback() {
			
			@Override
			public void onSuccess(ShortLinkData result) {
				// Status 1 replaces the URL in shareModel itself, so later shares from this panel
				// use the short link. Otherwise, and on failure, the long URL is shared.
				if (result.getStatus() == 1) {
					shareModel.setWebUrl(result.getData());
				}
				shareToPlatform(itemId, shareUiListener);
			}
			
			@Override
			public void onFailure(String msg, ErrorType error) {
				shareToPlatform(itemId, shareUiListener);
			}
		});
	}
	
	private void shareToPlatform(final int itemId,
			final ShareListener shareUiListener) {
		boolean isFinishActivity = true;
		// Each platform logs two statistics events, one of them tagged with portal, before calling
		// ShareEntry.
		if (itemId == 2) {
			KtvStatistics.onEvent(context, "ktv_share_weixin");
            KtvStatistics.onEvent(context, "ktv_click_share_weixin",
                    String.valueOf(portal));
            getShareEntry().shareLink(false, shareModel, wxCallback);
		} else if (itemId == 3) {
			KtvStatistics.onEvent(context, "ktv_share_friend");
            KtvStatistics.onEvent(context, "ktv_click_share_friend",
                    String.valueOf(portal));
            getShareEntry().shareLink(true, shareModel, wxCallback);
		} else if (itemId == 5) {
			KtvStatistics.onEvent(context, "ktv_share_qqzone");
            KtvStatistics.onEvent(context, "ktv_click_share_qqspace",
                    String.valueOf(portal));
            getShareEntry().shareWebpage(shareModel, shareUiListener);
		} else if (itemId == 4) {
			KtvStatistics.onEvent(context, "ktv_share_qq");
            KtvStatistics.onEvent(context, "ktv_click_share_qq",
                    String.valueOf(portal));
            getShareEntry().shareQQMusic(shareModel, shareUiListener);
		} else if (itemId == 6) {
			KtvStatistics.onEvent(context, "ktv_share_sina");
            KtvStatistics.onEvent(context, "ktv_click_share_sina",
                    String.valueOf(portal));
            getShareEntry().shareWeibo(shareModel, shareUiListener);
            // Weibo keeps the panel open, since its result comes back through onActivityResult in
            // the base class.
            isFinishActivity = false;
		} else if (itemId == 7) {
			if (shareModel != null && !TextUtils.isEmpty(shareModel.getWebUrl())) {
                // Uses the old android.text.ClipboardManager, which stores plain text only.
                ClipboardManager cbm = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(shareModel.getWebUrl());
                ToastUtils.showToastText(context, "复制链接成功");
                LogUtil.debug("share item copy click url is:"
                        + shareModel.getWebUrl());
                KtvStatistics.onEvent(context, "ktv_copy_url");
            } else {
                LogUtil.debug("share item copy click url is empty");
            }
		}
		if (isFinishActivity) {
			finishShare();
		}
	}
	
	/**上报分享*/
	private void reportForward() {
        LogUtil.debug("forwardOpusCount");
        // The check result is only logged, and with no ShareInfo nothing is sent.
        if (shareModel != null) {
        	OpusHashCheckProtocol p = new OpusHashCheckProtocol(context);
        	p.checkOpusHash(shareModel.getOpusId(), shareModel.getOpusHash(), new OpusHashCheckProtocol.OpusHashCheckCallback() {

				@Override
				public void onSuccess(Boolean object) {
					LogUtil.debug("forwardOpusCount success");
				}

				@Override
				public void onFail(int errorCode, String msg,
						ErrorType errorType) {
					LogUtil.debug("forwardOpusCount fail:" + msg);
				}
			});
        }
    }
	
	private void initShareItems() {
		ShareScope type = ShareScope.all;
		// Page type 3 shows only type 1, type 2 adds the social items, and any other value shows
		// everything. withCopy is never chosen here.
		if (pageType == 3) {
			type = ShareScope.onlyKg;
		} else if (pageType == 2) {
			type = ShareScope.withKg;
		}
		if (type == ShareScope.all) {
            buildAll();
        } else if (type == ShareScope.withKg) {
            buildWithKg();
        } else if (type == ShareScope.withCopy) {
            buildWithCopy();
        } else if (type == ShareScope.onlyKg) {
            buildOnlyKg();
        }
	}
	
	private void buildWithKg() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_chang_selector, context
                .getString(R.string.ktv_share_kg_logo), 1));
        addSocialItems();
    }

    public void buildWithCopy() {
        shareItems.clear();
        addSocialItems();
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_copy_selector, // 复制链接
                context.getString(R.string.ktv_share_copy), 7));
    }

    public void buildAll() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_chang_selector,
                context.getString(R.string.ktv_share_kg_logo), 1));
        addSocialItems();
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_copy_selector, // 复制链接
                context.getString(R.string.ktv_share_copy), 7));
    }

    public void buildOnlyKg() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_chang_selector,
                context.getString(R.string.ktv_share_kg_logo), 1));
    }

    /**
     * All five social targets are always added, in type order 2, 3, 6, 4, 5, with no availability
     * check.
     */
    private void addSocialItems() {
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_weixin_selector,
                context.getString(R.string.ktv_share_weixin), 2));
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_friend_selector,
                context.getString(R.string.ktv_share_weixin_friend), 3));
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_weibo_selector,
                context.getString(R.string.ktv_share_sina_weibo), 6));
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_qq_selector,
                context.getString(R.string.ktv_share_qq), 4));
        shareItems.add(new ShareItem(R.drawable.ktv_share_logo_qzone_selector,
                context.getString(R.string.ktv_share_qzone), 5));
    }
    
    
	public interface ShareItemListener {
		/**
		 * Receives the item type. In this panel that is only type 1.
		 */
		void onClick(int type);
	}
	

}
