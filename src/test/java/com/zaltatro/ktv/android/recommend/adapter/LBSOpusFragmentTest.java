package com.zaltatro.ktv.android.recommend.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.main.activity.KtvMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The karaoke home's "most popular" tile opens the nearby works. The location SDK's stand-in answers with the
 * phone's last known place: with none the page shows its location-off state and asks the server nothing (the works
 * request needs coordinates); with one it lists the server's works near that place.
 */
@RunWith(RobolectricTestRunner.class)
public class LBSOpusFragmentTest {
    private HttpServer server;
    private volatile int asked;
    private volatile float latitude;

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        // the karaoke location is kept for the app's life: the next test's app starts unlocated
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts(row, out);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void withALocationThePageListsTheWorksNearIt() throws Exception {
        startServer();
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(30.5);
        place.setLongitude(104.25);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);

        List<String> shown = openNearby();
        for (int i = 0; i < 200 && !shown.contains("小幸运"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("小幸运"));
        assertEquals(30.5f, latitude, 0.001f);

        // the work's name opens the work's page
        View name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            name = shownText(FragmentLauncher.getHost().getCurrentFragment().getView(), "小幸运");
        }
        while (name != null && !name.hasOnClickListeners()) {
            name = name.getParent() instanceof View ? (View) name.getParent() : null;
        }
        assertTrue("the work's name is in a pressable area", name != null);
        name.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof PlayOpusFragment);
    }

    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withoutALocationThePageSaysSoAndAsksNothing() throws Exception {
        startServer();
        List<String> shown = openNearby();
        String off = "定位没开，没法和附近的好声音愉快的玩耍啦\n请在手机系统的[设置]中打开定位服务";
        for (int i = 0; i < 100 && !shown.contains(off); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        assertTrue(shown.toString(), shown.contains(off) && !shown.contains("小幸运"));
        assertEquals(0, asked);
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/opus/url/lbslist", exchange -> {
            asked++;
            byte[] sent = readAll(exchange.getRequestBody());
            // the request: a flag byte and 7 signature bytes before the envelope, whose body is the works request
            Scommon.CMessage envelope = Scommon.CMessage.parseFrom(Arrays.copyOfRange(sent, 8, sent.length));
            latitude = Rank.CLBSOpus.parseFrom(envelope.getBody()).getLatitude();
            Rank.SLBSOpus works = Rank.SLBSOpus.newBuilder().addOpusInfo(Rank.LBSOpus.newBuilder().setOpusId(11)
                    .setOpusName("小幸运")).build();
            byte[] body = Scommon.SMessage.newBuilder().setCode(0).setBody(works.toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static List<String> openNearby() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KtvMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.hot_girl).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof LBSOpusFragment);
        return new ArrayList<String>();
    }
}
