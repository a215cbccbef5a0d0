package com.zaltatro.ringtone.record;

import java.util.ArrayDeque;

/**
 * The reads of the microphone waiting to be saved, in order; taking waits for the next one. Stopping
 * clears the queue, which may drop the recording's end mark: a take that is waiting then gets
 * nothing, as at the end, instead of waiting for ever.
 */
public class AudioQueue {

    private final ArrayDeque<AudioChunk> chunks = new ArrayDeque<AudioChunk>();
    private int clears;

    public synchronized void put(byte[] data, int size) {
        chunks.add(new AudioChunk(data, size));
        notifyAll();
    }

    public synchronized AudioChunk take() {
        int cleared = clears;
        while (chunks.isEmpty() && cleared == clears) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return chunks.poll();
    }

    public synchronized int size() {
        return chunks.size();
    }

    public synchronized void clear() {
        chunks.clear();
        clears++;
        notifyAll();
    }
}
