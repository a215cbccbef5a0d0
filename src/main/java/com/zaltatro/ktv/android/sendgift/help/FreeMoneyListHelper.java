/*
 * Fetches a FreeMoneyList from FreeMoneyProtocol and shows its entries in a list. bindViews wires
 * the list, inside a scroll view with over-scroll turned off, to an adapter that starts with no
 * items, and loadFreeMoneyList fills that adapter or shows a toast on failure.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyWayAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class FreeMoneyListHelper extends GiftHelperBase {
	private ListView listView;
	private FreeMoneyWayAdapter adapter;
	private NoAotoScrollView scrollView;

	public FreeMoneyListHelper(KtvBaseFragment mFragment) {
		super(mFragment);
	}

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
		this.listView = (ListView) view.findViewById(R.id.ktv_get_free_kmoney_list);
		scrollView = (NoAotoScrollView)view.findViewById(R.id.body);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new FreeMoneyWayAdapter(getActivity(), null);
		listView.setAdapter(adapter);
	}
	
	public void loadFreeMoneyList() {
		FreeMoneyProtocol protocol = new FreeMoneyProtocol(getActivity());
		protocol.queryFreeMoney(new FreeMoneyProtocol.FreeMoneyCallback() {

			@Override
			public void onSuccess(FreeMoneyList object) {
				// A null or empty result keeps the items already shown rather than clearing the
				// list.
				if (object!=null&&ListUtils.isNotEmpty(object.getList())) {
					adapter.clear();
					adapter.setItems(object.getList());
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// Without a network the fixed no-network text replaces the server message; an
				// empty message falls back to a generic failure toast.
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					msg = getActivity().getString(R.string.ktv_no_network);
				}
				if(!TextUtils.isEmpty(msg))
					showToast(msg);
				else
					showToast("获取免费唱币列表失败！");
			}
		});
	}

}
