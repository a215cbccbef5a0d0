package com.zaltatro.android.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.musiczone.edit.UserInfoEditFragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * My live card's 更多 opens the host's profile edit by name: it opens with the user server's
 * profile of the signed-in user, and a sex picked there is saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {
    private HttpServer server;
    private final AtomicReference<String> saved = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "{\"status\":1,\"servertime\":1,\"data\":{}}";
            if (path.contains("privateinfo")) {
                reply = "{\"status\":1,\"data\":{\"userid\":\"5\",\"username\":\"amy\",\"nickname\":\"Amy\",\"sex\":1}}";
            } else if (path.contains("updateinfo")) {
                saved.set(URLDecoder.decode(exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
                reply = "{\"status\":1}";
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

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myCardsMoreOpensTheProfileEditWhichSavesASex() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Intent card = new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class).putExtra("cur_user_id", 8L);
        EditMyInfoActivity cardPage = Robolectric.buildActivity(EditMyInfoActivity.class, card).setup().get();
        settle();
        cardPage.findViewById(R.id.fx_goto_edit).performClick();
        Intent next = Shadows.shadowOf(cardPage).getNextStartedActivity();
        assertNotNull("更多 opens the profile edit", next);
        assertEquals(ModifyUserInfoActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ModifyUserInfoActivity.class, next).setup();
        for (long end = System.currentTimeMillis() + 30000; !(FragmentLauncher.getHost().getCurrentFragment()
                instanceof UserInfoEditFragment) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof UserInfoEditFragment);
        assertEquals("Amy", ((TextView) main.findViewById(R.id.nick_content)).getText().toString());
        main.findViewById(R.id.edit_sex).performClick();
        Dialog sexes = ShadowDialog.getLatestDialog();
        ListView list = listIn(sexes.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        for (long end = System.currentTimeMillis() + 30000; saved.get() == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(saved.get(), saved.get() != null && saved.get().contains("userid=5") && saved.get().contains("sex=0"));
    }
}
