/*
 * Mutable holder for a phone number string: it starts null, setPhoneNum replaces it with no format
 * check, and getPhoneNum returns whatever was set last.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class UserPhoneEntity implements PtcBaseEntity {

    private String phoneNum;

    public UserPhoneEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}
