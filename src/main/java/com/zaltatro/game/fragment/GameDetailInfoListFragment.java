/*
 * Shows a game's news groups in a list, taking them from the AppInfo in the fragment arguments
 * rather than loading them remotely. newInstance stores the AppInfo under "appInfo", onCreate
 * reads it back and caches its groups, and fetchData hands those groups to the base list code
 * after sending message 4099. When message 4100 arrives while on page 0, the tips area shows the
 * inflated loading view.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.InformationListAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.NewsInfo;

import java.util.ArrayList;

/**
 * 游戏详情 经典资讯
 * 
 */
public class GameDetailInfoListFragment extends BaseListFragment<ArrayList<NewsInfo>>{
	private ArrayList<ArrayList<NewsInfo>> newsGroups;
	private AppInfo appInfo;
	private View loadingView;

	public static GameDetailInfoListFragment newInstance(AppInfo appInfo) {
		GameDetailInfoListFragment fragment = new GameDetailInfoListFragment();
		Bundle bundle = new Bundle();
		// This key must match the one read back in onCreate.
		bundle.putParcelable("appInfo", appInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			appInfo = getArguments().getParcelable("appInfo");
			newsGroups = appInfo.getNewsGroups();
		}
		setRemoveFooterWhenDone(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The inflater comes from the base class, and the view is inflated without a parent.
		loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
	}
	
	// 首次加载显示loading
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// The check is limited to page index 0, so later pages keep the base class's tips
		// handling.
		if (msg.what == 4100
				&& getPageIndex() == 0) {
			tipsLayout.setCustomView(loadingView);
			tipsLayout.setState(3);
		}
	}
	
	@Override
	protected int onSwipeLeft() {
		return R.layout.game_common_listview;
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	@Override
	protected ListAdapterBase<ArrayList<NewsInfo>> createAdapter() {
		InformationListAdapter adapter = new InformationListAdapter(getActivity(), listView);
		return adapter;
	}

	@Override
	protected ArrayList<ArrayList<NewsInfo>> fetchData() {
		ArrayList<ArrayList<NewsInfo>> result = null;
		// With no groups, this returns null and sends no message.
		if (this.newsGroups != null) {
			sendEmptyMessage(4099);
			result = this.newsGroups;
		}
		return result;
	}
}
