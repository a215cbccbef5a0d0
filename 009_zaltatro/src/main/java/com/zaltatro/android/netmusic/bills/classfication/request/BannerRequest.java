/*
 * Fetches the carousel banner list over HTTP and turns the JSON reply into a BannerList.
 * loadBanners builds a GET request package and a response package, hands both to the shared
 * NetworkClient, then asks the response package to parse the bytes it kept in storeResponse. The
 * query string reads the app version code through the Context given at construction. Parsing fills
 * each Banner with common fields and then a group of extra fields chosen by its type, and
 * loadBanners turns any failure or empty result into null.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.classfication.entity.Banner;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerList;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.http.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
* 轮播图片信息
* 
*/
public class BannerRequest {
    /**
     * Read only by the request's query-string builder, to get the version code.
     */
    private Context context;
    
    public BannerRequest(Context context){
        this.context = context;
    }
    
    /**
     * Returns null rather than an empty BannerList when the request throws, parsing fails or the
     * reply holds no banners, so callers need only a null check. The boolean from parseBanners is
     * not used; success is judged only by whether banners were set.
     */
    public BannerList loadBanners(){
        BannerList bannerResp = new BannerList();
        BannerHttpRequest req = new BannerHttpRequest();
        BannerResponse resp = new BannerResponse();
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.request(req, resp);
            // Parsing has to follow the request, because it reads the bytes stored during it; a
            // failed parse leaves banners unset, and the check below treats that as no result.
            resp.parseResponse(bannerResp);
        } catch (Exception e) {
            // Any network or parse exception lands here; clearing the list makes the null-or-empty
            // check below reject the result.
            bannerResp.setBanners(null);
        }
        
        if (bannerResp.getBanners()==null||bannerResp.getBanners().size()<=0) {
            bannerResp = null;
        }
        
