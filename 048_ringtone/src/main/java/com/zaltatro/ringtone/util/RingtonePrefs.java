/*
 * Static helpers that persist the ringtone module's state, with no instance state beyond one
 * cached id. Each preference method opens "ringtonePref" itself and each setter commits at once,
 * so calls need no particular order and any Context of the app reaches the same values. The
 * current, last and colour ringtone objects go through RingtoneUtils by file name. The colour
 * ringtone id is also cached in a static field, which saveColorRingtone and getColorRingtoneId
 * keep in step.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneSetting;

import java.util.Date;

/**
 * Ringtone objects are stored as separate files through RingtoneUtils, while the small flags and
 * numbers live in the "ringtonePref" preferences file.
 */
public class RingtonePrefs {
  
    /**
     * Each slot is its own file, and the getters read only the name the matching saver wrote, so
     * renaming a constant leaves data saved under the old name unread.
     */
    public static String messageFileName = "message.data";
    
    public static String callFileName = "call.data";
    
    public static String alarmFileName = "alarm.data";
    
    /**
     * This name is private, so the colour ringtone file is written only by saveColorRingtone,
     * which is what keeps cachedColorRingtoneId matching the file.
     */
    private static String colorRingtonesFileName = "colorringtones.data";
    
    public static String lastMessageFileName = "lastmessage.data";
    
    public static String lastCallFileName = "lastcall.data";
    
    public static String lastAlarmFileName = "lastalarm.data";
    
    /**
     * 彩铃ID
     */
    private static String cachedColorRingtoneId = null;
    
	/**
	 * A missing "recommend_date" key yields the current time, so until a value is stored the
	 * result changes on every call. Nothing in this class writes that key.
	 */
	public static long getRecommendDate(Context mContext) {
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		long recmDate = preference.getLong("recommend_date",
				new Date().getTime());
		return recmDate;
	}
	
	/**
	 * Reads the stored count, adds one and writes it back. A missing key starts from 0, so the
	 * first call stores 1.
	 */
	public static void incrementMineNum(Context mContext, int num) {
		int mineNum = RingtonePrefs.getMineNum(mContext);
		mineNum++;
		RingtonePrefs.setMineNum(mContext, mineNum);
	}
	
	/**
	 * commit() writes the edit synchronously on the calling thread before returning, and every
	 * setter in this class does the same.
	 */
	public static void setMineNum(Context mContext, int num) {
		// 1.通过"上下文"获得SharedPreferences对象
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		// 2.获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = preference.edit();
		// 3.添加数据
		editor.putInt("mine_num", num);
		// 4.提交
		editor.commit();
	}
	
	/**
	 * Returns 0 while "mine_num" has never been written.
	 */
	public static int getMineNum(Context mContext) {
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		return preference.getInt("mine_num", 0);
	}

	/**
	 * Only a setter exists here for this key and for the message and alarm ids below. Each one
	 * stores under its own key and overwrites the previous id.
	 */
	public static void setCurrentCallId(Context mContext, String currentCallId) {
		// 1.通过"上下文"获得SharedPreferences对象
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		// 2.获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = preference.edit();
		// 3.添加数据
		editor.putString("current_call_id", currentCallId);
		// 4.提交
		editor.commit();
	}

	public static void setCurrentMessageId(Context mContext,
			String currentMessageId) {
		// 1.通过"上下文"获得SharedPreferences对象
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		// 2.获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = preference.edit();
		// 3.添加数据
		editor.putString("current_message_id", currentMessageId);
		// 4.提交
		editor.commit();
	}

	public static void setCurrentAlarmId(Context mContext,
			String currentAlarmId) {
		// 1.通过"上下文"获得SharedPreferences对象
		SharedPreferences preference = mContext.getSharedPreferences(
				"ringtonePref", Context.MODE_PRIVATE);
		// 2.获得SharedPreferences.Editor对象
		SharedPreferences.Editor editor = preference.edit();
		// 3.添加数据
		editor.putString("current_alarm_id", currentAlarmId);
		// 4.提交
		editor.commit();
	}
	
