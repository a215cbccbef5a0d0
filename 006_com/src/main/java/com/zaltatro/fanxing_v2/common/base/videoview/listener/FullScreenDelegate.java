/*
 * Declares a lock flag with a getter, a setter and listener registration; FullScreenListener
 * receives each new value through onLockChanged.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.listener;

public interface FullScreenDelegate {
	
	public interface FullScreenListener{
		public void onLockChanged(boolean isLocked);
	}

	public void setLocked(boolean lock);
	public boolean isLocked();
	public void addLockListener(FullScreenListener lockListener);
	public void removeLockListener(FullScreenListener lockListener);
	
}
