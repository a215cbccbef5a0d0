/*
 * Titled host page that creates a NewGameListFragment once its content area is ready and swaps it
 * into that area. Each time the page becomes visible, it sends page-view statistic 33 and
 * refreshes the list.
 */
package com.zaltatro.game.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.android.support.config.SupportConfig;

public class NewGameFragment extends BaseTitleFragment {
    

    public NewGameFragment () {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }
    
    private NewGameListFragment listFragment;
    
    @Override
    protected void configureTitleBar() {
        setTitle("新游");
    }

    @Override
    protected void onContentReady() {
        listFragment = new NewGameListFragment();
        replaceContent(listFragment);
    }
    
    @Override
    protected void onVisible() {
        super.onVisible();
        GcStatisManager.sendPVstatics(33);
        // Skips the refresh until onContentReady has created the list fragment.
        if (listFragment != null) {
            listFragment.refresh();
        }
    }

}
