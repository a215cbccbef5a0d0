/*
 * Keeps decoded emotion GIFs in memory, keyed by their full URL, and fetches missing files into
 * FxStorage.DOWNLOAD_DIR. loadFrames checks the disk first. A file already downloaded is served
 * from the map, or else decoded into a GifFrames and stored through put. A missing file starts a
 * download and yields null. The on-disk name is the last segment of the URL's file part, so two
 * URLs ending in the same name share one file.
 */
package com.zaltatro.fanxing.liveroom.gif;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.util.ImageDownloader;
import com.zaltatro.fanxing.util.FxStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 表情Gif缓存、下载
 * 
 */
public class GifCache {
	private static GifCache instance = null;
	private HashMap<String, GifFrames> cache = new HashMap<String, GifFrames>();// 当前文件缓存
	private LinkedList<GifFrames> cacheOrder = new LinkedList<GifFrames>();// for cache size control
	private int maxSize = 4;// 缓存大小

	/**
	 * Builds the shared instance on the first call; later calls return that same object.
	 */
	public static GifCache getInstance() {
		if (GifCache.instance == null)
			GifCache.instance = new GifCache();
		return instance;
	}

	/**
	 * @param path
	 * @param emotion
	 */
	public void put(String path, GifFrames emotion) {
		if (cache == null)
			return;

		// The check runs before adding, so with maxSize 4 the map grows to 5 entries, and the
		// sixth put recycles everything and leaves only the new entry.
		if (cache.size() > maxSize) {// 超出界限，释放所有gif缓存
			// Recycling goes through cacheOrder so each stored GifFrames frees its bitmaps before
			// the map forgets it; a caller still holding one then finds its frame list empty.
			for (int i = 0; i < cacheOrder.size(); i++)
				cacheOrder.get(i).recycle();
			cacheOrder.clear();
			cache.clear();
		}
		cacheOrder.add(emotion);
		cache.put(path, emotion);
	}

	/**
	 * 文件是否已下载
	 * 
	 * @param gifUrl
	 * @return
	 */
	public boolean isDownloaded(String gifUrl) {
		if (!TextUtils.isEmpty(gifUrl)) {
			try {
				URL url = new URL(gifUrl);
				// A URL whose path is /e/smile.gif gives getFile "/e/smile.gif" and getName
				// "smile.gif", the name looked up in the download directory.
				String fileName = new File(url.getFile()).getName();
				File file = new File(FxStorage.DOWNLOAD_DIR, fileName);
				return file.exists();
			} catch (MalformedURLException e) {
			}
		}
		return false;
	}

	/**
	 * 解析表情Gif图片
	 * 
	 * @param gifUrl
	 * @param listener
	 * @return
	 */
	public GifFrames loadFrames(String gifUrl, ImageDownloader.DownloadListener2 listener) {
		try {
			if (!TextUtils.isEmpty(gifUrl)) {
				URL url = new URL(gifUrl);
				String fileName = new File(url.getFile()).getName();
				File file = new File(FxStorage.DOWNLOAD_DIR, fileName);
				if (file.exists()) {
					GifFrames emotion = cache.get(gifUrl);
					if (emotion != null) {
						LogUtil.debug("Gif", "=======from cache " + gifUrl);
						return emotion;
					}
					LogUtil.debug("Gif", "=======decode" + gifUrl);
					KtvDownloadManager decode = new KtvDownloadManager();
					InputStream is = new FileInputStream(FxStorage.DOWNLOAD_DIR
							+ fileName);
					emotion = new GifFrames("");
					emotion.fromDisk = true;
					decode.decodeStream(is, emotion);
					put(gifUrl, emotion);
					return emotion;
				} else {
					LogUtil.debug("Gif", "download " + fileName);
					// A started download returns null below, so the caller has to call loadFrames
					// again once the file exists.
					download(gifUrl, fileName, listener);
				}
			}
		} catch (MalformedURLException e) {

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	};

	/**
	 * 下载
	 * 
	 * @param url
	 * @param fileName
	 * @param listener
	 */
	public static void download(String url, String fileName,
			ImageDownloader.DownloadListener2 listener) {
		ImageDownloader.downloadFile(url, FxStorage.DOWNLOAD_DIR, fileName,
				listener);
	}
}
