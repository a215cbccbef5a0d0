package com.zaltatro.android.app.bytecounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes the app downloads outside the player (skins, pictures).
 */
public class ByteCounter {

    private static final AtomicLong total = new AtomicLong();

    public static void add(long bytes) {
        total.addAndGet(bytes);
    }
}
