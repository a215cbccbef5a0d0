/*
 * Shows recharge records on top of BaseListFragment. It supplies the layout, a footer with its
 * spinner hidden, the adapter, a one-request loader and a record filter. It also overrides message
 * 4100 to show a "no recharge records" view.
 */
package com.zaltatro.game.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.RechargeHistoryAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.RechargeHistoryTask;
import com.zaltatro.game.entity.RechargeRecord;

import java.util.ArrayList;

/**
 * 充值记录页面
 */
public class HistoryRechargeFragment extends BaseListFragment<RechargeRecord> {

	public static HistoryRechargeFragment newInstance() {
		HistoryRechargeFragment mFragment = new HistoryRechargeFragment();
		return mFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.game_common_listview;
	}

	@Override
	protected View createFooterView() {
		View mFooterView;
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.game_view_footer_loading, null);
		mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
		return mFooterView;
	}

	@Override
	protected ListAdapterBase<RechargeRecord> createAdapter() {
		ListAdapterBase<RechargeRecord> adapter = new RechargeHistoryAdapter(getActivity(), mListView);
		return adapter;
	}

	@Override
	protected ArrayList<RechargeRecord> loadData() {
		RechargeHistoryTask task = new RechargeHistoryTask();
		RechargeHistoryTask.Response response = task.load();
		if (response != null && response.isSuccess()) {
			ArrayList<RechargeRecord> list = response.getRecords();
			if (list != null && list.size() > 0) {
				noMoreData = true;
			}
			return list;
		}
		return null;
	}

	@Override
	protected ArrayList<RechargeRecord> filterRecords(ArrayList<RechargeRecord> datas) {
		ArrayList<RechargeRecord> tempDatas = new ArrayList<>();
		for (RechargeRecord info : datas) {
			if (info.getScore() == null) {
				info.setScore("0");
			}
			if (info.getCoin() == null) {
				info.setCoin("0");
			}
			if (!info.getCoin().equals("0") || !info.getScore().trim().equals("0")) {//如果游币和积分其中一个不为0，就显示
				tempDatas.add(info);
			}
		}
		return tempDatas;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4100:
			// A fresh no-data view is inflated each time 4100 arrives.
			View noData = LayoutInflater.from(mContext).inflate(R.layout.game_view_loading_nodata, null);
			((TextView) noData.findViewById(R.id.tv_loading_wrong)).setText("暂无充值记录");
			tipsLayout.setCustomView(noData);
			tipsLayout.showState(3);
			break;
		}
	}

}
