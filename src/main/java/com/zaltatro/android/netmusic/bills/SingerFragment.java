/*
 * Shows the singer landing page: a list header with three singer-type entries that open
 * SingerTypeFragment, and a list of singers from a grid adapter whose rows open
 * SingerDetailFragment. Loading is gated by loadIfReady, which needs both the view (viewReady, set
 * in onActivityCreated) and a page-shown signal (dataPending, set in onPageShown), in either
 * order. requestPageData posts message 1 to SingerDataHandler on the work looper, which calls
 * SingerApi and reports statistics, then hands the result to SingerResultHandler, which fills the
 * adapter and switches between the list and empty views. An APM trace for SINGER_LIST runs from
 * onCreate until the first result ends it.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.adapter.SingerGridAdapter;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;

public class SingerFragment extends SingerBaseFragment implements OnClickListener{
   
	private ListView listView;
    private View.OnClickListener typeClickListener;
    private ImageLoader imageLoader;
    private String sourceName;
    /**
     * A second handler pair, separate from the base class's search handlers, used only for the
     * singer list.
     */
    private SingerDataHandler workHandler2;
    private SingerResultHandler uiHandler2;
    private SingerGridAdapter singerAdapter2 = null;
    private View headerView,footerView;
    /**
     * Upper bound checked by SingerDataHandler, which fetches only while the adapter holds fewer
     * items. MAX_VALUE stands for an unknown total, so the first fetch always runs; a successful
     * result replaces it with the server's total.
     */
    private int totalCount = Integer.MAX_VALUE;

    private LayoutInflater inflater;
    // Current tab.
    private int currentTab = -1;

    // 歌手
    private View headerSection = null;

    private View typeViewOne;
    private View typeViewTwo;
    private View typeViewThree;
    
    /**
     * The two halves of the gate in loadIfReady; dataPending is cleared once acted on, so each
     * onPageShown leads to at most one show or load.
     */
    private boolean viewReady = false;
    private boolean dataPending = false;

    // 歌手分类
    public SingerFragment() {

        super();
        // Shared by all three header entries; the clicked view id picks type code 1, 2 or 3 and
        // its title. Any other id leaves type -1 and an empty title but still opens the page.
        typeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v1) {
				// With the network up but offline mode on, a dialog is shown instead of
				// navigating.
				if (NetworkUtils.isNetworkAvailable(getContext())&& NetworkUtils.isOfflineModeOn(getContext())) {
            		NetworkUtils.showOfflineModeDialog(getActivity());
            		return;
            	}

                int singertype = -1;
                String type = "";
                Bundle bundle;
                int id = v1.getId();
                if (id == R.id.top_item) {
                    singertype = 1;
                    type = getContext().getString(R.string.bill_header_singer_type_male);
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_TYPE_MALE_CLICK, type));
                } else if (id == R.id.mid_item) {
                    singertype = 2;
                    type = getContext().getString(R.string.bill_header_singer_type_female);
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_TYPE_FEMALE_CLICK, type));
                } else if (id == R.id.bottom_item) {
                    singertype = 3;
                    type = getContext().getString(R.string.bill_header_singer_type_bands);
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_TYPE_BAND_CLICK, type));
                }

                bundle = new Bundle();
                bundle.putInt(SingerApi.singerTypeKey, singertype);
                bundle.putString("source", sourceName);
                bundle.putString("title_key", type);
                // Writes a tag into the delegate fragment's arguments before navigating, so
                // parentCallback and its delegate fragment with arguments must be present at click
                // time.
                parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "歌手");
                startFragment(SingerTypeFragment.class, bundle);
            }
        };
    }

    @Override
    public int getThisPage() {
        return 9;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState){
    	// Starts the SINGER_LIST APM trace before calling super; every later APM call here uses
    	// the same SINGER_LIST and -2 pair.
    	ApmManager.getInstance().start(ApmDataEnum.SINGER_LIST, -2);
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	ApmManager.getInstance().markResumed(ApmDataEnum.SINGER_LIST, -2);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.singer_listview, container, false);
        return v;
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: the adapter must exist before initListView attaches it, and viewReady
        // is set last so loadIfReady only ever sees a fully built list.
        super.onActivityCreated(savedInstanceState);

        sourceName = "歌手";
        initSearchViews();

        uiHandler2 = new SingerResultHandler(this);
        workHandler2 = new SingerDataHandler(this.getWorkLooper(), this);
        imageLoader = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);
        singerAdapter2 = new SingerGridAdapter(getContext(), BillType.CHN, imageLoader);
       
        initListView(getView());
        // Fixing the tab to singer_tab1 makes requestPageData send message 1, the only code
        // SingerDataHandler acts on.
        currentTab = R.id.singer_tab1;
        
        viewReady = true;
        loadIfReady();
    }
    

	private void initSearchViews() {
    }
    
    
    @Override
	public void onDestroyView() {
        // Stops and releases this view's ImageLoader; onActivityCreated creates a new one for the
        // next view.
        imageLoader.stop();
        imageLoader.release();
        viewReady = false;
        // The next onActivityCreated makes a new empty adapter, so the list is loaded again.
        dataLoaded = false;
        super.onDestroyView();
    }

    /**
     * Builds the header with the three type entries, adds header and footer, attaches the adapter
     * and sets the row click and scroll listeners.
     */
    private void initListView(View container) {
    	listView = (ListView) container.findViewById(R.id.listview);
    	footerView = createFooterView();
        inflater = LayoutInflater.from(getContext());
        headerView = inflater.inflate(R.layout.singer_list_header, null);

        // 歌手
        headerSection = headerView.findViewById(R.id.header_section);

        typeViewOne = headerView.findViewById(R.id.top_item);
        // Each icon is set inside a try so an OutOfMemoryError while loading the drawable is
        // caught and the rest of the list setup continues.
        try {
            typeViewOne.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.singer_type_man);
        } catch (OutOfMemoryError oom) {

            oom.printStackTrace();
        }
        ((TextView) typeViewOne.findViewById(R.id.singer_type_text)).setText(R.string.bill_header_singer_type_male);
        typeViewOne.setOnClickListener(typeClickListener);
        typeViewTwo = headerView.findViewById(R.id.mid_item);
        try {
            typeViewTwo.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.singer_type_woman);
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }
        ((TextView) typeViewTwo.findViewById(R.id.singer_type_text)).setText(R.string.bill_header_singer_type_female);
        typeViewTwo.setOnClickListener(typeClickListener);
        typeViewThree = headerView.findViewById(R.id.bottom_item);
        try {
            typeViewThree.findViewById(R.id.singer_type_img).setBackgroundResource(R.drawable.singer_type_bands);
        } catch (OutOfMemoryError oom) {

            oom.printStackTrace();
        }
        ((TextView) typeViewThree.findViewById(R.id.singer_type_text)).setText(R.string.bill_header_singer_type_bands);
        typeViewThree.setOnClickListener(typeClickListener);

        // 歌手列表
        listView.setDividerHeight(0);

        // The header is added as not selectable, and header and footer are both added before
        // setAdapter.
        listView.addHeaderView(headerView, null, false);
        
        listView.addFooterView(footerView);
        listView.setAdapter(singerAdapter2);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_LIST_ITEM_CLICK));
            	
                // Position 0 is the header, so list position n maps to adapter item n-1; the first
                // singer row, at position 1, reads item 0.
                SingerInfo s = singerAdapter2.getItem(arg2 - 1);
                openSingerInfo(s, BillType.CHN);
            }
        });


        listView.setOnScrollListener(new SpecialScrollListener() {
            @Override
            public void onSpeedStateChanged(int state) {
                // State 2 resumes image loading and state 1 pauses it, matching the "ok" and "too
                // fast" log labels.
                if (state == 2) {
                    LogUtil.debug("BLUE", "speed state ok");
                    imageLoader.resume();
                } else if (state == 1) {
                	imageLoader.pause();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });
    }

    /**
     * Applies the same offline-mode check as the type entries; a null singer opens nothing.
     */
    private void openSingerInfo(SingerInfo singer, BillType type) {
		if (NetworkUtils.isNetworkAvailable(getContext())
				&& NetworkUtils.isOfflineModeOn(getContext())) {
			NetworkUtils.showOfflineModeDialog(getActivity());
			return;
		}
		
		String mid = null;
		if (singer != null) {
			mid = singer.singerName;
			// A cloned SingerInfo goes into the bundle rather than the adapter's own item object.
			SingerInfo tmpSinger = (SingerInfo) singer.clone();
			Bundle bundle = new Bundle();
			bundle.putString("title_key", singer.singerName);
			bundle.putInt("title_type_key", 2);
			bundle.putInt("activity_index_key", 36);
			bundle.putString("singer_search", mid);
			bundle.putParcelable("singer_info", tmpSinger);
			parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "歌手/热门歌手");
			startFragment(SingerDetailFragment.class, bundle);

		}
    }

    /**
     * Maps currentTab to a message code: singer_tab1 to 1, singer_tab2 to 2, singer_tab3 to 3,
     * anything else to 0. It clears dataLoaded and resets totalCount so the fetch runs even if the
     * adapter already holds rows, and removes an identical queued request so repeated calls leave
     * one pending. Nothing is sent before onActivityCreated creates workHandler2.
     */
    private void requestPageData() {
        int msgWhat = 0;
        if (currentTab == R.id.singer_tab1) {
            msgWhat = 1;
        } else if (currentTab == R.id.singer_tab2) {
            msgWhat = 2;
        } else if (currentTab == R.id.singer_tab3) {
            msgWhat = 3;
        }
        if (workHandler2 != null) {
            dataLoaded = false;
            totalCount = Integer.MAX_VALUE;
            workHandler2.removeMessages(msgWhat);
            workHandler2.sendEmptyMessage(msgWhat);
        }
    }

    /**
     * Called from the work looper to move the result onto the result handler's looper.
     */
    private void sendResult(int msg, Object obj) {
        uiHandler2.obtainMessage(msg, obj).sendToTarget();
    }
    
    private View createFooterView(){
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.skin_unlimited_bill_list_footer, null);
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // A tab1 click reuses rows already loaded; otherwise it checks offline mode, shows loading
        // and queues message 1 directly, without the dataLoaded and totalCount reset that
        // requestPageData does.
        switch (v.getId()) {
        case R.id.singer_tab1:
        	if (singerAdapter2 != null && singerAdapter2.getCount() > 0) {
        		showListView();
            }else {
            	if (NetworkUtils.isNetworkAvailable(getContext())
        				&& NetworkUtils.isOfflineModeOn(getContext())) {
                	NetworkUtils.showOfflineModeDialog(getActivity());
        			return;
        		}
                showLoadingView();
                workHandler2.sendEmptyMessage(1);
            }
            break;
        }
    }
    
    @Override
    protected void onSkinColorChanged(){
    	super.onSkinColorChanged();
    	// Redraws the rows so they pick up the new skin colors.
    	singerAdapter2.notifyDataSetChanged();
        SkinResources.refreshSkin(getContext());
    }
    
    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
    	System.out.println("SingerFragment----> restart---->");
        if (singerAdapter2 != null) {
        	singerAdapter2.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }
    
    @Override
    public void onFragmentResume(){
    	System.out.println("SingerFragment----> onFragmentResume"+singerAdapter2);
        super.onFragmentResume();
        if (currentTab == R.id.singer_tab1 && listView != null && listView.getCount() > 0) {
    			listView.invalidateViews();
    	}
    }

    /**
     * Runs on the work looper, so the SingerApi network call stays off the thread that handles the
     * results.
     */
    static class SingerDataHandler extends Handler {
        private final WeakReference<SingerFragment> fragmentRef;

        public SingerDataHandler(Looper looper, SingerFragment frag) {
            super(looper);
            fragmentRef = new WeakReference<SingerFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerFragment frag = fragmentRef.get();
            LogUtil.debug("SingerFragment", "" + (frag != null && frag.isAlive()));
            if (frag != null && frag.isAlive()) {
                switch (msg.what) {
                    case 1:
                        SingerApi.SingerInfoListResult singerResult = null;
                        // Fetching stops once the adapter holds totalCount items;
                        // requestPageData resets totalCount, so a reload fetches again.
                        if (frag.singerAdapter2.getCount() < frag.totalCount) { // 查询总数没达到
                            try {
                                singerResult = SingerApi.fetchSingerTypes(frag.getContext(), 0);
                                if (singerResult != null && singerResult.isSuccess) {
                                    // Reports 1 for a successful result and 0 for a null or failed
                                    // one.
                                    frag.reportStatistics(1);
                                } else {
                                    frag.reportStatistics(0);
                                }
                            } catch (Exception e) {
                                // An exception leaves singerResult null, which the result handler
                                // treats as failure and answers with the empty view.
                                e.printStackTrace();
                            }

                            // Called on the work looper before the result is posted, for success
                            // and failure alike.
                            frag.parentCallback.getDelegateFragment().waitForFragmentFirstStart();

                            frag.sendResult(1, singerResult);
                        }
                        break;
                }
            }

        }
    }

    static class SingerResultHandler extends Handler {
        private final WeakReference<SingerFragment> fragmentRef;

        public SingerResultHandler(SingerFragment frag) {
            fragmentRef = new WeakReference<SingerFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerFragment frag = fragmentRef.get();
            if (frag != null && frag.isAlive()) {
                switch (msg.what) {
                    case 1:
                        // On success totalCount becomes the server total, so a later message 1
                        // without a reset fetches nothing once the adapter holds that many rows;
                        // with a total of 50 and 50 rows loaded, the next fetch is skipped.
                        SingerApi.SingerInfoListResult singerResult = (SingerApi.SingerInfoListResult) msg.obj;
                        if (singerResult != null && singerResult.isSuccess) {
                        	frag.dataLoaded = true;
                            frag.totalCount = singerResult.total;
                            if (frag.singerAdapter2 != null) {
                        		frag.singerAdapter2.setData(singerResult.singers);
                        		frag.singerAdapter2.notifyDataSetChanged();
                        		ApmManager.getInstance().setSuccess(ApmDataEnum.SINGER_LIST, true);
                        		ApmManager.getInstance().end(ApmDataEnum.SINGER_LIST, -2);
                                frag.showListView();
                            }
                        } else {
                        	// Failure clears dataLoaded, adds the "fs" extra to the APM trace and
                        	// ends it as unsuccessful.
                        	frag.dataLoaded = false;
                        	ApmManager.getInstance().putExtra(ApmDataEnum.SINGER_LIST, "fs", String.valueOf(2));
                        	ApmManager.getInstance().setSuccess(ApmDataEnum.SINGER_LIST, false);
                        	ApmManager.getInstance().end(ApmDataEnum.SINGER_LIST, -2);
                            frag.showEmptyView();
                        }
                        break;
                }
            }
        }
    }
    
    
    /**
     * The resultCode set here is overwritten by the request's status code whenever SingerApi has
     * network info, so the caller's 1 or 0 is kept only when that info is null.
     */
    private void reportStatistics(int resultCode) {
        StatisticsData sData = new StatisticsData();
        sData.setType(4);
        sData.setResultCode(resultCode);
        sData.setId(22);
        sData.setFormat(3);
        if (SingerApi.getNetworkInfo() != null) {
            sData.setStartTime(SingerApi.getNetworkInfo().getRequestTime());
            sData.setUrl(SingerApi.getNetworkInfo().getUrl());
            sData.setServerIp(SingerApi.getNetworkInfo().getServerIp());
            sData.setResultCode(SingerApi.getNetworkInfo().getStatusCode());
        }
        sData.setFlag(1);

        StatisticsManager.send(new RealtimeStatisticsEvent(getApplicationContext(), sData));
    }

	@Override
	public void onPageShown() {
		dataPending = true;
		loadIfReady();
	}
	
	// Shows or loads the singer list once the view exists and the page has been shown.
	private void loadIfReady(){
		// When offline the empty view is shown and the method returns before dataPending is
		// cleared, so a later call can still load.
		if (!EnvManager.isOnline()) {
			showEmptyView();
			return;
		}
		if(viewReady && dataPending){
			// Data already loaded is only redrawn and scrolled to the top; otherwise the APM load
			// start is marked and a fresh request is sent.
			if(dataLoaded){
				singerAdapter2.notifyDataSetChanged();
				ListViewUtil.scrollToTop(listView);
                showListView();
			}else{
				ApmManager.getInstance().markLoadStart(ApmDataEnum.SINGER_LIST, -2);
				showLoadingView();
				requestPageData();
			}
			dataPending = false;
		}
	}

	/**
	 * Set true only by a successful result; cleared by requestPageData, by a failed result and in
	 * onDestroyView.
	 */
	private boolean dataLoaded = false;
	@Override
	public void refreshData() {
		// Always refetches, bypassing both the gate and the dataLoaded shortcut in loadIfReady.
		showLoadingView();
		requestPageData();
	}

	@Override
	public int getPageType() {
		return 2;
	}

	@Override
	public ListView getListView() {
		return listView;
	}

}
