/*
 * Downloads the MV category tree and turns its JSON into a CategoryEntity. loadCategories sends a
 * GET request carrying the platform code, CategoryResponse decodes the body as UTF-8 text in
 * setContext, and parseResponse hands that text to the static CategoryParser. The parser fills the
 * status fields, a list of parent categories with their children, and appends one extra year-tag
 * parent at the end. The parser's boolean result is dropped by parseResponse, so callers receive
 * the entity as far as parsing got, whether or not it succeeded.
 */
package com.zaltatro.android.mv.request;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.android.mv.CategoryEntity.ParentCategory;
import com.zaltatro.android.mv.CategoryEntity.ParentCategory.ChildCategory;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvCategoryLoader {
	private Context appContext;
	public MvCategoryLoader(Context context){
		this.appContext = context;
	}
	
	public CategoryEntity loadCategories(){
		Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        params.put("plat",NetworkUtils.getPlatformCode(KGCommonApplication.getInstance()));
		
		CategoryRequest requestPackage = new CategoryRequest();
		requestPackage.setParams(params);

		// Stays null only if the request throws before the entity is created; after that point a
		// non-null entity is returned even when parsing fails.
		CategoryEntity entity = null;
		CategoryResponse responsePackage = new CategoryResponse();
		try {
			NetworkClient kc = NetworkClient.getInstance();
			kc.request(requestPackage, responsePackage);
			entity = new CategoryEntity();
			// Calls parseResponse directly, which has the same effect as getResponseData.
			responsePackage.parseResponse(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

    public static class CategoryRequest extends RequestPackage {
    	@Override
    	public HttpEntity getPostRequestEntity() {
    		return null;
    	}
    	
    	@Override
    	public String getRequestType() {
    		return "GET";
    	}
    	
    	@Override
    	public String getRequestModuleName() {
    		return "mvCategory";
    	}
    	
    	@Override
    	public ConfigKey getConfigKey() {
    		return AppConfigKeys.MV_CATEGORY;
    	}
    		
    }
	public static class CategoryParser {
		/**
		 * Returns true only when status is 1, the info array is non-empty and a yeartag with a
		 * non-empty pname exists; otherwise it returns false, possibly after filling part of the
		 * entity. For example, status 1 with two valid parents and no yeartag leaves two parents
		 * in categories and returns false.
		 */
		public static boolean parseCategories(String responseText,CategoryEntity entity) {
			boolean state = false;
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(responseText);
				int status = jsonData.getInt("status");
				// A status other than 1 leaves the entity untouched.
				if (status != 1) {
					state = false;
				} else {
					entity.status = status;
					// getInt and getString throw JSONException on a missing key; the catch below
					// then returns false with the fields set so far kept.
					entity.errCode = jsonData.getInt("errcode");
					entity.error = jsonData.getString("error");
					
					JSONObject dataInfo = jsonData.getJSONObject("data");
					entity.timestamp = dataInfo.getInt("timestamp");
					
					JSONArray ja = dataInfo.optJSONArray("info");
					// A missing or empty info array returns false before the categories list is
					// created.
					if(ja == null || ja.length() == 0){
						state = false;
						return state;
					}
					entity.categories = new ArrayList<ParentCategory>();
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject parentCategoryInfo = ja.optJSONObject(i);
						// Entries that are not objects, or whose parentid is missing or 0, are
						// skipped.
						if(parentCategoryInfo == null || parentCategoryInfo.optInt("parentid", 0) == 0)continue;
						ParentCategory category = new ParentCategory();
						category.id = parentCategoryInfo.optInt("parentid", 0);
						category.name = parentCategoryInfo.optString("pname", "");
						
						JSONArray childInfo = parentCategoryInfo.optJSONArray("childs");
						category.children = new ArrayList<ParentCategory.ChildCategory>();
						for(int j = 0 ; childInfo != null && childInfo.length() != 0 && j < childInfo.length(); j ++){
							JSONObject child = childInfo.optJSONObject(j);
							// The filter reads ids as a number, while the value kept is read as a
							// string; a child whose ids does not read as a nonzero number is
							// dropped.
							if(child == null || child.optInt("ids", 0) == 0){
								continue;
							}
							ChildCategory childCategory = new ChildCategory();
							// The child's id comes from categoryid, not from ids.
							childCategory.id = child.optInt("categoryid", 0);
							childCategory.name = child.optString("name", "");
							childCategory.ids = child.optString("ids", "");
							childCategory.addTime = child.optString("addtime", "");
							
							category.children.add(childCategory);
						}
						// A parent is added even when it ends up with no children.
						entity.categories.add(category);
					}
					
					JSONObject year = dataInfo.optJSONObject("yeartag");
					// Without a yeartag or its pname, the method returns false even though the
					// parents are already in the entity.
					if(year == null || TextUtils.isEmpty(year.optString("pname", "")))
						return state;
					// The year tag's id is never assigned, so it keeps its default.
					ParentCategory yearTag = new ParentCategory();
					yearTag.name = year.optString("pname", "");
					
					JSONArray yearChildInfo = year.optJSONArray("child");
					yearTag.children = new ArrayList<ParentCategory.ChildCategory>();
					for(int i = 0; yearChildInfo != null && i < yearChildInfo.length(); i++){
						// getJSONObject throws for an element that is not an object; that aborts
						// the rest of the parse, so the year tag is not added and false is
						// returned.
						JSONObject yearObj = yearChildInfo.getJSONObject(i);
						if(yearObj == null || TextUtils.isEmpty(yearObj.optString("year", ""))){
							continue;
						}
						ChildCategory yc = new ChildCategory();
						yc.name = yearObj.optString("yname", "");
						// For year entries, yname becomes the name and the year string is stored
						// in ids.
						yc.ids = yearObj.optString("year","");
						yearTag.children.add(yc);
					}
					// The year tag always goes last, after every parent from info.
					entity.categories.add(yearTag);
					state = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return state;
		}
	}
	/**
	 * Inner class, so it is created through a MvCategoryLoader instance.
	 */
	public class CategoryResponse implements ResponsePackage<CategoryEntity> {
		private String responseText;

		@Override
		public void getResponseData(Object argv) {
			CategoryEntity ce = (CategoryEntity) argv;
			parseResponse(ce);
		}

		@Override
		public void onHeaderException(
				int netException, String url, int code,Header[] headers){
			
		}
		
		@Override
		public void onContentException(
				int netException, String url, int code,byte[] content ){
			
		}

		@Override
		public void setContext(byte[] content) {
			try {
				responseText = new String(content,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		public void parseResponse(CategoryEntity ce) {
			// The parser's boolean result is dropped here.
			CategoryParser.parseCategories(responseText,ce);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

	}

}
