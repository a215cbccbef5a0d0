/*
 * Discovers UPnP MediaRenderer devices on a background thread through a DeviceSearchHelper. It
 * collects each distinct device into a list and passes that list to an optional callback once the
 * search call returns, then stops the helper. Two devices count as the same when their vendor info
 * matches, ignoring case.
 */
package com.zaltatro.android.dlna;

import com.zaltatro.android.dlna.ssdp.DeviceSearchHelper;
import com.zaltatro.android.dlna.ssdp.SSDPDeviceSearcher;
import com.zaltatro.android.dlna.upnp.Device;

import java.util.ArrayList;
import java.util.List;

public class MediaRendererSearcher extends Thread {
	public interface SearchCallback {
		public void onSearchFinished(List<Device> devices);
	}

	/**
	 * Zero-length array used only as the monitor that guards the devices list.
	 */
	private byte[] deviceLock = new byte[0];
	private DeviceSearchHelper deviceFinder = new DeviceSearchHelper(
			SSDPDeviceSearcher.typeSearch);
	private List<Device> devices;

	private SearchCallback callback;

	public MediaRendererSearcher() {
	}

	public MediaRendererSearcher(SearchCallback callback) {
		setCallback(callback);
	}

	@Override
	public void run() {
		deviceFinder.start2();
		deviceFinder.search("urn:schemas-upnp-org:device:MediaRenderer:1",
				new DeviceSearchHelper.SearchCallback() {

					@Override
					public boolean onDeviceFound(Device device) {
						if (device != null) {
							synchronized (deviceLock) {
								// The list is created lazily, so the callback receives null rather
								// than an empty list when no device was reported.
								if (devices == null) {
									devices = new ArrayList<Device>();
								}
								if (!containsDevice(device)) {
									devices.add(device);
								}
							}
						}
						return false;
					}
				}, false);
		// Runs only after search returns, so the callback must be set before this thread starts to
		// be seen here.
		if (callback != null)
			callback.onSearchFinished(devices);
		deviceFinder.stop();
	}

	public void setCallback(SearchCallback callback) {
		this.callback = callback;
	}

	/**
	 * Linear scan under deviceLock: if two devices share vendor info (for example one reports it
	 * in upper case and one in lower case), only the first one found is kept.
	 */
	private boolean containsDevice(Device device) {
		boolean contains = false;
		if (devices != null) {
			for (Device existedDevice : devices) {
				if (existedDevice.getVendorInfo().equalsIgnoreCase(
						device.getVendorInfo())) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}
}
