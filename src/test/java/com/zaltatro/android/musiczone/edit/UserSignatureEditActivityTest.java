package com.zaltatro.android.musiczone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A user's signature: kept to 30 characters while typed, and saved to the profile server. */
@RunWith(RobolectricTestRunner.class)
public class UserSignatureEditActivityTest {

    @Test
    public void aLongSignatureIsCutTo30AndTheSavedOneReachesTheServer() throws Exception {
        List<String> forms = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/user/url/updateinfo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            forms.add(URLDecoder.decode(body.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Intent intent = new Intent(KGCommonApplication.getContext(), UserSignatureEditActivity.class)
                    .putExtra("uid", "1001").putExtra("signature", "旧签名");
            UserSignatureEditActivity page = Robolectric.buildActivity(UserSignatureEditActivity.class, intent)
                    .setup().get();
            EditText input = page.findViewById(R.id.user_signature_edit);
            TextView counter = page.findViewById(R.id.user_signature_edit_count);
            assertEquals("27", counter.getText().toString());

            input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
            assertEquals(30, input.getText().length());
            assertEquals("0", counter.getText().toString());

            input.setText("新的签名");
            page.getTitleDelegate().getRightTextView().performClick();
            for (int i = 0; i < 250 && !page.isFinishing(); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            assertTrue(forms.get(0).contains("signature=新的签名"));
            assertTrue(page.isFinishing());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }
}
