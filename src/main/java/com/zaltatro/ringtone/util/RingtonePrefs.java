/*
 * Persists ringtone choices and assorted carrier-related values for the app, and keeps a few
 * values in memory. Simple values go through the private SharedPreferences file "ringtonePref"
 * (mode 0). Their setters write through an editor and commit synchronously, and their getters
 * supply a default when the key is absent. Whole Ringtone and RingtoneInfo objects are written to
 * and read from named data files through RingtoneUtils.saveObject and loadObject. The color
 * ringtone id is cached in a static field after its first read or write, the pending ringtones
 * exist only in static fields, and the carrier code from getColorPhoneImsi decides which of the
 * cmm, unc or ctm number keys the current phone number mirrors.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;

import java.util.Date;

public class RingtonePrefs {

    /**
     * File names passed to RingtoneUtils: the three *DataFile names hold the ringtone currently
     * chosen for each use, and the last* names hold the one most recently saved through
     * saveLastRingtones. They are public and non-final, so reassigning one redirects every later
     * load and save.
     */
    public static String messageDataFile = "message.data";
    public static String callDataFile = "call.data";
    public static String alarmDataFile = "alarm.data";
    /**
     * Private, so only setColorRingtone and getColorRingtone touch this file; it holds a
     * RingtoneInfo rather than a Ringtone.
     */
    private static String colorRingtonesFile = "colorringtones.data";

    public static String lastMessageFile = "lastmessage.data";
    public static String lastCallFile = "lastcall.data";
    public static String lastAlarmFile = "lastalarm.data";

    /**
     * With no stored date the default is the current time at the moment of the call, so an unset
     * value yields a fresh timestamp on every call rather than a fixed one.
     */
    public static long getRecommendDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        Date nowDate = new Date();
        return pref.getLong("recommend_date", nowDate.getTime());
    }

    /**
     * Reads the stored count and writes it back plus one through setMineNum, so a stored 3 becomes
     * 4 and an absent key (read as 0) becomes 1.
     */
    public static void incrementMineNum(Context context, int size) {
        setMineNum(context, getMineNum(context) + 1);
    }

    public static void setMineNum(Context context, int size) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mine_num", size);
        editor.commit();
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getMineNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("mine_num", 0);
    }

    /**
     * Each of the three current-id setters stores its id under its own key; passing null is
     * treated by SharedPreferences as removing that key.
     */
    public static void setCurrentCallId(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_call_id", id);
        editor.commit();
    }

    public static void setCurrentMessageId(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_message_id", id);
        editor.commit();
    }

    public static void setCurrentAlarmId(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_alarm_id", id);
        editor.commit();
    }

    /**
     * The loaded object is cast to Ringtone; if loadObject returns null, the cast passes null
     * through, while an object of another type would throw ClassCastException.
     */
    public static Ringtone getMessageRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, messageDataFile);
    }

    /**
     * Writes the same file that getMessageRingtone reads, so the next load returns what is saved
     * here; the call and alarm pairs below follow the same pattern with their own files.
     */
    public static void setMessageRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, messageDataFile, ringtone);
    }

    public static Ringtone getCallRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, callDataFile);
    }

    public static void setCallRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, callDataFile, ringtone);
    }

    public static Ringtone getAlarmRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, alarmDataFile);
    }

    public static void setAlarmRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, alarmDataFile, ringtone);
    }

    /**
     * The last* getters and setters mirror the current ones but use separate files, so storing a
     * last ringtone never overwrites the current choice.
     */
    public static Ringtone getLastMessageRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, lastMessageFile);
    }

    public static void setLastMessageRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, lastMessageFile, ringtone);
    }

    public static Ringtone getLastCallRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, lastCallFile);
    }

    public static void setLastCallRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, lastCallFile, ringtone);
    }

    public static Ringtone getLastAlarmRingtone(Context context) {
        return (Ringtone) RingtoneUtils.loadObject(context, lastAlarmFile);
    }

    public static void setLastAlarmRingtone(Context context, Ringtone ringtone) {
        RingtoneUtils.saveObject(context, lastAlarmFile, ringtone);
    }

    /**
     * The three type flags are checked independently rather than as else-if, so a ringtone that is
     * both call and alarm is written to both last files, and one with no flag set writes nothing.
     * The ringtone must be non-null, since its methods are called directly.
     */
    public static void saveLastRingtones(Context context, Ringtone ringtone) {
        if (ringtone.isCall()) setLastCallRingtone(context, ringtone);
        if (ringtone.isAlarm()) setLastAlarmRingtone(context, ringtone);
        if (ringtone.isMessage()) setLastMessageRingtone(context, ringtone);
    }

    /**
     * Three states: null means the file has not been read in this process, an empty string means
     * it was read or set and had no id, and any other value is the cached id.
     */
    private static String colorRingtoneCache = null;

    /**
     * Writes the file first, then refreshes the cache so that getColorRingtoneId sees the new
     * value without reloading; a null ringtone, or one with a null id, sets the cache to an empty
     * string.
     */
    public static void setColorRingtone(Context context, RingtoneInfo ringtone) {
        RingtoneUtils.saveObject(context, colorRingtonesFile, ringtone);
        if (ringtone != null && ringtone.getId() != null) {
            colorRingtoneCache = ringtone.getId();
        } else {
            colorRingtoneCache = "";
        }
    }

    /**
     * Loads the file only while the cache is null; after that, every call returns the cached
     * value, so a change made to the file by other means is not seen until the process restarts.
     * With no stored object, the first call caches and returns an empty string, and later calls
     * return it without touching the file.
     */
    public static String getColorRingtoneId(Context context) {
        if (colorRingtoneCache != null) {
            return colorRingtoneCache;
        } else {
            RingtoneInfo ringtone = getColorRingtone(context);
            if (ringtone != null && ringtone.getId() != null) {
                colorRingtoneCache = ringtone.getId();
            } else {
                colorRingtoneCache = "";
            }
            return colorRingtoneCache;
        }
    }

    /**
     * Reads the file directly and bypasses the id cache.
     */
    public static RingtoneInfo getColorRingtone(Context context) {
        return (RingtoneInfo) RingtoneUtils.loadObject(context, colorRingtonesFile);
    }

    public static void setFirstInstallRingtone(Context context, boolean isFirst) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("first_install_ringtone", isFirst);
        editor.commit();
    }

    /**
     * Defaults to false, so the flag is off until setFirstInstallRingtone(true) has been
     * committed.
     */
    public static boolean isFirstInstallRingtone(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getBoolean("first_install_ringtone", false);
    }

    public static void setCmmInitFail(Context context, boolean isFail) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("cmm_init_fail", isFail);
        editor.commit();
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean isCmmInitFail(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getBoolean("cmm_init_fail", false);
    }

    public static void setCtmPhoneNum(Context context, String phoneNum) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ctm_phone_num", phoneNum);
        editor.commit();
    }

    /**
     * The phone number, token and code getters return an empty string rather than null when
     * nothing has been stored.
     */
    public static String getCtmPhoneNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ctm_phone_num", "");
    }

    public static void setCtmPhoneToken(Context context, String phoneToken) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ctm_phone_token", phoneToken);
        editor.commit();
    }

    public static String getCtmPhoneToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ctm_phone_token", "");
    }

    public static void setUncPhoneNum(Context context, String phoneNum) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unc_phone_num", phoneNum);
        editor.commit();
    }

    public static String getUncPhoneNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("unc_phone_num", "");
    }

    public static void setCmmPhoneNum(Context context, String phoneNum) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_phone_num", phoneNum);
        editor.commit();
    }

    public static String getCmmPhoneNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_phone_num", "");
    }

    public static void setCmmSmsCode(Context context, String code) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_sms_code", code);
        editor.commit();
    }

    public static String getCmmSmsCode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_sms_code", "");
    }

    /**
     * Defaults to -1 when unset, while the query type and goto state below default to 0, so an
     * unset interface type reads differently from an unset query type.
     */
    public static int getCmmInterfaceType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("cmm_interface_type", -1);
    }

    public static void setCmmInterfaceType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("cmm_interface_type", type);
        editor.commit();
    }

    public static String getCmmInterfaceNavUrl(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_interface_nav_url", "");
    }

    public static void setCmmInterfaceNavUrl(Context context, String navUrl) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_interface_nav_url", navUrl);
        editor.commit();
    }

    public static String getCmmInterfaceTips(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_interface_tips", "");
    }

    public static void setCmmInterfaceTips(Context context, String tips) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_interface_tips", tips);
        editor.commit();
    }

    public static int getCmmInterfaceQueryType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("cmm_interface_query_type", 0);
    }

    public static void setCmmInterfaceQueryType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("cmm_interface_query_type", type);
        editor.commit();
    }

    /**
     * Kept as an int state rather than a boolean, and read as 0 when unset.
     */
    public static int getCmmGotoRingApp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("cmm_goto_ring_app", 0);
    }

    public static void setCmmGotoRingApp(Context context, int state) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("cmm_goto_ring_app", state);
        editor.commit();
    }

    public static String getCmmNoGotoRingAppTip(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_no_goto_ring_app_tip", "");
    }

    public static void setCmmNoGotoRingAppTip(Context context, String tips) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_no_goto_ring_app_tip", tips);
        editor.commit();
    }

    public static void setCmmUrlCrbtManage(Context context, String urlCrbtManage) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_url_crbt_manage", urlCrbtManage);
        editor.commit();
    }

    public static String getCmmUrlCrbtManage(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_url_crbt_manage", "");
    }

    public static void setCmmUncCtmImsi(Context context, String uncCtmImsi) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cmm_unc_ctm_imsi", uncCtmImsi);
        editor.commit();
    }

    public static String getCmmUncCtmImsi(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("cmm_unc_ctm_imsi", "");
    }

    /**
     * The interface values from here on are stored as strings defaulting to an empty string,
     * except the tabs and switch values, which are longs defaulting to 0.
     */
    public static void setRingBannerInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_banner_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingBannerInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_banner_interface_quantity", "");
    }

    public static void setRingMakeMusicInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_make_music_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingMakeMusicInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_make_music_interface_quantity", "");
    }

    public static void setRingScanInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_scan_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingScanInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_scan_interface_quantity", "");
    }

    public static void setRingDoubleSimInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_double_sim_interface_quantity", quantity);
        editor.commit();
    }

    public static void setRingShareInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_share_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingShareInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_share_interface_quantity", "");
    }

    public static void setRingContactsInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_contacts_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingContactsInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_contacts_interface_quantity", "");
    }

    public static void setRingMainInterfaceDiyMake(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_main_interface_diy_make", quantity);
        editor.commit();
    }

    public static String getRingMainInterfaceDiyMake(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_main_interface_diy_make", "");
    }

    public static void setRingTingInterfaceToMake(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_ting_interface_to_make", quantity);
        editor.commit();
    }

    public static String getRingTingInterfaceToMake(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_ting_interface_to_make", "");
    }

    /**
     * Stored with putLong, so it must be read back with getLong, as getRingTabsRingtone does;
     * reading the key as another type would throw ClassCastException.
     */
    public static void setRingTabsRingtone(Context context, long quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("ring_tabs_ringtone", quantity);
        editor.commit();
    }

    public static long getRingTabsRingtone(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getLong("ring_tabs_ringtone", 0);
    }

    public static void setRingSwitchQuantity(Context context, long quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("ring_switch_quantity", quantity);
        editor.commit();
    }

    public static long getRingSwitchQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getLong("ring_switch_quantity", 0);
    }

    public static void setRingMakeMusicTextInterfaceQuantity(Context context, String quantity) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ring_make_music_text_interface_quantity", quantity);
        editor.commit();
    }

    public static String getRingMakeMusicTextInterfaceQuantity(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("ring_make_music_text_interface_quantity", "");
    }

    /**
     * The unc interface group repeats the cmm group's keys with an unc_ prefix and the same
     * defaults: -1 for the type, 0 for the query type and goto state, and empty strings for text.
     */
    public static int getUncInterfaceType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("unc_interface_type", -1);
    }

    public static void setUncInterfaceType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unc_interface_type", type);
        editor.commit();
    }

    public static String getUncInterfaceNavUrl(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("unc_interface_nav_url", "");
    }

    public static void setUncInterfaceNavUrl(Context context, String navUrl) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unc_interface_nav_url", navUrl);
        editor.commit();
    }

    public static String getUncInterfaceTips(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("unc_interface_tips", "");
    }

    public static void setUncInterfaceTips(Context context, String tips) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unc_interface_tips", tips);
        editor.commit();
    }

    public static int getUncInterfaceQueryType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("unc_interface_query_type", 0);
    }

    public static void setUncInterfaceQueryType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unc_interface_query_type", type);
        editor.commit();
    }

    public static int getUncGotoRingApp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getInt("unc_goto_ring_app", 0);
    }

    public static void setUncGotoRingApp(Context context, int state) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unc_goto_ring_app", state);
        editor.commit();
    }

    public static String getUncNoGotoRingAppTip(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("unc_no_goto_ring_app_tip", "");
    }

    public static void setUncNoGotoRingAppTip(Context context, String tips) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unc_no_goto_ring_app_tip", tips);
        editor.commit();
    }

    public static void setUncUrlCrbtManage(Context context, String urlCrbtManage) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unc_url_crbt_manage", urlCrbtManage);
        editor.commit();
    }

    /**
     * One key shared by all carriers, unlike the per-carrier phone number keys.
     */
    public static void setColorPhoneType(Context context, String color_phonetype) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("color_phone_type", color_phonetype);
        editor.commit();

    }

    /**
     * The caller supplies the fallback: the carrier argument is returned only when no type has
     * been stored.
     */
    public static String getColorPhoneType(Context context, String carrier) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        return pref.getString("color_phone_type", carrier);

    }

    public static void setColorPhoneImsi(Context context, String color_phone_imsi) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("color_phone_imsi", color_phone_imsi);
        editor.commit();

    }

    /**
     * Prefers the stored code; when it is empty or absent, it asks CarrierUtil.getCarrierCode
     * instead. That result is not stored, so the lookup repeats on each call until a code is saved
     * with setColorPhoneImsi.
     */
    public static String getColorPhoneImsi(Context context) {
        String carrier = "";
        // Any exception from the read or the lookup is printed and swallowed; carrier is still
        // empty at either point where a throw can happen, so the method then returns an empty
        // string.
        try {
            SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
            carrier = pref.getString("color_phone_imsi", "");
            if (TextUtils.isEmpty(carrier)) {
                carrier = CarrierUtil.getCarrierCode(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrier;
    }

    /**
     * Writes the number under its own key and also under the carrier-specific key that matches
     * getColorPhoneImsi: cmm, unc or ctm. The carrier-specific setter commits its own editor
     * before this method's editor commits color_current_phone, so the two writes land separately.
     * The carrier code is looked up again for each comparison, and a code matching none of the
     * three leaves only the general key set.
     */
    public static void setColorCurrentPhone(Context context, String color_current_phone) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("color_current_phone", color_current_phone);
        if (getColorPhoneImsi(context).equals("cmm")) {
            setCmmPhoneNum(context, color_current_phone);
        }
        if (getColorPhoneImsi(context).equals("unc")) {
            setUncPhoneNum(context, color_current_phone);
        }
        if (getColorPhoneImsi(context).equals("ctm")) {
            setCtmPhoneNum(context, color_current_phone);
        }
        editor.commit();
    }

    /**
     * Uses the general key first and falls back to the current carrier's number only when it is
     * empty. With color_current_phone unset, code "unc" and unc_phone_num set, the unc number is
     * returned; with an unrecognised code, the result is an empty string.
     */
    public static String getColorCurrentPhone(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ringtonePref", 0);
        String phone_num = pref.getString("color_current_phone", "");
        if (TextUtils.isEmpty(phone_num)) {
            if (getColorPhoneImsi(context).equals("cmm")) {
                phone_num = getCmmPhoneNum(context);
            } else if (getColorPhoneImsi(context).equals("unc")) {
                phone_num = getUncPhoneNum(context);
            } else if (getColorPhoneImsi(context).equals("ctm")) {
                phone_num = getCtmPhoneNum(context);

            }
        }
        return phone_num;

    }

    // The ringtones waiting for their download to be set as the call, notification and alarm
    // tone: held while the app runs.
    private static Ringtone pendingCallRingtone;
    private static Ringtone pendingNotificationRingtone;
    private static Ringtone pendingAlarmRingtone;

    /**
     * Returns the in-memory value, or null if no setter has stored one in this process; nothing is
     * read from storage.
     */
    public static Ringtone getPendingCallRingtone(Context context) {
        return pendingCallRingtone;
    }

    /**
     * Overwrites any earlier pending call ringtone, and passing null clears it; the notification
     * and alarm pairs below work the same way on their own fields.
     */
    public static void setPendingCallRingtone(Context context, Ringtone ringtone) {
        pendingCallRingtone = ringtone;
    }

    public static Ringtone getPendingNotificationRingtone(Context context) {
        return pendingNotificationRingtone;
    }

    public static void setPendingNotificationRingtone(Context context, Ringtone ringtone) {
        pendingNotificationRingtone = ringtone;
    }

    public static Ringtone getPendingAlarmRingtone(Context context) {
        return pendingAlarmRingtone;
    }

    public static void setPendingAlarmRingtone(Context context, Ringtone ringtone) {
        pendingAlarmRingtone = ringtone;
    }

    /** The SIM the unicom phone was verified with. */
    public static void saveVerifiedSimId(Context context, String simId) {
        // Edit, put and commit chained in one expression, writing synchronously like the other
        // setters.
        context.getSharedPreferences("ringtonePref", 0).edit().putString("verified_sim_id", simId).commit();
    }

    /** Whether the tip about where made ringtones are listed is still to be shown (once). */
    public static boolean shouldShowMakeTip(Context context) {
        // Defaults to true, so the tip counts as due until setShowMakeTip(false) has been
        // committed.
        return context.getSharedPreferences("ringtonePref", 0).getBoolean("show_make_tip", true);
    }

    /**
     * The value persists in the preference file, so a false stored here keeps shouldShowMakeTip
     * off on later launches.
     */
    public static void setShowMakeTip(Context context, boolean show) {
        context.getSharedPreferences("ringtonePref", 0).edit().putBoolean("show_make_tip", show).commit();
    }
}
