/*
 * Handles type "5" links by opening a web fragment, loaded by class name, on a share-activity page
 * built from the link's channelId.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.ktv.android.common.constant.DirConstant;

import java.util.Map;

/**
 * 分享到第三方平台后的webview分析
 * 
 * 
 */
public class ShareWebEntrance extends TypeMatchEntrance {
	private String channelId;

	public ShareWebEntrance() {
		super("5");
	}

	@Override
	protected void parse(Map<String, String> params) {
		channelId = params.get("channelId");
	}

	@Override
	protected void execute() {
		if (!TextUtils.isEmpty(channelId)) {
			try{
			String pluginname = "com.zaltatro.android.app.flexowebview.KGFelxoWebFragment";
			// Resolved by reflection; if the class is absent or launching throws, the catch
			// reports a load failure instead of opening the page.
			Class<Fragment> tClz = (Class<Fragment>) Class.forName(pluginname);
			Bundle bundle = new Bundle();
			// For example, channelId "12" gives baseUrl followed by "/web/share_activity/c12".
			String activityUrl = DirConstant.baseUrl + "/web/share_activity/c" + channelId;
			bundle.putString("web_url", activityUrl);
			FragmentLauncher.launch(tClz, bundle);
			}catch (Exception e){
				TransferHelper.getInstance(KGCommonApplication.getContext()).handleLoadFailure();
			}
		}
	}
}
