package com.zaltatro.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.delegate.AbsShareDelegate;
import com.zaltatro.common.sharev2.tools.KGShareMainActivity;
import com.zaltatro.framework.share.channel.ShareTaskRunner;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Records what the platform answered, the way the screens' listeners hand it on. */
    static class Recorder implements ShareListener {
        final List<String> events = new ArrayList<>();
        ShareErrorMessage error;

        @Override
        public void onComplete(ShareCompleteMessage completeMsg) {
            events.add("complete");
        }

        @Override
        public void onError(ShareErrorMessage errorMsg) {
            events.add("error");
            error = errorMsg;
        }

        @Override
        public void onCancel(ShareCancelMessage cancelMsg) {
            events.add("cancel");
        }
    }

    @Test
    public void shareToQZoneWithoutQQReportsTheError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder listener = new Recorder();

        QZoneShareModel qzone = new QZoneShareModel();
        qzone.init();
        qzone.share(activity, listener, "一首歌", "来听", "http://127.0.0.1/s", "http://127.0.0.1/a.png");

        assertEquals(List.of("error"), listener.events);
        assertTrue(listener.error.getCode() < 0);
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void songShareOpensThePanelAndSendingToAMissingAppFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSong song = new ShareSong();
        song.hash = "0123abcd";
        song.displayName = "歌手 - 歌名";
        ShareUtils.share(activity, song);

        Intent panel = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        ShareSong carried = panel.getParcelableExtra("song");
        assertEquals("0123abcd", carried.hash);

        assertFalse(ShareUtils.shareToOther(activity, "com.qzone", "示例", "歌词", null, "http://127.0.0.1/s", true));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weiboShareOfASongFetchesItsLinkThenReportsWeiboMissing() throws Exception {
        String[] answer = {"{\"status\":1,\"url\":\"http://127.0.0.1/s/abc\"}"};
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/share/url/link", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<Integer> told = new ArrayList<>();
            ShareTaskRunner weibo = new ShareTaskRunner(activity);
            weibo.setHandler(new Handler(Looper.getMainLooper(), msg -> told.add(msg.what)));
            ShareSong song = new ShareSong();
            song.hash = "0123abcd";
            song.displayName = "歌名";

            weibo.shareSong(activity, song, null);
            answer[0] = "{\"status\":0}";
            weibo.shareSong(activity, song, null);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertTrue(queries.get(0).contains("hash=0123abcd") && queries.get(0).contains("via=sina"));
            assertEquals(List.of(6, 1), told);
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    @Test
    public void aModulesShareScreenShowsThePlatformsAndHandsAPickToItsDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        AbsShareDelegate delegate = new AbsShareDelegate() {
            @Override
            public boolean onQQClick(ShareItem item) {
                picked.add(item.getTitle());
                finishShare();
                return true;
            }
        };
        delegate.share(activity);
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        KGShareMainActivity screen = Robolectric.buildActivity(KGShareMainActivity.class, started).setup().get();

        android.widget.GridView grid = findGrid(screen.getWindow().getDecorView());
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);

        assertEquals(List.of("QQ好友"), picked);
        assertTrue(screen.isFinishing());
    }

    private static android.widget.GridView findGrid(android.view.View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void weChatShareWithoutWeChatIsNotSent() {
        WXShareApi api = new WXShareApi();
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = "http://127.0.0.1/s";

        assertFalse(api.isWXAppInstalled());
        assertFalse(api.sendMessage(true, new WXMediaMessage(page)));
    }

    @Test
    public void weChatAnswerReachesTheLatestShareListener() {
        List<Integer> codes = new ArrayList<>();
        WXEntryActivity.setShareResultListener(codes::add);
        Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();

        assertEquals(List.of(BaseResp.ErrCode.ERR_USER_CANCEL), codes);
        assertTrue(entry.isFinishing());
        WXEntryActivity.setShareResultListener(null);
    }
}
