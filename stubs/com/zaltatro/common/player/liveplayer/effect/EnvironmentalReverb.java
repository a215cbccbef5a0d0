package com.zaltatro.common.player.liveplayer.effect;

import com.zaltatro.common.player.liveplayer.PlayController;

/** Stand-in for the native karaoke engine's reverb on a {@link PlayController}'s chain;
 * the library is missing, so it is plain Java that changes no sound (as the engine stand-in plays none) (main or third). */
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

    private void nativeSetup(PlayController controller, int chain) {
    }

    public int reverbPreset(int preset) {
        return 0;
    }

    public int setArticulation() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
    }
}
