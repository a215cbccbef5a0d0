/*
 * Hosts the star interview home screen, adding StarInterviewHomeFragment to its container and
 * titling the bar without a back button.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.Window;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class StarInterviewHomeActivity extends DelegateSwipeBackActivity{
	private StarInterviewHomeFragment homeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fx_starinterview_activity_layout);
        // On recreation the fragment manager restores the fragment, so adding only on first
        // creation avoids a duplicate.
        if(savedInstanceState == null){
        	homeFragment = new StarInterviewHomeFragment();
        	getSupportFragmentManager().beginTransaction().add(R.id.fx_starinterview_container, homeFragment).commit();
        }
        initTitleBar();
    }

    private void initTitleBar(){
    	setupDelegate();
    	getTitleBar().setTitle(getString(R.string.interview_home_title));
    	getTitleBar().setBackVisible(false);
    }
}
