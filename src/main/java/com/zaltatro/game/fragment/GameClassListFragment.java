/*
 * Hosts one of two category list pages under a title bar, choosing the content from the arguments
 * it reads.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

public class GameClassListFragment extends BaseTitleFragment {
	
	private int pageType;
	private ClassInfo classInfo;

	@Override
	protected void onReadArguments(Bundle bundle) {
		if(bundle != null){
			// pageType defaults to 1 when absent; without a bundle it stays 0 and classInfo stays
			// null, so no content is shown.
			pageType = bundle.getInt("pageType", 1);
			classInfo = bundle.getParcelable("classInfo");
		}
	}
	
	@Override
	protected void configureTitleBar() {
		if (classInfo != null && !TextUtils.isEmpty(classInfo.getClassName())) {
			setTitle((CharSequence) classInfo.getClassName());
		}
	}
	
	@Override
	protected void onContentReady() {
		// Type 1 forwards classInfo to the native list; type 2 shows the more-apps list, which
		// ignores classInfo but still needs it non-null to appear; other values show nothing.
		if (classInfo != null) {
			if (1 == pageType) {
				NativeGameClassListFragment fragment = new NativeGameClassListFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable("classInfo", classInfo);
				fragment.setArguments(bundle);
				replaceContent(fragment);
			} else if (2 == pageType) {
				GameClassMoreAppFragment fragment = new GameClassMoreAppFragment();
				replaceContent(fragment);
			}
		}
	}
	
	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(31);
	}
	
	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {

	}
}
