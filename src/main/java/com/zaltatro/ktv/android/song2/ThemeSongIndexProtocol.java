/*
 * Requests one page of songs for a theme type. It builds ReqThemeSongIndex from themeType,
 * pageSize and currentPage and sends it under ApiUrls.themeSongListUrl with the song server URL.
 * The full RespThemeSongIndex, or the error with its ErrorType, is relayed to the callback.
 */
package com.zaltatro.ktv.android.song2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.song.Newsongs;

/**
 * 根据主题类型获取主题下主打歌列表接口
 *
 */
public class ThemeSongIndexProtocol extends BaseRequest {

    public ThemeSongIndexProtocol(Context context) {
        super(context);
    }

    /**
     * All three ints are copied into the request without checks or defaults. A null callback drops
     * both the page and any error.
     */
    public void requestThemeSongIndex(int themeType, int pageSize, int currentPage, final ThemeSongIndexCallback callback) {
        Newsongs.ReqThemeSongIndex.Builder newBuilder = Newsongs.ReqThemeSongIndex.newBuilder();
        newBuilder.setThemeType(themeType);
        // pageSize fills the request's size field, and currentPage fills its page field.
        newBuilder.setSize(pageSize);
        newBuilder.setPage(currentPage);

        RequestTag cfgKey = ApiUrls.themeSongListUrl;

        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        super.request(cfgKey, url, funcName, newBuilder.build(), new ResponseHandler<Newsongs.RespThemeSongIndex>(Newsongs.RespThemeSongIndex.class) {
            @Override
            public void onSuccess(Newsongs.RespThemeSongIndex object) {
                if (callback != null) {
                    // The whole response is passed on unchanged, not unwrapped to a list.
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(msg, errType);
                }
            }
        });
    }

    /**
     * Marker interface that fixes ResultCallback's result type to RespThemeSongIndex.
     */
    public interface ThemeSongIndexCallback extends ResultCallback<Newsongs.RespThemeSongIndex> {

    }

}
