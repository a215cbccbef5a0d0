package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.adapter.ColorRingtoneAdapter;
import com.zaltatro.ringtone.dialog.OrderDialog;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetSocketAddress;

/** With a mobile SIM in the phone, the colour-ring tab lists the server's colour rings. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneColorTabTest {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static ColorRingtoneAdapter colorList(View view) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof ColorRingtoneAdapter) {
            return (ColorRingtoneAdapter) ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorRingtoneAdapter found = colorList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theColourRingTabListsTheServersColourRings() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/billboardcrbt", exchange -> {
            byte[] body = ("{\"status\":1,\"charts\":[{\"chartId\":1,\"chartName\":\"热门\"},{\"chartId\":2,\"chartName\":\"新歌\"},"
                    + "{\"chartId\":3,\"chartName\":\"经典\"}],\"ringtones\":[{\"id\":\"c1\",\"songName\":\"晴天\"},"
                    + "{\"id\":\"c2\",\"songName\":\"稻香\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        final String[] chartAsked = new String[1];
        server.createContext("/listen/ringtone/url/crbtctgdetails", exchange -> {
            chartAsked[0] = exchange.getRequestURI().getQuery();
            byte[] body = "{\"status\":1,\"ringtones\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setSubscriberId("460001234567890");

        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        find(activity.getWindow().getDecorView(), "彩铃").performClick();
        ColorRingtoneAdapter rows = null;
        long end = System.currentTimeMillis() + 60000;
        while ((rows == null || rows.getCount() < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            rows = colorList(activity.getWindow().getDecorView());
        }
        assertNotNull(rows);
        assertEquals(2, rows.getCount());
        assertEquals("稻香", ((Ringtone) rows.getItem(1)).getName());

        // a chart's entry opens its list, which asks for that chart
        View chart = find(activity.getWindow().getDecorView(), "新歌");
        while (!chart.hasOnClickListeners()) {
            chart = (View) chart.getParent();
        }
        chart.performClick();
        end = System.currentTimeMillis() + 60000;
        while (chartAsked[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chartAsked[0], chartAsked[0].contains("ctid=2"));
    }

    /** Shown again after 我的, whose turn made its page anew, the colour-ring tab lists its rings again. */
    @Test
    public void theColourRingTabShownAgainAfterMineListsItsRings() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/billboardcrbt", exchange -> {
            byte[] body = ("{\"status\":1,\"charts\":[{\"chartId\":1,\"chartName\":\"热门\"}],"
                    + "\"ringtones\":[{\"id\":\"c1\",\"songName\":\"晴天\"},{\"id\":\"c2\",\"songName\":\"稻香\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setSubscriberId("460001234567890");

        // from the start: 铃声, its 彩铃 tab, 我的 (the 彩铃 page's view is let go), 彩铃 again
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"铃声", "彩铃", "我的", "彩铃"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        ColorRingtoneAdapter rows = colorList(main.getWindow().getDecorView());
        assertNotNull(rows);
        assertEquals(2, rows.getCount());
    }

    /** A colour ring with its picture is listed (the cover's ringtone is kept beside Glide's own tag). */
    @Test
    public void aColourRingWithItsPictureIsListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/billboardcrbt", exchange -> {
            byte[] body = ("{\"status\":1,\"charts\":[{\"chartId\":1,\"chartName\":\"热门\"}],\"ringtones\":[{\"id\":\"c1\","
                    + "\"songName\":\"晴天\",\"imageInfo\":{\"imageUrl\":\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/c1.png\",\"topicName\":\"夏日\"}}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setSubscriberId("460001234567890");

        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"铃声", "彩铃"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        ColorRingtoneAdapter rows = colorList(main.getWindow().getDecorView());
        assertNotNull(rows);
        assertEquals(1, rows.getCount());
        assertNotNull(find(main.getWindow().getDecorView(), "晴天"));
    }

    /** The app left by back and opened again: a colour ring's 订购 (the mobile order flow 2) asks its question on the new screen too. */
    @Test
    public void theOrderQuestionShowsAgainAfterTheAppIsOpenedAnew() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/billboardcrbt", exchange -> {
            byte[] body = ("{\"status\":1,\"charts\":[{\"chartId\":1,\"chartName\":\"热门\"}],"
                    + "\"ringtones\":[{\"id\":\"c1\",\"songName\":\"晴天\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/ringtone/url/crbt_interface", exchange -> {
            byte[] body = "{\"cmm\":{\"type\":2}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setNetworkOperator("46000");
        sim.setSubscriberId("460001234567890");

        for (int visit = 1; visit <= 2; visit++) {
            android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                    org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
            for (String step : new String[] {"铃声", "彩铃", "订购"}) {
                com.zaltatro.android.StartRunner.press(main, step);
            }
            android.app.Dialog question = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("visit " + visit, question instanceof OrderDialog && question.isShowing());
            for (String step : new String[] {"<", "<", "<"}) {
                com.zaltatro.android.StartRunner.press(main, step);
            }
            assertTrue(main.isFinishing());
        }
    }
}
