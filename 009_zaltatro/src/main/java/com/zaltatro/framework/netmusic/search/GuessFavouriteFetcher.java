/*
 * Fetches a page of recommended songs for the signed-in user over HTTP and turns the JSON reply
 * into a SongListResult. fetchFavouriteSongs builds a GuessFavouriteRequest, whose constructor
 * signs the user id, file names and paging values. It passes that request, with a
 * GuessFavouriteResponseHandler, to the shared NetworkClient. The handler keeps the body it
 * receives in onResponseData, and fillResult later parses that stored body on the same instance.
 * If the request throws, the failure is reported through a StatSender and the method returns null.
 */
package com.zaltatro.framework.netmusic.search;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.net.ProtocolResult.ResponseModeValue;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.common.utils.HashEncoder;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取猜你喜欢设置类
 *
 */
public class GuessFavouriteFetcher {

	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * Passed to every KGSong built while parsing, so all songs from one fetcher carry the same
	 * source value.
	 */
	private String source;
	
	private final String protocolName = "GuessFavoutiteProtocol";
	
	public GuessFavouriteFetcher(Context context,String source) {
		this.source=source;
		this.context = context;
	}
	/**
	 * 获取猜你喜欢的请求
	 */
	public class GuessFavouriteRequest  extends RequestPackage implements HttpRequestCallback
	{

		/**
		 * These defaults are all replaced in the constructor, and uid comes from AccountManager
		 * rather than from the caller.
		 */
		private int uid=0;
		private String fileNames=null;
		private int page=1;
		private int pageSize=20;
		private String signature = null;
		
		/**
		 * 赋值
		 * @param files
		 * @param page
		 * @param pageSize
		 */
		public GuessFavouriteRequest(String files,int page,int pageSize)
		{
			this.fileNames=files;
			this.page=page;
			this.pageSize=pageSize;
			uid=AccountManager.getUserId();
			HashEncoder hash=new HashEncoder();
			// The key is computed once, from the same values getEntity later sends, joined with no
			// separators and followed by a fixed suffix. For example, files "a", uid 7, page 1 and
			// pageSize 20 hash the text "a7120" plus that suffix. A null files value becomes
			// "null" both here and in the filename field, so the two stay in step.
			signature=hash.encode(fileNames+uid+page+pageSize+"<sign-salt>","UTF-8");
		}
		
		@Override
		public HttpEntity getEntity() 
		{
			// Builds six form fields (cmd, uid, filename, page, pagesize and key) and sends them
			// as a UTF-8 URL-encoded POST body; cmd is a fixed value.
			ArrayList<BasicNameValuePair> paramsList= new ArrayList<BasicNameValuePair>(5);
			BasicNameValuePair pair=new BasicNameValuePair("cmd","306");
			paramsList.add(pair);
			
			BasicNameValuePair pair1=new BasicNameValuePair("uid",String.valueOf(uid));
			paramsList.add(pair1);
			
			BasicNameValuePair pair2=new BasicNameValuePair("filename",String.valueOf(fileNames));
			paramsList.add(pair2);
			
			BasicNameValuePair pair3=new BasicNameValuePair("page",String.valueOf(page));
			paramsList.add(pair3);
			
			BasicNameValuePair pair4=new BasicNameValuePair("pagesize",String.valueOf(pageSize));
			paramsList.add(pair4);
			
			
			BasicNameValuePair pair5=new BasicNameValuePair("key",signature);
			paramsList.add(pair5);
			
			UrlEncodedFormEntity encodedFormEntity=null;
			try {
				encodedFormEntity=new UrlEncodedFormEntity(paramsList,"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			
			return encodedFormEntity;
		}

		@Override
		public String getRequestMethod() 
		{
			return "POST";
		}

		@Override
		public String getModuleName() 
		{
			return "NetMusic";
		}

		@Override
		public RequestTag getRequestTag() 
		{
			return CommonConstants.GUESS_FAVOURITE_TAG;
		}
		
		
	}
	
	
	/**
	 * responseHandler
	 *
	 */
	public class GuessFavouriteResponseHandler implements ResponsePackage<SongListResult>, NetworkClient.NetErrorListener
	{
		private String responseBody;
		
		@Override
		public void onResponseData(byte[] data)
		{
			 // Decoded with the platform default charset; fillResult reads this field, so it only
			 // sees data after the request has delivered it here.
			 responseBody=new String(data);
			StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 1));
		}

