/*
 * Matches kanchangid 2001 and opens the opus player for the opus id in kanchangparams.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

import java.util.Map;

/**
 * 作品播放页面
 * 
 */
public class KanchangPlayOpusEntrance extends KanchangIdEntrance {
    private long opusId;

    public KanchangPlayOpusEntrance() {
        super(2001);
        opusId = 0;
    }

    @Override
    protected void parse(Map<String, String> params) {
        try {
            // Parsed as a long; a missing or malformed value resets the id to 0.
            opusId = Long.parseLong(params.get("kanchangparams"));
        } catch (Exception e) {
            opusId = 0;
        }
    }

    @Override
    protected void execute() {
        if (opusId > 0) {
            Bundle bundle = new Bundle();
            // Same key and fragment as the type "0" entrance, so both link forms reach one player
            // screen.
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            FragmentLauncher.launch(PlayOpusFragment.class, bundle);
        }
    }
}
