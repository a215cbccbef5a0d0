/*
 * Shows a placeholder page for a user who has left no content: the title bar shows the user's
 * nickname and the body a line of text worded by the user's sex. Setup runs in onViewCreated and
 * closes the fragment at once when AppState is not ready. The remaining lifecycle overrides only
 * call through to the base class.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

public class ZoneBlankFragment extends KtvBaseTitleFragment {
	private PersonalInfo personalInfo;

    public ZoneBlankFragment() {
    	if (SupportConfig.hackEnabled) {
    		System.out.println(Hack.class);
    	}
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.ktv_zone_blank_layout, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// finish() does not end this method. Return so setup below does not run when the app is not ready.
    	if (!AppState.isReady()) {
		    finish();
		    return;
		}
    	initTitleBar();
    	// The "personalInfo" argument must be present, because its nickname is read right away and
    	// showBlankText reads its sex afterwards.
    	personalInfo = (PersonalInfo) getArguments().getSerializable("personalInfo");
    	getTitleBar().setTitle(personalInfo.getNickname());
		showBlankText(view);
	}
    
	public void showBlankText(View view){
		TextView blankText = (TextView) view.findViewById(R.id.ktv_zone_blank_text);
		// Sex 0 selects the 她 wording and any other value the 他 wording; the rest of the sentence
		// is the same.
		blankText.setText(personalInfo.getSex() == 0 ? "她很懒，还没有留下任何内容" : "他很懒，还没有留下任何内容");
	}
	@Override
	public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();		
	}
}
