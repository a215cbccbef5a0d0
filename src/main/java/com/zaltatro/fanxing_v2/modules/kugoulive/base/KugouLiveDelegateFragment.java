/*
 * Base fragment for live-module screens that adds two opt-in steps once the view exists:
 * status-bar padding and resuming the image loader. Subclasses switch each step on through the
 * protected setters. Both flags default to false and are read only in onViewCreated, so the
 * setters must run before it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.base;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;

/**
 * 直播相关{@link com.zaltatro.fanxing.base.DelegateFragment}基类
 */
public class KugouLiveDelegateFragment extends DelegateFragment {
    private boolean statusBarPadding;
    private boolean liveInitEnabled;

    public KugouLiveDelegateFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain R.id.comm_statusbar with a child R.id.comm_statusbar_view, or
        // findViewById returns null and the chained call throws; mActivity is inherited from
        // DelegateFragment.
        if (statusBarPadding) {
            NetworkUtils.initStatusBar(view.findViewById(R.id.comm_statusbar)
                    .findViewById(R.id.comm_statusbar_view), mActivity, true);
        }
        if (liveInitEnabled) {
            ImageLoaderHolder.resume();
        }
    }

    /**
     * 设置在onViewCreated时初始化Live
     * 默认为false
     */
    protected void setLiveInitEnabled(boolean enable) {
        liveInitEnabled = enable;
    }

    /**
     * Only takes effect if called before onViewCreated, for example from the subclass constructor
     * or onCreate.
     */
    protected void setStatusBarPadding(boolean statusBarPadding) {
        this.statusBarPadding = statusBarPadding;
    }
}
