/*
 * Opens, reports on and releases the game center. openGameCenter initializes the shared
 * GameController, records a source id derived from the open type, then starts GameCenterActivity
 * with optional jump data. isGameCenterOpen reads a static flag of that activity, and
 * releaseGameCenter hands teardown to the controller.
 */
package com.zaltatro.game.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.game.GameCenterEntry;
import com.zaltatro.game.activity.GameCenterActivity;

public class GameCenterLauncher implements GameCenterEntry {
    public GameCenterLauncher() {
        System.out.println(Hack.class);
    }

    public void releaseGameCenter() {
        GameController.getInstance().release();
    }

    public void openGameCenter(Activity act, String data, int openType) {
        try {
            // Runs even when act is null; init returns early after its first call, so repeated
            // opens do not repeat the setup.
            GameController.getInstance().init();

            if (act != null) {
                // Maps openType to a source id: 0 gives 1, 1 gives 2, 2 gives 5, and any other
                // value, such as 7, falls back to 1.
                switch (openType) {
                case 0:
                    GameController.getInstance().setGameCenterSourceId(1);
                    break;

                case 1:
                    GameController.getInstance().setGameCenterSourceId(2);
                    break;

                case 2:
                    GameController.getInstance().setGameCenterSourceId(5);
                    break;
                default:
                    GameController.getInstance().setGameCenterSourceId(1);
                    break;
                }

                Intent intent = new Intent(act, GameCenterActivity.class);
                // Reorder-to-front brings a running GameCenterActivity forward instead of stacking
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("pageIndex", 0);
                if (!TextUtils.isEmpty(data)) {
                    intent.putExtra("jumpJsonData", data);
                }
                act.startActivity(intent);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isGameCenterOpen() {
        return GameCenterActivity.isAppRunning;
    }

}
