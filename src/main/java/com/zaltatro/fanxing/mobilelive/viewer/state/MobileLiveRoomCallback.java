/*
 * A Handler.Callback that also gives callers a TouchDispatchOverlay and a PlayerController, so one
 * object handles messages and supplies both collaborators.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.os.Handler;

import com.zaltatro.fanxing.mobilelive.viewer.ui.TouchDispatchOverlay;
import com.zaltatro.fanxing.player.PlayerController;

public interface MobileLiveRoomCallback extends Handler.Callback {
    TouchDispatchOverlay getTouchHelperDelegate();

    PlayerController getPlayerManager();
}
