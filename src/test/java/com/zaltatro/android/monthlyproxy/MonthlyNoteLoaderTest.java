package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The package's notes: the server's are kept, the kept copy is shown offline, else the app's own. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyNoteLoaderTest {

    @Test
    public void theServersNotesAreKeptAndShownOfflineElseTheDefault() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/unicom/url/base/system/note", exchange -> {
            byte[] body = ("{\"note\":\"{\\\"intro\\\":\\\"i\\\",\\\"product\\\":\\\"<b>包月说明</b>\\\","
                    + "\\\"open\\\":\\\"o\\\",\\\"try\\\":\\\"t\\\",\\\"active\\\":\\\"a\\\"}\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            assertEquals("包月说明", new MonthlyNoteLoader().loadNotes(KGCommonApplication.getContext())
                    .get("product").toString());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }

        MonthyProxyNoticeActivety page = Robolectric.buildActivity(MonthyProxyNoticeActivety.class).setup().get();
        TextView note = page.findViewById(R.id.monthly_proxy_notice_textview);
        assertEquals("包月说明", note.getText().toString());

        new File(MonthlyNoteLoader.noteUrl).delete();
        page = Robolectric.buildActivity(MonthyProxyNoticeActivety.class).setup().get();
        note = page.findViewById(R.id.monthly_proxy_notice_textview);
        assertEquals(page.getString(R.string.CYT_productNote_default1), note.getText().toString());
    }
}
