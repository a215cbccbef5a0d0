/*
 * Static helpers for device and app information: package version and label, screen size, assets,
 * storage and memory totals, telephony identifiers, paths in the app's private storage, and
 * drawing a view to an image file. The methods keep no state between calls. getMcc, getMnc and
 * getCarrierName all parse the subscriber id from getSubscriberId2, and BaseDatabase uses
 * getResourceDbPath to find the file it deletes and reinstalls.
 */
package com.zaltatro.fm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.res.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 设备相关工具类
 */
public class DeviceUtils {
	/**
	 * 获取版本code
	 * 
	 * @param context
	 */
	public static int getVersionCode(final Context context) {
		// Stays -1 when the package lookup fails.
		int version = -1;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取manifest中的app_name
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		String appName = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			appName = context.getString(ai.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return appName;
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = manager.getDefaultDisplay();
		// Returns {width, height} in pixels as the default display reports them.
		return new int[] { display.getWidth(), display.getHeight() };
	}

	/**
	 * 获取assets私有目录下的文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static InputStream openAsset(final Context context, String fileName) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
		} catch (IOException e) {
			// ignore
		}
		// Null when the asset cannot be opened; callers must check for null and close the stream
		// they get.
		return is;
	}

	/**
	 * 获取系统数据区剩余空间
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailableStorage(final Context context) {
		StatFs statInternal = new StatFs(Environment.getDataDirectory()
				.getPath());

		long blockSizeInternal = statInternal.getBlockSize();
		long totalInternal = statInternal.getBlockCount() * blockSizeInternal;
		// Free space is available blocks times block size, multiplied in long because the block
		// size is long; for example 1000 blocks of 4096 bytes give 4096000.
		long freeInternal = statInternal.getAvailableBlocks()
				* blockSizeInternal;

		return freeInternal;
	}

	/**
	 * 获取应用私有文件目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppDataDir(final Context context) {
		// The parent of the files directory is the app's own data directory.
		return context.getFilesDir().getParent();
	}

	/**
	 * source.zip 文件路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getSourceZipPath(final Context context) {
		return context.getFilesDir().getPath() + "/source.zip";
	}

	/**
	 * 资源数据库地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getResourceDbPath(final Context context) {
		// getDatabasePath gives where resource.db would live; the result rejoins that directory
		// with the name, and BaseDatabase deletes this path and its -journal file when opening
		// fails.
		String dbParentPath = context.getDatabasePath("resource.db").getParent();

		String filesDir = new MediaFile(dbParentPath).getParent() + File.separator;
		String result = dbParentPath + File.separator + "resource.db";
		
		return result;
	}

	public static String getFilesDirPath(final Context context) {
		// Ends with a separator, so callers can append a file name directly.
		return context.getFilesDir().getParent() + "/files/";
	}

	/**
	 * 新Activity左划进入代码
	 * 
	 * @param activity
	 */
	public static void slideInTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.fm_activity_l2m_slide,
				R.anim.fm_activity_m2r_slide);
	}

	/**
	 * 新Activity右划推出代码
	 * 
	 * @param activity
	 */
	public static void slideOutTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.fm_activity_r2m_slide,
				R.anim.fm_activity_m2l_slide);
	}

	/** Draws the view into a picture saved at the share screenshot path; false when it fails. */
	public static boolean takeScreenshot(Context context, android.view.View view) {
		// A zero-sized view is refused before createBitmap, which throws on a width or height of
		// zero.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		java.io.File file = new java.io.File(com.zaltatro.common.constant.CommonConstants.SHARE_SCREENSHOT_PATH);
		// Creates any missing parent folders; the result is not checked, so a failure shows up as
		// an IOException when the stream opens.
		file.getParentFile().mkdirs();
		java.io.FileOutputStream out = null;
		try {
			out = new java.io.FileOutputStream(file);
			// The result of compress is returned; PNG is lossless, so the quality argument of 100
			// changes nothing.
			return bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			return false;
		} finally {
			// Runs on every path, including after the return above, so the stream is closed and
			// the bitmap's pixels freed once saving ends.
			if (out != null) {
				try {
					out.close();
				} catch (java.io.IOException e) {
				}
			}
			bitmap.recycle();
		}
	}

	public static String getRadioImagePath(long id) {
		// The URL is the configured image host plus /image/<id>/160x160; id 42 gives
		// <host>/image/42/160x160.
		String path = ConfigManager.getInstance().getString(AppConfigKeys.IMAGE_HOST)
				+ "/image/" + id + "/160x160"; 
		return path;
	}
	
	public static String getDeviceId2(final Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the raw value, which may be null, unlike getImei, which turns null or empty into
		// an empty string.
		return tm.getDeviceId();
	}
	
	public static String getSubscriberId2(final Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	public static String getMcc(final Context context){
		String subscriberId = getSubscriberId2(context);
		String mcc = "";
		// The mobile country code is the first three digits; a length over 2 guarantees them, so
		// 460001234567890 gives 460.
		if(TextUtils.isEmpty(subscriberId) == false && subscriberId.length() > 2){
			mcc = subscriberId.substring(0, 3);
		}
		
		return mcc;
	}
	
	public static String getMnc(final Context context){
		String subscriberId = getSubscriberId2(context);
		String mnc = "";
		// Takes the two characters at indexes 3 and 4, so 460001234567890 gives 00; ids of five or
		// fewer characters give the empty string.
		if(TextUtils.isEmpty(subscriberId) == false && subscriberId.length() > 5){
			mnc = subscriberId.substring(3, 5);
		}
		
		return mnc;
	}
	
	public static String getCarrierName(Context context){
		String carrierName = null;
		String subscriberId = getSubscriberId2(context);
		// A missing id gives the empty string; an id matching none of the four prefixes leaves
		// null, so callers must handle both.
		if(TextUtils.isEmpty(subscriberId) == true){
			carrierName = "";
		}else{
			if(subscriberId.startsWith("46000")||subscriberId.startsWith("46002")){
				carrierName = "中国移动";
			}else if(subscriberId.startsWith("46001")){
				carrierName = "中国联通";
			}else if(subscriberId.startsWith("46003")){
				carrierName = "中国电信";
			}
		}
		
		return carrierName;
	}
	
	/**
	 * 获取Imsi.
	 * @param context
	 * @return
	 */
	public static String getImsi(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        
        // Ids longer than 15 characters are cut to their first 15; null or empty becomes the empty
        // string, so the result is never null.
        if (!StringUtils.isEmpty(imsi) && 15 < imsi.length()) {
        	imsi = imsi.substring(0, 15);
        }
        
        imsi = StringUtils.isEmpty(imsi) ? "" : imsi;
        
        return imsi;
	}
	
	/**
	 * 获取Imei.
	 * @param context
	 * @return
	 */
	public static String getImei(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // Null or empty maps to the empty string.
        imei = StringUtils.isEmpty(imei) ? "" : imei;
        
        return imei;
	}
	
    /**
     * 根据文件获取内存值.
     * @return
     */
    public static long getTotalMemory() {
		// Stays -1 when the file cannot be opened or read.
		long initial_memory = -1;
        String path = "/proc/meminfo";
        
    	FileReader fileReader;
		try {
			fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader, 8192);
	    	String memTotalLine = reader.readLine();
	    	
	    	// The first /proc/meminfo line looks like "MemTotal: 2048000 kB". The second token is
	    	// kB, so 2048000 becomes 2097152000 bytes. The multiply is in long, so values over
	    	// about 2 GB do not overflow. A parse failure is not caught.
	    	initial_memory = Integer.valueOf(memTotalLine.split("\\s+")[1]).intValue() * 1024L;
			
	    	reader.close();
		} catch (IOException e) {
		}
    	
        return initial_memory;
	}
    
	/**
	 * 获取系统数据区大小
	 * 
	 * @return
	 */
	public static long getTotalStorage() {
		StatFs statInternal = new StatFs(Environment.getDataDirectory().getPath());
		long blockSizeInternal = statInternal.getBlockSize();
		
		// Total size is block count times block size, multiplied in long.
		return statInternal.getBlockCount() * blockSizeInternal;
	}
	
    /**
     * 获取资源元件内定义dimension.
     * @param id
     * @return
     */
    public static int getDimensionSize(int id) {
		// Resolves through the application context, so no Activity is needed; the pixel size is
		// rounded to a whole number, at least 1 for a nonzero dimension.
		return KGCommonApplication.getContext().getResources().getDimensionPixelSize(id);
	}
    
    public static String cachedText = "";
    /** 规范地区中的地区名. */
	public static String normalizeCityName(final String cityName) {
		// Trims first, so a null name throws; then one trailing 省, 市, 县 or 区 is dropped, so 北京市
		// becomes 北京 and 广东省 becomes 广东, while a name that is only 市 becomes empty.
		String normalizedName = cityName.trim();	
		int cityNameLen = normalizedName.length();
		
		if (cityNameLen > 0
				&& (normalizedName.lastIndexOf("省") == cityNameLen - 1
				|| normalizedName.lastIndexOf("市") == cityNameLen - 1
				|| normalizedName.lastIndexOf("县") == cityNameLen - 1
				|| normalizedName.lastIndexOf("区") == cityNameLen - 1)) {
			normalizedName = normalizedName.substring(0,
					normalizedName.length() - 1);
		}
		
		return normalizedName;
	}
	
	/**
	 * 将View绘制为JPEG图片并保存到截图路径
	 * @param context
	 * @param v
	 */
	public static void captureViewToFile(Context context,View v)	{
		String fname = CommonConstants.CAPTURE_IMAGE_PATH;
		View view = v;  
		
		try	{  
			// A view of zero width or height makes createBitmap throw, which the Exception handler
			// below catches and prints, like any file error.
			Bitmap pageBmp = Bitmap.createBitmap(	view.getWidth(), 
											view.getHeight(),  
											Bitmap.Config.ARGB_8888);   

			final Resources res = context.getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			// Tags the bitmap with the screen density so later drawing scales it as the screen
			// did.
			pageBmp.setDensity(metrics.densityDpi);

			Canvas canvas = new Canvas(pageBmp);  
			view.draw(canvas);  

			File file = new MediaFile(fname);
			FileUtils.ensureFile(file);

			FileOutputStream out = new FileOutputStream(fname);  

			// JPEG at quality 50 gives a smaller file with less detail; the method returns
			// nothing, so callers cannot learn whether the file was written.
			pageBmp.compress(Bitmap.CompressFormat.JPEG, 50, out);  
			out.close();  
			pageBmp.recycle();
		}	catch (OutOfMemoryError  e) {  
			e.printStackTrace();  
		}	catch (Exception e)	{  
			e.printStackTrace();  
		}

	}
	

}
