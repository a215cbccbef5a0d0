/*
 * Shows the hot-singer list page, with three singer-type entries in its header. Loading starts
 * only when the view has been built and the page has become visible; loadIfReady then either
 * redraws data it already has or queues a request on SingerDataHandler. That handler calls
 * SingerApi on the work looper, reports statistics, waits for the host fragment's first start and
 * posts the result to SingerResultHandler. On the main thread the result fills SingerInfoAdapter
 * and closes the APM record, showing either the content view or the refresh view. Tapping a row
 * opens SingerDetailFragment, tapping a type opens SingerTypeFragment, and image loading pauses
 * while the list scrolls fast.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.adapter.SingerInfoAdapter;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceValueTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.lang.ref.WeakReference;

public class SingerFragment extends SingerBaseFragment {

	/**
	 * Passed as the source argument to SingerTypeFragment.
	 */
	private String sourceTag;
	private ListView listView;
	private LayoutInflater inflater;
	private ImageLoader requestQueue;
	private SingerInfoAdapter singerAdapter = null;
	private View footerView,headerView;
	private View typeView1, typeView2, typeView3;
	private SingerDataHandler dataLoadHandler;
	private SingerResultHandler resultHandler;
	/**
	 * Stays at MAX_VALUE until a successful result arrives, so the count-versus-total check in
	 * SingerDataHandler lets the first request through; requestLoad resets it, so a refresh is
	 * never blocked by an earlier total.
	 */
	private int totalCount = Integer.MAX_VALUE;
	/**
	 * loadIfReady needs both this flag and pageVisible; they can turn true in either order.
	 */
	private boolean viewCreated = false;
	private boolean pageVisible = false;
	private View emptyView = null;
	/**
	 * Lets loadIfReady redraw without a request; any failure or requestLoad clears it.
	 */
	private boolean hasValidData = false;
	
	public SingerFragment() {
	}

	public int getThisPage() {
		return 9;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The APM record uses the key -2L throughout; markResume, markLoadStart and endRecord must
		// use that same key.
		ApmManager.getInstance().startRecord(ApmDataEnum.SINGER_PAGE,-2L);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApmManager.getInstance().markResume(ApmDataEnum.SINGER_PAGE,-2L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130904013, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		sourceTag = "歌手";
		initData();

		// Both handlers must exist before loadIfReady runs, because requestLoad does nothing while
		// dataLoadHandler is null.
		resultHandler = new SingerResultHandler(this);
		dataLoadHandler = new SingerDataHandler(getWorkLooper(), this);

		// A single loader is shared by the adapter and the scroll listener and is released in
		// onDestroyView.
		requestQueue = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);
		singerAdapter = new SingerInfoAdapter(getContext(), SingerRegion.CHN, requestQueue);
		bindListViews(getView());
		// Set only after the list is bound, so a page that became visible earlier starts loading
		// in the next call.
		viewCreated = true;
		loadIfReady();
	}

	private void initData() {
	}

	@Override
	public void onDestroyView()
	{
		// Pending images are cancelled and the flags reset, so a rebuilt view reloads; then the
		// worker is quit and results already queued are dropped before super.
		requestQueue.cancelAll();
		requestQueue.release();
		viewCreated = false;
		hasValidData = false;
		quitHandler(dataLoadHandler);
		cancelPendingLoad();
		super.onDestroyView();
	}

	/**
	 * Does the same as the base quitHandler, for the data handler type.
	 */
	public void quitHandler(SingerDataHandler handler)
	{
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			if(handler.getLooper() != null)
				handler.getLooper().quit();
		}
	}

	public void cancelPendingLoad() {
		if (resultHandler != null) {
			resultHandler.removeCallbacksAndMessages(null);
		}
	}
	
	private void bindListViews(View root)
	{
		listView = (ListView)root.findViewById(R.id.home_custom_filelist);
		footerView = createFooterView();
		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(2130904716, null);
		emptyView = headerView.findViewById(R.id.singer_fragment_empty_view);

		typeView1 = headerView.findViewById(R.id.singer_type_view1);
		// Catching OutOfMemoryError lets the header still get its label and listener if the icon
		// cannot be decoded.
		try {
			typeView1.findViewById(R.id.singer_item_icon).setBackgroundResource(2130842305);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		((TextView) typeView1.findViewById(R.id.singer_item_name)).setText(2131429929);
		typeView1.setOnClickListener(typeClickListener);

		typeView2 = headerView.findViewById(R.id.singer_type_view2);
		try {
			typeView2.findViewById(R.id.singer_item_icon).setBackgroundResource(2130842304);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		((TextView) typeView2.findViewById(R.id.singer_item_name)).setText(2131429930);
		typeView2.setOnClickListener(typeClickListener);

		typeView3 = headerView.findViewById(R.id.singer_type_view3);
		try {
			typeView3.findViewById(R.id.singer_item_icon).setBackgroundResource(2130842306);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		((TextView) typeView3.findViewById(R.id.singer_item_name)).setText(2131429931);
		typeView3.setOnClickListener(typeClickListener);

		listView.setDividerHeight(0);
		// The header is added as not selectable, which shifts adapter rows by one; hence position
		// - 1 in the item click.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView);
		listView.setAdapter(singerAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_HOT_SINGER));
				SingerInfo s = (SingerInfo) singerAdapter.getItem(position - 1);
				openSingerDetail(s, SingerRegion.CHN);
			}});
		listView.setOnScrollListener(new ScrollSpeedListener() {

			@Override
			public void onSpeedStateChanged(int speedState) {
				// State 2 resumes image requests and state 1 pauses them; other states leave the
				// loader unchanged.
				if (speedState == 2) {
					LogUtil.debug("BLUE", "speed state ok");
					requestQueue.resume();
				} else if (speedState == 1) {
					requestQueue.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}
			}
		});
	}

	private View.OnClickListener typeClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Only a connected but restricted network shows the dialog; being offline still allows
			// navigation.
			if (NetworkUtils.isNetworkConnected(getContext()) && NetworkUtils.isNetworkRestricted(getContext())) {
				NetworkUtils.showNetworkRestrictedDialog(getActivity());
			} else {
				// If the id matches none of the three views, type stays -1 and the name stays
				// empty.
				int type = -1;
				String name = "";
				int viewId = view.getId();
				if (viewId == R.id.singer_type_view1) {
					type = 1;
					name = getContext().getString(2131429929);
					BackgroundServiceUtil.trace(new EasyTraceValueTask(getContext(), EasyTraceIds.CLICK_SINGER_TYPE_1, name));
				} else if (viewId == R.id.singer_type_view2) {
					type = 2;
					name = getContext().getString(2131429930);
					BackgroundServiceUtil.trace(new EasyTraceValueTask(getContext(), EasyTraceIds.CLICK_SINGER_TYPE_2, name));
				} else if (viewId == R.id.singer_type_view3) {
					type = 3;
					name = getContext().getString(2131429931);
					BackgroundServiceUtil.trace(new EasyTraceValueTask(getContext(), EasyTraceIds.CLICK_SINGER_TYPE_3, name));
				}
				Bundle bundle = new Bundle();
				bundle.putInt(SingerApi.KEY_SINGER_TYPE, type);
				bundle.putString("source", sourceTag);
				bundle.putString("title_key", name);
				// Writes into the host fragment's arguments, so those arguments must be non-null.
				hostPage.getHostFragment().getArguments().putString("key_custom_identifier", "歌手");
				startFragment(SingerTypeFragment.class, bundle);
			}  
		}
	};
		
	private void openSingerDetail(SingerInfo s, SingerRegion singerType) {
		if (NetworkUtils.isNetworkConnected(getContext()) && NetworkUtils.isNetworkRestricted(getContext())) {
			NetworkUtils.showNetworkRestrictedDialog(getActivity());
			return;
		}

		if (s != null) {
			// A clone, not the adapter's own instance, goes into the bundle.
			SingerInfo tmpSinger = (SingerInfo)s.clone();
			Bundle bundle = new Bundle();
			bundle.putString("title_key", s.singerName);
			bundle.putInt("title_type_key", 2);
			bundle.putInt("activity_index_key", 36);
			bundle.putString("singer_search", s.singerName);

			bundle.putParcelable("singer_info", tmpSinger);
			hostPage.getHostFragment().getArguments().putString("key_custom_identifier", "歌手/热门歌手");
			startFragment(SingerDetailFragment.class, bundle);
		}
	}

	/**
	 * Clears the validity flag and resets the total so the worker's count check passes; replacing
	 * any queued message makes rapid refreshes run one request.
	 */
	private void requestLoad()
	{
		if(this.dataLoadHandler != null) {
			hasValidData = false;
			totalCount = Integer.MAX_VALUE;
			this.dataLoadHandler.removeMessages(1);
			this.dataLoadHandler.sendEmptyMessage(1);
		}
	}

	private void postResult(int what, Object obj)
	{
		// Results are dropped once the fragment is no longer alive.
		if(this.resultHandler != null && isAlive()) {
			this.resultHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	private View createFooterView() {
		LayoutInflater inflate = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadMoreView = inflate.inflate(2130904523, null);
		return loadMoreView;
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		singerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
	}

	@Override
	public void onFragmentRestart() {
		System.out.println("SingerFragment----> restart---->");
		if(singerAdapter != null){
			singerAdapter.notifyDataSetChanged();
		}
		super.onFragmentRestart();
	}

	@Override
	public void onFragmentResume() {
		System.out.println("SingerFragment----> onFragmentResume" + singerAdapter);
		super.onFragmentResume();
		if(listView != null && listView.getCount() > 0) {
			listView.invalidateViews();
		}
	}

	/**
	 * Call with 1 for success and 0 for failure; URL, server and timing fields are added only when
	 * SingerApi holds a last request.
	 */
	private void reportStatistics(int skt) {
		StatisticsData data = new StatisticsData();
		data.setSocketTag(4);
		data.setResultState(skt);
		data.setPageType(22);
		data.setNetworkType(3);
		if (SingerApi.getLastRequestInfo() != null) {
		data.setUrl(SingerApi.getLastRequestInfo().getUrl());
		data.setServerIp(SingerApi.getLastRequestInfo().getServerIp());
		data.setRequestTime(SingerApi.getLastRequestInfo().getRequestTime());
		data.setTimeCost(SingerApi.getLastRequestInfo().getDuration());
		}
		data.setReportMode(1);
		StatisticsManager.dispatch(new RealtimeStatisticsTask(this.getApplicationContext(), data));
	}

	/**
	 * Runs the blocking network request on the work looper.
	 */
	static class SingerDataHandler extends Handler
	{
		private final WeakReference<SingerFragment> fragmentRef;

		public SingerDataHandler(Looper looper, SingerFragment f)
		{
			super(looper);
			fragmentRef = new WeakReference<SingerFragment>(f);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerFragment fragment = fragmentRef.get();
			LogUtil.debug("SingerFragment", "" + (fragment != null && fragment.isAlive()));
			if(fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case 1:
						SingerApi.HotSingerResult result = null;
						// With an empty adapter and a total of MAX_VALUE, 0 < MAX_VALUE, so the
						// request runs; it is skipped only when the adapter already holds the
						// reported total.
						if(fragment.singerAdapter.getCount() < fragment.totalCount) {
							try {
								result = SingerApi.requestSingerList(fragment.getContext(), 0);

								if (result != null && result.success) {
									fragment.reportStatistics(1);
								} else {
									fragment.reportStatistics(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Blocks this worker thread until the host fragment reports its first
							// start, so a result is never posted before that.
							fragment.hostPage.getHostFragment().waitForFragmentFirstStart();
							fragment.postResult(1, result);
						}
						break;
				}
			}
		}
	}

	/**
	 * Created on the main thread in onActivityCreated, so the adapter and view updates run on that
	 * thread.
	 */
	static class SingerResultHandler extends Handler
	{
		private final WeakReference<SingerFragment> fragmentRef;

		public SingerResultHandler(SingerFragment f)
		{
			super();
			fragmentRef = new WeakReference<SingerFragment>(f);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerFragment fragment = fragmentRef.get();
			if(fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case 1:
						SingerApi.HotSingerResult result = (SingerApi.HotSingerResult)msg.obj;
						if (result != null && result.success) {
							fragment.hasValidData = true;
							// The server total becomes the limit for the count check on later
							// loads.
							fragment.totalCount = result.total;
							// The APM success record and the content view are applied only when
							// the adapter exists.
							if(fragment.singerAdapter != null) {
								fragment.singerAdapter.setData(result.singerList);
								fragment.singerAdapter.notifyDataSetChanged();
								ApmManager.getInstance().setSuccess(ApmDataEnum.SINGER_PAGE,true);
								ApmManager.getInstance().endRecord(ApmDataEnum.SINGER_PAGE,-2L);
								fragment.showContentView();
							}
						}else{
							// Any failure, including a null result, clears validity so the next
							// visible event requests again.
							fragment.hasValidData = false;
							ApmManager.getInstance().putParam(ApmDataEnum.SINGER_PAGE,"fs",String.valueOf(2));
							ApmManager.getInstance().setSuccess(ApmDataEnum.SINGER_PAGE,false);
							ApmManager.getInstance().endRecord(ApmDataEnum.SINGER_PAGE,-2L);
							fragment.showRefreshView();
						}
						break;
				}
			}
		}
	}

	@Override
	public void onPageVisible() {
		pageVisible = true;
		loadIfReady();
	}

	private void loadIfReady() {
		// When offline, it returns before pageVisible is cleared, so a later call can still load.
		if(!EnvManager.isOnline()){
			showRefreshView();
			return;
		}

		if (viewCreated && pageVisible) {
			if (hasValidData) {
				singerAdapter.notifyDataSetChanged();
				// Redrawing cached data also resets the list position.
				ListViewUtil.resetPosition(listView);
				showContentView();
			} else {
				ApmManager.getInstance().markLoadStart(ApmDataEnum.SINGER_PAGE,-2L);
				showLoadingView();
				requestLoad();
			}

			pageVisible = false;
		}
	}

	@Override
	public void onPageRefresh() {
		// Forces a new request even when valid data is already shown.
		showLoadingView();
		requestLoad();
	}

	@Override
	public int getPageIndex() {
		return 2;
	}

	@Override
	public ListView getListView() {
		return listView;
	}
	
}
