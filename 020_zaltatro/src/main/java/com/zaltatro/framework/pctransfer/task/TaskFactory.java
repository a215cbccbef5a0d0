/*
 * Abstract creator that turns a received Message2 into the Task that handles it.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.framework.pctransfer.protocol.Message2;

public abstract class TaskFactory {
	public abstract Task createTask(Message2 message2);
}
