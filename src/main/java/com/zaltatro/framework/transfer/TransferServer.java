/*
 * Runs one phone-side transfer session with a PC. A non-blocking server socket accepts
 * length-prefixed command frames and hands each, with its open channel, to a thread pool. Outgoing
 * commands and song files go over fresh connections to the destination set by setDestination or
 * onPcConnected. Songs to send are wrapped by buildMusicList, announced to the peer, queued as
 * SendTask objects and posted to a handler thread by sendNext, which posts only while the sending
 * flag is clear. Timers count keep-alive ticks, and per-song done, failed and cancelled id sets
 * decide when onTransferFinished fires; the class can also raise an open hotspot and encode
 * connection details as a QR bitmap.
 */
package com.zaltatro.framework.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;
import com.zaltatro.framework.transfer.wireless.receiver.CommandReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the sender and as the host that command tasks call back into, since acceptLoop
 * passes this instance to every CommandTask; the song lists are guarded by the instance monitor in
 * the synchronized methods.
 */
public class TransferServer implements TransferListenerHost, TransferSession {

	private static final String TAG = TransferServer.class.getSimpleName();

	/**
	 * Peer address for every outgoing connection; sendMessage and sendFileData do nothing until
	 * destIp is non-empty and destPort is positive.
	 */
	private String destIp;
	private int destPort;
	private String destModel;
	private ServerSocketChannel serverChannel;
	private Selector selector;
	/**
	 * Stays -1 until bind2 runs, which is how generateQrAsync knows the server still has to be
	 * started.
	 */
	private int listenPort = -1;

	/**
	 * Volatile because the accept thread and the QR polling thread read it while stop writes it
	 * from the caller's thread.
	 */
	private volatile boolean stopped = false;

	private TransferListener eventListener;
	private ConnectListener connectListener;

	/**
	 * Zero-length array used only as a monitor around creating, scheduling and cancelling the
	 * timer.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Raised by each timer tick and cleared by onKeepAlive, resetKeepAlive and active file writes;
	 * with a 3000 ms period, four unanswered ticks take about 12 seconds.
	 */
	private AtomicInteger keepAliveCount = new AtomicInteger(0);
	private long keepAlivePeriod = 3 * 1000;

	/**
	 * Songs this side sends; receivedMusic holds songs the peer announced, and allMusic holds
	 * both, forming the target that checkAllDone compares against.
	 */
	private ArrayList<PcMusic> queuedMusic = new ArrayList<PcMusic>();
	private ArrayList<PcMusic> receivedMusic = new ArrayList<PcMusic>();
	private ArrayList<PcMusic> allMusic = new ArrayList<PcMusic>();
	private HashSet<Integer> doneIds = new HashSet<Integer>();
	private HashSet<Integer> failedIds = new HashSet<Integer>();
	private HashSet<Integer> cancelledIds = new HashSet<Integer>();
	/**
	 * FIFO of sends waiting their turn; sendNext always takes the head.
	 */
	private ArrayList<SendTask> pendingTasks = new ArrayList<SendTask>();

	private boolean ready = true;
	
	/**
	 * 正在发送的歌曲
	 */
	private int currentSongId = -1;
	
	/**
	 * 正在发送歌曲的socket，取消时用于断开连接
	 */
	private HashMap<Integer, SocketChannel> sendSockets = new HashMap<Integer, SocketChannel>();
	/**
	 * Channels of incoming transfers registered through putReceiveSocket, so onSongCancelled can
	 * close one by song id.
	 */
	private HashMap<Integer, SocketChannel> receiveSockets = new HashMap<Integer, SocketChannel>();
	/**
	 * Ids cancelled before their send socket existed; sendFileData checks this set and skips those
	 * songs.
	 */
	private HashSet<Integer> pendingSendIds = new HashSet<Integer>();
	

	private boolean sending = false;
	/**
	 * Runs each CommandTask; because the queue is unbounded, extra commands wait in it behind the
	 * three core threads instead of starting more threads.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 10,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadPoolExecutor.CallerRunsPolicy());
	/**
	 * One receiver instance shared by every CommandTask the accept loop creates.
	 */
	private CommandReceiver receiver = new CommandReceiver();
	/**
	 * Cancelled and set to null by cancelTimer; connectToPc and onPcConnected create a new one
	 * when they find it null, since a cancelled Timer cannot be reused.
	 */
	private Timer timer = new Timer();
	private final WifiManager wifiManager = (WifiManager) KGCommonApplication
			.getContext().getSystemService(Context.WIFI_SERVICE);
	private String apSsid;

