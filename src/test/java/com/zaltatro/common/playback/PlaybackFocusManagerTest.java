package com.zaltatro.common.playback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlaybackFocusManagerTest {

    private final List<String> events = new ArrayList<String>();

    private PlaybackFocusListener player(final String name) {
        return new PlaybackFocusListener() {
            public void onFocusLoss(PlaybackFocusManager manager) {
                events.add(name + " pauses");
            }

            public void onFocusGain(PlaybackFocusManager manager) {
                events.add(name + " plays");
            }

            public void onFocusAbandon(PlaybackFocusManager manager) {
                events.add(name + " leaves");
            }
        };
    }

    @Test
    public void thePlayerThatAsksLastPlaysAndTheOneBeforePauses() {
        PlaybackFocusManager manager = PlaybackFocusManager.getInstance();
        PlaybackFocusListener room = player("room");
        PlaybackFocusListener mv = player("mv");
        manager.requestFocus(room);
        manager.requestFocus(mv);
        manager.unregister(room);
        manager.unregister(mv);
        assertEquals("[room plays, room pauses, mv plays, mv leaves]", events.toString());
    }
}
