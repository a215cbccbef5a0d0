/*
 * Maps a received message's integer type to the Task subclass that answers it, and builds a new
 * instance for each message. The caller still has to give that task its sender and message before
 * running it.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.util.HashMap;

public class DefaultTaskFactory extends TaskFactory {
	
	// message type -> task class handling it
	private static HashMap<Integer, Class<? extends Task>> taskClasses = new HashMap<Integer, Class<? extends Task>>();
	
	static {
		taskClasses.put(1, ConnectTask.class);
		taskClasses.put(19, UserIdTask.class);
		taskClasses.put(20, KeepAliveTask.class);
		taskClasses.put(2, MusicListTask.class);
		taskClasses.put(18, DisconnectTask.class);
		taskClasses.put(3, ReceiveFileTask.class);
		taskClasses.put(14, CloseTransferTask.class);
		taskClasses.put(10, SendFileResultTask.class);
		taskClasses.put(17, DeleteSongsTask.class);
	}
	
	@Override
	public Task createTask(Message2 message2) {
		if(message2 == null)
			return null;
		
		// Types with no entry, such as 21, yield null, so callers must handle a null task.
		Class<? extends Task> clazz = taskClasses.get(message2.getType());
		if(clazz == null)
			return null;
		
		try {
			// Reflection needs a no-argument constructor, and each mapped class relies on the
			// implicit one.
			return clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
