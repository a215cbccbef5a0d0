package com.zaltatro.common.player.liveplayer.effect;

import com.zaltatro.common.player.liveplayer.PlayController;

/** Stand-in for the native karaoke engine's pitch shifter on a {@link PlayController}'s chain. */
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

    private native void nativeSetup(PlayController controller, int chain);

    public native int setPitchSemiTones(int semiTones);

    public native void setEnabled(boolean enabled);
}
