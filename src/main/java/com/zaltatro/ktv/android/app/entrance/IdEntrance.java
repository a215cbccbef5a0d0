/*
 * Matches entries by comparing the integer "kanchangid" parameter with the id given to the
 * constructor.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import java.util.Map;

public abstract class IdEntrance extends Entrance {
    private int entranceId;


    public IdEntrance(int id) {
        System.out.println(Hack.class);
        entranceId = id;
    }

    @Override
    protected boolean matches(Map<String, String> params) {
        int kanchangId;
        try {
            // A missing key also makes parseInt throw NumberFormatException, so the entrance
            // simply fails to match.
            kanchangId = Integer.parseInt(params.get("kanchangid"));
        } catch (NumberFormatException e) {
            return false;
        }
        // A kanchangid of 0 never matches, even for an entrance built with id 0.
        return kanchangId != 0 && entranceId == kanchangId;
    }

}
