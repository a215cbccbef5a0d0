package com.zaltatro.ringtone.record;

import java.util.concurrent.LinkedBlockingQueue;

/** The reads of the microphone waiting to be saved, in order; taking waits for the next one. */
public class AudioQueue {

    private final LinkedBlockingQueue<AudioChunk> chunks = new LinkedBlockingQueue<AudioChunk>();

    public void put(byte[] data, int size) {
        chunks.add(new AudioChunk(data, size));
    }

    public AudioChunk take() {
        try {
            return chunks.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public int size() {
        return chunks.size();
    }

    public void clear() {
        chunks.clear();
    }
}
