/*
 * Title-bar fragment with an empty click handler; everything else comes from KtvBaseTitleFragment.
 */
package com.zaltatro.ktv.android.sendgift;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

public class RechargeFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
