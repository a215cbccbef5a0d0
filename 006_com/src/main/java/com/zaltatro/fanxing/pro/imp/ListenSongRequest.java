/*
 * Fetches the list of songs offered for listening. fetchListenSongs reads the URL configured under
 * ConfigKeys.LISTEN_SONG_LIST, sends a request with no parameters through BaseProtocol, and relays
 * the parsed ListenSongList, or the failure code and info, to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 试听歌曲列表
 *
 */
public class ListenSongRequest extends BaseProtocol {

    Context context;	
	public ListenSongRequest(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 拉取试听的歌曲
	 * @param listCallback
	 */
    public void fetchListenSongs(final ResultCallback<ListenSongList> listCallback) {
        ConfigKey cfgKey = ConfigKeys.LISTEN_SONG_LIST;
        String requestUrl = ConfigManager.getInstance().getConfig(cfgKey);
        super.request(cfgKey, requestUrl, new JsonCallback<ListenSongList>(ListenSongList.class) {
            @Override
            public void onSuccess(ListenSongList object, long times) {
              // The try block wraps the caller's onSuccess, so an exception thrown by the listener
              // is printed and swallowed instead of escaping into the request's callback chain;
              // onFail has no such guard.
              try {
                    if( listCallback!=null ) {
                        listCallback.onSuccess(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFail(int errorCode, String info, ProtocolError errorType) {
                if( listCallback!=null ) {
                    listCallback.onFail(errorCode, info);
                }
            }
        });
    }


}
