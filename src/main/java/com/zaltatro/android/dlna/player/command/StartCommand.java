/*
 * Queued task that sends Play to the renderer, files a DLNA statistics report, and then invokes
 * the task callback if one is set.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;
import com.zaltatro.android.dlna.report.DlnaReportRequest;
import com.zaltatro.android.dlna.report.entity.ReportEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;

public class StartCommand extends DlnaTask {

	public StartCommand(MediaRenderer mMediaRenderer) {
		super(mMediaRenderer);
	}

	@Override
	public void execute() {
		// The callback runs only after both the play call and the report return, so an exception
		// in either skips it.
		renderer.play(1);
		StatisticsManager.report(new DlnaReportRequest(KGCommonApplication.getContext(), new ReportEntity(1, true)));
		if (getCallback() != null) {
			getCallback().onExecEnd();
		}
	}

}
