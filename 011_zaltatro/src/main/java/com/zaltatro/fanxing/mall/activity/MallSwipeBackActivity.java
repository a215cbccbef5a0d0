/*
 * Hosts one BaseFragment named by the EXTRA_CLASS intent extra in the mall container, giving it
 * the intent extras plus EXTRA_FROM_ACTIVITY set to true. Results for request code 10 are relayed
 * to EventBus as a RechargeEvent.
 */
package com.zaltatro.fanxing.mall.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.recharge.activity.entity.RechargeEvent;
import com.zaltatro.fanxing.slide.SwipeBackActivity;

import de.greenrobot.event.EventBus;

public class MallSwipeBackActivity extends SwipeBackActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_mall_fragment_layout);
        String clazz = getIntent().getStringExtra("EXTRA_CLASS");
    	// On recreation the fragment manager restores the existing fragment, so a new one is added
    	// only on first creation.
    	if(savedInstanceState == null) {
			if (isClassAvailable(clazz)){
				try {
					BaseFragment fragment = (BaseFragment) (Class.forName(clazz).newInstance());
					Bundle bundle = getIntent().getExtras();
					bundle.putBoolean("EXTRA_FROM_ACTIVITY", true);
					fragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(R.id.fx_mall_container, fragment).commit();
				} catch (Exception e) {
					// A class that loads but cannot be instantiated or is not a BaseFragment ends
					// up here and leaves the container empty.
					e.printStackTrace();
				}
            }
		}
    }
    
    private boolean isClassAvailable(String className) {
    	boolean flag = false;
		try {
			// A null or unknown name throws and is caught, so the method returns false.
			Class.forName(className);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
        	EventBus.getDefault().post(new RechargeEvent(35, data));
        }
    }
}
