/*
 * Requests one page of the song chart. fetchSongChart puts songType, indexId, pageType and
 * pageSize on this instance with addParam. It then calls request with the SONG_CHART key and the
 * ConfigManager value stored under it, and forwards the SSong result, or the failure code and
 * message, to the callback.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class SongChartRequest extends BaseProtocol {

    public SongChartRequest(Context context) {
        super(context);
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id argument is renamed indexId on the request. For example, fetchSongChart(0, 3, 1, 10,
     * cb) adds songType=0, indexId=3, pageType=1 and pageSize=10.
     */
    public void fetchSongChart(int songType, int id, int pageType, int pageSize, final ResultCallback<SSong> callback) {
        addParam("songType", songType);
        addParam("indexId", id);
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        // The parameters are in place before request runs, which is why addParam comes first. The
        // success code and ProtocolError are not forwarded, and a null callback gets nothing.
        super.request(ConfigKeys.SONG_CHART, ConfigManager.getInstance().getValue(ConfigKeys.SONG_CHART), new JsonCallback<SSong>(SSong.class) {
            @Override
            public void onSuccess(SSong sSong, long code) {
                if (callback != null) {
                    callback.onSuccess(sSong);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
