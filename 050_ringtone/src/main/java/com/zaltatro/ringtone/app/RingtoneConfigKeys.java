/*
 * Declares the configuration keys the ringtone module looks up, each a ConfigKey wrapping a dotted
 * string under the listen.ringtone prefix. Because it extends ConfigKeys, code that refers to this
 * interface reaches both these keys and the inherited ones. Interface fields are implicitly
 * public, static and final, so each key is a single shared constant created when the interface is
 * initialised.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;

public interface RingtoneConfigKeys extends ConfigKeys {
    /**
     * Keys in the listen.ringtone.crbt group. More of this group follows at clickStats, orderList,
     * delRing and crbtSearch, so the group is not contiguous.
     */
    final ConfigKey queryMember = new ConfigKey("listen.ringtone.crbt.querymember");
    final ConfigKey isOpen = new ConfigKey("listen.ringtone.crbt.isopen");
    final ConfigKey open= new ConfigKey("listen.ringtone.crbt.open");
    final ConfigKey orderRing = new ConfigKey("listen.ringtone.crbt.orderring");
    final ConfigKey setDefaultRing = new ConfigKey("listen.ringtone.crbt.setdefaultring");
    final ConfigKey openMember = new ConfigKey("listen.ringtone.crbt.openmember");
    /**
     * The category list key sits in its own category group.
     */
    final ConfigKey categoryList = new ConfigKey("listen.ringtone.category.list");
    /**
     * Keys in the listen.ringtone.url group. Look-alikes such as specialUrl and specialsUrl, or
     * bannerCtgDetailsUrl and bannerCtgDetailsV1Url, wrap different strings and are separate keys.
     */
    final ConfigKey updatePlayTimesUrl = new ConfigKey("listen.ringtone.url.updateplaytimes");
    final ConfigKey specialUrl = new ConfigKey("listen.ringtone.url.special");
    final ConfigKey queryDefaultRing = new ConfigKey("listen.ringtone.crbt.querydefaultring");
    final ConfigKey addPlayTimesUrl = new ConfigKey("listen.ringtone.url.addplaytimes");
    final ConfigKey clickStats = new ConfigKey("listen.ringtone.crbt.clickstats");
    final ConfigKey orderList = new ConfigKey("listen.ringtone.crbt.orderlist");
    final ConfigKey delRing = new ConfigKey("listen.ringtone.crbt.delring");
    final ConfigKey searchUrl = new ConfigKey("listen.ringtone.url.search");
    final ConfigKey crbtSearch = new ConfigKey("listen.ringtone.crbt.search");
    /**
     * The two keys under listen.ringtone.stats, one for KPI statistics and one for real-time
     * statistics.
     */
    final ConfigKey kpiStats = new ConfigKey("listen.ringtone.stats.kpi");
    final ConfigKey realtimeStats = new ConfigKey("listen.ringtone.stats.realtime");
    final ConfigKey bannerCtgDetailsUrl = new ConfigKey("listen.ringtone.url.bannerctgdetails");
    final ConfigKey bannerCtgDetailsV1Url = new ConfigKey("listen.ringtone.url.bannerctgdetailsv1");
    /**
     * From here on, the strings mix underscores into the last segment, such as diy_ctgdetails and
     * openapi_setdiyring, while the constant names drop them; copy the string, not the name.
     */
    final ConfigKey diyCtgDetailsUrl = new ConfigKey("listen.ringtone.url.diy_ctgdetails");
    final ConfigKey crbtCtgDetailsUrl = new ConfigKey("listen.ringtone.url.crbtctgdetails");
    final ConfigKey billboardCrbtUrl = new ConfigKey("listen.ringtone.url.billboardcrbt");
    final ConfigKey specialsUrl = new ConfigKey("listen.ringtone.url.specials");
    final ConfigKey specialsCrbtUrl = new ConfigKey("listen.ringtone.url.specialscrbt");
    final ConfigKey crbtSendCodeUrl = new ConfigKey("listen.ringtone.url.crbtsendcode");
    /**
     * Keys whose last segment begins with openapi_, all still in the url group.
     */
    final ConfigKey openApiDiyEmpLaunched = new ConfigKey("listen.ringtone.url.openapi_diyemplaunched");
    final ConfigKey openApiSubscribeByEmp = new ConfigKey("listen.ringtone.url.openapi_subscribebyemp");
    final ConfigKey openApiQueryPackageList = new ConfigKey("listen.ringtone.url.openapi_querypackagelist");
    final ConfigKey openApiCrbtUploadDiyFile = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiyfile");
    final ConfigKey openApiCrbtUploadDiy = new ConfigKey("listen.ringtone.url.openapi_crbtuploaddiy");
    final ConfigKey openApiSetDiyRing = new ConfigKey("listen.ringtone.url.openapi_setdiyring");
    final ConfigKey openApiRingDiyClip = new ConfigKey("listen.ringtone.url.openapi_ringdiyclip");
    /**
     * Keys whose segment begins with crbt_ sit in the url group, not in the listen.ringtone.crbt
     * group above. For example, crbtSearch and crbtQryPhoneNum belong to different groups.
     */
    final ConfigKey crbtQryPhoneNum = new ConfigKey("listen.ringtone.url.crbt_qryphonenum");
    final ConfigKey crbtIsOpenFree = new ConfigKey("listen.ringtone.url.crbt_isopenfree");
    final ConfigKey crbtIsMonthlyAvailable = new ConfigKey("listen.ringtone.url.crbt_ismonthlyavailable");
    final ConfigKey crbtIsMonthlyOpen = new ConfigKey("listen.ringtone.url.crbt_ismonthlyopen");
    final ConfigKey crbtMonthlyOpen = new ConfigKey("listen.ringtone.url.crbt_monthlyopen");
    final ConfigKey crbtOrderRingFree = new ConfigKey("listen.ringtone.url.crbt_orderringfree");
    final ConfigKey crbtSetDefaultRingFree = new ConfigKey("listen.ringtone.url.crbt_setdefaultringfree");
    final ConfigKey crbtDiyAudioAndSet = new ConfigKey("listen.ringtone.url.crbt_diyaudioandset");
    final ConfigKey crbtDiyRingInfoUpload = new ConfigKey("listen.ringtone.url.crbt_diyringinfoupload");
    final ConfigKey crbtQryDiyBox = new ConfigKey("listen.ringtone.url.crbt_qrydiybox");
    final ConfigKey crbtQryMonthlyBox = new ConfigKey("listen.ringtone.url.crbt_qrymonthlybox");
}
