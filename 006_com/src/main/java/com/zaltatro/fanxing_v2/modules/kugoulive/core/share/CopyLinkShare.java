/*
 * Share target that copies the bundle's url to the clipboard and confirms with a toast; its share
 * type is 10, the value ShareFactory maps to this class.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ClipboardHelper;

public class CopyLinkShare extends AbsShare {

	public CopyLinkShare(Activity activity) {
		super(activity);
	}

	@Override
	public int getIconRes() {
		return R.drawable.fx_share_logo_copy_new;
	}

	@Override
	public String getName() {
		return activity.getString(StringIds.fx_share_title_copy_link);
	}

	@Override
	public int getShareType() {
		return 10;
	}

	@TargetApi(11)
	@Override
	public void share(Bundle datas) {
		// A null bundle is ignored, and no toast is shown.
		if (datas != null) {
		    String url = getUrl(datas);
			ClipboardHelper.copyToClipboard(activity, url);
			ToastUtils.showToast(activity, activity.getString(StringIds.fx_share_copy_url_success));
		}
		
		
	}
	
	
	
}
