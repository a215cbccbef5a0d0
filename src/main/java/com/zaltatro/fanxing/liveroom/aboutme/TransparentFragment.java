/*
 * Supplies a fragment with no behaviour beyond BaseFragment, created through a factory that
 * attaches an empty argument Bundle.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.os.Bundle;

import com.zaltatro.fanxing.base.BaseFragment;

public class TransparentFragment extends BaseFragment {

	public static TransparentFragment newInstance() {
		TransparentFragment fragment = new TransparentFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

}
