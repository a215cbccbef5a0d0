/*
 * Shows a paged list of topics. Network fetches run in handleBackgroundMessage, which posts the
 * resulting list or a status code to handleUiMessage. There the TopicListAdapter is filled and the
 * view switches among the loading bar, the list and the no-internet layout. The first page flows
 * onActivityCreated → loadTopics → message 257 → 513, or 521 when nothing came back. Later pages
 * flow from the list's loadPage → 258 → 514, 515 or 531. pageNumber, topics and hasMore are
 * written on the background side and read by the UI side and the list, while message 259 fetches
 * classify items, sorts them and triggers a reload through 532.
 */
package com.zaltatro.ringtone.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.TopicListAdapter;
import com.zaltatro.ringtone.model.ClassifyItem;
import com.zaltatro.ringtone.model.PageResult;
import com.zaltatro.ringtone.model.Topic;
import com.zaltatro.ringtone.model.ClassifyResult;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.LoadingDialog;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.Date;
import java.util.List;

/**
 * The scroll listener callbacks are empty; paging is driven by XXListView through loadPage and
 * hasMoreData instead.
 */
public class SelectedTopicsFragment extends RingtoneBaseFragment implements
		AbsListView.OnScrollListener, XXListView.PageLoadListener {

	private TopicListAdapter adapter;
	/**
	 * Last fetched page, written by the background handler and handed to the UI handler as the
	 * message object.
	 */
	private List<Topic> topics = null;
	/**
	 * Page number for the next fetch; 257 resets it to 1 and loadPage recomputes it from the
	 * adapter size.
	 */
	private int pageNumber = 0;
	private final int pageSize = 20;
	protected LoadingDialog progressDialog;
	/**
	 * Returned by hasMoreData to the list; the background handler sets it after every page
	 * response.
	 */
	private boolean hasMore = true;
	private Date currentDate;
	private View loadingBar;
	private LinearLayout noInternetLayout;
	private XXListView listView;
	private RelativeLayout titleBar;
	protected void initTitleBar() {
		enableTitleDelegate(); // 启用代理
		initDelegates(); // 初始化代理
		getTitleDelegate().setTitle("精选专题");
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setRightIconVisible(true);
		// Tapping the title scrolls back to the first row; the count check skips this on an empty
		// or not yet created list.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}
		});
	}
	/**
	 * Reuses one Date object once it exists, loading it with the stored recommend timestamp on
	 * each call instead of allocating again.
	 */
	private Date resolveCurrentDate() {

		long ts = RingtonePrefs.getRecommendDate(mBaseActivity);

		if (currentDate == null) {
			currentDate = new Date(ts);
		} else {
			currentDate.setTime(ts);
		}
		return currentDate;
	}

	private final String keyword = null;
	private final String emptyText = "";

	private final View.OnClickListener noInternetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Click tracking is wrapped so a failure there never stops the reload logic below.
			try {
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable e) {
			}
			handleNoInternetClick(v);
		}
		public void handleNoInternetClick(View v) {
			// Offline, only a tip is shown; online, 530 reports statistics, the loading bar
			// appears and 257 reloads the first page from scratch.
			if (!UserEnvironment.isOnline()) {
				// 手机中没有网络
				NetworkUtils.showNoNetworkTip(getActivity());
			} else {
				sendEmptyBackgroundMessage(530);
				showLoading();
				sendEmptyBackgroundMessage(257);
				
			}
		}
	};

	/**
	 * Each of the three view states shows exactly one of loading bar, list and no-internet layout
	 * and hides the other two.
	 */
	protected void showLoading() {
		noInternetLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		showCommonNetWorkStateButton(false);
	}

	private void showEmpty() {
		// 显示无内容页
		noInternetLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		showCommonNetWorkStateButton(false);
	}

	protected void showList() {
		noInternetLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// 528 and 529 open and close a single progress dialog that is created lazily and then
		// reused.
		case 528:

			if (progressDialog == null) {
				progressDialog = new LoadingDialog(mBaseActivity);
			}
			progressDialog.showWithMessage("正在设置,请稍候...");

			break;
		case 529:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		case 513:
			// 首页加载成功
			@SuppressWarnings("unchecked")
			List<Topic> ll = (List<Topic>) msg.obj;
			// A non-empty first page replaces all items; keyword is a final null field, so an
			// empty or missing page shows the fetch-failure text in the list footer.
			if (ll != null && ll.size() > 0) {

				adapter.clearItems();
				adapter.addItems(ll);
				adapter.notifyDataSetChanged();
			} else {
				if (keyword != null) {
					listView.setProggressBarVisible("没有找到相关铃声，换个关键词试试吧");
				} else {
					listView.setProggressBarVisible("获取数据失败");
				}
			}
			showList();
			break;
		case 514:
			// 加载更多
			@SuppressWarnings("unchecked")
			List<Topic> list = (List<Topic>) msg.obj;
			// Appends the next page; an empty page adds nothing but the footer spinner is still
			// hidden.
			if (list != null && list.size() > 0) {
				adapter.addItems(list);
			}

			listView.setProggressBarVisible(false);
			// At 20 rows or fewer, one page's worth, the list jumps back to the top; longer lists
			// keep their scroll position.
			if(adapter.getCount() <= 20){
				listView.setSelection(0);
			}
			adapter.notifyDataSetChanged();
			// Shows the empty layout when nothing has loaded so far, otherwise the list.
			if (adapter.getCount() <= 0) {
				showEmpty();
			}
			if (adapter.getCount() > 0) {
				showList();
			}
			break;
		// 515 to 518 only change the list footer text; the adapter keeps its items.
		case 515:
			listView.setProggressBarVisible("网络加载失败");
			break;
		case 516:
			listView.setProggressBarVisible("程序异常");
			break;
		case 517:
			listView.setProggressBarVisible("数据解析异常");
			break;
		case 518:
			listView.setProggressBarVisible("暂无更多");
			break;
		case 521:
			// Same empty-or-list choice as for 514, reached when the first page came back null or
			// there is no connection.
			if (adapter.getCount() <= 0) {
				showEmpty();
			}
			if (adapter.getCount() > 0) {
				showList();
			}
			break;
		// 531 comes from 258 when offline: the footer spinner is hidden without any status text.
		case 531:
			listView.setProggressBarVisible(false);
			break;
		// 532, sent by 259 after it picks a classify item, reloads the first page.
		case 532:
			loadTopics();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {

		// Cleared first so a failed fetch below leaves null and sends an error message rather than
		// reposting an earlier page.
		topics = null;
		switch (msg.what) {
		case 257:
			// A first-page load always restarts at page 1, whatever loadPage set before.
			pageNumber = 1;
			PageResult pageResult = RingtoneDataLoader.getSelectedTopics(
					getContext(), RingtoneUtils.getUserId(getContext()), pageNumber);

			String maxTime = null;
			if (pageResult != null) {
				topics = pageResult.list;
				maxTime = pageResult.maxTime;
			}
			// An empty maxTime or the literal text "null" sets hasMore to false; any other value
			// sets it to true.
			if (TextUtils.isEmpty(maxTime) || maxTime.equals("null")) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			waitForFragmentFirstStart();

			if (topics != null) {
				// 应用list
				sendUiMessage(mUiHandler.obtainMessage(513, topics));
			} else {
				mUiHandler.sendEmptyMessage(521);
			}

			break;
		case 258:
			// Offline the fetch is skipped and 531 just hides the footer spinner; pageNumber was
			// already set by loadPage.
			if (RingtoneUtils.isNetworkAvailable(mBaseActivity)) {
				PageResult pageResults = RingtoneDataLoader
						.getSelectedTopics(getContext(), RingtoneUtils.getUserId(getContext()), pageNumber);

				String maxTimes = null;
				if (pageResults != null) {
					topics = pageResults.list;
					maxTimes = pageResults.maxTime;
				}
				if (TextUtils.isEmpty(maxTimes) || maxTimes.equals("null")) {
					hasMore = false;
				} else {
					hasMore = true;
				}

				// 应用list
				if (topics != null) {
					sendUiMessage(mUiHandler.obtainMessage(514, topics));

				} else {
					// A null result shows the network-failure footer text.
					sendEmptyUiMessage(515);
				}
			} else {
				sendEmptyUiMessage(531);
			}
			break;
		case 259:
			try {
				
				// With no connection nothing is fetched and 521 picks the empty or list state.
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					sendEmptyUiMessage(521);
					break;
				}
				RingtoneDataLoader loader = new RingtoneDataLoader();

				ClassifyResult topicPage = new RingtoneListRequest().requestClassify(getActivity(),
						1, 20, RingtoneUtils.getUserId(getActivity()));
				
				
				if (topicPage != null) {
					// 按排序序号升序排列分类
					List<ClassifyItem> cate = topicPage.getItems();
					if (cate != null) {
						// Exchange sort by getSortIndex ascending, in place in the list from
						// getItems; e.g. indices [3,1,2]: i=0 swaps to [1,3,2], i=1 swaps to
						// [1,2,3].
						for (int i = 0; i < cate.size() - 1; i++) {
							for (int j = i + 1; j < cate.size(); j++) {
								int indexA = cate.get(i).getSortIndex();
								int indexB = cate.get(j).getSortIndex();
								ClassifyItem ci = cate.get(j);
								if (indexA > indexB) {
									cate.set(j, cate.get(i));
									cate.set(i, ci);
								}
							}
						}

					}
				} else {
					sendEmptyUiMessage(521);
				}
				
				
				// With more than seven items, the eighth after sorting supplies ctId and ctgType,
				// then 532 reloads the topic list.
				if(topicPage != null){
					if(topicPage.getItems().size() > 7){
						ClassifyItem categoryItem = topicPage.getItems().get(7);
						ctId =  categoryItem.getCtId();
						ctgType = categoryItem.getCtgType();
						sendEmptyUiMessage(532);
					}
				}
			} catch (Exception e) {
				LogUtil.isDebug();
				e.printStackTrace();
			}
			break;
		case 530:// 获取数据
			new RingtoneDataLoader().reportStatistics(getActivity(), 8, 0);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.selected_topics_layout, container,
				false);
	}

	private void initViews() {
		if (isAdded()) {
			Bundle mArgs = getArguments();
			// chartname is optional; ctId is read with getInt, which yields 0 when the key is
			// absent.
			if (mArgs.containsKey("chartname")) {
				chartname = mArgs.getString("chartname");
			}
			ctId = mArgs.getInt("ctId");
			commonNetWorkState = (RelativeLayout) findViewById(R.id.ringtone_layer_network_state);
		}
		initTitleBar();
		adapter = new TopicListAdapter(getActivity(), this);

		titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
		titleBar.setVisibility(View.VISIBLE);
		listView = (XXListView) findViewById(R.id.selected_topics_listview);
		listView.setOnPageLoadListener(this);
		// Paging starts at page 1 with 20 rows per page, the same count the 514 handler uses when
		// deciding to scroll to the top.
		listView.setPageIndex(1);
		noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_id);
		noInternetLayout.setOnClickListener(noInternetClickListener);
		loadingBar = findViewById(R.id.loading_bar);

		listView.setPageSize(20); // 设置 每页的数据量

		// 设置适配器
		listView.setAdapter(adapter);

		currentDate = resolveCurrentDate();

		setNetworkState(mBaseActivity);
		// 注册 播放状态的监控
		KGRingtonePlaybackServiceUtil
				.addRingtonePlayStateListener(playstateListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// After the views are set up, showLoading and loadTopics start the first-page load through
		// message 257.
		if (isAdded()) {
			initViews();
		}
		showLoading();

		loadTopics();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void loadTopics() {
		requestFirstPage();
	}

	public void requestFirstPage() {
		sendEmptyBackgroundMessage(257);
	}

	@Override
	public void loadPage(int requestCount, int totalCount) {
		
		listView.setProggressBarVisible(true);
		// Next page from rows already loaded, using integer division: 20 rows with requestCount 20
		// gives 20/20+1 = 2, and 35 rows gives 35/20+1 = 2.
		pageNumber = adapter.getCount() / requestCount + 1;
		listView.setPageIndex(pageNumber);
		sendEmptyBackgroundMessage(258);
	}

	@Override
	public boolean hasMoreData() {
		return hasMore;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		adapter.notifyDataSetChanged();
	}
}
