/*
 * Shares to QQ: it turns the bundle into QQ share params and hands them to TencentShareHelper. The
 * outcome is reported twice, as a toast and as a ShareEvent posted on the default EventBus. The
 * helper is created at the first share and reused afterwards. Only success events carry type 1,
 * matching getId; failure and cancel events leave type at 0.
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

/**
 * QQ分享项 <br>
 */
public class QQShareItem extends BaseShareItem {
    /**
     * Null until the first share call, then kept for later calls on this item.
     */
    private TencentShareHelper helper;

    public QQShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        helper = null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.comm_share_logo_qq;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.fx_share_title_qq);
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle != null) {
            if (helper == null) {
                helper = new TencentShareHelper(activity);
            }
            // Params are built once and copied by the helper, which adds "appName" to its own
            // copy.
            final Bundle params = buildParams(bundle);

            helper.shareToQQ(params, new TencentShareHelper.QQListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }
                
                @Override
                public void onError(String error) {
                    // An empty SDK message is replaced by a generic failure string, so both the
                    // toast and the event always carry text.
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
                    
                    // Type 1 here equals this item's getId().
                    EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_SUCCESS, 1, null));
                }
                
                @Override
                public void onCancel() {
                    ToastUtils.show(activity, R.string.fx_share_cancel);
                    
                    EventBus.getDefault().post(new ShareEvent(ShareEvent.STATUS_CANCEL));
                }
            });

        }

    }

    /**
     * "title" gets the default text when missing; "summary" and "targetUrl" may be null;
     * "imageUrl" is added only for a non-empty image URL.
     */
    private Bundle buildParams(Bundle bundle) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitle(bundle));
        params.putString("summary", getDesc(bundle));
        params.putString("targetUrl", getUrl(bundle));
        String imgUrl = getImgUrl(bundle);
        if (!TextUtils.isEmpty(imgUrl)) {
            params.putString("imageUrl", imgUrl);
        }
        return params;
    }

}
