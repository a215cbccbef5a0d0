/*
 * Turns a hash lookup response into an MvListResponse holding at most one MV. setContext stores
 * the raw bytes. getResponseData then runs the static parseMvList, which tags the MV with the
 * source given to the constructor. parseMvList returns true once it has set a list on the
 * response: an empty list for any status other than "1", or one MV otherwise.
 */
package com.zaltatro.android.mv.data;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mv文件响应处理
 */
public class MvHashResponseHandler implements ResponsePackage<MvListResponse>
{
	private byte[] data;
	private String source = null;
	
	@Override
	public void getResponseData(Object o)
	{
		fillResponse((MvListResponse) o);
	}
	
	public MvHashResponseHandler(String source)
	{
		this.source = source;
	}

	@Override
	public void onContentException(int arg0, String arg1, int arg2, byte[] arg3)
	{

	}

	@Override
	public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3)
	{

	}

	public void fillResponse(MvListResponse outResponse)
	{
		parseMvList(outResponse, data, true, source);
	}

	@Override
	public void setContext(byte[] data)
	{
		this.data = data;
	}
	
	/**
	 * Returns false and leaves respObj untouched for null or empty bytes, a null respObj, a
	 * missing status, or any parse error.
	 */
	public static boolean parseMvList(MvListResponse respObj, byte[] data, boolean isNetData, String source)
	{
		boolean flag = false;
	
		String respStr = "";
		if (data == null)
			return flag;
		
		if (data != null && data.length == 0)
			return flag;

		try {
			respStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return flag;
		}

		

		if (respObj == null || TextUtils.isEmpty(respStr))
			return flag;

		try {

			JSONObject jsonObj = new JSONObject(respStr);

			if (jsonObj.getString("status") != null) {
				
				// Status is compared as text, ignoring case. A JSON number 1 also matches, because
				// getString converts it to "1". Any other status sets an empty list and still
				// reports true.
				if (!("1").equalsIgnoreCase(jsonObj.getString("status"))) {
					ArrayList<MV> mvList = new ArrayList<MV>();
					respObj.setMvList(mvList);
							
					flag = true;
					return flag;
				}

				ArrayList<MV> mvList = new ArrayList<MV>();
				JSONArray resultJson = jsonObj.getJSONArray("data");
				
				MV mv = new MV(source);
				//取高清hash
				JSONObject jsonObj2 = (JSONObject) resultJson.get(0);
				String hdhash = null;
				// The high-quality hash is preferred when non-empty. Otherwise mv_hash is
				// required, and its absence sends control to the catch.
				if(jsonObj2.optString("high_mv_hash") != null && !TextUtils.isEmpty(jsonObj2.optString("high_mv_hash")))
				{
					hdhash = jsonObj2.getString("high_mv_hash");
					mv.setHash(hdhash);
				}
				else
				{
					mv.setHash(jsonObj2.getString("mv_hash"));
				}
				
				mvList.add(mv);
				
				respObj.setMvList(mvList);
				flag = true;
				return flag;
			}

		} catch (Exception e) {

		}

		return flag;

	}

	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.BYTES;
	}
}
