/*
 * Lists participation records for one activity id, 20 per page, under a fixed header and with no
 * footer. openHistory stores the id under "key_id", onReadArguments reads it back, and fetchData
 * sends it with the page index to the request.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ParticipationHistoryAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ParticipationInfo;
import com.zaltatro.game.request.ParticipationListTask;
import com.zaltatro.game.request.ParticipationListTask.ParticipationListResponse;

import java.util.ArrayList;

/**
 * 参与记录
 */
public class ParticipationHistoryFragment extends BaseTitleListFragment<ParticipationInfo> {
	private long activityId;

	@Override
	protected void onReadArguments(Bundle arguments) {
		super.onReadArguments(arguments);
		if (arguments != null) {
			// If "key_id" is missing, Bundle.getLong returns 0.
			activityId = arguments.getLong("key_id");
		}
	}

	@Override
	protected void configureTitleBar() {
		setTitle("\u53c2\u4e0e\u8bb0\u5f55");
	}

	@Override
	protected void onTitleBarInit() {
		super.onTitleBarInit();
		showEmptyTip("\u6682\u65e0\u53c2\u4e0e\u8bb0\u5f55");
		// Sets the page size that fetchData passes to the request.
		pageSize = 20; // 20条记录
	}

	@Override
	protected View createFooterView() {
		// Supplies no footer view.
		return null;
	}

	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		listView.addHeaderView(createEmptyView(R.layout.game_view_header_partiicipation_history));
	}

	@Override
	protected ListAdapterBase<ParticipationInfo> createAdapter() {
		return new ParticipationHistoryAdapter(getActivity(), listView);
	}

	@Override
	protected ArrayList<ParticipationInfo> fetchData() {
		ParticipationListTask task = new ParticipationListTask();
		try {
			ParticipationListResponse response = task.fetchParticipations(activityId, getPageIndex(), pageSize);
			// A null response or an exception returns null.
			if (response != null) {
				return response.getParticipations();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the argument bundle that onReadArguments expects and starts this fragment.
	 */
	public static void openHistory(long id) {
		Bundle args = new Bundle();
		args.putLong("key_id", id);
		FragmentLauncher.start(ParticipationHistoryFragment.class, args);
	}
}
