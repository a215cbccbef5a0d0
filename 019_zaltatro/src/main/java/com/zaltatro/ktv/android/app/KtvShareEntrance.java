/*
 * Opens the play screen for a shared work when given a start.ktv link carrying a numeric opusid.
 */
package com.zaltatro.ktv.android.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

public class KtvShareEntrance {
	
	public static void handleEnterUrl(String data) {
		if (!TextUtils.isEmpty(data) && (data.startsWith("kugou://start.ktv")
				|| data.startsWith("kugouURL://start.ktv") || data.startsWith("kugouurl://start.ktv"))) {
			try {
				// Everything after the first '?' is split into key=value pairs; for a start.ktv
				// link ending "?type=0&opusid=123" this gives type "0" and opusid "123", so work
				// 123 opens. A later duplicate key wins, and a bare type or opusid with no '='
				// throws and aborts.
				String[] parameters = data.substring(data.indexOf("?") + 1).split("&");
				String opustype = "0";
				String opusid = "";
				for (String parametersString : parameters) {
					String[] parameter = parametersString.split("=");
					if (parameter[0].equals("type")) {
						opustype = parameter[1];
					} else if (parameter[0].equals("opusid")) {
						opusid = parameter[1];
					}
				}
				// Only type 0 opens a work; a missing opusid stays empty and is ignored, while
				// a non-numeric one throws and is ignored.
				if (opustype.equals("0") && !TextUtils.isEmpty(opusid)) { // 作品
					long opusid_number = Long.parseLong(opusid);
					Bundle bundle = new Bundle();
					bundle.putLong("PLAY_OPUS_ID_KEY", opusid_number);
					FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
				}
			} catch (Exception e) {
			}
		}
	}
}
