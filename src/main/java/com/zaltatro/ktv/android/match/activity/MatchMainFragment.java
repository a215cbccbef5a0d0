/*
 * Hosts the PK match page as a swipe tab container with a single MatchDetailFragment tab, and owns
 * the title bar whose background fades in as that tab scrolls. It creates the shared ImageLoader
 * in initTabs, hands it and itself to the child fragments, and releases it in onDestroyView. The
 * last opacity is kept in alpha so a skin change can repaint the new title color at the same
 * opacity.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 打擂比赛主页
 * 
 */
public class MatchMainFragment extends KtvSwipeFragmentContainer implements
        View.OnClickListener {

    private int titleHeight;

    /**
     * The last opacity applied to the title, in the range 0 to 1.
     */
    private float alpha = 0;

    private int titleColor;

    private ImageLoader imageLoader;

    public MatchMainFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.ktv_match_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle(view);
        
    	getTitleBar().setMoreVisible(false);
		getTitleBar().setTitle(getString(R.string.ktv_match_pk_title));
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setTabContainer(R.id.ktv_match_main_tab,
                R.id.ktv_match_container);

        // The loader is created before setImageLoader and addTab, so the child tab receives a
        // non-null loader.
        initImageLoader();
        setImageLoader(imageLoader);
        setParentForChildren(this);
        addTab("PK赛", MatchDetailFragment.class);
    }

    private void initTitle(View view) {
        titleColor = SkinManager.getInstance().getColor("skin_title",
                R.color.skin_title);
        view.findViewById(R.id.ktv_common_title_back).setOnClickListener(
                this);
        // The scroll distance over which the title goes from transparent to opaque, 80 dp
        // converted to pixels.
        titleHeight = NetworkUtils.dipToPx(getActivity(), 80.0f);
    }

    private boolean recentlyResumed = false;

    @Override
    public void onFragmentResume() {
        // Set for 1200 ms after each resume, and hasMenu reports it. Without a handler it stays
        // true.
        recentlyResumed = true;
        super.onFragmentResume();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    recentlyResumed = false;
                }
            }, 1200);
        }
    }

    public boolean hasMenu() {
        return recentlyResumed;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ktv_common_title_back) {
            finish();
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        imageLoader.setDefaultImage(R.drawable.ktv_song_ablum_image_default);
    }

    private void releaseImageLoader() {
        // Pending requests are cancelled before the loader is released.
        imageLoader.cancelRequests();
        imageLoader.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        titleColor = SkinManager.getInstance().getColor("skin_title",
                R.color.skin_title);
        getTitleBar().getTitleView().setAlpha(alpha);
        getTitleBar().getTitleBarView().setBackgroundColor(ColorUtil.withAlpha(titleColor, alpha));
    }

    public void updateTitleAlpha(int top, boolean isAlpha0, boolean isAlpha1) {
        // If both flags are set, isAlpha1 wins. For example, with titleHeight 240 px and top -120
        // the alpha is 0.5, while top -480 gives 2, which is clamped to 1. abs makes the sign of
        // top irrelevant.
        float alpha = 0;
        if (!isAlpha0 && !isAlpha1) {
            alpha = Math.abs(top * (1.0f) / titleHeight);
        } else if (isAlpha1) {
            alpha = 1;
        } else if (isAlpha0) {
            alpha = 0;
        }

        if (alpha > 1.0f)
            alpha = 1.0f;
        this.alpha = alpha;
        getTitleBar().getTitleView().setAlpha(alpha);
        getTitleBar().getTitleBarView().setBackgroundColor(ColorUtil.withAlpha(titleColor, alpha));
    }

}
