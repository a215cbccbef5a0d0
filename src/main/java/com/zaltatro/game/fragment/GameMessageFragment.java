/*
 * Shows a two-tab pager for the game community inbox, with comments on the first tab and likes on
 * the second, and keeps a tab indicator and an underline indicator in step with it. Page changes
 * flow from the pager through the tab indicator to the underline indicator, and then to a
 * listener. When the likes tab is selected, that listener stores the newest like id and posts
 * message 1, so the handler clears that tab's tip. Pressing back scrolls the comment list title to
 * top and posts message 2, which finishes the screen 300 ms later.
 */
package com.zaltatro.game.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class GameMessageFragment extends BaseTitleFragment {

    private ViewPager viewPager;
    private CommonViewPagerAdapter pagerAdapter;

    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;
    private GameZanListFragment zanListFragment;

    private CommentReplyFragment commentReplyFragment;

    @Override
    protected void configureTitleBar() {
        setTitle("游戏圈子");
        // This callback replaces the default back handling, so the screen closes only when the
        // delayed message 2 reaches onHandleMessage.
        getDelegate2().setBackCallback(new TitleBarDelegate.BackCallback() {
            @Override
            public void onBackClick(View v) {
                if (commentReplyFragment != null) {
                    commentReplyFragment.bindTitleScrollToTop();
                }
                // 延迟关闭页面
                sendEmptyMessageDelayed(2, 300L);
            }
        });
    }

    @Override
    protected void onContentReady() {
        setContentLayoutRes(R.layout.game_fragment_message);
        viewPager = (ViewPager) findChildView(R.id.view_pager);
        tabIndicator = (TabPageIndicator) findChildView(R.id.tabindicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findChildView(R.id.underlineindicator);
        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        zanListFragment = new GameZanListFragment();
        commentReplyFragment = new CommentReplyFragment();
        // The add order fixes the tab indexes: 0 is comments and 1 is likes, matching the title
        // array and the position check in onPageSelected.
        fragments.add(commentReplyFragment);
        fragments.add(zanListFragment);

        pagerAdapter.setFragments(fragments, new String[]{
                "评论", "赞",});

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setTabType(1);
        tabIndicator.setViewPager(viewPager);
        // The tab indicator forwards page events to the underline indicator, which passes them on
        // to the listener set below, so both indicators and the read-marking listener see each
        // page change.
        tabIndicator.setOnPageChangeListener(underlineIndicator);

        underlineIndicator.setWidth(-1);
        underlineIndicator.setFades(false);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    int lastZanId = zanListFragment.getLastZanId();
                    // A non-positive id means there is nothing to record, so the prefs and the tip
                    // stay as they are; for example, id 0 skips both.
                    if (lastZanId > 0) {

                        GameInfoPrefs.getInstance().setLastZanId(lastZanId);
                        sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    public void onInitSoftInputMode() {
        // Keeps the keyboard hidden on entry and lets the window resize when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Codes other than 1 and 2 are handled only by the base handler.
        switch (msg.what) {
            case 1:
                // 赞已读，隐藏提示
                showTab(1, false);
                break;
            case 2:
                finish();
                break;
        }
    }

    /**
     * Shows or hides the tip marker on the tab at tabIndex; here it is called with index 1 and
     * false once likes are read.
     */
    public void showTab(int tabIndex, boolean value) {
        tabIndicator.setTabTipVisible(tabIndex, value);
    }

}
