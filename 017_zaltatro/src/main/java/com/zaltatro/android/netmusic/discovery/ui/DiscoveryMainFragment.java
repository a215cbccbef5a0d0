/*
 * Hosts the five discovery tabs, each a child fragment kept in its own container, and switches
 * between them by showing one container and hiding the rest. The arrays of classes, container ids,
 * created fragments and first-visit flags are all indexed by tab number, in the same order as the
 * labels in setupTabs. A tab's fragment is created when its tab is first chosen. Choosing a tab
 * then pauses the old tab's fragment, resumes the new one and records the new currentTab, in that
 * order. Sub-fragments report loading, content or network error through the Host methods, which
 * change the layouts only for the current tab.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.SingerFragment;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

/**
 * 发现
 *
 */
public class DiscoveryMainFragment extends DelegateFragment implements DiscoverySubFragmentBase.Host {
    // view
    private TabPageIndicator tabIndicator;
    /**
     * One container per tab, in tabContainerIds order; while content is shown only the current
     * tab's container is visible.
     */
    private View[] tabViews;
    private View networkErrorView;
    private View loadingView;
    private Button retryButton;
    // logical
    private int currentTab = -1;
    /**
     * Each class is created by reflection, so it needs a public no-argument constructor, and its
     * index must match its label and container.
     */
    private Class<DiscoverySubFragmentBase>[] tabFragmentClasses = new Class[]{DiscoveryRecFragment.class, DiscoveryRankFragment.class, SingerFragment.class, DiscoverySpecialFragment.class, DiscoveryTagFragment.class};

    /**
     * Holds each tab's fragment once it is created; a slot is null until its tab is first chosen,
     * and again after onDestroyView.
     */
    private DiscoverySubFragmentBase[] tabFragments = new DiscoverySubFragmentBase[5];

    // config
    private int[] tabContainerIds = new int[]{R.id.container0, R.id.container1, R.id.container2, R.id.container3, R.id.container4};

    /**
     * A flag turns false after a tab's first entry is traced, so the first-enter event fires once
     * per tab for this fragment instance.
     */
    private boolean[] firstVisit = new boolean[]{true, true, true, true, true};
    private FragmentManager fragmentManager;

    @Override
    public int getThisPage() {
        return 40;
    }

