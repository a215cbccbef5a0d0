/*
 * Declares the configuration keys the ringtone module reads, each a ConfigKey built from one
 * dotted string. Interface fields are implicitly public, static and final, so each key exists once
 * and any implementing class can use it by name. Only the string is passed into the ConfigKey, so
 * renaming a field leaves its key unchanged. No two strings here are equal, though some differ by
 * one character.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.config.ConfigKey;

/**
 * Extending com.zaltatro.common.config.ConfigKeys makes its constants reachable through this
 * interface too, and a field declared here with the same name as one there would hide it.
 */
public interface RingtoneConfigKeys extends com.zaltatro.common.config.ConfigKeys {
    /**
     * Keys under listen.ringtone.crbt. have no url segment, unlike most keys below;
     * crbtQueryMember and crbtOpenMember differ only in their last segment.
     */
    public static final ConfigKey crbtQueryMember = new ConfigKey("listen.ringtone.crbt.querymember");
    public static final ConfigKey crbtIsOpen = new ConfigKey("listen.ringtone.crbt.isopen");
    public static final ConfigKey crbtOpen = new ConfigKey("listen.ringtone.crbt.open");
    public static final ConfigKey crbtOrderRing = new ConfigKey("listen.ringtone.crbt.orderring");
    public static final ConfigKey crbtSetDefaultRing = new ConfigKey("listen.ringtone.crbt.setdefaultring");
    public static final ConfigKey crbtOpenMember = new ConfigKey("listen.ringtone.crbt.openmember");
    public static final ConfigKey categoryList = new ConfigKey("listen.ringtone.category.list");
    /**
     * updatePlayTimesUrl and addPlayTimesUrl share the url segment but are separate keys, declared
     * apart with crbtQueryDefaultRing between them.
     */
    public static final ConfigKey updatePlayTimesUrl = new ConfigKey("listen.ringtone.url.updateplaytimes");
    /**
     * specialUrl ends in special while specialsUrl further down ends in specials, so the two are
     * distinct keys despite the close names.
     */
    public static final ConfigKey specialUrl = new ConfigKey("listen.ringtone.url.special");
    public static final ConfigKey crbtQueryDefaultRing = new ConfigKey("listen.ringtone.crbt.querydefaultring");
    public static final ConfigKey addPlayTimesUrl = new ConfigKey("listen.ringtone.url.addplaytimes");
    public static final ConfigKey crbtClickStats = new ConfigKey("listen.ringtone.crbt.clickstats");
    public static final ConfigKey crbtOrderList = new ConfigKey("listen.ringtone.crbt.orderlist");
    public static final ConfigKey crbtDelRing = new ConfigKey("listen.ringtone.crbt.delring");
    public static final ConfigKey searchUrl = new ConfigKey("listen.ringtone.url.search");
    public static final ConfigKey crbtSearch = new ConfigKey("listen.ringtone.crbt.search");
    public static final ConfigKey searchRecommendUrl = new ConfigKey("listen.ringtone.url.search_recommend");
    /**
     * The two lyric keys start with listen.lyricmodule rather than listen.ringtone, the only ones
     * in this interface that do.
     */
    public static final ConfigKey lyricSearchUrl = new ConfigKey("listen.lyricmodule.url.search");
    public static final ConfigKey lyricDownloadUrl = new ConfigKey("listen.lyricmodule.url.download");
    public static final ConfigKey kpiStats = new ConfigKey("listen.ringtone.stats.kpi");
    public static final ConfigKey bannerCtgDetailsUrl = new ConfigKey("listen.ringtone.url.bannerctgdetails");


