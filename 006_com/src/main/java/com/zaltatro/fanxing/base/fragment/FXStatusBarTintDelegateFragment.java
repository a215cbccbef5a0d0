package com.zaltatro.fanxing.base.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.debug.appconfig.DebugConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.ResourceIds;

/**
 * 支持状态栏染色的基类
 */
public class FXStatusBarTintDelegateFragment extends DelegateFragment {

    public FXStatusBarTintDelegateFragment() {
        if (DebugConfig.enabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBarView = view.findViewById(ResourceIds.FxViewIds.comm_statusbar).findViewById(ResourceIds.FxViewIds.comm_statusbar_view);
        NetworkUtils.applyStatusBarTint(statusBarView, mActivity, true);
    }
}
