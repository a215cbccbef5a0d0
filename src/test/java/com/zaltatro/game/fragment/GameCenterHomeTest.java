package com.zaltatro.game.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.game.GameServer;
import com.zaltatro.game.activity.DownloadManageActivity;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.widgets.MagicButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's game-centre entry opens the home, which lists the games a local server sends;
 * a game's button there downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterHomeTest {

    private static final byte[] APK = "PK a game package".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private volatile boolean apkMissing;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + "?" + query);
            byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
            if (apkMissing && exchange.getRequestURI().getPath().equals("/game/star.apk")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else if (exchange.getRequestURI().getPath().equals("/game/star.apk")) {
                body = APK;
            } else if (URLDecoder.decode(String.valueOf(query), "UTF-8").matches(".*\"i\":10[,}].*")) {
                body = ("[{\"i\":10,\"res\":{\"code\":1,\"data\":{\"game\":{\"gameid\":7,"
                        + "\"gamename\":\"星际远航\",\"versionname\":\"2.5\",\"filehash\":\"f7\"}}}}]")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals("/game/index.php")) {
                body = ("[{\"i\":1,\"res\":{\"code\":1,\"data\":[{\"game\":{\"gameid\":7,\"gamename\":\"星际远航\","
                        + "\"packagename\":\"com.example.star\",\"classname\":\"角色扮演\",\"packagebytes\":2048,"
                        + "\"filehash\":\"f7\",\"packageaddress\":\"http://127.0.0.1:" + server.getAddress().getPort()
                        + "/game/star.apk\",\"versioncode\":1,"
                        + "\"versionname\":\"1.0\",\"introduce\":\"\",\"simpledesc\":\"飞向星辰\",\"icon\":\"\"}}]}}]")
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        GameDownloadingInfo download = DownloadCache.get("f7");
        if (download != null) {
            DownloadManager.cancelDownload(download, true);
        }
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /** Opens the game centre from the main screen; the row of the server's game, once shown. */
    private View openHome() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        View entry = findText(root, "游戏中心");
        assertNotNull(entry);
        entry.performClick();

        return GameServer.waitForText(root, "星际远航");
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    private static MagicButton findButton(View view) {
        if (view instanceof MagicButton) {
            return (MagicButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MagicButton found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEntryOpensTheHomeWithTheServersGames() throws Exception {
        assertNotNull("the home lists the server's game", openHome());
        assertTrue(requests.toString(), requests.toString().contains("/game/index.php"));
    }

    /** The download button of the row, in the row or the nearest list item that holds it. */
    private static MagicButton buttonOf(View row) {
        MagicButton button = null;
        for (View v = row; button == null && v.getParent() instanceof View; v = (View) v.getParent()) {
            button = findButton(v);
        }
        return button;
    }

    private static GameDownloadingInfo waitFor(int state) throws InterruptedException {
        GameDownloadingInfo download = null;
        for (int i = 0; i < 200 && (download == null || download.getState() != state); i++) {
            idle();
            download = DownloadCache.get("f7");
        }
        return download;
    }

    @Test
    public void theRowsButtonDownloadsTheGame() throws Exception {
        View row = openHome();
        assertNotNull(row);
        MagicButton button = buttonOf(row);
        assertNotNull(button);
        assertEquals("下载", button.getText().toString());
        button.performClick();

        GameDownloadingInfo download = waitFor(DownloadState.COMPLETED);
        assertNotNull("the download is recorded", download);
        assertEquals(DownloadState.COMPLETED, download.getState());
        assertTrue(requests.toString(), requests.toString().contains("/game/star.apk"));
        assertArrayEquals(APK, Files.readAllBytes(new File(download.getFilePath()).toPath()));
    }

    @Test
    public void aFinishedDownloadIsListedUnderDoneInTheDownloads() throws Exception {
        View row = openHome();
        buttonOf(row).performClick();
        assertEquals(DownloadState.COMPLETED, waitFor(DownloadState.COMPLETED).getState());

        row.getRootView().findViewById(com.zaltatro.game.R.id.common_title_bar_layout_downlad).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadManageActivity.class.getName(), started.getComponent().getClassName());
        // the tabs take a touch: 已下载 shows the done tab
        android.app.Activity opened = StartRunner.open(started);
        // the screen is drawn before a finger comes (a later frame ends the tab strip's scroll to its tab)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = opened.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        DownloadManageActivity downloads = (DownloadManageActivity) StartRunner.press(opened, "已下载");
        assertEquals(1, ((ViewPager) downloads.findViewById(com.zaltatro.game.R.id.view_pager)).getCurrentItem());
        View done = GameServer.waitForText(downloads.getWindow().getDecorView(), "星际远航");
        assertNotNull("the done tab lists the game", done);
        // the last row's 清除历史记录 asks, and 确定 clears the tab
        StartRunner.press(downloads, "清除历史记录");
        assertNotNull(GameServer.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "确定要清除全部历史记录？"));
        StartRunner.press(downloads, "确定");
        assertNotNull("the tab is cleared", GameServer.waitForText(downloads.getWindow().getDecorView(), "暂无已下载记录"));
    }

    /** The downloads page's 下载中 shows a download that has not finished, its bar painted paused once it failed. */
    @Test
    public void anUnfinishedDownloadShowsItsRowUnderDownloading() throws Exception {
        apkMissing = true;
        View row = openHome();
        buttonOf(row).performClick();
        assertEquals(DownloadState.FAILED, waitFor(DownloadState.FAILED).getState());
        row.getRootView().findViewById(com.zaltatro.game.R.id.common_title_bar_layout_downlad).performClick();
        android.app.Activity downloads = StartRunner.open(org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View paused = GameServer.waitForText(downloads.getWindow().getDecorView(), "已暂停");
        assertNotNull("the row's paused state", paused);
    }

    /** A tap on a 下载中 row opens its 删除, which asks its question; 确认 removes the row. */
    @Test
    public void aDownloadingRowsDeleteAsksAndConfirmRemovesTheRow() throws Exception {
        apkMissing = true;
        View row = openHome();
        buttonOf(row).performClick();
        assertEquals(DownloadState.FAILED, waitFor(DownloadState.FAILED).getState());
        row.getRootView().findViewById(com.zaltatro.game.R.id.common_title_bar_layout_downlad).performClick();
        android.app.Activity downloads = StartRunner.open(org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View screen = downloads.getWindow().getDecorView();
        assertNotNull(GameServer.waitForText(screen, "星际远航"));
        assertEquals("删除 shows only on a tapped row", null, GameServer.findText(screen, "删除"));

        StartRunner.press(downloads, "星际远航");
        StartRunner.press(downloads, "删除");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the delete dialog shows", dialog != null && dialog.isShowing());
        assertNotNull("its body asks its question",
                GameServer.findText(dialog.getWindow().getDecorView(), "确定删除正在下载的游戏？"));
        StartRunner.press(downloads, "确认");
        assertNotNull("the row is gone", GameServer.waitForText(screen, "暂无下载中任务"));
        assertEquals(null, GameServer.findText(screen, "星际远航"));
    }

    @Test
    public void aGameOpensItsDetailPageWithTheServersDetail() throws Exception {
        View row = openHome();
        assertNotNull(row);
        View root = row.getRootView();
        View item = row;
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        View version = GameServer.waitForText(root, "版本2.5");
        assertTrue(requests.toString(), URLDecoder.decode(requests.toString(), "UTF-8").contains("\"gameid\":7"));
        assertNotNull("the detail page shows the server's detail", version);
    }

    @Test
    public void aDownloadTheServerLacksFailsAndTheButtonResumesIt() throws Exception {
        apkMissing = true;
        MagicButton button = buttonOf(openHome());
        button.performClick();
        GameDownloadingInfo download = waitFor(DownloadState.FAILED);
        assertEquals(DownloadState.FAILED, download.getState());

        apkMissing = false;
        button.performClick();
        download = waitFor(DownloadState.COMPLETED);
        assertEquals(DownloadState.COMPLETED, download.getState());
        assertArrayEquals(APK, Files.readAllBytes(new File(download.getFilePath()).toPath()));
    }
}
