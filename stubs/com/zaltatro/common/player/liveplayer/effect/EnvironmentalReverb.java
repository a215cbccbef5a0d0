package com.zaltatro.common.player.liveplayer.effect;

import com.zaltatro.common.player.liveplayer.PlayController;

/** Stand-in for the native karaoke engine's reverb on a {@link PlayController}'s chain (main or third). */
public class EnvironmentalReverb {

    public enum ReverbType {
        ReverbType_third
    }

    public EnvironmentalReverb(PlayController controller) {
        nativeSetup(controller, 0);
    }

    public EnvironmentalReverb(PlayController controller, ReverbType type) {
        nativeSetup(controller, 1 + type.ordinal());
    }

    private native void nativeSetup(PlayController controller, int chain);

    public native int reverbPreset(int preset);

    public native int setArticulation();

    public native void setEnabled(boolean enabled);
}