        return bannerResp;
    }
    
    /**
     * A plain GET with no body whose endpoint comes from the BILL_CLASSIFICATION_BANNER config
     * key; as an inner class it reaches the outer Context for the version code.
     */
    private class BannerHttpRequest extends RequestPackage {

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public RequestTag getConfigKey() {
            return CommonConstants.BILL_CLASSIFICATION_BANNER;
        }

        @Override
        public String getGetRequestParams() {
            // Builds the query from a fixed plat=0 plus the app version code, leading '?'
            // included; for example, version code 120 gives "?plat=0&version=120".
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            builder.append("plat").append("=").append("0").append("&");
            builder.append("version").append("=").append(NetworkUtils.getVersionCode(context));
            return builder.toString();
        }
        
        @Override
        public String getRequestModuleName() {
            return "BillClassficationBanner";
        }
    }
    
    /**
     * Keeps the raw reply bytes from storeResponse and decodes them only when parseResponse is
     * called.
     */
    public class BannerResponse implements ResponsePackage<BannerList> {
        private byte[] data;
        
        public void storeResponse(byte[] data) {
            this.data = data;
        }
        
        @Override
        public ProtocolResult.ResponseModeValue getResponseMode() {
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        @Override
        public void onHeaderError(int netException, String url, int statusCode,
                Header[] headers) {

        }

        @Override
        public void onContentError(int netException, String url, int statusCode,
                byte[] content) {

        }

        @Override
        public void parseResponse(BannerList respObj) {
            parseBanners(respObj, data);
        }

        /**
         * Returns true only when status is "1" and the whole info array was read; otherwise
         * respObj is left untouched. Null or empty bytes, a null respObj or an empty decoded
         * string return false at once.
         */
        private boolean parseBanners(BannerList respObj, byte[] data) {
            boolean result=false;;
            
            if (data == null || data.length == 0)
                return result;

            String respStr= null;
            try{
                respStr= new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return result;
            }
            if ( respObj == null || TextUtils.isEmpty(respStr)) {
                return result;
            }
            ArrayList<Banner> bannerArray=new ArrayList<Banner>();
            
            try {
                JSONObject jsonObj = new JSONObject(respStr);
                // A missing status, data or info key makes the getter throw, which the empty catch
                // below absorbs, so the method returns false without setting banners.
                if (jsonObj.getString("status") !=null && "1".equalsIgnoreCase(jsonObj.getString("status"))) {
                    JSONObject jsonObjData = jsonObj.getJSONObject("data");
                    JSONArray tagArray = jsonObjData.getJSONArray("info");
                    if (tagArray != null) {
                        int tagArrayLength = tagArray.length();
                        // Every item needs type, id, imgurl and title; one missing or mistyped key
                        // throws out of the whole loop, so no banner at all is set, not just the
                        // bad one dropped.
                        for(int i=0;i<tagArrayLength;i++){
                            Banner banner = new Banner();
                            JSONObject tagObject = tagArray.getJSONObject(i);
                            int type=tagObject.getInt("type");
                            int id=tagObject.getInt("id");
                            String imgurl=tagObject.getString("imgurl");
                            String title=tagObject.getString("title");
                            banner.setId(id);
                            banner.setType(type);
                            banner.setTitle(title);
                            banner.setImgUrl(imgurl);
                            // 不同类型的轮播图带有不同的附加信息
                            if (!tagObject.isNull("extra")) {
                                JSONObject extra=tagObject.getJSONObject("extra");
                                // For example, an item
                                // {"type":4,"id":7,"imgurl":"a","title":"t","extra":{"innerurl":"u"}}
                                // reaches case 4 and yields a Banner with id 7, type 4 and
                                // innerUrl "u", with all other extra fields left at null or 0.
                                switch(type){
                                case 1:
                                    int specialid=extra.getInt("specialid");
                                    String specialname=extra.getString("specialname");
                                    String singername=extra.getString("singername");
                                    int suid=extra.getInt("suid");
                                    int slid=extra.getInt("slid");
                                    String publishtime=extra.getString("publishtime");
                                    String extraImgurl=extra.getString("imgurl");
                                    banner.setSingerName(singername);
                                    banner.setSpecialId(specialid);
                                    banner.setSpecialName(specialname);
                                    banner.setSuid(suid);
                                    banner.setSlid(slid);
                                    banner.setPublishTime(publishtime);
                                    banner.setExtraImgUrl(extraImgurl);
                                    break;
                                case 2:
                                    int albumid=extra.getInt("albumid");
                                    String albumname=extra.getString("albumname");
                                    String singername2=extra.getString("singername");
                                    int singerid=extra.getInt("singerid");
                                    String intro=extra.getString("intro");
                                    String publishtime2=extra.getString("publishtime");
                                    String extraImgurl2=extra.getString("imgurl");
                                    banner.setAlbumId(albumid);
                                    banner.setAlbumName(albumname);
                                    banner.setSingerName(singername2);
                                    banner.setSingerId(singerid);
                                    banner.setIntro(intro);
                                    banner.setPublishTime(publishtime2);
                                    banner.setExtraImgUrl(extraImgurl2);
                                    break;
                                case 3:
                                    int rankid=extra.getInt("rankid");
                                    int ranktype=extra.getInt("ranktype");
                                    String rankname=extra.getString("rankname");
                                    String intro3=extra.getString("intro");
                                    String extraImgurl3=extra.getString("imgurl");
                                    String bannerurl=extra.getString("bannerurl");
                                    banner.setRankId(rankid);
                                    banner.setRankName(rankname);
                                    banner.setRankType(ranktype);
                                    banner.setIntro(intro3);
                                    banner.setExtraImgUrl(extraImgurl3);
                                    banner.setBannerUrl(bannerurl);
                                    break;
                                case 4:
                                    String innerurl=extra.getString("innerurl");
                                    banner.setInnerUrl(innerurl);
                                    break;
                                case 5:
                                    int fmid=extra.getInt("fmid");
                                    int fmtype=extra.getInt("fmtype");
                                    banner.setFmId(fmid);
                                    banner.setFmType(fmtype);
                                    break;
                                case 6:
                                    String mvhash=extra.getString("mvhash");
                                    banner.setMvHash(mvhash);
                                    break;
                                default :
                                    break;
                                }
                            }
                            bannerArray.add(banner);
                        }
                        
                        LogUtil.info("jdoe", "BannerArraySize:" + bannerArray.size());
                        // Banners are set only after the loop ends, so respObj never holds a
                        // partial list; an info array with zero items still sets an empty list and
                        // returns true, which loadBanners then turns into null.
                        respObj.setBanners(bannerArray);
                        result = true;
                    }

                }
            } catch (Exception e) {
            }
            
            return result;
        }
    }
}
