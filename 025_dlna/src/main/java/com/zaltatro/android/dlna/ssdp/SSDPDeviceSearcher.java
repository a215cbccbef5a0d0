/*
 * Finds SSDP devices by multicasting an M-SEARCH and reading HTTP replies from the returned socket
 * until a receive fails, usually by timeout. Replies go to a callback either inline or through a
 * small thread pool. listenNotify reads NOTIFY datagrams on a multicast socket until stop() closes
 * it. Instances are cached per type. The searching flag lets only one search run per instance at a
 * time, and packets holds the current search's replies, de-duplicated by Location.
 */
package com.zaltatro.android.dlna.ssdp;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.dlna.DlnaSearcher;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SSDPDeviceSearcher implements DlnaSearcher {
	public static int TYPE_UPNP = 1;
	public static int TYPE_DLNA = 2;
	public int type;
	/**
	 * Created lazily on the first getInstance call; the key is the type passed in, for example
	 * TYPE_UPNP or TYPE_DLNA.
	 */
	private static HashMap<Integer, SSDPDeviceSearcher> instances;

	public static SSDPDeviceSearcher getInstance(int type) {
		SSDPDeviceSearcher mSSDPDeviceSearcherInstance;

		if (instances == null) {
			instances = new HashMap<Integer, SSDPDeviceSearcher>();
			instances.put(type, new SSDPDeviceSearcher(type));
			mSSDPDeviceSearcherInstance = instances.get(type);
		} else {
			mSSDPDeviceSearcherInstance = instances.get(type);
			if (mSSDPDeviceSearcherInstance == null) {
				mSSDPDeviceSearcherInstance = new SSDPDeviceSearcher(type);
				instances.put(type, mSSDPDeviceSearcherInstance);
			}
		}
		return mSSDPDeviceSearcherInstance;
	}
	
	/**
	 * Runs one callback on an executor thread; the callback's return value is ignored.
	 */
	private class ResultDispatcher implements Runnable {
		SSDPPacket packet;
		DlnaSearcher.PacketCallback callback;
		
		public ResultDispatcher(SSDPPacket packet, DlnaSearcher.PacketCallback callback) {
			this.packet = packet;
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.onPacket(packet);
		}
	}

	private volatile boolean searching = false;
	private volatile MulticastSocket multicastSocket = null;
	private volatile boolean stopped = false;
	private ArrayList<SSDPPacket> packets = new ArrayList<SSDPPacket>();
	/**
	 * Two core threads; once both are busy up to 3 dispatches queue, then extra threads are added
	 * up to 50. When all 50 are busy and the queue is full, the oldest queued dispatch is dropped.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 50, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());

	private SSDPDeviceSearcher(int type) {
		this.type = type;
	}

	/**
	 * A call made while another search runs on this instance returns at once with no callbacks;
	 * the type argument becomes the ST header.
	 */
	public void search(String type, final DlnaSearcher.PacketCallback callback, boolean isParallel, int timeout) {
		synchronized (this) {
			if (searching) {
				return;
			}
			searching = true;
		}
		clearPackets();
		MulticastSocket s = null;
		ArrayList<byte[]> bytelist = new ArrayList<byte[]>();
		ArrayList<SSDPPacket> respList = new ArrayList<SSDPPacket>();
		try {
			// MX: 8 allows devices to spread their replies over up to 8 seconds, so the timeout
			// should be longer than that to catch late replies.
			byte[] searchbytes = String.format("M-SEARCH * HTTP/1.1\r\nMX: 8\r\n" + "ST: %s\r\n" + "HOST: 239.255.255.250:1900\r\n" + "MAN: \"ssdp:discover\"\r\n" + "\r\n", type).getBytes("ASCII");

			bytelist.add(searchbytes);
			s = SSDPSocketHelper.sendSearch(bytelist, timeout);

			// With no socket the search ends here; the finally block still clears searching.
			if (s == null) {
				return;
			}

			DatagramPacket dp = null;
			byte[] buff = new byte[1024];
			// The loop ends only when receive throws, or when a sequential callback returns true.
			while (true) {
				// A fresh packet and buffer are allocated after each kept reply, so every SSDPPacket
				// built here keeps its own datagram data.
				if (dp == null) {
					dp = new DatagramPacket(buff, 0, buff.length);
				}

				s.receive(dp);
				String line = new String(dp.getData(), dp.getOffset(), dp.getLength());

				// Only responses starting with HTTP are kept; other datagrams reuse the same
				// packet and buffer.
				if (line.startsWith("HTTP")) {
					SSDPPacket packet = new SSDPPacket(dp);
					dp = null;
					buff = new byte[buff.length];

					respList.add(packet);
					// Only the packets list is de-duplicated by Location; respList and the
					// callback receive every reply.
					addPacket(packet);
					if (callback != null) {
						if (isParallel) {
							executor.execute(new ResultDispatcher(packet, callback));
						} else {
							boolean isExit = callback.onPacket(packet);
							if (!isParallel && isExit) {
								return;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// Any IOException, including the receive timeout, ends the search normally.
			LogUtil.d("SSDPDeviceSearcher", "search timeout");
		} finally {
			// Runs on every exit, including the early returns, so the next search can start and
			// the socket is released.
			searching = false;
			if (s != null) {
				s.close();
			}

		}
	}

	/**
	 * Blocks the calling thread; NOTIFY datagrams go straight to the callback on this thread.
	 */
	public void listenNotify(DlnaSearcher.PacketCallback callback) {
		multicastSocket = SSDPSocketHelper.createNotifySocket();
		if (multicastSocket != null) {

			byte[] buff = new byte[1024];
			DatagramPacket dp = null;
			// After stop() closes the socket, the blocked receive throws, the exception is
			// printed, and this check ends the loop.
			while (true && !stopped) {
				if (dp == null) {
					dp = new DatagramPacket(buff, 0, buff.length);
				}
				try {
					multicastSocket.receive(dp);
					String line = new String(dp.getData(), dp.getOffset(), dp.getLength());
					if (line.startsWith("NOTIFY")) {
						SSDPPacket packet = new SSDPPacket(dp);
						if (callback != null) {
							callback.onPacket(packet);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			multicastSocket.close();
		}
	}

	/**
	 * Closing the socket is what unblocks a thread waiting in listenNotify; setting the flag alone
	 * would not.
	 */
	public void stop() {
		stopped = true;
		if(multicastSocket != null) {
			multicastSocket.disconnect();
			multicastSocket.close();
		}
	}

	/**
	 * 增加datagram包，自动去重复
	 * 
	 * @param respPacket
	 */
	synchronized private void addPacket(SSDPPacket respPacket) {
		if (packets == null) {
			packets = new ArrayList<SSDPPacket>();
		}
		// Locations are compared ignoring case, so one device that answers twice is stored once.
		for (SSDPPacket rpacket : packets) {
			if (rpacket.getLocation().equalsIgnoreCase(respPacket.getLocation())) {
				return;
			}
		}
		packets.add(respPacket);
	}

	synchronized private void clearPackets() {

		if (packets == null) {
			packets = new ArrayList<SSDPPacket>();
		} else {
			packets.clear();
		}
	}
}
