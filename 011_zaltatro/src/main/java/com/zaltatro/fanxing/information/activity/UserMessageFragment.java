/*
 * Shows the logged-in user's system messages in a pull-to-refresh list, and sends users from
 * renewal or VIP items in that list to the matching join page. On view creation it hides the red
 * dot and reads the saved message time. After a 500 ms delay it binds the views and runs a first
 * load. loadMessages sends lastMsgTime and msgCursor to MessageListRequest, and its callback fills
 * MessageAdapter, moves lastMsgTime and switches among the loading, error, no-data and list views.
 * loadState is set before each loadMessages call and decides whether results replace or extend the
 * list and which screens may appear. Adapter callbacks fetch star-card or VIP prices behind a
 * shared loading dialog and open JoinStarCardFragment or JoinVipFragment with the price items in a
 * Bundle.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.FxPreferences;
import com.zaltatro.fanxing.base.ListLoadType;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.information.adapter.MessageAdapter;
import com.zaltatro.fanxing.information.request.MessageListRequest;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.mall.activity.JoinStarCardFragment;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.mall.model.VipPriceItem;
import com.zaltatro.fanxing.pro.imp.shop.StarCardApi;
import com.zaltatro.fanxing.pro.imp.shop.VipInfoApi;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The list, adapter and status view fields are bound only inside initViews; before that runs, or
 * when the user was not logged in at creation, they are null, so the load and show methods may
 * only run after it.
 */
public class UserMessageFragment extends DelegateFragment {
    private PullToRefreshListView messageList;
    private View loadingView;
    private View refreshView;
    private View noDataView;
    private TextView refreshText;
    private TextView noDataText;
    private ImageView refreshImage;
    private ImageView noDataImage;
    private ImageLoader imageLoader;
    private MessageAdapter messageAdapter;
    /**
     * Set to NORMAL, REFRESH or LOADMORE just before each loadMessages call; the request callback
     * reads the field when the response arrives, not the value it had when the request was sent.
     */
    private ListLoadType loadState = ListLoadType.NORMAL;
    /**
     * Holds the last toast shown by the load callbacks, so onDestroy can cancel it.
     */
    private Toast toast;
    /**
     * Time cursor sent with each message request: 0 starts from the beginning; otherwise it is the
     * saved time or the last list item's time minus 1000 ms.
     */
    private long lastMsgTime;
    private long msgCursor;
    /**
     * Read from the fragment arguments and passed to the adapter; when true, it forces lastMsgTime
     * to 0 for every load that is not LOADMORE.
     */
    private boolean hasNewMsg;
    /**
     * Read only in onViewCreated, so setTitleVisible takes effect only if it is called before the
     * view is created.
     */
    private boolean titleVisible = true;
    private Dialog loadingDialog;
    /**
     * Filled only by the star-card flow, but dismissLoadingDialog also checks its size, so its
     * contents affect when the dialog closes in the VIP flows too.
     */
    private ArrayList<VipPriceItem> joinItemList = new ArrayList<>();

