/*
 * Static helpers over Android system services: soft keyboard control, connectivity checks, dp
 * conversion, screen size, package version lookup, intent resolution, raw resource reading and a
 * device check. No state is kept between calls. The connectivity, screen-size and raw-resource
 * helpers return a default for a null context, while the others dereference it directly.
 */
package com.zaltatro.fanxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class AndroidUtil {
	public static void showSoftInput(Context context, View editText) {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive(view) is true only when that view is the input method's current target, so a
		// view the input method is not serving is left alone.
		if (im.isActive(editText)) {
			im.showSoftInput(editText, 0);
		}
	}
	
	public static void hideSoftInput(Context context, View editText) {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive(editText)) {
			im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	public static void hideKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE); 
		final View v = context.getCurrentFocus();
		// A focused view is needed because hiding goes through its window token; with nothing
		// focused the call does nothing.
		if (imm.isActive() && v != null) {  
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		}
	}
	
	public static boolean isWifiConnected(Context context){
		boolean isWifiConnected = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo is null when no network is active, which counts as not
			// connected; an active mobile network also gives false.
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifiConnected = true;
			}
		}
		return isWifiConnected;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// isAvailable reports whether connectivity is possible, not that a connection is
			// already established.
			isNetworkAvailable = (info != null && info.isAvailable());
		}
		return isNetworkAvailable;
	}
	
	public static int dipToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 9 dp at density 1.5 is 13.5, and
		// adding 0.5 gives 14 px.
		return (int) (dipValue * scale + 0.5f);
	}
	
	
	public static int getScreenWidth(Context context) {
		int deviceWidth = 0;
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Display.getSize(Point) is looked up by reflection so the code still runs where that
			// method is absent; any failure falls back to the deprecated getWidth.
			try {
				Class cls = Display.class; 
				Class [] parameterTypes = {Point.class}; 
				Point parameter = new Point(); 
				Method method = cls.getMethod("getSize", parameterTypes);
				method.invoke(display, parameter);
				deviceWidth = parameter.x;
		    } catch(Exception e) {
		    	deviceWidth = display.getWidth();
		    }
		}
		return deviceWidth;
	}
	
	public static int getScreenHeight(Context context) {
		int deviceHeight = 0;
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Same reflective getSize lookup as getScreenWidth, reading y and falling back to
			// getHeight.
			try {
				Class cls = Display.class; 
			    Class [] parameterTypes = {Point.class}; 
			    Point parameter = new Point(); 
			    Method method = cls.getMethod("getSize", parameterTypes);
			    method.invoke(display, parameter);
			    deviceHeight = parameter.y;
		    } catch(Exception e) {
		    	deviceHeight = display.getHeight();
		    }
		}
		return deviceHeight;
	}
	
	public static int getVersionCode(Context context) {
		// Defaults to 1 only when the package cannot be found; any other exception, including one
		// from a null context, propagates.
		int versionCode = 1;
		try {
			String pkName = context.getPackageName();
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	public static String getVersionName(Context context) {
		// The empty string is returned only when the package lookup fails.
		String versionName = "";
		try {
			String pkName = context.getPackageName();
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean canHandleIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities declaring the DEFAULT category, the ones an
		// implicit startActivity can pick, so true means the intent can be launched.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}
	
	public static String readRawResource(Context context, int resId, String encoding) {
		InputStream inputStream = null;
		String resource = "";
		try {
			inputStream = context.getResources().openRawResource(resId);
		} catch (Exception e) {
			// Any failure to open, such as an unknown resource id, leaves the stream null, and the
			// method then returns the empty resource string.
			inputStream = null;;
		}
		if (inputStream != null) {
			ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(1024);
			try {
				int i;
				// Reads one byte at a time into a buffer that grows from 1024 bytes, then decodes
				// all the bytes at once so multi-byte characters are never split.
				while ((i = inputStream.read()) != -1) {
					 arrayBuffer.append(i);
				}
				return EncodingUtils.getString(arrayBuffer.toByteArray(), encoding);
			} catch (UnsupportedEncodingException e) {
				return "";
			} catch (IOException e) {
				return "";
			} finally {
				// The finally block closes the stream on the normal return and on both error
				// returns.
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
				}
			}
		}
		return resource;
}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
    public static boolean hasSmartBar() {
    	boolean hasSB = false;
        try {
            // Build.hasSmartBar is looked up reflectively so the call runs on builds without it;
            // when the lookup fails, only a device named mx2 reports true.
            final Method method = Class.forName("android.os.Build")
                    .getMethod("hasSmartBar");
            hasSB = (Boolean) method.invoke(null);
        } catch (Exception e) {
            final boolean Meizu_MX2 = Build.DEVICE
                    .equals("mx2");
            if (Meizu_MX2)
                hasSB = true;
            else if (!Build.DEVICE.equals("mx") && !Build.DEVICE.equals("m9"))
                hasSB = false;
            else
                hasSB = false;
        }
        return hasSB;
    }
}
