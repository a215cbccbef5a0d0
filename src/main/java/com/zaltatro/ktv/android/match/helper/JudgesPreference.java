/*
 * Stores per-judge flags and one-time tip states in a named preference store through a lazily
 * created singleton. Per-judge values use keys made by appending the judge id to a fixed prefix,
 * so judge 7's red-point flag lives under judges_have_red_point7. Tip methods come in pairs: a
 * check that defaults to false, and a mark or set call that records the state.
 */
package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.common.utils.StringUtils;

public class JudgesPreference extends BasePreferences {
	private static JudgesPreference instance;
    private static String preferenceName = "JudgesPreference";
    
    private JudgesPreference(String name) {
        super(name);
    }
    
    /**
     * Creates the single instance on the first call; every accessor reads through the static
     * instance, which only exists once this has run.
     */
    public static JudgesPreference getInstance() {
        if (instance == null) {
            instance = new JudgesPreference(preferenceName);
        }
        return instance;
    }
    
    /**
     * Returns null when no time was stored for this judge.
     */
    public String getRedPointTime(int judgeId) {
    	return instance.getString("judges_red_point_time" + judgeId, null);
    }
    
    public void setRedPointTime(int judgeId, String date) {
    	instance.putString("judges_red_point_time" + judgeId, date);
    }
    
    public boolean hasRedPoint(int judgeId){
    	return instance.getBoolean("judges_have_red_point" + judgeId, false);
    }
    
    public void setHasRedPoint(int judgeId, boolean haveRedPoint){
    	instance.putBoolean("judges_have_red_point" + judgeId, haveRedPoint);
    }
    /**
     * 听音评分用户升级提示
     */
	public boolean isListenTipsShown() {
		return instance.getBoolean("listen_tips", false);
	}

	public void markListenTipsShown() {
		instance.putBoolean("listen_tips", true);
	}
	/**
	 * 首次投票用户升级提示
	 */
	public boolean isVotedFirstTipsShown() {
		return instance.getBoolean("voted_first_tips", false);
	}

	public void markVotedFirstTipsShown() {
		instance.putBoolean("voted_first_tips", true);
	}
	/**
	 * 查看体验课用户升级提示
	 */
	public boolean isExperienceShown() {
		return instance.getBoolean("experience_show", false);
	}

	public void markExperienceShown() {
		instance.putBoolean("experience_show", true);
	}

	/**
	 * 是不是在当前日期弹出过提示
	 */
	public boolean isListenTipsToday(String date) {
		// True only when a non-empty date was stored and it equals the argument exactly; a null
		// argument or nothing stored gives false.
		String value = instance.getString("listen_tips_day", null);
		if (!StringUtils.isEmpty(value)) {
			if (value.equals(date)) {
				return true;
			}
		}
		return false;
	}

	public void setListenTipsDay(String date) {
		instance.putString("listen_tips_day", date);
	}
	
	/**
	 * 是不是在当前日期弹出过提示
	 */
	public boolean isVotedFirstTipsToday(String date) {
		String value = instance.getString("voted_first_tips_day", null);
		if (!StringUtils.isEmpty(value)) {
			if (value.equals(date)) {
				return true;
			}
		}
		return false;
	}

	public void setVotedFirstTipsDay(String date) {
		instance.putString("voted_first_tips_day", date);
	}

}
