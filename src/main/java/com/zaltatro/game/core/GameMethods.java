/*
 * Exposes the game center to the host app through the GameModule bridge. Entry points that open
 * pages call GameController.init first, which does real work only on its first call. The page
 * source is translated into a game center source id kept on the controller. exit and
 * exitByBackProcess hand shutdown to the controller's release methods.
 */
package com.zaltatro.game.core;

import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.bridge.GameModule;
import com.zaltatro.game.fragment.GameCenterFragment;
import com.zaltatro.game.fragment.ProfileFragment;
import com.zaltatro.game.util.JumpHelper;

public class GameMethods implements GameModule {

	@Override
	public void init() {
		GameController.getInstance().init();
	}

	/**
	 * Worked cases: pageSource 3 stores 5 and pageSource 8 stores 12. Any value outside 0..8, such
	 * as -1 or 9, falls back to 1, the same as 0.
	 */
	@Override
	public void setGameCenterSource(int pageSource) {
		try {
			// 将调用方的页面来源映射为游戏中心的来源 id
			switch (pageSource) {
			case 0:
				GameController.getInstance().setGameCenterSourceId(1);
				break;
			case 1:
				GameController.getInstance().setGameCenterSourceId(4);
				break;
			case 2:
				GameController.getInstance().setGameCenterSourceId(2);
				break;
			case 3:
				GameController.getInstance().setGameCenterSourceId(5);
				break;	
			case 4:
				GameController.getInstance().setGameCenterSourceId(8);
				break;
			case 5:
				GameController.getInstance().setGameCenterSourceId(9);
				break;	
			case 6:
				GameController.getInstance().setGameCenterSourceId(10);
				break;	
			case 7:
				GameController.getInstance().setGameCenterSourceId(7);
				break;	
			case 8:
				GameController.getInstance().setGameCenterSourceId(12);
				break;
			default:
				GameController.getInstance().setGameCenterSourceId(1);
				break;		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void startGameHomePage(AbsFrameworkActivity fragmentActivity) {
		// Initialises first so receivers and folders exist before the home page fragment
		// (pageIndex 0) opens.
		GameController.getInstance().init();
	    Bundle args = new Bundle();
	    args.putInt("pageIndex", 0);
	    FragmentLauncher.startFragment(GameCenterFragment.class, args);
	}

	/**
	 * A null activity leaves only the init call in effect. With onlyShowHome the JSON is passed to
	 * the home page as jumpJsonData. Otherwise JumpHelper handles the JSON itself. Any exception
	 * is printed, not rethrown.
	 */
	@Override
	public void handleNavigationAds(AbsFrameworkActivity fragmentActivity, String jumpDataJson, boolean onlyShowHome) {
		try {
			GameController.getInstance().init();
			if (fragmentActivity != null) {
			    if (onlyShowHome) {
			        Bundle args = new Bundle();
			        args.putInt("pageIndex", 0);
			        args.putString("jumpJsonData", jumpDataJson);
			        FragmentLauncher.startFragment(GameCenterFragment.class, args);
			    } else {
			        JumpHelper.jump(fragmentActivity, jumpDataJson, 0);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 yields ProfileFragment's canonical name. Every other type yields an empty string,
	 * never null.
	 */
	@Override
	public String getReflectClassName(int type) {
		String result = "";
		switch (type) {
		case 1:
			result = com.zaltatro.game.fragment.ProfileFragment.class.getCanonicalName();
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean isGameCenterActivityAlive() {
		// Relies on the instance counter that GameCenterFragment keeps; any positive count counts
		// as alive.
		return GameCenterFragment.instanceCount > 0;
	}

	@Override
	public void exit() {
		GameController.getInstance().release();
	}
	
	@Override
	public void exitByBackProcess() {
		GameController.getInstance().releaseForBackgroundProcess();
	}

}
