/*
 * Provides one lazily created KTV service whose player-specific calls all use player type 3.
 */
package com.zaltatro.ktv.framework.service;

public class KtvSingletonService extends AbstractKtvService {

	private static KtvSingletonService instance = null;

	private KtvSingletonService() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static KtvSingletonService getInstance() {
		if (instance == null) {
			instance = new KtvSingletonService();
		}
		return instance;
	}

    @Override
    protected int getPlayerType() {
        return 3;
    }
}
