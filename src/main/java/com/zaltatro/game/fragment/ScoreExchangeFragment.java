/*
 * Shows a paged list of goods that can be exchanged for score, headed by a score summary view, and
 * opens the goods detail page when an item is tapped. The base list class calls fetchData for each
 * page with the current page index and page size; a failed or throwing request yields null.
 * Broadcasts for exchange success, exchange failure and score changes patch the adapter's items in
 * place and redraw the list instead of reloading it, and a login broadcast is registered without
 * its own branch here.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.game.adapter.ScoreExchangeAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.ExchangeGoodsListRequest;
import com.zaltatro.game.request.ExchangeGoodsListRequest.ExchangeGoodsListResponse;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.ScoreInfoView;

import java.util.ArrayList;

/**
 * 可兑换商品列表页
 * 
 */
public class ScoreExchangeFragment extends
		PrizeTitleListFragment<ExchangeGoodsClassInfo> {
	private ScoreExchangeAdapter adapter;
	private ScoreInfoView scoreInfoView;

	@Override
	protected void onTitleBarInit() {
		super.onTitleBarInit();
		setTitle("");
	}

	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		// The score view is added as a list header, so it scrolls with the items.
		scoreInfoView = new ScoreInfoView(getActivity());
		scoreInfoView.setPositionInfo(72,
				"4");
		scoreInfoView.showDivider();
		listView.addHeaderView(scoreInfoView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (scoreInfoView != null) {
			// Releases the header view once the view hierarchy is torn down.
			scoreInfoView.release();
		}
	}

	@Override
	protected View createFooterView() {
		// Returning null means the list gets no footer.
		return null;
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_score_exchange_fail");
		actions.add("com.zaltatro.game.action_score_exchange_succeed");
		actions.add("com.zaltatro.game.action_score_num_changed");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {
			GoodsInfo infoRes = intent
					.getParcelableExtra("key_good_info");
			// Copies the new balance and state from the broadcast goods onto the list entry with
			// the same goods class id; unknown ids are ignored and the list is not redrawn.
			if (infoRes != null && adapter != null) {
				ExchangeGoodsClassInfo info = adapter
						.findGoodsById(infoRes.getGoodsClassId());
				if (info != null) {
					info.setBalance(infoRes.getBalance());
					info.setState(infoRes.getState());
					adapter.notifyDataSetChanged();
				}
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			int goodClassId = intent.getIntExtra(
					"key_exchange_goods_id", 0);
			// A failed exchange sets that item's balance to 0; ids of 0 or below skip the lookup,
			// but the list still redraws.
			if (goodClassId > 0 && adapter != null) {
				ExchangeGoodsClassInfo info = adapter.findGoodsById(goodClassId);
				if (info != null) {
					info.setBalance(0);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onItemClicked(ExchangeGoodsClassInfo info) {
		super.onItemClicked(info);
		if (info != null) {
			JumpHelper.openExchangeGoodsDetail(info.getGoodsClassId(),
					72);
		}
	}

	@Override
	protected ListAdapterBase<ExchangeGoodsClassInfo> createAdapter() {
		// Kept in a field so broadcasts can look up items and notify changes.
		adapter = new ScoreExchangeAdapter(activity, listView);
		return adapter;
	}

	@Override
	protected ArrayList<ExchangeGoodsClassInfo> fetchData() {
		try {
			ExchangeGoodsListRequest task = new ExchangeGoodsListRequest();
			// Page index comes from the base class, so each call fetches only the current page.
			ExchangeGoodsListResponse response = task.requestExchangeGoodsList(
					getPageIndex(), pageSize);
			if (response != null && response.isOk()) {
				return response.getGoodList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter.release();
	}
}
