/*
 * Caches downloaded text as files in a directory on external storage, keyed by the last path
 * segment of a URL with ".cach" appended. A single instance is created lazily. The constructor
 * calls ensureSpace, which prunes the oldest cache files when the cache exceeds 10 MB or free
 * space drops below 10 MB. saveToCache copies a stream into the cache file and readFromCache reads
 * it back as a string. Both map the URL to a file name through toCacheFileName and find the
 * directory through getCacheDir, so the two calls must be given the same URL.
 */
package com.zaltatro.fanxing.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache {

	private static final String cacheDirName = StoragePaths.dataDir;
	private static final String TAG = "FileCache";
	
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly built
	 * instance. The public constructor can still create further instances.
	 */
	private static volatile FileCache instance;
	
	public static FileCache getInstance() {
		if(instance == null)
		{
			synchronized (FileCache.class) {
				if(instance == null)
				{
					instance = new FileCache();
				}
			}
		}
		
		return instance;
	}
	
	public FileCache(){
		String cacheDir = getCacheDir();
		//检查 是否可用  
		ensureSpace(cacheDir);
	}
	
	/**
	 * String转换成InputStream
	 * @param text
	 * @return
	 */
	public InputStream stringToStream(String text){
		InputStream inStream = null;
        try {
			inStream = new ByteArrayInputStream(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inStream;
	}
	
	/**
	 * inputStream 转 String
	 */
	public String readStream(InputStream is) {
		// The reader uses the platform's default charset, and readLine drops line breaks, so
		// "a\nb" comes back as "ab". The stream is closed here whether reading succeeds or fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 缓存数据
	 * @param in
	 * @param url
	 */
	public void saveToCache(InputStream in, String url){
		if(in == null){
			return ;
		}
		// Nothing is cached when external storage has under 10 MB free.
		if(10 > getFreeSpaceMB()){
			return ;
		}
		String filename = toCacheFileName(url);
		String dir = getCacheDir();
		File mdir = new File(dir);
		if(!mdir.exists()){
			mdir.mkdirs();
		}
		File file = new File(dir + "/" + filename);
		// An existing entry for the same name is replaced rather than appended to.
		if(file.exists()){
			file.delete();
		}

		FileOutputStream outStream = null;
		try {
			try {
				file.createNewFile();
				outStream = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int readed = 0;
				while(true){
					readed = in.read(buff);
					if(readed == -1){
						break;
					}
					byte[] temp = new byte[readed];
					System.arraycopy(buff, 0, temp, 0, readed);
					outStream.write(temp);
				}
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
	        } catch (IOException e) {
	        	Log.w(TAG, "IOException");
	        	// A partially written file is deleted after a read or write error, so
	        	// readFromCache does not return truncated data.
	        	file.delete();
	        }
		} finally {
			try {
				if(outStream != null){
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询文件系统缓存
	 * @param filename 被缓存的url
	 * @return 缓存内容, 无缓存时为空串
	 */
	public String readFromCache(String filename){
		
		String data = "";
		try {
			String cacheFileName = toCacheFileName(filename);
			String dir = getCacheDir();
	        File file = new File(dir + "/" + cacheFileName);
	        if (file.exists()) {
	        	InputStream in = new FileInputStream(file);
	        	data = readStream(in);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 检查存储空间
	 * @param dirPath
	 * @return
	 */
	private boolean ensureSpace(String dirPath){
		File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if ((files == null) || (files.length <= 0)) {
        	return true;
        }  
        if (!android.os.Environment.getExternalStorageState().equals(
        		android.os.Environment.MEDIA_MOUNTED)) {
        	return false;
        }
        //计算缓存总量
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
        	String name = files[i].getName();
        	// Only files containing ".cach" count toward the 10 MB cache size.
        	if(name.contains(".cach"))
        		dirSize += files[i].length();
        }
		//清理空间 如果缓存目录超过指定大小
        if((dirSize > 10 * 1024 * 1024) || (10 > getFreeSpaceMB())){
			try {
				// About 40% of the entries plus one are removed, oldest first: 12 files give
				// (int)(4.8 + 1) = 5. Entries without ".cach" among them are kept but still count
				// toward the five.
				int removeFactor = (int) (0.4 * files.length + 1);
				Arrays.sort(files, new ModifiedTimeComparator());
				for (int i = 0; i < removeFactor; i++) {
					String name = files[i].getName();
					if(name.contains(".cach"))
						files[i].delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        if (getFreeSpaceMB() > 10) {
            return true;
        }

        return false;
	}
	//获取sd卡空闲大小
	private int getFreeSpaceMB(){  
		StatFs stat = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());   
        // Available blocks times block size, divided by 1 MiB and truncated to whole MB.
        double sdFreeMB = ((double)stat.getAvailableBlocks() 
        	*  (double)stat.getBlockSize()) / (1024 * 1024);   
        return (int) sdFreeMB;
	}

	//Modified-time Comparing Rule
	private class ModifiedTimeComparator implements Comparator {

	     public int compare(Object v, Object y) {
             return compareByModified((File) v, (File) y);
	     }

	     /**
	      * Sorts in ascending modification time, so the oldest files come first for pruning.
	      */
	     public int compareByModified(File v, File y) {
	         if (v.lastModified() > y.lastModified()) {
	             return 1;
	         } else if (v.lastModified() == y.lastModified()) {
	             return 0;
	         } else {
	             return -1;
	         }
	     }
	}

	/**
	 * cacheFile文件名
	 * @param url
	 * @return
	 */
	private String toCacheFileName(String url){
		String[] strs = url.split("/");
		url = strs[strs.length-1] + ".cach";
		return url;
	}
	
	/**
	 * 获取缓存目录
	 * @return
	 */
	private String getCacheDir(){
		String cacheRootPath = getSdCardRoot() + "/" + cacheDirName;
		return cacheRootPath;
	}
	
	/**
	 * 获取SD卡根路径
	 * @return
	 */
	private String getSdCardRoot(){
		File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // When external storage is not mounted the root is "", so the cache path starts with "/".
        return sdDir != null?sdDir.toString():"";
	}
}
