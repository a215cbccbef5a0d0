/*
 * Hosts five discovery tabs as child fragments. Each tab sits in its own container view under a
 * tab indicator, and sub-fragments are created by reflection on first selection and cached. The
 * parallel arrays tabClasses, subFragments, tabIds and firstVisit are indexed by tab number 0 to
 * 4, in the same order as the indicator titles. A tab change runs create, then switch (pause the
 * old tab, resume the new one), then select (trace, move the indicator, set currentTab, show the
 * page). Sub-fragments report their state through the ParentCallback show methods, which act only
 * for currentTab.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.netmusic.bills.SingerFragment;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class DiscoveryMainFragment extends DelegateFragment implements DiscoverySubFragmentBase.ParentCallback {


    private TabPageIndicator tabIndicator;
    private FragmentManager childFragmentManager;
    /**
     * 当前显示是第几个
     */
    private int currentTab = -1;
    /**
     * 各子Fragment的容器ViewGroup
     */
    private View[] tabViews;

    private View errorView;
    private Button retryButton;
    private View loadingView;
    /**
     * 五个Fragment的类
     */

    private Class<DiscoverySubFragmentBase>[] tabClasses = new Class[]{
            DiscoveryRecFragment.class,
            DiscoveryRankFragment.class,
            SingerFragment.class,
            DiscoverySpecialFragment.class,
            DiscoveryTagFragment.class
    };
    /**
     * 缓存了这5个Fragment待切换的对象
     */
    private DiscoverySubFragmentBase[] subFragments = new DiscoverySubFragmentBase[5];

    private int[] tabIds = new int[]{
            R.id.bind_rec, R.id.bind_rank, R.id.bind_search, R.id.bind_subject, R.id.bind_category
    };

    /**
     * Cleared per tab by traceTab, so each first-visit event is sent at most once per fragment
     * instance.
     */
    private boolean[] firstVisit=new boolean[]{true,true,true,true,true};


    @Override
    public int getThisPage() {
        return 40;
    }


    public int getSubPage() {
        return currentTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recording starts before super.onCreate, so the measurement covers the base class setup.
        ApmManager.getInstance().startRecord(ApmDataEnum.DISCOVERY_MAIN, -2L);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_viewpager_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTabIndicator(view);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt gives 0 for a missing key. Out-of-range values also fall back to tab 0;
        // for example, 7 or -1 become 0.
        int firsttab = getArguments().getInt(
                "key_discovery_main_start_tab");

        if (firsttab < 0 || firsttab >= subFragments.length) {
            firsttab = 0;
        }

        // Only create and select run here. There is no previous tab to pause while currentTab is
        // -1.
        createSubFragment(firsttab);
        selectTab(firsttab);

        // 设置titleBar
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle(
                getContext().getString(R.string.discovery_main));
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
            @Override
            public void onTitleClick(View titleRightBtn) {
                // Scrolls the visible tab's list to the top when the tab exposes a list.
                if (subFragments[currentTab] != null) {
                        if (subFragments[currentTab].getListView() != null) {
                            subFragments[currentTab].getListView().setSelection(0);
                        }
                }
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Only the visible sub-fragment is resumed and asked to refresh if its data changed.
        DiscoverySubFragmentBase currentSubFragment = subFragments[currentTab];

        if (currentSubFragment != null) {
            currentSubFragment.onFragmentResume();

            currentSubFragment.refreshIfChanged();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentPause() {

        // Every created sub-fragment is paused, not only the visible one, before the base pause
        // runs.
        for (int i = 0; i < subFragments.length; i++) {

            if (subFragments[i] != null) {

                subFragments[i].onFragmentPause();

            }
        }

        super.onFragmentPause();
    }

    @Override
    public void onFragmentStop() {

        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {

        super.onFragmentRestart();
    }

    private void initTabIndicator(View view) {

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        ArrayList<Integer> titleList = new ArrayList<Integer>();
        titleList.add(R.string.discovery_main_rec);
        titleList.add(R.string.discovery_main_rank);
        titleList.add(R.string.search_singer);
        titleList.add(R.string.discovery_main_subject);
        titleList.add(R.string.discovery_main_category);

        tabIndicator.setTabArrays(titleList);
        tabIndicator.setOnTabSelectedListener(new TabPageIndicator.TabSelectListener() {

            @Override
            public void onTabSelected(int position) {
                // Creation comes first so the other two steps find the new fragment. Switch must
                // run before select, because switch reads currentTab as the previous tab and
                // select overwrites it.
                createSubFragment(position);
                switchSubFragment(position);
                selectTab(position);
            }
        });
    }

    /**
     * 初始化子Fragment
     */
    protected void createSubFragment(int tab) {

        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }

        FragmentTransaction ft = null;

        // An existing cached fragment is reused as-is. On a reflection failure the method returns
        // and the slot stays null, so selectTab later shows the loading page. The finally block
        // still commits the begun transaction, which then holds no replace.
        if (subFragments[tab] == null) {
            try {
                ft = childFragmentManager.beginTransaction();
                subFragments[tab] = tabClasses[tab]
                        .newInstance();
                ft.replace(tabIds[tab], subFragments[tab]);

            } catch (java.lang.InstantiationException e) {
                return;
            } catch (IllegalAccessException e) {
                return;
            } finally {
                if (ft != null) {
                    ft.commit();
                }
            }
        }
    }


    private void initViews(View view) {

        // tabViews lines up with tabIds, so tabViews[i] is the container for tab i.
        tabViews = new View[tabIds.length];

        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = view.findViewById(tabIds[i]);
        }

        errorView = view.findViewById(R.id.error_layout);
        loadingView = view.findViewById(R.id.loading_layout);

        retryButton = (Button) view.findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab >= 0 && currentTab < subFragments.length) {
                    if (checkNetwork()) {
                        // Asks the visible tab to reload; checkNetwork already showed a toast or
                        // tip when it returns false.
                        subFragments[currentTab].refreshData();
                    }
                }
            }
        });
    }

    @Override
    public void showListPage(int pageIndex) {

        // Calls from a tab that is no longer current are ignored. This happens, for example, when
        // a tab finishes loading after the user has moved away.
        if (pageIndex == currentTab) {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(i == currentTab ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    @Override
    public void showLoadingPage(int pageIndex) {

        if (pageIndex == currentTab) {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showEmptyPage(int pageIndex) {

        if (pageIndex == currentTab) {
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void switchSubFragment(int i) {

        // Invalid indexes and the current tab are only logged, so the inner check below always
        // holds.
        if (i < 0 || i >= subFragments.length || i == currentTab) {

            LogUtil.d("BLUE", "DiscoveryMainFragment switching to a unknown tab");

        } else {

            if (i != currentTab) {

                // The catch also absorbs the array index failure when currentTab is still -1, so
                // the new tab is still resumed.
                try {
                    if (subFragments[currentTab] != null) {
                        subFragments[currentTab].onFragmentPause();
                    }
                } catch (Exception e) {
                }
                if (subFragments[i] != null) {
                    subFragments[i].onFragmentResume();
                }

            }

        }

    }

    private void selectTab(int i) {

        if (i < 0 || i >= subFragments.length || i == currentTab) {

            LogUtil.d("BLUE", "DiscoveryMainFragment switching to a unknown tab");

        } else {

            if (i != currentTab) {

                traceTab(i);

                tabIndicator.setCurrentItem(i);
                currentTab = i;

                // Without connectivity the error view shows even if the tab's fragment exists.
                // With connectivity the container is shown first, and a null fragment (failed
                // creation) falls back to the loading view.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showEmptyPage(i);
                } else {
                    showListPage(i);
                    DiscoverySubFragmentBase subFragment = subFragments[i];
                    if (subFragment != null) {
                        subFragment.onPageShown();
                    } else {
                        LogUtil.d("BLUE", "null DiscoverySubFragment");
                        showLoadingPage(currentTab);
                    }
                }
            }

        }
    }

    @Override
    public DelegateFragment getDelegateFragment() {
        // Lets sub-fragments reach this host as their DelegateFragment.
        return this;
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();

        // The skin callback can come before onViewCreated has set up the indicator.
        if (tabIndicator != null) {
            tabIndicator.updateSkin(getActivity());
        }
    }

    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.no_network);
            return false;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(getContext());
            return false;
        }

        return true;
    }

    private void traceTab(int i) {
        {
            // A tab event is sent on every selection. The REC event is the default for an index
            // outside 0 to 4.
            EasyTraceEvent item = EasyTraceEvent.DISCOVERY_REC_TAB;
            switch (i) {
                case 0:
                    item = EasyTraceEvent.DISCOVERY_REC_TAB;
                    break;
                case 1:
                    item = EasyTraceEvent.DISCOVERY_RANK_TAB;
                    break;
                case 2:
                    item = EasyTraceEvent.DISCOVERY_SINGER_TAB;
                    break;
                case 3:
                    item = EasyTraceEvent.DISCOVERY_SPECIAL_TAB;
                    break;
                case 4:
                    item = EasyTraceEvent.DISCOVERY_TAG_TAB;
                    break;
            }
            BackgroundServiceUtil.trace(new TraceTask(getContext(), item));
        }
        {
            // The first-visit event is sent only while the flag is still set. For example, the
            // second visit to tab 2 sends only DISCOVERY_SINGER_TAB.
            if(firstVisit[i]){
                EasyTraceEvent item = null;
                switch (i) {
                    case 0:
                        item = EasyTraceEvent.DISCOVERY_REC_FIRST_VISIT;
                        break;
                    case 1:
                        item = EasyTraceEvent.DISCOVERY_RANK_FIRST_VISIT;
                        break;
                    case 2:
                        item = EasyTraceEvent.DISCOVERY_SINGER_FIRST_VISIT;
                        break;
                    case 3:
                        item = EasyTraceEvent.DISCOVERY_SPECIAL_FIRST_VISIT;
                        break;
                    case 4:
                        item = EasyTraceEvent.DISCOVERY_TAG_FIRST_VISIT;
                        break;
                }
                if(item!=null){
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), item));
                }
            }
            firstVisit[i] = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes all child fragments in one transaction and clears their slots and the tab so
        // createSubFragment and selectTab rebuild and show them for a new view. commitAllowingStateLoss
        // avoids the exception commit throws after state has been saved.
        currentTab = -1;
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        for (int i = 0; i < subFragments.length; i++) {
            if (subFragments[i] != null) {
                ft.remove(subFragments[i]);
                subFragments[i] = null;
            }
        }
        ft.commitAllowingStateLoss();
    }
}
