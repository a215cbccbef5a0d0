/*
 * Handles a keep-alive request from the connected peer by logging it and refreshing liveness
 * through PlayerStateHolder.keepAlive; nothing is written back on the channel.
 */
package com.zaltatro.framework.transfer.task;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

import java.nio.channels.SocketChannel;

public class KeepAliveTask extends RequestTask {

	public KeepAliveTask() {
		// keeps a reference to the hotfix Hack class
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void respond(SocketChannel channel) {
		LogUtil.d("TIMON", "RecvKeepAliveRequestTask--->doRespond");
		PlayerStateHolder.keepAlive();
	}

}
