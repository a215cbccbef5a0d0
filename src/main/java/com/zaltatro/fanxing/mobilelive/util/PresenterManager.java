/*
 * Keeps an ordered list of presenters and relays each lifecycle call or command to all of them in
 * the order they were added. add accepts duplicates, so a presenter added twice gets every call
 * twice. destroyAll skips null entries and empties the list afterwards, so later calls reach no
 * presenter until new ones are added.
 */
package com.zaltatro.fanxing.mobilelive.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理的Presenter集合
 * 
 */
public class PresenterManager {

	protected List<BasePresenter> presenters;
	
	/**
	 * 分发指定命令
	 * @param cmdId
	 */
	public void dispatchCommand(int cmdId){
		if(presenters != null)
		for(BasePresenter pt : presenters){
			pt.onCommand(cmdId);
		}
	}
	
	public PresenterManager() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		presenters = new ArrayList<BasePresenter>();
	}

	public void add(BasePresenter presenter) {
		presenters.add(presenter);
	}

	public List<BasePresenter> getPresenters() {
		// Returns the live list, so changes made by the caller affect later relays.
		return presenters;
	}

	public void pauseAll() {
		if (presenters != null) {
			for (BasePresenter presenter : presenters) {
				presenter.onPause();
			}
		}
	}

	public void resumeAll() {
		if (presenters != null) {
			for (BasePresenter presenter : presenters) {
				presenter.onResume();
			}
		}
	}

	public void startAll() {
		if (presenters != null) {
			for (BasePresenter presenter : presenters) {
				presenter.onStart();
			}
		}
	}

	public void stopAll() {
		if (presenters != null) {
			for (BasePresenter presenter : presenters) {
				presenter.onStop();
			}
		}
	}

	public void destroyAll() {
		if (presenters != null) {
			for (BasePresenter presenter : presenters) {
				if (presenter != null) {
					presenter.destroy();
				}
			}
			presenters.clear();
		}
	}

}
