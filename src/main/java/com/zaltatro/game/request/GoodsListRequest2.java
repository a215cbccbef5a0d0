/*
 * Fetches one page of the exchange catalogue with command 45. The reply holds either goods items
 * or goods classes, told apart by its dataflag. requestGoodsList sends the page request, and the
 * inner handler fills a GoodsListResponse with the flag and the matching list. Items flagged new
 * are checked against a comma-separated id list kept in GameInfoPrefs, which isGoodsRecorded reads
 * and recordGoods extends, so an item shows as new only on its first showing. cmdList caps how
 * many reply entries the handler reads.
 */
package com.zaltatro.game.request;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListRequest2 extends BaseRequest {

	/**
	 * Command numbers queued by this instance. It is only appended to, and its size bounds the
	 * parse loop.
	 */
	private ArrayList<Integer> cmdList;

	public GoodsListRequest2() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		cmdList = new ArrayList<Integer>();
	}

	/**
	 * 请求分类列表或礼物列表，dataflag 为 1 时是礼物列表，为 2 时是分类列表
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public GoodsListResponse requestGoodsList(int page,int pagesize) {
		ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("i", 45);
		param.put("page", page);
		param.put("pagesize", pagesize);
		list.add(param);
		cmdList.add(45);
		GoodsListRequestPackage requestPackage = new GoodsListRequestPackage();
		GoodsListResponseHandler responsePackage = new GoodsListResponseHandler();
		GoodsListResponse responseObj = new GoodsListResponse();
		requestPackage.setCmdList(list);
		// A failed send is only printed, not thrown, so the caller still gets a response object
		// and has to check its ok flag.
		try {
			sendRequest(requestPackage, responsePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class GoodsListResponseHandler extends
			BaseResponseHandler<GoodsListResponse> {

		private GoodsListResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(GoodsListResponse responseObj,
				String responseString) {
			// ok is set only inside a code-1 entry with non-null data. A reply whose entries all
			// carry other codes leaves ok unset, as does a JSONException anywhere in the reply.
			try {
				JSONArray array = new JSONArray(responseString);
				int length = array.length();
				for (int idx = 0; idx < length && idx < cmdList.size(); idx++) {
					JSONObject object = array.getJSONObject(idx);
					JSONObject content = object.getJSONObject("res");
					int commandType = object.getInt("i");

					int code = content.getInt("code");

					switch (code) {
					case 1:
						if (!content.isNull("data")) {
							switch (commandType) {
							case 45: {
								JSONObject data = content.getJSONObject("data");
								if (data != null) {
									// dataflag 1 fills goodsList and 2 fills goodsClassList. Any
									// other value records the flag and leaves both lists null.
									int dataFlag = data.getInt("dataflag");
									responseObj.setDataFlag(dataFlag);
									JSONArray datalist = data.getJSONArray("datalist");
									int len = datalist.length();
									if (dataFlag == 1) {
										ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
										for (int i = 0; i < len; i++) {
											JSONObject o = datalist.getJSONObject(i);
											GoodsInfo goods = new GoodsInfo();
											// The new-tag logic runs only when itemid is present.
											// If isnew is absent, the tag keeps whatever value
											// GoodsInfo starts with.
											if (!o.isNull("itemid")) {
												int goodsId = o.getInt("itemid");
												goods.setGoodsId(goodsId);
												if (!o.isNull("isnew")) {
													int isNew = o.getInt("isnew");
													// 新物品只在首次出现时标记为新
													if (isNew == 1) {
														// Recording the id here means a later load of the
														// same item gets tag 0. For example, id 34 with
														// isnew 1 is tagged 1 once, then is found in the
														// stored list and tagged 0.
														if(!isGoodsRecorded(String.valueOf(goodsId))){
															goods.setNewTag(1);
															recordGoods(String.valueOf(goodsId));
														}else{
															goods.setNewTag(0);
														}
													}else{
														goods.setNewTag(0);
													}
												}
											}
											if (!o.isNull("image")) {
												goods.setIconUrl(o.getString("image"));
											}
											if (!o.isNull("title")) {
												goods.setName(o.getString("title"));
											}
											if (!o.isNull("cost")) {
												goods.setNeedScore(o.getInt("cost"));
											}
											if (!o.isNull("classid")) {
												goods.setTag(o.getInt("classid"));
											}
											if (!o.isNull("itemtypeid")) {
												goods.setGoodsClassId(o.getInt("itemtypeid"));
											}
											if (!o.isNull("desc")) {
												goods.setDetail(o.getString("desc"));
											}
											if (!o.isNull("ext1")) {
												goods.setExt1(o.getString("ext1"));
											}
											if (!o.isNull("fromchannel")) {
												goods.setFromChannel(o.getString("fromchannel"));
											}
											// All four address keys must exist. A missing one
											// throws JSONException, which abandons the whole reply
											// and leaves ok unset.
											if (!o.isNull("ext2")) {
												JSONObject json = o.getJSONObject("ext2");
												AddressInfo ext2 = new AddressInfo();
												ext2.setName(json.getString("name"));
												ext2.setTel(json.getString("tel"));
												ext2.setProvince(json.getString("province"));
												ext2.setStreet(json.getString("street"));
												goods.setExt2(ext2);
											}
											if(!o.isNull("add_time")){
												goods.setExchangeTime(o.getLong("add_time"));
											}
											goodsList.add(goods);
										}
										responseObj.setGoodsList(goodsList);
									} else if (dataFlag == 2) {
										ArrayList<ExchangeGoodsClassInfo> goodsClassList = new ArrayList<ExchangeGoodsClassInfo>();
										for (int j = 0; j < len; j++) {
											JSONObject obj = datalist.getJSONObject(j);
											// Classes that parseJson returns as null are dropped,
											// so the list can be shorter than datalist.
											ExchangeGoodsClassInfo info = ExchangeGoodsClassInfo.parseJson(obj);
											if (info != null) {
												goodsClassList.add(info);
											}
										}
										responseObj.setGoodsClassList(goodsClassList);
									}
								}
								break;
							}
							default:
								break;
							}
							responseObj.setOk(true);
						}
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Matches whole ids only: the stored string is split on commas and each part compared exactly,
	 * so with "12,34" stored the id "3" is not found. Empty storage means nothing counts as
	 * recorded.
	 */
	private boolean isGoodsRecorded(String id){
		boolean isRecord = false;
		String ids = GameInfoPrefs.getInstance().getNewRecordIds();
		if(!TextUtils.isEmpty(ids)){
			String[] tempIds = ids.split(",");
			if(tempIds != null && tempIds.length > 0){
				for (String tmp : tempIds) {
					if(tmp != null && tmp.equals(id)){
						isRecord = true;
						break;
					}
				}
			}
		}
		return isRecord;
	}
	
	/**
	 * Appends the id unless it is already present. For example, "12,34" plus "56" gives
	 * "12,34,56", and a first id is stored without a leading comma. The list is written back even
	 * when unchanged. Empty ids are ignored.
	 */
	private void recordGoods(String id){
		if(!TextUtils.isEmpty(id)){
			String ids = GameInfoPrefs.getInstance().getNewRecordIds();
			StringBuffer sb = new StringBuffer(ids);
			boolean isRecord = isGoodsRecorded(id);
			if(!isRecord){
				if(sb.length()==0){
					sb.append(String.valueOf(id));
				}else{
					sb.append(",");
					sb.append(id);
				}
			}
			GameInfoPrefs.getInstance().setNewRecordIds(sb.toString());
		}
	}

	private class GoodsListRequestPackage extends BatchRequest {

		private GoodsListRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getBaseUrl();
		}
	}

	/**
	 * dataFlag says which of the two lists was filled; the other stays null.
	 */
	public static class GoodsListResponse extends ResultInfo {
		private int dataFlag;
		private ArrayList<ExchangeGoodsClassInfo> goodsClassList;
		private ArrayList<GoodsInfo> goodsList;

		public GoodsListResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ArrayList<GoodsInfo> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(ArrayList<GoodsInfo> goodsList) {
			this.goodsList = goodsList;
		}

		public int getDataFlag() {
			return dataFlag;
		}

		public void setDataFlag(int recordFlag) {
			this.dataFlag = recordFlag;
		}

		public ArrayList<ExchangeGoodsClassInfo> getGoodsClassList() {
			return goodsClassList;
		}

		public void setGoodsClassList(
				ArrayList<ExchangeGoodsClassInfo> goodsClassList) {
			this.goodsClassList = goodsClassList;
		}
	}
}
