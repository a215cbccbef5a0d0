/*
 * Receives one onStep call from StepDetector for each step it reports.
 */
package com.zaltatro.android.netmusic.radio.runner;

public interface StepListener {
    public void onStep();
}
