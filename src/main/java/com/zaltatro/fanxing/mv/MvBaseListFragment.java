/*
 * Shows one user's MV works as a paged pull-to-refresh list, with an empty view that serves as
 * both the loading indicator and the error tip, and lets the owner delete works in an edit mode.
 * onCreateView inflates the detached refresh layout, onViewCreated reads the arguments and builds
 * the title bar and views, and onActivityCreated starts the first load, so these calls must run in
 * that order. Every load goes through loadMvList, which requests the page held in pageIndex and
 * hands the reply to dataCallback. refreshView then merges the reply into mvList and the adapter,
 * and onSuccess advances pageIndex while hasMore stays true. Pull-down, retry and leaving edit
 * mode all restart at page 1, and deleteMv removes a work locally only after the server call
 * reports success.
 */
package com.zaltatro.fanxing.mv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment;
import com.zaltatro.fanxing.liveroom.entity.StopPlayEvent;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mv.list.MvListAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.MvListProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Mv列表的基类，主要处理mv列表展示
 */
public class MvBaseListFragment extends DelegateFragment implements MvDeleteListener
{
    private static final String TAG = MvBaseListFragment.class.getSimpleName();

    protected PullToRefreshListView listView;

    /** 首次加载时的布局 */
    private View firstLoadingView;

    /** 刷新布局 */
    private View refreshLayoutView;

    /** 刷新Text */
    private View refreshTextView;

    /** 刷新文案的文案 */
    private TextView refreshText;

    /** 刷新布局的刷新图片 */
    private ImageViewCompat refreshImage;

    /** 刷新布局的重试按钮 */
    private SkinInverseBtn retryButton;

    /** 刷新布局的加载中布局 */
    private View loadingView;

    /** 数据加载回调， */
    private DataLoadListener listLoader;

    /** 当前用户所有的Mv数据 */
    private List<FxMvEntity> mvList;
    /**
     * Count reported by the server in the last reply; removeMvFromList lowers it by one per
     * successful delete, and both places turn it into the title count.
     */
    private int totalCount;
    /**
     * Image for the tip in the empty view; showEmpty, showNetworkError and showServiceError set it
     * before showErrorTip reads it.
     */
    private Drawable emptyDrawable;

    /** 创建时的时间戳 */
    protected long startTime = System.currentTimeMillis();

    /** 向服务器请求数据时的请求页数 */
    protected int pageIndex = 1;

    /** 向服务器请求数据时的每个页面中item的数量 */
    private int pageSize = 20;

    /** 是否还有更多数据 */
    protected boolean hasMore = true;

    /** 显示空数据时的文字 */
    private String emptyText = "";
    private String emptySubText = "";

    /** 所展示作品的用户id */
    private int userId = 0;

    /**
     * Only created when the title bar is built for the user's own list, so it is null otherwise
     * and every use checks for that.
     */
    private TextView editButton;

    /** Mv适配器 */
    private MvListAdapter adapter = null;
    private LinearLayout titleContainer;
    /**
     * Read from the have_title argument; when false no title bar is built, and refreshView and
     * removeMvFromList skip setting the title.
     */
    boolean haveTitle = true;
    /**
     * Text currently in the title bar; refreshView rebuilds it from baseTitle plus the count.
     */
    private String title = "作品";
    /**
     * Prefix that refreshView puts before the formatted count; removeMvFromList uses the fixed
     * word instead.
     */
    private String baseTitle = "作品";
    /**
     * Read from EXTRA_FROM_ACTIVITY; when true the title bar hides menu and search, and its back
     * button finishes the host activity.
     */
    boolean fromActivity = false;
    /**
     * Starts at COMPLETE; the edit button and a long press switch it, and setEditState passes it
     * on to the adapter.
     */
    private MyFollowerFragment.EditMode editState = MyFollowerFragment.EditMode.COMPLETE;

    /** 加载中标记，为true时忽略刷新点击 */
    private boolean isLoading = false;