	/**
	 * A null from RingtoneUtils.loadObject passes the cast and is returned as null. Any other
	 * stored type fails the cast with ClassCastException.
	 */
	public static Ringtone getMessageRingtone(Context mContext) {
		Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext,
				messageFileName);
		return ringtone;
	}

	public static void saveMessageRingtone(Context mContext, Ringtone ringtone) {
		RingtoneUtils.saveObject(mContext, messageFileName, ringtone);
	}

	public static Ringtone getCallRingtone(Context mContext) {
		Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext,
				callFileName);
		return ringtone;
	}

	public static void saveCallRingtone(Context mContext, Ringtone ringtone) {
		RingtoneUtils.saveObject(mContext, callFileName, ringtone);
	}

	public static Ringtone getAlarmRingtone(Context mContext) {
		Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext,
				alarmFileName);
		return ringtone;
	}

	public static void saveAlarmRingtone(Context mContext, Ringtone ringtone) {
		RingtoneUtils.saveObject(mContext, alarmFileName, ringtone);
	}
	
    /**
     * The last-ringtone slots use their own files, separate from the current ones above, and
     * saveLastRingtones fills them.
     */
    public static Ringtone getLastMessageRingtone(Context mContext) {
        Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext, lastMessageFileName);
        return ringtone;
    }

    public static void saveLastMessageRingtone(Context mContext, Ringtone r) {
        RingtoneUtils.saveObject(mContext, lastMessageFileName, r);
    }

    public static Ringtone getLastCallRingtone(Context mContext) {
        Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext, lastCallFileName);
        return ringtone;
    }

    public static void saveLastCallRingtone(Context mContext, Ringtone r) {
        RingtoneUtils.saveObject(mContext, lastCallFileName, r);
    }

    public static Ringtone getLastAlarmRingtone(Context mContext) {
        Ringtone ringtone = (Ringtone) RingtoneUtils.loadObject(mContext, lastAlarmFileName);
        return ringtone;
    }

    public static void saveLastAlarmRingtone(Context mContext, Ringtone r) {
        RingtoneUtils.saveObject(mContext, lastAlarmFileName, r);
    }
    
    /**
     * A ringtone flagged for several uses is written to each matching file. For example, call and
     * alarm both true writes lastcall.data and lastalarm.data. With no flag set nothing is
     * written. r must not be null.
     */
    public static void saveLastRingtones(Context mContext, Ringtone r) {
        if(r.isCall()) {
            saveLastCallRingtone(mContext, r);
        }
        if(r.isAlarm()) {
            saveLastAlarmRingtone(mContext, r);
        }
        if(r.isMessage()) {
            saveLastMessageRingtone(mContext, r);
        }
    }
    
    /**
     * After saving, the cached id is refreshed so getColorRingtoneId returns the new id without
     * reading the file. A null setting, or one without an id, caches "" rather than null, which
     * marks the cache as filled.
     */
    public static void saveColorRingtone(Context mContext, RingtoneSetting ringtone) {
        RingtoneUtils.saveObject(mContext, colorRingtonesFileName, ringtone);
        if(ringtone == null || ringtone.getId() == null) {
            RingtonePrefs.cachedColorRingtoneId = "";
        } else {
            RingtonePrefs.cachedColorRingtoneId = ringtone.getId();
        }
    }
    
    public static String getColorRingtoneId(Context mContext) {
        // null means the file has not been read in this process yet, and "" means it was read and
        // held no id. Example: the first call with no saved setting loads null and caches "".
        // Later calls then return "" without touching the file until saveColorRingtone runs.
        if(RingtonePrefs.cachedColorRingtoneId != null) {
            return RingtonePrefs.cachedColorRingtoneId;
        } else {
            RingtoneSetting ringtone = RingtonePrefs.getColorRingtone(mContext);
            if(ringtone == null || ringtone.getId() == null) {
                RingtonePrefs.cachedColorRingtoneId = "";
            } else {
                RingtonePrefs.cachedColorRingtoneId = ringtone.getId();
            }
            return RingtonePrefs.cachedColorRingtoneId; 
        }
    }
    
    /**
     * Reads the file on every call and leaves the cached id unchanged.
     */
    public static RingtoneSetting getColorRingtone(Context mContext) {
        return (RingtoneSetting) RingtoneUtils
                .loadObject(mContext, colorRingtonesFileName);
    }

    public static void setFirstInstall(Context mContext, boolean firstInstall) {
    	SharedPreferences preference = mContext.getSharedPreferences(
    			"ringtonePref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putBoolean("first_install_ringtone", firstInstall);
    	editor.commit();
    }
    
    /**
     * Defaults to false when "first_install_ringtone" was never written.
     */
    public static boolean isFirstInstall(Context mContext) {
    	SharedPreferences preference = mContext.getSharedPreferences(
    			"ringtonePref", Context.MODE_PRIVATE);
    	return preference.getBoolean("first_install_ringtone", false);
    }
    
    public static void setCmmInitFailed(Context mContext, boolean b) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("cmm_init_fail", b);
        editor.commit();
    }
    
    /**
     * Defaults to false, so a device that never recorded a failed init reads as not failed.
     */
    public static boolean isCmmInitFailed(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getBoolean("cmm_init_fail", false);
    }

    
    public static void setCtmPhoneNum(Context mContext, String num) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("ctm_phone_num", num);
        editor.commit();
    }
    
    /**
     * This getter and the phone-number and code getters below return "" when their key is unset.
     */
    public static String getCtmPhoneNum(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getString("ctm_phone_num", "");
    }
    
    public static void setUncPhoneNum(Context mContext, String num) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("unc_phone_num", num);
        editor.commit();
    }
    
    public static String getUncPhoneNum(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getString("unc_phone_num", "");
    }

    public static void setCmmPhoneNum(Context mContext, String num) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("cmm_phone_num", num);
        editor.commit();
    }
    
    public static String getCmmPhoneNum(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getString("cmm_phone_num", "");
    }
    
    public static void setCmmSmsCode(Context mContext, String codeStr) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("cmm_sms_code", codeStr);
        editor.commit();
    }
    
    public static String getCmmSmsCode(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getString("cmm_sms_code", "");
    }

    /**
     * Stores one IMSI string under a single key, and the getter below returns "" when it is unset.
     */
    public static void setCmmUncCtmImsi(Context mContext, String imsiStr) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("cmm_unc_ctm_imsi", imsiStr);
        editor.commit();
    }
    
    public static String getCmmUncCtmImsi(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getString("cmm_unc_ctm_imsi", "");
    }
    
    public static void setFirstSettingFromDialog(Context mContext, boolean setFirst) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("is_first_setting_from_dialog", setFirst);
        editor.commit();
    }
    
    /**
     * Unlike the other flags here, this one defaults to true, so an unset key reads as the first
     * setting.
     */
    public static boolean isFirstSettingFromDialog(Context mContext) {
        SharedPreferences preference = mContext.getSharedPreferences(
                "ringtonePref", Context.MODE_PRIVATE);
        return preference.getBoolean("is_first_setting_from_dialog", true);
    }
}
