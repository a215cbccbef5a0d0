/*
 * Loads a game's detail page with one batched command, 10, and turns the reply into an AppInfo
 * plus page-level image URLs and a video. fetchGameDetail records the command id, sends through
 * BaseRequest.sendRequest and passes a fresh GameDetailResponse to the inner handler, whose loop
 * is bounded by commandIds. For the matching entry, the handler fills an AppInfo from data.game.
 * It then attaches each optional list (screenshots, servers, gifts, four article lists, recent
 * server news, similar games) only when its key is present and not JSON null. Unlike the
 * basic-info request, ok is set once the reply array parses, whatever the entry codes.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.entity.VideoInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情
 */
public class GameDetailRequest extends BaseRequest {

	/**
	 * Ids of the commands sent by this instance. The parse loop stops at the smaller of this
	 * list's size and the reply length.
	 */
	private ArrayList<Integer> commandIds;

	public static class GameDetailResponse extends ResultInfo {
		private AppInfo appInfo;
		private VideoInfo videoInfo;
		private String jumpImgUrl;
		private String headBannerUrl;

		public GameDetailResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public AppInfo getAppInfo() {
			return appInfo;
		}

		public void setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		public VideoInfo getVideoInfo() {
			return videoInfo;
		}

		public void setVideoInfo(VideoInfo videoInfo) {
			this.videoInfo = videoInfo;
		}

		public String getJumpImgUrl() {
			return jumpImgUrl;
		}

		public void setJumpImgUrl(String jumpImgUrl) {
			this.jumpImgUrl = jumpImgUrl;
		}

		public String getHeadBannerUrl() {
			return headBannerUrl;
		}

		public void setHeadBannerUrl(String headBannerUrl) {
			this.headBannerUrl = headBannerUrl;
		}
	}

