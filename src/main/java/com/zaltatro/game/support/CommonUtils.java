/*
 * Static Android helpers for screen metrics, byte-count text, package lookup and launch, APK
 * archive parsing, device identifiers and a view fade-in. The only state is one default
 * SharedPreferences entry, "mac_addr": getMacAddress2 fills it on its first successful Wi-Fi read
 * and returns it afterwards, and getDeviceHash builds on that value. launchApp calls
 * isAppInstalled before it resolves a launch activity.
 */
package com.zaltatro.game.support;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.game.util.ToastUtils;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.game.R;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

	/**
	 * Reads the default display's metrics, so both values are in pixels as that display reports
	 * them.
	 */
	public static Point getScreenSize(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new Point(screenWidth, screenHeight);
	}
	static public String formatMegabytes(final long bytes) {
		String formattedBytes;

		// Zero and negative counts both give "0MB".
		if (bytes <= 0) {
			formattedBytes = "0MB";
		} else {
			// Divides twice by 1024, then rounds with %.1f in the default locale. For example,
			// 1572864 gives "1.5MB" and 100 bytes gives "0.0MB".
			float val = bytes;
			val /= 1024.0f;
			val /= 1024.0f;
			formattedBytes = String.format("%.1f", val) + "MB";
		}

		return formattedBytes;
	}
	
	public static String getFileNameFromUrl(String url) {

		// A null or empty URL, or one without a slash, gives "" rather than the whole string. A
		// URL ending in "/" also gives "".
		if (TextUtils.isEmpty(url) || (url.lastIndexOf("/") == -1)) {
			return "";
		}

		return url.substring(url.lastIndexOf("/") + 1);
	}
	
	/**
	 * Picks the largest unit the size strictly exceeds and truncates the float text to two
	 * decimals without rounding, so 1536 gives "1.5KB". Returns null for negative sizes; exactly
	 * 1024 bytes gives "1024B".
	 */
	public static String formatFileSize(final long fileSize) {
	    String strFileSize = null;

	    if (fileSize >= 0) {
		// The long suffixes keep the products in long arithmetic. The tests are strict, so exactly
		// 1 GB falls to the MB branch and gives "1024.0MB".
		if (fileSize > (1024 * 1024 * 1024l)) {
		    float fValue = (float) fileSize
			    / (float) (1024 * 1024 * 1024);
		    String strTemp = String.valueOf(fValue);
		    // The cut applies only when more than one digit follows the dot. "1.5" stays as it is,
		    // while "1.2345" becomes "1.23".
		    if (strTemp.length() - strTemp.indexOf(".") > 2) {
			strTemp = strTemp.substring(0,
				strTemp.indexOf(".") + 3);
		    }
		    strFileSize = strTemp + "GB";
		} else if (fileSize > (1024 * 1024l)) {
		    float fValue = (float) fileSize / (float) (1024 * 1024);
		    String strTemp = String.valueOf(fValue);
		    if (strTemp.length() - strTemp.indexOf(".") > 2) {
			strTemp = strTemp.substring(0,
				strTemp.indexOf(".") + 3);
		    }
		    strFileSize = strTemp + "MB";
		} else if (fileSize > (1024l)) {
		    float fValue = (float) fileSize / (float) 1024;
		    String strTemp = String.valueOf(fValue);
		    if (strTemp.length() - strTemp.indexOf(".") > 2) {
			strTemp = strTemp.substring(0,
				strTemp.indexOf(".") + 3);
		    }
		    strFileSize = strTemp + "KB";
		} else if (fileSize <= (1024l)) {
		    strFileSize = String.valueOf(fileSize) + "B";
		}
	    }

	    return strFileSize;
	}
	
    /**
     * Starts the first activity the package manager resolves for the launcher intent, as an
     * explicit component. FLAG_ACTIVITY_NEW_TASK is set so the call also works when the context is
     * not an activity. Any exception shows a toast and is printed rather than thrown.
     */
    public static void launchApp(Context context, String packageName) {
		try {
	        if (!TextUtils.isEmpty(packageName)) {
	        	// A missing package, and a package that has no launcher intent, both show the same
	        	// toast and return.
	        	if(!CommonUtils.isAppInstalled(context, packageName)){
	        		ToastUtils.showToastAsync("该应用已卸载");
	        		return;
	        	}
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				if (intent == null) {
					ToastUtils.showToastAsync("该应用已卸载");
					return;
				}
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		        if(list != null && list.size() > 0) {
		        	ResolveInfo ri = list.iterator().next();
			        if(ri != null ) {
			        	ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
					    Intent launchIntent = new Intent();
					    launchIntent.setComponent(cn);
			            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	

			            context.startActivity(launchIntent);
			        }
		        }				
			}
		} catch(Exception e) {
			ToastUtils.showToastAsync("该应用不能正常启动");
			e.printStackTrace();
		}
    }
    
	/**
	 * True only when the lookup succeeds and reports the same name back. An unknown package throws
	 * inside the lookup, which is swallowed, so the result is false.
	 */
	public static boolean isAppInstalled(Context context, String packageName)
	{
		boolean found = false;
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			if (pi != null) {
				found = packageName.equals(pi.packageName);
			}
		} catch (Exception e) {
		}

		return found;
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 3 dp
	 * at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dpToPx(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Parses the APK at that path without installing it. An empty path gives null.
	 */
	public static PackageInfo getApkPackageInfo(Context context, String filePath)
	{
		if (!TextUtils.isEmpty(filePath)) {
			return context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		}
		return null;		
	}
	
	/**
	 * A null device ID becomes "".
	 */
	public static String getImei(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if(imei==null){
        	imei = "";
        }
        return imei;
	}
	
	/**
	 * Joins the telephony device ID with the cached MAC from getMacAddress2 and hashes the result
	 * with CodecUtil.hash.
	 */
	public static String getDeviceHash(Context context){
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String did = tm.getDeviceId();
        
        String mac = getMacAddress2(context);
        String mixed = did + mac;
        
        return CodecUtil.hash(mixed);
	}
	
	/**
	 * A failed or null Wi-Fi read returns "" and is not stored, so the next call tries the read
	 * again.
	 */
	public static String getMacAddress2(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		String macAddr = sp.getString("mac_addr", "");
		if(TextUtils.isEmpty(macAddr))
		{
			try { 
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
				macAddr = wifi.getConnectionInfo().getMacAddress(); 
				if(macAddr == null)
				{
					macAddr = "";
				}
			} catch (Exception e) { 
				macAddr = "";
			} 
			
			if(!TextUtils.isEmpty(macAddr))
			{
				sp.edit().putString("mac_addr", macAddr).commit();
			}
		}
		
		return macAddr;
	}
	
	
	/**
	 * "wifi" maps to 1, "2G" to 2 and "3G" to 3. Anything else, null included, maps to 4.
	 */
	public static int getNetworkType(Context context)
	{
		String type = NetworkUtils.getNetworkType(context);
		
		return "wifi".equals(type)?1:("2G".equals(type)?2:("3G".equals(type)?3:4));
	}
	
	public static String getDeviceModel() 
	{
		return android.os.Build.MODEL;
	}

	/**
	 * The duration (600 ms) and the interpolator set here replace whatever the animation resource
	 * defines. offset delays the start.
	 */
	public static void fadeIn(Context context, View v, long offset)
	{
		 Animation animFadeIn = AnimationUtils.loadAnimation(context,
				 R.anim.gm_fade_in); 
  		 animFadeIn.setDuration(600);
  		 animFadeIn.setStartOffset(offset);
  		 animFadeIn.setInterpolator(new DecelerateInterpolator());
  		 v.startAnimation(animFadeIn);
	}
	
	/**
	 * Returns the lowercased CodecUtil hash of a fixed string.
	 */
	public static String getSignKey() {
		String str = "SIGN_KEY_PLACEHOLDER";
		String key = CodecUtil.hash(str);
		return key.toLowerCase();
	}

	/**
	 * Keeps only packages without FLAG_SYSTEM, so preinstalled apps are excluded, even ones that
	 * have been updated. The result is empty rather than null when nothing qualifies.
	 */
	public static List<PackageInfo> getInstalledUserApps(Context context) {
		List<PackageInfo> userApps = new ArrayList<PackageInfo>();

		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		if (packages != null && packages.size() > 0) {
			for (PackageInfo packageInfo : packages) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					userApps.add(packageInfo);
				}
			}
		}

		return userApps;
	}
	
	/**
	 * Returns null for an empty name, or when the lookup throws, as it does for a package that is
	 * not installed.
	 */
	public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
			} catch (Exception e) {
			}
		}
		return packageInfo;
	}
}
