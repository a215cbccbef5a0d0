/*
 * Shows followed users in a pull-to-refresh list that loads page by page and has an edit mode for
 * unfollowing. Requests go through MyFollowerListRequest, whose callbacks only post messages to a
 * main-looper Handler. The handler turns each message into a list update or into one of the panels
 * (network error, maintenance, no followers) that share emptyView. pageIndex, hasMorePage and
 * refreshDirection are shared by the refresh, load-more and result paths: refreshData resets them,
 * and onFriendsLoaded and updateAdapter advance them. listState, set through setListState, decides
 * which pull directions are allowed and whether taps open profiles.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is built with this fragment as its third argument, and onCancelFollow is where an
 * unfollow request from a row enters this class.
 */
public class MyFriendsFragment extends BaseFragment implements CancelFollowListener {
    private static final String LOG_TAG = MyFriendsFragment.class.getName();
    /**
     * dataView, emptyView and loadingView are switched as a group. The refresh taps show only
     * loadingView, onFriendsLoaded shows only dataView, and every error or empty panel shows only
     * emptyView, reusing messageText and messageImage for its message.
     */
    private View dataView;
    private View loadingView;
    private TextView refreshButton;
    private View emptyView;
    private TextView messageText;
    private ImageViewCompat messageImage;
    private PullToRefreshListView listView;
    private FriendListAdapter adapter;
    private BaseFragment parentFragment;
    private ProgressBar progressBar;
    /**
     * Next page to request on load-more. refreshData sets it to 1, and each full page advances it,
     * so after one full page it is 2.
     */
    private int pageIndex = 1;
    /**
     * Whether pull-up should request another page; together with listState it also picks the
     * list's pull Mode.
     */
    protected boolean hasMorePage = true;
    private enum RefreshDirection {
        PullDown, PullUp
    }

    /**
     * PullDown makes onFriendsLoaded clear the adapter and show the no-followers panel on an empty
     * reply, while PullUp appends. It becomes PullUp on a pull-up and goes back to PullDown only
     * in refreshData.
     */
    private RefreshDirection refreshDirection = RefreshDirection.PullDown;

    private List<MyFriendModel> friends = new ArrayList<MyFriendModel>();

    /**
     * Read from the EXTRA_FROM_ACTIVITY argument. It decides whether the error dialog's OK
     * finishes the host activity or calls the fragment's own finish().
     */
    private boolean fromActivity=false;
    /**
     * COMPLETE is the browsing state. EDIT stops taps from opening profiles, stops long-press from
     * re-entering edit, and narrows the pull modes.
     */
    private MyFollowerFragment.EditMode listState = MyFollowerFragment.EditMode.COMPLETE;

    public MyFriendsFragment() {

    }

    public void setParentFragment(BaseFragment f) {
        this.parentFragment = f;
    }

