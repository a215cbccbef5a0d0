/*
 * Groups cities under one letter code: ascCode names the group and cityList holds its City
 * entries, both public and unset until assigned.
 */
package com.zaltatro.fanxing.pro.imp.location;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 按字母排序的城市集合
 */
public class LetterCity implements PtcBaseEntity {
    public String ascCode;
    public List<City> cityList;

    public LetterCity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
