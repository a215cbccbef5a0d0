/*
 * Lets the user pick a career from the fixed list provided by CareerDataProvider and save it to
 * the profile. The career passed under "CAREER" is preselected, list taps move the selection, and
 * save logs a statistics event and sends a ProfileUpdateRequest. onViewCreated must find the views
 * before building the list and the adapter before attaching listeners, because those steps use the
 * fields set by the earlier ones.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.ProfileUpdateRequest;
import com.zaltatro.ktv.android.zone.adapter.CareerAdapter;
import com.zaltatro.ktv.android.zone.utils.CareerDataProvider;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class EditCareerFragment extends KtvBaseTitleFragment {
	private KtvPullToRefreshListView listView;
	private Button saveButton;
	private CareerAdapter adapter;
	private String originalCareer;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_edit_career_fragment, null);
	}

	/**
	 * The "CAREER" key written here must match the one read in initCareerList.
	 */
	public static Bundle newCareerArguments(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("CAREER", name);
		return bundle;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initCareerTitle();
		findCareerViews(view);
		initCareerList();
		initCareerListeners();
	}

	private void initCareerList() {
		adapter = new CareerAdapter(getActivity(), CareerDataProvider.getCareers());
		listView.setAdapter(adapter);
		// Load-more, overscroll and pull mode are all turned off, so the pull-to-refresh view
		// behaves as a plain list.
		listView.setLoadMoreEnable(false);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		originalCareer = getArguments().getString("CAREER");
		adapter.selectByName(originalCareer);
	}

	private void initCareerTitle() {
		initTitleBar();
		getTitleBar().setTitle("职业");
	}

	private void initCareerListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCareer();
			}
		});

	}

	private void findCareerViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		saveButton = (Button) view.findViewById(R.id.save);
	}

	private void saveCareer() {
		ProfileUpdateRequest request = new ProfileUpdateRequest(mContext);
		String newCareer = adapter.getSelectedCareer().getName();
		// TextUtils.equals treats two nulls as equal. The event value is "1" when the career is
		// unchanged and "2" when it changed.
		if(TextUtils.equals(newCareer, originalCareer)){
			KtvStatistics.onEvent(mContext, "ktv_click_space_save_profession", "1");
		}else{
			KtvStatistics.onEvent(mContext, "ktv_click_space_save_profession", "2");
		}
		// The update is sent even when the career is unchanged.
		request.updateCareer(newCareer, new ProfileUpdateRequest.ProfileUpdateCallback() {

			@Override
			public void onSuccess(Boolean object) {
				ToastUtils.show(mContext, "修改职业成功");
				// Sent with Context.sendBroadcast rather than as a local broadcast, so any
				// receiver registered for this action can refresh the profile details.
				mContext.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
				finish();
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// On failure the screen stays open and shows the server message.
				ToastUtils.show(mContext, msg);
			}
		});

	}

	public boolean hasMenu() {
		return false;
	}

}