		@Override
		public ResponseModeValue getResponseMode() 
		{
			return ResponseModeValue.BYTES;
		}
	
		/**
		 * Fills response only when status is "1": first recordcount, then one KGSong per data
		 * entry. Any other status copies the server's error text instead. If that error field or
		 * any required song field is missing, the catch below sets status false with the generic
		 * error, and songs already parsed are never attached.
		 */
		@Override
		public void fillResult(SongListResult response) 
		{
			try 
			{
				if(response!=null)
				{
					JSONObject object=new JSONObject(responseBody);
					if(object.getString("status")==null)
					{
						response.setStatus(false);
					}else{
						if("1".equalsIgnoreCase(object.getString("status")))
						{
							response.setStatus(true);
							response.setRecordCount(object.getInt("recordcount"));
							ArrayList<KGSong> songs=new ArrayList<KGSong>(0);
							JSONArray array=object.getJSONArray("data");
							SongNameInfo nameInfo;
							for(int i=0,len=array.length();i<len;i++)
							{
								JSONObject item=array.getJSONObject(i);
								KGSong kgSong=new KGSong(source);
								String fileName=StringUtils.truncateForDisplay(item.getString("filename"));
								nameInfo=StringUtils.parseSongName(fileName);
								kgSong.setSongName(nameInfo.getSongName());
								kgSong.setSingerName(nameInfo.getSingerName());
								kgSong.setSize(item.getLong("size"));
								kgSong.setHash(item.getString("hash"));
								kgSong.setOnline(true);
								kgSong.setBitrate(item.getInt("bitrate"));
								kgSong.setM4aSize(item.getInt("m4asize"));
								kgSong.setExtName(item.getString("extname"));
								// timelength is scaled by 1000, so 240 becomes 240000.
								kgSong.setDuration(item.getLong("timelength")*1000L);
								kgSong.setSongType(1);
								kgSong.setHash320(item.getString("320hash"));
								kgSong.setSize320(item.getInt("320size"));
						
								// These fields are optional, and the first missing one skips the
								// rest of the block. With no mvhash, for example, the sq and fee
								// fields stay unset, but the song is still added.
								try {
									kgSong.setMvHash(item.getString("mvhash"));
									kgSong.setSqHash(item.getString("sqhash"));
									kgSong.setSqSize(item.getInt("sqsize"));
									kgSong.setFeeType(item.getInt("feetype"));
								} catch (Exception e) {
								}
								
								songs.add(kgSong);
							}
							
							response.setSongs(songs);
						}else{
							response.setStatus(false);
							response.setError(object.getString("error"));
						}
					}
				}
			} catch (Exception e) 
			{
				response.setStatus(false);
				response.setError("未知错误");
			}
		}

		@Override
		  public void onHeaderError(int netException, String url, int statusCode,
		                 Header[] headers) {
		    }

		@Override
		public void onContentError(int netException, String url, int statusCode,
				byte[] content) {
			StatisticsManager.dispatch(new NetErrorEvent(KGCommonApplication.getContext(), 2));
		}
		
	}
	
	/**
	 * 根据用户歌曲获取猜你喜欢
	 * @param file
	 * @param page
	 * @param pageSize
	 */
	public SongListResult fetchFavouriteSongs(String file,int page,int pageSize)
	{
		GuessFavouriteRequest request=new GuessFavouriteRequest(file,page,pageSize);
		GuessFavouriteResponseHandler repsonse=new GuessFavouriteResponseHandler();
		SongListResult retunpackage=new SongListResult();
		StatSender sender = new StatSender(context);
		try {
			NetworkClient kc = NetworkClient.getInstance();
			// The record is set on the shared client before request, so the client holds this
			// sender's record during the call.
			kc.setRecord(sender.getRecord());
			kc.request(request, repsonse);
			
			repsonse.fillResult(retunpackage);
		} catch (Exception e) {
			// On failure the sender is marked failed, given ExpCode and ExpContent as a JSON
			// string, has its record data cleared and is sent; the caller then gets null rather
			// than an empty result.
			sender.setStatus(StatStatus.FAILURE);
			JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setErrorInfo(json.toString());
			sender.setRecord(sender.getRecord().withData(null));
			sender.send();
	        return null;
        }
		return retunpackage;
	}
}
