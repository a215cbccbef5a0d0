/*
 * Declares the ConfigKey constants the ringtone module reads, each wrapping a dotted name that
 * starts with "listen.ringtone.". The third segment groups them into crbt, category, url and stats
 * names, and the keys inherited from ConfigKeys come along with these. As interface fields they
 * are implicitly public static final, so every user shares the same instances.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;

public interface RingtoneConfigKeys extends ConfigKeys {

    /**
     * Keys under "listen.ringtone.crbt."; the string, not the field name, is what identifies the
     * key, so renaming a field leaves the key unchanged while editing a string changes it.
     */
    ConfigKey queryMember = new ConfigKey("listen.ringtone.crbt.querymember");

    ConfigKey crbtIsOpen = new ConfigKey("listen.ringtone.crbt.isopen");

    ConfigKey crbtOpen = new ConfigKey("listen.ringtone.crbt.open");

    ConfigKey orderRing = new ConfigKey("listen.ringtone.crbt.orderring");

    ConfigKey setDefaultRing = new ConfigKey("listen.ringtone.crbt.setdefaultring");

    ConfigKey openMember = new ConfigKey("listen.ringtone.crbt.openmember");

    /**
     * The only key under "listen.ringtone.category.".
     */
    ConfigKey categoryList = new ConfigKey("listen.ringtone.category.list");

    /**
     * Keys from here on mostly sit under "listen.ringtone.url.", apart from the crbt and stats
     * names placed among them.
     */
    ConfigKey updatePlayTimes = new ConfigKey("listen.ringtone.url.updateplaytimes");

    ConfigKey specialUrl = new ConfigKey("listen.ringtone.url.special");

    ConfigKey queryDefaultRing = new ConfigKey("listen.ringtone.crbt.querydefaultring");

    ConfigKey addPlayTimes = new ConfigKey("listen.ringtone.url.addplaytimes");

    ConfigKey clickStats = new ConfigKey("listen.ringtone.crbt.clickstats");

    ConfigKey orderList = new ConfigKey("listen.ringtone.crbt.orderlist");

    ConfigKey delRing = new ConfigKey("listen.ringtone.crbt.delring");

    ConfigKey searchUrl = new ConfigKey("listen.ringtone.url.search");

    /**
     * Distinct from searchUrl: this string lives in the crbt group, the other in the url group.
     */
    ConfigKey crbtSearch = new ConfigKey("listen.ringtone.crbt.search");

    ConfigKey searchRecommendUrl = new ConfigKey("listen.ringtone.url.search_recommend");

    /**
     * The two keys under "listen.ringtone.stats.".
     */
    ConfigKey statsKpi = new ConfigKey("listen.ringtone.stats.kpi");

    ConfigKey statsRealtime = new ConfigKey("listen.ringtone.stats.realtime");

    ConfigKey bannerCtgDetails = new ConfigKey("listen.ringtone.url.bannerctgdetails");

    /**
     * A separate key from bannerCtgDetails, whose string lacks the "v1" suffix, so each is
     * configured independently.
     */
    ConfigKey bannerCtgDetailsV1 = new ConfigKey("listen.ringtone.url.bannerctgdetailsv1");

    ConfigKey diyCtgDetails = new ConfigKey("listen.ringtone.url.diy_ctgdetails");

    ConfigKey crbtCtgDetails = new ConfigKey("listen.ringtone.url.crbtctgdetails");

    ConfigKey billboardCrbt = new ConfigKey("listen.ringtone.url.billboardcrbt");

    ConfigKey specials = new ConfigKey("listen.ringtone.url.specials");

    ConfigKey specialsCrbt = new ConfigKey("listen.ringtone.url.specialscrbt");

    ConfigKey crbtSendCode = new ConfigKey("listen.ringtone.url.crbtsendcode");

    /**
     * Keys whose url names begin with "openapi_".
     */
    ConfigKey openApiDiyEmpLaunched = new ConfigKey("listen.ringtone.url.openapi_diyemplaunched");

    ConfigKey openApiSubscribeByEmp = new ConfigKey("listen.ringtone.url.openapi_subscribebyemp");

    ConfigKey openApiQueryPackageList = new ConfigKey("listen.ringtone.url.openapi_querypackagelist");

    ConfigKey openApiCrbtUploadDiyFile = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiyfile");

    ConfigKey openApiCrbtUploadDiy = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiy");

    ConfigKey openApiSetDiyRing = new ConfigKey("listen.ringtone.url.openapi_setdiyring");

    ConfigKey openApiRingDiyClip = new ConfigKey("listen.ringtone.url.openapi_ringdiyclip");

    /**
     * Url names beginning with "crbt_" differ from the "crbt." group above, so crbtIsOpenFree and
     * crbtIsOpen are two unrelated keys.
     */
    ConfigKey crbtQryPhoneNum = new ConfigKey("listen.ringtone.url.crbt_qryphonenum");

    ConfigKey crbtIsOpenFree = new ConfigKey("listen.ringtone.url.crbt_isopenfree");

    ConfigKey crbtIsMonthlyAvailable = new ConfigKey("listen.ringtone.url.crbt_ismonthlyavailable");

    ConfigKey crbtIsMonthlyOpen = new ConfigKey("listen.ringtone.url.crbt_ismonthlyopen");

    ConfigKey crbtMonthlyOpen = new ConfigKey("listen.ringtone.url.crbt_monthlyopen");

    ConfigKey crbtOrderRingFree = new ConfigKey("listen.ringtone.url.crbt_orderringfree");

    ConfigKey crbtSetDefaultRingFree = new ConfigKey("listen.ringtone.url.crbt_setdefaultringfree");

    ConfigKey crbtDiyAudioAndSet = new ConfigKey("listen.ringtone.url.crbt_diyaudioandset");

    ConfigKey crbtDiyRingInfoUpload = new ConfigKey("listen.ringtone.url.crbt_diyringinfoupload");

    ConfigKey crbtQryDiyBox = new ConfigKey("listen.ringtone.url.crbt_qrydiybox");

    ConfigKey crbtQryMonthlyBox = new ConfigKey("listen.ringtone.url.crbt_qrymonthlybox");

    /** Where the carriers' result codes of an order are reported (ResCodeReport). */
    ConfigKey RES_CODE_REPORT = new ConfigKey("listen.ringtone.url.rescodereport");

    /** Looks up a phone number's result code (012's ResCodeQuery: t=3, phno). */
    ConfigKey RES_CODE_QUERY = new ConfigKey("listen.ringtone.url.rescodequery");

    /** Cancels the monthly colour-ring plan. */
    ConfigKey crbtMonthlyCancel = new ConfigKey("listen.ringtone.url.crbt_monthlycancel");

    /** The carriers' colour-ring order settings. */
    ConfigKey crbtInterface = new ConfigKey("listen.ringtone.url.crbt_interface");

    /** The ringtone pages' switches (banners and other entries). */
    ConfigKey switchCfg = new ConfigKey("listen.ringtone.url.switchcfg");
}
