/*
 * Recommended MV tab that shows items two per row. Each refresh or pull-up requests a page of 20
 * from MvDataHelper, and the reply arrives at this fragment's Handler. The handler splits the
 * returned items into FxMvLineEntity rows, replaces or appends rows depending on isLoadMore,
 * updates page and hasMore, and records the item count with ApmManager. The fragment starts its
 * own first load only when GlobalUser.getKugouId() is 0 or less, 400 ms after the view is created.
 */
package com.zaltatro.fanxing.mv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FxMvRecommendFragmente extends FxMvListBaseFragment{
	MvDataHelper dataRequest;
	MvRecommendAdapter adapter;
	int pageSize=20;
	boolean isRefreshing=false;
	ArrayList<FxMvLineEntity> mvLines=new ArrayList<FxMvLineEntity>();
	boolean isLoadMore=false;
	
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
				dataRequest.loadRecommendGroups(page, pageSize);
				
			}

			
			@Override
			public void refresh() {
				isLoadMore=false;
				showLoading();
                page=1;
				dataRequest.loadRecommendGroups(page, pageSize);		
			}
		};
	}
	
	private void showNoData() {
		 tipText = getString(R.string.fx_mv_no_data_coollap);
		 tipDrawable = getResources().getDrawable(R.drawable.fx_no_data);
		 retryText = getString(R.string.fx_mv_retry);
	     showTip();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dataRequest=new MvDataHelper(handler,getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			listView.onRefreshComplete();
			switch(msg.what){
			
			case 0:
			case 1111016:
					showError();
				break;
            case 1002://mv回调
            	listView.setRefreshing(true);
    			listView.onRefreshComplete();
    			FxMvRecomdGroup mvGroup = (FxMvRecomdGroup) msg.obj;
    			// Null or empty results show the no-data tip and disable pull-up.
    			if (mvGroup == null||mvGroup.getMvList()==null||mvGroup.getMvList().size()<=0){
    				showNoData();
    				hasMore=false;
    			}else{
    				List<FxRecomnd> mvList=mvGroup.getMvList();
        			int size=mvList.size();
        			if(size < pageSize){
        				hasMore = false;
        			}else{
        				hasMore=true;
        				page++;
        			}
        			// 每行两个
        			int linesNum=size/2+size%2;
        			if(!isLoadMore){
        				mvLines.clear();
        			}
        			for(int i=0;i<linesNum;i++){
        				// The end index is capped at size, so for 13 items row 6 is subList(12,
        				// 13); each row wraps a subList view of the reply's list.
        				FxMvLineEntity lineEntity=new FxMvLineEntity(mvList.subList(i*2, ((i+1)*2>=size)?size:((i+1)*2)));
        				mvLines.add(lineEntity);
        			}
        			adapter.setData(mvLines);
        			// Hides the spinner and the tip area once the rows are in.
        			hideLoading();
        			
                      // Reports the number of items under the key sf and marks the enter-MV-main
                      // measurement as successful.
                      ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_ENTER_MV_MAIN, "sf", String.valueOf(size));
                      ApmManager.getInstance().setStatus(ApmDataEnum.APM_FX_ENTER_MV_MAIN, true);
                      ApmManager.getInstance().setDuration(ApmDataEnum.APM_FX_ENTER_MV_MAIN, -2L);
                      Logger.debug("apm APM_FX_ENTER_MV_MAIN true");
    			}
    			if(hasMore){
    				listView.setMode(PullToRefreshBase.Mode.BOTH);
    			}else{
    				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    			}

				break;
			case 1003:
				showNoData();
				hasMore=false;
				break;
			}
		};
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs initViews first, so the adapter and the click listener are attached after the empty
		// view and the refresh listeners are set up.
		super.onViewCreated(view, savedInstanceState);
		adapter = new MvRecommendAdapter(mvLines, getActivity());
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MvRecommendAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int lineIndex, int itemIndex) {
				// The row index picks the FxMvLineEntity, and the item index picks the MV within
				// its two-item list.
				long mvId = mvLines.get(lineIndex).mvs.get(itemIndex).getMvId();
				playMv(mvId);
				UmsReporter.report(getActivity(), "fx_click_home_mvrank_recommend_enter");
			}
		});
		listView.setOnScrollListener(scrollListener);
		
		// No load is started here for a logged-in id; refreshData is posted to run 400 ms later
		// only when the id is 0 or less.
		if(GlobalUser.getKugouId() <=0){//没有登陆
			new Handler().postDelayed(new Runnable() {	
				@Override
				public void run() {
					refreshData();
				}
			}, 400);
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
              // Uses the same pause of image loading during flings as the rank tab.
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
