/*
 * Shares to Qzone through TencentShareHelper, in the same way as the QQ item. The one difference
 * is that images travel as a list of URLs. The helper is created lazily and reused. Results are
 * shown as toasts and posted as ShareEvents on the default EventBus; a success event carries type
 * 2, matching getId.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 空间分享项 <br>
 */
public class QzoneShareItem extends BaseShareItem {
    /**
     * Null until the first share call, then reused by later calls on this item.
     */
    private TencentShareHelper helper;

    public QzoneShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        helper = null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.comm_share_logo_qzone;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.fx_share_title_qzone);
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle != null) {
            if (helper == null) {
                helper = new TencentShareHelper(activity);
            }
            final Bundle params = buildParams(bundle);

            helper.shareToQzone(params, new TencentShareHelper.QzoneListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
                
                @Override
                public void onError(String error) {
                    // An empty SDK message falls back to the generic failure string.
                    if (TextUtils.isEmpty(error)) {
                        error = activity.getString(R.string.fx_share_fail);
                    }
                    ToastUtils.show(activity, error);
                    
                    // The failure event carries the message but no type.
                    EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_FAILTURE, error));
                }
                
                @Override
                public void onComplete() {
                    ToastUtils.show(activity, R.string.fx_share_success);
                    
                    // Type 2 here equals this item's getId().
                    EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_SUCCESS, 2, null));
                }
                
                @Override
                public void onCancel() {
                    ToastUtils.show(activity, R.string.fx_share_cancel);
                    
                    EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_CANCEL));
                }
            });

        }
    }

    private Bundle buildParams(Bundle bundle) {
        // The list holds at most the bundle's one image URL.
        ArrayList<String> list = new ArrayList<String>();
        String imgUrl = getImgUrl(bundle);
        if (!TextUtils.isEmpty(imgUrl)) {
            list.add(imgUrl);
        }
        // With no image URL in the bundle a fixed image URL is used, so the list handed to the SDK
        // is never empty.
        if (list.isEmpty()) {
            list.add("http://p18.qhimg.com/dm/180_300_/t01a41d19e1e85517fe.png");
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitle(bundle));
        params.putString("summary", getDesc(bundle));
        params.putString("targetUrl", getUrl(bundle));
        // Unlike the QQ params, "imageUrl" is a string list here, not a single string.
        params.putStringArrayList("imageUrl", list);
        return params;
    }

}
