/*
 * Downloads a URL to a local file on a new background thread. downloadFile builds a GET
 * DownloadRequest and a StreamFileHandler for folder/fileName and passes both to the shared
 * NetworkClient. The handler writes the stream it is handed to that path and calls the
 * DownloadListener2 only after the write completes. A failed write deletes the partial file and
 * rethrows, and errors that reach the thread are printed without reaching the listener.
 */
package com.zaltatro.fanxing.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.toolbox.ByteArrayPool;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 网络资源下载工具类
 */
public class FileDownloader {
	
	/**
	 * 下载网络文件到本地
	 */
	public static void downloadFile(final String url, final String folder, final String fileName, final DownloadListener2 listener) {
	    // The whole request runs off the caller's thread, so downloadFile returns at once with no
	    // result; completion is known only through the listener.
	    new Thread(){
	        {
	            // This instance initializer references the Hack class only when
	            // SupportConfig.hackEnabled is set; the constructors here make the same check.
	            if (SupportConfig.hackEnabled) {
	                System.out.println(Hack.class);
	            }
	        }

	        public void run() {
	            try {
                    ByteArrayPool pool = new ByteArrayPool(4096);
                    NetworkClient client = NetworkClient.getInstance();
                    DownloadRequest requestPackage = new DownloadRequest(url);
                    // Example: folder "/sdcard/a" and fileName "b.mp3" give "/sdcard/a/b.mp3" on
                    // Android, where File.separator is '/'.
                    String filePath = folder + File.separator + fileName;
                    StreamFileHandler streamHandler = new StreamFileHandler(pool, filePath, listener);
                    client.request(requestPackage, streamHandler);
	            } catch (Exception e1) {
	                e1.printStackTrace();
	            };
	        }
	    }.start();
	}
	
	static class DownloadRequest extends RequestPackage {

        private String requestUrl = null;// 请求的url
        
        public DownloadRequest(String url){
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            requestUrl = url;
        }
        
        @Override
        public HttpEntity getPostRequestEntity() {
            // A GET carries no body, so no entity is supplied.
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
            return requestUrl;
        }
        
    }

    static class StreamFileHandler implements ResponseStreamHandler{

        private ByteArrayPool bufferPool;
        private String filePath; 
        
        private DownloadListener2 listener;
        
        public StreamFileHandler(ByteArrayPool pool, String path, DownloadListener2 listener){
            bufferPool = pool;
            filePath = path;
            this.listener = listener;
        }
        @Override
        public void handleStream(InputStream is, long contentLength, DownloadProgress hr) throws Exception {
            try{
                // If the file cannot be created, nothing is written, the listener is not called
                // and no exception is raised, so the download ends silently.
                boolean fileCreated = com.zaltatro.common.utils.FileUtils.createFile(filePath, 1);

                if(fileCreated){
                    long time = System.currentTimeMillis();
                    com.zaltatro.common.utils.FileUtils.writeToFile(filePath, is);
                    LogUtil.log("morgan", "write used:" + (System.currentTimeMillis() - time) );

                    listener.onDownloaded();
                }
            } catch(Exception ex){
            	//下载文件失败时，删除该文件
            	com.zaltatro.common.utils.FileUtils.deleteFile(new MediaFile(filePath));
                // Rethrowing after the cleanup lets the network client see the failure; on this
                // path the listener is not called.
                throw ex;
            }
        }
    }
	
	public interface DownloadListener2{
		void onDownloaded();
	}
}
