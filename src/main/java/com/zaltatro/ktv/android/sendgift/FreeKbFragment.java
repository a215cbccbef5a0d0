/*
 * Shows a free money list through a FreeMoneyListHelper. The layout is inflated, then setupView
 * creates the helper, binds it to the views, registers it as a delegate and loads the list. Each
 * later onFragmentResume loads again and relies on setupView having run first, since the helper
 * only exists after onViewCreated.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.sendgift.help.FreeMoneyListHelper;

public class FreeKbFragment extends KtvSwipeBaseFragment{

	private FreeMoneyListHelper helper;
	
	public FreeKbFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.ktv_free_kb_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		helper.loadFreeMoneyList();
	}

	public void setupView(View view) {
		helper = new FreeMoneyListHelper(this);
		helper.bindViews(view);
		addDelegate(helper);
		helper.loadFreeMoneyList();
	}
	
	/**
	 * Selection changes and scroll-to-top requests are accepted but have no effect here.
	 */
	@Override
	public void onSelectedChanged(boolean isSelected) {
	}

	@Override
	public void scrollToTop() {
	}
}
