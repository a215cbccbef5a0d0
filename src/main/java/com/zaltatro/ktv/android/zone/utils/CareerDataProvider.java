/*
 * Holds the fixed list of industries offered for a user's career, each with an icon resource, a
 * display name and an id. It maps an industry string back to its id or its icon. The list is
 * filled once in the static initializer. Both lookups scan it in insertion order and take the
 * first entry whose CareerEntity.matches accepts the string.
 */
package com.zaltatro.ktv.android.zone.utils;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.zone.entity.CareerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业信息中对应行业的信息
 */
public class CareerDataProvider {

    /**
     * Ids run from 1 to 12 in insertion order, which is also the order getIndustries exposes. No
     * entry uses 0, so the lookups return 0 for "no match".
     */
    private static List<CareerEntity> industries = new ArrayList<CareerEntity>();
    
    static {
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_jsj, "计算机/互联网/通信", 1));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_sc, "生产/工艺/制造", 2));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_yl, "医疗/护理/制药", 3));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_jy, "金融/银行/投资/保险", 4));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_sy, "商业/服务业/个体经营", 5));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_wh, "文化/广告/传媒", 6));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_yuele, "娱乐/艺术/表演", 7));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_ls, "律师/法务", 8));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_jy, "教育/培训", 9));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_gwy, "公务员/行政/事业单位", 10));
    	industries.add(new CareerEntity(R.drawable.ktv_icon_edit_info_xs, "学生", 11));
    	industries.add(new CareerEntity(R.drawable.ktv_blank_bg, "其他行业", 12));
    } 
	
	public static List<CareerEntity> getIndustries() {
		// Returns the shared static list itself, so a caller that adds or removes entries changes
		// what every later lookup sees.
		return industries;
	}
	
	public static int findIndustryId(String industry) {
		// Linear scan over the twelve entries; if more than one entry matches, the one added
		// earlier wins.
		for (CareerEntity career: industries) {
			if (career.matches(industry)) {
				return career.getId();
			}
		}
		
		return 0;
	}

	/** The icon of the profile's industry, or 0 (no icon) when none matches. */
	public static int getCareerIcon(String industry) {
		for (CareerEntity career: industries) {
			if (career.matches(industry)) {
				return career.getIconResId();
			}
		}
		return 0;
	}
}