    /**
     * Reports the current tab index, which is -1 before any tab is selected.
     */
    @Override
    public int getSubPage() {
        return currentTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApmManager.getInstance().record(ApmDataEnum.DISCOVERY_MAIN, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view);
        bindTabViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing argument gives tab 0. showTabFragment creates the fragment before selectTab,
        // so onSelected can reach it; resumeTabFragment is not called on this first selection.
        int startTab = getArguments().getInt("key_discovery_main_start_tab");
        if (startTab < 0 && startTab > 2) startTab = 0;
        showTabFragment(startTab);
        selectTab(startTab);

        this.enableTitleDelegate();
        this.initDelegates();
        this.getTitleDelegate().setTitle(getContext().getString(R.string.main_tab_ku_discovery));
        // A title tap scrolls the current tab's list back to the top when that tab has one.
        this.getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if (tabFragments[currentTab] != null && tabFragments[currentTab].getListView() != null) {
                    tabFragments[currentTab].getListView().setSelection(0);
                }
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // tab pause/resume vs fragment pause/resume
        DiscoverySubFragmentBase currentSubFragment = tabFragments[currentTab];
        if (currentSubFragment != null) {
            currentSubFragment.onFragmentResume();
            currentSubFragment.refresh();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentPause() {
        // tab pause/resume vs fragment pause/resume
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] == null) continue;
            tabFragments[i].onFragmentPause();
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

    private void setupTabs(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tabIndicator);
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(R.string.discovery_tab_rec));
        list.add(Integer.valueOf(R.string.discovery_tab_rank));
        list.add(Integer.valueOf(R.string.discovery_tab_singer));
        list.add(Integer.valueOf(R.string.discovery_tab_special));
        list.add(Integer.valueOf(R.string.discovery_tab_tag));
        tabIndicator.setTabArrays(list);
        tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                // Order matters: resumeTabFragment compares against the old currentTab and
                // selectTab is what changes it, so calling selectTab first would skip the pause
                // and resume.
                showTabFragment(index);
                resumeTabFragment(index);
                selectTab(index);
            }
        });
    }

    /**
     * Creates a tab's fragment once and places it in that tab's own container, so switching back
     * later reuses it along with its state. If reflection fails, the slot stays null and the
     * finally block still commits the transaction already begun; selectTab then shows the loading
     * view for that tab. commitAllowingStateLoss lets the commit happen even after state has been
     * saved.
     */
    protected void showTabFragment(int index) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        if (tabFragments[index] == null) {
            FragmentTransaction ft = null;
            try {
                ft = fragmentManager.beginTransaction();
                tabFragments[index] = tabFragmentClasses[index].newInstance();
                ft.replace(tabContainerIds[index], tabFragments[index]);
            } catch (InstantiationException e) {
                return;
            } catch (IllegalAccessException e) {
                return;
            } finally {
                if (ft != null) ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Looks up one container per tab id plus the shared error and loading views. The shared retry
     * button reloads the current tab after the network check and does nothing while no tab is
     * selected.
     */
    private void bindTabViews(View view) {
        tabViews = new View[tabContainerIds.length];
        for (int i = 0; i < tabContainerIds.length; i++) {
            tabViews[i] = view.findViewById(tabContainerIds[i]);
        }
        networkErrorView = view.findViewById(R.id.error);
        loadingView = view.findViewById(R.id.empty);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTab < 0 || currentTab >= tabFragments.length) return;
                if (!checkNetwork()) return;
                tabFragments[currentTab].reload();
            }
        });
    }

    /**
     * Calls from any tab other than the current one are ignored, so a background tab that finishes
     * loading cannot replace what is on screen. With tab 1 current, showTabContent(3) changes
     * nothing, while showTabContent(1) hides the error and loading views and shows container 1
     * only.
     */
    @Override
    public void showTabContent(int fromType) {
        if (fromType == currentTab) {
            networkErrorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void showLoading(int fromType) {
        if (fromType == currentTab) {
            networkErrorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNetworkError(int fromType) {
        // Same current-tab guard; the error view replaces all containers.
        if (fromType == currentTab) {
            networkErrorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void resumeTabFragment(int index) {
        // Returns for an index out of range or already current; otherwise the outgoing tab's
        // fragment is paused and the incoming one resumed, if each exists.
        if (index < 0 || index >= tabFragments.length || index == currentTab) {
            LogUtil.log("BLUE", "DiscoveryMainFragment switching to a unknown tab");
            return;
        }
        if (index != currentTab) {
            try {
                if (tabFragments[currentTab] != null)
                    tabFragments[currentTab].onFragmentPause();
            } catch (Exception e) {
                // currentTab is still -1 before the first tab is selected
            }

            if (tabFragments[index] != null)
                tabFragments[index].onFragmentResume();
        }
    }

    private void selectTab(int index) {
        // The entry is traced, the indicator moved and currentTab set before any Host method is
        // called, because those methods act only for the current tab.
        if (index < 0 || index >= tabFragments.length || index == currentTab) {
            LogUtil.log("BLUE", "DiscoveryMainFragment switching to a unknown tab");
            return;
        }
        if (index != currentTab) {
            traceTabEntry(index);

            tabIndicator.setCurrentItem(index);

            currentTab = index;
            // This check covers only network availability, not offline mode. Without a network the
            // error view is shown and onSelected is not called.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showNetworkError(index); // 单独处理网络异常情况
            } else {
                showTabContent(index);
                DiscoverySubFragmentBase subFragment = tabFragments[index];
                if (subFragment != null) {
                    subFragment.onSelected();
                } else {
                    LogUtil.log("BLUE", "null DiscoverySubFragment");
                    showLoading(currentTab);
                }
            }
        }
    }

    @Override
    public DelegateFragment getHostFragment() {
        return this;
    }

    /**
     * Re-skins the tab indicator when the skin colour changes, if the view has been created.
     */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        if (tabIndicator != null) {
            tabIndicator.updateSkin(getActivity());
        }
    }

    /**
     * Used by the retry button; unlike the check in selectTab it also rejects offline mode and
     * shows its tip.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.no_available_network);
            return false;
        }
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(getContext());
            return false;
        }
        return true;
    }

    /**
     * Sends an event naming the tab on every entry, plus a first-enter event on that tab's first
     * entry; selectTab passes only 0 to 4.
     */
    private void traceTabEntry(int index) {
        EasyTraceIds actionId = EasyTraceIds.DISCOVERY_REC_TAB;

        switch (index) {
            case 0:
                actionId = EasyTraceIds.DISCOVERY_REC_TAB;
                break;
            case 1:
                actionId = EasyTraceIds.DISCOVERY_RANK_TAB;
                break;
            case 2:
                actionId = EasyTraceIds.DISCOVERY_SINGER_TAB;
                break;
            case 3:
                actionId = EasyTraceIds.DISCOVERY_SPECIAL_TAB;
                break;
            case 4:
                actionId = EasyTraceIds.DISCOVERY_TAG_TAB;
                break;
        }
        BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), actionId));

        if (firstVisit[index]) {
            switch (index) {
                case 0:
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_REC_FIRST_ENTER));
                    break;
                case 1:
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_RANK_FIRST_ENTER));
                    break;
                case 2:
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_SINGER_FIRST_ENTER));
                    break;
                case 3:
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_SPECIAL_FIRST_ENTER));
                    break;
                case 4:
                    BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.DISCOVERY_TAG_FIRST_ENTER));
                    break;
            }
        }
        firstVisit[index] = false;
    }

    /**
     * All created tab fragments are removed in one transaction, their slots cleared and currentTab
     * reset to -1, so a later view creates and selects tabs afresh. firstVisit is not reset, so
     * first-enter events are not sent again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] == null) {
                continue;
            }
            ft.remove(tabFragments[i]);
            tabFragments[i] = null;
        }
        ft.commitAllowingStateLoss();
        currentTab = -1;
    }

}
