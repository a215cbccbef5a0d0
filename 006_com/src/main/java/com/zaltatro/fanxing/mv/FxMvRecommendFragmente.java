/*
 * Shows recommended MVs in a paged list with two per row. Refresh and load-more from the
 * ListDataLogic set isLoadMore and call requestHelper.load with pageIndex and pageSize. The loader
 * reports back through handler, which splits the page into FxMvLineEntity rows, updates the
 * adapter and sets hasMore and the pull mode. requestHelper is created in onCreateView and
 * listAdapter in onViewCreated, and the handler's success path uses both.
 */
package com.zaltatro.fanxing.mv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class FxMvRecommendFragmente extends FxMvListBaseFragment {
	MvFollowLoader requestHelper;
	/**
	 * A page with fewer items than this ends paging.
	 */
	int pageSize = 20;
	boolean loading = false;
	MvLineAdapter listAdapter;
	ArrayList<FxMvLineEntity> lineEntities = new ArrayList<FxMvLineEntity>();
	/**
	 * Tells the handler whether to keep the existing rows (load more) or clear them first
	 * (refresh).
	 */
	boolean isLoadMore=false;
	Handler handler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void dispatchMessage(Message msg) {
			// Runs for every message, including errors, so the pull indicator always stops.
			FxMvRecommendFragmente.this.listView.onRefreshComplete();
			switch (msg.what) {
			case 1002:
				// load mv success.
				listView.setRefreshing(true);
				listView.onRefreshComplete();
				final FxMvRecomdGroup back = (FxMvRecomdGroup) msg.obj;
				if (back != null && back.getMvList() != null
						&& back.getMvList().size() > 0) {
					List<FxRecomnd> userList = back.getMvList();
					int size=userList.size();
					// For example, 20 items set hasMore and advance pageIndex for the next
					// load-more, while 13 items stop paging and leave pageIndex unchanged.
					if(size<pageSize){
						hasMore=false;
					}else{
						hasMore=true;
						pageIndex++;
					}
					// two MVs per line
					int line=size/2+size%2;
					if(!isLoadMore){
						lineEntities.clear();
					}
					
					
					for(int i=0;i<line;i++){
						int start=i*2;
						int end=(i+1)*2;
						// For 13 items, the last row has i = 6, start 12 and end 14, clamped to
						// 13, so the row holds a single MV.
						if(end>=size){
							end=size;
						}
						FxMvLineEntity lineEntity=new FxMvLineEntity(userList.subList(start, end));
						lineEntities.add(lineEntity);
					}
					listAdapter.setData(lineEntities);
					onDataLoaded();
					// Records the item count and marks the FX_MV_RECOMMEND measurement as
					// successful and finished.
					ApmManager.getInstance().addParam(ApmDataEnum.FX_MV_RECOMMEND, "sf", String.valueOf(size));
					ApmManager.getInstance().setSuccess(ApmDataEnum.FX_MV_RECOMMEND, true);
					ApmManager.getInstance().finish(ApmDataEnum.FX_MV_RECOMMEND, -2L);
				} else {
					showNoData();
					hasMore=false;
				}
				// BOTH allows pull-up load-more; otherwise only pull-down refresh is left.
				if(hasMore){
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			case 1003://没有数据
				showNoData();
				// Clears hasMore but does not change the pull mode set by an earlier page.
				hasMore=false;
				break;
			case 1111016://没有网络
			case 0://没有网络
				showNetworkError();
				break;
			}
		}
	};

	public FxMvRecommendFragmente() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void showNetworkError(){
		// Unlike showNoData, this also makes noticeView visible.
		this.noticeDrawable=this.getResources().getDrawable(R.drawable.fx_live_no_network);
		this.noticeText=this.getString(ResourceIds.StringIds.fx_network_error_tips);
		this.noticeView.setVisibility(View.VISIBLE);
		this.refreshNotice();
	}
	@Override
	public ListDataLogic createPageListener() {
		return new ListDataLogic() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onLoadMore(int page) {
				// Uses pageIndex as already advanced by the last full page.
				isLoadMore=true;
				requestHelper.load(pageIndex, pageSize);
			}
			
			@Override
			public void onRefresh() {
				isLoadMore=false;
				prepareRefresh();
				// A refresh always restarts from page 1 after prepareRefresh.
				pageIndex=1;;
				requestHelper.load(pageIndex, pageSize);
			}

		};
	}

	private void showNoData(){
		this.noticeText=this.getString(ResourceIds.StringIds.fx_mv_no_data_coollap);
		this.noticeDrawable=this.getResources().getDrawable(R.drawable.fx_no_data);
		this.retryText=getString(ResourceIds.StringIds.fx_mv_retry);
		this.refreshNotice();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created with handler so that load results come back to the handler above.
		requestHelper = new MvFollowLoader(handler, getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// The adapter is given the same lineEntities list that the handler fills.
		listAdapter = new MvLineAdapter(lineEntities, getActivity());
		listView.setAdapter(listAdapter);
		listAdapter.setOnLineItemClickListener(new MvLineAdapter.OnLineItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onItemClick(int pos, int realPos) {
				// pos is the row index and realPos is the position of the MV within that row.
				FxMvLineEntity entity = lineEntities.get(pos);
				FxRecomnd mv = entity.mvs.get(realPos);
				long mvid = mv.getMvId();
				openMv(mvid);
				UmsReporter.onEvent(getActivity(), "fx_click_home_mvrank_recommend_enter");
			}
		});
		listView.setOnScrollListener(scrollListener);
		
		// When the ID is not positive, the index page starts on this tab, so the first load is
		// started here after 400 ms.
		if (GlobalUser.getKugouId()<=0) {
			new Handler().postDelayed(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					loadData();
				}
			}, 400L);
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused during a fling and resumed in every other scroll state.
			if (SCROLL_STATE_FLING == scrollState) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
