/*
 * Turns a tapped banner into a JSON command of the form {"extra": {...}} and passes its string to
 * the app's JSON entrance, which performs the navigation. route copies the banner's page type,
 * sub-page id and parameters into extra, and the page type decides which parameter fills
 * kanchangparams. routeRedirect sends only the redirect URL under the fixed page id 1019. Both
 * methods catch every exception and print it, so a failure navigates nowhere.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;

import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import org.json.JSONObject;

public class KugouLiveBannerRouter {

	public static void route(Context context,KugouLiveBanner item){
		// A null item, null nested objects or a JSON error all land in the outer catch, and
		// nothing is sent.
		try {
			KugouLiveBanner.JsonObj jsonObj = item.getJsonStr();
			KugouLiveBanner.JsonObj.ParamsObj paramsObj = item.getJsonStr().getParams();
			int kanchangid = jsonObj.getPageType();
			int kanchangziid = jsonObj.getSubPageId();
			
			
			String mvId = paramsObj.getMvId();
			String roomId = paramsObj.getRoomId();
			String showId = paramsObj.getShowId();
			String tag = paramsObj.getTag();
			String typeName = paramsObj.getTypeName();
			int typeId = paramsObj.getTypeId();
			String fxUserId = paramsObj.getFxUserId();
			String concertId = paramsObj.getConcertId();
			String enterRoomCondition = paramsObj.getEnterRoomCondition();
			String isPushToHome = paramsObj.getIsPushToHome();
			//1020的特殊处理
			long  starNum= 0;
			long startTime = 0;
			// Both numbers are parsed in order inside one try. If starNum fails, startTime is
			// never parsed and stays 0; if only startTime fails, starNum keeps its value. They are
			// parsed for every page type, although only 1020 puts them in extra.
			try {
				starNum = Long.parseLong(paramsObj.getStarNum());
				startTime = Long.parseLong(paramsObj.getStartTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String summaryContent =paramsObj.getSummaryContent();
			String coverImg = paramsObj.getCoverImg();
			//build json
			JSONObject extra = new JSONObject();
			extra.put("kanchangid", kanchangid);
			extra.put("kanchangziid", kanchangziid);
			// The page type picks the id sent as kanchangparams: 1017 sends the MV id, and 1002,
			// 1004 and 1018 all send the room id. Types not listed send none.
			switch (kanchangid) {
				case 1005:
					extra.put("kanchangparams", showId);
					break;
				case 1501://启动屏
					extra.put("activityInfo", paramsObj.getLauncherInfo());
					break;
				case 1017:
					extra.put("kanchangparams", mvId);
					break;
				case 1018:
					extra.put("kanchangparams", roomId);
					break;
				case 1004:
					extra.put("kanchangparams", roomId);
					break;
				case 1002:
					extra.put("kanchangparams", roomId);
					break;	
				case 1020:
					extra.put("starNum", starNum);
					extra.put("startTime", startTime);
					extra.put("summaryContent", summaryContent);
					extra.put("coverImg", coverImg);
					break;		
				default:
					break;
			}
			// These keys go out for every page type. Android's JSONObject removes a key whose
			// value is null, so missing parameters are simply left out.
			extra.put("kanchangtypeid", typeId);
			extra.put("kanchangtag", tag);
			extra.put("kanchangtypename", typeName);
			extra.put("fxUserId", fxUserId);
			extra.put("concertId", concertId);
			extra.put("enterRoomCondition", enterRoomCondition);
			extra.put("isPushToHome",isPushToHome);
			extra.put("source", 18);//入口标识
			JSONObject json = new JSONObject();
			json.put("extra", extra);
			FxJsonEntrance.handleEnterJson(context, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按 banner 的 redirectUrl 跳转（kanchangid 1019）
	 * 
	 * @param context
	 * @param item
	 */
	public static void routeRedirect(Context context,KugouLiveBanner item){
		try {
			String redirectUrl = item.getJsonStr().getRedirectUrl();
			JSONObject extra = new JSONObject();
			// A null redirect URL is left out of extra, while the page id and source are still
			// sent.
			extra.put("redirectUrl", redirectUrl);
			extra.put("kanchangid", 1019);
			extra.put("source", 18);//入口标识
			JSONObject json = new JSONObject();
			json.put("extra", extra);
			FxJsonEntrance.handleEnterJson(context, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
