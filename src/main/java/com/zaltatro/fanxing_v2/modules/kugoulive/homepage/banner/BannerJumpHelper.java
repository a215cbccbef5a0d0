/*
 * Turns a tapped banner into a navigation request. Each method fills an "extra" JSON object, wraps
 * it as {"extra": ...} and passes the string to FxJsonEntrance.handleEnterJson. openLiveBanner
 * copies the banner's page ids and parameters, and uses the page type to pick which parameter
 * fills kanchangparams. openRedirectBanner sends only the redirect URL and page id 1019. Any
 * exception inside either method is printed and stops the request, so nothing is opened.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;

import com.zaltatro.fanxing.entrance.FxJsonEntrance;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import org.json.JSONObject;

/**
 * 页面jump帮助类 
 */
public class BannerJumpHelper
{

    /**
     * 点击直播类型的banner跳转
     * @param context
     * @param bannerItem
     */
    public static void openLiveBanner(Context context, KugouLiveBanner bannerItem)
    {

        try
        {
            KugouLiveBanner.JsonObj bannerJsonObj = bannerItem.getJsonStr();
            KugouLiveBanner.JsonObj.ParamsObj bannerParamsObj = bannerItem.getJsonStr().getParams();
            
            int pageType = bannerJsonObj.getPageType();//页面ID
            int subPageId = bannerJsonObj.getSubPageId();//tab页面ID
            String mvId = bannerParamsObj.getMvId();
            String roomId = bannerParamsObj.getRoomId();//房间号
            String showId = bannerParamsObj.getShowId();//活动ID
            String tagName = bannerParamsObj.getTag();//标签
            String typeName = bannerParamsObj.getTypeName();//页面名称
            int typeId = bannerParamsObj.getTypeId();//页面typeID
            String fxUserId = bannerParamsObj.getFxUserId();//艺人用户id
            String concertId = bannerParamsObj.getConcertId();//演唱会ID
            String enterRoomCondition = bannerParamsObj.getEnterRoomCondition();
            String isPushToHome = bannerParamsObj.getIsPushToHome();//是否推送回首页
            long starNum = 0;
            long startTime = 0;
            // Both numbers default to 0 and share one try block. A starNum of "12" with an
            // unparsable start time gives 12 and 0, while an unparsable starNum leaves startTime
            // at 0 even when it is valid.
            try
            {
                starNum = Long.parseLong(bannerParamsObj.getStarNum());
                startTime = Long.parseLong(bannerParamsObj.getStartTime());//开始时间
            } catch (Exception e1)
            {
               e1.printStackTrace();
            }
            String summaryContent = bannerParamsObj.getSummaryContent();//活动介绍
            String coverImg = bannerParamsObj.getCoverImg();//图片地址

            JSONObject extra = new JSONObject();

            // The page and tab ids are always sent, whatever the page type.
            extra.put("kanchangid", pageType);
            extra.put("kanchangziid", subPageId);
            // Types 1002, 1004 and 1018 pass the room id, 1005 the show id, and 1017 the MV id;
            // 1020 passes star count, start time, summary and cover instead, and any other type
            // adds nothing here.
            switch (pageType)
            {

            case 1004:
                extra.put("kanchangparams", roomId);
                break;
            case 1005:
                extra.put("kanchangparams", showId);
                break;
            case 1017:
                extra.put("kanchangparams", mvId);
                break;
            case 1018:
                extra.put("kanchangparams", roomId);
                break;
            case 1020:
                extra.put("starNum", starNum);
                extra.put("startTime", startTime);
                extra.put("summaryContent", summaryContent);
                extra.put("coverImg", coverImg);
                break;
            case 1002:
                extra.put("kanchangparams", roomId);
                break;

            }
            // 无论何种直播间，动态页，直接传值
            extra.put("kanchangtypeid", typeId);
            // With org.json, putting a null value removes the key, so any of these strings that is
            // null is left out of extra.
            extra.put("kanchangtag", tagName);
            extra.put("kanchangtypename", typeName);
            extra.put("fxUserId", fxUserId);
            extra.put("concertId", concertId);
            extra.put("enterRoomCondition", enterRoomCondition);
            extra.put("isPushToHome", isPushToHome);
            
            JSONObject params = new JSONObject();
            params.put("extra", extra);
            // The receiver gets a single string shaped as {"extra": {...}} and decides from
            // kanchangid which page to open.
            FxJsonEntrance.handleEnterJson(context, params.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }

    /**
     * 点击广告型banner,进入重定向URl页面
     * @param context
     * @param bannerItem
     */
    public static void openRedirectBanner(Context context, KugouLiveBanner bannerItem)
    {
        try
        {
            KugouLiveBanner.JsonObj bannerJsonObj = bannerItem.getJsonStr();
            String url = bannerJsonObj.getRedirectUrl();
            JSONObject extra = new JSONObject();
            extra.put("redirectUrl", url);
            // The page id is fixed here instead of being taken from the banner, and the redirect
            // URL is the only other field sent.
            extra.put("kanchangid", 1019);

            JSONObject params = new JSONObject();
            params.put("extra", extra);
            FxJsonEntrance.handleEnterJson(context, params.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
