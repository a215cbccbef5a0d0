/*
 * Holds an in-memory table of download records keyed by task key, loads it once from
 * DownloadFileDao, and wraps DownloadManager for starting, toggling, deleting and querying
 * downloads. loadDownloadTasks must run before the table queries can see stored records. putTask,
 * removeTask and updateDownloadInfo then keep the table in step, and updateDownloadInfo also
 * persists each change. Live progress comes from DownloadManager, looked up by resource URL, with
 * the stored record as the fallback. The class also converts between AppInfo, DownloadParams and
 * DownloadFile2, derives APK names and paths, and caches a listing of the APK directory.
 */
package com.zaltatro.game.support;

import com.zaltatro.game.util.StorageUtil;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.download.DownloadCallback;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.download.DownloadManager;
import com.zaltatro.game.base.download.DownloadParams;
import com.zaltatro.game.base.download.DownloadFileDao;
import com.zaltatro.game.entity.AppInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class DownloadTaskManager {
    
    /**
     * lastScanTime holds the APK directory's lastModified value at the last scan, and
     * cachedApkNames holds the listing made then. Only getCachedApkNames uses them, and it does so
     * under the class lock.
     */
    private static long lastScanTime=0;
    private static String cachedApkNames;
	/**
	 * Hashtable synchronizes single calls only. Iteration in findTaskByPackage holds the table's
	 * lock to exclude concurrent puts or removes.
	 */
	private static Hashtable<String, DownloadFile2> downloadTasks = new Hashtable<String, DownloadFile2>();
	/**
	 * Guards loadDownloadTasks. After setInitialized(false), the next load rebuilds the table from
	 * the database.
	 */
	private static boolean initialized = false;

	public static void setInitialized(boolean hasInited) {
		initialized = hasInited;
	}

	/**
	 * Runs at most once per initialized flag. Records with a null or empty key are deleted from
	 * the database instead of loaded, and so are FINISHED records whose file is gone. It is
	 * synchronized on the class, like putTask and removeTask, so a rebuild does not interleave
	 * with them.
	 */
	public static synchronized void loadDownloadTasks() {

		if (initialized)
			return;

		// Clearing first drops any entries left over from an earlier load.
		downloadTasks.clear();
		List<DownloadFile2> downloadFiles = DownloadFileDao.getInstance()
				.queryFiles(null, null, null);
		if (null != downloadFiles && downloadFiles.size() > 0) {
			for (DownloadFile2 file : downloadFiles) {
				if (file.getKey() == null || file.getKey().equals("")) {
					DownloadFileDao.getInstance().deleteById(file.getId());
				} else if (file.getState() == DownloadState.FINISHED.ordinal()
						&& !FileUtils.fileExists(file.getFilePath())) {
					DownloadFileDao.getInstance().deleteById(file.getId());
				} else {
					downloadTasks.put(file.getKey(), file);
				}
			}
		}

		initialized = true;
	}

	/**
	 * Keys that are not in the table are ignored. A DOWNLOADING update copies the live values into
	 * the record. A WAITING update does the reverse and fills the passed info's sizes from the
	 * record, so the caller's object changes. For any known key, the state ordinal is stored and
	 * the record is written back.
	 */
	public static void updateDownloadInfo(String key, KGDownloadingInfo info) {

		DownloadFile2 task = downloadTasks.get(key);
		if (task == null)
			return;

		if (info.getState() == DownloadState.DOWNLOADING) {
			task.updateFromInfo(info);
		} else if (info.getState() == DownloadState.WAITING) {
			info.setFileSize(task.getFileSize());
			info.setDownloadedSize(task.getFileSizeDownload());
		}

		task.setState(info.getState().ordinal());
		
		DownloadFileDao.getInstance().updateFileByKey(task, key, false);

	}

	public static synchronized void putTask(String key, DownloadFile2 task) {
		downloadTasks.put(key, task);
	}

	public static synchronized void removeTask(String key, DownloadFile2 task) {
		downloadTasks.remove(key);
	}

	/**
	 * Receivers read the "key", "notifyType" and "state" extras from this broadcast intent.
	 */
	public static Intent buildStateIntent(String key, int notifyType, int state) {
		Intent intent = new Intent(
				"com.zaltatro.game.action.download_state_changed");
		intent.putExtra("key", key);
		intent.putExtra("notifyType", notifyType);
		intent.putExtra("state", state);
		return intent;
	}

	/**
	 * Checks the network, then mounted external storage, then free space for the expected size. On
	 * the first failure it posts a message and returns without starting.
	 */
	public static void startDownload(DownloadParams paramsWrapper,
			DownloadCallback listener) {

		Context context = AppController.getContext();

		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppController.postMessage("请检查您的网络连接");
			return;
		}

		else if (!StorageUtil.isExternalStorageMounted()) {
			AppController.postMessage("SD卡未挂载");
			return;
		}

		else if (!StorageUtil.hasEnoughSpace(paramsWrapper.getFileSize())) {
			AppController.postMessage("SD卡空间不足");
			return;
		}

		else if (!(FileUtils.fileExists(StorageDirs.apkDir)
				&& FileUtils.fileExists(StorageDirs.cacheDir)))
		{
			// Reached only after all three checks pass. It recreates the APK and cache directories
			// if either is missing before handing off to DownloadManager.
			StorageDirs.ensureDirectories();
		}

		DownloadManager.startDownload(paramsWrapper, listener);
	}
	
	/**
	 * A task that cancelTask reports as cancelled is removed. Otherwise a finished task is
	 * dropped, and any other task is left alone.
	 */
	public static void toggleDownload(String key){
    	if(DownloadManager.cancelTask(key)){
    		DownloadManager.removeTask(key);
    	}else if(DownloadManager.isFinished(key)){
    		DownloadManager.dropTask(key);
    	}
    }
	
	public static String getProgressText(DownloadFile2 task){
		
        long haveRead = 0, fileSize = 0;
		int percent = 0;
		
		KGDownloadingInfo ds = null;
		
		// When DownloadManager has live info for the task, progress comes from it; otherwise the
		// stored version and size are shown.
		ds = DownloadManager.getDownloadingInfo(task.getResUrl());
		
		String progressText = "";
		
		if (ds == null){
			// With no live info, the text falls back to the stored version and size from
			// getTaskDescription.
			progressText = getTaskDescription(task);
		}else{
			
			haveRead = ds.getDownloadedSize();
			fileSize = ds.getFileSize();
			percent = (int) ((float) haveRead / fileSize * 100f);
			percent = Math.min(Math.abs(percent), 100);
			
			long speed = ds.getSpeed();
			// The speed is divided by 1000 and truncated, so 250000 gives "250KB/s " ahead of the
			// two formatFileSize sizes.
			progressText = speed/1000 + "KB/s ";
			progressText += FormatUtils.formatSize(haveRead, true) + "/" +FormatUtils.formatSize(fileSize, true);
			
		}
		
		return progressText;
	}
	
