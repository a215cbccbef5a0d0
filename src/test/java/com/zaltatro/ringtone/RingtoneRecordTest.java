package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.zaltatro.ringtone.record.AudioRecorder;
import com.zaltatro.ringtone.record.RecordListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Recording a ringtone from the microphone: the recorder hands the sound on and makes a WAV of it. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRecordTest {

    /** Keeps what the recorder tells, as the DIY screen does, and appends the sound to its PCM file. */
    static class Listener implements RecordListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

        public void onRecordProgress(int samples) {
            events.add("start " + samples);
        }

        public void onRecordData(byte[] samples, int size) {
            if (samples != null) {
                pcm.write(samples, 0, size);
                events.add("data");
            }
        }

        public void onRecordFinish(int samples, int channel, int bits, String filePath) {
            events.add("finish " + channel + " " + bits + " " + filePath);
        }

        public void onRecordError(String errorMessage) {
            events.add("error " + errorMessage);
        }

        public void onRecordInitFailure(int state) {
            events.add("refused");
        }
    }

    @Test
    public void aGrantedRecordingIsHandedOnAndBecomesAWav() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File pcmFile = new File(app.getFilesDir(), "diyTemp.pcm");
        AudioRecorder recorder = new AudioRecorder(pcmFile.getPath());
        Listener listener = new Listener();
        recorder.setListener(listener);

        recorder.start(false);
        assertEquals("start " + AudioRecorder.sampleRate, listener.events.poll(60, TimeUnit.SECONDS));
        assertEquals("data", listener.events.poll(60, TimeUnit.SECONDS));
        recorder.stop();
        String last;
        do {
            last = listener.events.poll(60, TimeUnit.SECONDS);
            assertNotNull(last);
        } while (last.equals("data"));
        assertEquals("finish 1 16 " + pcmFile.getPath(), last);

        FileOutputStream out = new FileOutputStream(pcmFile);
        out.write(listener.pcm.toByteArray());
        out.close();
        File wav = new File(app.getFilesDir(), "diyTemp.wav");
        assertTrue(recorder.pcmToWav(pcmFile.getPath(), wav.getPath()));
        byte[] header = new byte[44];
        FileInputStream in = new FileInputStream(wav);
        assertEquals(44, in.read(header));
        in.close();
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        assertEquals(44 + listener.pcm.size(), wav.length());
    }

    @Test
    public void withoutThePermissionTheRecordingIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorder recorder = new AudioRecorder(new File(app.getFilesDir(), "no.pcm").getPath());
        Listener listener = new Listener();
        recorder.setListener(listener);

        recorder.start(false);
        assertEquals("refused", listener.events.poll(60, TimeUnit.SECONDS));
    }
}
