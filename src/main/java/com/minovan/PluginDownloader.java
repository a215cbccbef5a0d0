/*
 * Keeps a named plugin's files in the app's plugin directory current with a requested version. The
 * constructor reads version.txt, a list such as "laya:1.2;", to learn the installed version.
 * checkUpdate then calls the listener's onComplete if that version matches and every required file
 * exists, or onDownloadRequired otherwise. update downloads the archive, reports each chunk
 * through onProgress and unpacks it into the plugin directory; only on success does it record and
 * save the new version. The listener's onComplete fires inside download, so it runs before the new
 * version is written to version.txt.
 */
package com.minovan;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class PluginDownloader
{
	private String pluginName;
	private String version;
	private String downloadUrl;
	private Context context;
	private String installedVersion = "";
	/**
	 * Holds the content length reported by the server, -1 when that is unknown; listeners read it
	 * through onComplete() to compute percentages.
	 */
	private int totalSize;
	
	/**
	 * Keeps the versions of every plugin listed in version.txt, so that saving rewrites the other
	 * entries unchanged.
	 */
	private HashMap<String, String> installedVersions = new HashMap<String,String>();
	
	public PluginDownloader(Context context, String strPlugin, String strVersion, String strUrl)
	{
		this.context = context;
		pluginName = strPlugin;
		version = strVersion;
		downloadUrl = strUrl;
		
		loadVersionInfo();
	}
	
	
	/*
		To delete the plugin files
	*/
	private void deleteOldFiles()
	{
		// Deletes only the names in PluginPaths.pluginFiles; any other file in the directory
		// stays.
		String[] pluginFiles = PluginPaths.pluginFiles;
		String strPluginDir = PluginPaths.getPluginDir(context);
		for (int i = 0; i < pluginFiles.length; ++i) {
			File file = new File(strPluginDir + pluginFiles[i]);
			if (file.exists())
				file.delete();
		}
	}

	private boolean areFilesPresent()
	{
		String[] pluginFiles = PluginPaths.pluginFiles;
		String strPluginDir = PluginPaths.getPluginDir(context);
		boolean filesReady = true;
		for (int i = 0; i < pluginFiles.length; ++i) {
			File file = new File(strPluginDir + pluginFiles[i]);
			if (!file.exists()) {
				filesReady = false;
				break;
			}
		}
		
		return filesReady;
	}
	
	public boolean onDownloadRequired()
	{
		boolean needDownload = false;
		// Versions compare case-insensitively, so "1.2A" equals "1.2a". A matching version still
		// forces a download if either required file is missing, and the old files are deleted here
		// before any download starts.
		if (TextUtils.isEmpty(installedVersion) || !installedVersion.equalsIgnoreCase(version) || !areFilesPresent()) {
			needDownload = true;
			deleteOldFiles();
		}
		
		return needDownload;
	}
	
	public int onComplete()
	{
		return totalSize;
	}
	
	/*
		Downloads the plugin archive into the private directory and extracts it
	 */
	public boolean download(DownloadListener mListener)
	{
		boolean downloadSuccessful = false;
		HttpURLConnection conn = null;
		InputStream input = null;
		OutputStream output = null;
		ZipFile zf = null;
		InputStream in = null;
		OutputStream out = null;
		try {
		    URL url = new URL(downloadUrl);  
		    conn = (HttpURLConnection) url.openConnection();  
			String pathName = PluginPaths.getPluginDir(context) + pluginName + ".zip";
			input = conn.getInputStream(); 
		    this.totalSize = conn.getContentLength();
			File file = new File(pathName);
			// Removes any archive left by an earlier attempt so that writing starts from an empty
			// file.
			if(file.isFile() && file.exists()){
				file.delete();
				file = new File(pathName);
			}
			String folder = PluginPaths.getPluginDir(context) + pluginName + File.separator;
	        File fileFolder = new File(folder);
	        if (!fileFolder.exists()) {
	        	fileFolder.mkdirs();
	        }
	        
	        file.createNewFile();

		    byte[] buffer = new byte[4096];
		    int len;
		    output = new FileOutputStream(file);
		    while ((len = input.read(buffer)) != -1) 
		    {
		        // Reports the chunk length before writing it; the listener adds these lengths up.
		        mListener.onProgress(len);
		        output.write(buffer, 0, len);
		    }
		    output.flush();  
		    output.close();  
		    /*End Downloading*/

			zf = new ZipFile(pathName);
			Enumeration <?> entries = zf.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				if(entry.isDirectory()) continue;

				in = zf.getInputStream(entry);
				String strEntry = entry.getName();
				// Keeps only the part after the last "/", so "lib/armeabi/liblaya.so" lands as
				// "liblaya.so" directly in the plugin directory, and entries with the same name
				// overwrite each other in order.
				String strEntryFilename = strEntry.substring(strEntry.lastIndexOf("/") + 1);
				File desFile = new File(PluginPaths.getPluginDir(context) + strEntryFilename);
				out = new FileOutputStream(desFile);
				byte[] extractBuffer = new byte[1024 * 1024];
                for (int realLength = in.read(extractBuffer); realLength != -1; realLength = in.read(extractBuffer)) {
                    out.write(extractBuffer, 0, realLength);
                }
				out.close();
				in.close();
			}
			// Removes the archive after extraction, so only the unpacked files remain.
			new File(pathName).delete();
		    downloadSuccessful = true;
		    mListener.onComplete();
		} catch (Exception ex) {
			// An exception from the connection, the write or the unzip reports onError and leaves
			// the result false; the finally block closes whatever was opened.
			mListener.onError();
			ex.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			closeQuietly(output);
			closeQuietly(input);
			if (zf != null) {
				try { zf.close(); } catch (Exception e) { }
			}
			if (conn != null)
				conn.disconnect();
		}
		
		return downloadSuccessful;
	}
	
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
		}
	}
	
	public void checkUpdate(DownloadListener listener)
	{
		if (!onDownloadRequired())
			listener.onComplete();
		else
			listener.onDownloadRequired();
	}
	
	public void update(DownloadListener listener)
	{
		// On failure nothing is recorded, so the next check still finds the old version and asks
		// for a download again.
		if (!download(listener))
			return;
		// Puts this plugin's new version into the map; it must run before saveVersionInfo so that
		// the file includes it.
		this.onError();
		saveVersionInfo();
		installedVersion = version;
	}
	
	private void loadVersionInfo()
	{
		File versionFile = new File(PluginPaths.getPluginDir(context) + "version.txt");
		if (versionFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(versionFile);
				int length = fis.available();
				byte [] buffer = new byte[length];
				fis.read(buffer);
				String versionInfo = EncodingUtils.getString(buffer, "UTF-8");
				fis.close();
				// Entries without exactly one colon are skipped. A read failure leaves
				// installedVersion empty, which forces a download.
				if (versionInfo != null && versionInfo != "") {
					String[] infoArray = versionInfo.split(";");
					for (int i = 0; i < infoArray.length; ++i) {
						String[] info = infoArray[i].split(":");
						if (info.length == 2) {
							installedVersions.put(info[0], info[1]);
							if (info[0].equalsIgnoreCase(pluginName)) {
								installedVersion = info[1];
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void saveVersionInfo()
	{
		File versionFile = new File(PluginPaths.getPluginDir(context) + "version.txt");
		
		Iterator<String> it = installedVersions.keySet().iterator();
		StringBuilder verInfo = new StringBuilder();
		while (it.hasNext()) {
			String mark = it.next();
			String version = installedVersions.get(mark);
			verInfo.append(mark);
			verInfo.append(":");
			verInfo.append(version);
			verInfo.append(";");
		}
		
		try {
			// Overwrites the file with every entry, each followed by ";", which is the format
			// loadVersionInfo splits.
			FileOutputStream fos = new FileOutputStream(versionFile);
			byte[] bytes = verInfo.toString().getBytes();
			fos.write(bytes);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void onError()
	{
		installedVersions.put(pluginName, version);
	}
	
	public static interface DownloadListener
    {
    	public void onDownloadRequired();
		public void onProgress(int len);
		public void onComplete();
		public void onError();
    }
}
