/*
 * Fetches the star ranking list for a room type and hands it, decoded as LiveRankingListInfo, to a
 * NoticeSetProtocol.NoticeSetCallback. The viewer's Kugou id, the star's Kugou id and the ranking
 * type are sent by POST to the address configured under STAR_RANKING. The private
 * StarRaningCallback maps the JsonCallback outcomes onto that callback's onNoticeSetSuccess and
 * onNoticeSetFailed methods.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRankingListInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;

/**
 * 功能：获取明星榜单
 */
public class StarRankingProtocol extends BaseProtocol {

	public StarRankingProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestStarRanking(long kugouId, long starKugouId, int roomType,
			NoticeSetProtocol.NoticeSetCallback<LiveRankingListInfo> callback) {
		addParam("", kugouId);
		// The star's id is sent under the key starEvent, and the roomType argument under
		// rankingType.
		addParam("starEvent", starKugouId);
		addParam("rankingType", roomType);
		setPost(true);
		super.request(ConfigKeys.STAR_RANKING, ConfigManager.getInstance().getConfig(
				ConfigKeys.STAR_RANKING), new StarRaningCallback(callback));
	}

	/**
	 * Adapter from JsonCallback to NoticeSetCallback. Unlike the other adapters in these
	 * protocols, it forwards the ProtocolError on failure as well as the code and message.
	 */
	private final class StarRaningCallback extends JsonCallback<LiveRankingListInfo> {

		private NoticeSetProtocol.NoticeSetCallback<LiveRankingListInfo> callback;

		public StarRaningCallback(NoticeSetProtocol.NoticeSetCallback<LiveRankingListInfo> callback) {
			super(LiveRankingListInfo.class);
			if(SupportConfig.hackEnabled) System.out.println(Hack.class);
			this.callback = callback;
		}

		@Override
		public void onFail(int error, String errMsg, ProtocolError err) {
			// The callback is used without a null check, so callers must pass one.
			callback.onNoticeSetFailed(error, errMsg, err);
		}

		@Override
		public void onSuccess(LiveRankingListInfo result, long time) {
			callback.onNoticeSetSuccess(result);
		}
	}
}
