/*
 * Matches kanchangid 2002 and opens a zone page for the player id in kanchangparams.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.Map;

/**
 * 好唱空间页面入口
 * 
 * 
 */
public class KanchangZoneEntrance extends KanchangIdEntrance {

    private int kanchangParams;

    public KanchangZoneEntrance() {
        super(2002);
        kanchangParams = 0;
    }

    @Override
    protected void parse(Map<String, String> params) {
        try {
            // Missing or non-numeric values reset to 0, so nothing launches.
            kanchangParams = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            kanchangParams = 0;
        }
    }

    @Override
    protected void execute() {
        if (kanchangParams > 0) {
            Bundle arg = new Bundle();
            arg.putInt("zone_player_id", kanchangParams);
            // The same two arguments as the type "2" entrance, so both link forms open the zone
            // fragment alike.
            arg.putBoolean("flag_new_instance", true);
            FragmentLauncher.launch(ZoneFragment.class, arg);
        }
    }

}
