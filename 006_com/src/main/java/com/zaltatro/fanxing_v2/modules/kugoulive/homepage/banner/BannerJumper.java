/*
 * Turns a banner's embedded jump data into a JSON string of the form {"extra": {...}} and hands it
 * to FxJsonEntrance.handleEnterJson. jumpToBanner copies the page type, the sub-page id and many
 * parameters, choosing by page type which value goes under kanchangparams. jumpToRedirect sends
 * only the redirect URL with a fixed page id of 1019. Both methods catch every exception and only
 * print it, so after a failure handleEnterJson is never called.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;

import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import org.json.JSONObject;

public class BannerJumper {
	/**
	 * 根据不同的跳转类型跳转到对应的界面
	 */
	public static void jumpToBanner(Context context, KugouLiveBanner banner) {
		// Every parameter is read up front whatever the page type; a null banner, jump data or
		// params object throws here, and the outer catch ends the call before anything is handed
		// on.
		try {
			// 需要传递的额外参数
			int pageType = banner.getJsonStr().getPageType();
			int subPageId = banner.getJsonStr().getSubPageId();
			String mvId = banner.getJsonStr().getParams().getMvId();
			String roomId = banner.getJsonStr().getParams()
					.getRoomId();

			String showId = banner.getJsonStr().getParams().getShowId();

			String tagName = banner.getJsonStr().getParams().getTag();
			String typeName = banner.getJsonStr().getParams()
					.getTypeName();
			int typeId = banner.getJsonStr().getParams().getTypeId();
			String fxUserId = banner.getJsonStr().getParams().getFxUserId();
			String concertId = banner.getJsonStr().getParams().getConcertId();
			String enterRoomCondition = banner.getJsonStr().getParams().getEnterRoomCondition();
			String isPushToHome = banner.getJsonStr().getParams().getIsPushToHome();
			String starNum = banner.getJsonStr().getParams().getStarNum();
			String startTime = banner.getJsonStr().getParams().getStartTime();
			String summaryContent = banner.getJsonStr().getParams().getSummaryContent();
			String coverImg = banner.getJsonStr().getParams().getCoverImg();
			long startTimeLong = 0;
			long starNumLong = 0;
			try {
				// starNum is parsed first, so if it is not a number startTime is never parsed and
				// both stay 0; if only startTime fails, starNum keeps its parsed value.
				starNumLong = Long.parseLong(starNum);
				startTimeLong = Long.parseLong(startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 组装跳转所需要的额外数据
			JSONObject mycustomobject = new JSONObject();
			mycustomobject.put("kanchangid", pageType);
			mycustomobject.put("kanchangziid", subPageId);
			// Only these page types add a type-specific entry; any other page type sends just the
			// id keys above and the common keys added after the switch.
			switch (pageType) {
			case 1002:
			case 1004:
			case 1018:
				mycustomobject.put("kanchangparams", roomId);
				break;
			case 1005:
				mycustomobject.put("kanchangparams", showId);
				break;
			case 1017:
				mycustomobject.put("kanchangparams", mvId);
				break;
			case 1501:
				mycustomobject.put("activityInfo", banner.getJsonStr().getParams().getLauncherInfo());
				break;
			case 1020:
				mycustomobject.put("starNum", starNumLong);
				mycustomobject.put("startTime", startTimeLong);
				mycustomobject.put("summaryContent", summaryContent);
				mycustomobject.put("coverImg", coverImg);
				break;
			}
			// With org.json, putting a null value removes the key, so null parameters are left out
			// of the JSON rather than sent as null.
			mycustomobject.put("kanchangtypeid", typeId);
			mycustomobject.put("kanchangtag", tagName);
			mycustomobject.put("kanchangtypename", typeName);
			mycustomobject.put("fxUserId", fxUserId);
			mycustomobject.put("concertId", concertId);
			mycustomobject.put("enterRoomCondition", enterRoomCondition);
			mycustomobject.put("isPushToHome", isPushToHome);
			JSONObject json = new JSONObject();
			json.put("extra", mycustomobject);
			String str = json.toString();
			FxJsonEntrance.handleEnterJson(context, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 正式跳转【重定向】
	 * */
	public static void jumpToRedirect(Context context, KugouLiveBanner banner) {
		try {
			// 组装跳转所需要的额外数据
			String redirectUrl = banner.getJsonStr().getRedirectUrl();
			JSONObject mycustomobject = new JSONObject();
			mycustomobject.put("redirectUrl", redirectUrl);
			// The page id is fixed here, and the banner's own page type is not read.
			mycustomobject.put("kanchangid", 1019);
			JSONObject json = new JSONObject();
			json.put("extra", mycustomobject);
			String str = json.toString();
			FxJsonEntrance.handleEnterJson(context, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
