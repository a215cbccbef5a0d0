package com.zaltatro.common.player.liveplayer.effect;

import com.zaltatro.common.player.liveplayer.PlayController;

/** Stand-in for the native karaoke engine's pitch shifter on a {@link PlayController}'s chain;
 * the library is missing, so it is plain Java that changes no sound (as the engine stand-in plays none). */
public class Transposer {

    public enum TransposerType {
        Transposer_third
    }

    public Transposer(PlayController controller) {
        this(controller, 0);
    }

    public Transposer(PlayController controller, TransposerType type) {
        this(controller, 2 + type.ordinal());
    }

    /** chain: 0 the main one, 1 the octave one, 2 the third one, 3 the voice one. */
    public Transposer(PlayController controller, int chain) {
        nativeSetup(controller, chain);
    }

    private void nativeSetup(PlayController controller, int chain) {
    }

    public int setPitchSemiTones(int semiTones) {
        return 0;
    }

    public void setEnabled(boolean enabled) {
    }
}
