/*
 * Tints the status bar strip in a fragment's layout once its view exists, passing the nested
 * status bar view and the host activity to a shared helper.
 */
package com.zaltatro.fanxing.base.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;

public class FXStatusBarTintBaseFragment extends BaseFragment {

    public FXStatusBarTintBaseFragment() {
        // hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must hold comm_statusbar with comm_statusbar_view inside it, or the chained
        // lookup reaches null and throws here.
        NetworkUtils.applyStatusBarTint(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }
}
