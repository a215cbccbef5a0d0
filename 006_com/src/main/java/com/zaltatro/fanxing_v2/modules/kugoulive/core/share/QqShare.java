/*
 * Shares a bundle to QQ through TencentShareHelper and reports the outcome with a toast and a
 * ShareEvent posted on the default EventBus. share converts the generic bundle into QQ parameters.
 * It creates the helper on first use and reuses it for later shares from this instance. It maps
 * the helper's three callbacks to success, failure or cancel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;

import de.greenrobot.event.EventBus;

public class QqShare extends AbsShare {
	private TencentShareHelper tencentShare = null;
	
	public QqShare(Activity activity) {
		super(activity);
	}

	@Override
	public int getIconRes() {
		return R.drawable.comm_share_logo_qq;
	}

	@Override
	public String getName() {
		return activity.getString(StringIds.fx_share_title_qq);
	}

	@Override
	public int getShareType() {
		return 1;
	}

	@Override
	public void share(Bundle datas) {
		if (datas != null) {
			if (tencentShare == null) {
				tencentShare = new TencentShareHelper(activity);
			}
			Bundle msg = buildQqParams(datas);
			tencentShare.shareToQQ(msg, new TencentShareHelper.QqCallback() {
				{
					if(SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onSuccess() {
					ToastUtils.showToast(activity, StringIds.fx_share_success);
					// Success events carry type 1, matching getShareType; failure and cancel
					// events leave type at 0.
					EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_SUCCESS, 1, null));
				}

				@Override
				public void onFail(String err) {
					// An empty error message from the SDK is replaced with the generic failure
					// text, and both the toast and the event use that text.
					if(TextUtils.isEmpty(err)) {
						err = activity.getString(StringIds.fx_share_fail);
					}
					ToastUtils.showToast(activity, err);
					EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_FAILTURE, err));
				}

				@Override
				public void onCancel() {
					ToastUtils.showToast(activity, StringIds.fx_share_cancel);
					EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_CANCEL));
				}
			});
		}
	}

	private Bundle buildQqParams(Bundle datas) {
        Bundle params = new Bundle();
        // These keys are the parameters passed on to the Tencent SDK; imageUrl is added only when
        // it is non-empty.
        params.putInt("req_type", 1);

        params.putString("title", getTitle(datas));
        params.putString("summary", getDesc(datas));
        params.putString("targetUrl", getUrl(datas));
        String imageUrl = getImgUrl(datas);
        if(!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        return params;
	}
}
