/*
 * Downloads the banner list for the bill classification screen and turns its JSON body into a
 * BannerResult of BannerItem entries. fetchBanners builds a GET request with plat and version
 * query parameters and hands it, with a BannerResponse, to the shared NetworkClient. It then calls
 * parse, which reads the bytes the response object was given through setContext. parseBanners
 * copies the common fields of each entry in data.info and, when an extra object is present, the
 * fields that belong to that entry's numeric type. A failure and a reply with no banners both make
 * fetchBanners return null rather than an empty result.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerItem;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BillBannerFetcher {
	/**
	 * Used only by BannerRequest, to read the app version for the query string.
	 */
	private Context context;

	public BillBannerFetcher(Context context) {
		this.context = context;
	}

	
	/**
	 * Runs the request on the calling thread and then parses the stored body. An exception from
	 * the client or from parse clears the banners, so the emptiness check below returns null;
	 * callers must read null as both "failed" and "no banners".
	 */
	public BannerResult fetchBanners(){

		BannerResult bannerResp = new BannerResult();
		BannerRequest req = new BannerRequest();
		BannerResponse resp = new BannerResponse();

		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(req, resp);
			resp.parse(bannerResp);
		} catch (Exception e1) {
			bannerResp.setBanners(null);
		}
		
		// Example: status "1" with an empty info array stores an empty list of size 0, so the
		// method returns null, just as it does on error.
		if(bannerResp.getBanners()==null || bannerResp.getBanners().size()<=0) return null;
		return bannerResp;
	}
	
	public class BannerResponse implements ResponsePackage<BannerResult> {

		/**
		 * Raw response body, set by setContext and read by parse; parsing before setContext sees
		 * null and leaves the result untouched.
		 */
		private byte[] data;
		@Override
		public void getResponseData(Object entityObject) {
			BannerResult entity = (BannerResult) entityObject;parse(entity);
		}

		@Override
		public void setContext(byte[] data) {
			this.data = data;
		}

		@Override
		public void onHeaderException(int netException,String url,int responseCode,Header[] headers) {
		}
		
		@Override
		public void onContentException(int netException,String url,int statusCode,byte[] content) {
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}
		
		public void parse(BannerResult respObj) {
			parseBanners(respObj,data);
		}
		
		/**
		 * Returns true only when status is "1" and data.info is an array; otherwise respObj keeps
		 * whatever banners it had. The catch sits outside the loop, so a JSON error in one entry,
		 * such as a missing field, discards the whole list rather than skipping that entry.
		 */
		private boolean parseBanners(BannerResult respObj,final byte[] data){
			
			// With an empty or absent body there is nothing to parse and the result is left
			// unchanged.
			if (data == null || data.length == 0)
				return false;
			
			String respStr = null;
			try {
				respStr = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return false;
			}

			if (respObj == null || TextUtils.isEmpty(respStr)) {
				return false;
			}
			
			JSONObject jsonObj;
			boolean isSuccess=false;
			ArrayList<BannerItem> bannerArray=new ArrayList<BannerItem>();
			try {
				jsonObj = new JSONObject(respStr);
				// A missing status makes getString throw, and the outer catch reports that as a
				// failed parse.
				if (jsonObj.getString("status")!=null && "1".equalsIgnoreCase(jsonObj.getString("status"))) {

					JSONObject jsonObjData = jsonObj.getJSONObject("data");

					JSONArray tagArray = jsonObjData.getJSONArray("info");
					if (tagArray != null) {
						
						int tagArrayLength = tagArray.length();

						for (int i = 0; i < tagArrayLength; i++) {
							BannerItem banner = new BannerItem();
							JSONObject tagObject = tagArray.getJSONObject(i);
							int type= tagObject.getInt("type");
							int id=tagObject.getInt("id");
							String imgurl=tagObject.getString("imgurl");
							String title=tagObject.getString("title");
							banner.setId(id);
							banner.setType(type);
							banner.setTitle(title);
							banner.setImgUrl(imgurl);
							
							// isNull is true for a missing key or an explicit JSON null, so such
							// banners keep only id, type, title and image URL; types other than 1
							// to 6 likewise get no extra fields.
							if(!tagObject.isNull("extra")){
								JSONObject extra=tagObject.getJSONObject("extra");
								// Each case reads every key it needs with getInt or getString, so
								// one missing key in extra aborts the parse of the whole response.
								switch (type) {
								case 1://歌单
									int specialid=extra.getInt("specialid");
									String specialname=extra.getString("specialname");
									
									String singername=extra.getString("singername");
									int suid=extra.getInt("suid");
									
									int slid=extra.getInt("slid");
									String publishtime=extra.getString("publishtime");
									String extraImgurl=extra.getString("imgurl");
									banner.setSingerName(singername);
									banner.setSpecialId(specialid);
									banner.setSpecialName(specialname);
									banner.setSuid(suid);
									banner.setSlid(slid);
									banner.setPublishTime(publishtime);
									banner.setExtraImgUrl(extraImgurl);
									break;
								case 2://专辑
									int albumid=extra.getInt("albumid");
									String albumname=extra.getString("albumname");
									String singername2=extra.getString("singername");
									int singerid=extra.getInt("singerid");
									String intro=extra.getString("intro");
									String publishtime2=extra.getString("publishtime");
									String extraImgurl2=extra.getString("imgurl");
									banner.setAlbumId(albumid);
									banner.setAlbumName(albumname);
									banner.setSingerName(singername2);
									banner.setSingerId(singerid);
									banner.setIntro(intro);
									banner.setPublishTime(publishtime2);
									banner.setExtraImgUrl(extraImgurl2);

									break;
								case 3://排行榜
									int rankid=extra.getInt("rankid");
									int ranktype=extra.getInt("ranktype");
									String rankname=extra.getString("rankname");
									String intro3=extra.getString("intro");
									String extraImgurl3=extra.getString("imgurl");
									String bannerurl=extra.getString("bannerurl");
									banner.setRankId(rankid);
									banner.setRankName(rankname);
									banner.setRankType(ranktype);
									banner.setIntro(intro3);
									banner.setExtraImgUrl(extraImgurl3);
									banner.setBannerUrl(bannerurl);
									break;
								case 4://普通链接
									String innerurl=extra.getString("innerurl");
									banner.setInnerUrl(innerurl);
									break;
								case 5://电台
									int fmid=extra.getInt("fmid");
									int fmtype=extra.getInt("fmtype");
									banner.setFmId(fmid);
									banner.setFmType(fmtype);
									break;
								case 6://MV的hash
									String mvhash=extra.getString("mvhash");
									banner.setMvHash(mvhash);
									break;
								}
							}
							bannerArray.add(banner);
						}
						LogUtil.error("pwhite", "BannerArraySize:" + bannerArray.size());

						isSuccess=true;
						// The list is stored only after every entry has parsed, so a partial list
						// is never published to respObj.
						respObj.setBanners(bannerArray);
					}
				}
			} catch (Exception e) {
				isSuccess=false;
			}
			return isSuccess;
		}

	}
	
	private class BannerRequest extends RequestPackage {

		@Override
		public String getGetRequestParams() {
			StringBuilder builder = new StringBuilder();
			builder.append("?");
			// Produces for example "?plat=0&version=7" when getVersion returns 7; plat is always 0
			// for this request.
			builder.append("plat").append("=").append(0).append("&");
			builder.append("version").append("=").append(NetworkUtils.getVersion(context));
			return builder.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.BILL_CLASSIFICATION_BANNER;
		}

		@Override
		public String getRequestModuleName() {
			return "BillClassficationBanner";
		}

	}
}
