/*
 * Base fragment that, once its view exists, can tint a status-bar view and resume a shared image
 * loader. Each behaviour is off by default and is switched on by a protected setter. Subclasses
 * must call the setters before onViewCreated runs, because the flags are read only there.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.base;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;

public class KugouLiveDelegateFragment extends DelegateFragment{
    private boolean useImageLoader;
    private boolean statusBarTint;

    public KugouLiveDelegateFragment() {
        // References the Nuwa Hack class for the hotfix class-verification workaround
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (statusBarTint) {
            // Requires the layout to contain comm_statusbar with comm_statusbar_view inside it,
            // since the second lookup is chained on the first result.
            NetworkUtils.applyStatusBarTint(view.findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
        }
        if (useImageLoader) {
            ImageLoaderHolder.resumeImageLoader();
        }
    }

    /**
     * Takes effect only if set before onViewCreated.
     */
    protected void setUseImageLoader(boolean useImageLoader) {
        this.useImageLoader = useImageLoader;
    }

    protected void setStatusBarTint(boolean statusBarTint) {
        this.statusBarTint = statusBarTint;
    }
}
