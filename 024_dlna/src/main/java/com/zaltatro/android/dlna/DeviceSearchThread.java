/*
 * Runs one SSDP search for MediaRenderer:1 devices on its own thread and collects each reported
 * device into a list without repeating an id. It then hands that list to the listener, and closes
 * the SSDP client even if the search throws.
 */
package com.zaltatro.android.dlna;

import com.zaltatro.android.dlna.ssdp.DiscoveryConfig;
import com.zaltatro.android.dlna.ssdp.SsdpClient;
import com.zaltatro.android.dlna.ssdp.SsdpClient.SsdpListener;
import com.zaltatro.android.dlna.upnp.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备搜索线程
 */
public class DeviceSearchThread extends Thread {
	
	private SsdpClient ssdpClient;
	private List<Device> devices;
	/**
	 * Zero-length array used only as the monitor guarding devices.
	 */
	private byte[] lock = new byte[0];
	private DeviceSearchListener listener;
	
	public interface DeviceSearchListener {
		
		/**
		 * 搜索到设备
		 * @param devices
		 */
		void onDevicesFound(List<Device> devices);
	}
	
	public DeviceSearchThread() {
		ssdpClient = new SsdpClient(DiscoveryConfig.DEFAULT);
	}
	
	public DeviceSearchThread(DeviceSearchListener listener) {
		this();
		setListener(listener);
	}
	
	@Override
	public void run() {
		
		ssdpClient.open();
		try {
		ssdpClient.search("urn:schemas-upnp-org:device:MediaRenderer:1", new SsdpListener() {
			
			@Override
			public boolean onDeviceFound(Device device) {
				if (device == null) {
					return false;
				}
				synchronized (lock) {
					// Created lazily, so if no device is ever reported the listener receives null
					// rather than an empty list.
					if (devices == null) {
						devices = new ArrayList<Device>();
					}
					if (!hasDevice(device)) {
						devices.add(device);
					}
				}
				return false;
			}
		}, false);
		
		// Reached only after search has returned.
		if (listener != null) {
			listener.onDevicesFound(devices);
		}
		
		} finally {
			ssdpClient.close();
		}
	}
	
	public void setListener(DeviceSearchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Linear scan comparing ids while ignoring case; callers hold lock.
	 */
	private boolean hasDevice(Device device) {
		if (devices != null) {
			for (Device d : devices) {
				if (d.getId().equalsIgnoreCase(device.getId())) {
					return true;
				}
			}
		}
		return false;
	}
}
