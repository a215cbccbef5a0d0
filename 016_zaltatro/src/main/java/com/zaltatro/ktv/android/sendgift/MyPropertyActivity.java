/*
 * Hosts a fragment named by the intent extra EXTRA_CLASS: the name is first checked with
 * Class.forName, then the class is instantiated reflectively and added with the intent extras as
 * arguments, with EXTRA_HAVE_TITLE set to false. An unloadable class name finishes the activity at
 * once. Results for request code 10 are rebroadcast so that MyPropertyFragment's receiver can
 * handle them.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.slide.DelegateSwipeBackActivity;

public class MyPropertyActivity extends DelegateSwipeBackActivity {
	private KtvBaseTitleFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktv_recharge_activity_layout);
		final String changClsName = (String) this.getIntent().getExtras().get("EXTRA_CLASS");
		initViews();
		if (isFragmentClassAvailable(changClsName)) {
			try {
				fragment = (KtvBaseTitleFragment) Class.forName(changClsName).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On recreation the fragment manager restores the earlier fragment, so a new one is
			// added only on a fresh start.
			if (savedInstanceState == null) {
				Bundle bundle = this.getIntent().getExtras();
				bundle.putBoolean("EXTRA_HAVE_TITLE", false);
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.ktv_recharge_container, fragment).commit();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public void finish() {
		// Runs on every finish, including the early one when the class name is rejected.
		NetworkUtils.release(mContext);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result data is resent as a broadcast carrying the unpay-result action.
		if(requestCode == 10 && data != null){
			data.setAction("ktv.recharge.unpay.result");
			sendBroadcast(data);
		}
	}

	private boolean isFragmentClassAvailable(String fragmentClass) {
		// A null or unknown name makes Class.forName throw, which yields false.
		boolean result = false;
		try {
			Class.forName(fragmentClass);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

}
