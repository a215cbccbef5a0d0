/*
 * Holds presenters in the order they were added and forwards each host lifecycle call to every one
 * of them in that order; a presenter added twice receives each call twice, including onDestroy.
 */
package com.zaltatro.fanxing.mobilelive.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理多个delegate，依次分发生命周期方法
 */
public class PresenterGroup {
	protected List<ActivityPresenter> delegates = new ArrayList<ActivityPresenter>();

	public PresenterGroup() {
		super();
	}

	public void addDelegate(ActivityPresenter delegate) {
		delegates.add(delegate);
	}

	public void resumeAll() {
		for (ActivityPresenter delegate : delegates) {
			delegate.onResume();
		}
	}

	public void pauseAll() {
		for (ActivityPresenter delegate : delegates) {
			delegate.onPause();
		}
	}

	public void startAll() {
		for (ActivityPresenter delegate : delegates) {
			delegate.onStart();
		}
	}

	public void stopAll() {
		for (ActivityPresenter delegate : delegates) {
			delegate.onStop();
		}
	}

	/**
	 * After destroyAll the presenters stay in the list, even though each has left the event bus.
	 */
	public void destroyAll() {
		for (ActivityPresenter delegate : delegates) {
			delegate.onDestroy();
		}
	}
}
