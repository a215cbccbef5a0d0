/*
 * Turns SSDP replies into Device objects for one search and passes each new device to a caller
 * callback. It also starts and stops listening for NOTIFY announcements. All network work goes to
 * a shared per-type SSDPDeviceSearcher. In sequential mode a callback can end a search early by
 * returning true.
 */
package com.zaltatro.android.dlna.ssdp;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.upnp.device.Device;
import com.zaltatro.common.module.dlna.DlnaPacket;
import com.zaltatro.common.module.dlna.DlnaSearcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceSearcher {
	boolean paused = false;

	private SSDPDeviceSearcher searcher = null;
	private List<Device> devices = new ArrayList<Device>();

	public DeviceSearcher(int type) {
		System.out.println(Hack.class);
		// getInstance keeps one searcher per type, so every DeviceSearcher built with the same
		// type shares it, and stop() here also stops listening for the others.
		this.setSearcher(SSDPDeviceSearcher.getInstance(type));
	}

	public void pause() {
		paused = true;
	}

	public void stop() {
		paused = false;
		if (searcher != null) {
			searcher.stop();
		}
	}

	/**
	 * listenNotify blocks in a receive loop until stop() is called, so it runs on its own thread;
	 * with no searcher nothing starts.
	 */
	public void listen(final DlnaSearcher.PacketCallback callback) {
		if (searcher != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					searcher.listenNotify(callback);
				}
			}).start();
		}
	}

	public interface DeviceFoundCallback {
		public boolean onDeviceFound(Device device);
	}

	/**
	 * deviceHash is made per call, so devices are de-duplicated within one search only; the 10000
	 * is passed on as the socket timeout argument of the underlying search.
	 */
	public synchronized void search(String type, DeviceFoundCallback callback, boolean isParallel) {
		final LinkedHashMap<String, Device> deviceHash = new LinkedHashMap<String, Device>();
		getSearcher().search(type, new DlnaSearcher.PacketCallback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public boolean onPacket(DlnaPacket packet) {
				Device device = Device.fromLocation(packet.getLocation());
				boolean newDevice = false;
				// In parallel mode onPacket runs on several pool threads at once, so the check and
				// the insert must be atomic.
				synchronized (deviceHash) {
					// Replies giving a null device are dropped, and for repeated ids only the
					// first reply counts, along with its Cache-Control.
					if (device != null && !deviceHash.containsKey(device.getId())) {
						device.setCacheControl(packet.getCacheControl());
						deviceHash.put(device.getId(), device);
						newDevice = true;
					}
				}

				if (newDevice && callback != null) {
				    // The result only matters in sequential mode, where true ends the search;
				    // parallel dispatch discards it.
				    return callback.onDeviceFound(device);
				}
				return false;
			}
		}, isParallel, 10000);
	}

	public SSDPDeviceSearcher getSearcher() {
		return searcher;
	}

	public void setSearcher(SSDPDeviceSearcher mDeviceSearcher) {
		this.searcher = mDeviceSearcher;
	}
}
