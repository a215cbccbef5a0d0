/*
 * Downloads the MV category tree and parses it into a SpecialCategoryList. fetchCategories sends a
 * GET carrying only the platform through the shared NetworkClient. CategoryResponseHandler stores
 * the UTF-8 body and passes it to CategoryParser. The parser builds one parent per usable "info"
 * entry, with that entry's children, then appends a year parent built from "yeartag".
 */
package com.zaltatro.android.mv.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvCategoryFetcher {
	private Context context;
	
	public MvCategoryFetcher(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the request throws. Otherwise it returns the list even if parsing found
	 * nothing, because parseResponse discards the parser's boolean.
	 */
	public SpecialCategoryList fetchCategories() {
		SpecialCategoryList specialCategoryEntity = null;
		Hashtable<String, Object> params = new Hashtable<String, Object>(1);
		params.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getAppContext()));
		
		CategoryRequest requestPackage = new CategoryRequest();
		requestPackage.setParams(params);
		CategoryResponseHandler responsePackage = new CategoryResponseHandler();
		try
		{
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(requestPackage, responsePackage);
			specialCategoryEntity = new SpecialCategoryList();
			responsePackage.parseResponse(specialCategoryEntity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return specialCategoryEntity;
	}
	
	
	public static class CategoryParser {
		/**
		 * Returns true only when both the parents and the year category were added. A status other
		 * than 1 returns false with the entity untouched. A missing or empty info array, or a
		 * missing yeartag, also returns false, though status, errCode, error, timestamp and, in
		 * the yeartag case, categories are already filled.
		 */
		public static boolean parseCategories(String content, SpecialCategoryList categoryEntity) {
		    boolean isSuccess = false;

			try{
				JSONObject mJsonArray = new JSONObject(content);
				int status = mJsonArray.getInt("status");
				if(status != 1)
					return isSuccess;
				
				categoryEntity.status = status;
				categoryEntity.errCode = mJsonArray.getInt("errcode");
				categoryEntity.error = mJsonArray.getString("error");
			
				JSONObject dataobj = mJsonArray.getJSONObject("data"); 
				categoryEntity.timestamp = dataobj.getInt("timestamp"); 
				JSONArray jsonArray = dataobj.optJSONArray("info");
			
				if (jsonArray == null || jsonArray.length() == 0)
					return isSuccess;

				// Each parse that reaches this point replaces categories with a new list.
				categoryEntity.categories = new ArrayList<SpecialCategoryList.ParentCategory>();
				JSONObject obj = null;
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++){
					obj = jsonArray.optJSONObject(i);
					if(obj == null)
						continue;
					
					// Null entries and entries whose parentid is missing or 0 are skipped.
					if(obj.optInt("parentid", 0) == 0)
						continue;
					SpecialCategoryList.ParentCategory category = new SpecialCategoryList.ParentCategory();
					category.id = obj.optInt("parentid", 0);
					category.name = obj.optString("pname", "");
					
					JSONArray array = obj.optJSONArray("childs");
					category.children = new ArrayList<SpecialCategoryList.ParentCategory.ChildCategory>();
					
					for(int j = 0; array != null && array.length() != 0  && j <array.length(); j++){
						JSONObject jsonobj = array.optJSONObject(j);
						if(jsonobj == null)
							continue;
						
						// Children whose ids reads as 0 through optInt are skipped; a kept child
						// stores ids in its string form.
						if(jsonobj.optInt("ids", 0) == 0)
							continue;
						
						SpecialCategoryList.ParentCategory.ChildCategory subc = new SpecialCategoryList.ParentCategory.ChildCategory();
						
						subc.categoryId = jsonobj.optInt("categoryid", 0);
						subc.name = jsonobj.optString("name", "");
						subc.ids = jsonobj.optString("ids", "");
						subc.addTime = jsonobj.optString("addtime", "");
						
						category.children.add(subc);
					}
					
					categoryEntity.categories.add(category);		
				}
				
				// The year parent gets no id. Each child takes the "year" string as ids and
				// "yname" as name, and children with an empty year are skipped. An entry that is
				// not an object throws from getJSONObject, which ends the parse with false.
				JSONObject yeartagobj = dataobj.optJSONObject("yeartag"); 
				if(yeartagobj == null || TextUtils.isEmpty(yeartagobj.optString("pname", "")))
					return isSuccess;
				
				SpecialCategoryList.ParentCategory yearcategory = new SpecialCategoryList.ParentCategory(); 
				yearcategory.name = yeartagobj.optString("pname", ""); 
				JSONArray yearchildarry = yeartagobj.optJSONArray("child"); 
				yearcategory.children = new ArrayList<SpecialCategoryList.ParentCategory.ChildCategory>(); 
				
				for(int j = 0; yearchildarry != null && j < yearchildarry.length(); j++ ){ 
					JSONObject jsonobj = yearchildarry.getJSONObject(j); 
					if(jsonobj == null || TextUtils.isEmpty(jsonobj.optString("year", "")))
						continue; 
					
					SpecialCategoryList.ParentCategory.ChildCategory yearchild = new SpecialCategoryList.ParentCategory.ChildCategory(); 
					yearchild.name = jsonobj.optString("yname", ""); 
					yearchild.ids = jsonobj.optString("year", "");
					yearcategory.children.add(yearchild); 
				} 
				
				categoryEntity.categories.add(yearcategory);
				isSuccess = true;
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
			return isSuccess;
		}
	}
	/**
	 * Describes the category endpoint: a GET with no body, its address from MV_CATEGORY_URL,
	 * module name "mvCategory".
	 */
	public static class CategoryRequest extends RequestPackage
	{
		public HttpEntity getPostRequestEntity()
		{
			return null;
		}

		public String getRequestType()
		{
			return "GET";
		}

		public String getRequestModuleName()
		{
			return "mvCategory";
		}

		public ConfigKey getConfigKey() {
			return AppConfigKeys.MV_CATEGORY_URL;
		}
	}
	
	public class CategoryResponseHandler
	implements ResponsePackage<SpecialCategoryList>
  {
  private String responseBody;

  public void getResponseData(Object result)
  {
    parseResponse((SpecialCategoryList)result);
  }

  public void onHeaderException(int errCode, String url, int resCode, Header[] headers)
  {
  }

  public void onContentException(int errCode, String url, int resCode, byte[] content)
  {
  }

  public void setContext(byte[] data)
  {
    try
    {
    	responseBody = new String(data, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
  }

  public void parseResponse(SpecialCategoryList SpecialCategoryListEntity)
  {
    // The parser's success flag is dropped here, so callers cannot tell a partial parse from a
    // full one.
    CategoryParser.parseCategories(responseBody, SpecialCategoryListEntity);
  }

  public ResponseType getResponseType()
  {
    return ResponseType.BYTES;
  }
}

}
