/*
 * Routes each IFMMethods call to a part of the FM module: statistics go to the KPI, real-time and
 * performance reporters, now-playing text to PollDataManager, server lists to FmServerConfig, the
 * play queue to FmPlayerManager, favorites to CollectManager and recent plays to RecentDao.
 * Lifecycle calls pass to FmAppManager, whose exit stops playback. The class keeps no state of its
 * own; a PerformanceReporter, DbFileManager or ProgramListDownloader is created fresh per call,
 * while the others are reached through getInstance.
 */
package com.zaltatro.fm.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.IFMMethods;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.config.FmPlayIndexStore;
import com.zaltatro.fm.config.FmServerConfig;
import com.zaltatro.fm.db.dao.RecentDao;
import com.zaltatro.fm.dbfile.DbFileManager;
import com.zaltatro.fm.download.ProgramListDownloader;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.manager.FmPlayerManager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.statistics.KpiReporter;
import com.zaltatro.fm.statistics.PerformanceReporter;
import com.zaltatro.fm.statistics.RealTimeReporter;

import java.util.ArrayList;

/**
 * Implementation of IFMMethods. Each call forwards to an FM-module singleton or helper,
 * using the application context where a context is needed.
 */
public class FMMethods implements IFMMethods {

	public void reportKpi(int stype, long listenTimes, long validTimes,
			int playType, int collect) {
		KpiReporter.getInstance(KGCommonApplication.getContext())
				.report(stype, listenTimes, validTimes, playType, collect);

	}

	@Override
	public void reportRealTime(int type, int state, int buffer,
			int para) {
		RealTimeReporter.getInstance(KGCommonApplication.getContext())
				.report(type, state, buffer, para);
	}

	@Override
	public void reportPerformance(String url, float bufferTime, String event) {
		PerformanceReporter reporter=new PerformanceReporter(KGCommonApplication.getContext());
		reporter.report(url, bufferTime, "B");
	}

	/**
	 * Stores the key in PollDataManager, the same singleton that refreshData, getCurSongInfo and
	 * getCurProgramName read from.
	 */
	@Override
	public void resetRequestRadioKey(long radioKey) {
		PollDataManager.getInstance().setRequestRadioKey(radioKey);
	}

	@Override
	public void refreshData() {
		PollDataManager.getInstance().refresh();
	}

	@Override
	public String getCurSongInfo() {
		return PollDataManager.getInstance().getCurSongInfo();
	}

	@Override
	public String getCurProgramName() {
		return PollDataManager.getInstance().getCurProgramName();
	}

	@Override
	public String[] getDNSList() {
		return FmServerConfig.getInstance().getDnsList();
	}

	@Override
	public String getBackUpChannelUrl() {
		return FmServerConfig.getInstance().getBackupChannelUrl();
	}

	@Override
	public void initData() {
		FmPlayerManager.getInstance().initData();
	}

	@Override
	public RadioEntry getCurPlayRadio() {
		return FmPlayerManager.getInstance().getCurPlayRadio();
	}

	@Override
	public RadioEntry[] getChannelList() {
		return FmPlayerManager.getInstance().getChannelList();
	}

	@Override
	public int getCurPlayIndex() {
		return FmPlayerManager.getInstance().getCurPlayIndex();
	}

	@Override
	public long insertRecent(RadioEntry radio) {
		return RecentDao.getInstance().insert(radio);
	}

	@Override
	public boolean isCollect(long radioKey) {
		return CollectManager.getInstance().isCollect(radioKey);
	}

	@Override
	public void setCollect(RadioEntry radioEntry, boolean collect,
			int pageTag) {
		CollectManager.getInstance().setCollect(radioEntry, collect, pageTag);
	}

	/**
	 * Forwards to FmAppManager.init, whose body is empty.
	 */
	@Override
	public void init() {
		FmAppManager.getInstance().init();
	}

	@Override
	public void exit() {
		FmAppManager.getInstance().exit();
	}

	@Override
	public void exitByBackProcess() {
		FmAppManager.getInstance().exitByBackProcess();
	}

	@Override
	public void putLastPlayIndex(int index) {
		FmPlayIndexStore.getInstance().putLastPlayIndex(index);
	}

	@Override
	public boolean UnzipResource() {
		// Builds a new DbFileManager on the application context for each call and returns its
		// unzip result unchanged.
		DbFileManager mDbFileManager = new DbFileManager(
				KGCommonApplication.getContext());
		return mDbFileManager.unzipResource();

	}

	@Override
	public String getCurProgramList(long channelKey) {
		ProgramListDownloader instance = new ProgramListDownloader();
		// Any exception from the download is swallowed and reported as a null return, so callers
		// must treat null as failure or no data.
		try {
			String mResult = instance.getProgramList(channelKey);
			return mResult;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The caller's context is passed through here, unlike the reporters above, which use the
	 * application context.
	 */
	@Override
	public void putDataAndPlay(Context context, ArrayList<RadioEntry> radioLists,	int curPlayIndex) {
		FmPlayerManager.getInstance().putDataAndPlay(context, radioLists, curPlayIndex);
	}
}
