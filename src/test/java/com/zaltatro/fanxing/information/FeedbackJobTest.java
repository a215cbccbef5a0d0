package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.activity.FeedbackActivity;
import com.zaltatro.fanxing.information.protocol.ReportProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The feedback page that the user's own page opens: an empty text is refused, a filled one is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    private HttpServer server;
    private ActivityController<FeedbackActivity> controller;
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private volatile String answer = "{\"status\":1,\"data\":true}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // late statistics reports of an earlier test are not this test's requests
            if (!exchange.getRequestURI().getPath().contains("stat")) {
                requests.add(exchange.getRequestURI().toString());
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(8);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private FeedbackActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("type", ReportProtocol.ReportType.FEEDBACK);
        intent.putExtra("cur_user_id", 8L);
        intent.putExtra("photoId", 0L);
        controller = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        return controller.get();
    }

    private String toastAfterSubmit(FeedbackActivity page, String latest) throws Exception {
        page.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && !text.equals(latest)) {
                return text;
            }
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anEmptyTextIsRefusedAndAFilledOneIsSent() throws Exception {
        FeedbackActivity page = open();
        assertEquals("内容不能为空", toastAfterSubmit(page, null));
        assertNull(requests.poll(200, TimeUnit.MILLISECONDS));

        ((EditText) page.findViewById(R.id.edit_content)).setText("no sound");
        ((EditText) page.findViewById(R.id.setting_contact_edit)).setText("qq 123");
        assertEquals("反馈成功", toastAfterSubmit(page, "内容不能为空"));
        String request = requests.poll(5, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/listen/fanxing/feedback") && request.contains("contact=qq"));
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        answer = "{\"status\":0,\"errorcode\":1200,\"errormsg\":\"too often\"}";
        FeedbackActivity page = open();
        ((EditText) page.findViewById(R.id.edit_content)).setText("no sound");
        ((EditText) page.findViewById(R.id.setting_contact_edit)).setText("qq 123");
        String shown = toastAfterSubmit(page, ShadowToast.getTextOfLatestToast());
        assertEquals("too often", shown);
    }
}
