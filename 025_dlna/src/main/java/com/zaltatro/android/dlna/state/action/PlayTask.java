/*
 * A queued task that starts playback on the renderer, sends a playback report to the statistics
 * manager, and then invokes its own callback if one is set.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.report.DlnaReportRequest;
import com.zaltatro.android.dlna.report.entity.ReportEntity;
import com.zaltatro.android.dlna.state.DlnaTask;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;

public class PlayTask extends DlnaTask {

    public PlayTask(MediaRenderer mMediaRenderer) {
        super(mMediaRenderer);
    }

    @Override
    public void execute() {
        renderer.play(1);
        // The report is built with the application context and dispatched right after the play
        // command returns.
        StatisticsManager.dispatch(new DlnaReportRequest(KGCommonApplication.getContext(), new ReportEntity(1, true)));

        if (getCallback() != null) {
            getCallback().onFinished();
        }

    }
}
