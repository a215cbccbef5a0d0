package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
import com.zaltatro.fanxing.information.activity.PhotoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A star's page > 我的相册 when the server answers the photo list with an error: the page shows its notice and retry. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListFailureTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** The photo list answers the servers' maintenance code. */
    private static volatile boolean maintenance;

    private static String answer(String path) {
        if (path.contains("/fanxing/user/info")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":501,\"kugouId\":9501,\"nickName\":\"夜莺\",\"roomId\":1001,"
                    + "\"richInfo\":{\"richCurValue\":10,\"richNextValue\":100},\"starInfo\":{\"starCurValue\":5,\"starNextValue\":50}}}";
        }
        if (path.contains("/photo/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"count\":1,\"photoInfo\":[{\"photoId\":1,\"photoName\":\"p\",\"url\":\"p.png\"}]}}";
        }
        if (path.contains("/follow/state")) {
            return "{\"status\":0,\"errorcode\":1000001,\"msg\":\"busy\"}";
        }
        if (path.contains("/photo/info")) {
            return "{\"status\":0,\"errorcode\":" + (maintenance ? 1100008 : 1000001) + ",\"msg\":\"busy\"}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            if (path.contains("/photo/info")) {
                try {
                    Thread.sleep(300); // the answer takes a while, as a network's does: the page is shown by then
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = answer(path).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        maintenance = false;
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void aFailedPhotoListShowsItsNoticeAndRetry() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        FansProfileLauncher.launch(app, 0, 501);
        Intent page = shadowOf(app).getNextStartedActivity();
        Activity starPage = Robolectric.buildActivity(InformationMyInfoActivity.class, page).setup().get();
        View photos = starPage.findViewById(com.zaltatro.android.R.id.common_information_photos_container);
        for (int i = 0; i < 80 && !asked.toString().contains("/photo/list"); i++) {
            idle(1);
        }
        idle(10);
        assertTrue("the star's page shows 我的相册 with its photo", photos.isShown() && photos.isClickable());
        photos.performClick();
        Intent list = shadowOf(starPage).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), list.getComponent().getClassName());
        Activity photoList = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        View root = photoList.getWindow().getDecorView();
        String tips = photoList.getString(com.zaltatro.android.R.string.fx_network_error_tips);
        for (int i = 0; i < 1000 && StartRunner.find(root, tips) == null; i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("/photo/info"));
        View notice = StartRunner.find(root, tips);
        View retry = StartRunner.find(root, "点击重试");
        assertTrue("the notice is shown", notice != null && notice.isShown());
        assertNotNull("the retry button is shown", retry);
        assertTrue("the spinner is gone", !photoList.findViewById(com.zaltatro.android.R.id.loading_view).isShown());
    }

    /** The heart on another user's page, tapped while the follow state can't be had: the follow button can be tapped again. */
    @Test
    public void aFailedFollowStateLeavesTheFollowButtonEnabled() throws Exception {
        com.zaltatro.common.account.AccountManager.signIn(5, "amy", "Amy", "t5", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(8);
        try {
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            FansProfileLauncher.launch(app, 8, 501);
            Activity starPage = Robolectric.buildActivity(InformationMyInfoActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            View heart = starPage.findViewById(com.zaltatro.android.R.id.info_follow);
            for (int i = 0; i < 80 && !heart.hasOnClickListeners(); i++) {
                idle(1);
            }
            heart.performClick();
            for (int i = 0; i < 200 && !asked.toString().contains("/follow/state"); i++) {
                idle(1);
            }
            idle(10);
            assertTrue(asked.toString(), asked.toString().contains("/follow/state"));
            assertTrue("the follow button is enabled again",
                    starPage.findViewById(com.zaltatro.android.R.id.fx_info_follow_status_layout).isEnabled());
        } finally {
            com.zaltatro.common.account.AccountManager.signOut();
        }
    }

    /** A photo picked for the album is compressed and sent to the picture server, not refused as undecodable. */
    @Test
    public void aPickedPhotoIsCompressedAndUploaded() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("target_user_id", 501L);
        PhotoListActivity photoList = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        java.io.File picked = new java.io.File(photoList.getCacheDir(), "picked.jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picked);
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        photoList.decodeAndUpload(android.net.Uri.fromFile(picked));
        for (int i = 0; i < 200 && !asked.toString().contains("/picture/upload"); i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("/picture/upload"));
    }

    /** A photo list answered with the maintenance code shows the maintenance notice, not the network one. */
    @Test
    public void aPhotoListUnderMaintenanceShowsTheMaintenanceNotice() throws Exception {
        maintenance = true;
        Intent list = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("target_user_id", 501L);
        Activity photoList = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        View root = photoList.getWindow().getDecorView();
        String notice = photoList.getString(com.zaltatro.android.R.string.fx_no_service);
        for (int i = 0; i < 200 && !asked.toString().contains("/photo/info"); i++) {
            idle(1);
        }
        idle(40);
        View shown = StartRunner.find(root, notice);
        assertTrue("the maintenance notice is shown", shown != null && shown.isShown());
    }
}
