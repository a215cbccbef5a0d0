package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

/**
 * The user space's page of chorus works (no folder holds it). 001 zone/helper/ZoneChorusHelper,
 * which plays and deletes the page's works, asks it for its empty state when the last work goes;
 * that is all any first-commit line calls on it.
 */
public class ZoneChorusFragment extends KtvBaseFragment {

	private KtvEmptyView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		emptyView = new KtvEmptyView(getActivity());
		return emptyView;
	}

	/** No chorus work is left: the page says so. */
	public void showEmptyView() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
	}
}
