/*
 * Shows a paged list of image ringtones in three categories, loading each page on the background
 * handler and applying the result on the UI handler. A first-page load runs from loadIfNeeded
 * through background message 2 (RingtoneDataLoader.loadPage), then UI message 3, which stores
 * pageData, and then UI message 1, which rebinds the list. Scrolling to the end runs loadNextPage
 * through background message 24 (loadMorePage with the nextPage cursor) and then UI message 9,
 * which appends rows. The loading flag and the stateFlags bits are shared between both threads and
 * keep requests from stacking. Header and footer views are inflated detached and later added into
 * the parent fragment's containers.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.KGRecordAndDiyActivity;
import com.zaltatro.ringtone.adapter.ImageRingtoneAdapter;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.network.RingtoneQueryResult;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.BottomPopupDialog;
import com.zaltatro.ringtone.widget.DiyPopupDialog;
import com.zaltatro.ringtone.widget.ScrollDirectionListener;

/**
 * Tab page inside the parent KGRingtoneMainFragment; several methods cast getParentFragment() to
 * that type, so the fragment must be hosted there.
 */
public class DIYSubFragment extends RingtoneSubFragmentBase
        implements View.OnClickListener, ImageRingtoneAdapter.OnRingtoneSelectedListener {
    /**
     * Bit set holding STATE_LOADED and STATE_NO_MORE_DATA; it is written on the background thread
     * in handleBackgroundMessage and read on the UI thread.
     */
    private byte stateFlags = 0;
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    /**
     * Bit values for stateFlags; 1 and 8 do not overlap, so both can be set at once (value 9).
     */
    private static final int STATE_LOADED = 1;
    private static final int STATE_NO_MORE_DATA = 8;

    private LinearLayout footerLayout;
    private Activity activity;
    private String deviceId;
    /**
     * Paging cursor taken from a result's timestamp and passed to loadMorePage; null once a page
     * comes back without a timestamp.
     */
    private String nextPage;
    /**
     * Field kept apart from the STATE_NO_MORE_DATA bit; it controls the loading footer and
     * loadNextPage, while applyPageData reads the bit instead.
     */
    private boolean noMoreData;
    private boolean floatHeaderPending;
    private View floatHeader;
    private View floatHeaderIcon;
    private TextView floatHeaderTitle;
    private View loadingFooter;
    private ImageRingtoneAdapter adapter;
    private RelativeLayout categoryHeader;
    /**
     * Last valid first-page result; attachHeader adds the header only once this is non-null.
     */
    private RingtoneQueryResult pageData;

    private ListView listView;
    private View popularTab;
    private View funTab;
    private View videoTab;
    private Button diyRingButton;

    /**
     * Set before message 2 or 24 is queued and cleared on the UI thread after message 1 or 9, so
     * one end-of-list scroll does not start several requests.
     */
    private boolean loading;

    /**
     * Until onActivityCreated sets this, loadIfNeeded does nothing.
     */
    private boolean activityCreated = false;
    private int currentCategory;

    private RelativeLayout headerLayout;
    private ImageButton backToTopButton;
    /**
     * Category keys passed to loadPage and used by setCategoryTitle, selectTab and
     * CategoryClickListener.
     */
    private final int tabPopular = 212;
    private final int tabFun = 213;
    private final int tabVideo = 214;

    /**
     * Category of the most recent first-page request; when it differs from currentCategory,
     * loadIfNeeded reloads even if data is already loaded.
     */
    private int lastCategory;

    private boolean isDataLoaded() {
        return hasFlag(STATE_LOADED);
    }

    private void setDataLoaded(boolean dataLoaded) {
        setFlag(STATE_LOADED, dataLoaded);
    }

    private boolean isNoMoreData() {
        return hasFlag(STATE_NO_MORE_DATA);
    }

    private void setNoMoreData(boolean noMoreData) {
        setFlag(STATE_NO_MORE_DATA, noMoreData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header and footer are inflated without a parent because they are later added to the
        // parent fragment's containers rather than to this view.
        View v = inflater.inflate(R.layout.diy_sub_fragment, null);
        headerLayout = (RelativeLayout) inflater.inflate(R.layout.diy_sub_list_fragment_header, null, false);
        footerLayout = (LinearLayout) inflater.inflate(R.layout.diy_sub_list_fragment_footer,
                null, false);
        // Footer row shown at the list end while more pages may exist; it is removed once a page
        // arrives without a timestamp.
        this.loadingFooter = inflater.inflate(R.layout.loading_layout2, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this, so initStub has already created the adapter the handlers
        // are given to.
        adapter.setUiHandler(mUiHandler);
        adapter.setBackgroundHandler(mBackgroundHandler);
        activityCreated = true;
        // Each new activity starts on the popular category; lastCategory still holds 0, so the
        // first loadIfNeeded sees a mismatch and loads.
        currentCategory = tabPopular;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initStub must run before initHeaders, which adds the footer to listView and wires its
        // scroll listener.
        initData();
        initStub();
        initHeaders();
        initDiyButton();
    }

    private void initStub() {
        listView = (ListView) findViewById(R.id.content_list);
        adapter = new ImageRingtoneAdapter(getActivity());
    }

    private void initData() {
        activity = getActivity();
        deviceId = CarrierUtil.getCachedCarrier(getContext());
        // The same listener is added again when the playback service broadcasts that it has been
        // initialized.
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
        registerReceivers();
    }

    private void initHeaders() {
        // The footer is added before any adapter is set, so the list shows the loading row from
        // the start.
        listView.addFooterView(loadingFooter);
        categoryHeader = (RelativeLayout)
                headerLayout.findViewById(R.id.diy_sub_list_fragment_category_header);
        popularTab = categoryHeader.findViewById(R.id.diy_sub_list_fragment_category_header_popular);
        funTab = categoryHeader.findViewById(R.id.diy_sub_list_fragment_category_header_fun);
        videoTab = categoryHeader.findViewById(R.id.diy_sub_list_fragment_category_header_video);
        popularTab.setOnClickListener(new CategoryClickListener(tabPopular));
        funTab.setOnClickListener(new CategoryClickListener(tabFun));
        videoTab.setOnClickListener(new CategoryClickListener(tabVideo));
        popularTab.setSelected(true);

        floatHeader = headerLayout.findViewById(R.id.diy_sub_list_fragment_category_float_header);
        floatHeaderIcon = headerLayout.findViewById(R.id.diy_sub_list_fragment_category_float_header_iv);
        floatHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the floating header
            }
        });
        floatHeaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable ignored) {
                    // do nothing
                }
                floatHeaderPending = true;
            }
        });

        listView.setOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Fires on every scroll callback while the last row is visible; loadNextPage
                // ignores the repeats through loading and noMoreData.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
                // The back-to-top button appears only after more than 20 rows have scrolled off
                // the top.
                if (firstVisibleItem > 20) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollDirectionChanged(ScrollDirectionListener.ScrollState scrollState) {
                // Headers are swapped only after a settled scroll, not while the finger drags:
                // scrolling down shows the full category header and scrolling up shows the compact
                // float header. Each branch checks that its target is hidden, so the push-up
                // animation runs once per change.
                if (scrollState.isScrolled() && !scrollState.isDragging()) {
                    if (scrollState.isScrollingDown()) {
                        if (categoryHeader.getVisibility() == View.GONE) {
                            categoryHeader.setVisibility(View.VISIBLE);
                            floatHeader.setVisibility(View.GONE);
                            startPushUpAnimation(categoryHeader);
                        }
                    } else {
                        if (floatHeader.getVisibility() == View.GONE) {
                            floatHeader.setVisibility(View.VISIBLE);
                            categoryHeader.setVisibility(View.GONE);
                            startPushUpAnimation(floatHeader);
                        }
                    }
                }
            }
        });

        floatHeaderTitle = (TextView) floatHeader.findViewById(R.id.diy_sub_list_fragment_category_float_header_title);
    }

    private void startPushUpAnimation(View view) {
        // The animation is loaded again on each call, so two headers never share one Animation
        // instance.
        Animation pushUp = AnimationUtils.loadAnimation(getContext(), R.anim.diy_push_up_in);
        view.startAnimation(pushUp);
    }

    /**
     * Sets the float header title for the three category keys; any other value leaves the current
     * title in place.
     */
    private void setCategoryTitle(int currentCategory) {
        switch (currentCategory) {
            case tabPopular:
                floatHeaderTitle.setText("流行");
                break;
            case tabFun:
                floatHeaderTitle.setText("搞笑");
                break;
            case tabVideo:
                floatHeaderTitle.setText("影视");
                break;
        }
    }

    private void initDiyButton() {
        // One dialog is created per view and captured by both the item listener and the footer
        // button, which only shows it.
        final DiyPopupDialog dialog = new DiyPopupDialog(getContext(), new BottomPopupDialog.DialogListener() {
            @Override
            public void onShow2() {
            }

            @Override
            public void onDismiss2() {
            }
        });
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    DataCollector.getInstance().collectItemClick(adapterView, view, position, id);
                } catch (Throwable ignored) {
                    // do nothing
                }
                // Position 0 opens the local-music picker fragment and position 1 starts the
                // recording activity; the dialog is dismissed first in both cases, and any other
                // position leaves it open.
                switch (position) {
                    case 0:
                        dialog.dismiss();
                        startFragment(KGSelectMusicFragment.class, null);
                        if (LogUtil.isDebug) {
                            LogUtil.logMessage("PanBC-ringBI", "点击裁剪本地音乐");
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), KGRecordAndDiyActivity.class));
                        if (LogUtil.isDebug) {
                            LogUtil.logMessage("PanBC-ringBI", "录制语音铃声");
                        }
                        break;
                }
            }
        });
        diyRingButton = (Button) footerLayout.findViewById(R.id.diy_sub_for_diy_ring_tone_btn);
        diyRingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().collectClick(view);
                } catch (Throwable ignored) {
                    // do nothing
                }
                dialog.show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the playback service keeps no reference to
        // this fragment.
        if (this.playstateListener != null) {
            KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(this.playstateListener);
        }
        unregisterReceivers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds the header to the parent's header container only when the network is up, the header has
     * no parent yet (so it is never added twice), and a first page has been loaded.
     */
    private void attachHeader() {
        if (headerLayout != null) {
            ViewGroup headerParent = ((ViewGroup) headerLayout.getParent());
            if (NetworkUtils.isNetworkAvailable(this.activity) && headerParent == null) {
                if (pageData != null) {
                    KGRingtoneMainFragment parentFragment = (KGRingtoneMainFragment) getParentFragment();
                    parentFragment.getHeaderContainer().addView(headerLayout);
                }
            }
        }
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updatePlayState();
        attachHeader();
        // The footer is added once; the cast assumes the footer container is a RelativeLayout,
        // whose addView supplies RelativeLayout params that are then pinned to the bottom at full
        // width.
        if (footerLayout != null && ((RelativeLayout) this.footerLayout.getParent()) == null) {
            ((KGRingtoneMainFragment) getParentFragment()).getFooterContainer().addView(this.footerLayout);
            RelativeLayout.LayoutParams footerLp =
                    (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
            footerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            footerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            footerLayout.setLayoutParams(footerLp);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Leaving this tab stops any preview, and updatePlayState then refreshes the row states.
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        updatePlayState();
    }

    @Override
    public int getTabKey() {
        return KGRingtoneMainFragment.DIY_TAB;
    }

    @Override
    public void onShowOnReady() {
        loadIfNeeded();
    }


    /**
     * Clearing the loaded bit makes loadIfNeeded request the first page again, for example after a
     * SIM change or record-data broadcast.
     */
    private void refreshData() {
        deviceId = CarrierUtil.getCachedCarrier(getContext());
        setDataLoaded(false);
        loadIfNeeded();
    }

    /**
     * Sets or clears one bit. Example: stateFlags 1, set 8 gives 1|8 = 9; clearing 8 from 9 gives
     * 9 & ~8 = 1, because flag ^ 0xFFFFFFFF is the bitwise complement.
     */
    private void setFlag(int flag, boolean dataLoaded) {
        if (dataLoaded) {
            this.stateFlags = ((byte) (flag | this.stateFlags));
        } else {
            this.stateFlags = ((byte) (this.stateFlags & (flag ^ 0xFFFFFFFF)));
        }
    }

    private boolean hasFlag(int flag) {
        return 0 != (flag & this.stateFlags);
    }

    /**
     * Rebinds the adapter to pageData's list on every call and resets both headers to their
     * initial state; without the loaded bit or pageData, the empty view is shown instead.
     */
    private void updateListUi() {
        deviceId = CarrierUtil.getCachedCarrier(getContext());
        if (!isDataLoaded()) {
            mRingtoneInterface.showEmptyView(mTabKey);
        } else if (pageData != null) {
            adapter.setItems(pageData.imageRingtoneList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mRingtoneInterface.showContentView(mTabKey);
            headerLayout.setVisibility(View.VISIBLE);
            categoryHeader.setVisibility(View.VISIBLE);
            floatHeader.setVisibility(View.GONE);
        } else {
            mRingtoneInterface.showEmptyView(mTabKey);
        }
        ListViewUtil.refreshListView(listView);
    }


    /**
     * Offline, it shows the empty view and detaches the header. Online, it requests the first page
     * when pageData is null, the category changed, or (by && precedence) data is not loaded and no
     * load is running. Example: a category click with loading true still reloads, since
     * lastCategory != currentCategory is its own OR term.
     */
    private void loadIfNeeded() {
        if (activityCreated) {
            if (!NetworkUtils.isConnected(getContext())) {
                mRingtoneInterface.showEmptyView(mTabKey);
                ((KGRingtoneMainFragment) getParentFragment()).getHeaderContainer().removeView(this.headerLayout);
            } else {
                // Puts the loading footer back if an earlier last page removed it, unless paging
                // is known to be finished.
                if (listView.getFooterViewsCount() == 0 && !noMoreData) {
                    listView.addFooterView(this.loadingFooter);
                }
                if (pageData == null || lastCategory != currentCategory || !isDataLoaded() && !loading) {
                    lastCategory = currentCategory;
                    loading = true;
                    mRingtoneInterface.showLoadingView(mTabKey);
                    // Dropping queued copies first means rapid calls result in one background
                    // request.
                    mBackgroundHandler.removeMessages(2);
                    mBackgroundHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Registers six actions, but stateReceiver acts only on playback-service initialization, SIM
     * state change and record-data change.
     */
    public void registerReceivers() {
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.zaltatro.android.boss.ring.manage_notify");
        inf.addAction("com.zaltatro.android.boss.ring.manage_notifys");
        inf.addAction("android.intent.action.SIM_STATE_CHANGED");
        inf.addAction("com.zaltatro.android.action.playback_service_initialized");
        inf.addAction("com.zaltatro.android.boss.manager_delete_color_ringtone_message");
        inf.addAction("com.zaltatro.android.boss.recorddatachanged");
        BroadcastHelper.registerReceiver(stateReceiver, inf);
    }

    public void unregisterReceivers() {
        try {
            BroadcastHelper.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.zaltatro.android.action.playback_service_initialized")) {
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                // Message 530 re-applies the player status to the current adapter rows.
                mUiHandler.sendEmptyMessage(530);
            } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")
                    || action.equals("com.zaltatro.android.boss.recorddatachanged")) {
                // Message 17 leads to refreshData on the UI thread.
                mUiHandler.sendEmptyMessage(17);
            }
        }
    };

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // After a first-page result, the header is attached only when the parent reports tab 2
            // as current; loading is cleared here to end the first-page cycle.
            case 1:
                if (((KGRingtoneMainFragment) getParentFragment()).getCurrentTab() == 2) {
                    attachHeader();
                }
                updateListUi();
                loading = false;
                return;
            // Only a valid list replaces pageData, so a failed reload keeps the previous rows. A
            // null timestamp marks the last page and removes the footer. Message 1 is always sent,
            // including for a null result from the offline path, so loading is cleared.
            case 3: {
                RingtoneQueryResult ringtoneQueryResult = (RingtoneQueryResult)msg.obj;
                if ((ringtoneQueryResult != null) && (ringtoneQueryResult.isValidRingtoneList())) {
                    pageData = (RingtoneQueryResult)msg.obj;
                    if (ringtoneQueryResult.timestamp != null) {
                        nextPage = ringtoneQueryResult.timestamp;
                        noMoreData = false;
                    } else {
                        nextPage = null;
                        noMoreData = true;
                        listView.removeFooterView(loadingFooter);
                    }
                }
                mUiHandler.removeMessages(1);
                mUiHandler.sendEmptyMessage(1);
                return;
            }
            // A null obj (offline or failed) skips the cursor update, and applyPageData then
            // receives null.
            case 9: {
                RingtoneQueryResult nextPageResult = null;
                if (msg.obj != null) {
                    nextPageResult = (RingtoneQueryResult) msg.obj;
                    if (nextPageResult.timestamp != null) {
                        nextPage = nextPageResult.timestamp;
                        noMoreData = false;
                    } else {
                        nextPage = null;
                        noMoreData = true;
                        try {
                            listView.removeFooterView(loadingFooter);
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                    }
                }
                applyPageData(nextPageResult);
                loading = false;
                return;
            }
            case 17:
                refreshData();
                return;
            case 530:
                // Re-applies play status using the adapter's current items after the playback
                // service comes up.
                this.handlePlayerStatus(adapter.getItems(), adapter);
                return;
        }
        return;
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // Offline requests end here with a toast and an empty reply message, so the UI thread
        // clears the loading flag set by the caller.
        if (!NetworkUtils.isOnline(getContext())) {
            // Shown from the background thread; the reply messages then carry a null obj.
            RingtoneUtils.showToastWithDuration(getContext(), getResources().getString(R.string.no_intenet), Toast.LENGTH_SHORT);
            if (msg.what == 2) {
                mUiHandler.sendEmptyMessage(3);
            } else if (msg.what == 24) {
                mUiHandler.sendEmptyMessage(9);
            }
            return;
        }
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 2:
                // First page of the selected category; the category is read at run time, so a
                // later switch affects a request still queued.
                RingtoneQueryResult page = RingtoneDataLoader.loadPage(
                        getContext(),
                        RingtoneUtils.getCmmHeaders(getContext()),
                        currentCategory);
                // The loaded and no-more-data bits are set together from one result: a failed
                // first page marks both "not loaded" and "no more data".
                boolean dataLoaded = page != null && page.isValidRingtoneList();
                waitForFragmentFirstStart();
                setDataLoaded(dataLoaded);
                setNoMoreData(!dataLoaded);
                Message message1 = mUiHandler.obtainMessage();
                message1.what = 3;
                message1.obj = page;
                mUiHandler.removeMessages(3);
                mUiHandler.sendMessage(message1);
                return;
            case 24:
                // Next page is requested by the cursor alone, without the category.
                RingtoneQueryResult mRRQueryResult = RingtoneDataLoader.loadMorePage(
                        getActivity(),
                        RingtoneUtils.getCmmHeaders(getContext()),
                        nextPage);
                // A failed next page clears the loaded bit and sets the no-more-data bit, so
                // applyPageData hides the header and shows the empty view instead of appending.
                dataLoaded = mRRQueryResult != null && mRRQueryResult.isValidImageList();
                waitForFragmentFirstStart();
                setDataLoaded(dataLoaded);
                setNoMoreData(!dataLoaded);
                Message message2 = mUiHandler.obtainMessage();
                message2.what = 9;
                message2.obj = mRRQueryResult;
                // Removing older 9 messages keeps only the newest next-page result pending.
                mUiHandler.removeMessages(9);
                mUiHandler.sendMessage(message2);
                return;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRingtoneSelected(Ringtone ringtone) {
        // Selecting a ringtone hands it, with the activity, to CacheCleaner.
        CacheCleaner.cleanRingtone(ringtone, this.activity);
    }

    /**
     * Finds the row whose id matches the ringtone the service reports. If the service's data
     * source equals that row, all play states are cleared and the row gets status 6; otherwise the
     * row is reset to 0. The adapter is refreshed whenever it exists, even with no match.
     */
    public void updatePlayState() {
        if (adapter != null) {
            String id = KGRingtonePlaybackServiceUtil.getRingtoneId();
            if (id != null && adapter.getCount() > 0) {
                Ringtone ringtone = null;
                for (ImageRingtone image : adapter.getItems()) {
                    if (id.equals(image.getId())) {
                        ringtone = image;
                        break;
                    }
                }
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
                    adapter.clearPlayState();
                    if (ringtone != null) {
                        ringtone.setPlayStatus(6);
                    }
                } else if (ringtone != null) {
                    ringtone.setPlayStatus(0);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public ListView getListView() {
        return this.listView;
    }

    /**
     * Keeps exactly one category tab selected; an unknown key changes nothing.
     */
    public void selectTab(int currentId) {
        switch (currentId) {
            case tabPopular:
                popularTab.setSelected(true);
                funTab.setSelected(false);
                videoTab.setSelected(false);
                break;
            case tabFun:
                popularTab.setSelected(false);
                funTab.setSelected(true);
                videoTab.setSelected(false);
                break;
            case tabVideo:
                popularTab.setSelected(false);
                funTab.setSelected(false);
                videoTab.setSelected(true);
                break;
        }
    }

    /**
     * Offline, it shows the empty view and hides the header. Online, it queues at most one
     * next-page request and none once the last page is reached.
     */
    private void loadNextPage() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            this.mRingtoneInterface.showEmptyView(this.mTabKey);
            this.headerLayout.setVisibility(View.GONE);
        } else if (!noMoreData && !loading) {
            loading = true;
            mBackgroundHandler.removeMessages(24);
            mBackgroundHandler.sendEmptyMessage(24);
        }
    }

    /**
     * Checks the no-more-data bit set by the background thread, not the noMoreData field: rows are
     * appended while the bit is clear, and a null result appends nothing.
     */
    private void applyPageData(RingtoneQueryResult imageRingtoneQueryResult) {
        if (!isNoMoreData()) {
            if (adapter != null && imageRingtoneQueryResult != null) {
                adapter.appendItems(imageRingtoneQueryResult.imageRingtoneList);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        headerLayout.setVisibility(View.GONE);
        mRingtoneInterface.showEmptyView(mTabKey);
    }

    /**
     * Each instance is bound to one category key from initHeaders.
     */
    private class CategoryClickListener implements View.OnClickListener {
        private int category;

        public CategoryClickListener(int category) {
            this.category = category;
        }

        public void switchCategory(View v) {
            // Clicking the current tab does nothing. currentCategory is set before loadIfNeeded so
            // the mismatch with lastCategory forces a reload, and playback is paused because the
            // old rows are about to be replaced.
            if (currentCategory != category) {
                currentCategory = category;
                selectTab(currentCategory);
                loadIfNeeded();
                KGRingtonePlaybackServiceUtil.pauseRingtone();
                updatePlayState();
                setCategoryTitle(currentCategory);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().collectClick(v);
            } catch (Throwable ignored) {
                // do nothing
            }
            switchCategory(v);
        }
    }
}
