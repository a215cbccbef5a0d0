/*
 * Fragment tab that lists carrier color ringtones, pages through them, and lets the user set one
 * as the default. Work is split between two handlers. The background handler runs network calls
 * for codes 2 (first page), 16 (set ringtone), 18 (next page) and 20 (report), and posts results
 * as 3, 7 and 9 to the UI handler, which updates the views. Setup waits until the activity exists,
 * the tab is visible and the view is made. The carrier code, connectivity and the
 * LOADED/LOAD_ERROR bits then pick one of four panels. SimReceiver keeps rows in step with order,
 * delete and phone-number broadcasts.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.ColorRingtoneAdapter;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog2;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.network.RingtoneListData;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.network.ResCodeReport;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.BuyCheckHelper;
import com.zaltatro.ringtone.model.ColorRingtone;
import com.zaltatro.ringtone.model.OrderResponse;

import java.util.ArrayList;
import java.util.List;

public class ColorSubFragment extends RingtoneSubFragmentBase {
    /**
     * Mirrors the last visibility hint; initAndLoad does nothing while this is false.
     */
    protected boolean userVisible;
    /**
     * Set by onActivityCreated; before that, initAndLoad returns without touching any view.
     */
    private boolean activityCreated;
    protected boolean receiverRegistered;
    /**
     * True once initAndLoad has wired the adapter; tryLoad and onShowOnReady do nothing while it
     * is false, and onDestroy clears it.
     */
    private boolean viewReady = false;
    /**
     * Cleared in onDestroyView so that a recreated view is looked up and wired again by initViews.
     */
    private boolean viewsInitialized = false;
    /**
     * A pending load request. It is cleared only when tryLoad reaches its online branch, so an
     * attempt made with no network or in offline mode stays pending for the next call.
     */
    private boolean pendingLoad = false;
    /**
     * Lets the first tryLoad run without a pending request; it is cleared together with
     * pendingLoad.
     */
    private boolean firstLoad = true;
    /**
     * Set by an order broadcast; the next onFragmentResume redraws the list and clears it.
     */
    private boolean needsRefresh;
    private String carrierCode;
    private String prefKey;
    private LinearLayout simAbnormalLayout; // 无卡状态界面
    private LinearLayout tipLayout;// 手机号码提示条布局
    private TextView currentPhoneText; // 当前手机号码文字
    private View refreshBar; // 刷新条所在布局对象
    private View loadingBar; // 加载条所在布局对象
    private View footerView; // ListView 加载更多所在布局对象
    private Button refreshButton; // 刷新按钮
    private BannerHolder bannerHolder; // ListView Header，内容为banner
    private LoadingHolder loadingHolder; // 加载进度条
    private SimReceiver simReceiver = null;
    private TextView phoneTipView;
    private ListView listView;
    private RingtoneListData listData; // 列表数据
    private ColorRingtoneAdapter adapter;
    /**
     * Adapter position of the ringtone last chosen for use or order; it stays set when
     * verification interrupts the action.
     */
    private int pendingPosition = -1;
    private String nextPageUrl; // 列表下一页
    private boolean noMorePages; // 是否已无更多数据
    /**
     * Prevents overlapping list requests. It is set when message 2 or 18 is sent and cleared when
     * UI message 1 or 9 handles the result.
     */
    private boolean loading;
    /**
     * Ringtones the user already owns, filled during the first-page load; the next-page load
     * reuses whatever this field still holds to mark owned rows.
     */
    List<Ringtone> localRingtones = null;
    /**
     * Bit values for statusFlags: LOADED is 2 and LOAD_ERROR is 8, so one byte can hold both at
     * once.
     */
    private final static byte LOADED = 1 << 1;
    private final static byte LOAD_ERROR = 1 << 3;
    private byte statusFlags = 0;

    @Override
    public int getTabKey() {
        return KGRingtoneMainFragment.COLOR_TAB;
    }

    @Override
    public void onShowOnReady() {
        pendingLoad = true;
        // The delayed run happens only with a ready view and handler; otherwise pendingLoad waits
        // for the next initAndLoad.
        if (viewReady && mUiHandler != null) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoad();
                    refreshPlayingState();
                }
            }, 300);
        }
    }

    /**
     * try to refresh view with new data
     */
    private void tryLoad(){
        // Equivalent to viewReady && (pendingLoad || firstLoad). Example: viewReady true,
        // pendingLoad false, firstLoad true still loads.
        if (pendingLoad && viewReady || firstLoad && viewReady) {
            // The carrier code is read from the cached value only when it is not yet known.
            if(TextUtils.isEmpty(carrierCode)){
                carrierCode = CarrierUtil.getCachedCarrier(getContext());
            }
            if (carrierCode.equals("nonecard")) {
                showNoSim();
            } else {
                // With no network, or in offline mode, the refresh bar shows and both request
                // flags stay set, so a later call retries.
                if(!NetworkUtils.isNetworkConnected(getContext())){
                    showRefreshBar();
                }else if(!UserEnvironment.isOnlineMode()){
                    NetworkUtils.showOfflineTip(getContext());
                    showRefreshBar();
                }else {
                    showLoadingView();
                    // refreshUi may switch straight to the list when data is already loaded,
                    // replacing the loading bar shown just above.
                    refreshUi();
                    // A fetch is queued only when nothing is loaded and none is in flight;
                    // removing any queued message 2 first keeps at most one pending.
                    if(!isListLoaded() && !loading) {
                        loading = true;
                        mBackgroundHandler.removeMessages(2);
                        mBackgroundHandler.sendEmptyMessage(2);
                    }
                    // 首次初始化之后在这里置为false
                    firstLoad = false;
                    pendingLoad = false;
                }
            }
        }
    }

    /**
     * Forces a full reload, whereas tryLoad skips fetching when data is present. Clearing both
     * status bits makes refreshUi show the loading bar instead of stale rows.
     */
    public void onRefresh() {
        if(TextUtils.isEmpty(carrierCode)){
            carrierCode = CarrierUtil.getCachedCarrier(getContext());
        }
        if (carrierCode.equals("nonecard"))
            showNoSim();
        else {
            if (mBackgroundHandler != null){
                // Paging restarts from the first page, so the end-of-list mark is cleared.
                noMorePages = false;
                // A final page removes the footer; removing and adding it again restores it, so
                // load-more can show its spinner again.
                listView.removeFooterView(footerView);
                // 将footer view放在最下面
                listView.addFooterView(footerView);
                setLoadError(false);
                setListLoaded(false);
                // 如果未联网
                if(!NetworkUtils.isNetworkConnected(getContext())){
                    showRefreshBar();
                }else {
                    showLoadingView();
                    refreshUi();
                    loading = true;
                    mBackgroundHandler.removeMessages(2);
                    mBackgroundHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.color_sub_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the tab becomes visible, the full initAndLoad check runs again; hiding the tab
        // only clears the flag.
        if (getUserVisibleHint()) {
            this.userVisible = true;
            loadWhenVisible();
        } else {
            this.userVisible = false;
        }
    }

    /**
     * Fragment可见时调用
     */
    protected void loadWhenVisible() {
        initAndLoad();
    }

    /**
     * 准备开始获取网络数据。当 activity 创建之后，fragment
     * 可能一直隐藏在后台没有显示，这时不需要给用户看到loading、错误提示等信息。等用户查看该 fragment
     * 时，再执行这些操作。
     */
    protected void initAndLoad() {
        // This runs on every visibility change. View setup happens once per created view (a tab
        // shown again before its view is made waits for onActivityCreated), and the
        // receiverRegistered guard makes receiver registration happen only once.
        if (activityCreated && userVisible && getView() != null) {
            if (!viewsInitialized) {
                carrierCode = CarrierUtil.getCachedCarrier(getContext());
                initViews();
                showSimState();
                viewsInitialized = true;
            }
            if (!receiverRegistered) {
                simReceiver = new SimReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SIM_STATE_CHANGED");// sim卡状态发生改变时发起通知
                filter.addAction("com.zaltatro.android.action.ringtone_sub_success");// 订购服务
                filter.addAction("com.zaltatro.android.action.playback_service_initialized");
                filter.addAction("com.zaltatro.android.boss.manager_delete_color_ringtone_message");// 删除彩铃
                filter.addAction("com.zaltatro.android.boss.ringphonechanged");// handle phone number change
                filter.addAction("com.zaltatro.android.boss.manager_default_color_message");//设置默认彩铃
                BroadcastHelper.registerReceiver(simReceiver, filter);
            }
            // Set after the first registration, so later visibility changes do not create another
            // receiver.
            receiverRegistered = true;
            // Handlers and owner are handed to the adapter on every pass, so it always posts to
            // this fragment's current handlers.
            adapter.setMainHandler(mUiHandler);
            adapter.setSecondaryHandler(mBackgroundHandler);
            adapter.setFragment(this);
            // Marks the view as usable and requests a load; tryLoad at the end of this method
            // performs it.
            viewReady = true;
            pendingLoad = true;
            // With no stored current phone, the header shows a prompt, hides the tip and is
            // enabled. Otherwise it shows the number, is disabled, and the tip text becomes
            // visible.
            if (TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(KGCommonApplication.getContext()))){
                currentPhoneText.setText(getString(R.string.color_sub_not_phone));
                phoneTipView.setVisibility(View.GONE);
                tipLayout.setEnabled(true);
            }else {
                currentPhoneText.setText(getString(R.string.color_sub_current_phonenum,RingtonePrefs.getColorCurrentPhone(KGCommonApplication.getContext())));
                tipLayout.setEnabled(false);
                if (phoneTipView.getVisibility() != View.VISIBLE)
                    phoneTipView.setVisibility(View.VISIBLE);
            }
            tryLoad();
        }
    }

    /**
     * 根据sim卡的状态显示对应界面
     */
    private void showSimState() {
        // Carrier code "nonecard" fills the abnormal-SIM panel with its image, its text and a
        // button that opens phone verification; any other code shows the list panel.
        if (carrierCode.equals("nonecard")) {
            ImageView noneSimImg = (ImageView) simAbnormalLayout.findViewById(R.id.color_sub_abnormal_sim_img);
            TextView noneSimText = (TextView) simAbnormalLayout.findViewById(R.id.color_sub_abnormal_sim_text);
            KGCommonButton verifyButton = (KGCommonButton) simAbnormalLayout.findViewById(R.id.color_no_num);
            noneSimImg.setImageDrawable(getResources().getDrawable(R.drawable.ring_no_conten_img));
            noneSimText.setText(R.string.color_sub_no_sim_txt);
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        DataCollector.getInstance().trackClick(view);
                    } catch (Throwable e) {
                    }
                    showVerifyDialog();
                }


            });
            showNoSim();
        } else {
            showList();
        }
    }

    /**
     * 初始化各个组件
     */
    private void initViews() {
        simAbnormalLayout = (LinearLayout) findViewById(R.id.sim_abnormal_layout);
        listView = (ListView) findViewById(R.id.content_list);
        prefKey = CommonConstants.COLOR_SUB_PREF_KEY;
        // The phone tip is inflated without a parent because it is later added as a list header
        // rather than placed in the layout.
        tipLayout = (LinearLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rbt_tip_layout, null);
        currentPhoneText = (TextView) tipLayout.findViewById(R.id.color_sub_current_phonenum_text);
        phoneTipView = (TextView) tipLayout.findViewById(R.id.color_sub_current_phonenum_text_tip);
        LayoutInflater inflater = getLayoutInflater(null);
        footerView = inflater.inflate(R.layout.loading_layout2, null);
        refreshBar = findViewById(R.id.refresh_bar);
        loadingBar = findViewById(R.id.loading_bar);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        // The refresh button uses ColorSubFragment$3, which checks connectivity before it calls
        // onRefresh.
        refreshButton.setOnClickListener(new ColorSubFragment$3(this));
        phoneTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                showVerifyDialog();
            }
        });
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                showVerifyDialog();
            }
        });
        adapter = new ColorRingtoneAdapter(getActivity());
        adapter.setActionListener(new ColorRingtoneAdapter.OnRingtoneActionListener() {
            @Override
            public void onUseClicked(int position) {
                // 判断彩铃的运营商是否是中移动的，如果中移动的，但是手机号码/短信验证码缺少其中之一，就弹框要求验证手机号码
                if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("cmm")) {
                    if (TextUtils.isEmpty(RingtonePrefs.getCmmPhoneNum(mBaseActivity))
                            || TextUtils.isEmpty(RingtonePrefs.getCmmSmsCode(mBaseActivity))) {
                        pendingPosition = position;
                        showVerifyDialog();
                        return;
                    }
                }
                // The loading dialog is dismissed later, either by UI message 7 or by the runnable
                // posted when verification is required.
                showLoadingDialog();
                if (mBackgroundHandler != null) {
                    Message msg = Message.obtain();
                    // Message 16 carries the adapter position in arg1; the background handler
                    // reads the ringtone at that position from the adapter.
                    msg.what = 16;
                    msg.arg1 = position;
                    pendingPosition = position;
                    // Any queued message 16 is dropped first, so rapid taps send only the latest
                    // position.
                    mBackgroundHandler.removeMessages(16);
                    mBackgroundHandler.sendMessage(msg);
                }
            }

            @Override
            public void onOrderClicked(int position) {
                // Ordering always goes through verification; the chosen position is kept in
                // pendingPosition.
                pendingPosition = position;
                showVerifyDialog();
            }
        });
        // Headers stack in the order added: first the phone tip, then, for "cmm" only, the loading
        // row and the banner.
        listView.addFooterView(footerView);
        listView.addHeaderView(tipLayout);
        if (carrierCode.equals("cmm")){
            bannerHolder = new BannerHolder(inflater, listView);
            loadingHolder = new LoadingHolder(inflater, listView);
            listView.addHeaderView(loadingHolder.getView());
            listView.addHeaderView(bannerHolder.getView());
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当滚动到底时
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    loadMore();
                }
            }
        });
        // This play-state listener is removed again in onDestroyView.
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
    }

    @Override
    public void onFragmentResume(){
        // Applies a redraw deferred by an order broadcast, then syncs the play icons with the
        // playback service.
        super.onFragmentResume();
        if (needsRefresh && adapter != null) {
            adapter.notifyDataSetChanged();
            needsRefresh = false;
        }
        refreshPlayingState();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Leaving the tab pauses any ringtone preview, and the icons are refreshed to match.
        KGRingtonePlaybackServiceUtil.pauseRingtone();
        refreshPlayingState();
    }

    @Override
    public void onDestroyView() {
        if (playstateListener != null) {
            KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
        }
        // Makes initViews run again for the next view, because the old view references no longer
        // apply.
        viewsInitialized = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // initAndLoad still also requires visibility and an existing view before it does anything.
        activityCreated = true;
        initAndLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver follows the fragment's lifetime, not the view's, so it is unregistered here
        // rather than in onDestroyView.
        viewReady = false;
        if (simReceiver != null) {
            BroadcastHelper.unregisterReceiver(simReceiver);
            simReceiver = null;
        }
    }

    private void showList() {
        // Each of the four show methods makes exactly one panel visible and hides the other three.
        listView.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        simAbnormalLayout.setVisibility(View.GONE);
    }

    private void showRefreshBar() {
        listView.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        simAbnormalLayout.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        listView.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        simAbnormalLayout.setVisibility(View.GONE);
    }

    private void showNoSim() {
        listView.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        simAbnormalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the matching tip and returns false when there is no network or the app is in offline
     * mode; true means a request may be sent.
     */
    final boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            RingtoneUtils.showToastWithDuration(getContext(),
                    getResources().getString(
                            R.string.no_network), Toast.LENGTH_SHORT);
            return false;
        } else if(!UserEnvironment.isOnlineMode()){
            NetworkUtils.showOfflineTip(getContext());
            return false;
        }
        return true;
    }

    private boolean isListLoaded() {
        return hasFlag(LOADED);
    }

    private boolean hasLoadError() {
        return hasFlag(LOAD_ERROR);
    }

    private void setListLoaded(boolean loaded) {
        setFlag(LOADED, loaded);
    }

    private void setLoadError(boolean loadError) {
        setFlag(LOAD_ERROR, loadError);
    }

    private boolean hasFlag(byte flag) {
        // Example: statusFlags 10 (both bits) & LOADED 2 is nonzero, so the list counts as loaded.
        return (statusFlags & flag) != 0;
    }

    private void setFlag(byte flag, boolean value) {
        if (value) {
            statusFlags |= flag;
        } else {
            // Clearing uses the inverted mask: 10 & ~2 leaves 8, so only the error bit remains.
            statusFlags &= ~flag;
        }
    }

    private void refreshUi() {
        // The carrier code is re-read first because a phone-number change can switch it.
        carrierCode = CarrierUtil.getCachedCarrier(getContext());
        // 先看列表是否已经加载
        if (!isListLoaded()) {
            // 如果未加载，则根据有无加载错误显示不同内容
            if (!hasLoadError()) {
                showLoadingView();
            } else {
                showRefreshBar();
            }
        } else { // 如果加载成功
            showList();
            if (listData != null) {
                // Replaces the adapter rows with the first-page list; later pages are appended by
                // updateAdapter instead.
                adapter.setItems(listData.ringtones);
                if (carrierCode.equals("cmm")) {
                    // For "cmm", the banner is used only when both holders exist; otherwise the
                    // method returns before notifyDataSetChanged.
                    if (loadingHolder == null || bannerHolder == null) {
                        return;
                    }
                    loadingHolder.hideProgress();
                    bannerHolder.getView().setVisibility(View.VISIBLE);
                    fillBanners();
                }
            } else {
                if (carrierCode.equals("cmm")) {
                    if (loadingHolder == null || bannerHolder == null) {
                        return;
                    }
                    // Loaded but with no data yet, the loading row stays up and the banner is
                    // hidden, whether or not the error bit is set.
                    if (!hasLoadError()) {
                        loadingHolder.showProgress();
                        bannerHolder.getView().setVisibility(View.GONE);
                    } else {
                        if (LogUtil.DEBUG)
                            LogUtil.debug("DevXY", "detail loaded error, but still show loading");
                        // 加载出错时仍显示进度条
                        loadingHolder.showProgress();
                        bannerHolder.getView().setVisibility(View.GONE);
                    }
                }
            }
        }
        // The adapter is notified and the list is laid out again after any branch that reaches
        // here.
        adapter.notifyDataSetChanged();
        ListViewUtil.updateListView(listView);
    }

    private void fillBanners() {
        List<RingtoneListData.RingtoneListItem> chartList = listData.charts;
        // There are four buttons. The banner hides when fewer than three charts exist; otherwise
        // the first three buttons take chart names and the fourth is left unchanged. Example: 2
        // charts hide the banner, while 3 or 5 charts fill buttons 0 to 2.
        int bannerCount = bannerHolder.bannerButtons.length;
        if (chartList.size() != bannerCount && chartList.size() < bannerCount - 1) {
            if (carrierCode.equals("cmm")){
                loadingHolder.hideProgress();
                bannerHolder.getView().setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < bannerHolder.bannerButtons.length - 1; i++) {
                RingtoneListData.RingtoneListItem chartEntry = chartList.get(i);
                // A null chart entry leaves that button's text as it was.
                if (chartEntry != null)
                    bannerHolder.bannerButtons[i].setText(chartEntry.getChartName());
            }
        }
    }

    /**
     * 更新adapter数据，分页加载时(除第一页外)调用
     *
     * @param data
     */
    private void updateAdapter(RingtoneListData data) {
        // The load-error bit is set by message 18 before it posts 9. A null or failed page sets
        // that bit, so this branch only reads data.ringtones from a page that succeeded.
        if (!hasLoadError()) {
            if (adapter != null) {
                adapter.appendItems(data.ringtones);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A failed page replaces the whole list with the refresh bar.
            showRefreshBar();
        }
    }

    private void loadMore() {
        // Skips when the last page was reached or a load is in flight; the footer spinner shows
        // until message 9 arrives.
        if (!noMorePages && !loading) {
            loading = true;
            footerView.setVisibility(View.VISIBLE);
            mBackgroundHandler.removeMessages(18);
            mBackgroundHandler.sendEmptyMessage(18);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Codes 3, 7 and 9 carry results from handleBackgroundMessage; 1 redraws after a
        // first-page result.
        switch (msg.what) {
            case 1:
                refreshUi();
                // The first-page load ends here, so loadMore and tryLoad may start new requests
                // afterwards.
                loading = false;
                break;
            case 3:
                if (msg.obj != null) {
                    RingtoneListData content = (RingtoneListData) msg.obj;
                    // A failed result leaves listData and paging as they were. The status bits
                    // already set by the background handler steer refreshUi to the refresh bar.
                    if (content.isSuccess()) {
                        listData = content;
                        // A nextPage URL keeps paging on; without one the footer is removed, so no
                        // further page is requested.
                        if (content.nextPage != null) {
                            nextPageUrl = content.nextPage;
                            noMorePages = false;
                        } else {
                            nextPageUrl = null;
                            noMorePages = true;
                            listView.removeFooterView(footerView);
                        }

                    }
                }
                dismissLoadingDialog();
                // The redraw is posted as message 1 instead of being called directly, and any
                // earlier queued redraw is dropped.
                mUiHandler.removeMessages(1);
                mUiHandler.sendEmptyMessage(1);
                break;
            case 7:
                dismissLoadingDialog();
                // A null or non-OrderResponse result counts as a failure; the toast wording
                // depends on whether the network is available.
                if (msg.obj == null || !(msg.obj instanceof OrderResponse)) {
                    if (NetworkUtils.isNetworkAvailable(getContext()))
                        RingtoneUtils.showToastWithDuration(getContext(), "设置失败", Toast.LENGTH_SHORT);
                    else
                        RingtoneUtils.showToastWithDuration(getContext(), "请检查网络！", Toast.LENGTH_SHORT);
                    break;
                }
                OrderResponse response = (OrderResponse) msg.obj;
                if(response.isSuccess()){
                    // Success without data records the default here: the row from arg1 is saved to
                    // prefs, a state broadcast is sent and a statistics event is posted. Success
                    // with data already showed a dialog from the background handler.
                    if (response.getData() == null) {
                        RingtoneInfo ringtone = Ringtone.toRingtoneInfo(adapter.getItems().get(msg.arg1));
                        RingtonePrefs.setColorRingtone(getContext(), ringtone);
                        adapter.notifyDataSetChanged();
                        RingtoneUtils.showToastWithDuration(getContext(), "设置成功", Toast.LENGTH_SHORT);
                        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.color_manage_state"));
                        // The carrier label stays empty for any code other than "unc" and "ctm".
                        String carrier = "";
                        if (CarrierUtil.getCachedCarrier(getContext()).equals("unc")) carrier = "联通";
                        else if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm")) carrier = "电信";
                        StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.SET_COLOR_RINGTONE).setIvar1(carrier));
                    }
                } else {
                    RingtoneUtils.showToastWithDuration(getContext(), "设置失败", Toast.LENGTH_SHORT);
                }
                break;
            case 530:
                // Play status updates are applied to the current adapter rows.
                handlePlayerStatus(adapter.getItems(), adapter);
                break;
            case 9:
                RingtoneListData data = null;
                if (msg.obj != null) {
                    data = (RingtoneListData) msg.obj;
                    // A page size of 20 decides the footer. Exactly 20 items with a next URL keeps
                    // paging and hides the spinner. Fewer than 20, or no next URL, ends paging and
                    // removes the footer. Any other count leaves noMorePages as it was.
                    if (data.nextPage != null) {
                        nextPageUrl = data.nextPage;
                        if (data.ringtones.size() == 20) {
                            noMorePages = false;
                            footerView.setVisibility(View.INVISIBLE);
                        } else if (data.ringtones.size() < 20) {
                            nextPageUrl = null;
                            noMorePages = true;
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        nextPageUrl = null;
                        noMorePages = true;
                        listView.removeFooterView(footerView);
                    }
                }
                // data may be null here; updateAdapter then finds the load-error bit set and shows
                // the refresh bar.
                updateAdapter(data);
                loading = false;
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        // Network calls run here on the background handler, and each result is posted back to the
        // UI handler.
        boolean success = false;
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 2:
                // If no "unc" phone number is stored but an account token exists, the number is
                // looked up first. It is saved only when the response succeeds and includes a
                // phone.
                if(TextUtils.isEmpty(RingtonePrefs.getUncPhoneNum(mBaseActivity)) && !TextUtils.isEmpty(UnicomManager.getInstance().getAccountToken())){
                    OrderResponse response1 = new RingtoneDataLoader().queryUncPhoneNum(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity));
                    if(response1 != null){
                        if(response1.isSuccess()){
                            if(response1.getPhone() !=null){
                                RingtonePrefs.setUncPhoneNum(mBaseActivity,response1.getPhone());
                            }
                        }
                    }
                }
                RingtoneListData result = RingtoneDataLoader.loadColorRingtones(getContext(), CarrierUtil.getCachedCarrier(getContext()));
                // Owned ringtones are fetched only for carriers other than "cmm", and only while
                // BuyCheckHelper reports unchecked; otherwise localRingtones keeps its previous
                // value.
                if (!CarrierUtil.getCachedCarrier(mBaseActivity).equalsIgnoreCase("cmm")) {
                    if (!BuyCheckHelper.isChecked(mBaseActivity)) {
                        localRingtones = loadLocalRingtones();
                    }
                }
                if (result != null && result.isSuccess()) {// 加载成功
                    success = true;
                    if (localRingtones != null && result.ringtones != null) {
                        // Each remote ringtone whose id equals a local id is marked ordered (state
                        // 1) and takes the local color source; the inner break stops at the first
                        // match.
                        for (ColorRingtone remoteRintone : result.ringtones) {
                            for (Ringtone localRingtone : localRingtones) {
                                if (localRingtone.getId() != null && remoteRintone.getId()
                                        != null && (localRingtone.getId()
                                        .equals(remoteRintone.getId()))){
                                    remoteRintone.setOrderState(1);
                                    remoteRintone.setColorSource(localRingtone.getColorSource());
                                    break;
                                }
                            }
                        }
                    }
                }
                // 等待第一次启动才能进行结果处理
                waitForFragmentFirstStart();
                // 更新属性值
                setListLoaded(success);
                // Both bits are set before message 3 is posted, so refreshUi sees them when the
                // follow-up message 1 runs.
                setLoadError(!success);
                Message msg2 = mUiHandler.obtainMessage();
                msg2.what = 3;
                msg2.obj = result;
                // Any stale result still queued as message 3 is dropped, so only this one is
                // handled.
                mUiHandler.removeMessages(3);
                mUiHandler.sendMessage(msg2);
                break;
            case 16:
                // The position comes from arg1, set in onUseClicked.
                final int position = msg.arg1;
                Ringtone ringtone = adapter.getItems().get(position);
                // 如果运营商为联通,设置彩铃时需分来源
                OrderResponse response = null;
                // For "unc", a ringtone with color source 2 goes through setUncOwnRingtone; every
                // other case calls setColorRingtone with the number from getCtmPhoneNum.
                if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("unc")) {
                    if (ringtone.getColorSource() == 2) {
                        response = new RingtoneDataLoader().setUncOwnRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity), ringtone);
                    } else {
                        response = new RingtoneDataLoader().setColorRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity), ringtone.getId(),
                                RingtonePrefs.getCtmPhoneNum(mBaseActivity));
                    }
                } else {
                    // 设置彩铃的网络请求，统一返回OrderResponse对象
                    response = new RingtoneDataLoader().setColorRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity),
                            ringtone.getId(), RingtonePrefs.getCtmPhoneNum(mBaseActivity));
                }
                // On success with data, a Ringtone holding the returned data is cached and the
                // success dialog is posted to the UI thread.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Ringtone usedRingtone = new Ringtone();
                    usedRingtone.setName(ringtone.getName());
                    usedRingtone.setData(response.getData());
                    usedRingtone.setId(ringtone.getId());
                    /* 缓存这个彩铃 */
                    CacheCleaner.cacheRingtone(usedRingtone);
                    showSetSuccessDialog(usedRingtone.getName());
                } else if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("cmm") &&
                        response != null && "100021".equals(response.getResCode())) { // 弹出验证手机号码框
                    // For "cmm", result code "100021" leads to the verification dialog instead.
                    // The runnable dismisses the loading dialog, and the break skips statistics
                    // and message 7.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showVerifyDialog();
                        }
                    });
                    break;
                }
                // Statistics use code "0" on success and the server result code otherwise; a
                // failure without a code is not reported.
                if (response != null) {
                    if (response.isSuccess()) {
                        reportStatistics(4, "0", response.getDate(), ringtone.getId());
                    } else if (response.getResCode() != null)
                        reportStatistics(4, response.getResCode(), response.getDate(), ringtone.getId());
                }
                // handle use ringtone result
                msg2 = new Message();
                // Message 7 carries the possibly null response, with the position in arg1 so the
                // UI handler can find the row.
                msg2.what = 7;
                msg2.obj = response;
                msg2.arg1 = position;
                mUiHandler.removeMessages(7);
                mUiHandler.sendMessage(msg2);
                break;
            case 18:
                // The next page uses the nextPageUrl set by the last UI message 3 or 9.
                RingtoneListData moreData = RingtoneDataLoader.loadMoreColorRingtones(getActivity(),
                        CarrierUtil.getCachedCarrier(getContext()), nextPageUrl);
                // A page is judged with isPageSuccess rather than isSuccess.
                if (moreData != null && moreData.isPageSuccess()) {
                    success = true;
                    // 把已领取的标记出来
                    if (localRingtones != null && moreData.ringtones != null) {
                        for (ColorRingtone remoteRintone : moreData.ringtones) {
                            for (Ringtone localRingtone : localRingtones) {
                                if (localRingtone.getId() != null && remoteRintone.getId() != null && (localRingtone
                                        .getId().equals(remoteRintone.getId()))) {
                                    remoteRintone.setOrderState(1);
                                    remoteRintone.setColorSource(localRingtone.getColorSource());
                                    break;
                                }
                            }
                        }
                    }
                }
                // 等待第一次启动才能进行结果处理
                waitForFragmentFirstStart();
                // 更新属性值
                setListLoaded(success);
                // The result bits are rewritten after every page, so a failed next page clears
                // LOADED; a later refreshUi would then show the refresh bar.
                setLoadError(!success);
                msg2 = mUiHandler.obtainMessage();
                msg2.what = 9;
                msg2.obj = moreData;
                // Any stale page result still queued as message 9 is dropped before this one is
                // sent.
                mUiHandler.removeMessages(9);
                mUiHandler.sendMessage(msg2);
                break;
            case 20:
                new RingtoneDataLoader().reportStatistics(getActivity(), 3, 0);
                break;
        }
    }

    /**
     * Holds the inflater and parent view for a holder; only LoadingHolder extends it.
     */
    private abstract class HolderBase {
        protected LayoutInflater inflater;
        protected ViewGroup container;

        public HolderBase(LayoutInflater inflater, ViewGroup container) {
            this.inflater = inflater;
            this.container = container;
        }

    }

    private void showVerifyDialog() {
        // Opens the phone verification dialog with a fixed title.
        PhoneVerifyDialog2 dialog = new PhoneVerifyDialog2(getActivity());
        dialog.setDialogTitle("亲，设置彩铃需先验证手机号哦~");
        dialog.setListener(new PhoneVerifyDialog2.OnVerifyListener() {
            @Override
            public void onSubmit(String phone, String smsCode) {

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showSetSuccessDialog(final String ringtoneName){
        // Posted to the UI handler because message 16 calls this from the background handler.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                String msg = "“" + ringtoneName + "”已设置为默认彩铃，预计1小时内生效";
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setCancelVisible(false);
                dialog.setMessage(msg);
                dialog.setPositiveText("知道了");
                dialog.show();
            }
        });
    }

    /**
     * Runs on the background handler. It starts from the user's ringtones, or from an empty list
     * when the query returns nothing. For "unc" it also appends the own-library ringtones when the
     * response reports LIBRARY_OWN.
     */
    private List<Ringtone> loadLocalRingtones() {
        List<Ringtone> list;
        RingtoneListResult result = new RingtoneDataLoader()
                .queryUserRingtones(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity));
        if (result == null || result.getRingtones() == null)
            list = new ArrayList<Ringtone>();
        else
            list = result.getRingtones();
        // 是联通时再查询自有彩铃库
        if (CarrierUtil.getCachedCarrier(mBaseActivity).equals("unc")) {
            OrderResponse response = new RingtoneDataLoader().queryUncLibraryState(mBaseActivity,
                    CarrierUtil.getCachedCarrier(mBaseActivity));
            if (response != null && response.isSuccess()) {
                if (response.getLibraryType() == OrderResponse.LIBRARY_OWN) {
                    list.addAll(new RingtoneDataLoader().queryUncOwnRingtones(
                            mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity)));
                }
            }
        }
        // The result also replaces the contents of the shared KGRingtoneMainFragment.ringtoneList.
        KGRingtoneMainFragment.ringtoneList.clear();
        KGRingtoneMainFragment.ringtoneList.addAll(list);
        return list;
    }

    /**
     * Updates rows in place for the broadcast actions registered in initAndLoad.
     */
    private class SimReceiver extends BroadcastReceiver {// 普通广播接收者

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            // The item list is read once and used by every branch below.
            final List<ColorRingtone> items = adapter.getItems();
            // did subscribe
            if (intent.getAction().equals("com.zaltatro.android.action.ringtone_sub_success")) {
                // Rows matching "rbtID" become ordered and take the "colorSource" extra, which
                // defaults to 1. needsRefresh is set even with no match, so the next resume
                // redraws.
                String ringtoneId = intent.getStringExtra("rbtID");
                needsRefresh = true;
                if (!TextUtils.isEmpty(ringtoneId) && items != null) {
                    for (ColorRingtone ringtone : items) {
                        if (ringtone.getId() != null && ringtone.getId()
                                .equals(ringtoneId)) {
                            ringtone.setOrderState(1);
                            ringtone.setColorSource(intent.getIntExtra("colorSource", 1));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (action
                    .equals("com.zaltatro.android.action.playback_service_initialized")) {
                // 当播放服务启动时
                KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
                // When the playback service starts, the play-state listener is added again and
                // message 5 is posted.
                mUiHandler.sendEmptyMessage(5);
            } else if (action.equals("com.zaltatro.android.boss.manager_delete_color_ringtone_message")) {

                // Rows matching "deletedID" go back to order state 0.
                String ringtoneId = intent.getStringExtra("deletedID");
                if (!TextUtils.isEmpty(ringtoneId) && items != null) {
                    for (ColorRingtone ringtone : items) {
                        if (ringtone.getId() != null && ringtone.getId()
                                .equals(ringtoneId)) {
                            ringtone.setOrderState(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }else if(action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                // A SIM state change is passed on to the UI handler as message 17.
                mUiHandler.sendEmptyMessage(17);
            } else if(action.equals("com.zaltatro.android.boss.ringphonechanged")){
                // 手机号改变了
                showLoadingDialog();
                // loading stays set until UI message 1 ends the reload started below, so scrolling
                // cannot request a page in the meantime.
                loading = true;
                // 重新获取"当前设置手机号"文字
                if (TextUtils.isEmpty(RingtonePrefs.getColorCurrentPhone(KGCommonApplication.getContext()))) {
                    currentPhoneText.setText(getString(R.string.color_sub_not_phone));
                    phoneTipView.setVisibility(View.GONE);
                    tipLayout.setEnabled(true);
                } else {
                    currentPhoneText.setText(getString(
                            R.string.color_sub_current_phonenum,
                            RingtonePrefs.getColorCurrentPhone(KGCommonApplication
                                    .getContext())));
                    tipLayout.setEnabled(false);
                    if (phoneTipView.getVisibility() != View.VISIBLE)
                        phoneTipView.setVisibility(View.VISIBLE);
                }
                // When isCurrentImsi is false, a carrier toast is shown after the reload starts;
                // codes other than the three listed give an empty hint.
                boolean isCurrentImsi = intent.getBooleanExtra("isCurrentImsi",false);
                carrierCode = CarrierUtil.getCachedCarrier(context);
                // For "cmm", both headers are removed and created if missing, then only the banner
                // is added back, hidden. Other carriers just lose both headers.
                if (carrierCode.equals("cmm")) {
                        LayoutInflater inflater = getLayoutInflater(null);
                        if (loadingHolder != null)
                            listView.removeHeaderView(loadingHolder.getView());
                        if (bannerHolder != null)
                            listView.removeHeaderView(bannerHolder.getView());
                        if (bannerHolder == null) {
                            bannerHolder = new BannerHolder(inflater, listView);
                            loadingHolder = new LoadingHolder(inflater, listView);
                        }
                        bannerHolder.getView().setVisibility(View.GONE);
                        listView.addHeaderView(bannerHolder.getView());
                } else {
                    if (loadingHolder != null)
                        listView.removeHeaderView(loadingHolder.getView());
                    if (bannerHolder != null)
                        listView.removeHeaderView(bannerHolder.getView());
                }
                // The first page is reloaded for the new number, and any queued load is dropped
                // first.
                mBackgroundHandler.removeMessages(2);
                mBackgroundHandler.sendEmptyMessage(2);
                if(!isCurrentImsi){
                    String hint = "";
                    if(carrierCode.equals("cmm")){
                        hint = getString(R.string.color_sub_cmm);
                    }else if (carrierCode .equals("unc")){
                        hint = getString(R.string.color_sub_unc);
                    }else if(carrierCode.equals("ctm")){
                        hint = getString(R.string.color_sub_ctm);
                    }
                    Toast.makeText(context,hint, Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("com.zaltatro.android.boss.manager_default_color_message")) {
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 刷新播放状态
     */
    public void refreshPlayingState() {
        // Finds the row whose id matches the playing id. If the service reports that row as its
        // data source, all rows are stopped and it gets status 6; otherwise it gets status 0. With
        // no playing id or no rows, only notifyDataSetChanged runs.
        if (adapter != null) {
            String playingId = KGRingtonePlaybackServiceUtil.getRingtoneId();
            ColorRingtone playingRingtone = null;
            if (playingId != null && adapter.getCount() > 0) {

                for (ColorRingtone ringtone : adapter.getItems()) {
                    if (playingId.equals(ringtone.getId())) {
                        playingRingtone = ringtone;
                        break;
                    }
                }
                if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(playingRingtone)) {
                    adapter.stopAllPlaying();// 如果是播放中则先停止，在设置播放状态
                    if (playingRingtone != null) {
                        playingRingtone.setPlayStatus(6);
                    }
                } else {
                    if (playingRingtone != null) {
                        playingRingtone.setPlayStatus(0);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * 列表上面的头部分类入口栏
     */
    private final class BannerHolder {
        private View bannerView;
        private Button bannerButton1;
        private Button bannerButton2;
        private Button bannerButton3;
        private Button bannerButton4;
        private Button[] bannerButtons;

        public BannerHolder(LayoutInflater inflater, ViewGroup container) {
            bannerView = inflater.inflate(R.layout.kg_color_subbanner, container, false);
            bannerButton1 = (Button) bannerView.findViewById(R.id.sub_banner_bg_1);
            bannerButton2 = (Button) bannerView.findViewById(R.id.sub_banner_bg_2);
            bannerButton3 = (Button) bannerView.findViewById(R.id.sub_banner_bg_3);
            bannerButton4 = (Button) bannerView.findViewById(R.id.sub_banner_bg_4);
            bannerButtons = new Button[]{bannerButton1, bannerButton2, bannerButton3, bannerButton4};

            // Each of the four buttons is tagged with its index 0 to 3, so one shared listener can
            // tell them apart.
            for (int i = 0; i < bannerButtons.length; i++) {
                bannerButtons[i].setTag(R.id.kg_ringtone_sub_banner_tag_id, new Integer(i));
                bannerButtons[i].setOnClickListener(itemClickListener);
            }
        }

        /**
         * This is a field initializer, so it is assigned before the constructor body attaches it
         * to the buttons.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // Without network, or in offline mode, a click only shows the tip from
                // checkNetwork.
                if (checkNetwork()) {
                    try {
                        Object tag = v.getTag(R.id.kg_ringtone_sub_banner_tag_id);
                        Integer position = null;
                        if (tag instanceof Integer) {
                            position = (Integer) tag;
                        }
                        // Indexes 0 to 2 open ColorRingListFragment for the chart at that index in
                        // listData.charts, if one exists; index 3 opens SelectedTopicsFragment.
                        if (null != position) {
                            // 前三个是榜单入口，其余进入精选专题
                            if (position < 3) {
                                List<RingtoneListData.RingtoneListItem> list = listData.charts;
                                RingtoneListData.RingtoneListItem entry = null;
                                if (position >= 0 && position < list.size()) {
                                    entry = list.get(position);
                                }
                                if (entry == null) {
                                    if (LogUtil.DEBUG)
                                        LogUtil.warn("DevXY", "get entry failed, position is " + position);
                                } else {
                                    if (LogUtil.DEBUG)
                                        LogUtil.debug("DevXY-ringBI", "点击彩铃分类入口" + entry.getChartName());
                                    // The chart list is opened with the chart id and name taken
                                    // from the chosen entry.
                                    Bundle args = new Bundle();
                                    args.putBoolean("isFromRingtoneClassify", true);
                                    args.putInt("ctId", entry.getChartId());
                                    args.putString("chartname", entry.getChartName());
                                    startFragment(ColorRingListFragment.class, args);
                                    // Each chart index reports its own statistics code after the
                                    // page opens.
                                    switch (position) {
                                        case 0:
                                            StatisticsManager.report(new RingtoneStatRequest(getContext(), 14, 1));
                                            if (LogUtil.DEBUG)
                                                LogUtil.debug("devqt_colorringtone", "点击榜单位置1");
                                            break;
                                        case 1:
                                            StatisticsManager.report(new RingtoneStatRequest(getContext(), 16, 1));
                                            if (LogUtil.DEBUG)
                                                LogUtil.debug("devqt_colorringtone", "点击榜单位置2");
                                            break;
                                        case 2:
                                            StatisticsManager.report(new RingtoneStatRequest(getContext(), 17, 1));
                                            if (LogUtil.DEBUG)
                                                LogUtil.debug("devqt_colorringtone", "点击榜单位置3");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                startFragment(SelectedTopicsFragment.class, null);
                                StatisticsManager.report(new RingtoneStatRequest(getContext(), 15, 1));
                                if (LogUtil.DEBUG)
                                    LogUtil.debug("devqt_colorringtone", "点击精选专题");
                            }
                        }
                    } catch (Exception e) {
                        // An exception while opening a page is logged and not rethrown.
                        LogUtil.logException(e);
                    }
                }
            }
        };

        public View getView() {
            return bannerView;
        }
    }

    /**
     * A header row with a progress footer; refreshUi shows the progress while banner data is
     * missing and hides it once the banner fills.
     */
    private final class LoadingHolder extends HolderBase {
        private View loadingView;
        private View progressFooter;

        public LoadingHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container);
            loadingView = inflater.inflate(R.layout.ringtone_sub_loading_layout,
                    container, false);
            progressFooter = loadingView.findViewById(R.id.progress_footer);
        }

        public void hideProgress() {
            progressFooter.setVisibility(View.GONE);
        }

        public void showProgress() {
            progressFooter.setVisibility(View.VISIBLE);
        }

        public View getView() {
            return loadingView;
        }
    }

    private void reportStatistics(int eventType, String errorCode, String date, String ringtoneId) {
        // Nothing is reported unless the current phone, error code and date are all non-empty; a
        // missing ringtone id is sent as an empty string. Example: a successful set passes code
        // "0", so it is reported when both phone and date exist.
        String userPhone = RingtonePrefs.getColorCurrentPhone(KGCommonApplication.getContext());
        if (userPhone == null || TextUtils.isEmpty(userPhone))
            return;
        if (errorCode == null || TextUtils.isEmpty(errorCode))
            return;
        if (date == null || TextUtils.isEmpty(date))
            return;
        String id = "";
        if (ringtoneId != null && !TextUtils.isEmpty(ringtoneId)) id = ringtoneId;
        StatisticsManager.report(new ResCodeReport(KGCommonApplication.getContext(),
                String.valueOf(eventType), userPhone, errorCode, date, id));
    }
}
