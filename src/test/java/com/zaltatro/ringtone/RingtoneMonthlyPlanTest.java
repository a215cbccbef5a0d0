package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ringtone.fragment.KGMonthExplanationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;

/** The monthly colour-ring plan's explanation shows whether the user has ordered the plan. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMonthlyPlanTest {

    private HttpServer server;

    private void serve(final String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/crbt_ismonthlyopen", exchange -> {
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static String titleAfterTheQuery(MediaActivity activity, String before) throws InterruptedException {
        TextView title = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) activity.findViewById(R.id.comm_title_text);
            if (title != null && !before.equals(title.getText().toString())) {
                break;
            }
            Thread.sleep(50);
        }
        return title.getText().toString();
    }

    @Test
    public void anOrderedPlanIsShownInTheTitleBesideTheFourSections() throws Exception {
        serve("{\"resCode\":\"000000\",\"status\":1}");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KGMonthExplanationFragment.class, null);

        assertEquals("炫铃包月（已订购）", titleAfterTheQuery(activity, "炫铃包月"));
        LinearLayout sections = (LinearLayout) activity.findViewById(R.id.month_explanation_main_layout);
        assertEquals(4, sections.getChildCount());
        assertEquals("业务介绍", ((TextView) sections.getChildAt(0).findViewById(R.id.month_explanation_title)).getText());
    }
}
