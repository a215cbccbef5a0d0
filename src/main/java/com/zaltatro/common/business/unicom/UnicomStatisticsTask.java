package com.zaltatro.common.business.unicom;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * A report of what the user did on the carrier package's screens and prompts (setting
 * {@code listen.unicom.url.statistics}): the action's number, where the user came from (-1 for
 * unknown), and the package status and phone number at the time.
 */
public class UnicomStatisticsTask extends AbsStatisticsTask {

    public static final ConfigKey URL = new ConfigKey("listen.unicom.url.statistics");

    private final int action;
    private final int source;

    public UnicomStatisticsTask(Context context, int action) {
        this(context, action, -1);
    }

    public UnicomStatisticsTask(Context context, int action, int source) {
        super(context);
        this.action = action;
        this.source = source;
    }

    @Override
    public ConfigKey getConfigKey() {
        return URL;
    }

    @Override
    protected void assembleKeyValueList() {
        UnicomManager manager = UnicomManager.getInstance();
        mKeyValueList.add("a", action).add("source", source).add("status", manager.getStatus())
                .add("phone", manager.getPhoneNumber());
    }
}
