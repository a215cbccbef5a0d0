package com.zaltatro.android.netmusic.discovery.recbanner;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.BannerEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Loads the banners of the library's recommend page from the server in the settings: the answer's
 * "data" holds "info", one object per banner with its title, picture, type and the "extra" that
 * the type opens. The answer is valid when its status is 1.
 */
public class RecBannerLoader {

    private final Context context;
    private RequestTiming lastResponse;

    public RecBannerLoader(Context context) {
        this.context = context;
    }

    /**
     * The banners, or null when the request failed. Nothing is cached here, so the refresh
     * arguments of the page (update in the background on the given handler) have no work to do.
     */
    public BannerEntity loadBanner(boolean canUpdate, Handler workHandler) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("plat", NetworkUtils.getPlatform(context));
        params.put("version", NetworkUtils.getVersion(context));
        BannerRequest request = new BannerRequest();
        request.setParams(params);
        BannerResponse response = new BannerResponse();
        try {
            NetworkClient client = NetworkClient.getInstance();
            client.request(request, response);
            lastResponse = client.getRequestTiming();
            return parse(response.json);
        } catch (Exception e) {
            LogUtil.d("RecBannerLoader", "banners failed: " + e);
            return null;
        }
    }

    public RequestTiming getLastResponse() {
        return lastResponse;
    }

    /** Whether the banners came from a cache: this loader always asks the server. */
    public boolean isCacheUsed() {
        return false;
    }

    static BannerEntity parse(String json) throws Exception {
        JSONObject answer = new JSONObject(json);
        BannerEntity entity = new BannerEntity();
        entity.errorCode = answer.optInt("errcode");
        entity.setValid(answer.optInt("status") == 1);
        ArrayList<BannerEntity.BannerItem> banners = new ArrayList<BannerEntity.BannerItem>();
        JSONObject data = answer.optJSONObject("data");
        JSONArray info = data == null ? null : data.optJSONArray("info");
        for (int i = 0; info != null && i < info.length(); i++) {
            JSONObject item = info.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BannerEntity.BannerItem banner = new BannerEntity.BannerItem();
            banner.id = item.optInt("id");
            banner.title = item.optString("title");
            banner.imageUrl = item.optString("imgurl");
            banner.onlineFlag = item.optInt("online");
            banner.type = item.optInt("type");
            banner.statKey = item.optString("statkey");
            JSONObject extra = item.optJSONObject("extra");
            if (extra != null) {
                banner.extra = parseExtra(banner.type, extra);
            }
            banners.add(banner);
        }
        entity.banners = banners;
        return entity;
    }

    private static Object parseExtra(int type, JSONObject extra) {
        switch (type) {
            case 1: {
                BannerEntity.SpecialExtra special = new BannerEntity.SpecialExtra();
                special.title = extra.optString("specialname");
                special.listId = extra.optInt("slid");
                special.userId = extra.optInt("suid");
                special.specialId = extra.optInt("specialid");
                special.playCount = extra.optInt("play_count");
                special.collectCount = extra.optInt("collectcount");
                return special;
            }
            case 2: {
                BannerEntity.AlbumExtra album = new BannerEntity.AlbumExtra();
                album.albumId = extra.optInt("albumid");
                album.title = extra.optString("albumname");
                album.time = extra.optString("publishtime");
                album.singer = extra.optString("singername");
                album.singerId = extra.optInt("singerid");
                album.description = extra.optString("intro");
                album.imageUrl = extra.optString("imgurl");
                return album;
            }
            case 3: {
                BannerEntity.RankExtra rank = new BannerEntity.RankExtra();
                rank.id = extra.optInt("rankid");
                rank.type = extra.optInt("ranktype");
                rank.name = extra.optString("rankname");
                rank.listImageUrl = extra.optString("imgurl");
                rank.detailImageUrl = extra.optString("bannerurl");
                rank.intro = extra.optString("intro");
                return rank;
            }
            case 4: {
                BannerEntity.InnerExtra inner = new BannerEntity.InnerExtra();
                inner.url = extra.optString("innerurl");
                return inner;
            }
            case 5: {
                BannerEntity.FmExtra fm = new BannerEntity.FmExtra();
                fm.id = extra.optInt("fmid");
                fm.type = extra.optInt("fmtype");
                return fm;
            }
            case 6: {
                BannerEntity.MvExtra mv = new BannerEntity.MvExtra();
                mv.hash = extra.optString("hash");
                return mv;
            }
            case 13: {
                BannerEntity.BellExtra bell = new BannerEntity.BellExtra();
                bell.type = extra.optInt("type");
                bell.name = extra.optString("name");
                bell.topicId = extra.optInt("topicid");
                bell.bannerUrl = extra.optString("bannerurl");
                return bell;
            }
            case 14: {
                BannerEntity.RingtoneExtra ringtone = new BannerEntity.RingtoneExtra();
                ringtone.name = extra.optString("name");
                ringtone.id = extra.optInt("id");
                return ringtone;
            }
            case 15: {
                BannerEntity.FanXingRoomExtra room = new BannerEntity.FanXingRoomExtra();
                room.kanchangId = extra.optInt("kanchangid");
                room.params = extra.optInt("kanchangparams");
                return room;
            }
            default:
                return null;
        }
    }

    private static class BannerRequest extends RequestPackage {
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
            return "DiscoveryRecBanner";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.DISCOVERY_REC_BANNER;
        }
    }

    private static class BannerResponse implements ResponsePackage<BannerEntity> {
        String json;

        @Override
        public void setContext(byte[] data) {
            try {
                json = new String(data, "UTF-8");
            } catch (Exception e) {
                json = null;
            }
        }

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }
}
