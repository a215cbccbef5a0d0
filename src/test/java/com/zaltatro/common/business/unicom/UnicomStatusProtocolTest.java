package com.zaltatro.common.business.unicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.entity.UnicomStatusResult;
import com.zaltatro.common.business.unicom.protocol.UnicomStatusProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnicomStatusProtocolTest {

    private HttpServer server;
    private volatile int httpStatus = 200;
    private volatile String answer;
    private ShadowTelephonyManager sim;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/unicom/url/status", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body = (query.contains("phone=13012345678") && query.contains("simid=SIM-1")
                    ? answer : "{\"resultcode\":\"100001\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(httpStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        sim = shadowOf((TelephonyManager) KGCommonApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimOperator("46001");
        sim.setSimSerialNumber("SIM-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void statusQueryParsesTheAnswerAndASubscriptionOpensTheProxy() throws Exception {
        answer = new JSONObject().put("resultcode", "000000").put("status", 1).put("subtime", 1500L).toString();

        UnicomStatusResult result = new UnicomStatusProtocol().query("13012345678", "t");
        assertEquals("000000", result.getResultCode());
        assertEquals(1, result.getStatus());

        UnicomProxyHelper.saveStatus("13012345678", result);
        assertTrue(UnicomProxyHelper.isProxyOn());
        assertEquals(1500L, UnicomManager.getInstance().getSubscribeTime());
        assertEquals("13012345678", UnicomManager.getInstance().getPhoneNumber());
    }

    @Test
    public void anEndedTrialOrAnotherSimClosesTheProxy() throws Exception {
        answer = new JSONObject().put("resultcode", "000000").put("status", 6)
                .put("tryendtime", System.currentTimeMillis() - 1000).toString();
        UnicomProxyHelper.saveStatus("13012345678", new UnicomStatusProtocol().query("13012345678", null));
        assertEquals(UnicomManager.STATUS_TRIAL_ENDED, UnicomManager.getInstance().getStatus());
        assertFalse(UnicomProxyHelper.isProxyOn());

        answer = new JSONObject().put("resultcode", "000000").put("status", 1).toString();
        UnicomProxyHelper.saveStatus("13012345678", new UnicomStatusProtocol().query("13012345678", null));
        sim.setSimSerialNumber("SIM-2");
        assertTrue(UnicomManager.isSubscribed());
        assertFalse(UnicomProxyHelper.isProxyOn());
    }

    @Test
    public void aFailedQueryHasNoResultCode() {
        httpStatus = 500;
        answer = "{\"resultcode\":\"000000\",\"status\":1}";
        assertNull(new UnicomStatusProtocol().query("13012345678", null).getResultCode());
    }

    @Test
    public void bytesSinceTheLastCountAddUpAndANewDayStartsAgain() {
        UnicomPrefs prefs = UnicomPrefs.getInstance();
        TrafficStatistics stat = TrafficStatistics.getInstance();
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        prefs.saveTraffic(7000, 9000, yesterday);
        prefs.saveRxBytes(1000);

        stat.record(1500, prefs);
        prefs.saveRxBytes(1500);
        stat.record(2100, prefs);

        assertEquals(1100, prefs.getDayTraffic());
        boolean sameMonth = com.zaltatro.common.business.unicom.util.DateUtils.isSameMonth(yesterday, System.currentTimeMillis());
        assertEquals(sameMonth ? 10100 : 1100, prefs.getMonthTraffic());
    }
}
