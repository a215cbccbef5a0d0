/*
 * Lets the user pick an occupation from a fixed industry list and save it to the profile. The
 * caller passes the current occupation through createArguments, and setupList reads it back and
 * preselects it. List taps move the selection, and the save button sends the chosen name in a
 * profile update request. On success it broadcasts a detail-change intent and closes; on failure
 * it shows the returned message. onViewCreated must run bindViews before setupList and
 * bindListeners, because those use the fields it fills.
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

/**
 * @Description: 编辑职业的Fragment
 */

public class EditCareerFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private Button saveButton;
    private CareerAdapter adapter;
    /**
     * The occupation passed in by the caller, which saveCareer compares with the selection to
     * report whether it changed.
     */
    private String originalCareer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_edit_career_fragment, null);
    }

    /**
     * The "CAREER" key must match the lookup in setupList, and a missing value leaves
     * originalCareer null.
     */
    public static Bundle createArguments(String career) {
        Bundle bundle = new Bundle();
        bundle.putString("CAREER", career);
        return bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        bindViews(view);
        setupList();
        bindListeners();
    }

    private void setupList() {
        adapter = new CareerAdapter(getActivity(), CareerDataProvider.getIndustries());
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        // Refresh and load-more are both switched off, so the widget acts as a plain static list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        originalCareer = getArguments().getString("CAREER");
        adapter.selectByName(originalCareer);
    }

    private void setupTitle() {
        initTitleBar();
        getTitleBar().setTitle("职业");
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept only in the adapter, and saveCareer reads it back from
                // there.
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

    private void bindViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        saveButton = (Button) view.findViewById(R.id.save);
    }

    private void saveCareer() {
        ProfileUpdateRequest request = new ProfileUpdateRequest(activity);
        String newCareer = adapter.getSelectedCareer().getName();
        // The statistics value "1" marks an unchanged save and "2" a new occupation, and
        // TextUtils.equals treats two nulls as equal.
        if(TextUtils.equals(newCareer,originalCareer)){
            KtvStatistics.onEvent(activity,"ktv_click_space_save_profession","1");
        }else{
            KtvStatistics.onEvent(activity,"ktv_click_space_save_profession","2");
        }
        request.updateOccupation(newCareer, new ProfileUpdateRequest.ProfileUpdateCallback() {
            @Override
            public void onSuccess(Boolean object) {
                ToastUtils.showToast(activity, "修改职业成功");
                // Notifies any receivers registered for this action that the user's detail info
                // has changed.
                activity.sendBroadcast(new Intent("com.zaltatro.ktv.action.my_detail_info_change"));
                finish();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType) {
                // The fragment stays open with its selection intact, so the user can save again.
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
