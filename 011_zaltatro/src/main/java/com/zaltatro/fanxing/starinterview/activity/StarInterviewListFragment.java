/*
 * Shows a pull-to-refresh list of interview shows: first the list passed in the arguments, then
 * pages fetched from InterviewListApi. initViews reads the arguments, wires the adapter and
 * listeners, and shows the seeded list. markViewReady then starts over from page 1. Pulling from
 * the end calls loadMore, which requests the next page with appending set. interviewCallback
 * advances page, sets hasMore and the pull mode, and either appends to showList or replaces it.
 * Tapping a row posts a VideoChangeEvent on EventBus.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.info.InterviewListApi;
import com.zaltatro.fanxing.starinterview.adapter.ShowProgramAdapter;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fstarlane;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StarInterviewListFragment extends BaseFragment {

	private ShowProgramAdapter adapter = null;
	private Fstarlane.ShowDetail excludeShow = null;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private ImageLoader cache = null;
	private boolean loading;
	private int page = 1;
	private boolean hasMore = true;

	public static StarInterviewListFragment newInstance(List<Fstarlane.ShowDetail> dataList, Fstarlane.ShowDetail starItvInfo) {
		StarInterviewListFragment fra = new StarInterviewListFragment();
		Bundle bundle = new Bundle();
		// Bundle needs a Serializable value, so the list is copied into an ArrayList.
		bundle.putSerializable("STARINTERVIEW_DATA_LIST", new ArrayList<Fstarlane.ShowDetail>(dataList));
		bundle.putSerializable("KEY_ROOM_INFO", starItvInfo);
		fra.setArguments(bundle);
		return fra;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_video_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		// Runs after initViews because it calls setMode on pullListView, which initViews assigns.
		// On success, its page-1 result replaces the seeded list.
		markViewReady();
		super.onViewCreated(view, savedInstanceState);
	}

	Fstarlane.ShowDetail selectedShow = null;
	List<Fstarlane.ShowDetail> showList = null;
	private void initViews(View view) {
		
		Bundle bd = getArguments();
		if (bd != null) {
			showList = (ArrayList<Fstarlane.ShowDetail>) bd.getSerializable("STARINTERVIEW_DATA_LIST");
			selectedShow = (Fstarlane.ShowDetail) bd.getSerializable("KEY_ROOM_INFO");
		}
		pullListView = (PullToRefreshListView) view.findViewById(R.id.program_listview);
		listView = pullListView.getRefreshableView();
		getCache();

		adapter = new ShowProgramAdapter(activity, cache);
		listView.setAdapter(adapter);
		pullListView.setOnLastItemVisibleListener(lastItemListener);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefreshFromStart(PullToRefreshBase<ListView> refreshView) {
				if (!ToastUtil.checkNetwork(StarInterviewListFragment.this.getActivity())) {
					pullListView.onRefreshComplete();
					return;
				}
				markViewReady();
			}

			@Override
			public void onRefreshFromEnd(PullToRefreshBase<ListView> refreshView) {
				// Schedules the indicator to be dismissed after one second, even when a request is
				// already in flight and the method returns early.
				postRefreshDelayed(1000);
				// loading stays true until the callback or loadMore clears it, so repeated pulls
				// send only one request.
				if (loading)
					return;
				loading = true;
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ToastUtil.checkNetwork(StarInterviewListFragment.this.getActivity()))
					return;
				// Treats the row id as the adapter index.
				selectedShow = (Fstarlane.ShowDetail) adapter.getItem((int) id);
				EventBus.getDefault().post(new StarInterviewPlayActivity.VideoChangeEvent(selectedShow));
			}
		});
		filterSelectedShow();
	}
	
	// Shows the initial list without the entry whose review URL matches the selected show
	private void filterSelectedShow(){
		if(showList!=null && !showList.isEmpty()){
			List<Fstarlane.ShowDetail> list = showList;
			if(selectedShow!=null){
				Iterator<Fstarlane.ShowDetail> filterIt = list.iterator();
				while(filterIt.hasNext()){
					Fstarlane.ShowDetail sd = filterIt.next();
					if(!TextUtils.isEmpty(selectedShow.getReviewUrl()) && !TextUtils.isEmpty(sd.getReviewUrl())){
						if(selectedShow.getReviewUrl().equals(sd.getReviewUrl())){
							filterIt.remove();
						}
					}
				}
			}
			adapter.setData(list);
		}
	}

	/**
	 * Message 2 flips the view into refreshing and then completes it, so any running indicator is
	 * cleared.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				pullListView.setRefreshing(true);
				pullListView.onRefreshComplete();
				break;
			}
		}
	};

	protected void markViewReady() {
		// Resets paging so the next successful response replaces the list instead of appending.
		page = 1;
		hasMore = true;
		appending = false;
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		requestInterviewList();
	}

	protected void loadMore() {
		// Set before the hasMore check so a later response is still treated as an append.
		appending = true;
		if (!hasMore) {
			// With no more pages, only pull-from-start is allowed, which stops further end
			// requests.
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			loading = false;
			return;
		}
		requestInterviewList();
	}

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			postRefreshDelayed(1000);
			pullListView.onLastItemReached();
		}
	};
	/**
	 * Read by interviewCallback to choose between appending and replacing the list.
	 */
	private boolean appending = false;

	private void requestInterviewList() {
		InterviewListApi protocol = new InterviewListApi(getActivity());
		protocol.fetchInterviewList(page, interviewCallback);
	}

	private DataCallback<Fstarlane.SGetInterviewList> interviewCallback = new DataCallback<Fstarlane.SGetInterviewList>() {
		@Override
		public void onSuccess(Fstarlane.SGetInterviewList t) {
			pullListView.onRefreshComplete();
			// page moves forward only on success, so a failed page is requested again after
			// markViewReady.
			page++;
			List<Fstarlane.ShowDetail> showDetailList = t.getShowDetailList();
			// An empty or null page ends paging. For example, 0 items sets hasMore false and the
			// mode to PULL_FROM_START.
			hasMore = showDetailList != null && showDetailList.size() > 0;
			updateList(showDetailList, appending);
			loading = false;
			pullListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			pullListView.onRefreshComplete();
			// Blocks further loadMore requests until a pull from the start calls markViewReady.
			hasMore = false;
			loading = false;
		}
	};

	private void updateList(List<Fstarlane.ShowDetail> list, boolean isAdd) {
		// An empty response leaves the current items untouched, even on a refresh from the start.
		if (list == null || list.isEmpty())
			return;
		List<Fstarlane.ShowDetail> newList = new ArrayList<Fstarlane.ShowDetail>();
		for (Fstarlane.ShowDetail entity : list) {
			// Drops only entries whose nonzero showId equals excludeShow's. Null entries, a null
			// excludeShow, or a zero id keep the entry.
			if (entity == null || excludeShow == null) {
				newList.add(entity);
				continue;
			}
			if (entity.getShowId() == 0 || excludeShow.getShowId() == 0) {
				newList.add(entity);
				continue;
			}
			if (entity.getShowId() == excludeShow.getShowId())
				continue;
			newList.add(entity);
		}
		if (isAdd) {
			// Appends to both showList and the adapter so they stay in step.
			showList.addAll(newList);
			adapter.addAllItems(newList);
		} else {
			showList = newList;
			// Applies the same review-URL filter as filterSelectedShow to the fresh first page.
			if(selectedShow!=null){
				Iterator<Fstarlane.ShowDetail> filterIt = newList.iterator();
				while(filterIt.hasNext()){
					Fstarlane.ShowDetail sd = filterIt.next();
					if(!TextUtils.isEmpty(selectedShow.getReviewUrl()) && !TextUtils.isEmpty(sd.getReviewUrl())){
						if(selectedShow.getReviewUrl().equals(sd.getReviewUrl())){
							filterIt.remove();
						}
					}
				}
			}
			adapter.setData(newList);
		}
		adapter.notifyDataSetChanged();
	}

	private void postRefreshDelayed(int delay) {
		// Clears any pending message 2 so that only the latest delay applies.
		handler.removeMessages(2);
		if (delay > 0) {
			handler.sendEmptyMessageDelayed(2, delay);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds the loader lazily on first call and reuses it afterwards.
	 */
	private ImageLoader getCache() {
		if (cache == null)
			cache = new ImageLoader(KGCommonApplication.getContext(), "starInterview");
		return cache;
	}

}