    /**
     * bannerCtgDetailsV1Url appends v1 to the bannerCtgDetailsUrl string and is a key of its own.
     */
    public static final ConfigKey bannerCtgDetailsV1Url = new ConfigKey("listen.ringtone.url.bannerctgdetailsv1");
    public static final ConfigKey diyCtgDetailsUrl = new ConfigKey("listen.ringtone.url.diy_ctgdetails");
    public static final ConfigKey crbtCtgDetailsUrl = new ConfigKey("listen.ringtone.url.crbtctgdetails");
    public static final ConfigKey billboardCrbtUrl = new ConfigKey("listen.ringtone.url.billboardcrbt");
    public static final ConfigKey specialsUrl = new ConfigKey("listen.ringtone.url.specials");
    public static final ConfigKey specialsCrbtUrl = new ConfigKey("listen.ringtone.url.specialscrbt");
    public static final ConfigKey crbtSendCodeUrl = new ConfigKey("listen.ringtone.url.crbtsendcode");
    /**
     * The openApi keys keep the url segment and put openapi_ with an underscore in the last
     * segment, mixing underscores with the dots used elsewhere.
     */
    public static final ConfigKey openApiDiyEmpLaunchedUrl = new ConfigKey("listen.ringtone.url.openapi_diyemplaunched");
    public static final ConfigKey openApiSubscribeByEmpUrl = new ConfigKey("listen.ringtone.url.openapi_subscribebyemp");
    public static final ConfigKey openApiQueryPackageListUrl = new ConfigKey("listen.ringtone.url.openapi_querypackagelist");
    public static final ConfigKey openApiCrbtUploadDiyFileUrl = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiyfile");
    public static final ConfigKey openApiCrbtUploadDiyUrl = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiy");
    public static final ConfigKey openApiSetDiyRingUrl = new ConfigKey("listen.ringtone.url.openapi_setdiyring");
    public static final ConfigKey openApiRingDiyClipUrl = new ConfigKey("listen.ringtone.url.openapi_ringdiyclip");

    /**
     * From here to crbtOrderGuideUrl the url keys use a crbt_ prefix in the last segment, distinct
     * from the listen.ringtone.crbt. keys at the top.
     */
    public static final ConfigKey crbtQueryPhoneNumUrl = new ConfigKey("listen.ringtone.url.crbt_qryphonenum");
    public static final ConfigKey crbtIsOpenFreeUrl = new ConfigKey("listen.ringtone.url.crbt_isopenfree");
    public static final ConfigKey crbtIsMonthlyAvailableUrl = new ConfigKey("listen.ringtone.url.crbt_ismonthlyavailable");
    public static final ConfigKey crbtIsMonthlyOpenUrl = new ConfigKey("listen.ringtone.url.crbt_ismonthlyopen");
    public static final ConfigKey crbtMonthlyOpenUrl = new ConfigKey("listen.ringtone.url.crbt_monthlyopen");
    public static final ConfigKey crbtOrderRingFreeUrl = new ConfigKey("listen.ringtone.url.crbt_orderringfree");
    public static final ConfigKey crbtSetDefaultRingFreeUrl = new ConfigKey("listen.ringtone.url.crbt_setdefaultringfree");
    public static final ConfigKey crbtDiyAudioAndSetUrl = new ConfigKey("listen.ringtone.url.crbt_diyaudioandset");
    public static final ConfigKey crbtDiyRingInfoUploadUrl = new ConfigKey("listen.ringtone.url.crbt_diyringinfoupload");
    public static final ConfigKey crbtQryDiyBoxUrl = new ConfigKey("listen.ringtone.url.crbt_qrydiybox");
    public static final ConfigKey crbtQryMonthlyBoxUrl = new ConfigKey("listen.ringtone.url.crbt_qrymonthlybox");
    public static final ConfigKey crbtOrderGuideUrl = new ConfigKey("listen.ringtone.url.crbt_order_guide");

    /**
     * The ctel keys return to the listen.ringtone.crbt. path but carry ctel_ in the last segment.
     */
    public static final ConfigKey ctelIsMonthPackageUser = new ConfigKey("listen.ringtone.crbt.ctel_is_month_package_user");
    public static final ConfigKey ctelOpenMonthPackage = new ConfigKey("listen.ringtone.crbt.ctel_open_month_package");
    public static final ConfigKey ctelCancelMonthPackage = new ConfigKey("listen.ringtone.crbt.ctel_cancel_month_package");
    public static final ConfigKey ctelOrderMonth = new ConfigKey("listen.ringtone.crbt.ctel_order_month");

    //用于发送和校验短信验证码
    public static final ConfigKey ringSendCode = new ConfigKey("listen.ringtone.ring.send_code");
    /**
     * ringCheckCode pairs with ringSendCode under listen.ringtone.ring., the only keys with that
     * segment.
     */
    public static final ConfigKey ringCheckCode = new ConfigKey("listen.ringtone.ring.check_code");

}
