/*
 * Paged list of servers for one app. refreshTheme runs from onCreate and reads the "appInfo"
 * parcelable and the "hideLeftMenu" flag from the arguments. loadData then fetches pages through
 * ServerListProtocol using that app's id. A load whose getLoadingCount() is 2 returns an empty
 * list and sends no request. After every UI message, the header and shadow views are shown when
 * the adapter has rows and hidden when it is empty. The image cache made in createAdapter is
 * flushed and closed in onDestroy.
 */
package com.zaltatro.game.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.protocol.ServerListProtocol;
import com.zaltatro.game.ui.adapter.ServerAdapter;

import java.util.ArrayList;

public class ServerListFragmnt extends BaseListFragment<ServerInfo> {

	private ServerAdapter serverAdapter;
	private ImageLoader requestHelper;
	private AppInfo appInfo;
	private View emptyView;

	private View headerView;
	private View shadowView;

	private boolean hideLeftMenu = false;

	/**
	 * Empty body, so tapping a server row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshTheme();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	// 初始化布局
	private void initView(View view) {
		notifyReady();
		getTitleBarHelper().setTitle("开服列表");

		emptyView = LayoutInflater.from(context).inflate(
				R.layout.gm_layout_load_no_data, null);
		((TextView) emptyView.findViewById(R.id.gm_tv_loading_wrong))
				.setText("暂时没有该游戏的礼包信息哦~");

		headerView = view
				.findViewById(R.id.gm_view_server_list_header);
		shadowView = view.findViewById(R.id.gm_view_shadow);

		applyTheme();
	}

	private void refreshTheme() {
		// Runs in onCreate, so appInfo is set before loadData calls appInfo.getAppId(). Without an
		// "appInfo" argument, appInfo stays null.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("appInfo")) {
			appInfo = (AppInfo) bundle.getParcelable("appInfo");
		}
		hideLeftMenu = getArguments().getBoolean("hideLeftMenu");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gm_fragment_server_list;
	}

	@Override
	protected com.zaltatro.game.ui.adapter.BaseListAdapter<ServerInfo> createAdapter() {
		requestHelper = new ImageLoader(getActivity(), "kugougame");
		requestHelper.setImageWidth(100);
		requestHelper.setImageHeight(200);
		requestHelper.initCache();
		serverAdapter = new ServerAdapter(activity, listView, requestHelper);
		return serverAdapter;
	}

	@Override
	protected ArrayList<ServerInfo> loadData() {
		// Loading count 2 gives an empty list instead of null and makes no network call.
		if (getLoadingCount() == 2) {
			return new ArrayList<ServerInfo>();
		}
		ServerListProtocol serverInfoListTask = new ServerListProtocol();
		ServerListProtocol.ServerListResponse response = serverInfoListTask.fetchServerList(
				getLoadingCount(), pageSize, appInfo.getAppId());
		// Only the first page waits, after its fetch has returned.
		if (getLoadingCount() == 1)
			waitForFragmentFirstStart();
		// Both a null response and one that is not OK return null. Otherwise getServers() is
		// passed through unchanged.
		if (response == null || !response.isOk())
			return null;
		return response.getServers();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {

		case 4100:
			tipsLayout.setCustomView(emptyView);
			tipsLayout.setState(3);
			break;

		}
		// Runs for every UI message, not only 4100, so the header tracks the adapter count after
		// each load. The current-visibility checks skip calls that would change nothing, e.g.
		// count 5 with the header already VISIBLE.
		if (serverAdapter.getCount() > 0 && headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
		} else if (serverAdapter.getCount() == 0 && headerView.getVisibility() == View.VISIBLE) {
			headerView.setVisibility(View.GONE);
			shadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards a destroy that happens before createAdapter created the loader.
		if (requestHelper != null) {
			requestHelper.flushCache();
			requestHelper.closeCache();
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		applyTheme();

	}

	private void applyTheme() {
	}


}
