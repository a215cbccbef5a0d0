package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentUris;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.adapter.RingtoneHistoryAdapter;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.List;

/** The call-tone action of a list's ringtone downloads it and sets it as the phone's ringtone, shown in 我的 and 铃声记录. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneListSetTest {

    private static final byte[] SOUND = "ID3 a short ringtone".getBytes();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/ring/c1.mp3")) {
                exchange.sendResponseHeaders(200, SOUND.length);
                exchange.getResponseBody().write(SOUND);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        RingtoneDownloadTest.joinDownloadManager();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theCallActionSetsTheRingtoneAsTheCallToneShownInMineAndItsHistory() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        RingtoneSettingTest.MediaStoreProvider media = Robolectric
                .buildContentProvider(RingtoneSettingTest.MediaStoreProvider.class).create("media").get();
        // the phone's memory card is in, with space free (a ringtone is downloaded only then)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.zaltatro.common.utils.NetworkUtils.getStorageRootPath(), 10000, 10000, 10000);
        RingtoneListAdapter adapter = new RingtoneListAdapter(activity, false);
        adapter.setMainHandler(new Handler(Looper.getMainLooper()));
        Ringtone ringtone = new Ringtone();
        ringtone.setRingId("c1");
        ringtone.setName("Call me");
        ringtone.setSongName("Call me");
        ringtone.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ring/c1.mp3");
        View call = new View(activity);
        call.setId(R.id.rb_call_ll);
        call.setTag(ringtone);

        List<Ringtone> set = RingtoneRecordSaveTest.ringsSet(activity);
        adapter.itemClickListener.onClick(call);

        Uri tone = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && tone == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            tone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        }
        assertNotNull(tone);
        assertEquals(1, media.rows.size());
        assertEquals("Call me", media.rows.get(0).getAsString("title"));
        assertEquals(1, ContentUris.parseId(tone));

        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        ShadowLooper.idleMainLooper();
        RingtoneMineTabTest.click(activity, "我的");
        TextView current = (TextView) activity.findViewById(R.id.select_music1);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !(current.isShown() && "Call me".contentEquals(current.getText())); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Call me", current.getText().toString());
        activity.findViewById(R.id.memory_view).performClick();
        ListAdapter history = RingtoneMineTabTest.rows(activity, RingtoneHistoryAdapter.class);
        View row = history.getView(0, null, new FrameLayout(activity));
        assertEquals("Call me", ((TextView) row.findViewById(R.id.ring_history_phone)).getText().toString());
        // the setting thread's last step: it tells the lists that the ring is set
        RingtoneRecordSaveTest.waitFor(() -> set.size() == 1);
    }
}
