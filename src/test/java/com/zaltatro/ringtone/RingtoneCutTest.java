package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.fragment.DIYRingListFragment;
import com.zaltatro.ringtone.record.SoundFile;
import com.zaltatro.ringtone.util.RingtoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** A cut of a WAV recording is saved, as the cutting screen saves it, and listed under DIY. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCutTest {

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    @Test
    public void aCutIsSavedAndListedUnderDiy() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        int frames = 10, dataBytes = frames * 1024 * 2;
        byte[] wav = new byte[44 + dataBytes];
        System.arraycopy("RIFF____WAVEfmt ".getBytes("US-ASCII"), 0, wav, 0, 16);
        le(wav, 4, 36 + dataBytes, 4);
        le(wav, 16, 16, 4);
        le(wav, 20, 1, 2);
        le(wav, 22, 1, 2);
        le(wav, 24, 8000, 4);
        le(wav, 28, 16000, 4);
        le(wav, 32, 2, 2);
        le(wav, 34, 16, 2);
        System.arraycopy("data".getBytes("US-ASCII"), 0, wav, 36, 4);
        le(wav, 40, dataBytes, 4);
        for (int i = 44; i < wav.length; i += 2) {
            le(wav, i, (i * 37) % 20000 - 10000, 2);
        }
        File recording = new File(context.getFilesDir(), "recording.wav");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(wav);
        out.close();

        SoundFile sound = SoundFile.create(recording.getPath(), null);
        assertEquals(frames, sound.getNumFrames());
        File cut = new File(context.getFilesDir(), "cut.wav");
        sound.saveSegment(cut, 2, 4);
        SoundFile saved = SoundFile.create(cut.getPath(), null);
        assertEquals(4, saved.getNumFrames());
        assertEquals(44 + 4 * 1024 * 2, cut.length());

        Ringtone ringtone = RingtoneUtils.createRingtone(cut.getPath(), "我的剪辑", "121314", 1);
        RingtoneDao.insertRingtone(context, ringtone, (int) cut.length(), 1);
        FragmentLauncher.startFragment(DIYRingListFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.diy_ring_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(cut.getAbsolutePath(), ((Ringtone) list.getAdapter().getItem(0)).getFilePath());
    }
}
