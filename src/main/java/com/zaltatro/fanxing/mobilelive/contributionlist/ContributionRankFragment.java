/*
 * Hosts two swipeable contribution-rank pages under a common title bar, with current live first
 * and thirty days second. onViewCreated binds the two tab labels, sets up the title, registers
 * this fragment as the swipe page listener, builds both pages and opens page 0. Each page
 * selection comes back through onPageSelected, which recolours the labels so the label at the
 * selected index uses the checked colour. Both pages are given this fragment's own arguments.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.util.Logger;

public class ContributionRankFragment extends DelegateFragment implements SwipeDelegate.SwipeDelegatePageListener{

    private TextView currentTab, thirtyDayTab;
    private int titleResIds[] = new int[] {R.string.fx_live_room_current_live_title, R.string.fx_live_room_thirty_day_title};
    private final String tabKeys[] = new String[] {"fx__current_live_contribution", "fx_30_days_contribution"};

    private DelegateFragment fragments[] = new DelegateFragment[2];

    public ContributionRankFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_contribution_rank_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log("ContributionRankFragment", "onViewCreated");

        LinearLayout titleLayout = ((LinearLayout)view.findViewById(R.id.fx_live_classify_top_container));
        // Inflated with a null parent, so the layout parameters come from the addView call below;
        // the container is hidden if inflation gives nothing.
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);
        if (titleView != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.addView(titleView);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // Must run before updateTabColor, which dereferences both tab labels.
        bindViews(view);

        enableTitleDelegate();
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle(getString(R.string.fx_live_room_contribution_fragment_title));

        // Passing this makes the swipe delegate report page changes to onPageSelected; the calls
        // below go through getSwipeDelegate and so come after it.
        enableSwipeDelegate(this);

        initSwipeDelegateDelegates();
        initTabs();
        updateTabColor(0);

        getSwipeDelegate().setCurrentPage(0, true);
    }

    @Override
    public void finish(boolean sendCloseBroadcast) {
        // Also finishes the hosting activity, so leaving this fragment closes the whole
        // contribution screen.
        super.finish(sendCloseBroadcast);
        getActivity().finish();
    }

    private void bindViews(View view) {
        currentTab = view.findViewById(R.id.fx_current_live_title);
        thirtyDayTab = view.findViewById(R.id.fx_30_days_title);
        // The view with id tab_layout is hidden; the two TextViews bound above are the labels that
        // get recoloured on page changes.
        view.findViewById(R.id.tab_layout).setVisibility(View.GONE);
    }

    private void initTabs() {
        // Passes the tab count, 2.
        getSwipeDelegate().setOffscreenLimit(titleResIds.length);

        SwipeDelegate.TabBuilder mTabBuilder = new SwipeDelegate.TabBuilder();
        // Fixes the tab order: index 0 is the current-live page and index 1 is the thirty-day
        // page, and updateTabColor relies on this.
        mTabBuilder.add(createCurrentLiveFragment(), getString(titleResIds[0]), tabKeys[0]);
        mTabBuilder.add(createThirtyDayFragment(), getString(titleResIds[1]), tabKeys[1]);
        getSwipeDelegate().setTabs(mTabBuilder);
    }

    /**
     * Stores into fragments[0] even though this page is tab 1, while fragments[1] holds the tab-0
     * page, so the array index does not follow tab order.
     */
    private DelegateFragment createThirtyDayFragment() {
        fragments[0] = new FxThirtyDayContributionFragment();
        fragments[0].setArguments(getArguments());
        return fragments[0];
    }

    private AbsFrameworkFragment createCurrentLiveFragment() {
        fragments[1] = new FxCurrentLiveContributionFragment();
        fragments[1].setArguments(getArguments());
        return fragments[1];
    }

    /**
     * Index 0 highlights currentTab; every other index, including out-of-range ones, highlights
     * thirtyDayTab.
     */
    private void updateTabColor(int index) {
        switch (index) {
            case 0:
                currentTab.setTextColor(getResources().getColor(R.color.fx_room_tab_text_checked));
                thirtyDayTab.setTextColor(getResources().getColor(R.color.fx_c_333333));
                break;
            default:
                currentTab.setTextColor(getResources().getColor(R.color.fx_c_333333));
                thirtyDayTab.setTextColor(getResources().getColor(R.color.fx_room_tab_text_checked));
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColor(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageStateChanged(int state) {

    }

    @Override
    public void onPageScrollEnd(int position) {

    }
}
