package com.zaltatro.ktv.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.recommend.fragment.LBSCityListFragment;
import com.zaltatro.ktv.android.recommend.v.LBSSameCityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's entry 同城 opens the karaoke same-city page: it locates the phone, finds the city in the
 * server's city list (a place the phone names no city for is Beijing), lists that city's works; its wealth tab
 * shows the city's ranks and its title opens the city list.
 */
@RunWith(RobolectricTestRunner.class)
public class SameCityEntryTest {
    private HttpServer server;
    private volatile String worksAsked = "";
    private volatile String ranksAsked = "";
    private MediaActivity activity;

    /** The karaoke location helper is kept for the app's life: each test's app starts with none, and no listener of another's. */
    private static void forgetLocation() throws Exception {
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a city picked or located by an earlier test is kept as history, which the page shows instead of locating
        PreferenceUtils.remove("keySelectCityHistory");
        // the local broadcasts live for the JVM: pages of earlier tests' screens still listen there
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @Before
    public void start() throws Exception {
        forgetLocation();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/city_list", "{\"provinceList\":[{\"provinceName\":\"四川\",\"provinceLetter\":\"S\","
                + "\"cityinfo\":[{\"cityCode\":510100,\"cityName\":\"成都市\",\"viewCityName\":\"成都\",\"hotCity\":1}]},"
                + "{\"provinceName\":\"北京\",\"provinceLetter\":\"B\",\"cityinfo\":[{\"cityCode\":110100,"
                + "\"cityName\":\"北京市\",\"viewCityName\":\"北京\"}]}]}");
        answer("/ktv/nearby_opus_list", "{\"opusInfo\":[{\"opusId\":11,\"opusName\":\"小幸运\","
                + "\"playerBase\":{\"playerId\":7,\"nickname\":\"阿城\"}}]}");
        answer("/ktv/wealth_ranking_guest", "{\"dayWealth\":[{\"playerId\":3,\"nickname\":\"日富\",\"rank\":1}]}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(30.5);
        place.setLongitude(104.25);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);

        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button
                    && activity.getString(R.string.ktv_lbs_same_city_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof LBSSameCityFragment);
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        forgetLocation();
    }

    private void answer(String path, String data) {
        server.createContext(path, exchange -> {
            if (path.contains("nearby")) {
                worksAsked = worksAsked + exchange.getRequestURI().getQuery() + ";";
            } else if (path.contains("wealth")) {
                ranksAsked = exchange.getRequestURI().getQuery();
            }
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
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

    /** What the page on top shows once it holds that text (waiting up to 6 seconds for the server's answer). */
    private List<String> waitFor(String text) throws Exception {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        return shown;
    }

    @Test
    public void theEntryListsTheLocatedCitysWorksAndItsWealthRanks() throws Exception {
        List<String> shown = waitFor("小幸运");
        // the city's works show first from the page's plain request; the located one follows
        for (int i = 0; i < 300 && !worksAsked.contains("cityCode="); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.toString(), shown.contains("北京") && shown.contains("小幸运") && shown.contains("1.阿城"));
        assertTrue(worksAsked, worksAsked.contains("cityCode=110100") && worksAsked.contains("latitude=30.5"));

        activity.findViewById(R.id.tab_wealth).performClick();
        shown = waitFor("日富");
        assertTrue(shown.toString(), shown.contains("日富"));
        assertEquals("cityCode=110100", ranksAsked);
    }

    @Test
    public void theTitleOpensTheServersCityList() throws Exception {
        waitFor("小幸运");
        activity.findViewById(R.id.ktv_common_title_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof LBSCityListFragment);
        List<String> shown = waitFor("四川");
        assertTrue(shown.toString(), shown.contains("四川") && shown.contains("成都"));

        // a hot city picked: the page's works are asked and shown for that city
        worksAsked = "";
        pressText(FragmentLauncher.getHost().getCurrentFragment().getView(), "成都");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof LBSSameCityFragment);
        for (int i = 0; i < 300 && !worksAsked.contains("cityCode=510100"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(worksAsked, worksAsked.contains("cityCode=510100"));
        shown = waitFor("小幸运");
        assertTrue(shown.toString(), shown.contains("成都") && shown.contains("小幸运"));
    }

    @Test
    public void aCityListWithNoHotCityOpens() throws Exception {
        waitFor("小幸运");
        // no city of the list is hot: the letter bar holds no 热门 slot
        server.removeContext("/ktv/city_list");
        answer("/ktv/city_list", "{\"provinceList\":[{\"provinceName\":\"四川\",\"provinceLetter\":\"S\","
                + "\"cityinfo\":[{\"cityCode\":510100,\"cityName\":\"成都市\",\"viewCityName\":\"成都\"}]}]}");
        activity.findViewById(R.id.ktv_common_title_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = waitFor("四川");
        assertTrue(shown.toString(), shown.contains("四川"));
    }

    private static boolean pressText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pressText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
