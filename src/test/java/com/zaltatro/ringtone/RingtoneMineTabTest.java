package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.adapter.RingtoneHistoryAdapter;
import com.zaltatro.ringtone.adapter.RingtoneManageAdapter;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.download.DownloadTask;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The Mine tab lists the downloaded ringtones and the history of the set tones. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMineTabTest {

    private static final byte[] SOUND = "ID3 a downloaded ringtone".getBytes();
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text, or the row that holds it. */
    static void click(MediaActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the shown list whose rows the adapter of that type makes, with at least one row. */
    static ListAdapter rows(MediaActivity activity, Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListAdapter found = rows(activity.getWindow().getDecorView(), type);
            if (found != null && found.getCount() > 0) {
                return found;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static ListAdapter rows(View view, Class<?> type) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            return type.isInstance(adapter) ? adapter : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListAdapter found = rows(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMineTabListsTheDownloadsAndTheHistory() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ring = exchange.getRequestURI().getPath().equals("/ring/m1.mp3");
            exchange.sendResponseHeaders(ring ? 200 : 404, ring ? SOUND.length : -1);
            if (ring) {
                exchange.getResponseBody().write(SOUND);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        RingtoneDownloadTest.joinDownloadManager();
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();

        Ringtone ringtone = new Ringtone();
        ringtone.setRingId("m1");
        ringtone.setName("下载的铃声");
        ringtone.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ring/m1.mp3");
        DownloadTask task = new DownloadTask();
        task.setRingId("m1");
        task.setRingtone(ringtone);
        // the download's last step (after its status 3 and its row): it tells the lists that m1 is downloaded
        final List<Ringtone> downloaded = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Ringtone ring = (Ringtone) intent.getSerializableExtra("com.zaltatro.android.ringtone.down_state");
                if (ring != null && "m1".equals(ring.getRingId()) && ring.getLoadState() == 11) {
                    downloaded.add(ring);
                }
            }
        }, new IntentFilter("com.zaltatro.android.boss.ringtone.load_down"));
        DownloadManagerProxy.addTask(task);
        RingtoneRecordSaveTest.waitFor(() -> !downloaded.isEmpty());
        File tone = new File(context.getFilesDir(), "morning.mp3");
        new FileOutputStream(tone).close();
        RingtoneModule.getMethods().dealChangeData(context, Uri.fromFile(tone), null, null, RingtoneModule.getRingHistory());

        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(activity, "我的");
        click(activity, "铃声下载管理");
        ListAdapter downloads = rows(activity, RingtoneManageAdapter.class);
        assertNotNull(downloads);
        assertEquals("下载的铃声", ((Ringtone) downloads.getItem(0)).getName());

        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.memory_view).performClick();
        ListAdapter history = rows(activity, RingtoneHistoryAdapter.class);
        assertNotNull(history);
        assertEquals(1, history.getCount());
        View row = history.getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals("morning", ((TextView) row.findViewById(R.id.ring_history_phone)).getText().toString());
    }
}
