/*
 * Acts as the tab container for the MVP pages and holds the single image loader it hands to its
 * base class. The loader lives from initTabs until the view is destroyed.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

public class MvpListFragment extends KtvSwipeFragmentContainer {

    /**
     * Null until initTabs runs, and releaseImageLoader dereferences it. initTabs therefore has to
     * run before onDestroyView.
     */
    private ImageLoader imageLoader = null;

    public MvpListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setTabContainer(R.id.ktv_mvp_tab, R.id.ktv_mvp_tab_fragment);
        // The loader must exist before setImageLoader passes it to the base container, so these
        // two calls have to stay in this order.
        initImageLoader();
        setImageLoader(imageLoader);
        // The current tab index is written into the incoming bundle, but only when one was
        // supplied.
        if (savedInstanceState != null) {
            savedInstanceState.putInt("ktvSwipeTabCurrentIndex", currentTabIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.ktv_mvp_list_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
    }

    private void releaseImageLoader() {
        imageLoader.pause();
        imageLoader.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The release matches the creation in initTabs. After this point the container's loader
        // must not be used again.
        releaseImageLoader();
    }

}
