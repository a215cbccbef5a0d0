package com.zaltatro.ringtone.apm;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;

/**
 * Measures how long a ringtone takes from the play press until it plays, and how loading ends:
 * "fs" is the failing step, "te" the error code.
 */
public class PlayApmStatistic {

    /** Load errors below 0 (the player's own) are sent as their number without the sign. */
    public static int convertAction(int loadError) {
        return Math.abs(loadError);
    }

    public static void startPlay() {
        ApmManager.getInstance().startAt(ApmDataEnum.RINGTONE_PLAY, -2);
    }

    public static void endPlayFail(int action, int errCode) {
        ApmManager apm = ApmManager.getInstance();
        apm.success(ApmDataEnum.RINGTONE_PLAY, false);
        apm.param(ApmDataEnum.RINGTONE_PLAY, "fs", String.valueOf(action));
        apm.param(ApmDataEnum.RINGTONE_PLAY, "te", String.valueOf(errCode));
        apm.endAt(ApmDataEnum.RINGTONE_PLAY, -2);
    }

    public static void endPlaySuccess(int action) {
        ApmManager apm = ApmManager.getInstance();
        apm.success(ApmDataEnum.RINGTONE_PLAY, true);
        apm.param(ApmDataEnum.RINGTONE_PLAY, "fs", String.valueOf(action));
        apm.endAt(ApmDataEnum.RINGTONE_PLAY, -2);
    }
}
