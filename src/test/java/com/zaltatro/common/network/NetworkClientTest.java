package com.zaltatro.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private HttpServer server;
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/networktest/http", exchange -> {
            String body = read(exchange.getRequestBody());
            byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
                    + exchange.getRequestURI().getRawQuery() + "\",\"body\":\"" + body + "\",\"song\":\"晴天\"}")
                    .getBytes("GBK");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=GBK");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void postSendsParamsAndEntityAndHandsTheJsonToTheResponse() throws Exception {
        PostRequest request = new PostRequest();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("page", 2);
        request.setParams(params);
        JsonResponse response = new JsonResponse();

        NetworkClient.getInstance().request(request, response);
        JSONObject result = new JSONObject();
        response.getResponseData(result);

        assertEquals("POST", result.getString("method"));
        assertEquals("page=2", result.getString("query"));
        assertEquals("id=7", result.getString("body"));
        assertEquals("晴天", result.getString("song"));
        assertEquals(200, NetworkClient.getInstance().getRequestTiming().getStatusCode());
    }

    @Test
    public void serverErrorReachesTheHeaderCallbackAndTheCaller() throws Exception {
        status = 500;
        JsonResponse response = new JsonResponse();
        try {
            NetworkClient.getInstance().request(new PostRequest(), response);
            fail("a 500 answer must fail the request");
        } catch (HttpResponseException e) {
            assertEquals(500, e.getStatusCode());
        }
        assertEquals(500, response.headerStatus);
        assertNull(response.body);
    }

    private static class PostRequest extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return new StringEntity("id=7", StandardCharsets.UTF_8);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public String getRequestModuleName() {
            return "Test";
        }

        @Override
        public ConfigKey getConfigKey() {
            return new ConfigKey("listen.networktest.url.http");
        }
    }

    private static class JsonResponse implements ResponsePackage<JSONObject> {
        String body;
        int headerStatus = -1;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] data) {
            body = new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public void getResponseData(Object result) {
            try {
                JSONObject parsed = new JSONObject(body);
                JSONObject out = (JSONObject) result;
                for (String key : new String[] {"method", "query", "body", "song"}) {
                    out.put(key, parsed.getString(key));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
            headerStatus = statusCode;
        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
