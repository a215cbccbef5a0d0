/*
 * Embeds the same three-tab mall as a fragment inside another screen. After the view is created,
 * it sets up or hides the title bar and rebuilds the tab list. It may then read the starting tab
 * from the arguments. It defers the tab view setup and the user info refresh by 50 ms on the
 * view's message queue.
 */
package com.zaltatro.fanxing.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.fragment.RidingFragment;
import com.zaltatro.fanxing.mall.fragment.StarCardFragment;
import com.zaltatro.fanxing.mall.fragment.VipFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends DelegateFragment {
    private static final String TAG = MallFragment.class.getSimpleName();
    private FragmentTabView tabView;
    /**
     * Read only when refreshTabs runs, so a setTabIndex call made before the delayed setup still
     * picks the starting tab.
     */
    private int tabIndex = 0;
    private boolean showTitleBar = true;
    private List<FragmentTabView.TabItem> tabs = new ArrayList<FragmentTabView.TabItem>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_mall_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTitleBar(view);
        setupTabs(view);

        // 初始化mall main tab index
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so the first tab is chosen by default.
            int tabIndex = getArguments().getInt("EXTRA_MALL_MAIN_TAB");
            setTabIndex(tabIndex);
        }

        // Posting through the view delays tab setup until 50 ms after onViewCreated returns.
        // Nothing happens before then, and tabView and tabs must already be set.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTabs();
            }
        }, 50);
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public boolean hasMenu() {
        // Reports a menu only when the fragment's own title bar is not shown.
        return !showTitleBar;
    }

    private void setupTitleBar(View view) {
        if (showTitleBar) {
            markViewReady();
            getTitleBar().setTitle("商城");
            if (getArguments() != null) {
                getTitleBar().setFromActivity(getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false));
            }
            getTitleBar().setMoreVisible(false);
        } else {
            // When there is no title bar, the common title bar inside the inflated layout is
            // collapsed so that it takes no space.
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
        }
    }

    private void setupTabs(View view) {
        tabView = (FragmentTabView) view.findViewById(R.id.fx_mall_tabhost);
        // Cleared first so that re-creating the view does not append a second set of three tabs to
        // the field kept from before.
        tabs.clear();
        tabs.add(new FragmentTabView.TabItem(new StarCardFragment(false), "星卡"));
        tabs.add(new FragmentTabView.TabItem(new RidingFragment(false), "座驾"));
        tabs.add(new FragmentTabView.TabItem(new VipFragment(false), "会员"));
    }

    private void refreshTabs() {
        // Uses the child fragment manager, so the tab fragments are nested in this fragment rather
        // than in the activity.
        tabView.setup(getChildFragmentManager(), tabs, tabIndex);
        GlobalUser.updateUserInfo(getActivity());
    }
}
