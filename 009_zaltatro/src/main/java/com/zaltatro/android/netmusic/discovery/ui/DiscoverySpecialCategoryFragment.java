/*
 * Shows a list of song-sheet categories, loads it off the UI thread, and sends the chosen category
 * back by local broadcast before closing itself. onActivityCreated reads the initially selected id
 * from the arguments, sets up the title and posts MSG_LOAD to a WorkHandler on the work looper.
 * That handler fetches the categories through SpecialLoader, sets loadFailed and hasCategories on
 * the fragment, and asks UiHandler to run refreshViewState on the thread that created it. Both
 * handlers hold the fragment only weakly and drop messages once it is collected or isAlive() is
 * false.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.discovery.adapters.CategoryAdapter;
import com.zaltatro.android.netmusic.discovery.banner.SpecialLoader;
import com.zaltatro.android.netmusic.discovery.DiscoveryMenu;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.lang.ref.WeakReference;

public class DiscoverySpecialCategoryFragment extends DelegateFragment {

    private View loadingView;
    private View emptyView;
    private Button retryButton;
    private CategoryAdapter categoryAdapter;
    private ListView categoryList;
    /**
     * Written by WorkHandler on the work looper and read by refreshViewState after UiHandler
     * relays the result.
     */
    private DiscoveryMenu categoryData;
    /**
     * With hasCategories, selects one of three screens: hasCategories shows the list, loadFailed
     * alone shows the loading layout with its retry button, and neither shows the empty layout.
     */
    private boolean loadFailed = false;
    private boolean hasCategories = false;
    private int selectedCategoryId = 0;
    private WorkHandler workHandler;
    private UiHandler uiHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_special_category_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loading_layout_global);
        emptyView = view.findViewById(R.id.emptyLayout);
        // The retry button lives inside loadingView, so it can only be pressed in the failed
        // state, where refreshViewState makes that layout visible.
        retryButton = (Button) loadingView.findViewById(R.id.error_button_hover);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags makes refreshViewState show the empty layout while the new
                // request runs, until WorkHandler sets the outcome.
                hasCategories = false;
                loadFailed = false;
                refreshViewState();
                workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD);
            }
        });
        categoryList = (ListView) view.findViewById(R.id.category_list);

        // A blank footer of this dimension's height adds that much scrollable space after the last
        // category row.
        int footerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.music_muti_float_layer_height);

        View footer = new View(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
        categoryList.addFooterView(footer);
        categoryAdapter = new CategoryAdapter(getActivity());
        categoryAdapter.setOnCategorySelectedListener(new CategoryAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(DiscoveryMenu.IdNameItem category, int parentId, String parentName) {
                selectedCategoryId = category.getId();

                ListClickEvent.traceCategoryClick(category.getName(), parentName);

                // The action and CATEGORY_DEFAULT match the IntentFilter that
                // DiscoverySpecialFragment registers, so its CategoryReceiver gets the new id,
                // name and parent fields.
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
                Intent intent = new Intent(DiscoverySpecialFragment.ACTION_UPDATE_CATEGORY);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(DiscoverySpecialFragment.KEY_CATEGORY_ID, selectedCategoryId);
                intent.putExtra(DiscoverySpecialFragment.KEY_CATEGORY_NAME, category.getName());
                intent.putExtra(DiscoverySpecialFragment.KEY_PARENT_CATEGORY_ID, parentId);
                intent.putExtra(DiscoverySpecialFragment.KEY_PARENT_CATEGORY_NAME, parentName);

                manager.sendBroadcast(intent);
                // Closes the picker once the choice has been broadcast; the list screen applies it
                // when pendingRefresh is next checked.
                finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments, or no CATEGORY_KEY in them, selectedCategoryId stays 0, because
        // getInt returns 0 for a missing key.
        Bundle b = getArguments();
        if (b != null) {
            selectedCategoryId = b.getInt(DiscoverySpecialFragment.CATEGORY_KEY);
            LogUtil.debug("BLUE", "initial category id is " + selectedCategoryId);
        }
        categoryAdapter.setSelectedId(selectedCategoryId);

        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.discovery_special_category));
        getTitleDelegate().setMenuVisible(false);

        // Both handlers are created before the first load is posted, since WorkHandler sends its
        // result through uiHandler.
        uiHandler = new UiHandler(this);
        Looper looper = getWorkLooper();
        workHandler = new WorkHandler(looper, this);
        // Both flags are still false here, so the empty layout is shown while the first load is
        // pending.
        refreshViewState();
        workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD);
    }

    /**
     * Must run on the UI thread because it touches views; WorkHandler reaches it only through
     * UiHandler.
     */
    private void refreshViewState() {
        if (this.hasCategories) {
            // The adapter is given the latest data and rebound to the list on each successful
            // load.
            categoryAdapter.setEntity(this.categoryData);
            categoryList.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
        } else {
            if (loadFailed) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created without a looper, so it handles messages on the thread that ran onActivityCreated.
     */
    private static class UiHandler extends Handler {
        final private static int MSG_REFRESH_VIEW = 1;
        final private WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

        public UiHandler(DiscoverySpecialCategoryFragment fragment) {
            fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    fragment.refreshViewState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the looper from getWorkLooper, so the blocking SpecialLoader call stays off the UI
     * thread.
     */
    private static class WorkHandler extends Handler {
        final private static int MSG_LOAD = 1;

        final private WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

        public WorkHandler(Looper looper, DiscoverySpecialCategoryFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            // Runs waitForFragmentFirstStart before any message is handled, so the load follows
            // it.
            fragment.waitForFragmentFirstStart();
            switch (msg.what) {
                case MSG_LOAD:
                    SpecialLoader specialProtocol = new SpecialLoader(fragment.getActivity());
                    fragment.categoryData = specialProtocol.getSpecialCategories();
                    // A null result, null entries or zero entries all count as failure; for
                    // example an empty entries list sets loadFailed and the retry view appears.
                    if (fragment.categoryData == null || fragment.categoryData.entries == null
                            || fragment.categoryData.entries.size() == 0) {
                        fragment.loadFailed = true;
                        fragment.hasCategories = false;
                    } else {
                        fragment.loadFailed = false;
                        fragment.hasCategories = true;
                    }
                    // Hands the UI update back to the UI thread instead of touching views from the
                    // work looper.
                    fragment.uiHandler.sendEmptyMessage(UiHandler.MSG_REFRESH_VIEW);
                    break;
                default:
                    break;
            }
        }
    }
}
