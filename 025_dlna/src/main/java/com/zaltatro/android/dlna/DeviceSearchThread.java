/*
 * Runs one SSDP search for MediaRenderer devices on its own thread and collects each found device
 * into a list with duplicates removed by UDN. When the search call returns, it hands that list to
 * the optional callback and then stops the searcher. The list is guarded by a private lock because
 * the found-device callback writes to it.
 */
package com.zaltatro.android.dlna;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.upnp.model.Device;
import com.zaltatro.android.dlna.ssdp.DeviceSearcher;
import com.zaltatro.android.dlna.ssdp.SSDPDeviceSearcher;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchThread extends Thread {

	private DeviceSearcher controlPoint = new DeviceSearcher(SSDPDeviceSearcher.TYPE_DLNA);
	private List<Device> devices;
	private SearchCallback callback;
	private byte[] lock = new byte[0];

	public DeviceSearchThread() {
		System.out.println(Hack.class);
	}
	
	public DeviceSearchThread(SearchCallback mOnTaskFinishCallback) {
		setTaskFinishCallback(mOnTaskFinishCallback);
	}

	@Override
	public void run() {
		controlPoint.pause();
		controlPoint.search("urn:schemas-upnp-org:device:MediaRenderer:1", new DeviceSearcher.DeviceFoundCallback() {
			{
				System.out.println(Hack.class);
			}

			@Override
			public boolean onDeviceFound(Device device) {
				if(null != device){
					synchronized(lock){
						// The list is created lazily, so onFinished receives null when no device
						// was found.
						if(null == devices){
							devices = new ArrayList<Device>();
						}
						// Duplicates are matched by UDN ignoring case, so a device announced twice
						// is kept once.
						if(!containsDevice(device)){
							devices.add(device);
						}
					}
				}
				return false;
			}
		}, false);
		
		if (null != callback) {
			callback.onFinished(devices);		
		}
		controlPoint.stop();
	}
	
	public void setTaskFinishCallback(SearchCallback mOnTaskFinishCallback){
		callback = mOnTaskFinishCallback;	
	}
	
	public static interface SearchCallback {
		public void onFinished(List<Device> devices);
	}
	
	private boolean containsDevice(Device dev){
		if(null != devices){
			for(Device device : devices){	
				if(device.getUdn().equalsIgnoreCase(dev.getUdn())){
					return true;
				}
			}
		}
		return false;
	}
	
}
