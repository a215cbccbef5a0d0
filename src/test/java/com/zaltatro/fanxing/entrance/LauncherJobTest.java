package com.zaltatro.fanxing.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hall's download strip opens the stand-alone live app's launcher: the app is not installed,
 * so once its picture is shown it downloads the app's package from the address in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobTest {

    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** Whether the package is sent without its size (chunked). */
    private volatile boolean chunked;

    @Before
    public void startServer() throws Exception {
        // the app's shared picture loader hands its pictures to the main looper in batches, one at a time: a batch
        // that an earlier test of this JVM left queued went with that test's looper, and the loader would wait on it
        // for ever (the launcher's picture would never show), so this test starts with a loader of its own
        java.lang.reflect.Field shared = com.zaltatro.common.volley.toolbox.ImageLoader.class.getDeclaredField("shared");
        shared.setAccessible(true);
        shared.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = path.endsWith(".jpg") ? PICTURE
                    : path.endsWith(".apk") ? new byte[4096]
                    : "{\"status\":1,\"servertime\":1,\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, chunked && path.endsWith(".apk") ? 0 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of that id (the hall's list rows hold views of the same id). */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void theHallsStripOpensTheLauncherWhichDownloadsTheApp() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        View strip = null;
        long end = System.currentTimeMillis() + 20000; // a loaded machine answers late
        for (int i = 0; (strip == null || !strip.isShown()) && (i < 40 || System.currentTimeMillis() < end); i++) {
            idle(1);
            // the hall's own strip, not a list row's view of the same id
            View list = findShown(root, R.id.fx_livehall_listview);
            ViewGroup hall = list == null ? null : (ViewGroup) list.getParent();
            for (int c = 0; hall != null && c < hall.getChildCount(); c++) {
                if (hall.getChildAt(c).getId() == R.id.fx_livehall_downloadfx_rl) {
                    strip = hall.getChildAt(c).findViewById(R.id.fx_livehall_downloadfx_iv);
                }
            }
        }
        assertTrue("the hall offers the app", strip != null && strip.isShown());
        strip.performClick();
        idle(2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the launcher opens", next);
        assertEquals(FXEntranceActivity.class.getName(), next.getComponent().getClassName());

        FXEntranceActivity launcher = Robolectric.buildActivity(FXEntranceActivity.class, next).setup().get();
        end = System.currentTimeMillis() + 20000;
        // the download ends before the test does: a package saved late would stand for the next test's download
        for (int i = 0; !"安装".equals(String.valueOf(((TextView) launcher.findViewById(R.id.down_tx)).getText()))
                && (i < 300 || System.currentTimeMillis() < end); i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.contains("/interview/background.jpg"));
        assertTrue("the app's package is downloaded from the settings' address " + asked,
                asked.contains("/upload/android/app_release.apk"));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.fx_entrance_view).getVisibility());
    }

    /** A package sent without its size still downloads: its progress, of no known total, does not crash the launcher. */
    @Test
    public void aPackageSentWithoutItsSizeStillDownloads() throws Exception {
        chunked = true;
        // no package kept from an earlier download of this JVM
        com.zaltatro.fanxing.base.PrefsManager.getInstance().remove("fx_app_apk_path");
        FXEntranceActivity launcher = Robolectric.buildActivity(FXEntranceActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; !"安装".equals(String.valueOf(((TextView) launcher.findViewById(R.id.down_tx)).getText()))
                && (i < 300 || System.currentTimeMillis() < end); i++) {
            idle(1);
        }
        assertTrue("the app's package is downloaded " + asked, asked.contains("/upload/android/app_release.apk"));
        assertEquals("安装", String.valueOf(((TextView) launcher.findViewById(R.id.down_tx)).getText()));
    }
}
