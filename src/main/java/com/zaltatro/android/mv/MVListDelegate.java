/*
 * Paged MV list shown as tab content. Fetching runs on MVLoadHandler, which is bound to the work
 * looper. Message 0 advances page and fetches by classType: 1 to 4 through the new-class protocol,
 * 99 through the hot list. Results go to responseHandler, which updates the adapter, footers and
 * views: 2 carries data, 1 means failure, 3 means no more data. page, loading, endReached and
 * lastCount are shared by both handlers and the scroll listener. Scrolling near the end, or
 * pressing refresh on the empty view, sends message 0 again.
 */
package com.zaltatro.android.mv;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.mv.adapter.MvListAdapter;
import com.zaltatro.android.mv.data.MvHotProtocol;
import com.zaltatro.android.mv.data.MvCachedListParser;
import com.zaltatro.android.mv.data.MvNewClassProtocol;
import com.zaltatro.android.mv.data.MvListResponse;
import com.zaltatro.android.mymusic.TabContentDelegate;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;

public class MVListDelegate extends TabContentDelegate implements
        AdapterView.OnItemClickListener {
    private DelegateFragment host;
    private View loadMoreView;
    /**
     * Starts at 0 and is incremented before each fetch, so the first request is page 1. Failure
     * responses decrement it so the same page is fetched again next time.
     */
    protected int page = 0;
    protected int pageSize = 20;
    /**
     * True while a request is outstanding; the scroll listener checks it so it does not queue a
     * second load.
     */
    private boolean loading = false;
    /**
     * Once true, scrolling near the end no longer sends load requests.
     */
    private boolean endReached = false;
    private MVLoadHandler loadHandler;
    /**
     * Total reported by the last good response. It is compared with the adapter count to detect
     * that everything is loaded, and the -1 start lets the first fetch through.
     */
    private int lastCount = -1;

    private View footerView;

    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ListView listView;

    private MvListAdapter adapter;
    private MvCachedListParser cacheProtocol;
    private int classType = 1;
    /**
     * Image loader that is paused during fast scrolling and resumed when scrolling slows.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader requestQueue;
    private String sourcePath;
    /**
     * Only the label that setClassType appended to sourcePath; it is passed to playback along with
     * the full path.
     */
    private String subPath = "";

    /** The list's class: 1, 2 or 3 as the new-release page's tabs ask for it. */
    public void setType(int type) {
        // Unlike setClassType, this leaves sourcePath and subPath unchanged.
        classType = type;
    }

    public MVListDelegate(DelegateFragment parent) {
        super(parent);
        resolveHost();
    }

    public DelegateFragment resolveHost() {
        // If the owner is nested in a DelegateFragment, that parent becomes host and its path gets
        // "/MV首播Tab" appended, e.g. "MV" becomes "MV/MV首播Tab". Otherwise the owner is the host.
        // This runs from the constructor, so host and sourcePath are set before onCreateContent.
        Fragment parent = ownerFragment.getParentFragment();
        if (parent instanceof DelegateFragment) {
            host = (DelegateFragment) parent;
            sourcePath = host.getSourcePath() + "/MV首播Tab";
        } else {
            host = ownerFragment;
            sourcePath = host.getSourcePath();
        }
        return host;
    }
    
    /**
     * Created with no looper argument, so messages run on the thread that built this delegate, not
     * on the work thread.
     */
    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    MvListResponse specialObj = (MvListResponse) msg.obj;
                    hideFooter();
                    loading = false;
                    if (specialObj != null && specialObj.getMvList() != null
                            && specialObj.getMvList().size() > 0) {
                        adapter.addData(specialObj.getMvList());
                        // On page 1 the "more" footer appears only if a full page (at least 20
                        // items) arrived, and the adapter is set on the list again.
                        if (page == 1) {
                            if(specialObj.getMvList().size()>=pageSize){
                                showFooter();
                            }
                            listView.setAdapter(adapter);
                        } else {
                            // Example with total 45: on page 2, 45 > 40, so the footer is shown;
                            // on page 3, 45 > 60 is false, so endReached is set.
                            if (specialObj.getTotal() > pageSize * page) {
                                showFooter();
                            } else {
                                endReached = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        showList();
                        ListViewUtil.refresh(listView);
                    } else if (specialObj!=null && specialObj.getMvList()!=null && specialObj.getMvList().size()==0){
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null response or null list shows the empty view and steps page back so
                        // it can be fetched again.
                        showEmpty();
                        page--;
                    }
                    break;
                case 1:
                    // Failure: the page is rolled back for a retry, and the empty view appears
                    // only if nothing has been loaded so far.
                    page--;
                    loading = false;
                    if (adapter.getCount() == 0)
                        showEmpty();
                    break;
                case 3:
                    // No more data: the page is rolled back, endReached blocks further scroll
                    // loads, and the footer is removed.
                    page--;
                    endReached = true;
                    loading = false;
                    hideFooter();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateContent() {
        setContentView(R.layout.mv_rank_delegate);
        // page goes back to 0 so the load that initViews sends starts again at page 1.
        page = 0;
        cacheProtocol = new MvCachedListParser(false, host.getContext(), sourcePath);
        requestQueue = new com.zaltatro.common.volley.toolbox.ImageLoader(host.getContext(), CommonConstants.IMAGE_CACHE_DIR);
        initViews();
    }

    private void initViews() {
        createLoadMoreView();
        listView = (ListView) findViewById(R.id.lvRanks);
        // loadMoreView goes on first; showFooter later removes and re-adds it so footerView always
        // sits above it.
        listView.addFooterView(loadMoreView);
        listView.setOnScrollListener(new SpecialScrollListener() {
            
            @Override
            public void onSpeedStateChanged(int speedState) {
                // Speed state 2 and speed state 1 drive requestQueue's resume() and pause() calls.
                if(speedState == 2) {
                    LogUtil.d("BLUE","speed state ok");
                    requestQueue.resume();
                } else if(speedState == 1) {
                    requestQueue.pause();
                    LogUtil.d("BLUE","speed state too fast");
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Loads fire when a fling or idle state has the last visible row within three of
                // the count, which includes footers. Example: with count 22, a last visible
                // position of 19 or more qualifies.
                if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
                        && (view.getLastVisiblePosition() >= view.getCount() - 3)) {
                    LogUtil.d( view.getLastVisiblePosition()+"pos | getCount "+ view.getCount());

                    if (!loading && !endReached) {
                        // In offline mode no request is sent; the footer is hidden and a tip is
                        // shown.
                        if (NetworkUtils.isOfflineMode(host
                                .getContext())) {
                            hideFooter();
                            NetworkUtils.showOfflineModeTip(host.getContext());
                        } else {
                            loading = true;
                            // Pending load messages are removed first so only one queued request
                            // is left.
                            loadHandler.removeMessages(0);
                            loadHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        });

        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        emptyLayout = (LinearLayout) findViewById(R.id.empty);
        emptyLayout.findViewById(R.id.refresh_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refresh button needs both network and online mode, then shows the
                        // loading view and requests a load.
                        if (!NetworkUtils.isNetworkAvailable(host.getContext())) {
                            KGCommonApplication.showMsg(
                                    host.getContext().getString(R.string.no_network));
                            return;
                        }

                        if (!EnvManager.isOnline()) {
                            NetworkUtils.showOfflineModeTip(host.getContext());
                            return;
                        }

                        showLoading();
                        loadHandler.removeMessages(0);
                        loadHandler.sendEmptyMessage(0);
                    }
                });
        showLoading();

        footerView = createFooterView();
        listView.addFooterView(footerView);
        // The loader is bound to the work looper, and the first load request is sent straight
        // away.
        loadHandler = new MVLoadHandler(getWorkLooper());
        loadHandler.removeMessages(0);
        loadHandler.sendEmptyMessage(0);
        // 调了适配器构造函数，传true值
        adapter = new MvListAdapter(host.getContext(),
                requestQueue);
        // The list starts with an empty adapter; the page-1 response sets it again once data
        // arrives.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        // The "more" footer stays hidden until a response shows there may be more pages.
        hideFooter();

    }
    
    private View createFooterView(){
        return ((LayoutInflater) host.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.mv_item_layout_footer, null);
    }

    private void showFooter() {
        try {
            // Removing and re-adding loadMoreView keeps it as the last footer after footerView is
            // inserted.
            listView.removeFooterView(loadMoreView);
            listView.addFooterView(footerView);
            listView.addFooterView(loadMoreView);
        } catch (Exception e) {

        }
    }

    private void hideFooter() {
        try {
            listView.removeFooterView(footerView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onTabSelected(int tabKey) {

    }

    @Override
    public void onTabReselected(int tabKey) {

    }

    @Override
    public void onTabScrolled(int tabKey) {

    }

    @Override
    public void onTabRemoved(int tabKey) {

    }

    @Override
    public void startFragment(Class<? extends Fragment> clazz, Bundle arguments) {

    }

    @Override
    public void addIgnoredView(View view) {

    }

    @Override
    public void removeIgnoredView(View view) {

    }

    @Override
    public DelegateFragment getHostFragment() {
        return ownerFragment;
    }

    @Override
    public void waitForFragmentFirstStart() {

    }

    @Override
    public void downloadMusicWithSelector(KGSong kgsong, String sourcePath) {

    }

    class MVLoadHandler extends Handler{
        
        public MVLoadHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Runs on the work looper. The host's first-start wait is called before page
                    // is advanced and the fetch starts.
                    host.waitForFragmentFirstStart();
                    page++;
                    loading = true;
                    loadByType();
                    break;

                case 3:
                    // Sent with a 500 ms delay by loadPage after page 1 is fetched.
                    loadClasses();
                    break;
                    
                default:
                    break;
            }
        }
            
    }
    
    private void loadByType(){
        // Types 1 to 4 use loadPage and 99 uses loadHotPage; any other value, including 6 from
        // setClassType, fetches nothing.
        switch(classType){
            case 1:
            case 2:
            case 3:
            case 4:
                loadPage();
                break;
            case 99:
                loadHotPage();
                break;
            default:
                break;
        }
    }
    
    private void loadClasses(){
        MvNewClassProtocol mvClassProtocol = new MvNewClassProtocol(host.getContext(), sourcePath);
        mvClassProtocol.getNewClassList(classType, 1,pageSize);
        
    }
    
    private void loadPage() {
        // When lastCount equals the adapter count, every item is loaded, so only an end message
        // (3) is sent. The next condition is its exact opposite, so no fetch follows.
        if(adapter != null && lastCount == adapter.getCount())
            responseHandler.sendEmptyMessage(3);
        if(adapter == null || lastCount != adapter.getCount())
        {
            MvNewClassProtocol mvClassProtocol = new MvNewClassProtocol(host.getContext(), sourcePath);
            MvListResponse response = null;
            if(page == 1)
            {
                // Page 1 tries the cached list for this class first and goes to the network only
                // when there is no cache.
                response = cacheProtocol.getCachedMvList(classType);
                if(response == null)
                    response = mvClassProtocol.getNewClassList(classType, page,pageSize);
                
                loadHandler.removeMessages(3);
                loadHandler.sendEmptyMessageDelayed(3, 500);
            }
            else
                response = mvClassProtocol.getNewClassList(classType, page,pageSize);
            
            // Null or error responses post 1 and empty lists post 3. Otherwise lastCount takes the
            // server total, and any older undelivered data message is dropped before this one is
            // sent.
            if(response == null || response.hasError())
                responseHandler.sendEmptyMessage(1);
            else if(response != null && response.hasError() || (response.getMvList() == null || response.getMvList().size() == 0) ) 
                responseHandler.sendEmptyMessage(3);
            else {
                lastCount = response.getTotal();
                Message msg = new Message();
                msg.obj = response;
                msg.what = 2;
                responseHandler.removeMessages(2);
                responseHandler.sendMessage(msg);
            }
        }
    }
    
    private void loadHotPage() {
        if(adapter != null && lastCount == adapter.getCount())
            responseHandler.sendEmptyMessage(3);
        if(adapter == null || lastCount != adapter.getCount())
        {
            // Same flow as loadPage but without a cache step, using the hot-list protocol.
            MvHotProtocol mvHotProtocol = new MvHotProtocol(host.getContext(),sourcePath);
            MvListResponse response  = mvHotProtocol.getMvHotList(page, pageSize);

            if(response == null || response.hasError())
                responseHandler.sendEmptyMessage(1);
            else if(response != null && response.hasError() || (response.getMvList() == null || response.getMvList().size() == 0) )
                responseHandler.sendEmptyMessage(3);
            else {
                lastCount = response.getTotal();
                Message msg = new Message();
                msg.obj = response;
                msg.what = 2;
                responseHandler.removeMessages(2);
                responseHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Each of these three methods makes one of loading, empty or list visible and hides the other
     * two.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected boolean shouldShowLoading() {
		// This delegate manages its own loadingLayout rather than the base class's loading
		// display.
		return false;
    }
    
    @Override
    protected void onTabShow() {

        
    }
    
    @Override
    protected void onTabHide() {
        
    }
    
    @Override
    protected void onTabRefresh() {

        
    }
    
    public void reset() {
        if (requestQueue != null){
            // Image requests are cancelled and then resumed, so the queue is not left paused for
            // later loads.
            requestQueue.cancelAllRequests();
            requestQueue.resumeRequests();
        }
        if (adapter != null){
            adapter.clearData();
        }
        // The work thread is quit only if one exists.
        if (workThread != null){
            quitWorkThread();
        }
    }
    
    public void refreshAdapter(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    public void setClassType(int type){
        
        // Appends a label for the type to sourcePath, then takes subPath as the part after the old
        // path. Example: "MV/MV首播Tab" with type 2 becomes "MV/MV首播Tab/欧美", so subPath is "欧美". An
        // unknown type leaves sourcePath unchanged, so subPath is kept.
        String oldPath = sourcePath;
        
        switch (type) {
            case 1:
                sourcePath += "/华语";
                break;
            case 2:
                sourcePath += "/欧美";
                break;
            case 3:
                sourcePath += "/日韩";
                break;
            case 6:
                sourcePath += "/星乐坊";
                break;
            case 4:
                sourcePath += "/现场";
                break;
            case 99:
                sourcePath += "/热播";
                break;
            default:
                break;
        }
        
        oldPath +="/";
        if (sourcePath.contains(oldPath)){
            subPath = sourcePath.replace(oldPath, "");
        }
        
        
        classType = type;
    }
    
    private void createLoadMoreView() {
        LayoutInflater mLayoutInflater = ((LayoutInflater) host.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        loadMoreView = mLayoutInflater.inflate(
                R.layout.mv_item_layout_loadmore, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!NetworkUtils.isNetworkAvailable(host.getContext())) {
            KGCommonApplication.showMsg(
                            host.getContext().getString(
                                    R.string.no_network));
            return;
        }

        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeTip(host.getContext());
            return;
        }

        int size = adapter.getCount();

        // Header rows are subtracted; realPosition -1 or size means a header or footer was tapped,
        // and nothing happens.
        int realPosition = position - listView.getHeaderViewsCount();

        if (realPosition == -1 || realPosition == size) {
        } else if (realPosition < size) {
            MvPlaybackHelper playOperator = new MvPlaybackHelper(host);
            LogUtil.d("MVStat", "统计路径更新-----"+sourcePath);
            // The entry key comes from the owner's arguments, or -1 when there are none or the key
            // is missing.
            int pagEntryKey = -1;
            if (ownerFragment.getArguments() != null) {
                pagEntryKey = ownerFragment.getArguments().getInt(
                        "mv_page_entry_key",
                        -1);
            }
            // The whole loaded list is handed to playback, starting at the tapped item, with both
            // path parts.
            playOperator.playMvListFromList(
                    adapter.getData(),
                    sourcePath, realPosition, subPath,pagEntryKey );
        }
    }
    
    public ListView getListView() {
        return listView;
    }


}
