/*
 * Sends a song request naming a user, a star, the song and an optional wish message. It builds a
 * CRequestPlaySong protobuf and posts it through the inherited ProtocolClient.request to the
 * address configured for ShowUrls.requestPlaySong. The typed ResponseHandler decodes an
 * SRequestPlaySong reply and forwards success or failure to the optional DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fsong;

/**
 * 
 * 协议实现_ 点唱(让明星演唱)
 * 
 *
 */
public class RequestPlaySongProtocol extends ProtocolClient {

	public RequestPlaySongProtocol(Context context) {
		super(context);
	}
	/**
	 * 该接口用来点唱歌曲,让明星演唱
	 * @param id						用户ID
	 * @param idol						明星(转播)ID
	 * @param filename					点唱歌曲名称
	 * @param hash						点唱歌曲HASH
	 * @param remark					点唱消息附言
	 * @param singername				歌手名称
	 * @param callback					回调接口
	 */
	public void requestPlaySong(int id, int idol, String filename, String hash, String remark,String singername, 
			final DataCallback<Fsong.SRequestPlaySong> callback){
		// Each argument is copied one-to-one into the message: id becomes the user id, idol the
		// star id, filename the song name, hash the song hash, remark the wish and singername the
		// singer name.
		Fsong.CRequestPlaySong.Builder bd = Fsong.CRequestPlaySong.newBuilder();
		bd.setUserId(id);
		bd.setStarId(idol);
		bd.setSongName(filename);
		bd.setSongHash(hash);
		bd.setWish(remark);
		bd.setSingerName(singername);
		// The same ShowUrls key is used both as the request identifier and to look up the URL in
		// ConfigManager, so both must stay in step.
		super.request(ShowUrls.requestPlaySong, ConfigManager.getInstance().get(ShowUrls.requestPlaySong), bd.build(), new ResponseHandler<Fsong.SRequestPlaySong>(Fsong.SRequestPlaySong.class){

			@Override
			public void onSuccess(Fsong.SRequestPlaySong object) {
				if(callback!=null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg, ErrorType errType) {
				// Only the status code and message reach the caller; the ErrorType is discarded.
				if(callback!=null){
					callback.onFailure(statusCode, errorMsg);
				}
			}
			
		});
	}
	
}
