/*
 * One MV ranking list, chosen by RankType. Each refresh or pull-up asks MvDataHelper for a page of
 * 20 items of that rank, and the helper replies through this fragment's Handler. The handler
 * replaces or appends items, keeps page and hasMore in step with each page's size, and switches
 * the empty view to an error or no-data tip. Tapping an item starts its playback and reports an
 * event for that rank.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;

import java.util.ArrayList;

public class FxMvRankListFragment extends FxMvListBaseFragment{
	MvDataHelper dataRequest;
	MvRankAdapter adapter;
	int pageSize=20;
	boolean isRefreshing=false;
	/**
	 * Set by loadMore and cleared by refresh, so the handler knows whether to append to mvList or
	 * replace it.
	 */
	boolean isLoadMore=false;
		/**
		 * Shared with the adapter; the handler changes it and then passes it back through
		 * setEntities.
		 */
		ArrayList<FxMvEntity> mvList=new ArrayList<FxMvEntity>();
	private RankType rankType;
	public FxMvRankListFragment(RankType rankType){
		this.rankType=rankType;
		
	}
	
	public void showError(){
		tipDrawable=getResources().getDrawable(R.drawable.fx_live_no_network);
		tipText=getString(R.string.fx_network_error_tips);
		clickRefreshBtn.setVisibility(View.VISIBLE);
		showTip();
	}
	
	

	@Override
	public DataLoadListener createDataLogic() {
		return new DataLoadListener() {

			
			@Override
			public void loadMore(int pageNo) {
				isLoadMore=true;
				// Uses the page field, which the handler advanced after the last full page.
				dataRequest.loadRankGroups(rankType.getValue(), page, pageSize);
				
			}

			
			@Override
			public void refresh() {
				isLoadMore=false;
				showLoading();
                // Reset before the request so that a refresh always fetches the first page.
                page=1;
				dataRequest.loadRankGroups(rankType.getValue(), page, pageSize);		
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The helper posts its results to the handler below.
		dataRequest=new MvDataHelper(handler,getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every reply, errors included, ends any pull animation first.
			listView.onRefreshComplete();
			switch(msg.what){
			case 0:
			// what values 0 and 1111016 both show the network error tip with the retry button.
			case 1111016:
					showError();
				break;
            case 1000://mv回调
            	listView.setRefreshing(true);
    			listView.onRefreshComplete();
    			FxMvListEntity mvGroup = (FxMvListEntity) msg.obj;
    			// A null group, a null list or an empty list counts as no data and stops further
    			// pull-up loading.
    			if (mvGroup == null||mvGroup.getMvList()==null||mvGroup.getMvList().size()<=0){
    				showNoData();
    				hasMore=false;
    			}else{
    				if(!isLoadMore){
        				mvList.clear();
        			}
        			// With pageSize 20, a reply of 20 items sets hasMore and moves page from 1 to
        			// 2; a reply of 13 items leaves page unchanged and ends load-more.
        			if(mvGroup.getMvList().size() < pageSize){
        				hasMore = false;
        			}else{
        				hasMore=true;
        				page++;
        			}
        			mvList.addAll(mvGroup.getMvList());
        			adapter.setEntities(mvList);
    			
    			}
    			if(hasMore){
    				// BOTH enables pull-up for the next page; PULL_FROM_START allows only
    				// pull-down refresh.
    				listView.setMode(PullToRefreshBase.Mode.BOTH);
    			}else{
    				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    			}
                

				break;
			case 1001:
				showNoData();
				hasMore=false;
				break;
			}
		};
	};
	
	 private void showNoData() {
		 // Only RAISE uses the fx_mv_no_data text; the other ranks get fx_mv_no_data_coollap and a
		 // retry text.
		 if(rankType == RankType.RAISE){
			 tipText = getString(R.string.fx_mv_no_data);
			 tipDrawable = getResources().getDrawable(R.drawable.fx_no_data);
			 retryText = getString(R.string.fx_mv_no_data);
		 }else{
			 tipText = getString(R.string.fx_mv_no_data_coollap);
			 tipDrawable = getResources().getDrawable(R.drawable.fx_no_data);
			 retryText = getString(R.string.fx_mv_retry);
		 } 
	     showTip();
	 }

	/**
	 * Each value is sent to loadRankGroups as the rank id; toString returns the same number, for
	 * example "2" for DAY.
	 */
	public enum RankType{
		RAISE(1),//上升
		DAY(2),//日榜
		MONTH(3)
		;
		private int value;
		private RankType(int value){
			this.value=value;
		}
		public int getValue(){
			return value;
		}
		public String toString(){
			return String.valueOf(value);
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		adapter = new MvRankAdapter(mvList, getActivity(), rankType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				// Looks up the tapped MV by list position in the same mvList the adapter shows.
				FxMvEntity mvInfo = mvList.get(position);
				playMv(mvInfo.getMvId());
				if(rankType == RankType.RAISE) {
					UmsReporter.report(getActivity(), "fx_click_home_mvrank_promote_enter");
				}else if(rankType == RankType.DAY) {
					UmsReporter.report(getActivity(), "fx_click_home_mvrank_daytop_enter");
				}else if(rankType == RankType.MONTH) {
					UmsReporter.report(getActivity(), "fx_click_home_mvrank_monthtop_enter");
				}
			}
		});
		listView.setOnScrollListener(scrollListener);
		// Called last, so the adapter and listeners are in place before initViews sets up
		// refreshing; the tab's first load follows, as the recommended tab starts its own.
		super.onViewCreated(view, savedInstanceState);
		refreshData();
	}
	
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
              // Image loading pauses during a fling and resumes on any other scroll state, that
              // is, when idle or touch-scrolling.
              if (SCROLL_STATE_FLING == scrollState) {
                    ImageLoadController.pauseLoading();//暂停加载图片
              } else {
                    ImageLoadController.resumeLoading();
              }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
              //do nothing
        }
  };

}
