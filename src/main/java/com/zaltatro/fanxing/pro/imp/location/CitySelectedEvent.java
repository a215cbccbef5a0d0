/*
 * Carries the City a user picked as an event object; the constructor stores the given city, null
 * included, in the public city field.
 */
package com.zaltatro.fanxing.pro.imp.location;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 用户选择完成城市后的事件
 */
public class CitySelectedEvent implements BaseEvent {
    public City city;

    public CitySelectedEvent(City city) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.city = city;
    }
}