    /**
     * Handed to MessageAdapter in initViews; onRenew starts the star-card flow, and
     * onVipLevelSelected passes the level to openJoinByVipLevel.
     */
    private MessageAdapter.RenewListener adapterListener = new MessageAdapter.RenewListener() {

        @Override
        public void onRenew() {
            openStarCardJoin();
        }

        @Override
        public void onVipLevelSelected(int vipLevel) {
            openJoinByVipLevel(vipLevel);
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            messageList.a();
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    imageLoader.b();
                } else {
                    imageLoader.c();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_activity, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.markViewReady();

        if (titleVisible) {
            getTitleBar().setMoreVisible(false);
            getTitleBar().setTitle(getString(R.string.ta_information_table_system_message));
        } else {
            view.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
        }

        if (GlobalUser.isLogin()) {
            EventBus.getDefault().post(new UpdateRedDotEvent("HIDE_RED_DOT"));
            initImageLoader();
            // On the logged-in path the arguments must be present, because getBoolean is called on
            // them directly; a missing key gives false.
            hasNewMsg = getArguments().getBoolean("hasNewMsg", false);
            loadLastMsgTime();
            // initViews runs inside this delayed task, so the list and status views exist only 500
            // ms after view creation; reloadMessages must come after initViews because
            // loadMessages uses those views.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViews(view);
                    reloadMessages();
                }
            }, 500);
        } else {
            showNotLoginView(true);
        }
    }

    public boolean hasMenu() {
        return false;
    }

    public void setTitleVisible(boolean isVisiable) {
        titleVisible = isVisiable;
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "message");
    }

    /**
     * 获取上次保存的msg_time，超过一周则从头获取
     */
    private void loadLastMsgTime() {
        // Example: a time saved three days ago gives a difference of 259,200,000 ms, below the
        // 604,800,000 ms week, so it is kept; the default 0 makes the difference the full current
        // time, so lastMsgTime becomes 0.
        long oldStartTime = FxPreferences.getInstance().getLong("LAST_SAVED_MSG_TIME", 0);
        long currTime = System.currentTimeMillis();
        // Every factor is an int; the product, 604,800,000, fits in an int before it is widened to
        // long.
        long aWeekInMillSec = 7 * 24 * 60 * 60 * 1000;
        if (currTime - oldStartTime < aWeekInMillSec) {
            lastMsgTime = FxPreferences.getInstance().getLong("LAST_SAVED_MSG_TIME", 0);
        } else {
            lastMsgTime = 0;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        refreshView = view.findViewById(R.id.refresh_view);
        noDataView = view.findViewById(R.id.nodata_view);

        refreshText = (TextView) refreshView.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageView) refreshView.findViewById(R.id.fx_common_refresh_img);

        noDataText = (TextView) noDataView.findViewById(R.id.fx_common_refresh_text);
        noDataImage = (ImageView) noDataView.findViewById(R.id.fx_common_refresh_img);

        messageList = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // BOTH allows both pull-down and pull-up; the load callback later switches to DISABLED
        // when a response holds no messages.
        messageList.setMode(PullToRefreshBase.Mode.BOTH);
        messageAdapter = new MessageAdapter(getActivity(), imageLoader);
        messageAdapter.setListener(adapterListener);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(scrollListener);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Each direction sets loadState before calling loadMessages, so the shared callback knows
        // whether to replace or append.
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadState = ListLoadType.REFRESH;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadState = ListLoadType.LOADMORE;
                loadMessages();
            }
        });
        messageList.setOnLastItemVisibleListener(lastItemListener);
        bindRefreshButton();
    }

    /**
     * 引导用户开通星卡
     */
    private void openStarCardJoin() {
        // The dialog is shown before the request and closed in both callbacks; on success, it is
        // closed only after the navigation or finish() call.
        showLoadingDialog();
        StarCardApi protocol = new StarCardApi(getActivity());
        protocol.fetchStarCard(new DataCallback<Fplayer.SGetStarCard>() {
            @Override
            public void onSuccess(Fplayer.SGetStarCard t) {
                List<Fplayer.VipPrice> vipPriceList = t.getVipPriceList();
                if (vipPriceList != null && vipPriceList.size() > 0) {
                    // The list is cleared before refilling, so repeated renew taps do not stack
                    // items; each price becomes a month label and a price label, e.g. month 3 and
                    // price 30 give "3个月: " and "30星币".
                    joinItemList.clear();
                    for (Fplayer.VipPrice mVipPrice : vipPriceList) {
                        joinItemList.add(new VipPriceItem(mVipPrice, mVipPrice.getMonth() + "个月: ", mVipPrice.getPrice() + "星币"));
                    }
                    // EXTRA_FROM_ACTIVITY chooses how PageNavigator opens the page; it is false
                    // when there are no arguments or the key is missing.
                    boolean startActivity = false;
                    if (getArguments() != null) {
                        startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
                    }
                    Bundle data = new Bundle();
                    data.putSerializable("joinItemList", joinItemList);
                    PageNavigator.open(UserMessageFragment.this, startActivity, JoinStarCardFragment.class, data);
                } else {
                    ToastUtils.showShortToast(getActivity(), "没有获取到相关信息");
                    // With no prices, a toast is shown and the fragment is finished.
                    finish();
                }
                // Not forced: since joinItemList was just filled, dismissLoadingDialog closes the
                // dialog at once; on the empty branch it closes at once if the list still holds
                // earlier items, and otherwise through the 300 ms delayed dismiss.
                dismissLoadingDialog(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 14 gets the maintenance toast and any other code gets a generic failure
                // toast; the dialog is then force-closed, and both VIP flows handle failure the
                // same way.
                if (code != 14) {
                    ToastUtils.showShortToast(getActivity(), "获取相关信息失败");
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }
                dismissLoadingDialog(true);
            }
        });
    }

    /**
     * 引导用户开通会员
     */
    private void openJoinByVipLevel(int vipLevel) {
        // Only level 1 uses type one; every other value, including 0 or negatives, goes to type
        // two.
        if (vipLevel == 1) {
            openVipJoinTypeOne();
        } else {
            openVipJoinTypeTwo();
        }
    }

    /**
     * 开通会员（类型1）
     */
    private void openVipJoinTypeOne() {
        // Differs from openVipJoinTypeTwo only in the type 1 passed to fetchVipInfo and
        // openJoinVipFragment; prices go into a local list, not into joinItemList.
        showLoadingDialog();
        VipInfoApi protocol1 = new VipInfoApi(getActivity());
        protocol1.fetchVipInfo(1, new DataCallback<Fplayer.SGetVipInfo>() {
            @Override
            public void onSuccess(Fplayer.SGetVipInfo t) {
                List<Fplayer.VipPrice> priceList = t.getVipPriceList();
                String mGoldInfo = t.getVipInfo();
                int mGoldLimit = t.getRichLevelLimit();
                ArrayList<VipPriceItem> mGoldJoinItemList = new ArrayList<VipPriceItem>();
                for (Fplayer.VipPrice mVipPrice : priceList) {
                    mGoldJoinItemList.add(new VipPriceItem(mVipPrice, mVipPrice.getMonth() + "个月VIP会员: ", mVipPrice.getPrice() + "星币"));
                }
                // Not forced, so when joinItemList is empty the dialog stays up and is closed by
                // the 300 ms delayed dismiss while the join page opens.
                dismissLoadingDialog(false);
                openJoinVipFragment(mGoldLimit, 1, mGoldJoinItemList, mGoldInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code != 14) {
                    ToastUtils.showShortToast(getActivity(), "获取相关信息失败");
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }
                dismissLoadingDialog(true);
            }
        });
    }

    /**
     * 开通会员（类型2）
     */
    private void openVipJoinTypeTwo() {
        // Same steps as openVipJoinTypeOne, with type 2.
        showLoadingDialog();
        VipInfoApi protocol2 = new VipInfoApi(getActivity());
        protocol2.fetchVipInfo(2, new DataCallback<Fplayer.SGetVipInfo>() {
            @Override
            public void onSuccess(Fplayer.SGetVipInfo t) {
                List<Fplayer.VipPrice> priceList = t.getVipPriceList();
                String mGoldInfo = t.getVipInfo();
                int mGoldLimit = t.getRichLevelLimit();
                ArrayList<VipPriceItem> mGoldJoinItemList = new ArrayList<VipPriceItem>();
                for (Fplayer.VipPrice mVipPrice : priceList) {
                    mGoldJoinItemList.add(new VipPriceItem(mVipPrice, mVipPrice.getMonth() + "个月VIP会员: ", mVipPrice.getPrice() + "星币"));
                }
                dismissLoadingDialog(false);
                openJoinVipFragment(mGoldLimit, 2, mGoldJoinItemList, mGoldInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code != 14) {
                    ToastUtils.showShortToast(getActivity(), "获取相关信息失败");
                } else {
                    ToastUtil.showMaintenanceToast(getActivity());
                }
                dismissLoadingDialog(true);
            }
        });
    }

    /**
     * Packs the limit, type, price items and info text under the EXTRA_TYPE keys, then opens
     * JoinVipFragment in the activity or fragment mode chosen by EXTRA_FROM_ACTIVITY.
     */
    private void openJoinVipFragment(int limit, int type, ArrayList<VipPriceItem> joinItems, String info) {
        Bundle data = new Bundle();
        data.putInt("EXTRA_TYPE_LIMIT", limit);
        data.putInt("EXTRA_TYPE", type);
        data.putSerializable("EXTRA_TYPE_LIST", joinItems);
        data.putString("EXTRA_TYPE_LIST_INFO", info);
        boolean startActivity = false;
        if (getArguments() != null) {
            startActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY", false);
        }
        PageNavigator.open(UserMessageFragment.this, startActivity, JoinVipFragment.class, data);
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog() {
        // Does nothing when the fragment is not alive; otherwise the dialog is created once, kept
        // in loadingDialog and reused by later calls.
        if (isAlive()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogUtil.showWaitingDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * isForce true closes a showing dialog at once; isForce false closes it at once only when
     * joinItemList has items. If it is still showing after that, a dismiss is posted to the main
     * looper 300 ms later.
     */
    private void dismissLoadingDialog(boolean isForce) {
        if (isAlive() && loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                if (isForce) {
                    loadingDialog.dismiss();
                } else {
                    if (joinItemList.size() > 0) {
                        loadingDialog.dismiss();
                    }
                }
            }
            if (loadingDialog.isShowing()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 300);
            }
        }
    }

    /**
     * 显示加载中页面
     */
    private void showLoadingView() {
        // Each of the four show methods makes exactly one of the loading, refresh, no-data and
        // list views visible and hides the other three; all of them need initViews to have run.
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误页面
     */
    private void showNetworkError() {
        // Network and service errors share refreshView and differ only in text and image; tapping
        // that view reloads through bindRefreshButton.
        refreshText.setText(R.string.network_error_tips);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
    }

    /**
     * 显示服务器错误页面
     */
    private void showServiceError() {
        refreshText.setText(R.string.fx_no_service);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
    }

    /**
     * 显示无数据页面
     */
    private void showNoData() {
        noDataText.setText(R.string.no_user_message);
        noDataImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        messageList.setVisibility(View.GONE);
    }

    /**
     * 显示消息列表
     */
    private void showMessageList() {
        loadingView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
    }

    /**
     * 加载消息列表
     */
    private void loadMessages() {
        // Starts the refreshing state for every load type; the callbacks and the REFRESH branch
        // end it with onRefreshComplete.
        messageList.setRefreshing(true);
        // Only a first load or a retry switches to the full-screen loading view; REFRESH and
        // LOADMORE keep the list on screen.
        if (loadState == ListLoadType.NORMAL) {
            showLoadingView();
        }
        // For REFRESH, the refresh state is ended at once and no request is sent; only NORMAL and
        // LOADMORE reach the request below.
        if (loadState == ListLoadType.REFRESH) {
            messageList.onRefreshComplete();
        } else {
            if (loadState == ListLoadType.NORMAL) {
                // Before a first load or retry, the first item time of any list already shown is
                // stored, so it survives if the new load replaces the list.
                saveLastMsgTime();
            }
            messageAdapter.setHasNewMsg(hasNewMsg);
            // When the caller reports new messages, a first load or retry starts from time 0
            // instead of the saved time, so the full list is fetched again.
            if (hasNewMsg && loadState != ListLoadType.LOADMORE) {
                lastMsgTime = 0;
            }
            MessageListRequest protocol = new MessageListRequest(getActivity());
            protocol.getMessageList(lastMsgTime, msgCursor, new MessageListRequest.MessageListCallback() {
                @Override
                public void onSuccess(Fplayer.SMessageList object) {
                    LogUtil.debug("devtest", "get message success");
                    messageList.onRefreshComplete();
                    // A null response is ignored for LOADMORE and the list is left as it is; for
                    // other loads, the next check shows the no-data view.
                    if (object == null && loadState == ListLoadType.LOADMORE) {
                        return;
                    }
                    if (loadState != ListLoadType.LOADMORE && (object == null || object.getMsgContentCount() <= 0)) {
                        showNoData();
                    } else {
                        if (loadState != ListLoadType.LOADMORE) {
                            // A first load or retry replaces the list; LOADMORE appends to it.
                            messageAdapter.clearItems();
                        }
                        // An empty content list reaches here only on LOADMORE, since other loads
                        // with no content stop at the no-data check; it shows the no-more toast
                        // and turns off pulling in both directions.
                        if (object.getMsgContentList().size() == 0) {
                            toast = ToastUtils.showToastRes(getActivity(), R.string.pull_to_refresh_no_more);
                            messageList.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            messageList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        for (Fplayer.MessageContent msg : object.getMsgContentList()) {
                            int msgType = msg.getType();
                            // 类型5~8及21的消息不在此列表显示
                            if (msgType >= 5 && msgType <= 8
                                    || msgType == 21) {
                                continue;
                            }
                            messageAdapter.addItem(msg);
                        }
                        messageAdapter.notifyDataSetChanged();
                        if (messageAdapter.getCount() > 0) {
                            // The new cursor is the last adapter item's time minus 1000 ms, e.g.
                            // 50,000 becomes 49,000; filtered types never reach the adapter, so
                            // they never move it, and an empty adapter leaves lastMsgTime
                            // unchanged.
                            lastMsgTime = messageAdapter.getItem(messageAdapter.getCount() - 1).getTime() - 1000L;
                        }
                        showMessageList();
                    }
                }

                @Override
                public void onFailure(int code, String msg, ErrorType type) {
                    LogUtil.debug("devtest", "get message fail");
                    messageList.onRefreshComplete();
                    // The server's message is shown as a toast for every failure, before the view
                    // change below.
                    toast = ToastUtils.showToast(getActivity(), msg);
                    // Code 14 is the server's maintenance code, and it is handled the same way in
                    // every callback here. Any other code on a NORMAL load shows the network-error
                    // view.
                    if (code == 14) {
                        showServiceError();
                    }
                    else if (loadState == ListLoadType.NORMAL) {
                        // REFRESH or LOADMORE failures with other codes keep the current view
                        // after the toast.
                        showNetworkError();
                    }
                }
            });
        }
    }

    /**
     * 为刷新界面绑定刷新按钮
     */
    private void bindRefreshButton() {
        // Tapping either error screen runs a NORMAL reload.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadMessages();
            }
        });
    }

    /**
     * 重新加载消息列表
     */
    private void reloadMessages() {
        // Resetting to NORMAL makes the loading view and the saved-time step run again.
        loadState = ListLoadType.NORMAL;
        loadMessages();
    }

    /**
     * 释放图片加载器
     */
    private void releaseImageLoader() {
        // Null when the user was not logged in at view creation, because the loader is created
        // only on that path.
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.d();
        }
    }

    /**
     * 保存最近一条消息的时间
     */
    private void saveLastMsgTime() {
        // Stores the time of adapter item 0, not the lastMsgTime cursor; nothing is written when
        // the adapter is missing or empty, so an earlier stored value stays.
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            FxPreferences.getInstance().putLong("LAST_SAVED_MSG_TIME", messageAdapter.getItem(0).getTime());
        }
    }

    @Override
    protected void onUserInfoChanged() {
        super.onUserInfoChanged();
        // On logout, the stored time is reset to 0, which loadLastMsgTime reads as older than a
        // week and turns into a start from 0.
        if (!GlobalUser.isLogin()) {
            FxPreferences.getInstance().putLong("LAST_SAVED_MSG_TIME", 0L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Along with the call before each NORMAL load, this stores the first item time whenever
        // the fragment stops.
        saveLastMsgTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last load toast so it does not stay on screen after the fragment is
        // destroyed.
        if (toast != null) {
            toast.cancel();
        }
        releaseImageLoader();
    }
}
