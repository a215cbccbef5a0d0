/*
 * Fetches the bottom ads for the discovery page from a server and turns the JSON reply into a list
 * of ad records. fetchAds builds a signed GET parameter table and hands a DiscoveryAdRequest and
 * an AdResponseParser to the shared NetworkClient. It then asks the parser to fill the result list
 * from the body that parser captured. The songId field is state shared with the inner request
 * class, which reads it to choose between two configured endpoints. A failure in the request or in
 * parsing is printed, and fetchAds returns whatever list was built up to that point, which may be
 * empty.
 */
package com.zaltatro.android.netmusic.discovery.advertise.protocol;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.advertise.model.DiscoveryBottomAdInfo;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryBottomAdProtocol {
    /**
     * Assigned at the start of each fetchAds call and read later by
     * DiscoveryAdRequest.selectConfigKey, so it must be set before the request is sent.
     */
    private long songId;
    private Context context;

    public DiscoveryBottomAdProtocol(Context context) {
        this.context = context;
    }

    /**
     * parseAds runs as soon as client.request returns, so the parser's body must have been set
     * through setContext during that call; a fresh list is returned every time.
     */
    public ArrayList<DiscoveryBottomAdInfo> fetchAds(long songId) {
        this.songId = songId;

        String appidStr = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_ID);
                String token = ConfigManager.getInstance().getConfig(AppConfigKeys.APP_KEY);
                int clientver = NetworkUtils.getVersionCode(context);
                long clienttime = System.currentTimeMillis();

                ArrayList<DiscoveryBottomAdInfo> result = new ArrayList<DiscoveryBottomAdInfo>();
                Hashtable<String, Object> p = new Hashtable<String, Object>();

                p.put("plat", NetworkUtils.getPlatform(KGCommonApplication.getContext()));
                p.put("version", clientver);
                p.put("operator", NetworkUtils.getOperator());
                p.put("networktype", NetworkUtils.getNetworkType(KGCommonApplication.getContext()));
                p.put("mid", NetworkUtils.getMid(KGCommonApplication.getContext()));
                p.put("userid", UserEnvironment.getUserId());
                p.put("phonebrand", NetworkUtils.getPhoneBrand());
                p.put("ismonthly", UnicomManager.isMonthly() ? 1 : 0);
                p.put("channel", NetworkUtils.getChannel(KGCommonApplication.getContext()));

                p.put("appid", appidStr);
                p.put("clientver", clientver);
                p.put("clienttime", clienttime);
                // The key input is appid, token, clientver and clienttime joined in that order;
                // for example appid "A", token "T", version 5 and time 1000 give "AT51000".
                p.put("key", new CodecUtil().sign(appidStr + token + clientver + clienttime));
                // A negative song id is sent as 0; the same sign test in selectConfigKey then
                // picks the generic ad URL.
                p.put("sing_id", songId < 0 ? 0 : songId);
                p.put("isvip", UserEnvironment.isVip() ? 1 : 0);

                DiscoveryAdRequest req = new DiscoveryAdRequest();
                AdResponseParser response = new AdResponseParser();
                NetworkClient client = NetworkClient.getInstance();
                req.setParams(p);
                try {
                    client.request(req, response);
                    response.parseAds(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        return result;
    }

    /**
     * Differs per call only in its endpoint; it has no POST body because it is sent as a GET
     * carrying the parameter table.
     */
    class DiscoveryAdRequest extends RequestPackage {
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
            return "DiscoveryAd";
        }

        @Override
        public ConfigKey selectConfigKey() {
            // For example songId -1 selects DISCOVERY_AD_URL, while 0 or any positive id selects
            // DISCOVERY_SONG_AD_URL.
            return songId < 0 ? AppConfigKeys.DISCOVERY_AD_URL : AppConfigKeys.DISCOVERY_SONG_AD_URL;
        }
    }

    /**
     * Takes the raw reply as bytes, keeps it as a UTF-8 string and parses it when asked; fetchAds
     * creates a new parser for each call.
     */
    class AdResponseParser implements ResponsePackage<ArrayList<DiscoveryBottomAdInfo>> {

        private String responseBody;

        public AdResponseParser() {
        }

        @Override
        public void getResponseData(Object data) {
            // Fills the list passed in as data from the same body that setContext stored.
            parseAds((ArrayList<DiscoveryBottomAdInfo>) data);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] response) {
            try {
                // If decoding throws, responseBody stays null and parseAds later adds nothing.
                responseBody = new String(response, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        public void parseAds(ArrayList<DiscoveryBottomAdInfo> result) {
            if (!TextUtils.isEmpty(responseBody)) {
                DiscoveryBottomAdInfo info;
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    // optInt gives 0 when status is missing or not a number, and that is handled
                    // like any status other than 1: no ads are added.
                    int status = jo.optInt("status");
                    if (status == 1) {
                        // getJSONArray and each getString or getInt throw on a missing key, which
                        // jumps to the catch and ends the loop; ads added before that point stay
                        // in the list.
                        JSONArray jsonArray = jo.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            info = new DiscoveryBottomAdInfo();
                            info.setVadmaster(o.getString("vadmaster"));
                            info.setSrctype(o.getInt("srctype"));
                            info.setAdId(o.getInt("id"));
                            info.setTitle(o.getString("title"));
                            info.setBannerText(o.getString("banner_text"));
                            info.setSubtype(o.getInt("subtype"));
                            info.setBanner(o.getString("banner"));
                            info.setUrl(o.getString("url"));
                            info.setLogo(o.getString("logo"));
                            info.setRowid(o.getInt("rowid"));
                            result.add(info);
                            LogUtil.e("jsmith", "DiscoveryBottomAdProtocol result@" + info.toString());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHeaderException(int i, String s, int i1, Header[] headers) {

        }

        @Override
        public void onContentException(int i, String s, int i1, byte[] bytes) {

        }
    }
}
