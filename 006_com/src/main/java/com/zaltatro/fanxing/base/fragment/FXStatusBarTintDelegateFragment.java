/*
 * DelegateFragment variant of the status-bar tinting base. After the superclass handles
 * onViewCreated, it finds comm_statusbar_view inside comm_statusbar and passes it, with mActivity,
 * to NetworkUtils.applyStatusBarTint.
 */
package com.zaltatro.fanxing.base.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

/**
 * 支持状态栏染色的基类
 */
public class FXStatusBarTintDelegateFragment extends DelegateFragment {

    public FXStatusBarTintDelegateFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain both ids; if the outer view is missing, the chained lookup
        // throws NullPointerException.
        View statusBarView = view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view);
        NetworkUtils.applyStatusBarTint(statusBarView, mActivity, true);
    }
}
