/*
 * Hosts two tab pages, a friend feed and a friends list, under one title bar. It keeps the feed
 * tab's dot and the friends tab's count label in step with outside state. Tabs and the header are
 * built when the view is created, and the starting tab comes from the arguments only on a fresh
 * start. The follow count comes first from the arguments and later from FriendsAttentionEvent. The
 * opus red tip in DynamicRedTipStore is read on resume and on show, and cleared on stop or when
 * the feed tab is picked, so a pending tip lights the dot only until the user has seen the feed.
 */
package com.zaltatro.ktv.android.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.module.ModuleUnavailableHint;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvFragmentContainer;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.friends.FriendsAttentionEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Tab container with two tabs: index 0 is the friend feed list, index 1 is the friends list. The
 * dot on tab 0 mirrors the feed's red tip in DynamicRedTipStore.
 */
public class FriendDynamicFragment extends KtvFragmentContainer
        implements SkinTabView.OnTabSelectedListener {

    /**
     * Starts at 0, so the feed tab is the default when the arguments carry no
     * KtvIntent.KEY_TAB_INDEX.
     */
    private int currentTab = 0;// 当前选中的tab

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs must exist before setCurrentTab picks one and before showFriendCount reaches into
        // tab 1's view, so initTabs runs first.
        initTabs(view);
        initHeader(view);
        // On a restore the container is left to bring back its own selection, so the arguments'
        // tab index is applied only on a fresh start.
        if (savedInstanceState == null) {
            currentTab = getArguments().getInt(KtvIntent.KEY_TAB_INDEX, currentTab);
            setCurrentTab(currentTab);
        }
        KtvStatistics.onEvent(activity, "ktv_friend_dynamic");

        Bundle mArgs = this.getArguments();
        if (mArgs != null) {
            // A missing count reads as 0, which showFriendCount ignores, leaving the plain tab
            // title.
            int attentationCount = mArgs.getInt("friends_attention_count", 0);
            showFriendCount(attentationCount);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The dot follows the stored flag on each resume but does not clear it, so it stays lit
        // until onFragmentStop or onTabSelected clears the flag.
        if (DynamicRedTipStore.getInstance(activity).hasOpusRedTip()) {
            this.getTabView().setTabDotVisible(0, true);
        } else {
            this.getTabView().setTabDotVisible(0, false);
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Clearing on stop means a tip shown once does not light the dot again on the next resume.
        DynamicRedTipStore.getInstance(activity).setOpusRedTip(false);
    }


    protected void setupTitleBar() {
        getTitleBar().setTitle(getString(R.string.ktv_friend_dynamic));
        getTitleBar().setRightIcon(R.drawable.ic_common_title_bar_add_friend);
        getTitleBar().setMoreVisible(true);
    }

    @Override
    protected void openSearchFriend() {
        super.openSearchFriend();
        // The find-friend page (the sibling version's target of this button; the host's
        // user-center search stands in no folder) is loaded by class name, so any load or start
        // failure shows the module-unavailable hint instead of crashing.
        try {
            @SuppressWarnings("unchecked") Class<Fragment> fragmentClass =
                    (Class<Fragment>) Class.forName("com.zaltatro.ktv.android.findfriend.FindFriendFragment");
            startFragment(fragmentClass, new Bundle());
        } catch (Exception e) {
            ModuleUnavailableHint.from(getActivity()).show();
        }
    }

    private void initTabs(View view) {
        setFragmentContainerId(R.id.ktv_select_song_fragment);
        setTabViewId(R.id.song_main_tab);
        addTab(0, "好友动态", FriendForwardFragment.class);
        addTab(1, "好友", FriendAttentionListFragment.class);
        setupTabs();
    }

    private void initHeader(View view) {
        setupTitleBar();
        // Replaces the title set by setupTitleBar just above, so this text is the one shown.
        getTitleBar().setTitle("好友");
        setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(int index) {
        DynamicRedTipStore mPlaybackPrefs = DynamicRedTipStore.getInstance(activity);
        switch (index) {
            case 0:
                KtvStatistics.onEvent(activity, "ktv_click_dynamic_newest_works");
                // 若选中好友动态
                getTabView().setTabDotVisible(0, false);
                mPlaybackPrefs.setOpusRedTip(false);
                break;
            case 1:
                break;
            default:
                break;
        }

        // The index is sent one-based as a string; for example, tab 1 is logged as "2".
        KtvStatistics.onEvent(activity, "ktv_follow_feed", (index + 1) + "");
    }

    public void onEventMainThread(FriendsAttentionEvent friendsAttentionEvent) {
        int attentionCount = friendsAttentionEvent.getAttentionCount();

        showFriendCount(attentionCount);
    }

    /**
     * Counts of zero or below leave tab 1's title untouched. The label is "好友 " plus the count
     * capped at "99+". The span starts at 3, the length of that prefix, so only the number is
     * drawn at 12 dip. For 150 the text is "好友 99+" and chars 3 to 6 are resized; for 7 it is "好友
     * 7" with chars 3 to 4.
     */
    private void showFriendCount(int attentionCount) {
        if (attentionCount > 0) {
            StringBuffer result = new StringBuffer();
            result.append("好友 ");
            if (attentionCount > 99) {
                result.append("99+");
            } else {
                result.append(attentionCount);
            }
            View v = this.getTabView().getTabAt(1);
            TextView title_text = (TextView) v.findViewById(R.id.tab_title);
            SpannableString sp = new SpannableString(result);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
            sp.setSpan(ass, 3, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title_text.setText(sp);
        }
    }

    public void onFragmentShow() {
        restoreTabState();
    }

    /**
     * Unlike onFragmentResume, this consumes the tip: the flag is cleared at once while the dot is
     * shown until something hides it.
     */
    private void restoreTabState() {
        DynamicRedTipStore mPlaybackPrefs = DynamicRedTipStore.getInstance(activity);
        if (mPlaybackPrefs.hasOpusRedTip()) {
            mPlaybackPrefs.setOpusRedTip(false);
            this.getTabView().setTabDotVisible(0, true);
        }
    }

}
