/*
 * Result built by GetGuestFollowListProtocol: a count and a list of GuestFollowInfo entries. That
 * protocol creates this model itself and assigns guestFollowsList a list that is never null there,
 * though it may be empty.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetGuestFollowListModel implements PtcBaseEntity{

    public int count;
    public List<GuestFollowInfo> guestFollowsList;

    public SGetGuestFollowListModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<GuestFollowInfo> getGuestFollowsList() {
        return guestFollowsList;
    }

    public int getCount() {
        return count;
    }
}
