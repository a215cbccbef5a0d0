/*
 * Hosts one title fragment chosen by the launching intent: EXTRA_CLASS names the class, which is
 * created by reflection and added to the container with the intent's extras as its arguments.
 * EXTRA_PARAM_1 is passed on as EXTRA_PARAM_2 (default 1), with EXTRA_HAVE_TITLE set to false.
 * Results for request code 10 are re-posted as a PayResultEvent on the default EventBus, and
 * finishing cancels the requests under this activity's tag.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.slide.DelegateSwipeBackActivity;
import com.zaltatro.ktv.android.gift.PayResultEvent;

import de.greenrobot.event.EventBus;

public class MyPropertyActivity extends DelegateSwipeBackActivity {

	private KtvBaseTitleFragment contentFragment;

	public MyPropertyActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktv_recharge_activity_layout);
		// Expects the intent to carry extras; if the named class cannot be loaded, the activity
		// finishes below.
		String className =(String)getIntent().getExtras().get("EXTRA_CLASS");
		int showCurrentView = 1;
		if(getIntent().getExtras().containsKey("EXTRA_PARAM_1")){
			showCurrentView = getIntent().getExtras().getInt("EXTRA_PARAM_1");
		}
		initDelegates();
		if(classExists(className)) {
			try {
				contentFragment = (KtvBaseTitleFragment) Class.forName(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On recreation the fragment manager restores the fragment that was already added, so
			// the instance created above is not added again.
			if (savedInstanceState == null) {
				Bundle bundle = getIntent().getExtras();
				bundle.putBoolean("EXTRA_HAVE_TITLE", false);
				bundle.putInt("EXTRA_PARAM_2",showCurrentView);
				contentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(
						R.id.ktv_recharge_container, contentFragment).commit();
			}
		} else {
			finish();
		}

	}

	@Override
	public void finish() {
		// Runs on every finish path, including the one in onCreate for an unknown class.
		NetworkUtils.cancelRequests(requestTag);
		super.finish();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored; otherwise its pay_result extra is passed on as it is.
		if(requestCode == 10 && data != null){
			EventBus.getDefault().post(new PayResultEvent(data.getExtras().getString("pay_result")));
		}
	}

	private boolean classExists(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
