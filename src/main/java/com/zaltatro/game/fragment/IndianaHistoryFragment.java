/*
 * Shows a paged list of goods classes in a titled list fragment that has no footer. fetchData runs
 * the list request with the base's current page index and pageSize. It returns the response's
 * goods list, or null when the response is null or the request throws.
 */
package com.zaltatro.game.fragment;

import android.view.View;

import com.zaltatro.game.adapter.IndianaHistoryAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.GoodsClassListRequest;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;

import java.util.ArrayList;

/**
 * 夺宝历史
 */
public class IndianaHistoryFragment extends BaseTitleListFragment<IndianaGoodsClassInfo> {

	@Override
	protected void configureTitleBar() {
		setTitle("");
	}
	
	@Override
	protected void onTitleBarInit() {
		super.onTitleBarInit();
		showEmptyTip("");
	}

	@Override
	protected View createFooterView() {
		// Returning null means no footer is added to the list.
		return null;
	}

	@Override
	protected ListAdapterBase<IndianaGoodsClassInfo> createAdapter() {
		return new IndianaHistoryAdapter(activity, listView);
	}

	@Override
	protected ArrayList<IndianaGoodsClassInfo> fetchData() {
		GoodsClassListRequest task = new GoodsClassListRequest();
		try {
			// The page index comes from the base class, so each call fetches whichever page the
			// base is currently on.
			GoodsClassListRequest.GoodsClassListResponse response = task.loadGoodsClassList(getPageIndex(), pageSize);
			if (response != null) {
				return response.getGoodsList();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
