package com.zaltatro.common.player.liveplayer.effect;

import com.zaltatro.common.player.liveplayer.PlayController;

/** Stand-in for the native karaoke engine's equalizer on a {@link PlayController}'s chain;
 * the library is missing, so it is plain Java that changes no sound (as the engine stand-in plays none). */
public class Equalizer {

    public enum EqualizerType {
        EqualizerType_third
    }

    public Equalizer(PlayController controller, boolean mainChain) {
        nativeSetup(controller, mainChain ? 0 : 1);
    }

    public Equalizer(PlayController controller, EqualizerType type) {
        nativeSetup(controller, 2 + type.ordinal());
    }

    private void nativeSetup(PlayController controller, int chain) {
    }

    /** Band gains first, then their centre frequencies in Hz, paired by position. */
    public void setGainAndFc(double[] gainAndFc) {
    }

    public void setEnabled(boolean enabled) {
    }
}
