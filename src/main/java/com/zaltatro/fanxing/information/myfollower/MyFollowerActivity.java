/*
 * Activity that hosts MyNewFollowerFragment in fx_common_container. On create it reuses the
 * instance the fragment manager already holds under the class-name tag, which happens after
 * recreation, or builds a new one. addFragment then either adds it with the intent extras as
 * arguments, or shows it if it is already attached. Both paths commit with state loss allowed.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.slide.SwipeBackActivity;
import com.zaltatro.fanxing.util.Logger;

public class MyFollowerActivity extends SwipeBackActivity{
	
	public MyFollowerActivity(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.fx_livehall_common_layout);
		FragmentManager fm = getSupportFragmentManager();

		// The tag is the class name, so the lookup on recreation finds the instance that was added
		// under the same tag earlier.
		String TAG_MYFOLLOWERFRAGMENT = MyNewFollowerFragment.class.getName();
		
		Fragment fragment = null;
		if(fm.findFragmentByTag(TAG_MYFOLLOWERFRAGMENT) == null){
			fragment = new MyNewFollowerFragment();
			Logger.debug("MyFollowerActivity", "new MyFollowerFragment ");
		}else{
			fragment = (MyNewFollowerFragment)fm.findFragmentByTag(TAG_MYFOLLOWERFRAGMENT);
			Logger.debug("MyFollowerActivity", "MyFollowerFragment findFragmentByTag");
		}
		addFragment(fm, fragment, TAG_MYFOLLOWERFRAGMENT);
	}
	
	private void addFragment(FragmentManager fm, Fragment fragment, String tag){
		FragmentTransaction tx = fm.beginTransaction();
		// Animations are set before add or show, since they apply only to operations added
		// after this call.
		tx.setCustomAnimations(R.anim.fx_fade_in, R.anim.fx_fade_out);
		// Arguments are only set on a fragment that is not yet added, because an attached fragment
		// already keeps the arguments it was given.
		if(!fragment.isAdded()){
			Bundle bundle = getIntent().getExtras();
			// The intent's extras Bundle is reused as the arguments, so this flag is written into
			// it; MyFollowerFragment reads the same key to decide whether back finishes the
			// activity.
			bundle.putBoolean("EXTRA_FROM_ACTIVITY", true);
			fragment.setArguments(bundle);
			tx.add(R.id.fx_common_container, fragment, tag);
		}else{
			tx.show(fragment);
		}
		// Allows the commit even after the activity saved its state; the transaction may then be
		// missing after a restore.
		tx.commitAllowingStateLoss();
	}

}
