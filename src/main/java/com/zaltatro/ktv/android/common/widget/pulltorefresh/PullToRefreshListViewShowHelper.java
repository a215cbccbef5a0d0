package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: PullToRefreshListViewShowHelper 
 * @Description: 加载 列表数据 视图联动辅助类
 * @param <TItem> 列表数据   永远都是 List<TItem>
 */ 
public class PullToRefreshListViewShowHelper<TItem> {
	
	private Context context;
	private KtvEmptyView mEmptyLayout;
	private ItemListAdapter mKtvBaseAdapter;
	private KtvPullToRefreshListView mListView;
	/**
	 * Default page size; the constructor always replaces it.
	 */
	private int mPageSize=30;
	private String emptyText ;
	
	/**
	 * 
	 * @Title: PullToRefreshListViewShowHelper 
	 * @Description: 加载 列表数据 视图联动辅助类
	 * @param context 上下文
	 * @param mEmptyLayout   加载干掉 Empty
	 * @param mKtvBaseAdapter  数据适配器继承
	 * @param listView   列表
	 * @param pageSize 分页大小
	 */ 
	public PullToRefreshListViewShowHelper(Context context,KtvEmptyView mEmptyLayout,ItemListAdapter mKtvBaseAdapter,KtvPullToRefreshListView listView,int pageSize){
		this.context=context;
		this.mEmptyLayout=mEmptyLayout;
		this.mKtvBaseAdapter=mKtvBaseAdapter;
		this.mListView=listView;
		this.mPageSize=pageSize;
	}
	
	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}
	
	
	/**
	 * 
	 * @Title: showData 
	 * @Description: 最高抽象封装
	 * @param list
	 * @param isFirstPage
	 */ 
	public void showData(List<TItem> list,boolean isFirstPage){
		//首先 刷新
		hideRefresh();
		//判断 数据是否为空
		if (ListUtils.isEmpty(list)) {
			// A null list turns into an empty one, so the calls below can read its size.
			list = new ArrayList<TItem>();
		}
		//判断数据是 刷新还是加载更多
		if(isFirstPage){
			showRefreshDataList(list);
		}else{
			showMoreDataList(list);
		}
		
	}
	/**
	 * 
	 * @Title: showLoadFail 
	 * @Description: 显示 加载错误
	 * @param errorCode
	 */
	public void showLoadFail(String msg,int errorCode) {
		hideRefresh();
		// With rows on screen the failure is only a toast; with none the list is hidden and the
		// error view takes its place.
		if (!mKtvBaseAdapter.isEmpty()) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				msg = context.getString(com.zaltatro.ktv.R.string.comm_no_network);
			}  
			ToastUtils.showToast(context, msg);
		} else {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				msg = context.getString(com.zaltatro.ktv.R.string.ktv_service_error_no_net);
			} 
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setErrorMessage(msg);
			mEmptyLayout.showError();
			
		}
	}
	
	
	/**
	 * 
	 * @Title: hideRefresh 
	 * @Description: 隐藏空视图并结束刷新
	 */ 
	private void hideRefresh(){
		mEmptyLayout.hideAllView();
		mListView.onRefreshComplete();
	}
	
	
	/**
	 * 
	 * @Title: showRefreshDataList 
	 * @Description: 显示 刷新 数据
	 * @param list
	 */
	private void showRefreshDataList(List<TItem> list) {
		mKtvBaseAdapter.setList(list);
		// A page shorter or longer than mPageSize marks loading done; a full page of exactly
		// mPageSize (30 by default) means more may follow.
		mListView.loadFinish(list.size() != mPageSize);
		mEmptyLayout.hideAllView();
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
		if (mKtvBaseAdapter.isEmpty()) {
			// Pull is disabled on an empty result; nothing here turns it back on.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			String emptyTips =  context.getString(R.string.ktv_ranking_list_empty_text);
			if(emptyText != null){
				emptyTips = emptyText;
			}
			mEmptyLayout.setEmptyMessage(emptyTips);
			mEmptyLayout.showEmpty();
			
		} 
	}
	
	
	/**
	 * 
	 * @Title: showMoreDataList 
	 * @Description: 加载更多显示  
	 * @param list
	 */
	private void showMoreDataList(List<TItem> list){
		// An empty later page turns load more off altogether instead of marking it finished.
		if (ListUtils.isNotEmpty(list)) {
			mKtvBaseAdapter.addData(list);
			mListView.loadFinish(list.size() != mPageSize);
		} else {
			mListView.setLoadMoreEnable(false);
		}
		mListView.onRefreshComplete();
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * @Title: showLoadMoreFail 
	 * @Description: 加载更多Fail显示 
	 */
	public void showLoadMoreFail() {
		hideRefresh();
		String tips="数据加载失败";
		// 判断网络连接
		if (!NetworkUtils.isNetworkAvailable(context)) {
			tips = context.getString(com.zaltatro.ktv.R.string.ktv_no_network);
		}
		ToastUtils.showToast(context, tips);
	}

}
