/*
 * Shares a bundle to Qzone through TencentShareHelper, with the same toast and EventBus reporting
 * as the QQ target but type 2 on success. The helper is created on the first share and reused
 * afterwards. buildQzoneParams turns the generic bundle into Qzone parameters and passes the image
 * as a list of URLs.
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

import java.util.ArrayList;

public class QzoneShare extends AbsShare {
	private TencentShareHelper tencentShare = null;
	
	public QzoneShare(Activity activity) {
		super(activity);
	}

	@Override
	public int getIconRes() {
		return R.drawable.comm_share_logo_qzone;
	}

	@Override
	public String getName() {
		return activity.getString(StringIds.fx_share_title_qzone);
	}

	@Override
	public int getShareType() {
		return 2;
	}

	@Override
	public void share(Bundle datas) {
		if (datas != null) {
			if (tencentShare == null) {
				tencentShare = new TencentShareHelper(activity);
			}
			Bundle msg = buildQzoneParams(datas);
			tencentShare.shareToQzone(msg, new TencentShareHelper.QzoneCallback() {
				{
					if(SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onSuccess() {
					ToastUtils.showToast(activity, StringIds.fx_share_success);
					// Only success events carry the type; failure and cancel events leave it at 0.
					EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_SUCCESS, 2, null));
				}

				@Override
				public void onFail(String err) {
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

	private Bundle buildQzoneParams(Bundle datas) {
		// The list always ends up holding exactly one URL: the bundle's imgUrl when it is
		// non-empty, otherwise the fixed fallback image URL.
		ArrayList<String> imageUrls = new ArrayList<String>();
		String imgUrlStr = getImgUrl(datas);
		if(!TextUtils.isEmpty(imgUrlStr)) {
			imageUrls.add(imgUrlStr);
		}
		if(imageUrls.isEmpty()) {
			imageUrls.add("http://p18.qhimg.com/dm/180_300_/t01a41d19e1e85517fe.png");
		}
		Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitle(datas));
        params.putString("summary", getDesc(datas));
        params.putString("targetUrl", getUrl(datas));
        // The image goes in as a string list under imageUrl, unlike the QQ target, which puts a
        // single string under the same key.
        params.putStringArrayList("imageUrl",
                imageUrls);
        return params;
	}
}
