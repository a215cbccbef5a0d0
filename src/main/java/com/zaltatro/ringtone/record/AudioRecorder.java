/*
 * Records microphone audio on one thread and hands it to a listener on another, and can prepend a
 * WAV header to a raw PCM file. start empties the record file, releases any earlier recorder and
 * spawns recordLoop, which opens an AudioRecord (retrying once at 44100 Hz if 8000 Hz fails),
 * starts saveLoop, then reads buffers into an AudioQueue until recording drops or a read fails.
 * saveLoop takes chunks from the queue, passes them to the listener, then reports finish or error.
 * readLock guards the AudioRecord between the reading thread and release, and saveLock makes a new
 * start wait for a running saveLoop to finish.
 */
package com.zaltatro.ringtone.record;

import android.media.AudioRecord;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class AudioRecorder {
    private Object ringtoneHelper;
    private int bufferSize;
    private Class<?> noiseSuppressorClass;
    private int channelCount;
    /**
     * Static, so it is shared by all instances and by pcmToWav; recordLoop switches it from 8000
     * to 44100 when an 8000 Hz start fails, and nothing here sets it back.
     */
    public static int sampleRate = 8000;
    private int channelConfig;
    private AudioQueue audioQueue;
    private AudioRecord audioRecord;
    /**
     * Volatile because the record thread, the save thread and callers of stop all read or write
     * it.
     */
    private volatile boolean recording;
    /**
     * True while saveLoop runs; startAudioRecord waits on saveLock when it is set, so a new
     * AudioRecord is not opened while the previous data is still being handed on.
     */
    private boolean saving;
    private File recordFile;
    /**
     * Empty arrays used only as monitors: readLock guards audioRecord and saveLock carries the
     * end-of-save notification.
     */
    private byte[] readLock;
    private byte[] saveLock;
    private String recordFilePath;
    private boolean unusedFlag;
    private RecordListener listener;
    private Object unusedLock;
    private Object noiseSuppressor;


    private int retryCount;
    /**
     * A null or empty path leaves recordFilePath null. The default constructor uses diyTemp.pcm in
     * the ringtone directory.
     */
    public AudioRecorder(String file) {
        this.ringtoneHelper = RingtoneModule.getHelper();
        this.recordFilePath = null;
        this.recording = false;
        this.recordFile = null;
        this.channelCount = 1;
        this.readLock = new byte[0];
        this.saveLock = new byte[0];
        this.saving = false;
        this.listener = null;
        this.retryCount = 0;
        this.unusedFlag = false;
        this.unusedLock = new Object();
        if(!TextUtils.isEmpty(file)) {
            this.recordFilePath = file;
        }

        this.init();
    }

    public AudioRecorder() {
        this(CommonConstants.RINGTONE_DIR + "/diyTemp.pcm");
    }

    private void init() {
        this.audioQueue = new AudioQueue();
        this.recordFile = new MediaFile(this.recordFilePath);
        this.loadNoiseSuppressorClass();
    }

    /**
     * Chooses the channel configuration from channelCount, one value for two or more channels and
     * another for fewer, and asks the platform for the minimum buffer size at sampleRate; that
     * size serves the AudioRecord, every read and the pcmToWav copy buffer.
     */
    private void updateBufferSize() {
        this.channelConfig = this.channelCount >= 2?12:16;
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, this.channelConfig, 2);
    }

    /**
     * Waits once for a running saveLoop to signal saveLock, then builds and starts the AudioRecord
     * under readLock. Returns false when RingtoneModule.canRecord refuses, or when getState is not
     * 1 before or after the noise suppressor is attached; a throwing constructor is printed and
     * ends in that state check.
     */
    private boolean startAudioRecord(boolean useDenoise) {
        synchronized(this.saveLock) {
            if(this.saving) {
                try {
                    this.saveLock.wait();
                } catch (InterruptedException e) {
                    ;
                }
            }
        }

        // 创建和开始录音
        synchronized(this.readLock) {
            this.updateBufferSize();
            if(!RingtoneModule.canRecord()) {
                return false;
            } else {
                try {
                    this.audioRecord = new AudioRecord(1, sampleRate, this.channelConfig, 2, this.bufferSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(this.audioRecord != null && this.audioRecord.getState() == 1) {
                    if(useDenoise) {
                        this.enableNoiseSuppressor();
                    }
                    // 开始录音

                    if(this.audioRecord != null && this.audioRecord.getState() == 1) {
                        this.audioRecord.startRecording();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    // 通过反射加载 NoiseSuppressor，不存在时忽略
    private void loadNoiseSuppressorClass() {
        try {
            this.noiseSuppressorClass = Class.forName("android.media.audiofx.NoiseSuppressor");
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Every step goes through reflection. If the class was not found, getMethod on the null class
     * throws and the catch skips denoising, so recording carries on without it; the same happens
     * when isAvailable returns false or create fails. The created effect is kept so
     * releaseNoiseSuppressor can free it.
     */
    private void enableNoiseSuppressor() {
        try {
            Method ex = this.noiseSuppressorClass.getMethod("isAvailable", new Class[0]);
            boolean availabel = ((Boolean)ex.invoke((Object)null, new Object[0])).booleanValue();
            if(availabel) {
                Method m = this.noiseSuppressorClass.getMethod("create", new Class[]{Integer.TYPE});
                Method getAudioSessionId = this.audioRecord.getClass().getMethod("getAudioSessionId", new Class[0]);
                int audioSessionId = ((Integer)getAudioSessionId.invoke(this.audioRecord, new Object[0])).intValue();
                this.noiseSuppressor = m.invoke((Object)null, new Object[]{Integer.valueOf(audioSessionId)});
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Drops the reference even when release throws, so a second call does nothing.
     */
    private void releaseNoiseSuppressor() {
        if(this.noiseSuppressor != null) {
            try {
                this.noiseSuppressor.getClass().getMethod("release", new Class[0]).invoke(this.noiseSuppressor, new Object[0]);
            } catch (Exception e) {
                ;
            }
            this.noiseSuppressor = null;
        }
    }

    /**
     * Only an AudioRecord whose getState is 1 is stopped, released and nulled, and the queue is
     * cleared in the same step. Holding readLock means no read in recordLoop is in progress on the
     * record being released.
     */
    private void releaseRecorder() {
        synchronized(this.readLock) {
            this.releaseNoiseSuppressor();
            if(this.audioRecord != null && this.audioRecord.getState() == 1) {
                this.audioRecord.stop();
                this.audioRecord.release();
                this.audioRecord = null;
                this.clearQueue();
            }

        }
    }

    public void stop() {
        // Released (and the queue cleared) before the flag drops, so the end mark that the record loop queues
        // when it sees the flag is not cleared away, which left the save loop waiting for ever.
        this.releaseRecorder();
        this.recording = false;
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * The record file is deleted and recreated empty before each session, and a failed create is
     * ignored. stop runs first so any earlier AudioRecord is released before the new thread opens
     * one.
     */
    public void start(final boolean useDenoise) {
        if(this.recordFile.exists()) {
            this.recordFile.delete();
        }
        try {
            this.recordFile.createNewFile();
        } catch (IOException e) {
        }

        this.stop();
        Thread mRecordThread = new Thread(new Runnable() {
            public void run() {
                AudioRecorder.this.recordLoop(useDenoise);
            }
        });
        mRecordThread.setPriority(Thread.MAX_PRIORITY);
        mRecordThread.start();
    }

    private void recordLoop(boolean useDenoise) {
        this.recording = true;
        this.clearQueue();
        boolean startOK = this.startAudioRecord(useDenoise);
        // 8000 采样率启动失败时，改用 44100 再试一次
        if((!startOK && sampleRate == 8000)) {
            this.stop();
            sampleRate = 44100;
            this.recording = true;
            startOK = this.startAudioRecord(useDenoise);
            LogUtil.debug("asmith", "!startOK && samples == 8000");
        }

        if(startOK) {
            Thread mSaveRecordThread = new Thread(new Runnable() {
                public void run() {
                    AudioRecorder.this.saveLoop();
                }
            });
            mSaveRecordThread.setPriority(Thread.MAX_PRIORITY);
            mSaveRecordThread.start();

            while(this.recording) {
                byte[] buffer = new byte[this.bufferSize];
                int ret = 0;
                synchronized(this.readLock) {
                    if(this.audioRecord != null) {
                        ret = this.audioRecord.read(buffer, 0, this.bufferSize);
                    }
                }

                // A read of 0 bytes queues nothing and the loop tries again; a negative result
                // queues an end mark carrying that error code and returns, so saveLoop reports
                // onRecordError with it.
                if(ret > 0) {
                    this.enqueue(buffer, ret);
                } else if(ret < 0) {
                    this.enqueue((byte[])null, ret);
                    return;
                }
            }

            // Normal end mark: null data with a positive size, which saveLoop turns into
            // onRecordFinish.
            this.enqueue((byte[])null, this.bufferSize);
        } else {
            // ar stays 0 when no AudioRecord exists and otherwise holds its state; either way it
            // reaches onRecordInitFailure after stop has released the recorder.
            int ar = 0;
            synchronized(this.readLock) {
                if(this.audioRecord != null) {
                    ar = this.audioRecord.getState();
                }
            }

            this.stop();
            if(this.listener != null) {
                this.listener.onRecordInitFailure(ar);
            }
        }

    }

    /**
     * Reports the sample rate first, then hands each chunk to onRecordData until recording drops,
     * takeChunk returns null or an end mark arrives. A final onRecordData(null, 0) marks the end
     * of data, followed by onRecordError for a negative end code or onRecordFinish with rate,
     * channel count, 16 and the record file path. saving is cleared and saveLock notified last,
     * even after a caught exception, which frees a start waiting in startAudioRecord.
     */
    private void saveLoop() {
        if(this.listener != null) {
            this.listener.onRecordProgress(sampleRate);
        }

        this.saving = true;
        int ret = 0;

        try {
            while(this.recording) {
                AudioChunk e = this.takeChunk();
                if(e == null) {
                    break;
                }

                byte[] data = e.getData();
                int size = e.getSize();
                if(data == null) {
                    // The end mark's size becomes the result code: negative from a failed read,
                    // bufferSize from a normal end.
                    ret = size;
                    break;
                }

                if(this.listener != null) {
                    this.listener.onRecordData(data, size);
                }
            }

            if(this.listener != null) {
                this.listener.onRecordData((byte[])null, 0);
            }

            if(this.listener != null) {
                if(ret < 0) {
                    this.listener.onRecordError("录音出错：" + ret);
                } else {
                    this.listener.onRecordFinish(sampleRate, this.channelCount, 16, this.recordFile.getPath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if(this.listener != null) {
                this.listener.onRecordError(ex.toString());
            }
        }

        this.saving = false;
        synchronized(this.saveLock) {
            this.saveLock.notifyAll();
        }
    }

    private void enqueue(byte[] b, int size) {
        this.audioQueue.put(b, size);
    }

    private AudioChunk takeChunk() {
        // Returns null, ending saveLoop, only when recording is off and nothing is queued;
        // otherwise it defers to the queue's take.
        return !this.recording && this.audioQueue.size() == 0?null:this.audioQueue.take();
    }

    private void clearQueue() {
        if(this.audioQueue.size() > 0) {
            this.audioQueue.clear();
        }

    }

    /**
     * May be null; every callback site checks for null first.
     */
    public void setListener(RecordListener l) {
        this.listener = l;
    }

    /**
     * Needs bufferSize from an earlier start on this instance and returns false before that.
     * Copies the input file after a 44-byte header built from its length and the current static
     * sampleRate and channelCount; any failure is printed and yields false, with both streams
     * closed in finally. Example: 8000 Hz mono gives byteRate 16 * 8000 * 1 / 8 = 16000, and a
     * 32000-byte PCM file gives totalDataLen 32036.
     */
    public boolean pcmToWav(String inFilename, String outFilename) {
        if(this.bufferSize <= 0) {
            return false;
        }
        FileOutputStream out = null;
        FileInputStream in = null;
        long totalAudioLen = 0L;
        long totalDataLen = totalAudioLen + 36L;
        long longSampleRate = (long) sampleRate;
        int channels = this.channelCount;
        // 16 is bits per sample; dividing by 8 turns it into bytes.
        long byteRate = 16L * (long) sampleRate * (long) channels / 8L;
        byte[] data = new byte[this.bufferSize];

        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36L;
            this.writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

            int len;
            while((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }

            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    // 写入 44 字节的 PCM WAV 文件头
    private void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        // Each length and rate value is written little-endian: shifts of 0, 8, 16 and 24, each
        // masked to one byte, keep only its low 32 bits. Example: totalDataLen 32036 is written as
        // 36, 125, 0, 0.
        byte[] header = new byte[]{(byte)82, (byte)73, (byte)70, (byte)70, (byte)((int)(totalDataLen & 255L)), (byte)((int)(totalDataLen >> 8 & 255L)), (byte)((int)(totalDataLen >> 16 & 255L)), (byte)((int)(totalDataLen >> 24 & 255L)), (byte)87, (byte)65, (byte)86, (byte)69, (byte)102, (byte)109, (byte)116, (byte)32, (byte)16, (byte)0, (byte)0, (byte)0, (byte)1, (byte)0, (byte)channels, (byte)0, (byte)((int)(longSampleRate & 255L)), (byte)((int)(longSampleRate >> 8 & 255L)), (byte)((int)(longSampleRate >> 16 & 255L)), (byte)((int)(longSampleRate >> 24 & 255L)), (byte)((int)(byteRate & 255L)), (byte)((int)(byteRate >> 8 & 255L)), (byte)((int)(byteRate >> 16 & 255L)), (byte)((int)(byteRate >> 24 & 255L)), (byte)(channels * 2), (byte)0, (byte)16, (byte)0, (byte)100, (byte)97, (byte)116, (byte)97, (byte)((int)(totalAudioLen & 255L)), (byte)((int)(totalAudioLen >> 8 & 255L)), (byte)((int)(totalAudioLen >> 16 & 255L)), (byte)((int)(totalAudioLen >> 24 & 255L))};
        out.write(header, 0, 44);
    }

}
