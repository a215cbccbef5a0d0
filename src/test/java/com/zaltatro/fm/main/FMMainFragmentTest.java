package com.zaltatro.fm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FMMainFragmentTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"program_info_list\":[{\"channel_key\":301,\"channel_name\":\"Traffic\","
                    + "\"hz\":\"FM103.9 City\",\"channel_image_url\":\"http://127.0.0.1/t.png\",\"program_key\":9,"
                    + "\"program_name\":\"Rush hour\",\"listener_count\":40}]}").getBytes(StandardCharsets.UTF_8);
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

    @Test
    public void theFmEntryOpensTheHomeWithStationsFromTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String text = activity.getString(R.string.fm_entry);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof FMMainFragment);
        String name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView list = allList();
            for (int j = 0; list != null && list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof RadioEntry) {
                    name = ((RadioEntry) item).getRadioName();
                }
            }
        }
        assertEquals("Traffic", name);
    }

    /** 附近, taken again after 全部, shows the near page with its category grid. */
    @Test
    public void theNearTabTakenAfterTheAllTabShowsTheNearPageWithItsCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.fm_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View tabs = activity.findViewById(R.id.fm_main_radio);
        for (int id : new int[] {R.string.fm_all_title_text, R.string.fm_near_title_text}) {
            View tab = findText(tabs, activity.getString(id));
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            tab.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View category = findText(activity.getWindow().getDecorView(), "热播榜");
        for (int i = 0; i < 100 && (category == null || !category.isShown()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            category = findText(activity.getWindow().getDecorView(), "热播榜");
        }
        assertTrue(category != null && category.isShown());
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of the home's 全部 page (FmAllFragment); the 附近 page's list before it has the same id. */
    private static ListView allList() {
        for (int i = 0; FMMainFragment.instance != null && i < FMMainFragment.instance.getChildFragmentManager().getFragments().size(); i++) {
            android.support.v4.app.Fragment page = FMMainFragment.instance.getChildFragmentManager().getFragments().get(i);
            if (page instanceof com.zaltatro.fm.allpage.FmAllFragment && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.fm_near_listview);
            }
        }
        return null;
    }
}