	private long lastSendTime;

	private com.zaltatro.framework.wifi.WifiApManager wifiApController = new com.zaltatro.framework.wifi.WifiApManager(
			KGCommonApplication.getContext());

	/**
	 * SendTask runnables are posted to this thread's looper, so file sends run one after another,
	 * never in parallel.
	 */
	private HandlerThread handlerThread = new HandlerThread("Song");
	private ServerHandler handler;

	/**
	 * The thread must be started before getLooper is called, otherwise there is no looper to build
	 * the handler on.
	 */
	public TransferServer() {
		handlerThread.start();
		handler = new ServerHandler(handlerThread.getLooper());
	}

	/**
	 * Adds no message handling of its own; it only gives sendNext a queue on the song thread.
	 */
	public class ServerHandler extends Handler {

		public ServerHandler(Looper mLooper) {
			super(mLooper);
		}

	}

	public void setDestination(String destIp, int destPort, String destModel) {
		this.destIp = destIp;
		this.destPort = destPort;
		this.destModel = destModel;
	}

	/**
	 * 绑定端口, 打开一个选择器(Selector)
	 * 将ServerSocketChannel注册到Selector，并且selector对客户端accept操作感兴趣
	 * 
	 * @param port
	 * @throws IOException
	 * @see ServerSocketChannel
	 * @see java.nio.channels.Selector
	 * @see java.nio.channels.SelectionKey
	 */
	public void bind2(int port) throws IOException {
		// listenPort is recorded before binding, so a failed bind still leaves it set to the
		// attempted port.
		listenPort = port;
		serverChannel = ServerSocketChannel.open();
		serverChannel.socket().bind(new InetSocketAddress(port));
		// Non-blocking mode has to be set before register, which rejects channels in blocking
		// mode.
		serverChannel.configureBlocking(false);
		selector = Selector.open();
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);

	}

	/**
	 * Tries ports 5000 through 5004 in turn: if 5000 and 5001 are taken, their bind attempts
	 * throw, the port is incremented, 5002 binds and the accept thread starts; false is returned
	 * only after 5004 also fails.
	 */
	public boolean startServer() {
		boolean isSuccess = false;
		int port = 5000;
		while (!isSuccess && (port - 5000) < 5) {
			try {
				bind2(port);
				isSuccess = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						acceptLoop();

					}
				}).start();
			} catch (IOException e) {
				e.printStackTrace();
				port++;
			}
		}
		return isSuccess;
	}

	public void stop() {
		// Set first so that, once the selector wakes, the accept loop sees it and exits instead of
		// selecting again.
		stopped = true;
		cancelTimer();
		if (serverChannel != null && serverChannel.isOpen()) {
			try {
				serverChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// the accept loop's select returns, so the closed channel leaves the selector and its port is free
		if (selector != null) {
			selector.wakeup();
		}
		// The hotspot raised by generateQrAsync is turned off together with the server.
		if (wifiApController.isHotspotEnabled()) {
			wifiApController.setHotspotEnabled(false);
		}
	}

	private void cancelTimer() {
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

		}
	}

	/**
	 * Example: three songs queued and one cancelled leaves allMusic at 2 and cancelledIds at 1, so
	 * the listener fires once doneIds and failedIds hold three ids between them.
	 */
	private synchronized void checkAllDone() {
		if ((doneIds.size() + failedIds.size()) == (allMusic.size() + cancelledIds
				.size())) {
			if (eventListener != null) {
				eventListener.onTransferFinished();
			}
		}
	}

	private synchronized void markDone(int id) {
		doneIds.add(id);
		checkAllDone();
	}

	private synchronized void markFailed(int id) {
		failedIds.add(id);
		checkAllDone();

	}

	/**
	 * Each accepted connection carries one frame, a 4-byte length followed by that many payload
	 * bytes; the payload and the still-open channel go to a CommandTask on the executor.
	 */
	public void acceptLoop() {
		while (!stopped) {
			try {
				// Returns 0 after the wakeup in stop, so the loop goes back to re-check the
				// stopped flag.
				int count = selector.select();
				if (count <= 0) {
					continue;
				}
				Set<SelectionKey> slKeys = selector.selectedKeys();
				Iterator<SelectionKey> iter = slKeys.iterator();
				while (iter.hasNext()) {
					// Catching here drops a failing connection without ending the loop for the
					// connections after it.
					try {
						SelectionKey selKey = iter.next();
						// Removed from the selected set so the same key is not handled again after
						// the next select.
						iter.remove();
						ServerSocketChannel tmpChannel = (ServerSocketChannel) selKey
								.channel();
						SocketChannel sc = tmpChannel.accept();

						// 先读取4字节的数据长度，再读取数据
						ByteBuffer intbuff = ByteBuffer.allocate(4);

						int totalReadLen = 0;
						int datalen = 0;
						int readlen = 0;
						// Channels returned by accept are blocking, so these reads wait on the
						// accept thread; on end of stream fewer than 4 bytes remain, getInt then
						// throws and the inner catch drops the connection.
						do {
							readlen = sc.read(intbuff);
							if (readlen == -1)
								break;
							totalReadLen += readlen;
						} while (totalReadLen < 4);

						intbuff.flip();
						// ByteBuffer reads big-endian by default: bytes 00 00 01 00 give a length
						// of 256.
						datalen = intbuff.getInt();
						// A negative length cannot be a payload size, so the connection is closed
						// and the next key is handled.
						if (datalen < 0) {
							sc.close();
							continue;
						}

						byte[] data = readPayload(sc, datalen);

						executor.execute(new CommandTask(data, sc,
								receiver, this));
					} catch (Exception e) {

					}

				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads exactly datalen bytes in chunks of at most 8192: for 20000 the reads are capped at
	 * 8192, 8192 and 3616, and short reads simply loop; end of stream returns what arrived, and a
	 * length of 0 yields an empty array.
	 */
	private static byte[] readPayload(SocketChannel sc, int datalen)
			throws IOException {
		int chunkSize = Math.min(datalen, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		ByteBuffer chunk = ByteBuffer.allocate(chunkSize);
		int remaining = datalen;
		while (remaining > 0) {
			chunk.clear();
			// Capping the limit at the bytes still owed keeps any read from taking more than the
			// frame declares.
			chunk.limit(Math.min(remaining, chunk.capacity()));
			int readlen = sc.read(chunk);
			if (readlen == -1)
				break;
			out.write(chunk.array(), 0, readlen);
			remaining -= readlen;
		}
		return out.toByteArray();
	}

	public void setConnectListener(ConnectListener mConnectListener) {
		connectListener = mConnectListener;
	}

	public void setEventListener(TransferListener mEventListener) {
		eventListener = mEventListener;
	}

	public int getListenPort() {
		return listenPort;
	}

	public String getDestModel() {
		return (destModel == null ? "" : destModel);
	}

	/**
	 * Builds a QR code only when the current network type is wifi; any other network, or running
	 * out of memory while encoding, gives null.
	 */
	public Bitmap createQrBitmap(int width, int height) {
		if (NetworkUtils.getNetworkType(KGCommonApplication.getContext()) == "wifi") {
			try {
				return encodeQrCode(
						com.zaltatro.common.useraccount.utils.StringEncoder
								.encode(buildWifiInfoJson()), width, height);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Registers the songs locally and returns at once; announcing them to the peer happens on a
	 * new thread because prepareSend connects and writes over the network.
	 */
	public ArrayList<PcMusic> buildMusicList(final ArrayList<KGFile> fileList) {
		final ArrayList<PcMusic> sendMusic = new ArrayList<PcMusic>();
		for (KGFile song : fileList) {
			PcMusic pcmusic = new PcMusic();
			// Adding a random UUID hash to the file id gives repeated sends of the same file
			// different song ids; fileId is then set to this same value.
			pcmusic.songId = (int) (song.getFileId() + UUID.randomUUID().hashCode());
			pcmusic.state = 9;
			pcmusic.title = com.zaltatro.common.utils.MediaFileUtil.getTitle(song.getFilePath());
			pcmusic.transferredSize = 0;
			pcmusic.album = com.zaltatro.common.utils.MediaFileUtil.getAlbum(song.getFilePath());
			pcmusic.singer = com.zaltatro.common.utils.MediaFileUtil.getSinger(song.getFilePath());
			pcmusic.sourceFileId = song.getFileId();
			pcmusic.fileId = pcmusic.songId;
			sendMusic.add(pcmusic);
			// If a new id matches one cancelled earlier, removing it keeps checkAllDone from
			// counting it as cancelled.
			cancelledIds.remove(pcmusic.songId);
		}
		queuedMusic.addAll(sendMusic);
		addToAllMusic(sendMusic);
		new Thread(new Runnable() {

			@Override
			public void run() {
				prepareSend(fileList, sendMusic);
			}
		}).start();
		return sendMusic;
	}

	/**
	 * Synchronized so allMusic changes share the monitor that checkAllDone reads under.
	 */
	private synchronized void addToAllMusic(ArrayList<PcMusic> tmpList) {
		allMusic.addAll(tmpList);
	}

	/**
	 * Tells the peer first with a command 17 message listing the id, then stops the local send: an
	 * open socket is closed, which makes the write in sendFileData throw and mark the song done,
	 * otherwise the id waits in pendingSendIds for sendFileData to skip.
	 */
	public void cancelSong(PcMusic mFile) {
		if (mFile != null) {
			TransferProtocol cancle = new TransferProtocol();
			cancle.setCommandId(17);
			ArrayList<Integer> ids = new ArrayList<Integer>(1);
			ids.add(mFile.songId);
			cancle.putParam("songids", ids);
			sendMessage(cancle.toJson());
			SocketChannel channel = sendSockets.get(mFile.songId);
			if (channel != null) {
				// 如果socket连接建立，直接断开socket连接
				try {
					channel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				sendSockets.remove(mFile.songId);
				// Clears the flag and starts the next queued task right away instead of waiting on
				// the closed send.
				setSending(false);
				sendNext();
			} else {
				// socket还没建立
				pendingSendIds.add(mFile.songId);
			}
			// The song moves from allMusic to cancelledIds, so the sum checkAllDone compares
			// against stays the same.
			cancelledIds.add(mFile.songId);
			// Falls back to the caller's object when no queued entry has the id; List.remove
			// matches by equals.
			PcMusic rmSong = findQueued(mFile.songId);
			if (rmSong == null) {
				rmSong = mFile;
			}
			if (rmSong != null) {
				synchronized (this) {

					queuedMusic.remove(rmSong);
					allMusic.remove(rmSong);
				}
			}
		}
	}

	public void notifyBreakdown() {
		sendBreakdown();
	}

	public void removeSong(final PcMusic mFile) {
		cancelSong(mFile);
	}

	public void startQrCode(int width, int height) {
		generateQrAsync(width, height);
	}

	/**
	 * Builds an open hotspot configuration from a fixed prefix plus the device model, cut to 16
	 * characters plus "..." when longer; a 20-character model keeps its first 16. It also sets
	 * apSsid, which buildApInfoJson reads.
	 */
	private WifiConfiguration createWifiConfig() {
		WifiConfiguration netConfig = new WifiConfiguration();
		String model;
		if (Build.MODEL.length() > 16) {
			model = Build.MODEL.substring(0, 16) + "...";
		} else {
			model = Build.MODEL;
		}
		netConfig.SSID = "ATunebox" + model;
		apSsid = "ATunebox" + model;
		netConfig.allowedKeyManagement.set(KeyMgmt.NONE);
		return netConfig;
	}

	/**
	 * Enables the hotspot, then polls every 2 seconds up to 30 times, about a minute. Once the
	 * hotspot is on and a listener is set, it starts the server if still unbound, retrying on
	 * later rounds when that fails, encodes the access-point JSON with one retry on a null bitmap,
	 * delivers it and returns.
	 */
	private void generateQrAsync(final int width, final int height) {
		wifiApController.setHotspotConfigEnabled(createWifiConfig(), true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				int wait = 30;
				for (int i = 0; i < wait; i++) {
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (stopped) {
						// the session ended meanwhile (its page closed): no code, and no failure, is shown
						return;
					}
					if (wifiApController.isHotspotEnabled() && connectListener != null) {
						if (listenPort == -1) {
							boolean istart = startServer();
							if (!istart) {
								continue;
							}
						}

						String apinfo = buildApInfoJson();
						if (!TextUtils.isEmpty(apinfo)) {
							Bitmap bitmap = encodeQrCode(
									com.zaltatro.common.useraccount.utils.StringEncoder
											.encode(apinfo), width, height);
							if (bitmap == null) {
								bitmap = encodeQrCode(
										com.zaltatro.common.useraccount.utils.StringEncoder
												.encode(apinfo), width, height);
							}
							connectListener.onQrCodeReady(bitmap);
							return;
						} else {
							// An empty JSON reports null but polling goes on, so the listener can
							// see null before a later bitmap; after the last round it gets null
							// once more.
							connectListener.onQrCodeReady(null);
						}
					}
				}
				if (connectListener != null) {
					connectListener.onQrCodeReady(null);
				}
			}
		}).start();
	}

	/**
	 * Passes a freshly built configuration with false, which also refreshes apSsid.
	 */
	public void closeWifiAp() {
		if (wifiApController.isHotspotEnabled()) {
			wifiApController.setHotspotConfigEnabled(createWifiConfig(), false);
		}
	}

	public void connectWifi(String ssid) {
		wifiApController.connectToNetwork(com.zaltatro.framework.wifi.WifiApManager.createOpenConfig(ssid));
	}

	/**
	 * Returns false when no configuration can be built for the scanned network; otherwise it asks
	 * to connect and returns true without waiting for the result.
	 */
	public boolean connectScannedWifi(String ssid, String password,
			ScanResult scanResult) {
		WifiConfiguration wc = com.zaltatro.framework.wifi.WifiApManager.createConfiguration(ssid, password,
				scanResult);
		if (wc == null) {
			return false;
		}
		wifiApController.connectToNetwork(wc);
		return true;

	}

	/**
	 * Describes the current Wi-Fi connection for the QR code; WifiInfo reports quoted SSIDs, so
	 * quotes are stripped. encrypt stays -1 when the network is not among the configured ones, 0
	 * when it uses no key management and 1 otherwise. It returns null for a missing SSID and an
	 * empty string when there is no connection info or the JSON fails.
	 */
	private String buildWifiInfoJson() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			String ssid = wifiInfo.getSSID();
			if (ssid == null) {
				return null;
			}
			ssid = ssid.replaceAll("\"", "");
			int encrypt = -1;
			List<WifiConfiguration> wifilist = wifiManager
					.getConfiguredNetworks();
			if (wifilist.size() > 0) {
				for (WifiConfiguration wg : wifilist) {
					if (wg.networkId == wifiInfo.getNetworkId()) {
						if (wg.allowedKeyManagement.get(KeyMgmt.NONE)) {
							encrypt = 0;
						} else {
							encrypt = 1;
						}
					}
				}
			}
			int port = getListenPort();
			String ip = NetworkUtils.getLocalAddress(KGCommonApplication.getContext());
			JSONObject wifiinfo = new JSONObject();

			try {
				wifiinfo.put("ssid", ssid);
				wifiinfo.put("encrypt", encrypt);
				wifiinfo.put("ip", ip);
				wifiinfo.put("port", port);
				wifiinfo.put("hostname", Build.MODEL);
				return wifiinfo.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * encrypt is fixed at 0 to match the open configuration from createWifiConfig, and the address
	 * comes from getLocalIp.
	 */
	private String buildApInfoJson() {
		int port = getListenPort();
		JSONObject wifiinfo = new JSONObject();
		String s;
		try {
			wifiinfo.put("ssid", apSsid);
			wifiinfo.put("encrypt", 0);
			wifiinfo.put("ip", getLocalIp());
			wifiinfo.put("port", port);
			wifiinfo.put("hostname", Build.MODEL);
			s = wifiinfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			s = "";
		}

		return s;
	}

	public String getLocalIp() {
		com.zaltatro.common.player.util.shell.ShellExecutor cmdexe = new com.zaltatro.common.player.util.shell.ShellExecutor();

		String[] arg1 = { "netcfg" };

		try {
			String result = cmdexe.execute(arg1, null);
			LogUtil.debug("JORVEN", result);
			String[] lines = result.split("\n");
			if (lines != null && lines.length > 0) {
				for (String line : lines) {
					// Splitting on single spaces leaves empty strings between runs of spaces, so
					// each loop below skips blanks to reach the next real token.
					String[] words = line.split(" ");
					if (words != null && words.length != 0) {
						// 每行依次为接口名、状态、IP/掩码
						int index = 0;
						String word = "";
						while (index < words.length) {
							if (!TextUtils.isEmpty(words[index])) {
								word = words[index];
								index++;
								break;
							}
							index++;
						}
						String interfacename = word;
						while (index < words.length) {
							if (!TextUtils.isEmpty(words[index])) {
								word = words[index];
								index++;
								break;
							}
							index++;
						}
						while (index < words.length) {
							if (!TextUtils.isEmpty(words[index])) {
								word = words[index];
								break;
							}
							index++;
						}
						String ip = word;
						if ("wlan0".equals(interfacename)
								&& !ip.contains("0.0.0.0")) {
							String[] ipmask = ip.split("/");
							if (ipmask != null && ipmask.length > 0) {
								return ipmask[0];
							}
						}

					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ConfigManager.getInstance().getString(ConfigKeys.TRANSFER_AP_GATEWAY);
	}

	/**
	 * Encodes the string as a UTF-8 QR code scaled to width by height and paints it into an opaque
	 * bitmap, black for set modules and white elsewhere; a WriterException gives null.
	 */
	public static Bitmap encodeQrCode(String str, int width, int height) {
		Bitmap bitmap = null;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(str,
					BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row: with width 200, module (3, 2) lands at
						// index 2*200+3 = 403.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The announce message goes out only when both lists are non-empty and the same length; files
	 * and songs are then paired by index into SendTasks.
	 */
	public void prepareSend(ArrayList<KGFile> fileList,
			ArrayList<PcMusic> pcMusic) {
		if (fileList != null && fileList.size() > 0 && pcMusic != null
				&& pcMusic.size() > 0 && fileList.size() == pcMusic.size()) {
			// 发现新歌则发送消息
			TransferProtocol songlist = new TransferProtocol();
			songlist.setCommandId(2);
			songlist.putParam("musics", fileList);
			songlist.putParam("songids", pcMusic);
			sendMessage(songlist.toJson());
		}
		for (int i = 0; i < fileList.size(); i++) {
			pendingTasks.add(new SendTask(fileList.get(i), pcMusic.get(i)));
		}
	}

	/**
	 * 发送另一首歌
	 */
	@Override
	public synchronized void sendNext() {
		if (!sending && pendingTasks != null && pendingTasks.size() > 0) {
			handler.post(pendingTasks.get(0));
			pendingTasks.remove(0);
		}
	}

	public class SendTask implements Runnable {

		KGFile file;
		PcMusic music;

		public SendTask(KGFile mfile, PcMusic pcmic) {
			file = mfile;
			music = pcmic;
		}

		@Override
		public void run() {
			// The flag is raised before sending, so sendNext calls made during the transfer post
			// nothing.
			if (file != null && music != null) {
				setSending(true);
				currentSongId = music.songId;
				sendFile(file, music);
			}
		}

	}

	/**
	 * The command 3 header, carrying the file metadata and song id, travels on the same connection
	 * just ahead of the file bytes.
	 */
	public void sendFile(KGFile file, PcMusic callBack) {
		TransferProtocol sendFile = new TransferProtocol();
		File songFile = new File(file.getFilePath());
		sendFile.setCommandId(3);
		sendFile.putParam("music", file);
		sendFile.putParam("songid", callBack.songId);
		sendFileData(sendFile.toJson(), songFile, callBack);
	}

	public void sendBreakdown() {
		TransferProtocol breakdown = new TransferProtocol();
		breakdown.setCommandId(18);
		sendMessage(breakdown.toJson());
	}

	@Override
	public void resetKeepAlive() {
		this.keepAliveCount.set(0);
	}

	/**
	 * 发送WIRELESS_OPEN消息告诉PC已连接
	 */
	public boolean connectToPc() {
		boolean isSuccess = false;
		String ip = NetworkUtils.getLocalAddress(KGCommonApplication.getContext());
		LogUtil.info("TALMIR", "IP:" + ip);
		LogUtil.info("TALMIR", "DESTIP:" + destIp);
		if (ip != null && !"0.0.0.0".equals(ip)) {
			if (!TextUtils.isEmpty(destIp)) {
				
				String []destIpParts = destIp.split("\\.");
				String []localIpParts = ip.split("\\.");
				// 如果手机跟pc的wifi是在同一个路由器,则才进行连接
				if (destIpParts != null && destIpParts.length == 4 && localIpParts != null && localIpParts.length == 4 
					&& destIpParts[0].equals(localIpParts[0]) && destIpParts[1].equals(localIpParts[1]) && destIpParts[2].equals(localIpParts[2])) {
					TransferProtocol wirelessOpen = new TransferProtocol();
					wirelessOpen
							.setCommandId(1);
					wirelessOpen.putParam("ipAddr", ip);
					wirelessOpen.putParam("port", getListenPort());
					WifiManager wifi = (WifiManager) KGCommonApplication.getContext()
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					String macAddr = info.getMacAddress();
					wirelessOpen.putParam("phoneid", macAddr);
					wirelessOpen.putParam("phonename", Build.MODEL);
					wirelessOpen.putParam("phonetype", 1);
					isSuccess = sendMessage(wirelessOpen.toJson());
					if (isSuccess) {
						// 连接成功后，建立一个定时器，定时检查心跳计数
						synchronized (lock) {
							if (timer == null) {
								timer = new Timer();
							}
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									// 连续4次未收到心跳，认为连接已经断开
									if (keepAliveCount.addAndGet(1) == 4) {
										if (eventListener != null) {
											eventListener.onDisconnected();
										}
									}
								}
							}, keepAlivePeriod, keepAlivePeriod);
						}

					}
				}
			}
		} 
		return isSuccess;
	}

	@Override
	public void onPcConnected(String ip, int port, String model) {
		destIp = ip;
		destPort = port;
		destModel = model;
		if (connectListener != null) {
			connectListener.onConnected(model);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if (timer == null) {
						timer = new Timer();
					}
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							TransferProtocol keepalive = new TransferProtocol();
							keepalive
									.setCommandId(19);
							sendMessage(keepalive.toJson());
							if (keepAliveCount.addAndGet(1) == 4) {
								// 连续4次未收到心跳且没有正在发送的歌曲，则认为连接已经断开
								synchronized (sendSockets) {
									if (sendSockets.size() > 0) {
										keepAliveCount.set(0);
									} else {
										if (eventListener != null) {
											eventListener.onDisconnected();
										}
									}
								}
							} else {
								synchronized (sendSockets) {
									if (sendSockets.size() > 0) {
										keepAliveCount.set(0);
									}
								}
							}
						}
					}, keepAlivePeriod, keepAlivePeriod);

				}
			}
		}).start();
	}

	@Override
	public boolean sendMessage(String msg) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(destIp) && destPort > 0
				&& !TextUtils.isEmpty(msg)) {
			try {
				SocketChannel sc = SocketChannel.open();
				sc.connect(new InetSocketAddress(destIp, destPort));
				int msgLen = msg.getBytes().length;
				ByteBuffer msgBuf = ByteBuffer
						.allocate(msg.getBytes().length + 4);
				msgBuf.putInt(msgLen);
				msgBuf.put(msg.getBytes());
				msgBuf.flip();
				while (msgBuf.hasRemaining()) {
					sc.write(msgBuf);
				}
				sc.close();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Sends one song: a song cancelled before its connection existed gets state 8, is marked done,
	 * and the next task starts. Otherwise the state becomes 5, the socket is registered in
	 * sendSockets so cancelSong can close it and the keep-alive task sees an active send, and the
	 * header frame is followed by the file in 512 KB reads.
	 */
	public void sendFileData(String msg, File file, PcMusic callBack) {
		if (!TextUtils.isEmpty(destIp) && destPort > 0
				&& !TextUtils.isEmpty(msg) && file != null) {

			if (callBack != null && pendingSendIds.contains(callBack.songId)) {// 表明在发送Socket连接建立之前，歌曲已经被取消
				callBack.state = 8;
				markDone(callBack.songId);
				if (eventListener != null) {
					eventListener.onStateChanged(callBack);
				}
				pendingSendIds.remove(callBack.songId);
				setSending(false);
				sendNext();
			} else {
				SocketChannel sc = null;
				try {
					if (callBack != null) {
						callBack.state = 5;
						if (eventListener != null) {
							eventListener.onStateChanged(callBack);
						}
					}
					sc = SocketChannel.open();
					sc.connect(new InetSocketAddress(destIp, destPort));
					synchronized (sendSockets) {
						sendSockets.put(callBack.songId, sc);
					}
					int msgLen = msg.getBytes().length;
					ByteBuffer msgBuf = ByteBuffer.allocate(msg.getBytes().length + 4);
					msgBuf.putInt(msgLen);
					msgBuf.put(msg.getBytes());
					msgBuf.flip();
					while (msgBuf.hasRemaining()) {
						sc.write(msgBuf);
					}
					msgBuf.clear();
					lastSendTime = System.currentTimeMillis();

					RandomAccessFile aFile = new RandomAccessFile(file, "r");
					FileChannel inChannel = aFile.getChannel();

					final int BUFF_SIZE = 512 * 1024;
					long totalSend = 0;
					ByteBuffer fileBuf = ByteBuffer.allocate(BUFF_SIZE);
					long read;
					// Progress reports the running total: a 1200000-byte file reads 524288, 524288
					// and 151424 bytes, reporting 524288, 1048576 and 1200000.
					while ((read = inChannel.read(fileBuf)) != -1) {
						totalSend += read;
						fileBuf.flip();
						while (fileBuf.hasRemaining()) {
							resetKeepAlive();
							sc.write(fileBuf);
							lastSendTime = System.currentTimeMillis();
						}
						fileBuf.clear();
						resetKeepAlive();
						if (callBack != null) {
							callBack.transferredSize = totalSend;
							if (eventListener != null) {
								eventListener.onProgress(callBack);
							}
						}
					}
					aFile.close();
				} catch (FileNotFoundException e) {
					if (callBack != null) {
						callBack.state = 7;
						callBack.errorCode = 2;
						if (eventListener != null) {
							eventListener.onStateChanged(callBack);
						}
						setSending(false);
					}
					sendNext();
				} catch (IOException e) {
					LogUtil.debug("JORVEN", "check sending exception");
					if (callBack != null) {
						callBack.state = 7;
						callBack.errorCode = 3;
						if (eventListener != null) {
							eventListener.onStateChanged(callBack);
						}
					}

					markDone(callBack.songId);
					e.printStackTrace();
					setSending(false);
					sendNext();
				} catch (Error e) {
					LogUtil.debug("JORVEN", "check sending exception");
					if (callBack != null) {
						callBack.state = 7;
						callBack.errorCode = 3;
						if (eventListener != null) {
							eventListener.onStateChanged(callBack);
						}
					}

					markDone(callBack.songId);
					e.printStackTrace();
					setSending(false);
					sendNext();
				} finally {
					// Removing the mapping under the same lock the keep-alive task reads ensures a
					// finished send no longer blocks disconnect detection.
					synchronized (sendSockets) {
						sendSockets.remove(callBack.songId);
					}
					if (sc != null) {
						try {
							sc.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

	}

	@Override
	public void onMusicAdded(ArrayList<PcMusic> musiclist) {
		receivedMusic.addAll(musiclist);
		addToAllMusic(musiclist);
		LogUtil.info("transfer", "mEventListener: " + eventListener);
		if (eventListener != null) {
			eventListener.onMusicListReceived(musiclist);
		}
	}

	@Override
	public void onMusicFinished(PcMusic pcmuisc) {
		if (eventListener != null) {
			eventListener.onProgress(pcmuisc);
		}
	}

	@Override
	public void onMusicStateChanged(PcMusic pcmusic) {
		if (eventListener != null) {
			eventListener.onStateChanged(pcmusic);
		}
		if (pcmusic != null) {
			if (pcmusic.state == 6
					|| pcmusic.state == 7
					|| pcmusic.state == 8) {
				markDone(pcmusic.songId);
			} else if (pcmusic.state == 1
					|| pcmusic.state == 2
					|| pcmusic.state == 3) {
				markFailed(pcmusic.songId);
			}
		}
	}

	@Override
	public void onKeepAlive() {
		LogUtil.info("TALMIR", "onReceiveKeepAlive--->");
		this.keepAliveCount.set(0);
	}

	@Override
	public void onDisconnect() {
		if (eventListener != null) {
			eventListener.onDisconnected();
		}
	}

	@Override
	public void onSongCancelled(int songid) {
		PcMusic cancleFile = findReceived(songid);
		if (cancleFile != null) {
			SocketChannel sc = receiveSockets.get(songid);
			if (sc != null) {
				try {
					sc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			cancleFile.state = 3;
			if (eventListener != null) {
				eventListener.onStateChanged(cancleFile);
			}
			synchronized (this) {
				receivedMusic.remove(cancleFile);
				allMusic.remove(cancleFile);
			}
		}
		removeReceiveSocket(songid);
	}

	@Override
	public void putReceiveSocket(int songid, SocketChannel sc) {
		receiveSockets.put(songid, sc);

	}

	@Override
	public void removeReceiveSocket(int songid) {
		receiveSockets.remove(songid);
	}

	@Override
	public synchronized void setSending(boolean isSend) {
		if (isSend) {
			lastSendTime = System.currentTimeMillis();
		}
		sending = isSend;
	}

	@Override
	public PcMusic findReceived(int songid) {
		for (int i = 0; i < receivedMusic.size(); i++) {
			if ((receivedMusic.get(i)).songId == songid) {
				return receivedMusic.get(i);
			}
		}
		return null;
	}

	/**
	 * ArrayList.clone is shallow: the list is new, but the PcMusic objects in it are shared with
	 * receivedMusic.
	 */
	public ArrayList<PcMusic> copyMusicList() {
		@SuppressWarnings("unchecked")
		ArrayList<PcMusic> cloneList = (ArrayList<PcMusic>) receivedMusic
				.clone();
		return cloneList;
	}

	@Override
	public PcMusic findQueued(int songid) {
		for (int i = 0; i < queuedMusic.size(); i++) {
			if ((queuedMusic.get(i)).songId == songid) {
				return queuedMusic.get(i);
			}
		}
		return null;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public com.zaltatro.framework.wifi.WifiApManager getWifiAp() {
		return wifiApController;
	}

}
