/*
 * Finds DLNA media renderers over SSDP through one shared instance. searchDevices clears the
 * device map and runs a blocking M-SEARCH through a DeviceSearchHelper. Each reported device is
 * kept only if it offers the AVTransport, ConnectionManager and RenderingControl services, and is
 * stored by vendor info and passed on once to the caller. setSearchCallback starts NOTIFY
 * listening on a background thread, which stopSearch ends.
 */
package com.zaltatro.android.dlna.device;

import com.zaltatro.android.dlna.ssdp.DeviceSearchHelper;
import com.zaltatro.android.dlna.ssdp.SSDPDeviceSearcher;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.common.module.dlna.DeviceSearcher;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;

import java.util.LinkedHashMap;

public class MediaRendererManager implements UPnPDeviceManager {
	
	/**
	 * Devices accepted by the latest searchDevices call, keyed by getVendorInfo(). It is locked on
	 * its own monitor because parallel searches call back from pool threads.
	 */
	private LinkedHashMap<String, Device> devices = new LinkedHashMap<String, Device>();
	
	private DeviceSearchHelper searcher = new DeviceSearchHelper(SSDPDeviceSearcher.typeSearch);
	
	public DeviceSearcher getSearcherInstance(){
		return getSearcher();
	}
	
	private MediaRendererManager() { 

	}
	
	public void startSearch(){
		searcher.start2();
	}
	
	public void stopSearch(){
		searcher.stop();
	}
 	public void searchDevices(final Callback callback, boolean isParallel){
		synchronized (devices) {
			devices.clear();
		}
		
		searcher.search("urn:schemas-upnp-org:device:MediaRenderer:1", new DeviceSearchHelper.SearchCallback() {

                    @Override
                    public boolean onDeviceFound(Device device) {
			boolean isExit = false;
			// A device missing any of the three renderer services is skipped, and returning false
			// lets the search keep going.
			if (device == null
					|| device.findService("urn:schemas-upnp-org:service:AVTransport:1") == null
					|| device.findService("urn:schemas-upnp-org:service:ConnectionManager:1") == null
					|| device.findService("urn:schemas-upnp-org:service:RenderingControl:1") == null) {
				return isExit;
			}
			
			synchronized (devices) {
				// Only the first device per vendor info reaches the caller, and a true answer from
				// the caller ends a sequential search early.
				if (!devices.containsKey(device.getVendorInfo())) {
					devices.put(device.getVendorInfo(), device);
					if(callback!=null)
						isExit = callback.onDeviceFound(device);
				}
			}
			return isExit;
		    }
		  }, isParallel);
	}
	
	/**
	 * 搜索NOTIFY报文
	 * @param mCallback
	 */
	public void setSearchCallback(DeviceSearcher.Callback mCallback){ 
		if (searcher != null) {
			searcher.listen(mCallback);
		}
	}

	public SSDPDeviceSearcher getSearcher(){
		return searcher != null ? searcher.getSearcher() : null;
	}
	
	/**
	 * @return the instance
	 */
	public static synchronized MediaRendererManager getInstance() {
		if (instance == null) {
			instance = new MediaRendererManager();
		}
		return instance;
	}
	
	private static MediaRendererManager instance;
	
}