    /**
     * The refresh layout is inflated without being attached; initViews looks up its children and
     * initListView sets it as the list's empty view, so it must exist before onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.fx_livehall_fragment, container, false);
        this.refreshLayoutView = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            userId = bundle.getInt("userId", 0);
            // This overwrites baseTitle with the bundle's title when one is given, and baseTitle
            // later prefixes the count in the title.
            baseTitle = bundle.getString("title", baseTitle);
        }
        // title is only replaced when the argument is non-empty; the local variable here shadows
        // the baseTitle field, which this block leaves alone.
        if (bundle!=null){
            haveTitle = bundle.getBoolean("have_title",true);
            String baseTitle = bundle.getString("title");
            if (!TextUtils.isEmpty(baseTitle)){
                title = baseTitle;
            }
            fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY",false);
        }
        Logger.debug(TAG, "onViewCreated haveTitle:"+haveTitle);
        // The own-list title bar, with its edit button, is chosen when the viewed id equals the
        // current user's id; nothing is built when haveTitle is false.
        if(haveTitle){
            if (GlobalUser.getFanxingId() != userId)
            {
                initTitleBar(view, false);
            }
            else
            {
                initTitleBar(view, true);
            }
        }

        initViews(view);
    }

    /**
     * Shows the loading state in the empty view and requests page 1, since pageIndex still holds
     * its initial value here.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
        //初始化时为首次加载loading
        showLoading();
        loadMvList();
    }


    /**
     * Ends any refresh indicator still showing when the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        listView.onRefreshComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * isMyself picks the title layout: only the own-list layout has the edit button, whose click
     * toggles editState.
     */
    private void initTitleBar(View view, boolean isMyself)
    {
        titleContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
        View first;
        if (isMyself)
        {
            first = LayoutInflater.from(getActivity()).inflate(R.layout.fx_mymv_common_title, null);
            editButton = (TextView) first.findViewById(R.id.fx_mymv_title_edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(View v){
                    // Entering edit mode relabels the button and reports a click event; leaving it
                    // relabels the button back, and setEditState then reloads page 1.
                    if (editState == MyFollowerFragment.EditMode.COMPLETE)
                    {
                        editButton.setText("完成");
                        editState = MyFollowerFragment.EditMode.EDIT;
                        UmsReporter.onEvent(getActivity(),"fx_click_mymvlist_edit");
                    }
                    else
                    {
                        editButton.setText("编辑");
                        editState = MyFollowerFragment.EditMode.COMPLETE;
                    }
                    setEditState(editState);
                }
            });
        }
        else
        {
            first = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);
        }
        titleContainer.setVisibility(View.VISIBLE);
        view.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);
        titleContainer.addView(first);
        NetworkUtils.fitStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
        enableTitleDelegate();
        getTitleDelegate().setTitle(title);
        // The back listener is only installed when fromActivity is true, and then it finishes the
        // host activity.
        if(fromActivity) {
            getTitleDelegate().setMenuVisible(false);
            getTitleDelegate().setSearchVisible(false);
            getTitleDelegate().setBackClickListener(new View.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(View v) {
                    if (fromActivity) {
                        getActivity().finish();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * mvList is created here and handed to the adapter in initListView, so it must exist before
     * that call.
     */
    private void initViews(View root)
    {
        this.mvList = new ArrayList<FxMvEntity>();
        this.listView = (PullToRefreshListView) root.findViewById(R.id.fx_livehall_listview);
        this.firstLoadingView = root.findViewById(R.id.fx_livehall_first_loading_view);
        this.refreshTextView = refreshLayoutView.findViewById(R.id.fx_livehall_refresh_text);
        this.refreshText = (TextView) refreshTextView.findViewById(R.id.fx_common_refresh_text);
        this.refreshImage = (ImageViewCompat) refreshTextView.findViewById(R.id.fx_common_refresh_img);
        this.refreshImage.setVisibility(View.GONE);
        this.retryButton = (SkinInverseBtn) refreshLayoutView.findViewById(R.id.login_bt);
        this.retryButton.setText("点击重试");
        this.loadingView = refreshLayoutView.findViewById(R.id.fx_livehall_loading_view);
        // Tapping the tip text restarts from page 1, but only when no load is flagged and the
        // network is up; otherwise the tap does nothing.
        this.refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading && NetworkUtil.isNetworkAvailable(getActivity())) {
                    showLoading();
                    resetAndRefresh();
                }
            }
        });
        // The retry button ignores isLoading and only checks the network.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (NetworkUtil.isNetworkAvailable(getActivity()))
                {
                    showLoading();
                    resetAndRefresh();
                }
            }
        });
        // Both paths call loadMvList, which reads the pageIndex field and ignores the page
        // argument, so callers set pageIndex first: resetAndRefresh sets 1, and loadMore relies on
        // the value onSuccess already advanced.
        this.listLoader = new DataLoadListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                loadMvList();
            }

            @Override
            public void onRefresh() {
                loadMvList();
            }
        };

        initListView();
    }

    /** 初始化Mv LiveListView */
    private void initListView()
    {
        // Because refreshLayoutView is the empty view, the list shows it, and with it the loading
        // indicator or error tips, only while the adapter holds no rows.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        adapter = new MvListAdapter(true, mActivity, mvList, this);
        listView.setAdapter(adapter);
        listView.setEmptyView(refreshLayoutView);
        listView.setOnRefreshListener(this.refreshListener);
        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(this.itemLongClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 快速滑动时暂停加载图片，其他状态恢复加载
                if (scrollState == SCROLL_STATE_FLING)
                    ImageLoadController.pause();
                else
                    ImageLoadController.resume();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnLastItemVisibleListener(this.lastItemVisibleListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /** 点击item监听 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Logger.debug(TAG, "initMLiveListView->onItemClick ");
            try
            {
                // Looks the row up in mvList by position; an out-of-range position throws and is
                // caught below, so the click is then ignored apart from the stack trace.
                FxMvEntity entity = mvList.get(position);
                if (entity != null){
                    Logger.debug(TAG,"------------------eventFinish--------");
                    // The finish-flag event goes out before the new play activity starts, and the
                    // StopPlayEvent only after it.
                    FxMvGetDetailDataSuccEvent event = new FxMvGetDetailDataSuccEvent();
                    event.isMvPlayActivityFinish = true;
                    EventBus.getDefault().post(event);

                    Intent intent = new Intent(mActivity, FxMvPlayActivity.class);
                    intent.putExtra("mv_id",entity.getMvId());
                    startActivity(intent);
                    StopPlayEvent stopPlayEvent = new StopPlayEvent();
                    stopPlayEvent.setStop(0);
                    EventBus.getDefault().post(stopPlayEvent);
                    if (userId == GlobalUser.getFanxingId()){
                        UmsReporter.onEvent(getActivity(),"fx_click_myinfo_mvworks_enter");
                    }else{
                        UmsReporter.onEvent(getActivity(),"fx_click_otherinfo_mvworks_enter");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /** 长按Item监听 */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Long presses are consumed only while the adapter has rows; edit mode is entered only
            // when the edit button exists, so other users' lists never switch into it.
            if (adapter != null && !adapter.isEmpty()) {
                if (editState != MyFollowerFragment.EditMode.EDIT) {
                    if (editButton != null) {
                        editButton.setText("完成");
                        setEditState(MyFollowerFragment.EditMode.EDIT);
                    }
                }
                return true;
            }
            return false;
        }
    };

    /** 下拉刷新、上拉加载监听 */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // Without a network the pull just ends; otherwise the list restarts at page 1.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
            } else {
                resetAndRefresh();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // At the end of the data the pull-up shows a toast and ends the indicator instead of
            // requesting a page.
            if (hasMore) {
                loadMore();
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }

    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Only acts while hasMore is true, so reaching the end after the last page does
            // nothing.
            if (hasMore) {
                listView.footerRefreshView();
            }
        }
    };


    private void resetAndRefresh()
    {
        // hasMore and pageIndex are reset before the request so loadMvList asks for page 1, and
        // refreshView then clears the old rows because pageIndex is still 1 when the reply
        // arrives.
        hasMore = true;
        pageIndex = 1;
        if (listLoader != null)
        {
            listLoader.onRefresh();
        }
    }

    /**
     * pageIndex already names the next page here, since onSuccess increments it after every full
     * page; dataCallback ends the refresh indicator again.
     */
    private void loadMore() {
        if (listLoader != null) {
            listView.setRefreshing(true);
            listLoader.onLoadMore(pageIndex);
        }
    }


    /**
     * hideLoading and showLoading swap the empty view between the loading indicator and the tip
     * text, so only one of them is visible.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshTextView.setVisibility(View.GONE);
    }

    /**
     * Callers must set emptyText and emptyDrawable first; the tip shows whatever they last held.
     */
    private void showErrorTip() {
        hideLoading();
        refreshImage.setImageDrawable(emptyDrawable);
        refreshText.setText(emptyText + emptySubText);
        refreshImage.setVisibility(View.VISIBLE);
    }

    /** 显示无数据 */
    @SuppressWarnings("deprecation")
    protected void showEmpty() {
        // Besides the no-data tip, hides the edit button and the retry button.
        firstLoadingView.setVisibility(View.GONE);
        emptyText = getString(R.string.fx_mv_no_data);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
        showErrorTip();
        if (editButton != null) {
            editButton.setVisibility(View.GONE);
        }
        retryButton.setVisibility(View.GONE);
    }

    /** 显示网络错误 */
    @SuppressWarnings("deprecation")
    protected void showNetworkError()
    {
        // Shows the retry button before the tip so the user can restart from page 1, and hides the
        // edit button.
        firstLoadingView.setVisibility(View.GONE);
        emptyText = getString(R.string.fx_network_error_tips);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        retryButton.setVisibility(View.VISIBLE);
        showErrorTip();
        if (editButton != null) {
            editButton.setVisibility(View.GONE);
        }
    }

    /** 显示服务器维护 */
    @SuppressWarnings("deprecation")
    protected void showServiceError()
    {
        // Unlike the other tips, this leaves retry button and edit button as they were.
        firstLoadingView.setVisibility(View.GONE);
        emptyText = getString(R.string.fx_no_service);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        showErrorTip();
    }

    /** 加载Mv列表 */
    private void loadMvList(){
        // The fourth argument is true only when a user is logged in and the list is theirs; the
        // current pageIndex and a pageSize of 20 go along, and the reply comes back through
        // dataCallback.
        if (GlobalUser.isLogin() && GlobalUser.getFanxingId() == userId){
            new MvListProtocol(mActivity).loadMvList(userId, this.pageIndex, pageSize, true, dataCallback);
        }else{
            new MvListProtocol(mActivity).loadMvList(userId, this.pageIndex, pageSize, false, dataCallback);
        }
    }

    /** 请求网络回调 */
    private ResultCallback<FxMvListEntity> dataCallback = new ResultCallback<FxMvListEntity>()
    {

        @Override
        public void onSuccess(FxMvListEntity mvEntity)
        {
            Logger.debug(TAG, "callback->onSuccess..mvListEntity=" + mvEntity);
            listView.onRefreshComplete();
            // A null reply shows the empty tip; otherwise refreshView merges the list and decides
            // hasMore, and only then is pageIndex advanced. With 20 per page, a first reply of 20
            // rows sets mode BOTH and pageIndex 2; a following reply of 7 rows sets
            // PULL_FROM_START and leaves pageIndex at 2.
            if (mvEntity != null)
            {
                if (mvEntity.getMvList() == null){
                    hasMore = false;
                }
                refreshView(mvEntity);
                if (hasMore)
                {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    pageIndex++;
                }
                else
                {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else {
                showEmpty();
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "callback->onFail..code:"+code+";msg:"+msg);
            listView.onRefreshComplete();
            // A lost connection always shows the network tip; otherwise code 1111016 also shows
            // it, 1100008 shows the service tip, and every other code shows the empty tip. The
            // tips are only visible while the list has no rows.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showNetworkError();
            } else {
                if (code == 1111016) {
                    showNetworkError();
                } else if (code == 1100008) {
                    showServiceError();
                } else {
                    showEmpty();
                }
            }
            return;
        }
    };

    /**
     * 刷新Mv列表
     */
    private void refreshView(FxMvListEntity entity)
    {
        // Any exception thrown here is only printed, leaving whatever state was already updated.
        try
        {
            this.firstLoadingView.setVisibility(View.GONE);
            List<FxMvEntity> list = entity.getMvList();
            Logger.debug(TAG, "refreshView->list.size:" + (list == null ? 0 : list.size())+";pageSize:"+pageSize+"mvListEntity.getTotal()"+entity.getTotal());
            // hasMore is true only for a full page: 20 rows gives true, while 19 rows or a null
            // list gives false.
            if (list != null && (list.size() >= pageSize))
            {
                hasMore = true;
            }
            else
            {
                hasMore = false;
            }
            totalCount = entity.getTotal();
            // A total of 0 gives the plain word; otherwise baseTitle is followed by the formatted
            // total in brackets.
            if (totalCount != 0){
                this.title = baseTitle+"("+NumberUtils.formatCount(totalCount)+")";
            }else{
                this.title = "作品";
            }
            if(haveTitle) getTitleDelegate().setTitle(this.title);

            if (list != null && !list.isEmpty())
            {
                // pageIndex is still the page just received, since onSuccess increments it only
                // after this call, so page 1 replaces the rows and later pages append.
                if (this.pageIndex==1){
                    this.mvList.clear();
                    this.adapter.clearItems();
                }
                // The adapter and mvList get the same rows in the same order, which keeps item
                // clicks, read from mvList by position, matched to what is shown.
                this.adapter.appendItems(list);
                this.mvList.addAll(list);
                this.adapter.notifyDataSetChanged();
                if (editButton != null)
                {
                    editButton.setVisibility(View.VISIBLE);
                }
            }else if (this.pageIndex == 1 || this.mvList.isEmpty()){
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showNetworkError();
                } else {
                    showEmpty();
                }
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 设置编辑状态
     * @param state
     */
    public void setEditState(MyFollowerFragment.EditMode state){
        this.editState = state;
        if (this.adapter!=null){
            this.adapter.setMode(editState);
        }
        if (state == MyFollowerFragment.EditMode.EDIT){
            listView.setOnItemClickListener(null);
            if (hasMore)
            {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            else
            {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            ((ListView) listView.getRefreshableView()).setSelector(android.R.color.transparent);
        }else{
            listView.setOnItemClickListener(itemClickListener);
            //重新请求数据
            pageIndex = 1;
            loadMvList();
            if (hasMore)
            {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else
            {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            ((ListView) listView.getRefreshableView()).setSelector(R.drawable.fx_rank_item_selector);
        }
    }

    /** 从列表中剔除本次删除的MV */
    private void removeMvFromList(long mvId){
        // totalCount drops by one even when no row with mvId is found, and reaching 0 shows the
        // empty tip with the plain title. For example, 3 becomes 2 and the title shows the
        // formatted 2 after the fixed word, not after baseTitle.
        if(adapter!=null){
            Logger.debug(TAG, "--mvCnt--"+totalCount);
            /** 作品数量减一 */
            totalCount -= 1;
            String title;
            if (totalCount == 0){
                title = "作品";
                showEmpty();
            }else{
                title = "作品"+"("+ NumberUtils.formatCount(totalCount)+")";
            }
            if(haveTitle) getTitleDelegate().setTitle(title);

            List<FxMvEntity> mvEntityList = adapter.getItems();
            // Removes the first matching row from both the adapter and mvList and returns at once,
            // so the loop never continues over a list it may just have changed.
            for(FxMvEntity entity : mvEntityList){
                if (entity != null && mvId == entity.getMvId()){
                    adapter.removeItem(entity);
                    mvList.remove(entity);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /** 删除作品 */
    @Override
    public void deleteMv(final long mvId){
        // The adapter receives this fragment as its MvDeleteListener. Without a connection only a
        // toast is shown; otherwise the rows and the count change only once requestMvRaw reports
        // success, and the reported value is 1 on success and 0 on error.
        if(NetworkUtils.isNetworkConnected(mActivity)){
            new MvRawProtocol(mActivity).requestMvRaw(mvId, new MvRawProtocol.RawCallback() {
                @Override
                public void onResult(String str) {
                    Logger.debug(TAG, mvId + "---FxMvDeleteMvProtocol delmv success--" + str);
                    removeMvFromList(mvId);
                    ToastUtils.showToast(mActivity, "mv作品删除成功！");
                    UmsReporter.onEventValue(getActivity(), "fx_click_mymvlist_edit_del", "1");
                }

                @Override
                public void onError(int errorCode, String errorMsg, ProtocolError protocolError) {
                    Logger.debug(TAG, mvId + "---FxMvDeleteMvProtocol delmv fail--" + errorMsg);
                    ToastUtils.showToast(mActivity, "mv作品删除失败！");
                    UmsReporter.onEventValue(getActivity(), "fx_click_mymvlist_edit_del", "0");
                }
            });
        }else{
            ToastUtils.showToast(mActivity, "网络未连接，请检查网络连接情况！");
        }
    }

}
