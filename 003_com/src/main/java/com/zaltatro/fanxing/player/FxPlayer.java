/*
 * Wraps a PlayController so callers can drive playback without checking whether its native
 * libraries loaded. The controller is created only when PlayController.loadLibs() succeeds, and
 * every method checks it for null, so after a failed load calls do nothing and isPlaying reports
 * false. Each instance registers itself with the shared PlayStateManager when constructed and
 * unregisters in release(). setPlaySource, startPlayback and registerEvents make it the manager's
 * current player. When the manager reports the app entering the background, playback stops and the
 * attached PlayView, if any, is paused.
 */
package com.zaltatro.fanxing.player;

import com.zaltatro.common.playstate.PlayStateListener;
import com.zaltatro.common.playstate.PlayStateManager;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.service.util.ServiceUtil;

public class FxPlayer implements PlayStateListener {
	private PlayController player = null;
	private PlayView playView;
	
	public FxPlayer() {
		if (PlayController.loadLibs()) {
			player = new PlayController();
		}
		
		PlayStateManager.getInstance().addListener(this);
	}
	
	public void setPlayView(PlayView v) {
		this.playView = v;
	}
	
	public void setRtmpTimeout(int timeout) {
		if (player != null) {
			player.setRTMPTimeout(timeout);
		}
	}
	
	public void registerEvents() {
		PlayStateManager.getInstance().setCurrent(this);
	}
	
	public void setOnCompletionListener(PlayController.OnCompletionListener l) {
		if (player != null) {
			player.setOnCompletionListener(l);
		}
	}
	
	public void setOnErrorListener(PlayController.OnErrorListener l) {
		if (player != null) {
			player.setOnErrorListener(l);
		}
	}
	
	public void setOnPreparedListener(PlayController.OnPreparedListener l) {
		if (player != null) {
			player.setOnPreparedListener(l);
		}
	}
	
	public void sendCommand(int mode) {
		if (player != null) {
			// Only modes 0 through 3 reach the controller; any other value is dropped without
			// error.
			switch (mode) {
				case 0:
				case 1:
				case 2:
				case 3:
					player.sendCommand(mode);
					break;
			}
		}
	}
	
	public void setPlaySource(String path) {
		PlayStateManager.getInstance().setCurrent(this);
		if (player != null) {
			player.setPlaySource(path);
		}
	}
	
	public void startPlayback() {
		// Takes the lock with id 5 before starting, the same id that acquireLock and releaseLock
		// use. stopPlayback leaves it held, so freeing it is left to releaseLock().
		ServiceUtil.acquireLock(5);
		PlayStateManager.getInstance().setCurrent(this);
		if (player != null) {
			player.startPlay();
		}
	}
	
	public void stopPlayback() {
		if (player != null) {
			player.stopPlay();
		}
	}
	
	public boolean isPlaying() {
		return player != null && 3 == player.getPlayStatus();
	}
	
	public void acquireLock() {
		ServiceUtil.acquireLock(5);
	}
	
	public void releaseLock() {
		ServiceUtil.releaseLock(5);
	}

	public void release() {
		PlayStateManager.getInstance().removeListener(this);
		if (player != null) {
			player.release();
		}
	}
	
	public void setDisplay(Object surface) {
		if (player != null) {
			player.setDisplay(surface);
		}
	}
	
	public void setArea(int x, int y, int w, int h) {
		if (player != null) {
			player.setArea(x, y, w, h);
		}
	}
	
	public void render() {
		if (player != null) {
			player.render();
		}
	}
	
	@Override
	public void onEnterBackground(PlayStateManager pc) {
		stopPlayback();
		if (null != playView) {
			playView.onPause();
		}
	}
}
