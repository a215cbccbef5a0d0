/*
 * Downloads a file from a URL to local storage on a background thread and notifies a listener once
 * the bytes are written. downloadFile wraps the URL in a GET ImageRequest and hands it to the
 * shared NetworkClient together with an ImageStreamHandler. The handler then receives the response
 * stream, creates the target file and copies the stream into it. The listener only has a
 * completion callback, so a failed download reaches the caller as silence.
 */
package com.zaltatro.fanxing.util;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.toolbox.ByteArrayPool;

public class AsyncImageLoader {
	
	/**
	 * Returns at once; the work runs on a new Thread per call. The target is filePath joined with
	 * fileName by the platform separator, e.g. "/sd/imgs" and "a.png" give "/sd/imgs/a.png".
	 */
	public static void downloadFile(final String url, final String filePath, final String fileName, final ImageLoadListener listener)
	{
		new Thread () {
			@Override
			public void run() {
				try {
					ByteArrayPool mPool = new ByteArrayPool(4096);
					NetworkClient client = NetworkClient.getInstance();
					RequestPackage requestPackage = new ImageRequest(url);
			        String path = filePath + File.separator + fileName;
			        ImageStreamHandler streamHandler = new ImageStreamHandler(mPool, path, listener);
			        client.request(requestPackage, streamHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	static class ImageRequest extends RequestPackage
	{
		private String url;
		
		public ImageRequest(final String url)
		{
			this.url = url;
		}
		

		/**
		 * A GET carries no body, so no entity is supplied.
		 */
		@Override
		public HttpEntity getEntity() {
			return null;
		}

		@Override
		public String getHttpMethod() {
			return "GET";
		}

		@Override
		public String getRequestName() {
			return "AsyncImage";
		}

		@Override
		public String getUrl() {
			return url;
		}
		
	}
	
	static class ImageStreamHandler implements NetworkClient.StreamCallback
    {
        /**字节缓冲池*/
        private ByteArrayPool pool;

        private String filePath;
        
        private ImageLoadListener listener;
        
        public ImageStreamHandler(ByteArrayPool pool, final String path, ImageLoadListener listener){
            this.pool = pool;
            this.filePath = path;
            this.listener = listener;
        }
        
        /**
         * Runs on the download thread, so onComplete is also called there and not on the UI
         * thread. If createFile returns false nothing is written and the listener is not called.
         */
        @Override
        public void writeStream(InputStream is, long size, NetworkClient.ContentBytes bytes) throws Exception {

            try {
            	boolean createFile = FileUtils.createFile(filePath, 1);
            	if(createFile)
            	{
            		long now = System.currentTimeMillis();
            		FileUtils.writeToFile(filePath, is);
            		LogUtil.debug("DevLog", "write used:"+(System.currentTimeMillis() - now));
            		listener.onComplete();
            	}
            } catch (Exception e) {
            	// Removes a partially written file before rethrowing, so a later load does not
            	// find a truncated file.
            	new File(filePath).delete();
                throw e;
            }
        }
      
    }
	
	
	public interface ImageLoadListener
	{
		void onComplete();
	}
}
