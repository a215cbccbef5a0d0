package com.zaltatro.android.musiczone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.useraccount.ModifyUserInfoActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.EditMyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Signed in, my card's 更多 opens the profile edit page; its tags row opens the tag page with the server's recommended
 * tags, the user's recommended tag chosen and his own tag among the custom ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTagsEditFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "{\"status\":1,\"servertime\":1,\"data\":{}}";
            if (path.contains("privateinfo")) {
                reply = "{\"status\":1,\"data\":{\"userid\":\"5\",\"username\":\"amy\",\"nickname\":\"Amy\",\"tags\":\"安静,跑步\"}}";
            } else if (path.endsWith("/listen/music/recommend/tags")) {
                reply = "{\"status\":\"1\",\"list\":[{\"typename\":\"心情\",\"tags\":[\"快乐\",\"安静\"]},{\"typename\":\"风格\",\"tags\":[\"流行\"]}]}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        GlobalUser.updateUserInfo(me);
    }

    @After
    public void stopServer() {
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theProfilesTagsRowOpensTheRecommendedTags() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Intent card = new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class).putExtra("cur_user_id", 8L);
        EditMyInfoActivity cardPage = Robolectric.buildActivity(EditMyInfoActivity.class, card).setup().get();
        settle();
        cardPage.findViewById(R.id.fx_goto_edit).performClick();
        Robolectric.buildActivity(ModifyUserInfoActivity.class, Shadows.shadowOf(cardPage).getNextStartedActivity()).setup();
        for (long end = System.currentTimeMillis() + 30000; !(FragmentLauncher.getHost().getCurrentFragment()
                instanceof UserInfoEditFragment) && System.currentTimeMillis() < end; ) {
            settle();
        }
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.tagsRow).performClick();
        settle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof UserInfoTagsEditFragment);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        ExpandableListView tags = (ExpandableListView) page.findViewById(android.R.id.list);
        for (long end = System.currentTimeMillis() + 30000; tags.getExpandableListAdapter() == null
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, tags.getExpandableListAdapter().getGroupCount());
        assertEquals("心情", tags.getExpandableListAdapter().getGroup(0).toString());
        assertEquals(1, ((GridView) page.findViewById(R.id.layout_tag_header_taggrid)).getCount());
    }
}
