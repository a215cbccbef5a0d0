/*
 * Hosts the favourites screen, which has two tabs: the favourites list and the guess tab. Each tab
 * is a FavAudioSubFragmentBase child placed in its own container. onActivityCreated sets up the
 * title, the tab indicator and the containers, then selects tab 0. Selecting a tab shows only that
 * tab's container and ends edit mode on the tab being left. The class implements SongDownloadHost
 * so the children route source path and downloads through it, and it listens for login broadcasts
 * to show or hide a login tip.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class FavMainFragment extends DelegateFragment implements
        View.OnClickListener, FavAudioSubFragmentBase.SongDownloadHost {
    private TabPageIndicator tabIndicator;
    private View[] tabViews;
    private View loginTipView;
    private View openButton;
    /**
     * The arrays are paired by index: child i goes into container tabContainerIds[i] and matches
     * tab i of the indicator.
     */
    private FavAudioSubFragmentBase[] subFragments = {new FavAudioListFragment(),
            new FavAudioGuessFragment()};
    private int[] tabContainerIds = {R.id.kg_fav_list_container, R.id.kg_fav_guess_container};

    /**
     * -1 means no tab is selected yet, so the first switchTab(0) gets past the same-tab check and
     * skips the leave steps.
     */
    private int currentTab = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fav_main_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initTabIndicator(getView());
        initTabViews(getView());
        switchTab(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        registerReceiver(loginReceiver, filter);
    }

    private void initTitle() {
        enableTitleDelegate(null);
        initDelegates();
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate()
                .setTitle(getContext().getString(R.string.fav_main_title));
        getTitleDelegate().setTitleClickable(true);
        // Tapping the title scrolls the list tab to the top when it has a pull-list delegate.
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if (subFragments[0] != null && subFragments[0].getKGPullListDelegate() != null) {
                    subFragments[0].getKGPullListDelegate().scrollToTop();
                }
            }

        });
    }

    private void initTabViews(View view) {
        tabViews = new View[tabContainerIds.length];
        for (int i = 0; i < tabContainerIds.length; i++) {
            tabViews[i] = view.findViewById(tabContainerIds[i]);
        }
        loginTipView = view.findViewById(R.id.kg_fav_guess_tip);
        openButton = view.findViewById(R.id.kg_go_open);
        openButton.setOnClickListener(this);
        updateLoginView();

        // Every child gets the same arguments and is placed with replace, and the whole
        // transaction is committed once.
        Bundle args = getArguments();
        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                .beginTransaction();
        for (int i = 0; i < tabContainerIds.length; i++) {
            if (subFragments[i] != null) {
                subFragments[i].setArguments(args);
                fragmentTransaction.replace(tabContainerIds[i], subFragments[i]);
            }
        }
        fragmentTransaction.commit();
    }

    private void initTabIndicator(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.kg_fav_tabs);
        ArrayList<Integer> tabArr = new ArrayList<Integer>();
        tabArr.add(R.string.fav_main_title);
        tabArr.add(R.string.fav_guess_title);
        tabIndicator.setTabArrays(tabArr);
        tabIndicator.setOnTabSelectedListener(new TabPageIndicator.TabSelectListener() {

            @Override
            public void onTabSelected(int position) {
                switchTab(position);
            }
        });
    }

    private void updateLoginView() {
        if (!UserEnvironment.isLoggedIn()) {
            loginTipView.setVisibility(View.VISIBLE);
        } else {
            loginTipView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kg_go_open:
                // Only opens login; the tip itself is hidden later by the login-success broadcast
                // through updateLoginView.
                DeviceUtils.startLogin(getContext(), true, false);


                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_OPEN_CLICK.withSource(getSourcePath())));

                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        for (int i = 0; i < subFragments.length; i++) {
            if (subFragments[i] != null)
                subFragments[i].onFragmentFirstStart();
        }
    }

    /**
     * Forwarded only to children whose isAlive returns true.
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        for (int i = 0; i < subFragments.length; i++) {
            if (subFragments[i] != null && subFragments[i].isAlive()) {
                subFragments[i].onScreenStateChanged(screenState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(loginReceiver);
        for (int i = 0; i < subFragments.length; i++) {
            if (subFragments[i] != null && subFragments[i].isAlive()) {
                subFragments[i].onDestroyView();
            }
        }
    }

    /**
     * Both actions refresh the login tip; only login success is traced.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                updateLoginView();
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.FAV_LOGIN_SUCCESS));
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                updateLoginView();
            }
        }
    };

    /**
     * Acts only when index equals currentTab, so a call for a tab that is not selected changes
     * nothing; otherwise it shows that tab's container and hides the others.
     */
    public void updateTabVisibility(int index) {
        if (index == currentTab) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setVisibility(i == currentTab ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    /**
     * Traces every call, including invalid and repeated ones, then returns for an out-of-range or
     * current index. Before switching, it exits edit mode on the old tab and calls that tab's
     * onTabLeave. For example, going from 0 to 1 while the list is in edit mode exits edit mode,
     * sets currentTab to 1, moves the indicator and shows only the guess container.
     */
    private void switchTab(final int index) {
        TraceTask.traceTabSelected(index, getSourcePath());
        if (index < 0 || index >= subFragments.length)
            return;
        if (index == currentTab)
            return;
        if (index == currentTab)
            return;
        if(currentTab >=0 && subFragments[currentTab].getEditModeDelegate() != null){
            if(subFragments[currentTab].getEditModeDelegate().isEditMode()){
                subFragments[currentTab].getEditModeDelegate().exitEditMode();
            }
        }
        if(currentTab >=0)
            subFragments[currentTab].onTabLeave();
        currentTab = index;
        tabIndicator.setCurrentItem(currentTab);
        updateTabVisibility(index);

    }



    /**
     * Restyles the indicator for the new skin colour once it has been created.
     */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        if (tabIndicator != null)
            tabIndicator.updateSkin(getActivity());
    }


}
