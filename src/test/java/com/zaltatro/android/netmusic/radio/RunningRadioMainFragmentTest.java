package com.zaltatro.android.netmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.netmusic.radio.runner.RunnerManager;
import com.zaltatro.android.netmusic.radio.runner.RunnerRunningFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The running radio from the main screen: indoors, the start button counts down and the run begins, and the songs
 * of the runner's pace come from the server in the settings and play.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningRadioMainFragmentTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/running/radio", exchange -> {
            byte[] body = ("{\"status\":1,\"error_code\":0,\"data\":{\"bpm\":140,\"offset\":0,\"size\":1,"
                    + "\"songs\":[{\"sid\":9,\"name\":\"Lin - Run\",\"hash\":\"RUN140\",\"time\":200}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopRun() {
        RunnerManager.stopRunner();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static Button entry(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = entry((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment current() {
        return FragmentLauncher.getHost().getCurrentFragment();
    }

    @Test
    public void anIndoorRunStartsFromTheMainScreen() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        entry((ViewGroup) activity.getWindow().getDecorView(), activity.getString(R.string.kg_run_title)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RunningRadioMainFragment);

        View page = current().getView();
        page.findViewById(R.id.kg_run_inner_room).performClick();
        page.findViewById(R.id.kg_run_3rd_start_btn).performClick();
        long end = System.currentTimeMillis() + 20000; // a loaded machine runs the page's threads late
        for (int i = 0; !(current() instanceof RunnerRunningFragment2) && (i < 20 || System.currentTimeMillis() < end); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(current() instanceof RunnerRunningFragment2);
        // the count down (3, 2, 1, GO) runs on the page's worker thread
        end = System.currentTimeMillis() + 20000;
        for (int i = 0; !PlaybackServiceUtil.isRunnerRunning() && (i < 40 || System.currentTimeMillis() < end); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Shadows.shadowOf(((RunnerRunningFragment2) current()).getWorkLooper()).idle();
        }
        assertTrue(PlaybackServiceUtil.isRunnerRunning());
        TextView distance = (TextView) current().getView().findViewById(R.id.kgrun_distance);
        assertEquals("0.00", distance.getText().toString());
        end = System.currentTimeMillis() + 20000;
        for (int i = 0; (PlaybackServiceUtil.getCurKGSong() == null
                || !"run140".equals(PlaybackServiceUtil.getCurKGSong().getHash())) && (i < 200 || System.currentTimeMillis() < end); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("run140", PlaybackServiceUtil.getCurKGSong().getHash());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitForTheRunPage() {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; !(current() instanceof RunnerRunningFragment2) && (i < 20 || System.currentTimeMillis() < end); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
    }

    /** Outdoors with GPS off, the GPS question's 室内跑 runs indoors, and indoor stays the chosen mode. */
    @Test
    public void theGpsQuestionsIndoorAnswerRunsIndoors() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        entry((ViewGroup) activity.getWindow().getDecorView(), activity.getString(R.string.kg_run_title)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = current().getView();
        page.findViewById(R.id.kg_run_outer_room).performClick();
        page.findViewById(R.id.kg_run_3rd_start_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "室内跑").performClick();
        waitForTheRunPage();
        assertTrue(current() instanceof RunnerRunningFragment2);
        assertFalse(current().getArguments().getBoolean("isOutside"));
        assertTrue(CommonSettings.getInstance().isRunnerInnerRoom());
    }

    /** A run on a phone that writes numbers with a decimal comma (German) stops; it threw before. */
    @Test
    public void aRunStopsWhereNumbersTakeADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
            entry((ViewGroup) activity.getWindow().getDecorView(), activity.getString(R.string.kg_run_title)).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View page = current().getView();
            page.findViewById(R.id.kg_run_inner_room).performClick();
            page.findViewById(R.id.kg_run_3rd_start_btn).performClick();
            waitForTheRunPage();
            long end = System.currentTimeMillis() + 20000;
            TextView distance = (TextView) current().getView().findViewById(R.id.kgrun_distance);
            for (int i = 0; !"0,00".equals(distance.getText().toString()) && (i < 40 || System.currentTimeMillis() < end); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
                Shadows.shadowOf(((RunnerRunningFragment2) current()).getWorkLooper()).idle();
            }
            assertEquals("0,00", distance.getText().toString());
            current().getView().findViewById(R.id.kg_run_pausepage_stop).performClick();
            assertFalse(PlaybackServiceUtil.isRunnerRunning());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
