package com.zaltatro.ringtone.record;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * A recording read for editing: a 16-bit PCM WAV file (what the recorder saves) or an mp3 (a song
 * of the phone, decoded with JLayer into 16-bit samples held in memory) cut into frames
 * of {@link #getSamplesPerFrame()} samples, each with its loudness (gain) for the waveform; a range
 * of frames is saved as a new WAV file, optionally faded in and out.
 */
public class SoundFile {

    /** Hears how far the reading got (0 to 1); false stops it. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int SAMPLES_PER_FRAME = 1024;

    private File file;
    private int sampleRate;
    private int channels;
    private int dataOffset;
    private int dataLength;
    private int numFrames;
    private int[] frameGains;
    /** A decoded mp3's samples (16-bit little endian), read in place of a WAV file's data. */
    private byte[] pcm;

    /** The file read, or null when it is no PCM WAV file nor mp3 (its format isn't supported). */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File f = new File(path);
        boolean mp3 = path.toLowerCase().endsWith(".mp3");
        if (!f.isFile() || !mp3 && !path.toLowerCase().endsWith(".wav")) {
            return null;
        }
        SoundFile sound = new SoundFile();
        sound.file = f;
        return (mp3 ? sound.decodeMp3(listener) : sound.read(listener)) ? sound : null;
    }

    private boolean decodeMp3(ProgressListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            for (Header frame; (frame = bitstream.readFrame()) != null; bitstream.closeFrame()) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(frame, bitstream);
                sampleRate = samples.getSampleFrequency();
                channels = samples.getChannelCount();
                byte[] bytes = new byte[samples.getBufferLength() * 2];
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    bytes[2 * i] = (byte) samples.getBuffer()[i];
                    bytes[2 * i + 1] = (byte) (samples.getBuffer()[i] >> 8);
                }
                out.write(bytes);
            }
        } catch (JavaLayerException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        pcm = out.toByteArray();
        dataLength = pcm.length;
        if (channels < 1 || sampleRate <= 0 || dataLength == 0) {
            return false;
        }
        return readGains(null, listener);
    }

    private boolean read(ProgressListener listener) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[12];
            in.readFully(header);
            if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                return false;
            }
            int bits = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                int size = le32(chunk, 4);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    if (le16(fmt, 0) != 1) {
                        return false;
                    }
                    channels = le16(fmt, 2);
                    sampleRate = le32(fmt, 4);
                    bits = le16(fmt, 14);
                } else if ("data".equals(id)) {
                    dataOffset = (int) in.getFilePointer();
                    dataLength = (int) Math.min(size, in.length() - dataOffset);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (bits != 16 || channels < 1 || sampleRate <= 0 || dataOffset == 0) {
                return false;
            }
            return readGains(in, listener);
        } finally {
            in.close();
        }
    }

    /** Each frame's loudness, read from the WAV file (in) or the decoded mp3 (in null). */
    private boolean readGains(RandomAccessFile in, ProgressListener listener) throws IOException {
        int bytesPerFrame = SAMPLES_PER_FRAME * channels * 2;
        numFrames = (dataLength + bytesPerFrame - 1) / bytesPerFrame;
        frameGains = new int[numFrames];
        byte[] buffer = new byte[bytesPerFrame];
        if (in != null) {
            in.seek(dataOffset);
        }
        for (int i = 0; i < numFrames; i++) {
            int n = (int) Math.min(bytesPerFrame, dataLength - (long) i * bytesPerFrame);
            if (in != null) {
                n = in.read(buffer, 0, n);
            } else {
                System.arraycopy(pcm, i * bytesPerFrame, buffer, 0, n);
            }
            int max = 0;
            for (int j = 0; j + 1 < n; j += 2) {
                max = Math.max(max, Math.abs((short) ((buffer[j] & 0xff) | (buffer[j + 1] << 8))));
            }
            frameGains[i] = (int) Math.sqrt(max);
            if (listener != null && !listener.reportProgress((double) (i + 1) / numFrames)) {
                return false;
            }
        }
        return true;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Where the frame starts in the file (in bytes); -1 for a decoded mp3, whose frames have no place in the file. */
    public int frameToByte(int frame) {
        return pcm != null ? -1 : dataOffset + frame * SAMPLES_PER_FRAME * channels * 2;
    }

    public void saveSegment(File outFile, int startFrame, int numFrames) throws IOException {
        saveSegmentWithEffects(outFile, startFrame, numFrames, false, false);
    }

    /** Saves the frames as a WAV file; a fade takes the first / last second (or a third of the segment). */
    public void saveSegmentWithEffects(File outFile, int startFrame, int numFrames, boolean fadeIn, boolean fadeOut)
            throws IOException {
        int start = Math.max(0, startFrame) * SAMPLES_PER_FRAME * channels * 2;
        int end = Math.min(dataLength, Math.max(0, startFrame + numFrames) * SAMPLES_PER_FRAME * channels * 2);
        int length = Math.max(0, end - start);
        byte[] data = new byte[length];
        if (pcm != null) {
            System.arraycopy(pcm, start, data, 0, length);
        } else {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(dataOffset + start);
                in.readFully(data);
            } finally {
                in.close();
            }
        }
        int frameBytes = channels * 2;
        int samples = length / frameBytes;
        int fade = Math.min(sampleRate, samples / 3);
        for (int s = 0; s < samples; s++) {
            double factor = 1.0;
            if (fadeIn && s < fade) {
                factor = (double) s / fade;
            }
            if (fadeOut && s >= samples - fade) {
                factor = Math.min(factor, (double) (samples - 1 - s) / fade);
            }
            if (factor < 1.0) {
                for (int c = 0; c < channels; c++) {
                    int i = s * frameBytes + c * 2;
                    short v = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                    int scaled = (int) (v * factor);
                    data[i] = (byte) scaled;
                    data[i + 1] = (byte) (scaled >> 8);
                }
            }
        }
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            out.write(header(length));
            out.write(data);
        } finally {
            out.close();
        }
    }

    private byte[] header(int length) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        put32(h, 4, 36 + length);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        put32(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        put32(h, 24, sampleRate);
        put32(h, 28, sampleRate * channels * 2);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        put32(h, 40, length);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void put32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static int le16(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
    }

    private static int le32(byte[] b, int at) {
        return le16(b, at) | (le16(b, at + 2) << 16);
    }
}
