package com.zaltatro.ringtone.record;

/** Told by the recorder how a recording goes: its start (sample rate), each read, its end or error. */
public interface RecordListener {

    void onRecordProgress(int samples);

    void onRecordData(byte[] samples, int size);

    void onRecordFinish(int samples, int channel, int bits, String filePath);

    void onRecordError(String errorMessage);

    void onRecordInitFailure(int state);
}
