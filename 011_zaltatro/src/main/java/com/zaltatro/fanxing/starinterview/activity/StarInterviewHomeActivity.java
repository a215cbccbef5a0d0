package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.view.Window;

import com.zaltatro.fanxing.AppResources;
import com.zaltatro.fanxing.slide.DelegateSwipeBackActivity;

public class StarInterviewHomeActivity extends DelegateSwipeBackActivity{
	private StarInterviewHomeFragment homeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layouts.fx_starinterview_activity_layout);
        // The fragment is added only on a fresh start, because after recreation the
        // FragmentManager restores it; in that case homeFragment stays null.
        if(savedInstanceState == null){
        	homeFragment = new StarInterviewHomeFragment();
        	getSupportFragmentManager().beginTransaction().add(AppResources.ResourceIds.fx_starinterview_container, homeFragment).commit();
        }
        initTitleBar();
    }

    private void initTitleBar(){
    	// setupDelegate runs before getTitleBar is used.
    	setupDelegate();
    	getTitleBar().setTitle(getString(AppResources.Strings.interview_home_title));
    	getTitleBar().setBackVisible(false);
    }
}
