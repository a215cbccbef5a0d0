/*
 * Copies the bundle's "url" to the clipboard and confirms with a toast; its id 10 matches the case
 * that creates it in DefaultShareHelper.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ClipboardUtil;

/**
 * 复制链接到剪切板的实现
 */
public class CopyLinkShareItem extends BaseShareItem {
	
	public CopyLinkShareItem(Activity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getIconResId() {
		return R.drawable.fx_share_logo_copy_new;
	}

	@Override
	public String getName() {
		return activity.getString(R.string.fx_share_title_copy_link);
	}

	@Override
	public int getId() {
		// Must stay equal to the value DefaultShareHelper.createItem maps to this class.
		return 10;
	}

	@TargetApi(11)
	@Override
	public void share(Bundle bundle) {
	    // A null bundle is ignored with no toast; otherwise the success toast is shown whatever
	    // the url value is.
	    if (bundle != null) {
	        String url = getUrl(bundle);
	        ClipboardUtil.copy(activity, url);
	        ToastUtils.show(activity, activity.getString(R.string.fx_share_copy_url_success));
	    }
		
	}

}
