/*
 * Base share delegate that holds the ShareInfo to share and creates a ShareEntry on first use.
 * getShareContent reaches the Weibo client only through an entry that already exists, so
 * onActivityResult forwards results to that client only after getShareEntry has been called.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;
import com.zaltatro.ktv.android.share.ShareInfo;
import com.zaltatro.ktv.android.share.entry.ShareEntry;

public abstract class BaseShareHandler extends AbsShareDelegate {
	
	protected ShareInfo shareModel;
	private ShareEntry shareEntry;
	protected Context context;

	public BaseShareHandler(Activity activity) {
		context = activity;
	}
	
	public void setShareModel(ShareInfo model) {
		this.shareModel = model;
	}

	protected ShareEntry getShareEntry() {
		if (shareEntry == null) {
			// Built from the inherited activity, not from the context field.
			shareEntry = new ShareEntry(activity);
		}
		return shareEntry;
	}
	
	protected WeiboShareClient getShareContent() {
		// Does not create the entry, so this returns null until getShareEntry has run and the
		// entry has a Weibo share.
		if (shareEntry != null && shareEntry.getWeiboShare() != null) {
			return shareEntry.getWeiboShare().getShareHelper();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getShareContent() != null) {
	    	getShareContent().onActivityResult(requestCode, resultCode, data);
	    }
	}

	
}
