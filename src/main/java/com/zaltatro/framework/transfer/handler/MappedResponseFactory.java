/*
 * Maps the command id of an incoming message to a handler class and builds a new handler instance
 * per message through its no-argument constructor. A null message, an unmapped id or a failed
 * instantiation all yield null, so callers must check the result. The returned handler has no
 * sender or message yet; both must be set before handle runs.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.util.HashMap;

public class MappedResponseFactory extends ResponseFactory {

	// message type -> handler class
	private static HashMap<Integer, Class<? extends PcResponse>> responseClasses;

	static {
		// Filled once when the class loads and only read afterwards; every mapped class needs an
		// accessible no-argument constructor for newInstance.
		responseClasses = new HashMap<Integer, Class<? extends PcResponse>>();

		responseClasses.put(1, ConnectResponse.class);
		responseClasses.put(19, LoginResponse.class);
		responseClasses.put(20, KeepAliveResponse.class);
		responseClasses.put(2, MusicListResponse.class);
		responseClasses.put(18, ShutdownResponse.class);
		responseClasses.put(3, FileReceiveResponse.class);
		responseClasses.put(14, CloseConnectionResponse.class);
		responseClasses.put(10, SongStatusResponse.class);

		responseClasses.put(17, CancelSongsResponse.class);

	}

	public MappedResponseFactory() {
		System.out.println(Hack.class);
	}

	@Override
	public PcResponse createResponse(TransferProtocol protocol) {
		if (protocol == null)
			return null;

		Class<? extends PcResponse> respClass = responseClasses.get(protocol.getCommandId());
		if (respClass == null)
			return null;

		try {
			return respClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}
}
