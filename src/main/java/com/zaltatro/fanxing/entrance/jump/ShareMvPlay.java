/*
 * Plays an MV from a share link. parseParams reads mvid from the link parameters, and onEnter
 * starts FxMvPlayActivity as a new task when the id is positive. The handler registers under the
 * type string "2".
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;

import java.util.Map;

public class ShareMvPlay extends TypeEntranceHandler {
	private long mvId;

	public ShareMvPlay() {
		super("2");
		// Nuwa hotfix hook
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		mvId = 0;
	}

	@Override
	protected void parseParams(Map<String, String> fxParams) {
		try {
			// The catch covers a null map, a missing key and non-numeric text alike; each leaves
			// mvId at 0, so onEnter only logs.
			mvId = Long.valueOf(fxParams.get("mvid"));
		} catch (Exception e) {
			mvId = 0;
		}
	}

	@Override
	protected void onEnter(Context ctx) {
		LogUtil.logD("fx_share", "ShareEnterMvPlay mvid:" + mvId);
		if (mvId > 0) {
			Intent intent = new Intent(ctx, FxMvPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mv_id", mvId);

			ctx.startActivity(intent);
			LogUtil.logD("fx_share", "startActivity FxMvPlayActivity");
		}
	}

}
