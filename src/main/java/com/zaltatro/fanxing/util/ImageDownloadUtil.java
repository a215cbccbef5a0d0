/*
 * Downloads a URL to a local file on a new background thread. downloadImage builds an
 * ImageRequest, a GET with no body, and hands it to the shared NetworkClient together with a
 * FileStreamHandler. That handler creates the file, writes the response stream into it and calls
 * DownloadCallback.onComplete. The callback runs only on success; failures are printed or rethrown
 * and never reach it.
 */
package com.zaltatro.fanxing.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.toolbox.ByteArrayPool;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class ImageDownloadUtil {
	
	public static void downloadImage(final String url, final String localDir, final String localFileName, final DownloadCallback callback){
		// Each call starts its own thread, and nothing limits how many run at once.
		new Thread(){
			{
				// Prints Hack.class only when SupportConfig.hackEnabled is set; the download
				// itself does not depend on it.
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				try {
					final ByteArrayPool sizeConstrainedHeap = new ByteArrayPool(4096);
					
					final NetworkClient mSharedNetworkExecutor 
					    = NetworkClient.getInstance();
					
					final ImageRequest request = new ImageRequest(url);
					
					// On Android the separator is '/', so localDir "/sdcard/img" and name "a.png"
					// give "/sdcard/img/a.png".
					final String localFileFullPath = localDir + File.separator + localFileName;
					FileStreamHandler fileStreamHandler = new FileStreamHandler(sizeConstrainedHeap, localFileFullPath, callback);
					mSharedNetworkExecutor.request(request, fileStreamHandler);
					
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	static class FileStreamHandler implements ResponseStreamHandler{

		private ByteArrayPool buffer;
		private String filePath;
		private DownloadCallback callback;
		
		public FileStreamHandler(ByteArrayPool buffer
				, String filePath
				, DownloadCallback callback) {
			this.buffer = buffer;
			this.filePath = filePath;
			this.callback = callback;
		}
		
		@Override
		public void handleStream(InputStream inputStream, long totalLenth,
				DownloadProgress requestInfo) throws Exception {

			try {
				
				// If the file cannot be created, the handler returns quietly without calling the
				// callback.
				if (!FileUtils.createFile(filePath, 1)){
					return ;
				}
				
				long millSec = System.currentTimeMillis();
			    FileUtils.writeToFile(filePath, inputStream);
				LogUtil.debug("devuser", "write used:"+(System.currentTimeMillis() - millSec));
				
				callback.onComplete();
			} catch (final Exception e) {
				// A partly written file is deleted before the exception is rethrown to the network
				// client.
				FileUtils.deleteFile(new MediaFile(filePath));
				throw e;
			}
		}
	}
	
	static class ImageRequest extends RequestPackage{

		private String url;
		
		public ImageRequest(String url) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.url = url;
		}
		
		@Override
		public HttpEntity getPostRequestEntity() {
			// No body is sent for this GET request.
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
	
	public interface DownloadCallback{
		void onComplete();
	}
}
