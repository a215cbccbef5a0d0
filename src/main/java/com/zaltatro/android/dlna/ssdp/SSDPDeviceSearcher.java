/*
 * Runs SSDP discovery over UDP multicast, with one instance per type code. search sends one
 * M-SEARCH and reads HTTP responses on a temporary socket until a receive times out or a
 * sequential callback returns true, recording each Location once. In parallel mode the callbacks
 * run on a small thread pool and cannot end the loop. listen reads NOTIFY packets on port 1900
 * until stop closes that listening socket, which is kept in a field, unlike the search socket.
 */
package com.zaltatro.android.dlna.ssdp;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.dlna.DeviceSearcher;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SSDPDeviceSearcher implements DeviceSearcher {

	public static int typeSearch = 1;
	public static int typeNotify = 2;
	
	private static HashMap<Integer, SSDPDeviceSearcher> instances;
	public int type;
	
	/**
	 * Lazily builds the map and one searcher per type; later calls with the same type return the
	 * same object.
	 */
	public static SSDPDeviceSearcher getInstance(int type){
		SSDPDeviceSearcher mSSDPDeviceSearcherInstance;
		if(instances == null){
			instances = new HashMap<Integer, SSDPDeviceSearcher>();
			instances.put(type, new SSDPDeviceSearcher(type));
			mSSDPDeviceSearcherInstance =  instances.get(type);
		}else{
			mSSDPDeviceSearcherInstance = instances.get(type);
			if(mSSDPDeviceSearcherInstance==null){
				mSSDPDeviceSearcherInstance = new SSDPDeviceSearcher(type);
				instances.put(type,mSSDPDeviceSearcherInstance);
			}
		}
		
		return mSSDPDeviceSearcherInstance;
	}
	
	private SSDPDeviceSearcher(int type){
		
		this.type = type;
	}

	private boolean searching = false;
	private MulticastSocket socket = null;

	@Override
	public void search(String type, Callback callback, boolean isParallel, int timeout) {
		// If a search is already running, this returns at once without calling the callback.
		if (searching) {
			return;
		}
		
		searching = true;
		clearResponses();
		
		ArrayList<byte[]> bytelist = new ArrayList<byte[]>();
		
		ArrayList<SSDPResponsePacket> respList = new ArrayList<SSDPResponsePacket>();
		MulticastSocket socket = null;
		try {
			// MX 8 lets devices delay their answer by up to 8 seconds, and ST carries the
			// requested search target.
			byte[] searchbytes = String.format(
					"M-SEARCH * HTTP/1.1\r\n"+
					"MX: 8\r\n"+
					"ST: %s\r\n"+ 
					"HOST: 239.255.255.250:1900\r\n"+
					"MAN: \"ssdp:discover\"\r\n\r\n", type)
					.getBytes("ASCII");
			bytelist.add(searchbytes);

			socket = SSDPSocketUtils.sendSearch(bytelist, timeout);
			
			// sendSearch returns null on any setup or send failure, and the finally block still
			// resets searching.
			if (socket == null) {
				return;
			}
			byte[] buffer = new byte[1024];
			DatagramPacket dataPacket = null;
			while (true) {
				if (dataPacket == null) {
					dataPacket = new DatagramPacket(buffer, 0, buffer.length);
				}
				// Blocks for at most the socket timeout. A timeout throws SocketTimeoutException,
				// an IOException, which is the normal way out of this loop.
				socket.receive(dataPacket);//阻塞
				String dataStr = new String(dataPacket.getData(), dataPacket.getOffset(), dataPacket.getLength());
				// 有可能会收到自己request的资源
				if (dataStr.startsWith("HTTP")) {
					SSDPResponsePacket packet = new SSDPResponsePacket(dataPacket);
					respList.add(packet);
					addResponse(packet); // 保存构造好的ResponsePacket
					if (callback != null) {
						if (isParallel) {
							// Parallel dispatch ignores the callback's return value, so only the
							// timeout ends the search.
							executor.execute(new ResponseTask(packet, callback));
						} else {
							boolean isExit = callback.onResponse(packet);
							if(!isParallel && isExit) break;
						}
					}
				}
			}
		} catch (IOException e) {
			LogUtil.d("SSDPDeviceSearcher","search timeout");
		} finally {
			// Reset here so that a failed or timed-out search does not block later ones.
			searching = false;
			if (socket != null) {
				socket.close();
			}
		}
	}
	
	private class ResponseTask implements Runnable{
		SSDPResponsePacket packet;
		Callback callback;
		
	    public ResponseTask(SSDPResponsePacket packet, Callback callback){
	    	this.packet = packet;
	    	this.callback = callback;
	    }
		@Override
		public void run() {
			callback.onResponse(packet);
		}
		
	}

	private ArrayList<SSDPResponsePacket> responses = new ArrayList<SSDPResponsePacket>();
	
	/**
	 * Two core threads, up to 50 threads, and a queue of three. Extra threads start only when the
	 * queue is full, and with 50 busy threads the oldest queued response is dropped.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(
			2, 50, 5, TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(3),
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * Read by the listen loop and set by stop(), which run on different threads when
	 * DeviceSearchHelper.listen is used.
	 */
	private volatile boolean stopped = false;

	@Override
	public void listen(Callback callback) {
		stopped = false;
		socket = SSDPSocketUtils.createListenSocket();
		if (socket == null) {
			return;
		}

		byte[] buffer = new byte[1024];
		DatagramPacket dataPacket = null;
		// Receive errors are printed and the loop goes on. After stop() closes the socket, receive
		// throws and the stopped flag ends the loop.
		while (!stopped) {
			if (dataPacket == null) {
				dataPacket = new DatagramPacket(buffer, 0, buffer.length);
			}
			try {
				socket.receive(dataPacket);
				String dataStr = new String(dataPacket.getData(), dataPacket.getOffset(), dataPacket.getLength());
				if (dataStr.startsWith("NOTIFY")) {
					SSDPResponsePacket packet = new SSDPResponsePacket(dataPacket);
					if (callback != null) {
						callback.onResponse(packet);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void stop() {
		// Closes only the listening socket; a running search uses its own local socket and ends on
		// its timeout.
		stopped = true;
		if (socket != null) {
			socket.disconnect();
			socket.close();
		}
	}

	/**
	 * Keeps one response per Location, compared ignoring case, so a later packet with the same
	 * Location is dropped.
	 */
	private synchronized void addResponse(SSDPResponsePacket respPacket) {
		if (responses == null) {
			responses = new ArrayList<SSDPResponsePacket>();
		}
		Iterator<SSDPResponsePacket> it = responses.iterator();
		while (it.hasNext()) {
			SSDPResponsePacket rpacket = it.next();
			if (rpacket.getLocation().equalsIgnoreCase(respPacket.getLocation()))
				return;
		}
		responses.add(respPacket);
	}

	private synchronized void clearResponses() {
		if (responses == null) {
			responses = new ArrayList<SSDPResponsePacket>();
		} else {
			responses.clear();
		}
	}
}
