/*
 * Lists the games related to one app, taken from its sameGames field rather than from a request.
 * It uses the common app list and asks the base list to remove its footer when done.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

import java.util.ArrayList;

public class GameDetailGameListFragment extends CommonAppFragment {
	
	private AppInfo appInfo;
	private ArrayList<AppInfo> gameList;
	
	/**
	 * A null appInfo creates the fragment without arguments, so gameList stays null and fetchData
	 * returns null.
	 */
	public static GameDetailGameListFragment newInstance(AppInfo appInfo){
		GameDetailGameListFragment cf = new GameDetailGameListFragment();
		if(appInfo != null){
			Bundle bundle = new Bundle();
			bundle.putParcelable("appInfo", appInfo);
			cf.setArguments(bundle);
		}
		return cf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			appInfo = getArguments().getParcelable("appInfo");	
			if(appInfo != null){
				gameList = appInfo.getSameGames();
			}
		}
		setRemoveFooterWhenDone(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	protected ArrayList<AppInfo> fetchData(){
		sendEmptyMessage(4099);
		return gameList;
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
		// Unlike the category page, this list also listens for download state changes, so any of
		// these four actions redraws it.
		actions.add("com.zaltatro.game.action_download_state_changed");
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action) || "com.zaltatro.game.action_install_state_changed".equals(action) || "com.zaltatro.game.action_download_state_changed".equals(action)) {
			// adapter comes from the base class; each of the four actions redraws every row.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {

	}
}
