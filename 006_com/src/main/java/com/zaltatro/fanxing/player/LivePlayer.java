/*
 * Wraps a PlayController behind null-checked calls and ties it to LoginStateEvent. The constructor
 * creates the controller only when PlayController.loadLibs succeeds, then registers this object as
 * a listener. setPlaySource and start notify the other listeners before acting, and onPauseEvent
 * stops playback and pauses the attached PlayView. Without a controller, every controller call
 * does nothing and isPlaying reports false.
 */
package com.zaltatro.fanxing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.event.LoginStateEvent;
import com.zaltatro.common.event.LoginStateListener;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.service.util.ServiceUtil;

public class LivePlayer
  implements LoginStateListener
{
	/**
	 * Optional; set by setPlayView and used only to pause the view in onPauseEvent.
	 */
	private PlayView playView;
	private PlayController playController;
	public LivePlayer()
	{
		if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		// Stays null unless the libraries load, which is the condition every method checks.
		this.playController = null;
		boolean loaded = PlayController.loadLibs();
		if (loaded)
			this.playController = new PlayController();
		// Registered even when no controller exists; release and stopListening remove it.
		LoginStateEvent.getInstance().addListener(this);
	}

	public void setPlayView(PlayView view) {
		this.playView = view;
	}

	public void setTimeout(int s)
	{
		if (this.playController != null)
			this.playController.setRTMPTimeout(s);
	}

	public void stopListening()
	{
		// Removes this player from the listeners, so pause events no longer reach it.
		LoginStateEvent.getInstance().removeListener(this);
	}

	public void setOnCompletionListener(PlayController.OnCompletionListener listener)
	{
		if (this.playController != null)
			this.playController.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(PlayController.OnErrorListener listener)
	{
		if (this.playController != null)
			this.playController.setOnErrorListener(listener);
	}

	public void setOnPreparedListener(PlayController.OnPreparedListener listener)
	{
		if (this.playController != null)
			this.playController.setOnPreparedListener(listener);
	}

	public void sendCommand(int modeType)
	{
		// Only mode values 0 to 3 reach the controller; any other value is dropped without error.
		if (this.playController != null)
			switch (modeType) {
			case 0:
			case 1:
			case 2:
			case 3:
				this.playController.sendCommand(modeType);
				break;
			default:
			}
	}

	public void setPlaySource(String path)
	{
		// The other listeners are notified before the new source is set, even when there is no
		// controller.
		LoginStateEvent.getInstance().notifyOthers(this);
		if (this.playController != null)
			this.playController.setPlaySource(path);
	}

	public void start()
	{
		// Takes the same lock as acquireResource; stop does not release it, only releaseResource
		// does.
		ServiceUtil.acquireLock(5);
		LoginStateEvent.getInstance().notifyOthers(this);
		if (this.playController != null)
			this.playController.startPlay();
	}

	public void stop() {
		if (this.playController != null)
			this.playController.stopPlay();
	}

	public boolean isPlaying()
	{
		if (this.playController == null)
			return false;
		// Only controller status 3 counts as playing.
		return 3 == this.playController.getPlayStatus();
	}

	public void acquireResource() {
		ServiceUtil.acquireLock(5);
	}

	public void releaseResource() {
		ServiceUtil.releaseLock(5);
	}

	public void release() {
		// Undoes the constructor's listener registration and releases the controller; the lock
		// taken by start or acquireResource is not released here.
		LoginStateEvent.getInstance().removeListener(this);
		if (this.playController != null)
			this.playController.release();
	}

	public void setDisplay(Object gl) {
		if (this.playController != null)
			this.playController.setDisplay(gl);
	}

	public void setArea(int x, int y, int width, int height) {
		if (this.playController != null)
			this.playController.setArea(x, y, width, height);
	}

	public void render() {
		if (this.playController != null)
			this.playController.render();
	}

	@Override
	public void onPauseEvent(LoginStateEvent event) {
		// Stops the controller first, then lets the view react; the view step is skipped when no
		// view was set.
		stop();
		if (this.playView != null)
			this.playView.onPause();
	}
}
