/*
 * Implements IFMMethods by forwarding each call to the FM module's singletons and helpers. These
 * are the statistics reporters, PollDataManager, the URL and play preferences, RadioManager,
 * RadioRecordDao, CollectManager and AppLifecycle. Helpers that need a Context get the application
 * context from KGCommonApplication; only putDataAndPlay uses a context from the caller. Only
 * getCurProgramList catches exceptions; errors from the other delegates reach the caller.
 */
package com.zaltatro.fm.app;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.IFMMethods;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.channel.ProgramInfoFetcher;
import com.zaltatro.fm.resource.ResourceDbInstaller;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.prefs.PlayDataPrefs;
import com.zaltatro.fm.prefs.UrlPrefs;
import com.zaltatro.fm.stat.ChannelLogReporter;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.stat.RealtimeStatReporter;

import java.util.ArrayList;

public class FMMethods implements IFMMethods {

	public FMMethods() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void reportKpi(int stype, long listenTimes, long validTimes,
						  int playType, int collect) {

		// Arguments pass through unchanged and in the same order.
		KpiStatistics.getInstance(KGCommonApplication.getContext()).report(stype, listenTimes, validTimes, playType, collect);
	}


	@Override
	public void reportRealTime(int type, int state, int buffer, int para) {

		RealtimeStatReporter.getInstance(KGCommonApplication.getContext()).report(type, state, buffer, para);
	}


	@Override
	public void reportPerformance(String url, float bufferTime, String event) {
		// A new reporter is built per call and sends the fixed tag "B"; the event argument is not
		// forwarded.
		ChannelLogReporter channelLog = new ChannelLogReporter(KGCommonApplication.getContext());
		channelLog.sendLog(url, bufferTime, "B");
	}


	@Override
	public void resetRequestRadioKey(long radioKey) {

		// Only changes the key; refreshData separately starts polling.
		PollDataManager.getInstance().resetRadioKey(radioKey);
	}


	@Override
	public void refreshData() {

		PollDataManager.getInstance().startPolling();
	}

	@Override
	public String getCurSongInfo() {
		// The song info and program name both come from PollDataManager rather than RadioManager.
		return PollDataManager.getInstance().getCurrentSongInfo();
	}

	@Override
	public String getCurProgramName() {
		return PollDataManager.getInstance().getCurrentPollTitle();
	}


	@Override
	public String[] getDNSList() {
		return UrlPrefs.getPreferences().getDnsList();
	}


	@Override
	public String getBackUpChannelUrl() {
		return UrlPrefs.getPreferences().getBackupChannelUrl();
	}


	@Override
	public void initData() {
		RadioManager.getInstance().initData2();
	}


	@Override
	public RadioEntry getCurPlayRadio() {
		return RadioManager.getInstance().getCurrentRadio();
	}

	@Override
	public RadioEntry[] getChannelList() {
		return RadioManager.getInstance().getRadioArray();
	}


	@Override
	public int getCurPlayIndex() {
		return RadioManager.getInstance().getCurrentIndex();
	}


	@Override
	public long insertRecent(RadioEntry radio) {
		// Returns whatever long the DAO's saveRecent yields.
		return RadioRecordDao.getInstance().saveRecent(radio);
	}


	@Override
	public boolean isCollect(long radioKey) {
		return CollectManager.getInstance().isCollect(radioKey);
	}


	@Override
	public void setCollect(RadioEntry radioEntry, boolean collect, int pageTag) {
		CollectManager.getInstance().setCollect(radioEntry, collect, pageTag);

	}


	@Override
	public void init() {
		AppLifecycle.getInstance().init();
	}


	@Override
	public void exit() {
		AppLifecycle.getInstance().exit();
	}


	@Override
	public void exitByBackProcess() {
		AppLifecycle.getInstance().exitByBackProcess();
	}


	@Override
	public void putLastPlayIndex(int index){
		// Stored as the backup last-play index in PlayDataPrefs.
		PlayDataPrefs.getPreferences().setBackupLastPlayIndex(index);
	}


	@Override
	public boolean UnzipResource() {
		ResourceDbInstaller dbFileManager = new ResourceDbInstaller(KGCommonApplication.getContext());
		// A new installer is built on each call, and its result is returned unchanged.
		return dbFileManager.installDatabase();
	}

	@Override
	public String getCurProgramList(long channelKey) {
		ProgramInfoFetcher downProgramList = new ProgramInfoFetcher();
		String jsonStr = null;
		try {
			// Any exception is swallowed, so null means either no data or a failed fetch.
			jsonStr = downProgramList.fetchProgramInfo(channelKey);

		}catch (Exception e){

		}
		return jsonStr;
	}

	@Override
	public void putDataAndPlay(Context context, ArrayList<RadioEntry> radioLists, int curPlayIndex) {
		// The caller's context, not the application context, goes to RadioManager here.
		RadioManager.getInstance().play(context, radioLists, curPlayIndex);
	}




}
