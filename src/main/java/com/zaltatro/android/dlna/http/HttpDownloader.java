package com.zaltatro.android.dlna.http;

import com.zaltatro.android.dlna.logging.DlnaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a resource over HTTP.
 * 
 */
public final class HttpDownloader {

	/**
	 * Downloads the content of a URL.
	 * 
	 * @param weburl  url
	 * @return the content as a byte array
	 */
	public static byte[] downloadBytes(URL weburl) throws IOException {
		HttpURLConnection urlConnection = null;
		InputStream inS = null;
		byte[] allData = null;
		try {
			urlConnection = (HttpURLConnection) weburl.openConnection();
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			ByteArrayOutputStream outData = new ByteArrayOutputStream();
			byte[] temp = new byte[2048];
			int nexpectLen = urlConnection.getContentLength();
			inS = urlConnection.getInputStream();
			
			if(nexpectLen != 0) {
				int nlen = 0;
				while (true) {
					try {
						int count = inS.read(temp, 0, temp.length);
						if (count <= 0) {
							break;
						}
						outData.write(temp, 0, count);
						// Content length may only become known after reading; until then read to the end
						if (nexpectLen < 0) {
							nexpectLen = urlConnection.getContentLength();
						}
						if (nexpectLen < 0) {
							continue;
						}
						nlen = outData.size();
						if (nlen >= nexpectLen) {
							break;
						}
					} catch (Exception e) {
						if (DlnaLog.enabled) {
							DlnaLog.warnTrace("HttpClient", e);
						}
						if (outData.size() > 0) {
							// the data received so far is incomplete
							throw new IOException("Download incomplete after " + outData.size() + " bytes", e);
						} else {
							throw new RuntimeException(e);
						}
					}
				}
			}
			
			allData = outData.toByteArray();
			return allData;
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (inS != null) {
					inS.close();
				}
			} catch (Exception e2) {

			}
		}
	}

	public static byte[] downloadBytes(String url) throws IOException {
		URL weburl = new URL(url);
		return downloadBytes(weburl);
	}
}
