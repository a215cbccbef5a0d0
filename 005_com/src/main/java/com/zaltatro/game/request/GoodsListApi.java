/*
 * Requests a page of redeemable goods and parses the reply into either a goods list or a
 * goods-type list, chosen by the reply's dataflag. requestGoodsPage sends a single command with id
 * 45 through NetworkClient, prints and swallows any exception, and then always lets
 * GoodsListParser fill a GoodsListResult. While parsing goods, the parser marks an item new only
 * the first time it is seen with isnew set. It keeps the seen ids as a comma-separated string
 * through isGoodsRecorded and recordGoodsId. That string is read and written through the
 * SettingInfoMgr singleton rather than held in this object.
 */
package com.zaltatro.game.request;

import android.text.TextUtils;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.setting.SettingInfoMgr;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class GoodsListApi
{
	static public class GoodsListResult extends ResultInfo
	{

		private ArrayList<GoodsInfo> goodsList;// 具体商品列表
		/**
		 * Only one of goodsList and goodsClassList is filled per reply, and the other stays null;
		 * a dataflag other than 1 or 2 leaves both null.
		 */
		private int dataFlag;// 值是1，则为商品数据集合；值是2，则为商品类型数据
		private ArrayList<GoodsClassInfo> goodsClassList;// 商品类型列表

		public GoodsListResult()
		{

		}

		public ArrayList<GoodsInfo> getGoodsList()
		{
			return goodsList;
		}

		public void setGoodsList(ArrayList<GoodsInfo> goodsList)
		{
			this.goodsList = goodsList;
		}

		public int getDataFlag()
		{
			return dataFlag;
		}

		public void setDataFlag(int recordFlag)
		{
			this.dataFlag = recordFlag;
		}

		public ArrayList<GoodsClassInfo> getGoodsClassList()
		{
			return goodsClassList;
		}

		public void setGoodsClassList(ArrayList<GoodsClassInfo> goodsClassList)
		{
			this.goodsClassList = goodsClassList;
		}
	}

	private class GoodsListRequest extends BatchRequest
	{

		@Override
		public String getUrl()
		{
			return "http://gcapi.example/index.php";
		}
	}

	/**
	 * Shared with GoodsListParser as the bound on reply elements read; each call appends to it and
	 * nothing clears it.
	 */
	private ArrayList<Integer> requestedIds;

	public GoodsListApi()
	{
		requestedIds = new ArrayList<Integer>();
	}

	public GoodsListResult requestGoodsPage(int page, int pagesize)
	{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("i", 45);
		request.put("page", page);
		request.put("pagesize", pagesize);
		requestList.add(request);
		requestedIds.add(45);
		GoodsListRequest requestPackage = new GoodsListRequest();
		ResponsePackage responsePackage = new GoodsListParser();
		GoodsListResult responseObj = new GoodsListResult();
		requestPackage.setCmdList(requestList);
		// A network failure is printed and swallowed, and getResponseData still runs, so the
		// caller gets a result whose ok flag the parser did not set rather than an exception.
		try
		{
			NetworkClient.getInstance().request(requestPackage, responsePackage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class GoodsListParser extends BaseResponseHandler<GoodsListResult>
	{

		@Override
		protected void parseResponse(GoodsListResult responseObj, String receviedStr)
		{
			try
			{
				JSONArray respArray = new JSONArray(receviedStr);
				int respSize = respArray.length();
				for (int i = 0; i < respSize; i++)
				{
					if (i >= requestedIds.size())
					{
						break;
					}
					JSONObject resp = respArray.getJSONObject(i);
					JSONObject jsonObject = resp.getJSONObject("res");
					int id = resp.getInt("i");
					// setOk is reached for any code 1 element with non-null data, even when the id
					// is not 45 and nothing else is filled.
					if (jsonObject.getInt("code") == 1 && !jsonObject.isNull("data"))
					{
						if (id == 45)
						{
							JSONObject data = jsonObject.getJSONObject("data");
							if (data != null)
							{
								// dataflag and datalist are read with plain getters, so a missing
								// key throws JSONException and stops the parse before setOk.
								int flag = data.getInt("dataflag");
								responseObj.setDataFlag(flag);
								JSONArray jsonArray = data.getJSONArray("datalist");
								int len = jsonArray.length();
								if (flag == 1)
								{
									ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
									for (int j = 0; j < len; j++)
									{
										JSONObject jsonObj = jsonArray.getJSONObject(j);
										GoodsInfo info = new GoodsInfo();

										// Without itemid the new flag is never touched, even if
										// isnew is present.
										if(!jsonObj.isNull("itemid")){
											int goodsId=jsonObj.getInt("itemid");
											info.setGoodsId(goodsId);
											if(!jsonObj.isNull("isnew")){
												int isnew=jsonObj.getInt("isnew");
												// Example: item 30 with isnew 1 and a stored record
												// "12" is not yet recorded, so it gets flag 1 and
												// the record becomes "12,30"; the next parse of the
												// same item finds 30 and sets flag 0. The check must
												// come before the record, or the item would never
												// show as new.
												if(isnew==1&&!isGoodsRecorded(String.valueOf(goodsId))){//还没有点
													info.setNewFlag(1);//设置new标志
													recordGoodsId(String.valueOf(goodsId));//记录该新商品已经看过了
												}else{//非新商品或已经点过了
													info.setNewFlag(0);//不再有new标志
												}
											}
										}
										if (!jsonObj.isNull("image"))
											info.setImage(jsonObj.getString("image"));
										if (!jsonObj.isNull("title"))
											info.setTitle(jsonObj.getString("title"));
										if (!jsonObj.isNull("cost"))
											info.setCost(jsonObj.getInt("cost"));
										if (!jsonObj.isNull("classid"))
											info.setClassId(jsonObj.getInt("classid"));
										if (!jsonObj.isNull("itemtypeid"))
											info.setItemTypeId(jsonObj.getInt("itemtypeid"));
										if (!jsonObj.isNull("desc"))
											info.setDesc(jsonObj.getString("desc"));
										if (!jsonObj.isNull("ext1"))
											info.setExt1(jsonObj.getString("ext1"));
										// ext2 must be an object with all four address strings; a
										// missing one throws and ends the whole parse.
										if (!jsonObj.isNull("ext2"))
										{
											JSONObject jsonAddr = jsonObj.getJSONObject("ext2");
											AddressInfo addressInfo = new AddressInfo();
											addressInfo.setName(jsonAddr.getString("name"));
											addressInfo.setTel(jsonAddr.getString("tel"));
											addressInfo.setProvince(jsonAddr.getString("province"));
											addressInfo.setStreet(jsonAddr.getString("street"));
											info.setAddressInfo(addressInfo);
										}
										if (!jsonObj.isNull("add_time"))
											info.setAddTime(jsonObj.getLong("add_time"));
										goodsList.add(info);
									}
									responseObj.setGoodsList(goodsList);
								}
								else if (flag == 2)
								{
									// Type entries read each field only when present, so absent
									// keys keep GoodsClassInfo's defaults.
									ArrayList<GoodsClassInfo> goodsClassList = new ArrayList<GoodsClassInfo>();
									for (int j = 0; j < len; j++)
									{
										JSONObject jsonObj = jsonArray.getJSONObject(j);
										GoodsClassInfo info = new GoodsClassInfo();
										if(!jsonObj.isNull("itemtypeid"))
											info.setItemTypeId(jsonObj.getInt("itemtypeid"));
										if(!jsonObj.isNull("title"))
											info.setTitle(jsonObj.getString("title"));
										if(!jsonObj.isNull("image"))
											info.setImage(jsonObj.getString("image"));
										if(!jsonObj.isNull("cost"))
											info.setCost(jsonObj.getInt("cost"));
										if(!jsonObj.isNull("num"))
											info.setNum(jsonObj.getInt("num"));
										if(!jsonObj.isNull("status"))
											info.setStatus(jsonObj.getInt("status"));
										goodsClassList.add(info);
									}
									responseObj.setGoodsClassList(goodsClassList);
								}
							}
						}
						responseObj.setOk(true);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 判断此商品ID是否已经记录过
	 */
	private boolean isGoodsRecorded(String gid){
		// Splits the stored record on commas and compares each piece by exact string equality;
		// with record "12,30", gid "30" gives true, while gid "3" gives false because no piece
		// equals it. An empty or null record gives false.
		boolean b=false;
		String record=SettingInfoMgr.getInstance().getGoodsRecord();
		if(!TextUtils.isEmpty(record)){
			String[] recordItems=record.split(",");
			if(recordItems!=null&&recordItems.length>0){
				for(String t:recordItems){
					if(t!=null&&t.equals(gid)){
						b=true;
						break;
					}
				}
			}
		}
		return b;
	}
	/**
	 * 记录此商品ID为已查看
	 */
	private void recordGoodsId(String gid){
		// An empty id is ignored and nothing is written.
		if(!TextUtils.isEmpty(gid)){
			String record=SettingInfoMgr.getInstance().getGoodsRecord();
			// Starts from the stored record and appends the id only when absent, adding a comma
			// separator after the first entry, so ids are never duplicated; "12" plus "30" becomes
			// "12,30".
			StringBuffer sb=new StringBuffer(record);
			if(!isGoodsRecorded(gid)){
				if(sb.length()==0)
					sb.append(String.valueOf(gid));
				else
					sb.append(",").append(gid);
			}
			// Writes back even when nothing was appended, storing the unchanged record.
			SettingInfoMgr.getInstance().setGoodsRecord(sb.toString());
		}
	}

}
