/*
 * Exposes the FM module's operations to outside callers through IFMMethods and holds no logic of
 * its own. Each method forwards to a module singleton, such as PollDataManager, PlayManager,
 * ServerConfig or FmLifecycle, or to a helper built for that one call. Methods that need a Context
 * take the application context from KGCommonApplication rather than from the caller.
 * putDataAndPlay is the exception and passes on the context it is given.
 */
package com.zaltatro.fm.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.IFMMethods;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.config.PlayIndexCache;
import com.zaltatro.fm.config.ServerConfig;
import com.zaltatro.fm.protocol.ProgramListFetcher;
import com.zaltatro.fm.resource.ResourceUnzipper;
import com.zaltatro.fm.db.dao.RecentDao;
import com.zaltatro.fm.statistics.KpiReporter;
import com.zaltatro.fm.statistics.PerformanceReporter;
import com.zaltatro.fm.statistics.RealtimeReporter;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.play.manager.PlayManager;
import com.zaltatro.fm.poll.PollDataManager;

import java.util.ArrayList;

/**
 * 给二级上调FM模块的方法
 *
 */
public class FMMethods implements IFMMethods {

	/**
	 * 汇报KPI使用情况
	 * 
	 * @param type
	 *            上报的状态
	 * @param channerl_key
	 * @param programs_key
	 * @param action
	 * @param extra
	 */
	@Override
	public void reportKpi(int type, long channerl_key, long programs_key,
			int action, int extra) {
		// The reporter is obtained with the application context, so callers of reportKpi never
		// have to supply one.
		Context context = KGCommonApplication.getContext();
		KpiReporter s = KpiReporter.getInstance(context);
		s.report(type, channerl_key, programs_key, action, extra);
		return;
	}
	
	@Override
	public void reportRealTime(int state, int channelKey, int programKey,
			int playState) {
		Context context = KGCommonApplication.getContext();
		RealtimeReporter.getInstance(context).report(state, channelKey, programKey, playState);
	}
	
	public void reportPerformance(String key,float value,String category) {
		Context context = KGCommonApplication.getContext();
		// A fresh PerformanceReporter is built with the application context on every call; nothing
		// is kept between reports.
		PerformanceReporter reporter = new PerformanceReporter(context);
		reporter.report(key, value, "B");
	}
	
	public void resetRequestRadioKey(long key) {
		PollDataManager.getInstance().resetRadioKey(key);
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		PollDataManager.getInstance().refresh();
	}
	
	/**
	 * 获取当前的歌曲信息
	 * @return
	 */
	public String getCurSongInfo() {
		return PollDataManager.getInstance().getCurSongInfo();
	}
	
	/**
	 * 获取当前的节目信息
	 * @return
	 */
	public String getCurProgramName() {
		return PollDataManager.getInstance().getCurProgramName();
	}
	
	/**
	 * 获取DNS列表
	 * @return
	 */
	public String[] getDNSList() {
		return ServerConfig.getInstance().getDnsList();
	}
	
	/**
	 * 获取备份地址
	 * @return
	 */
	public String getBackUpChannelUrl() {
		return ServerConfig.getInstance().getBackupChannelUrl();
	}
	
	/**
	 * 初始化数据
	 * @param onWifi
	 */
	public void initData(boolean onWifi) {
		PlayManager.getInstance().initData(onWifi);
	}
	
	/**
	 *  获取当前频道信息
	 * @return
	 */
	public RadioEntry getCurPlayRadio() {
		return PlayManager.getInstance().getCurPlayRadio();
	}
	
	/**
	 * 获取频道列表
	 * @return
	 */
	public RadioEntry[] getChannelList() {
		return PlayManager.getInstance().getChannelList();
	}
	
	/**
	 * 获取当前播放频道的索引
	 * @return
	 */
	public int getCurPlayIndex() {
		return PlayManager.getInstance().getCurPlayIndex();
	}
	
	/**
	 * 收听最近的
	 * @param radio
	 * @return
	 */
	public long insertRecent(RadioEntry radio) {
		return RecentDao.getInstance().insert(radio);
	}
	
	/**
	 * 是否收藏
	 * 
	 * @param key
	 * @return
	 */
	public boolean isCollect(long key) {
		return CollectManager.getInstance().isCollect(key);
	}
	
	/**
	 * 处理收藏
	 * 
	 * @param radio
	 */
	public void setCollect(RadioEntry radio, boolean val, int type) {
		CollectManager.getInstance().setCollect(radio, val, type);
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		FmLifecycle.getInstance().init();
	}
	
	/**
	 * 退出电台
	 */
	public void exit() {
		FmLifecycle.getInstance().exit();
	}
	
	/**
	 * 退出电台
	 */
	public void exitByBackProcess() {
		FmLifecycle.getInstance().exitByBackProcess();
	}
	
	public void putLastPlayIndex(int index) {
		PlayIndexCache.getInstance().putLastPlayIndex(index);
	}
	
	/**
	 * 资源解压
	 */
	public boolean UnzipResource() {
		// Unzipping runs on the calling thread with a new ResourceUnzipper, and the boolean
		// returned is whatever unzip() reports.
		Context context = KGCommonApplication.getContext();
		ResourceUnzipper unzipper = new ResourceUnzipper(context);
		return unzipper.unzip();
	}
	
	/**
	 * 获取当前节目编单
	 * @return
	 */
	public String getCurProgramList(long programkey) {
		// A new fetcher serves each call. Any exception thrown by getProgramList is swallowed and
		// becomes a null return, so callers must treat null as "no schedule".
		ProgramListFetcher fetcher = new ProgramListFetcher();
		try {
			return fetcher.getProgramList(programkey);
		} catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * 往service中绑播放的数据
	 */
	public void putDataAndPlay(Context context, ArrayList<RadioEntry> data, int position) {
		// The caller's context, the list and the start position go straight to PlayManager, unlike
		// the other methods, which fetch the application context themselves.
		PlayManager.getInstance().putDataAndPlay(context, data, position);
	}

}
