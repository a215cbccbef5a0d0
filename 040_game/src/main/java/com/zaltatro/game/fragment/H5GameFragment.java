/*
 * Tab page that embeds an H5GameListFragment as its content. Each time the page is shown, it sends
 * a page-view statistic and asks the list to reload its banner.
 */
package com.zaltatro.game.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;

/**
 * 免下载游戏Tab页面
 */
public class H5GameFragment extends BaseTitleFragment {

    private H5GameListFragment gameListFragment;

    public H5GameFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initTitle() {
        setTitle("免下载");
    }

    @Override
    protected void initViews() {
        // Kept in a field so that onPageShown can reach the same list instance.
        gameListFragment = H5GameListFragment.newInstance();
        setContentFragment(gameListFragment);
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        GcStatisManager.sendPVstatics(77);
        gameListFragment.reloadBanner();
    }
}
