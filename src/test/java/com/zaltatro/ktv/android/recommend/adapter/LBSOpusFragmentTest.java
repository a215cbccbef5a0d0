package com.zaltatro.ktv.android.recommend.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.main.activity.KtvMainFragment;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The karaoke home's "most popular" tile opens the nearby works. The location SDK's stand-in never finds the phone,
 * so the page shows its location-off state and asks the server nothing (the works request needs coordinates).
 */
@RunWith(RobolectricTestRunner.class)
public class LBSOpusFragmentTest {
    private HttpServer server;
    private volatile int asked;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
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
    public void withoutALocationThePageSaysSoAndAsksNothing() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/opus/url/lbslist", exchange -> {
            asked++;
            Rank.SLBSOpus works = Rank.SLBSOpus.newBuilder().addOpusInfo(Rank.LBSOpus.newBuilder().setOpusId(11)
                    .setOpusName("小幸运")).build();
            byte[] body = Scommon.SMessage.newBuilder().setCode(0).setBody(works.toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KtvMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.hot_girl).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof LBSOpusFragment);

        List<String> shown = new ArrayList<String>();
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
}
