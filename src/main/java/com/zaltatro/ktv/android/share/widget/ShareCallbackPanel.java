/*
 * Share delegate without a dialog view that starts a share to one platform as soon as it is
 * created. onCreate passes the itemId given at construction to shareToPlatform, which calls the
 * matching ShareEntry method with the ShareInfo and the listeners set beforehand, then finishes
 * the share. Weibo (type 6) is left open, because the base class forwards activity results to the
 * Weibo client.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.dialog.view.DialogView;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;

public class ShareCallbackPanel extends BaseShareHandler {

	private int itemId;
	private ShareListener uiListener;
	private KTVWXEventHandler.Callback wxCallback;
	
	public ShareCallbackPanel(Activity activity, int itemId) {
		super(activity);
		this.itemId = itemId;
	}
	
	/**
	 * Read in onCreate, so it must be set before the delegate is created.
	 */
	public void setUiListener(ShareListener uiListener) {
		this.uiListener = uiListener;
	}
	
	public void setWxCallback(KTVWXEventHandler.Callback WXCallBack) {
		this.wxCallback = WXCallBack;
	}

	@Override
	protected DialogView createDialogView() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareToPlatform(itemId, uiListener);
	}
	
	private void shareToPlatform(final int itemId,
			final ShareListener shareUiListener) {
		boolean isFinishActivity = true;
		// Types 2 and 3 both go through shareLink and differ only in its boolean. Any other type,
		// including 1 and 7, just finishes.
		if (itemId == 2) {
			getShareEntry().shareLink(false, shareModel, wxCallback);
		} else if (itemId == 3) {
			getShareEntry().shareLink(true, shareModel, wxCallback);
		} else if (itemId == 5) {
			getShareEntry().shareWebpage(shareModel, shareUiListener);
		} else if (itemId == 4) {
			getShareEntry().shareQQMusic(shareModel, shareUiListener);
		} else if (itemId == 6) {
            getShareEntry().shareWeibo(shareModel, shareUiListener);
            isFinishActivity = false;
		}
		if (isFinishActivity) {
			finishShare();
		}
	}
	
	@Override
	public boolean canDismiss() {
        return false;
    }
	

}
