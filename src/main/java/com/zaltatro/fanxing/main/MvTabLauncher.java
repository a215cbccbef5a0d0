/*
 * Opens the MV tab fragment, found by class name, at a given tab position.
 */
package com.zaltatro.fanxing.main;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;

/** 
 * 跳转到MV相关页面
 */

public class MvTabLauncher {

	/** 
	 * 跳转到MV的tab页面
	 * @param position 页面对应的tab位置
	 */
	public  static void openMvTab(int position){
		// Only positions 0 to 4 are accepted; others return silently.
		if(position<0||position>4){
			return;
		}
		Bundle bundle=new Bundle();
		bundle.putInt("type", position);
		try {
			FragmentLauncher.launch(Class.forName("com.zaltatro.android.mv.MVTabFragment"), bundle);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
