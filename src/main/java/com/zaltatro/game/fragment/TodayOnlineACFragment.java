/*
 * Hosts a TodayOnlineFragment under a title bar, starting with a fixed title and switching to
 * whatever title the child reports through its TitleListener.
 */
package com.zaltatro.game.fragment;

import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;

/**
 * 今日上线activity
 */
public class TodayOnlineACFragment extends BaseTitleFragment {

    @Override
    protected void configureTitleBar() {
        setTitle("今日上线");
    }

    @Override
    protected void onContentReady() {
        TodayOnlineFragment fragment = new TodayOnlineFragment();
        // The listener lets the title from the child's list response replace the fixed one.
        fragment.setTitleListener(new TodayOnlineFragment.TitleListener() {

            @Override
            public void onTitleChanged(String title) {
                setTitle(title);
            }
        });
        replaceContent(fragment);
    }

    @Override
    protected void logResume() {
        super.logResume();
        GcStatisManager.sendPVstatics(98);
    }
}
