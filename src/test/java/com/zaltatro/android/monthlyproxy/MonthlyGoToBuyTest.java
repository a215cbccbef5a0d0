package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A non-subscriber with the carrier's SIM, on the mobile network, opens a karaoke song's record page from the start:
 * the traffic prompt offers the free-data package (免流量下载); picked, its "go to buy" opens the native package
 * page, which offers the package (its open panel).
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyGoToBuyTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static View find(View view, Class<?> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) view);
                View found = row == null ? null : find(row, type, text);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theFreeDataOfferOfTheTrafficPromptOpensThePackagePage() throws Exception {
        String song = "{\"songId\":78,\"songName\":\"平凡之路\",\"singerId\":4,\"singerName\":\"朴树\",\"hashKey\":\"b1b2c3d4e5f60718\"}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/hundred_songs", ("{\"status\":1,\"data\":{\"hundredSong\":[{\"song\":" + song + ",\"uploadCount\":3}]}}")
                .getBytes(StandardCharsets.UTF_8));
        answer("/ktv/song_specify", ("{\"status\":1,\"data\":{\"song\":" + song + "}}").getBytes(StandardCharsets.UTF_8));
        answer("/ktv/accompany/url/tracker", new byte[3000]);
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        // a SIM without the package (the carrier prefs outlive a test: an earlier one may have left a status)
        com.zaltatro.common.business.unicom.UnicomPrefs.getInstance().putInt("status",
                com.zaltatro.common.business.unicom.UnicomManager.STATUS_NONE);

        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.ktv_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        KtvDownloadProgressButton sing = null;
        for (int i = 0; i < 250 && sing == null; i++) {
            settle(1);
            sing = (KtvDownloadProgressButton) find(FragmentLauncher.getHost().getCurrentFragment().getView(),
                    KtvDownloadProgressButton.class, null);
        }
        sing.getSkinStateButton().performClick();
        View singHere = null;
        for (int i = 0; i < 250 && singHere == null; i++) {
            settle(1);
            Object page = FragmentLauncher.getHost().getCurrentFragment();
            singHere = page instanceof SongDetailFragment && find(((SongDetailFragment) page).getView(), TextView.class, "平凡之路") != null
                    ? find(((SongDetailFragment) page).getView(), TextView.class, "演唱") : null;
        }
        singHere.performClick();
        settle(5);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof RecordFragment);

        Dialog prompt = ShadowDialog.getLatestDialog();
        View freeData = find(prompt.getWindow().getDecorView(), TextView.class, "免流量下载");
        assertNotNull("the traffic prompt offers no free-data package", freeData);
        freeData.performClick();
        settle(5);

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened the package page", opened);
        assertEquals(MonthlyProxyMainActivity.class.getName(), opened.getComponent().getClassName());
        MonthlyProxyMainActivity page = Robolectric.buildActivity(MonthlyProxyMainActivity.class, opened).setup().get();
        settle(5);
        assertEquals(View.VISIBLE, page.findViewById(R.id.unicom_proxy__main_panel).getVisibility());
    }
}