	public GameDetailRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		commandIds = new ArrayList<Integer>();
	}

	public GameDetailResponse fetchGameDetail(long gameId) throws Exception {
		ArrayList<Hashtable<String, Object>> requests = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> curHash = new Hashtable<String, Object>();
		curHash.put("i", 10);
		// gameId is stored as a long here, while the sibling requests pass a String.
		curHash.put("gameid", gameId);
		requests.add(curHash);
		commandIds.add(10);
		GameDetailRequestPackage packageObj = new GameDetailRequestPackage();
		ResponsePackage responseHandler = new GameDetailResponsePackage();
		GameDetailResponse response = new GameDetailResponse();
		packageObj.setCmdList(requests);
		sendRequest(packageObj, responseHandler);
		responseHandler.getResponseData(response);
		return response;
	}

	private class GameDetailRequestPackage extends BatchRequest {

		private GameDetailRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getApiUrl();
		}

	}

	private class GameDetailResponsePackage extends
			BaseResponseHandler<GameDetailResponse> {

		private GameDetailResponsePackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GameDetailResponse response, String result) {
			try {
				JSONArray array = new JSONArray(result);
				int count = array.length();
				for (int i = 0; i < (count < commandIds.size() ? count
						: commandIds.size()); i++) {
					// The opt getters return null or 0 instead of throwing JSONException. A
					// missing i therefore reads as 0 and matches no command.
					JSONObject subJSONObject = array.optJSONObject(i);
					JSONObject innerJSONObject = subJSONObject
							.optJSONObject("res");
					int cmd = subJSONObject.optInt("i");
					// optInt gives 0 when code is absent, so such an entry is skipped like any
					// other code that is not 1.
					if (innerJSONObject.optInt("code") == 1) {
						if (cmd == 10) {
							// 游戏详情数据
							JSONObject dataJson = innerJSONObject
									.optJSONObject("data");
							JSONObject jsonGame = dataJson
									.optJSONObject("game");
							// The game object seeds the AppInfo. Each list below is attached to
							// this same instance afterwards.
							AppInfo appInfo = new AppInfo(2);
							AppInfo.populateFromJson(appInfo, jsonGame);

							// 游戏截图
							if (!dataJson.isNull("images")) {
								JSONArray jsonGameImages = dataJson
										.optJSONArray("images");
								ArrayList<ScreenshotInfo> screenshots = new ArrayList<ScreenshotInfo>();
								// Each image entry is a bare URL string, read with optString.
								// Every screenshot built here gets rotate 1.
								for (int j = 0; j < jsonGameImages.length(); j++) {
									ScreenshotInfo screenshot = new ScreenshotInfo();
									screenshot.setPicUrl(jsonGameImages
											.optString(j));
									screenshot.setRotate(1);
									screenshots.add(screenshot);
								}
								appInfo.setScreenShots(screenshots);
							}

							// 开服数据
							if (!dataJson.isNull("serverList")) {
								ArrayList<ServerInfo> serverInfos = new ArrayList<ServerInfo>();
								JSONArray serverList = dataJson
										.optJSONArray("serverList");
								for (int j = 0; j < serverList.length(); j++) {
									ServerInfo server = new ServerInfo();
									JSONObject json2 = serverList
											.optJSONObject(j);
									ServerInfo.fillFromJson(server, json2);
									serverInfos.add(server);
								}
								appInfo.setServerInfos(serverInfos);
							}

							// 礼包数据
							if (!dataJson.isNull("giftList")) {
								ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
								JSONArray giftList = dataJson
										.optJSONArray("giftList");
								for (int j = 0; j < giftList.length(); j++) {
									GiftInfo gift = new GiftInfo();
									JSONObject json2 = giftList
											.optJSONObject(j);
									GiftInfo.fillFromJson(gift, json2);
									gifts.add(gift);
								}
								appInfo.setGiftInfos(gifts);
							}

							// 游戏头条
							if (!dataJson.isNull("headlines")) {
								ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();
								JSONArray newsList = dataJson
										.optJSONArray("headlines");
								for (int j = 0; j < newsList.length(); j++) {
									NewsInfo newsInfo = new NewsInfo();
									JSONObject json2 = newsList
											.optJSONObject(j);
									NewsInfo.fillFromJson(newsInfo, json2);
									// Headlines, news, materials and plays all use NewsInfo. They
									// are tagged with class ids 100, 1, 2 and 3 respectively, and
									// the tag is set after fillFromJson, so it replaces any value
									// the JSON filled in.
									newsInfo.setClassId(100);
									news.add(newsInfo);
								}
								appInfo.setHeadLines(news);
							}
							// 游戏活动
							if (!dataJson.isNull("news")) {
								ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();
								JSONArray newsList = dataJson
										.optJSONArray("news");
								for (int j = 0; j < newsList.length(); j++) {
									NewsInfo newsInfo = new NewsInfo();
									JSONObject json2 = newsList
											.optJSONObject(j);
									NewsInfo.fillFromJson(newsInfo, json2);
									newsInfo.setClassId(1);
									news.add(newsInfo);
								}
								appInfo.setNews(news);
							}
							// 游戏资料
							if (!dataJson.isNull("materials")) {
								ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();
								JSONArray newsList = dataJson
										.optJSONArray("materials");
								for (int j = 0; j < newsList.length(); j++) {
									NewsInfo newsInfo = new NewsInfo();
									JSONObject json2 = newsList
											.optJSONObject(j);
									NewsInfo.fillFromJson(newsInfo, json2);
									newsInfo.setClassId(2);
									news.add(newsInfo);
								}
								appInfo.setMaterials(news);
							}
							// 游戏攻略
							if (!dataJson.isNull("plays")) {
								ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();
								JSONArray newsList = dataJson
										.optJSONArray("plays");
								for (int j = 0; j < newsList.length(); j++) {
									NewsInfo newsInfo = new NewsInfo();
									JSONObject json2 = newsList
											.optJSONObject(j);
									NewsInfo.fillFromJson(newsInfo, json2);
									newsInfo.setClassId(3);
									news.add(newsInfo);
								}
								appInfo.setPlays(news);
							}
							// 最近开服
							if (!dataJson.isNull("lastNews")) {
								ArrayList<NewsInfo> lastNews = new ArrayList<NewsInfo>();
								JSONArray jaLastNews = dataJson
										.optJSONArray("lastNews");
								for (int j = 0; j < jaLastNews.length(); j++) {
									NewsInfo newsInfo = new NewsInfo();
									JSONObject json2 = jaLastNews
											.optJSONObject(j);
									NewsInfo.fillFromJson(newsInfo, json2);
									// Recent-server entries get no tag and keep whatever class id
									// fillFromJson leaves.
									lastNews.add(newsInfo);
								}
								appInfo.setLastNews(lastNews);
							}
							// 同类游戏
							if (!dataJson.isNull("samelist")) {
								ArrayList<AppInfo> sameGames = new ArrayList<AppInfo>();
								JSONArray samelist = dataJson
										.optJSONArray("samelist");
								for (int j = 0; j < samelist.length(); j++) {
									// Each similar game is built with constructor argument 123 and
									// position-from 2 before its JSON is applied.
									AppInfo info = new AppInfo(123);
									info.setPositionFrom(2);
									JSONObject json2 = samelist
											.optJSONObject(j);
									AppInfo.populateFromJson(info, json2);
									sameGames.add(info);
								}
								appInfo.setSameGames(sameGames);
							}
							
							// 跳转图标
							if (!dataJson.isNull("gamecentericon")) {
								// These two URLs and the video are stored on the response, not on
								// the AppInfo.
								response.setJumpImgUrl(dataJson.optString("gamecentericon"));
							}
							// 顶部radview url
							if (!dataJson.isNull("headBgUrl")) {
								response.setHeadBannerUrl(dataJson.optString("headBgUrl"));
							}
							
							// 游戏视频
							if (!dataJson.isNull("gameMedia")) {
								response.setVideoInfo(VideoInfo.fromJson(dataJson
										.optJSONObject("gameMedia")));
							}
							// The position id depends on the new-game flag that data.game
							// populated: 1 gives 36, and any other value gives 2.
							if(appInfo.getIsNewGame() == 1){
								appInfo.setPositionId(36);
							}else{
								appInfo.setPositionId(2);
							}
																
							response.setAppInfo(appInfo);
						}
					}
				}
				// This runs whenever the array parses, even if no entry had code 1. In that case
				// appInfo stays null, so ok alone does not show that an AppInfo was set.
				response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
