/*
 * Inflates the test layout as the fragment's view without attaching it to the container, and adds
 * nothing else to DelegateFragment.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;

public class TestFragment extends DelegateFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.test, container, false);
	}
}
