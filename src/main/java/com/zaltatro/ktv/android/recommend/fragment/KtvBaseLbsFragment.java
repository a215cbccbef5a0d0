/*
 * Base for location-based fragments: takes the shared LocationHelper at construction and reads the
 * integer "type" argument into fragmentType in onCreate. The argument Bundle must therefore be set
 * before the fragment is created.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * 定位查看基类
 *
 */
public abstract class KtvBaseLbsFragment extends KtvSwipeBaseFragment{
    //定位服务    
    protected LocationHelper lbsManager;
    /**
     * Copied from the "type" argument in onCreate.
     */
    protected int fragmentType;
    
    public KtvBaseLbsFragment() {
        lbsManager = LocationHelper.getInstance(KGCommonApplication.getContext());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	fragmentType = getArguments().getInt("type");
    }
    
    /**
     * Empty default so subclasses override only the hooks they need.
     */
    protected void onResultReceived(int resultCode) {
    	
    }
  
    protected void onLazyLoad() {
    	
    }
    
    @Override
    public void onSelectedChanged(boolean isSelected) {
    		// The stored flag is the value passed in.
    		selected = isSelected;
    }
    
    @Override
    public void onPageHidden() {
    	
    }
    
}
