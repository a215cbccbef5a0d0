package com.zaltatro.ringtone.fragment;

import com.zaltatro.ringtone.network.RingtoneDataLoader;

/**
 * Fetches the carriers' colour-ring order settings for the refresh button when none are kept yet.
 */
class ColorSubFragment$3$1 implements Runnable {
    final ColorSubFragment$3 listener;

    ColorSubFragment$3$1(ColorSubFragment$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new RingtoneDataLoader().loadInterfaceSettings(listener.fragment.getContext());
    }
}
