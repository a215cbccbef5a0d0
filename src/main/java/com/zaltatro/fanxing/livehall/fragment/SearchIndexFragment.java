/*
 * Hosts a two-page swipe screen with a search tab and a sort tab, and tracks which page is
 * showing. initViews adds an optional top bar and sets up the title bar, whose back action hides
 * the keyboard before finishing. It then builds both tabs through SwipeDelegate.TabBuilder. Page
 * changes reach switchTab, which records currentTab and, on entering the sort tab, hides the
 * keyboard and reports an event. Skin changes are passed to the sort tab only while it is current.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.search.FxSearchMainFragment;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

public class SearchIndexFragment extends DelegateFragment implements SwipeDelegate.SwipeDelegatePageListener {

    private String TAG = "SearchIndexFragment";
    private LayoutInflater layoutInflater;
    /**
     * -1 means no page is selected yet, so the first onPageSelected is accepted, even for page 0.
     */
    private int currentTab = -1;

    /**
     * titleResIds, tabTags and tabFragments are parallel arrays: index 0 is the search tab and
     * index 1 the sort tab.
     */
    private int[] titleResIds = {
            R.string.fx_search_search,R.string.fx_search_sort
    };

    private final String[] tabTags = {
            "fx_search_search", "fx_search_sort"
    };

    private DelegateFragment[] tabFragments = new DelegateFragment[2];

    public SearchIndexFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.fx_search_index, container, false);
        Logger.debug(TAG, "onCreateView->");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        Logger.debug(TAG, "onViewCreated->");
    }

    private void initViews(View view) {
        LinearLayout topContainer = (LinearLayout) view.findViewById(R.id.fx_live_search_top_container);
        ImageView statusView = (ImageView)view.findViewById(R.id.comm_statusbar_view);
        View topView = createTopView();
        // createTopView always returns a view in this class. A subclass that returns null gets
        // neither the top container nor the status bar view.
        if (topView != null) {
            topContainer.setVisibility(View.VISIBLE);
            topContainer.addView(topView);
            statusView.setVisibility(View.VISIBLE);
            NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
        } else {
            statusView.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
        }
        enableTitleDelegate();
        getTitleDelegate().setTitle("发现");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setOnBackClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                DensityUtil.hideKeyboard(mActivity);
                finish();
            }
        });
        // Registers this fragment as the page listener, which is how onPageSelected reaches
        // switchTab. The swipe delegate is enabled here, before the tab setup calls below use it.
        enableSwipeDelegate(this); //滑动切换

        initSwipeDelegateDelegates(); //topbar
        setupSwipeTabs();//tabs
    }

    protected View createTopView() {
        return layoutInflater.inflate(R.layout.fx_common_title, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume->");
        // Sliding is left alone on the first resume and disabled on every later resume, because
        // firstResume is cleared after the first check.
        if(!firstResume){
            getDelegate().setSlideEnabled(false);
        }
        firstResume=false;
    }


    private boolean firstResume = true;

    private void setupSwipeTabs() {
        // Passes the tab count, 2, as the offscreen limit.
        getSwipeDelegate().setOffscreenLimit(titleResIds.length);
        SwipeDelegate.TabBuilder builder = new SwipeDelegate.TabBuilder();
        builder.add(createSearchFragment(), getString(titleResIds[0]), tabTags[0]);
        builder.add(createSortFragment(), getString(titleResIds[1]), tabTags[1]);
        getSwipeDelegate().setTabs(builder);
    }

    private DelegateFragment createSearchFragment() {
        tabFragments[0] = new FxSearchMainFragment();
        // The search tab gets this fragment's own arguments unchanged.
        tabFragments[0].setArguments(getArguments());;
        return tabFragments[0];
    }

    private DelegateFragment createSortFragment() {
        tabFragments[1] = new SortFragmnt();
        Bundle bundle = new Bundle();
        // The sort tab gets its own bundle: result type "new" and its title disabled.
        bundle.putString("RESULT_TYPE", "new");
        bundle.putBoolean("DISABLETITLE", true);
        tabFragments[1].setArguments(bundle);
        return tabFragments[1];
    }

    private void switchTab(int position) {
        // An out-of-range position, or re-selecting the current page, is only logged and leaves
        // currentTab unchanged.
        if (position < 0 || position >= tabFragments.length || position == currentTab) {
            LogUtil.warn(TAG, "Fragment switching to a unknown tab");
        } else {
            if(position==1)
            {
                DensityUtil.hideKeyboard(getActivity());
                UmsReporter.report(mActivity, "fx_click_search_filter_btn");
            }
            currentTab = position;
        }
    }

    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageStateChanged(int position) {
    }

    @Override
    public void onPageScrollEnd(int position) {

    }

     @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        Logger.debug(TAG, "onSkinAllChanged");
        // Passed on only while the sort tab is current. The length and type checks keep the cast
        // from failing.
        if(currentTab==1 && tabFragments.length > 1 && tabFragments[1] instanceof SortFragmnt)
            ((SortFragmnt)tabFragments [1]).onSkinAllChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity can be null once the fragment is detached, so the keyboard is hidden only
        // while an activity is still attached.
        if(getActivity()!=null)
           DensityUtil.hideKeyboard(getActivity());
    }
}
