/*
 * Shows a paged list of praise records for one opus, titled with the praise count passed in the
 * arguments that newArguments builds. onViewCreated reads the arguments, creates the ImageLoader
 * and scroll listener, sets up the list and adapter, then requests the first page with praise time
 * 0. Later pages are requested by the praiseTime of the last loaded record. isLoading keeps a
 * single request in flight, and each result replaces the adapter's list when it is empty or is
 * appended to it. Tapping a row opens ZoneFragment for that row's player, and onDestroyView clears
 * and closes the ImageLoader.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.adapter.PraiseAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.GetOpusPraiseList;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表界面
 */
public class PraiseFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;

	private List<PraiseInfo> praiseList;
	private PraiseAdapter praiseAdapter;
	private ImageLoader imageLoader;

	private long opusId;
	private int praiseCount;
	
	private boolean isLoading;
	/**
	 * A page this full enables load more, and pull-up only sends a request when at least this many
	 * rows are loaded.
	 */
	private int pageSize = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_playopus_praise_list_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These keys must match the ones written in newArguments.
		opusId = getArguments().getLong("opus_id");
		praiseCount = getArguments().getInt("praiseCount");
		// Must run before initAdapter, since the adapter and scrollListener both take the
		// imageLoader created here; in the other order they would receive null.
		initImageLoader();
		initListView(view);
		showPraiseCount(praiseCount);
		// Needs listView and emptyLayout, which initListView has just created.
		initAdapter(view);
		emptyLayout.showLoading();
		requestPraiseList(opusId, 0L);
	}

	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Reapplies the list setup on each resume; the views, adapter and listeners set in
		// onViewCreated are kept.
		ListViewUtil.setup(listView.getRefreshableView());
	}
	

	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}
	
	public static Bundle newArguments(long opusId, int praiseCount) {
		Bundle bundle = new Bundle();
		bundle.putLong("opus_id", opusId);
		bundle.putInt("praiseCount", praiseCount);
		return bundle;
	}
	
	private void initListView(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		emptyLayout = new EmptyLayout(mContext, listView);
		ListViewUtil.setup(listView.getRefreshableView());
	}
	
	private void showPraiseCount(int praiseCount) {
		initTitleBar();
		// The title uses the count from the arguments, not the number of loaded rows; a count of 5
		// gives "5人点赞".
		getTitleBar().setTitle(praiseCount + "人点赞");
		getTitleBar().applyDefaultStyle();
	}

	private void initAdapter(View view) {
		
		praiseList = new ArrayList<PraiseInfo>();
		praiseAdapter = new PraiseAdapter(mContext, imageLoader, praiseList);
		listView.setAdapter(praiseAdapter);
		
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		// Retrying after an error shows the loading state again and asks for the first page with
		// praise time 0.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emptyLayout.showLoading();
				requestPraiseList(opusId, 0L);
			}
		});
	}

	private void openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, bundle);
	}
	

	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListViewCompat> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListViewCompat> refreshView) {
			// The praiseTime of the last row is the cursor for the next page: with 100 rows loaded
			// row 99's time is sent, with 40 rows nothing is requested.
			int size = praiseAdapter.getPraiseList().size();
			if(size >= pageSize) {
				requestPraiseList(opusId, praiseAdapter.getPraiseList().get(size - 1).getPraiseTime());
			}
		}
	};

	/**
	 * 
	 * @Title: showLoadError
	 * @Description: 请求失败的处理
	 * @param errorStr
	 * @return: void
	 */
	protected void showLoadError(String errorStr) {
		// Ends any refresh indicator before the error state is shown.
		listView.onRefreshComplete();
		if (TextUtils.isEmpty(errorStr)) {
			errorStr = getResources().getString(
					R.string.ktv_loading_data_fail);
		}

		// When there is no network, this message replaces both the server message and the default
		// one.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			errorStr = getResources().getString(
					R.string.ktv_no_network);
		}

		emptyLayout.setErrorMessage(errorStr);
		emptyLayout.showError();
		// The same message goes to the empty layout and to a toast.
		ToastUtils.show(mContext, errorStr);
	}

	private void requestPraiseList(final long opusId, long praiseTime) {
		
		LogUtil.debug("getOpusPraiseList");
		// A call made while another request is in flight is dropped, not queued.
		if(!isLoading) {
			isLoading = true;
			GetOpusPraiseList opp = new GetOpusPraiseList(mContext);
			opp.getOpusPraiseList(opusId, praiseTime, pageSize, new GetOpusPraiseList.GetOpusPraiseListCallback() {
				
				@Override
				public void onSuccess(List<PraiseInfo> object) {
					
					listView.onRefreshComplete();
					if(ListUtils.isNotEmpty(object)) {
						LogUtil.debug("getOpusPraiseList success:" + object.size());
						// Example: a page of 100 records keeps load more on, while a page of 37
						// turns it off as the last page.
						listView.setLoadMoreEnable(object.size() >= pageSize);
						// The first page replaces the adapter's list; later pages are appended
						// after the rows already shown.
						if(praiseAdapter.isEmpty()) {
							praiseAdapter.setPraiseList(object);
						} else {
							praiseAdapter.appendPraiseList(object);
						}
					} else {
						listView.setLoadMoreEnable(false);
						// Only an empty first page (praise time 0) shows the empty state; an empty
						// later page just turns off load more and keeps the rows already shown.
						if(praiseTime == 0) {
							emptyLayout.showEmpty();
						}
					}
					isLoading = false;
				}
				
				@Override
				public void onFail(int statusCode, String errorMsg, ErrorType errorType) {
					LogUtil.debug("getOpusPraiseList fail:" + errorMsg);
					// isLoading is cleared before the error is shown, so the retry click can send
					// a new request.
					isLoading = false;
					showLoadError(errorMsg);
				}
			});
		}
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_praise_list");
		// The field stays null until this line, and initAdapter reads it afterwards to register it
		// on the list.
		scrollListener = new ImageScrollListener(imageLoader);
		setHeadSize();
	}

	private void releaseImageLoader() {
		// Runs from onDestroyView and assumes initImageLoader already ran in onViewCreated.
		imageLoader.clearCache();
		imageLoader.close();
	}

	/**
	 * Built in initImageLoader, so it receives the imageLoader created there.
	 */
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * listview itemclick
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Position is checked against the adapter's count before the row is read, so an index
			// outside the loaded rows opens nothing.
			if (position >= 0 && position < praiseAdapter.getCount()) {
				openZone(praiseAdapter.getPraiseList().get(position).getPlayerBase().getPlayerId());
			}
		}
	};

	private void setHeadSize() {
		// The placeholder is set on the loader before initAdapter hands it to the adapter.
		imageLoader.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);

	}
}
