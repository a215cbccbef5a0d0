/*
 * Adapts an SSDPDeviceSearcher to device-level callbacks. search sends an M-SEARCH with a 10
 * second receive timeout and turns each response's Location into a Device. It passes each vendor
 * to the SearchCallback only once per search, and a true answer ends a sequential search. listen
 * runs the searcher's NOTIFY loop on a new thread.
 */
package com.zaltatro.android.dlna.ssdp;

import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.common.module.dlna.DeviceSearcher;
import com.zaltatro.common.module.dlna.DiscoveryPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceSearchHelper {
	
	private SSDPDeviceSearcher searcher;
	
	boolean running = false;
	
	private List<Device> foundDevices = new ArrayList<Device>();
	
	public DeviceSearchHelper(int type){
		setSearcher(SSDPDeviceSearcher.getInstance(type));
	}

	public void start2(){
		running = true;
	}
	
	public void stop(){
		running = false;
		if (searcher != null) {
			searcher.stop();
		}
	}
	
	public void listen(final DeviceSearcher.Callback callback){
		if (searcher != null) {
			// Each call starts another thread that blocks in the searcher's listen loop until
			// stop() closes its socket.
			new Thread(new Runnable() {
				@Override
				public void run() {
					searcher.listen(callback);
				}
			}).start();
		}
	}
	
	/**
	 * Synchronized, so searches through one helper run one at a time; the call blocks until the
	 * timeout or an early exit.
	 */
	public synchronized void  search(String type, final SearchCallback callback, boolean bParallel){
		final LinkedHashMap<String, Device> deviceHash = new LinkedHashMap<String, Device>();
		getSearcher().search(type, new DeviceSearcher.Callback() {
			@Override
			public boolean onResponse(DiscoveryPacket packet) {
				Device device = Device.fromUrl(packet.getLocation());
				boolean isExit = false;
				// Parallel mode calls this from pool threads, which is why the per-search map is
				// locked.
				synchronized (deviceHash) {
					if (device != null) {
						if (!deviceHash.containsKey(device.getVendorInfo())) {
							// The first response's Cache-Control is copied onto the device, and
							// later duplicates are dropped.
							device.setCacheControl(packet.getCacheControl());
							deviceHash.put(device.getVendorInfo(), device);
							isExit = true;
						}
					}
				}
				if(isExit && callback!=null){
					if(callback.onDeviceFound(device)){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}
		}, bParallel, 10 * 1000);
	}
	
	public SSDPDeviceSearcher getSearcher() {
		return searcher;
	}

	public void setSearcher(SSDPDeviceSearcher mDeviceSearcher) {
		this.searcher = mDeviceSearcher;
	}
	public interface SearchCallback{
		public boolean onDeviceFound(Device device);
	}
}
