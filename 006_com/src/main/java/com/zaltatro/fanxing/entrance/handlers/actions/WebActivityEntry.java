/*
 * For JSON code 1501, Base64-decodes activityInfo into a JSON string and passes it to
 * FxNavigator.openJson.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.util.FxNavigator;

public class WebActivityEntry extends JumpEntry {

	public WebActivityEntry() {
		super(1501);
	}
	@Override
	protected void enter(Context context) {
		if(!TextUtils.isEmpty(activityInfo)){
			byte[] dest;
			try {
				// Invalid Base64 throws IllegalArgumentException, and the entry then does nothing.
				dest = Base64.decode(activityInfo, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return;
			}
			// The decoded bytes are read with the platform default charset.
			String jsonStr = new String(dest);
			FxNavigator.openJson(context, jsonStr);
		}
	}

}
