/*
 * Lists the user's recharge records on top of the shared list fragment base. The hooks supply the
 * layout, a footer without its spinner, and the adapter. fetchData loads the records through
 * RechargeRecordApi, and filterData removes entries whose recharge and promotion sums both equal
 * "0". onHandleMessage adds a no-data view for code 0x1004 after the base class has handled the
 * message.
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
import com.zaltatro.game.request.RechargeRecordApi;
import com.zaltatro.game.entity.RechargeRecord;

import java.util.ArrayList;

public class HistoryRechargeFragment extends BaseListFragment<RechargeRecord> {

	// 无充值记录
	private static final int MSG_UI_NODATA = 0x1004;

	public HistoryRechargeFragment() {
	}

	public static HistoryRechargeFragment newInstance() {
		HistoryRechargeFragment mFragment = new HistoryRechargeFragment();
		return mFragment;
	}

	@Override
	protected int onSwipeLeft() {
		// Supplies the list layout resource id to the base class.
		return R.layout.game_common_listview;
	}

	@Override
	protected View createFooterView() {
		View mFooterView = LayoutInflater.from(activity).inflate(R.layout.game_view_footer_loading, null);
		mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
		return mFooterView;
	}

	@Override
	protected ListAdapterBase<RechargeRecord> createAdapter() {
		ListAdapterBase<RechargeRecord> adapter = new RechargeHistoryAdapter(getActivity(), listView);
		return adapter;
	}

	@Override
	protected ArrayList<RechargeRecord> fetchData() {
		// Returns null when the response is missing or not ok; otherwise it returns whatever list
		// the response carries.
		RechargeRecordApi task = new RechargeRecordApi();
		RechargeRecordApi.RechargeRecordResult response = task.loadRechargeRecords();
		ArrayList<RechargeRecord> list = null;
		if (response != null && response.isOk()) {
			list = response.getRechargeInfos();
			if (list != null && list.size() > 0) {
				allLoaded = true;
			}
		}
		return list;
	}

	@Override
	protected ArrayList<RechargeRecord> filterData(ArrayList<RechargeRecord> datas) {
		ArrayList<RechargeRecord> tempDatas = new ArrayList<RechargeRecord>();
		for (RechargeRecord info : datas) {
			
			// Null sums are replaced with "0" on the record itself, so the check below and any
			// later display code never see null.
			if(info.getPromotionSum()==null){
				info.setPromotionSum("0");
			}
			if(info.getRechargeSum()==null){
				info.setRechargeSum("0");
			}
			
			// Only the promotion sum is trimmed. A record with recharge " 0" and promotion "0" is
			// kept, while one with recharge "0" and promotion " 0 " is skipped.
			if (info.getRechargeSum().equals("0")&&info.getPromotionSum().trim().equals("0")) {
				continue;
			}
			tempDatas.add(info);
		}
		return tempDatas;
	}
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_UI_NODATA:
			// A fresh no-data view is inflated every time this message arrives.
			View noData = LayoutInflater.from(activity).inflate(R.layout.game_view_loading_nodata, null);
			TextView tv = (TextView) noData.findViewById(R.id.tv_loading_wrong);
			tv.setText("\u6682\u65e0\u5145\u503c\u8bb0\u5f55");
			tipsLayout.setCustomView(noData);
			tipsLayout.showState(3);
			break;
		}
	}
}
