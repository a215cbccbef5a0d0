/*
 * Downloads a URL into location/fileName on a new thread per call. A GET UrlRequest and a
 * FileStreamHandler go to the NetworkClient singleton's requestStream. The handler creates the
 * file, writes the stream into it and then calls the listener's onComplete. On any failure inside
 * the handler the file is deleted and the exception rethrown. An exception escaping requestStream
 * is only printed, and the listener gets no call.
 */
package com.zaltatro.fanxing.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.toolbox.ByteArrayPool;

import org.apache.http.HttpEntity;

public class ImageDownloader {

	public static void downloadFile(final String url, final String location, final String fileName,
									final DownloadListener2 listener) {
		new Thread() {
			public void run() {
				try {
					ByteArrayPool poolstream = new ByteArrayPool(4096);
					NetworkClient engine = NetworkClient.getInstance();
					UrlRequest requestPackage = new UrlRequest(url);
					String filePath = location + File.separator + fileName;
					FileStreamHandler streamHandler = new FileStreamHandler(poolstream, filePath, listener);
					engine.requestStream(requestPackage, streamHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	static class FileStreamHandler implements ResponseStreamHandler {
		private ByteArrayPool bufferPool;
		private DownloadListener2 listener;
		private String filePath;

		public FileStreamHandler(ByteArrayPool poolstream, String filePath, DownloadListener2 listener) {
			this.bufferPool = poolstream;
			this.filePath = filePath;
			this.listener = listener;
		}

		@Override
		public void handleStream(InputStream is, long len, DownloadProgress byteSize) throws Exception {
			// createFile returning false raises an IOException, and onComplete is not called.
			try {
				boolean rc = FileUtils.createFile(filePath, 1);
				if (rc) {
					long t1 = System.currentTimeMillis();
					FileUtils.writeStream(filePath, is);
					long useTime = System.currentTimeMillis() - t1;
					LogUtil.log("robin", "write used:" + useTime);
					listener.onComplete();
				} else {
					throw new IOException("Cannot create file: " + filePath);
				}
			} catch (Exception e) {
				// Also runs when listener.onComplete throws, so a fully written file is removed in
				// that case.
				FileUtils.deleteFile(new File(filePath));
				throw e;
			}
		}

	}

	/**
	 * Has no failure method, so the caller hears nothing when a download fails.
	 */
	public interface DownloadListener2 {
		public void onComplete();
	}

	/**
	 * Fixed GET request with no body, tagged with the module name "AsyncImage".
	 */
	static class UrlRequest extends RequestPackage {
		private String url;

		public UrlRequest(String url) {
			this.url = url;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "AsyncImage";
		}

		@Override
		public String getUrl() {
			return url;
		}

	}
}