/**
 * Produces the same live text as getProgressText but has no fallback, so ds must not be null.
 */
public static String getSpeedAndSize(KGDownloadingInfo ds){
		
        long haveRead = 0, fileSize = 0;
		int percent = 0;
		
		String progressText = "";
		
		
			
			haveRead = ds.getDownloadedSize();
			fileSize = ds.getFileSize();
			percent = (int) ((float) haveRead / fileSize * 100f);
			percent = Math.min(Math.abs(percent), 100);
			
			long speed = ds.getSpeed();
			progressText = speed/1000 + "KB/s ";
			progressText += FormatUtils.formatSize(haveRead, true) + "/" +FormatUtils.formatSize(fileSize, true);
			
		
		return progressText;
	}
	
	/**
	 * Uses DownloadManager's progress when live info exists for the resource URL; otherwise it
	 * works from the stored sizes. A null task or an unknown size gives 0.
	 */
	public static int getPercent(DownloadFile2 task){
		int percent = 0;
		if (task != null) {
			if (DownloadManager.getDownloadingInfo(task.getResUrl()) != null) {
				percent = DownloadManager.getProgress(task.getResUrl());
			} else {
				long haveRead = task.getFileSizeDownload();
				long fileSize = task.getFileSize();
				
				if(fileSize > 0){
					percent = (int) ((float) haveRead / fileSize * 100f);
					// abs and the cap keep the result within 0..100. For example, 300 of 1200
					// gives 25, and 1500 of 1200 gives 100.
					percent = Math.min(Math.abs(percent), 100);
				}
			}
		}
		
		return percent;
	}
	
	/**
	 * Applies the same formula to live info. A fileSize of 0 returns 0 instead of dividing.
	 */
	public static int getPercent(KGDownloadingInfo ds) {
		long haveRead = ds.getDownloadedSize();
		long fileSize = ds.getFileSize();
		if(fileSize > 0)
		{
		int percent = (int) ((float) haveRead / fileSize * 100f);
		return Math.min(Math.abs(percent), 100);
		}
		return 0;
	}
	
	public static String getApkPath(AppInfo appInfo)
	{
		// The directory is joined to the name with no separator added. For example, package
		// "pkg.name" with hash "abc.apk" gives apkDir + "pkg.name-abc.apk".
		return StorageDirs.getApkDir() + getApkFileName(appInfo) + ".apk";		
	}
	
	/**
	 * Strips ".apk" from the hash and joins the sanitized package and hash with "-". A null or
	 * empty part appears as the text "null".
	 */
	public static String getApkFileName(AppInfo appInfo){
		
		String hash = appInfo.getFileHash();
		if(hash != null)
			hash = hash.replace(".apk", "");
		
	    return sanitizeFileName(appInfo.getPackageName()) + "-" + sanitizeFileName(hash);
	}
	
	/**
	 * Removes \ / * ? : " < > | so that "a/b:c" gives "abc". Null or empty input gives null.
	 */
	public static String sanitizeFileName(String name){
	    
	    if(TextUtils.isEmpty(name)){
		return null;
	    }
	    
	    return name.replace("\\", "").replace("/", "").replace("*", "").replace("?", "")
		    .replace(":", "").replace("\"", "").replace("<", "").replace(">", "").replace("|", "");
	}
	
	
	/**
	 * Returns the .apk names in the APK directory, each followed by ";", for example
	 * "a-1.apk;b-2.apk;". The directory is listed again only when its lastModified time differs
	 * from the one saved at the previous scan. A missing directory returns "" and leaves the cache
	 * unchanged.
	 */
	public static synchronized String getCachedApkNames(){
	    
	    FileFilter filter=new FileFilter() {
		@Override
		public boolean accept(File pathname) {
		    return pathname.getName().endsWith(".apk");
		}
	    };
	    
	    
	    File dirFile=new File(StorageDirs.apkDir);
	    if(!dirFile.exists()){
		return "";
	    }
	    // rescan only when the directory has changed since the last scan
	    if(lastScanTime==dirFile.lastModified()){
		return cachedApkNames;
	    }
	    lastScanTime=dirFile.lastModified();
	    
	    File[] files=dirFile.listFiles(filter);
	    if(files==null){
		cachedApkNames="";
	    }else{
		StringBuilder sb=new StringBuilder();
		for(File file:files){
		    sb.append(file.getName()).append(";");
		}
		cachedApkNames=sb.toString();
	    }
	    return cachedApkNames;
	}
	
	/**
	 * True when any cached APK name contains the sanitized package name plus "-", which is the
	 * prefix getApkFileName gives that package whatever the hash.
	 */
	public static boolean isPackageDownloaded(String packageName){
	    
	    String fileStartWith=sanitizeFileName(packageName)+"-";
	    
	    String allPackageNames=getCachedApkNames();
	    
	    return allPackageNames.contains(fileStartWith);
	}
	
	/**
	 * The key is the file hash and the class id is 1. Extras 1 to 7 carry the icon URL, package,
	 * version code, version name, app id, position id and app name.
	 */
	public static DownloadParams toDownloadParams(AppInfo appInfo) {
		long appId = appInfo.getAppId();
		String url = appInfo.getDownloadUrl();
		String key = appInfo.getFileHash();
		String savePath = getApkPath(appInfo);
		String fileName = getApkFileName(appInfo);
		long fileSize = appInfo.getFileSize();
		String iconUrl = appInfo.getIconUrl();
		String packageName = appInfo.getPackageName();
		String versionCode = String.valueOf(appInfo.getVersionCode());
		String versionName = appInfo.getVersionName();
		
		DownloadParams params = new DownloadParams();
		params.setKey(key);
		params.setResUrl(url);
		params.setFilePath(savePath);
		params.setFileName(fileName);
		params.setFileSize(fileSize);
		params.setClassId(1);
		params.setExtra1(iconUrl);
		params.setExtra2(packageName);
		params.setExtra3(versionCode);
		params.setExtra4(versionName);
		params.setExtra5(String.valueOf(appId));
		params.setExtra6(String.valueOf(appInfo.getPositionId()));
		params.setExtra7(appInfo.getAppName());

		return params;
	}
	
	/**
	 * True only for a known key whose record is FINISHED and whose file is still on disk.
	 */
	public static boolean isDownloadComplete(String key)
	{
		if (downloadTasks.containsKey(key)) {
			DownloadFile2 task = downloadTasks.get(key);
			return (task.getState() == DownloadState.FINISHED.ordinal()
					&& FileUtils.fileExists(task.getFilePath()));
		}
		return false;
	}
	
	/** Whether the download of that key was stopped before it finished. */
	public static boolean isPaused(String key)
	{
		DownloadFile2 task = downloadTasks.get(key);
		return (task != null && (task.getState() == DownloadState.STOPPED.ordinal()
				|| task.getState() == DownloadState.PAUSED.ordinal()));
	}

	public static boolean isDownloading(String key)
	{
		DownloadFile2 task = downloadTasks.get(key);
		return (task != null && task.getState() == DownloadState.FINISHED.ordinal());
	}
	
	/**
	 * A null app id becomes -1 and a null version code becomes 0, while non-numeric strings make
	 * the parse calls throw. The download URL and file size are copied only for class id 1.
	 */
	public static AppInfo toAppInfo(DownloadFile2 file) {
		int classId = file.getClassId();
		String url = file.getResUrl();
		long appId = file.getAppId() != null?Long.parseLong(file.getAppId()):-1;
		String iconUrl = file.getIconUrl();
		String packageName = file.getPackageName();
		int versionCode = file.getVersionCode() != null?Integer.parseInt(file.getVersionCode()):0;
		String versionName = file.getVersionName();
		String appName = file.getAppName();
		String savePath = file.getFilePath();
		long fileSize = file.getFileSize();
		long fileSizeDownload = file.getFileSizeDownload();
		AppInfo appInfo = new AppInfo(0);
		appInfo.setAppId(appId);
		appInfo.setFileSizeDownload(fileSizeDownload);
		appInfo.setAppName(appName);
		appInfo.setPackageName(packageName);
		appInfo.setVersionCode(versionCode);
		appInfo.setVersionName(versionName);
		appInfo.setIconUrl(iconUrl);
		appInfo.setSavePath(savePath);
		if(classId == 1){
			appInfo.setDownloadUrl(url);
			appInfo.setFileSize(fileSize);
		}
		return appInfo;
	}
	
	/**
	 * The file hash goes into the download-URL field and the AppInfo's download URL goes into
	 * resUrl, which is the value getProgressText and getPercent use for live lookups.
	 */
	public static DownloadFile2 toDownloadFile(AppInfo appInfo)
	{
		DownloadFile2 file = new DownloadFile2();
		file.setClassId(1);
		file.setIconUrl(appInfo.getIconUrl());
		file.setPackageName(appInfo.getPackageName());
		file.setVersionCode(""+appInfo.getVersionCode());
		file.setVersionName(appInfo.getVersionName());
		file.setAppId(""+appInfo.getAppId());
		file.setAppName(appInfo.getAppName());
		file.setFileSize(appInfo.getFileSize());
		file.setFilePath(getApkPath(appInfo));
		file.setFileName(getApkFileName(appInfo));
		file.setDownloadUrl(appInfo.getFileHash());
		file.setResUrl(appInfo.getDownloadUrl());
		return file;
	}
	
	/**
	 * Passes deleteFile through unchanged to DownloadManager.deleteDownload.
	 */
	public static void deleteTask(DownloadFile2 task, boolean deleteFile)
	{
		DownloadManager.deleteDownload(task, deleteFile);
	}
	
	public static String getSpeedText(KGDownloadingInfo downloadingInfo)
	{
		String text = "";
		if (downloadingInfo != null) {
			// Divides by 1024 and truncates, so 153600 gives "150KB/s". Null info gives "".
			int kb = (int) (downloadingInfo.getSpeed() / 1024);
			text += kb + "KB/s";
		}
		return text;
	}
	
	public static String getSpeedText(DownloadFile2 file)
	{
		String text = "";
	    if(file!=null){
	    	int kb = (int) (file.getDownloadingInfo().getSpeed()/1024); 
	    	text+=kb+"KB/s";
	    }
	    return text;
	}
	/**
	 * Formats both sizes with formatMegabytes, so 524288 of 2097152 gives "0.5MB/2.0MB". A null
	 * task gives "--/--".
	 */
	public static String getSizeProgress(DownloadFile2 task)
	{
		String text = "";
		if (task != null) {
			long haveRead = task.getFileSizeDownload();
			long fileSize = task.getFileSize();

			text = CommonUtils.formatMegabytes(haveRead) + "/"
					+ CommonUtils.formatMegabytes(fileSize);
		} else {
			text = "--/--";
		}

		return text;
	}
	
	/**
	 * Produces the same text from live info; null gives "--/--".
	 */
	public static String getSizeProgress(KGDownloadingInfo downloadingInfo)
	{
		String text = "";
		if (downloadingInfo != null) {
			long haveRead = downloadingInfo.getDownloadedSize();
			long fileSize = downloadingInfo.getFileSize();

			text = CommonUtils.formatMegabytes(haveRead) + "/"
					+ CommonUtils.formatMegabytes(fileSize);
		} else {
			text = "--/--";
		}

		return text;
	}
	
	/**
	 * A null key returns early because Hashtable.get throws on a null key.
	 */
	public static com.zaltatro.game.base.download.DownloadFile2 getTask(String key)
	{
		if (key == null)
		{
			return null;
		}
		
		return downloadTasks.get(key);
	}
	
	/**
	 * A null name returns null before any scanning.
	 */
	public static com.zaltatro.game.base.download.DownloadFile2 findTaskByPackage(String packageName) {
		
		if(packageName == null)
		{
			return null;
		}
		
		synchronized (downloadTasks) {
		Set<String> keys = downloadTasks.keySet();
		for(String taskKey : keys)
		{
			com.zaltatro.game.base.download.DownloadFile2 task = downloadTasks.get(taskKey);
			// Matches the exact package name.
			// Returns the first match in hash order.
			if(task != null && packageName.equals(task.getPackageName()))
			{
				return task;
			}
		}
		}
		
		return null;
	}
	
	/**
	 * Appends each label followed by the version name, then the formatted file size, separated by
	 * " / ". A null file gives "".
	 */
	public static String getTaskDescription(DownloadFile2 file)
	{
		StringBuffer sb = new StringBuffer();
		if(file != null){
			sb.append("版本").append(file.getVersionName());
			sb.append(" / ");
			sb.append("大小").append(FormatUtils.formatSize(file.getFileSize()));
		}
		return sb.toString();
	}
	
	/**
	 * True only when the key has a record, DownloadManager.cancelTask returns false,
	 * DownloadManager does not report the key finished, and the stored state is not FINISHED. The
	 * checks short-circuit in that order.
	 */
	public static boolean isInstallable(String key)
	{
		DownloadFile2 task = getTask(key);
		if (task != null
				&& !DownloadManager.cancelTask(key)
				&& !DownloadManager.isFinished(key)) {
			int state = task.getState();
			if (state != DownloadState.FINISHED.ordinal()) {
				return true;
			}
		}
		return false;
	}
}