    /**
     * Optional, and null-checked at every use. It hears when edit mode starts, and gets VISIBLE
     * for the edit control once items load or GONE when the list is empty after an error.
     */
    protected ListCallback callback = null;

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the layout_ attributes on the XML root are not resolved against
        // container; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fx_myfriends_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // getBoolean returns false when the key is absent, so fromActivity stays false without
            // that argument.
            fromActivity=bundle.getBoolean("EXTRA_FROM_ACTIVITY");
        }

        dataView = view.findViewById(R.id.fx_myfriends_view);
        emptyView = view.findViewById(R.id.fx_myfriends_refresh_view);
        loadingView = view.findViewById(R.id.fx_myfriends_loading_view);
        messageText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        messageImage = (ImageViewCompat) view.findViewById(R.id.fx_common_refresh_img);
        refreshButton = (TextView) view.findViewById(R.id.fx_click_refresh_btn);
        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the image reload only while refreshButton is hidden. The two
                // network-error panels make the button visible, and nothing in this class hides it
                // again, so after such an error only the button reloads.
                if (refreshButton.getVisibility() != View.VISIBLE) {
                    dataView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    refreshData();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshData();
            }
        });
        listView = (PullToRefreshListView) view.findViewById(R.id.fx_myfriends_listview);
        // A blank label keeps the pull header from showing last-updated text.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);
        // Stays hidden until cancelFollow shows it.
        progressBar.setVisibility(View.GONE);

        // Both calls use listView and the panels found above, so they must run after these
        // lookups.
        bindListeners();
        setupAdapter();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any refreshing state the list still shows when the fragment returns.
        listView.onRefreshComplete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // friends is the list passed to the adapter in setupAdapter, and showFragment reads its
        // size, so it must not be null.
        if (this.friends == null)
            this.friends = new ArrayList<MyFriendModel>();
        Logger.debug(LOG_TAG, "onActivityCreated");
    }

    private boolean canLoad() {
        return true;
    }

    /**
     * Starts the first load only while the friends list passed to the adapter is empty. Any
     * pending refresh message is removed first, so repeated calls within 100 ms produce a single
     * refresh.
     */
    public void showFragment() {
        if (friends.size() == 0 && canLoad()) {
            Logger.debug(LOG_TAG, "onActivityCreated MSG_REFRESH_DATA");
            handler.removeMessages(MSG_REFRESH_DATA);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 100);
        }
        Logger.debug(LOG_TAG, "showFragment");
    }

    /** Listener定义 ***********************************************************************************/

    /**
     * listView swipeRefresh callback
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(LOG_TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                // 上层没有网络，不请求数据
                listView.onRefreshComplete();
            } else {
                refreshData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Set before the request so that onFriendsLoaded appends the reply instead of clearing
            // the list.
            refreshDirection = RefreshDirection.PullUp;
            if (hasMorePage) {
                // Goes through the handler to loadMore, which requests the already-advanced
                // pageIndex.
                handler.sendEmptyMessage(MSG_LOADMORE);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * listView scrollListener callback
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                // Image loading pauses only during a fling and resumes for any other state, such
                // as idle or touch scrolling.
                ImageLoadController.pauseLoading();
            } else {
                ImageLoadController.resumeLoading();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * listview last item visible callback
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    /**
     * listview item click callback
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In EDIT mode a tap never opens a profile. Otherwise the tapped item's follow user id
            // is opened, viewed as the current GlobalUser.
            if (listState == MyFollowerFragment.EditMode.EDIT)
                return;
            if (adapter != null) {
                MyFriendModel friend = adapter.getItem(position);
                if (friend != null) {
                    FansProfileLauncher.launchProfile(mActivity,GlobalUser.getFanxingId(),friend.getFollowUserId());
                }
            }
        }
    };

    /**
     * listview item longclick callback
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Edit mode starts only when items exist and the list is not already in EDIT. The
            // callback receives the state from before the switch, and then setListState updates
            // the adapter and the pull modes. Both branches report the long press as not consumed.
            if (adapter != null && (!adapter.isEmpty()) && listState != MyFollowerFragment.EditMode.EDIT) {
                if(callback!=null){
                	callback.onEditModeChanged(listState);
                }
                setListState(MyFollowerFragment.EditMode.EDIT);
                return false;
            }
            return false;
        }
    };

    /** Listener End ************************************************************************************/

    /** MessageHandler **********************************************************************************/
    // 刷新
    static final protected int MSG_REFRESH_DATA = 0x1001;
    // 刷新完成
    static final protected int MSG_REFRESH_DATA_OVER = 0x1002;
    // 服务器请求成功
    static final protected int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 0x1003;

    private static final int MSG_LOADMORE = 0x1004;

    /**
     * Bound to the main looper, so request callbacks on any thread update views on the UI thread.
     * msg.what is either one of the constants above or an error code forwarded unchanged from
     * onFailure.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DATA:
                    Logger.info(LOG_TAG, "listHandler MSG_REFRESH_DATA");
                    refreshData();
                    break;
                case MSG_REFRESH_DATA_OVER:
                    if (listView != null) {
                        listView.onRefreshComplete();
                        showNetworkError();
                    }
                    break;
                case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
                    Logger.info(LOG_TAG, "listHandler MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    // A reply that parses to null is shown as the network-error panel rather than
                    // as an empty list.
                    MyFriendsListModel entity = (MyFriendsListModel)msg.obj;
                    if(entity!=null){
                        List<MyFriendModel> list = entity.getFriendList();
                        onFriendsLoaded(list);
                    }else{
                        showNetworkError();
                    }

                    break;
                case MSG_LOADMORE:
                    loadMore();
                    break;
                // Forwarded unchanged from onFailure, which posts nothing else for this code.
                case 1111016:
                    // 无网络
                    showRetryError();
                    break;

                // Reaches here only when ErrorCodes.isMessageError(10010) lets onError forward
                // it. The dialog's OK button closes the screen.
                case 10010:
                    if(msg!=null&&msg.obj!=null)
                        showErrorDialog((String)msg.obj);
                    if (adapter != null && adapter.isEmpty()&&callback!=null) {
                        callback.setEditVisibility(View.GONE);
                    }
                    break;
                // onFailure posts this for code 1100008. If items are already shown, the list
                // stays and only a service-error notice appears; with no items, the maintenance
                // panel replaces the list.
                case 26:
                    // 维护中
                    if (listView != null && listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    if (adapter != null && !adapter.isEmpty()) {
                        NetworkUtil.showServiceError(mActivity);
                    } else {
                        showServiceMaintenance();
                    }
                    if (adapter != null && adapter.isEmpty()&&callback!=null) {
                        callback.setEditVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /** MessageHandler End ***************************************************************************/

    /** UIMethod *************************************************************************************/

    private void bindListeners() {
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemVisibleListener);
        listView.setOnItemClickListener(itemClickListener);
        // The long-click listener goes on the inner ListView, while the click listener is set
        // through the pull-to-refresh wrapper.
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
    }

    private void setupAdapter() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Pulling is left to the wrapper's header and footer, so the inner list shows no
        // overscroll effect.
        ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        adapter = new FriendListAdapter(getActivity(), friends,this);
        listView.setAdapter(adapter);

    }

    /** UIMethod End ********************************************************************************/


    public void refreshData() {
        // Resets paging so the reply replaces the whole list. It is called by pull-down, by the
        // refresh taps, by showFragment's message and after a successful unfollow.
        hasMorePage=true;
        refreshDirection = RefreshDirection.PullDown;
        pageIndex = 1;
        requestFriends(1);
    }

    /**
     * Shows the refreshing indicator and then requests pageIndex, which onFriendsLoaded has
     * already moved past the last full page.
     */
    private void loadMore() {
        listView.setRefreshing(true);
        requestFriends(pageIndex);
    }

    /**
     * 请求指定页的关注列表
     *
     * @param page 页码
     */
    private void requestFriends(int page) {
        // Neither callback touches views; both only post to the handler.
        new MyFollowerListRequest(getActivity()).requestFollowList(page, new MyFollowerListRequest.MyFollowerListCallback() {
            @Override
            public void onSuccess(MyFriendsListModel obj) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_LIST_ABOUTME_REQUEST_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int what, String msg, ProtocolError error) {
                // Code 1111016 goes alone to the retry panel. Any other code first posts a panel:
                // maintenance for 1100008 and network error otherwise. Then, if ErrorCodes marks
                // it as a message error, the code is posted again with its text, and the handler
                // acts on it only where it has a case, such as 10010.
                if (what == 1111016) {
                    handler.sendEmptyMessage(1111016);
                } else {
                    if (what != 1100008) {
                        handler.sendEmptyMessage(MSG_REFRESH_DATA_OVER);
                    } else {
                        handler.sendEmptyMessage(26);
                    }
                    if (ErrorCodes.isMessageError(what)) {
                        Message me = handler.obtainMessage();
                        me.what = what;
                        me.obj = msg;
                        handler.sendMessage(me);
                    }
                }
            }
        });

    }

    /**
     * Ignored if the views are gone. Example: a first reply of 80 items sets hasMorePage true,
     * pageIndex 1 to 2 and mode BOTH; a following pull-up reply of 30 appends them, sets
     * hasMorePage false and mode PULL_FROM_START.
     */
    private void onFriendsLoaded(List<MyFriendModel> friends) {
        if (listView == null || adapter == null) {
            return;
        }
        listView.onRefreshComplete();
        dataView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (refreshDirection == RefreshDirection.PullDown) {
            adapter.clearItems();
        }
        // An empty pull-up reply keeps the current items and leaves hasMorePage and pageIndex
        // unchanged here.
        if (friends == null || friends.size() == 0) {
            if (refreshDirection == RefreshDirection.PullDown) {
                showNoFollowers();
            }
        } else {
            adapter.appendItems(friends);
            //判断列表中是否还有更多数据
            hasMorePage = isFullPage(friends);
            Logger.info(LOG_TAG, "hasMorePage = " + hasMorePage);
            if (hasMorePage) {
                // 如果有更多，先把页数设置后面
                pageIndex++;
                // In EDIT mode pull-down stays off, using the same mode choice as setListState.
                if (listState != MyFollowerFragment.EditMode.EDIT) {
                    listView.setMode(Mode.BOTH);
                }else{
                    listView.setMode(Mode.PULL_FROM_END);
                }
            } else {
                // 没有更多数据了
                if (listState != MyFollowerFragment.EditMode.EDIT) {
                    listView.setMode(Mode.PULL_FROM_START);
                }else{
                    listView.setMode(Mode.DISABLED);
                }
            }
            // The edit control is shown whenever a reply brings at least one item.
            if (callback != null) {
                callback.setEditVisibility(View.VISIBLE);
            }
        }
        updateAdapter();
    }

    /**
     * A reply of 80 or more items counts as full, so another page may follow, and 79 or fewer ends
     * paging. The same 80 is the page size updateAdapter multiplies by.
     */
    private boolean isFullPage(List<MyFriendModel> friends) {
        if (friends.size() >= 80) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns paging back on when the item count equals exactly 80 × (pageIndex - 1). Example: after
     * one full page, pageIndex is 2 and the count is 80, so the mode stays BOTH. An empty pull-up
     * reply then leaves the count at 80 and takes the same branch. An empty first page also
     * matches, since 0 = 80 × 0. If hasMorePage was false, pageIndex also advances. The method
     * always ends by notifying the adapter.
     */
    private void updateAdapter() {
        Logger.debug(LOG_TAG, "updateAdapter");
        int realCurPageIndex = pageIndex - 1;
        Logger.info(LOG_TAG, "hasMorePage = " + hasMorePage + "; mRoomList size = " + adapter.getCount() + ";page * size : "
                + (80 * realCurPageIndex) + "; realCurPageIndex=" + realCurPageIndex);
        if (adapter.getCount() == (80 * realCurPageIndex)) {
            if (!hasMorePage) {
                pageIndex++;
            }
            hasMorePage = true;
            if (listState != MyFollowerFragment.EditMode.EDIT) {
                listView.setMode(Mode.BOTH);
            }else{
                listView.setMode(Mode.PULL_FROM_END);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The edit control is hidden only when the adapter holds no items.
     */
    private void showNetworkError() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        messageText.setText(getString(R.string.fx_network_error_tips));
        messageImage.setImageResource(R.drawable.fx_live_no_network);
        refreshButton.setVisibility(View.VISIBLE);
        if (adapter != null && adapter.isEmpty()&&callback!=null) {
            callback.setEditVisibility(View.GONE);
        }
    }

    /**
     * Builds the same panel as showNetworkError, but is reached only through code 1111016.
     */
    private void showRetryError() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        messageText.setText(getString(R.string.fx_network_error_tips));
        messageImage.setImageResource(R.drawable.fx_live_no_network);
        refreshButton.setVisibility(View.VISIBLE);
        if (adapter != null && adapter.isEmpty()&&callback!=null) {
            callback.setEditVisibility(View.GONE);
        }
    }

    /**
     * Leaves refreshButton as it was and shows a fixed message.
     */
    private void showNoFollowers() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        messageText.setText("你还没有关注的用户");
        messageImage.setImageResource(R.drawable.fx_no_data);
        if (adapter != null && adapter.isEmpty()&&callback!=null) {
            callback.setEditVisibility(View.GONE);
        }
    }

    /**
     * Does not touch the edit control; the 26 case in the handler does that itself.
     */
    private void showServiceMaintenance() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        messageText.setText(getString(R.string.fx_no_service));
        messageImage.setImageResource(R.drawable.fx_service_maintain);
    }


    /**
     * There is no cancel label. OK dismisses the dialog and then, depending on fromActivity,
     * finishes the host activity or the fragment.
     */
    private void showErrorDialog(String msg) {
        String ok = mActivity.getString(R.string.know);
        DialogUtils.show(mActivity, msg, ok, null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                if(fromActivity){
                    mActivity.finish();
                }else{
                    finish();
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置编辑状态
     *
     * @param state
     */
    public void setListState(MyFollowerFragment.EditMode state) {
    	// Mode table: in EDIT it is PULL_FROM_END with more pages and DISABLED without; otherwise
    	// it is BOTH or PULL_FROM_START. onFriendsLoaded and updateAdapter apply the same table
    	// after loads. Each step is null-checked, so it can be called before the views exist.
    	this.listState = state;
        if (adapter != null) {
            adapter.setState(state);
        }
        if (listView != null) {
            if (state == MyFollowerFragment.EditMode.EDIT) {
                if (hasMorePage) {
                    listView.setMode(Mode.PULL_FROM_END);
                } else {
                    listView.setMode(Mode.DISABLED);
                }
                // Rows show no pressed highlight while editing.
                listView.getRefreshableView().setSelector(android.R.color.transparent);
            } else {
                if (hasMorePage) {
                    listView.setMode(Mode.BOTH);
                } else {
                    listView.setMode(Mode.PULL_FROM_START);
                }
            }
        }
    }

    @Override
    public void onCancelFollow(final long followUserId, final String nickName) {
        Logger.info(LOG_TAG, "cancleFollow followUserId = " + followUserId + " nickName = " + nickName);
        confirmCancelFollow(followUserId, nickName);
    }

    private void confirmCancelFollow(final long followUserId, final String nickName) {
        // The OK button ("keep following") only dismisses. The cancel button carries out the
        // unfollow and then reports the usage event.
        DialogUtils.show(getActivity(), "你确定要取消关注吗？", "继续关注", "取消关注", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                cancelFollow(followUserId, nickName);
                // 取消关注数
                UmsReporter.report(getActivity(), "fx_myconcern_friendstab_edit_cancelconcern");
            }
        });
    }

    /**
     * Shows the progress bar before the request. On success the row is removed locally, page 1 is
     * reloaded, and a toast shows the nickname; on error only the bar is hidden and a failure
     * toast shows.
     */
    private void cancelFollow(final long followUserId, final String nickName) {
        showProgress();
        FollowProtocol protocol = new FollowProtocol(mActivity);
        protocol.followUser(GlobalUser.getFanxingId(), followUserId, 0, new FollowProtocol.FollowCallback() {

            @Override
            public void onSuccess() {
                // removeFriend also hides the progress bar, so this path needs no hideProgress
                // call.
                removeFriend(followUserId);
                refreshData();
                ToastUtils.show(getActivity(),
                        getResources().getString(R.string.liveroom_cancel_follow_success) + nickName);
                GlobalUser.updateUserInfo(getActivity());// 更新关注数
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                hideProgress();
                ToastUtils.show(mActivity, "取消关注失败！");
            }

        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (isRefreshing() == false) {
            stopRefreshing();
        }
    }

    private boolean isRefreshing() {
        return listView.isRefreshing();
    }

    protected void stopRefreshing() {
        listView.setRefreshing(false);
    }

    public void onEventMainThread(FriendFollowEvent event) {
        Logger.info(LOG_TAG, "onEventMainThread(FriendFollowEvent event)");
        if (event != null && !isRefreshing()) {
            stopRefreshing();
        }
    }

    /**
     * Does nothing unless both the adapter and progressBar exist. Only the first item with a
     * matching id is removed, and the loop stops at once so it does not go on over the changed
     * list.
     */
    private void removeFriend(long followUserId){
        if(adapter!=null&&progressBar!=null){
            progressBar.setVisibility(View.GONE);
            for(MyFriendModel friendModel:adapter.getItems()){
                if(friendModel!=null&&followUserId==friendModel.getFollowUserId()){
                    adapter.removeItem(friendModel);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * A missing adapter or item list counts as empty.
     */
    public boolean isListEmpty() {
        if(adapter!=null&&adapter.getItems()!=null){
            return adapter.getItems().isEmpty();
        }
        return true;
    }
}
