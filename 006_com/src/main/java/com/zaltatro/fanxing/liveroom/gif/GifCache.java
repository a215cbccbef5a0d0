/*
 * Keeps decoded gif frames in a small in-memory map keyed by url, and finds or fetches gif files
 * under StoragePaths.DOWNLOAD_DIR. loadEmotion returns cached frames, or decodes a file already on
 * disk and caches it through putEmotion, or starts a download and returns null so the caller can
 * retry from the download listener. The map and the queue are only touched inside synchronized
 * code. isCached looks only at the disk, not at the map.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.FileDownloader;
import com.zaltatro.fanxing.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Lazy singleton with synchronized access; it is first used from both the UI and the decode
 * threads.
 */
public class GifCache {

	private static GifCache instance = null;

	private HashMap<String, GifFrames> emotionCache;

	/**
	 * Eviction threshold: putEmotion clears everything once the map already holds more than this,
	 * that is 5 entries.
	 */
	private int maxCacheSize;

	/**
	 * Keeps every cached frame set in insertion order, so that all of them can be recycled when
	 * the cache is cleared.
	 */
	private LinkedList<GifFrames> emotionQueue;

	public GifCache() {
		emotionCache = new HashMap<String, GifFrames>();
		emotionQueue = new LinkedList<GifFrames>();
		maxCacheSize = 4;
	}

	public static synchronized GifCache getInstance() {
		if (instance == null) {
			instance = new GifCache();
		}
		return instance;
	}

	/**
	 * Eviction clears the whole cache, not one entry: with a threshold of 4, the first five puts
	 * add normally, and the sixth recycles all five, clears both collections and leaves only the
	 * new entry.
	 */
	public synchronized void putEmotion(String path, GifFrames emotion) {
		if (emotionCache != null) {
			if (emotionCache.size() > maxCacheSize) {
				for (int i = 0; i < emotionQueue.size(); i++)
					emotionQueue.get(i).recycle();
				emotionQueue.clear();
				emotionCache.clear();
			}

			emotionQueue.add(emotion);
			emotionCache.put(path, emotion);
		}
	}

	/**
	 * The file name comes from the path part of the url through MediaFile; true means only that
	 * the file exists in the download dir.
	 */
	public boolean isCached(final String gifUrl) {
		if (!TextUtils.isEmpty(gifUrl)) {
			try {
				URL url = new URL(gifUrl);
				String fileName = new MediaFile(url.getFile()).getName();
				File file = new MediaFile(StoragePaths.DOWNLOAD_DIR, fileName);
				return file.exists();
			} catch (MalformedURLException e) {
				return false;
			}
		}
		return false;
	}

	public GifFrames loadEmotion(final String gifUrl,
			FileDownloader.DownloadListener2 listener) {
		try {
			if (!TextUtils.isEmpty(gifUrl)) {
				try {
					URL url = new URL(gifUrl);
					String fileName = new MediaFile(url.getFile()).getName();
					File file = new MediaFile(StoragePaths.DOWNLOAD_DIR, fileName);
					if (file.exists()) {
						GifFrames emotion;
						// Only the map lookup holds the lock; decoding below runs outside it.
						synchronized (this) {
							emotion = emotionCache.get(gifUrl);
						}
						if (emotion != null) {
							LogUtil.debug("Gif", "=======from cache " + gifUrl);
							return emotion;
						} else {
							LogUtil.debug("Gif", "=======decode" + gifUrl);
							GifDecoder decode = new GifDecoder();

							InputStream is = new FileInputStream(
									StoragePaths.DOWNLOAD_DIR + fileName);
							emotion = new GifFrames("");
							emotion.fromLocalFile = true;
							decode.decode(is, emotion);

							putEmotion(gifUrl, emotion);

							return emotion;
						}
					} else {
						LogUtil.debug("Gif", "download " + fileName);
						// The download starts and the method falls through to return null; the
						// listener is how callers learn that the file is ready.
						startDownload(gifUrl, fileName, listener);
					}
				} catch (MalformedURLException e) {
					return null;
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void startDownload(String gifUrl, String fileName,
			FileDownloader.DownloadListener2 listener) {
		FileDownloader.downloadFile(gifUrl, StoragePaths.DOWNLOAD_DIR, fileName,
				listener);
	}
}
