/*
 * Puts plain text on the system clipboard, using the ClipData-based clipboard service when
 * DeviceUtils.hasHoneycomb() is true and the older android.text.ClipboardManager otherwise.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.zaltatro.fanxing.util.DeviceUtils;

/**
 * 提供剪切板功能
 */
public final class ClipboardHelper {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyToClipboard(Context context, String text) {
		if (DeviceUtils.hasHoneycomb()) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip gets a null label, so only the text is stored, and it replaces whatever
			// primary clip was there.
			ClipData clip = ClipData.newPlainText(null, text);
			clipboard.setPrimaryClip(clip);
		}
		else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}
}
