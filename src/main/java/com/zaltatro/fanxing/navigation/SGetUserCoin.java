package com.zaltatro.fanxing.navigation;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** A user's balance and the number of rooms the user manages. */
public class SGetUserCoin implements PtcBaseEntity {

    public double coin;
    public int managerRooms;

    public double getCoin() {
        return coin;
    }

    public int getManagerRooms() {
        return managerRooms;
    }
}
