/*
 * Loads a game's article list off the UI thread and shows it as an expandable list of four groups,
 * switching a TipsLayout between loading, error and empty states. onViewCreated restores appId and
 * hideLeftMenu from the arguments and fills the group titles from tabTitles. When appId is
 * non-negative it also wires up the list and posts worker message 1. The worker fetches through
 * ArticleListProtocol and answers the UI with message 2 first, then with 4 carrying the response,
 * 5 when there are no items, or 3 on failure. Tapping a child opens StrategyDetailFragment with
 * the Strategy stored as that row view's tag.
 */
package com.zaltatro.game.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.Strategy;
import com.zaltatro.game.protocol.ArticleListProtocol;
import com.zaltatro.game.ui.adapter.StrategyListAdapter;
import com.zaltatro.game.ui.widget.PinnedHeaderExpandableListView;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏攻略
 * 
 */
public class GameStrategyInnerFragment extends DelegateFragment implements ExpandableListView.OnChildClickListener {

	private AppInfo appInfo;
	private long appId;

	/**
	 * Titles in the same order that handleUiMessage adds the response lists: headlines, news,
	 * infos, plays. The first title is empty, so onChildClick uses a fixed headline title for that
	 * group.
	 */
	private final String[] tabTitles = new String[] { "", "公告", "资料", "攻略" };

	private PinnedHeaderExpandableListView expandableList;
	private TipsLayout tipsLayout;
	/**
	 * Shared with the adapter by reference; both lists are changed in place and the adapter is
	 * then notified, so they must not be replaced with new list objects.
	 */
	private List<Object> groupTitles = new ArrayList<Object>();
	private StrategyListAdapter adapter;
	/**
	 * Passed on to the detail screen in onChildClick.
	 */
	private boolean hideLeftMenu = false;
	private List<List<Object>> groups = new ArrayList<List<Object>>();
	private View noDataView;

	/**
	 * appInfo must not be null, since getAppId is read here. The app id and hideLeftMenu are also
	 * kept in arguments so they survive recreation.
	 */
	public static GameStrategyInnerFragment newInstance(AppInfo appInfo, boolean hideLeftMenu) {
		GameStrategyInnerFragment fragment = new GameStrategyInnerFragment();
		fragment.appInfo = appInfo;
		fragment.appId = fragment.appInfo.getAppId();
		fragment.hideLeftMenu = hideLeftMenu;
		Bundle args = new Bundle();
		args.putLong("appId", fragment.appId);
		args.putBoolean("hideLeftMenu", hideLeftMenu);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_fragment_game_strategy_inner, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Argument values override the fields set in newInstance; the fields only act as
			// defaults. After recreation the newInstance fields are lost and appInfo stays null,
			// so the arguments are the only source.
			appId = args.getLong("appId", appId);
			hideLeftMenu = args.getBoolean("hideLeftMenu", hideLeftMenu);
		}
		initGroupTitles();
		initViews(view);
	}

	private void initGroupTitles() {
		// Cleared first, so a second onViewCreated on the same instance does not append the titles
		// again.
		groupTitles.clear();
		for (int i = 0; i < tabTitles.length; i++) {
			groupTitles.add(tabTitles[i]);
		}
	}

	private void initViews(View view) {
		// A negative appId skips all setup: expandableList, tipsLayout and adapter stay null and
		// no load starts. onSkinColorChanged null-checks adapter for this case.
		if (appId >= 0) {
			expandableList = (PinnedHeaderExpandableListView) view.findViewById(R.id.gm_expand_list);
			expandableList.setOnChildClickListener(this);
			// Returning true consumes group clicks, so users cannot collapse the groups that
			// expandAllGroups opens.
			expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});

			tipsLayout = (TipsLayout) view.findViewById(R.id.gm_custom_tipslayout);
			noDataView = LayoutInflater.from(activity).inflate(R.layout.gm_layout_load_no_data, null);
			((TextView) noDataView.findViewById(R.id.gm_tv_loading_wrong)).setText("暂无相关攻略哦~");

			adapter = new StrategyListAdapter(activity, expandableList, groupTitles, groups);
			
			tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Retry reruns the whole fetch on the worker.
					sendEmptyToWorker(1);
				}
			});
			expandableList.setAdapter(adapter);
			tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmptyToWorker(1);
				}
			});

			// 第一次加载的消息
			sendEmptyToWorkerDelayed(1, 1L);

			updateSkin();
		}
	}
 
	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 1:
			// 告诉UI显示进度条
			sendEmptyToUi(2);
			ArticleListProtocol task = new ArticleListProtocol();
			ArticleListProtocol.ArticleListResponse response = task.fetchArticleList(appId);
			Message m = new Message();
			// Three outcomes: a null or not-OK response gives 3, an OK response with totalCount 0
			// gives 5, and anything else gives 4 with the response as obj.
			if (response != null && response.isOk()) {
				if (response.getTotalCount() == 0) {
					m.what = 5;
				} else {
					m.what = 4;
					m.obj = response;
				}
			} else {
				m.what = 3;
			}
			sendToUi(m);
			break;
		default:
			break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 4:
			// 通知UI隐藏进度条
			showContent();
			// 通知UI更新列表
			ArticleListProtocol.ArticleListResponse response = (ArticleListProtocol.ArticleListResponse) msg.obj;
			// Groups are rebuilt in tabTitles order, so position i pairs with groupTitles[i]; for
			// example, index 0, with the empty title, holds the headlines.
			groups.clear();
			groups.add(response.getHeadlines());
			groups.add(response.getNews());
			groups.add(response.getInfos());
			groups.add(response.getPlays());
			// Expanded before the adapter is notified, and only groups that have children are
			// expanded.
			expandAllGroups();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			showLoading();
			break;
		case 5:
			showEmpty();
			break;
		case 3:
			showError();
			break;
		default:
			break;
		}
	}

	private void showLoading() {
		tipsLayout.setState(1);
		expandableList.setVisibility(View.GONE);
	}

	private void showContent() {
		// Content replaces the tips layout entirely instead of giving it another state.
		tipsLayout.setVisibility(View.GONE);
		expandableList.setVisibility(View.VISIBLE);
	}

	private void showError() {
		tipsLayout.setState(2);
	}

	private void showEmpty() {
		// The custom view is set before the state, so the empty state shows the no-strategy
		// message.
		tipsLayout.setCustomView(noDataView);
		tipsLayout.setState(3);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Relies on the adapter setting a Strategy as each row view's tag; rows without one are
		// ignored.
		Strategy strategy = (Strategy) v.getTag();
		if (strategy != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("strategy", strategy);
			String title = (String) groupTitles.get(groupPosition);
			// A non-empty title gets a details suffix. Group 0 has an empty title, so it gets a
			// fixed headline-details title instead.
			if (StringUtils.isEmpty(title)) {
				bundle.putString("title", "头条详情");
			} else {
				bundle.putString("title", title + "详情");
			}
			bundle.putBoolean("hideLeftMenu", hideLeftMenu);//false:显示  true:隐藏
			startFragment(StrategyDetailFragment.class, bundle);
		}
		// Returns false, so the click is not reported as handled.
		return false;
	}

	private void expandAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (adapter.getChildrenCount(i) > 0) {
				expandableList.expandGroup(i);
			}
		}
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateSkin();
	}

	private void updateSkin() {
	}
}
