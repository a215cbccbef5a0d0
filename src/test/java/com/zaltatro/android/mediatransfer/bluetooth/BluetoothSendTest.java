package com.zaltatro.android.mediatransfer.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSelectFragment;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 面对面传歌 > 蓝牙传歌: a picked local song goes to the system's Bluetooth share. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSendTest {

    @Test
    public void pickedSongIsHandedToTheBluetoothShare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File song = new File(context.getFilesDir(), "Singer - Blue.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[4096]);
        out.close();
        MediaStoreHelper.insert(song.getAbsolutePath(), false, true);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.android.bluetooth";
        share.activityInfo.name = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), share);

        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView bluetooth = (TextView) select.findViewById(R.id.btn_bluetooth_sendsong);
        assertEquals(context.getString(R.string.kg_transfer_bluetooth), bluetooth.getText().toString());
        bluetooth.performClick();
        BlueToothTransferFragment screen = Robolectric.buildActivity(BlueToothTransferFragment.class,
                shadowOf(select).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (long end = System.currentTimeMillis() + 30000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        screen.findViewById(R.id.btn_send_song).performClick();

        Intent sent = null;
        for (long end = System.currentTimeMillis() + 30000; sent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(song), streams.get(0));
        screen.finish();
    }

    @Test
    public void selectAllTappedAgainLeavesNoSongSelected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File song = new File(context.getFilesDir(), "Singer - All.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[4096]);
        out.close();
        MediaStoreHelper.insert(song.getAbsolutePath(), false, true);

        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_bluetooth_sendsong).performClick();
        BlueToothTransferFragment screen = Robolectric.buildActivity(BlueToothTransferFragment.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (long end = System.currentTimeMillis() + 30000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int songs = list.getAdapter().getCount();
        TextView title = (TextView) screen.findViewById(R.id.common_title_count_text);

        // 全选, then 全选 again to take every song off
        screen.findViewById(R.id.tx_bar_checkbox).performClick();
        assertEquals(context.getString(R.string.edit_mode_title_count, songs, songs), title.getText().toString());
        screen.findViewById(R.id.tx_bar_checkbox).performClick();
        assertEquals(context.getString(R.string.edit_mode_title_count, songs, 0), title.getText().toString());
        screen.finish();
    }

    @Test
    public void tickingARowsBoxPicksTheSong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File song = new File(context.getFilesDir(), "Singer - Box.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[4096]);
        out.close();
        MediaStoreHelper.insert(song.getAbsolutePath(), false, true);

        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.btn_bluetooth_sendsong).performClick();
        BlueToothTransferFragment screen = Robolectric.buildActivity(BlueToothTransferFragment.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (long end = System.currentTimeMillis() + 30000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int songs = list.getAdapter().getCount();

        // the tap lands on the row's check box itself
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        TextView title = (TextView) screen.findViewById(R.id.common_title_count_text);
        assertEquals(context.getString(R.string.edit_mode_title_count, songs, 1), title.getText().toString());
        screen.finish();
    }
}
