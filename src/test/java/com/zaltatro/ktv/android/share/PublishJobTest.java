package com.zaltatro.ktv.android.share;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTaskThread;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A recording is published from the start: K歌首页 > 已点伴奏 > 本地录音, a recording's 分享 signs the player in and
 * offers the share dialog, whose in-app item opens the edit page; 发布 converts the take, uploads it to the upload
 * server that the works tracker names, shares the work and opens the finish page.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();
    /** How many share requests the server answers with no work before it answers with work 42. */
    private volatile int emptyShares;

    /**
     * The upload worker waits for tasks with SystemClock.sleep, which moves the clock of every later test of this JVM on:
     * it ends with this test, and a later test's uploads get a new manager.
     */
    @After
    public void endUploads() throws InterruptedException {
        KtvUploadManager uploads = ReflectionHelpers.getStaticField(KtvUploadManager.class, "instance");
        if (uploads != null) {
            UploadTaskThread worker = ReflectionHelpers.getField(uploads, "uploadThread");
            worker.setRunning(false);
            worker.join(60000);
            ReflectionHelpers.setStaticField(KtvUploadManager.class, "instance", null);
        }
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        GlobalUser2.reloadPlayerInfo();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findId(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) view);
                View found = row == null ? null : findId(row, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aLocalRecordingIsPublishedToTheUploadServer() throws Exception {
        pressPublish();
        for (int i = 0; i < 500 && !(FragmentLauncher.getHost().getCurrentFragment() instanceof ShareFinishFragment); i++) {
            settle(1);
        }
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof ShareFinishFragment);
        synchronized (asked) {
            String all = asked.toString();
            assertTrue(all, all.matches(".*POST /ktv/opus/url/upload\\?logId=\\S* (\\d{5,}|[4-9]\\d{3}),.*"));
            assertTrue(all, all.contains("GET /ktv/share_opus?") && all.contains("songId=19"));
        }
    }

    /** A share that the server answers with no work fails the submit: it says so and 发布 takes a tap again, which publishes. */
    @Test
    public void aShareAnsweredWithNoWorkCanBePublishedAgain() throws Exception {
        emptyShares = 1;
        View publish = pressPublish().getView().findViewById(R.id.ktv_share_btn);
        for (int i = 0; i < 500 && !"分享到唱空间失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(1);
        }
        assertTrue(publish.isClickable());
        publish.performClick();
        for (int i = 0; i < 500 && !(FragmentLauncher.getHost().getCurrentFragment() instanceof ShareFinishFragment); i++) {
            settle(1);
        }
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof ShareFinishFragment);
    }

    /** On the edit page, a tap on the text box while the emoticons show brings the keyboard back for typing. */
    @Test
    public void theTextBoxBringsTheKeyboardBackFromTheEmoticons() throws Exception {
        View page = openEdit().getView();
        page.findViewById(R.id.emotion_btn).performClick();
        settle(1);
        page.findViewById(R.id.share_textview).performClick();
        settle(1);
        assertTrue(Shadows.shadowOf((InputMethodManager) page.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());
    }

    /** Opens the edit page of a local recording from the start and presses 发布. */
    private ShareEditFragment pressPublish() throws Exception {
        ShareEditFragment edit = openEdit();
        edit.getView().findViewById(R.id.ktv_share_btn).performClick();
        return edit;
    }

    /** Opens the edit page of a local recording from the start. */
    private ShareEditFragment openEdit() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            synchronized (asked) {
                asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.size());
            }
            byte[] answer;
            if (exchange.getRequestURI().getPath().equals("/ktv/user/url/login")) {
                answer = Scommon.SMessage.newBuilder().setCode(0).setBody(Player.SLogin.newBuilder()
                        .setPlayerBase(Scommon.PlayerBase.newBuilder().setPlayerId(9).setNickname("我").setSex(1)
                                .setHeadImg("head.jpg")).build().toByteString())
                        .build().toByteArray();
            } else if (exchange.getRequestURI().getPath().equals("/ktv/opus/url/trackerktv")) {
                answer = ("{\"status\":1,\"url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                        + "/ktv/opus/url/upload\"}").getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals("/ktv/opus/url/upload")) {
                String query = exchange.getRequestURI().getQuery();
                answer = (query.contains("cmd=6") ? "{\"status\":1,\"offset\":0,\"size\":4096}"
                        : "{\"status\":1,\"offset\":-1,\"size\":0}").getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals("/ktv/share_opus")) {
                answer = (emptyShares-- > 0 ? "{\"status\":1}" : "{\"status\":1,\"data\":{\"opusId\":42,\"status\":1}}")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                answer = "{\"status\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");
        CommonSettings.getInstance().setShowFlowTips(false);

        SongInfo song = new SongInfo();
        song.setSongId(19);
        song.setSongName("后来");
        song.setSingerName("刘若英");
        song.setHashKey("19aa19aa19aa19aa");
        File take = new File(DirConstant.RECORD_TEMP_DIR + "take19");
        take.getParentFile().mkdirs();
        Files.write(take.toPath(), new byte[4096]);
        BackgroundServiceUtil.insertLocalSongWithAudioEffectNew(0, take.getPath(), 30000, 0, 0, 50, 50, 1f, 1f, 0, 0,
                0, "", 0, "", 0, 0, "", 0, 0, 30000, 1, 0, 1.0, "", "", "", 0, 0, song);

        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, KtvService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, KtvService.class),
                Robolectric.buildService(KtvService.class, service).create().get().onBind(service));
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.ktv_home_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        settle(5);
        activity.findViewById(R.id.my_download_song).performClick();
        settle(5);
        SongMainFragment home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        home.switchTab(2);
        settle(10);
        findId(home.getView(), R.id.localsong_share).performClick();
        ShareDialog dialog = null;
        for (int i = 0; i < 250 && dialog == null; i++) {
            settle(1);
            dialog = ShadowDialog.getLatestDialog() instanceof ShareDialog ? (ShareDialog) ShadowDialog.getLatestDialog() : null;
        }
        dialog.onShareItemClick(1);
        settle(5);
        return (ShareEditFragment) FragmentLauncher.getHost().getCurrentFragment();
    }
}
