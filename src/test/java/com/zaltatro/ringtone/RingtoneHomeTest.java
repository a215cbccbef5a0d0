package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The main screen's ringtone entry opens the home with its four tabs, the ringtone tab lists the server's ringtones, and a tap on a ringtone downloads it. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneHomeTest {

    private HttpServer server;
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theEntryOpensTheHomeWhoseRingtoneTabListsTheServersRingtones() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/bannerctgdetailsv1", exchange -> {
            byte[] body = ("{\"status\":1,\"ringtones\":[{\"id\":\"h1\",\"songName\":\"起风了\",\"url\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/ring/h1.mp3\"},{\"id\":\"h2\",\"songName\":\"平凡之路\"}],"
                    + "\"entries\":[{\"id\":1,\"name\":\"流行\"},{\"id\":2,\"name\":\"影视\"},{\"id\":3,\"name\":\"游戏\"},{\"id\":4,\"name\":\"更多\"}],"
                    + "\"banners\":[]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/ring/h1.mp3", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("ID3 ".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        RingtoneDownloadTest.joinDownloadManager();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ringtone_entry);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof KGRingtoneMainFragment);

        List<String> tabs = new ArrayList<String>();
        texts(activity.findViewById(R.id.navigation_bar), tabs);
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("铃声", "彩铃", "制作", "我的")));

        ListAdapter rows = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) activity.findViewById(R.id.content_list);
            if (list != null && list.getAdapter() != null) {
                rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                if (rows.getCount() >= 2) {
                    break;
                }
            }
        }
        assertEquals(2, rows.getCount());
        assertEquals("平凡之路", ((Ringtone) rows.getItem(1)).getName());

        // a tap on the first row's title reaches the row's play area, which downloads the ringtone
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = (ListView) activity.findViewById(R.id.content_list);
        View title = rows.getView(0, null, list).findViewById(R.id.ringtone_title);
        assertEquals("起风了", ((TextView) title).getText().toString());
        View pressed = title;
        while (!pressed.isClickable()) {
            pressed = (View) pressed.getParent();
        }
        assertEquals(R.id.line_first_ll, pressed.getId());
        View label = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ringtone_download_State);
        assertTrue(label.isShown() && "下载失败".contentEquals(((TextView) label).getText()));
        pressed.performClick();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && asked.isEmpty(); ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[/ring/h1.mp3]", asked.toString());

        // the row's label (下载失败 before the download) goes with its load state once downloaded
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && (DownloadManagerProxy.getStatus("h1") == null || DownloadManagerProxy.getStatus("h1").getStatus() != 3); ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        label = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ringtone_download_State);
        assertTrue(((TextView) label).getText() + " is still shown", !label.isShown());
    }

    /** Another SIM than the one whose telecom number was checked is in the phone: opening the ringtone tab lets that number's token go. */
    @Test
    public void aSwappedSimLetsTheTokenOfTheOldSimGo() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/bannerctgdetailsv1", exchange -> {
            byte[] body = "{\"status\":1,\"ringtones\":[{\"id\":\"h1\",\"songName\":\"起风了\"}],\"entries\":[],\"banners\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460031234567890");
        RingtoneSettings.saveSimId(context, "460039876543210");
        RingtonePrefs.setCtmPhoneToken(context, "token-of-the-old-sim");

        Activity main = StartRunner.open(new Intent(context, MediaActivity.class));
        StartRunner.press(main, "铃声");
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !RingtonePrefs.getCtmPhoneToken(context).isEmpty(); ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", RingtonePrefs.getCtmPhoneToken(context));
    }
}
