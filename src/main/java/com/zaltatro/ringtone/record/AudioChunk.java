package com.zaltatro.ringtone.record;

/** One read of the microphone: its bytes and how many of them hold sound (negative: the read's error). */
public class AudioChunk {

    private final byte[] data;
    private final int size;

    public AudioChunk(byte[] data, int size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }
}
