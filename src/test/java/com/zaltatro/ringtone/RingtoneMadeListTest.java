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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A ringtone the user made and saved is listed among the made ringtones. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMadeListTest {

    @Test
    public void aSavedRingtoneIsListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        Ringtone made = new Ringtone();
        made.setRingId("diy1");
        made.setName("我的录音");
        java.io.File file = new java.io.File(context.getFilesDir(), "diy1.wav");
        new java.io.FileOutputStream(file).close();
        made.setFilePath(file.getPath());
        RingtoneDao.insertRingtone(context, made, 1024, 1);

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
        assertEquals("我的录音", ((Ringtone) list.getAdapter().getItem(0)).getName());
    }
}
