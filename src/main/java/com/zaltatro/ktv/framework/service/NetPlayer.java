/*
 * Lazily creates one NetPlayer on the first getInstance call, synchronized so racing callers share
 * it, and reports service type 2.
 */
package com.zaltatro.ktv.framework.service;

public class NetPlayer extends KtvServiceBase {
	private static NetPlayer instance = null;

	private NetPlayer() {
	};

	public static synchronized NetPlayer getInstance() {
		if (NetPlayer.instance == null) {
			NetPlayer.instance = new NetPlayer();
		}
		return NetPlayer.instance;
	}

	@Override
	protected int getServiceType() {
		return 2;
	}

}
