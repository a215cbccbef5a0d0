/*
 * Matches "kanchangid" 2001 and parses "kanchangparams" as a long opus id. A positive id opens
 * PlayOpusFragment with the id under PLAY_OPUS_ID_KEY.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

import java.util.Map;

public class PlayOpusEntrance extends IdEntrance {
    private long opusId;

    public PlayOpusEntrance() {
        super(2001);
        System.out.println(Hack.class);
        opusId = 0;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            // Parsing as a long accepts ids beyond the int range. Any failure, including a missing
            // key, resets the id to 0.
            opusId = Long.parseLong(params.get("kanchangparams"));
        } catch (Exception e) {
            opusId = 0;
        }
    }

    @Override
    protected void execute() {
        // Zero or negative ids open nothing, yet handle still reports the entry as handled.
        if (opusId > 0) {
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", opusId);
            FragmentLauncher.replaceFragment(PlayOpusFragment.class, args);
        }
    }
}
