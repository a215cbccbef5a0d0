/*
 * Matches "kanchangid" 2002, parses "kanchangparams" as a player id, and opens ZoneFragment for
 * that player.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.Map;

public class ZoneEntrance extends IdEntrance {

    private int playerId;

    public ZoneEntrance() {
        super(2002);
        System.out.println(Hack.class);
        playerId = 0;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            // A failed parse or a missing key gives 0, which execute treats as no player.
            playerId = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            playerId = 0;
        }

    }

    @Override
    protected void execute() {
        if (playerId > 0) {
            Bundle bundle = new Bundle();
            // A positive id such as "7" yields a bundle with zone_player_id 7 and
            // flag_new_instance true.
            bundle.putInt("zone_player_id", playerId);
            bundle.putBoolean("flag_new_instance", true);
            FragmentLauncher.replaceFragment(ZoneFragment.class, bundle);
        }
    }
}
