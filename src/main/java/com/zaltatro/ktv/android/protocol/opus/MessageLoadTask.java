/*
 * Loads the message count for one target on a background thread and reports it to a listener.
 * start() runs a MessageQueryTask, whose doInBackground queries MessageCenter with the stored
 * targetId and a messageType fixed at 2. Its onPostExecute then hands a non-null result to the
 * listener.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.os.AsyncTask;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.msgcenter.entity.MessageCount;
import com.zaltatro.common.msgcenter.MessageCenter;

/**
 * 装载站内消息
 */
public class MessageLoadTask {
	
	/**
	 * Created by start() whenever no unused instance is available.
	 */
	private MessageQueryTask loadTask;
	private MessageLoadListener callback;
	private int targetId;
	private int messageType;
	
	public MessageLoadTask(int targetId, MessageLoadListener callBack){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// messageType is set only here and never changes, so every query uses the same type.
		this.messageType = 2;
		this.targetId = targetId;
		this.callback = callBack;
	}
	
	public interface MessageLoadListener{
		public void onMessageLoaded(MessageCount msg);
	};
	
	class MessageQueryTask extends AsyncTask<Void, Void, MessageCount> {

		public MessageQueryTask() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MessageCount doInBackground(Void... params) {
			return queryMessage(params);
		}

		protected MessageCount queryMessage(Void... params) {
			MessageCount message = null;
			try {
				MessageCenter request = new MessageCenter();
				// Any exception leaves message null, which deliverResult treats as no result. A
				// failed query therefore produces no listener call at all.
				message = request.query(targetId, messageType);
			} catch (Exception e) {
			}
			return message;
		}

		@Override
		protected void onPostExecute(MessageCount result) {
			deliverResult(result);
		}

		protected void deliverResult(MessageCount result) {
			super.onPostExecute(result);
			if (result != null && callback != null) {
				callback.onMessageLoaded(result);
			}
		}

	}
	
	/**
	 * A new task is built whenever the previous AsyncTask instance has already been executed.
	 */
	public void start() {
		// AsyncTask.execute throws if it is called twice on one instance, so only an instance
		// still in PENDING is reused.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.PENDING) {
			loadTask = new MessageQueryTask();
		}
		loadTask.execute();
	}
}
