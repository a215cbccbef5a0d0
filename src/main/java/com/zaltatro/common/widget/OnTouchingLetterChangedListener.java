package com.zaltatro.common.widget;

/**
 * Told which letter of an index bar (A to Z beside a list) the finger is on.
 */
public interface OnTouchingLetterChangedListener {

    void onTouchingLetterChanged(String letter);

    /** Told once when a finger first touches the bar. */
    default void onTouchLetterBar() {
    }
}
