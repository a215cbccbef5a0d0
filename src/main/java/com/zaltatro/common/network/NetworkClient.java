package com.zaltatro.common.network;

import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.ClientOption;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseChecker;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's one HTTP client. {@link #request(RequestPackage, ResponsePackage)} sends a request
 * package on the calling thread and hands status, headers and body to the response package;
 * failures reach the response package's exception callbacks and are then thrown to the caller.
 * Timeouts and a state listener set on the calling thread apply to its next request;
 * {@link #getRequestTiming()} tells how the thread's last request went.
 */
public class NetworkClient {

    /** The server could not be reached (host unknown, connection refused, timeout, ...). */
    public static final int EXCEPTION_NETWORK = 1;

    /** The server answered with a status other than 2xx. */
    public static final int EXCEPTION_STATUS = 2;

    /** The body could not be read or is not in the form asked for. */
    public static final int EXCEPTION_CONTENT = 3;

    private static final String TAG = "NetworkClient";

    private static final int DEFAULT_CONNECT_TIMEOUT = 15000;

    private static final int DEFAULT_READ_TIMEOUT = 20000;

    private static NetworkClient instance;

    private final CloseableHttpClient httpClient;

    private final ThreadLocal<int[]> nextTimeouts = new ThreadLocal<int[]>();

    private final ThreadLocal<RequestStateListener> nextListener = new ThreadLocal<RequestStateListener>();

    private final ThreadLocal<RequestTiming> timing = new ThreadLocal<RequestTiming>();

    private final ThreadLocal<Object> nextStatistics = new ThreadLocal<Object>();

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * The one client. The flag chose between client variants in older versions (direct or through
     * the carrier's proxy); there is one client, which connects as the device's network does.
     */
    public static NetworkClient getInstance(boolean direct) {
        return getInstance();
    }

    /** The one client; BASIC, the only option, is that client (see {@link ClientOption}). */
    public static NetworkClient create(EnumSet<ClientOption> options) {
        return getInstance();
    }

    private NetworkClient() {
        Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", new TimedSocketFactory(PlainConnectionSocketFactory.getSocketFactory()))
                .register("https", new TimedSocketFactory(new TlsSocketFactory()))
                .build();
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(sockets, new TimedDnsResolver());
        connections.setMaxTotal(32);
        connections.setDefaultMaxPerRoute(16);
        httpClient = HttpClients.custom().setConnectionManager(connections).build();
    }

    /** Timeouts in milliseconds for the calling thread's next request. */
    public void setTimeout(int connectTimeout, int readTimeout) {
        nextTimeouts.set(new int[] {connectTimeout, readTimeout});
    }

    /** A listener told how the calling thread's next request goes. */
    public void setRequestStateListener(RequestStateListener listener) {
        nextListener.set(listener);
    }

    /**
     * A statistics report for the calling thread's next request: when the request has ended, a
     * {@link StatisticsTask} is handed to {@link StatisticsManager} to be sent; anything else is
     * not a report this client can send and is only logged.
     */
    public void setStatistics(Object statistics) {
        nextStatistics.set(statistics);
    }

    /** The same as {@link #setStatistics(Object)}. */
    public void attachStat(Object statistics) {
        setStatistics(statistics);
    }

    /** The same as {@link #setStatistics(Object)}. */
    public void setStatisticsInfo(Object statistics) {
        setStatistics(statistics);
    }

    public void setStatInfo(Object statistics) {
        setStatistics(statistics);
    }

    public void setRequestInfo(Object statistics) {
        setStatistics(statistics);
    }

    public void setRequestStat(Object statistics) {
        setStatistics(statistics);
    }

    public void setNetTrace(Object statistics) {
        setStatistics(statistics);
    }

    /** How the calling thread's last request went; null before its first. */
    public RequestTiming getRequestTiming() {
        return timing.get();
    }

    /**
     * Sends the request and hands the body to the response package in the form it asks for.
     *
     * @throws IOException the server could not be reached, answered with a status other than 2xx
     *             ({@link HttpResponseException}) or sent a body that could not be used; the
     *             response package has been told through its exception callbacks
     */
    public void request(RequestPackage requestPackage, ResponsePackage<?> responsePackage) throws Exception {
        Call call = new Call(requestPackage);
        try {
            CloseableHttpResponse response;
            try {
                response = call.send();
            } catch (IOException e) {
                call.fail(EXCEPTION_NETWORK, String.valueOf(e));
                responsePackage.onHeaderException(EXCEPTION_NETWORK, call.url, 0, new Header[0]);
                throw e;
            }
            try {
                int status = response.getStatusLine().getStatusCode();
                Header[] headers = response.getAllHeaders();
                if (status < 200 || status >= 300) {
                    EntityUtils.consumeQuietly(response.getEntity());
                    call.fail(EXCEPTION_STATUS, response.getStatusLine().toString());
                    responsePackage.onHeaderException(EXCEPTION_STATUS, call.url, status, headers);
                    throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                }
                if (!call.accepts(response, responsePackage)) {
                    EntityUtils.consumeQuietly(response.getEntity());
                    call.fail(EXCEPTION_CONTENT, "refused by response check: " + response.getStatusLine());
                    responsePackage.onContentException(EXCEPTION_CONTENT, call.url, status, null);
                    throw new IOException("response of " + call.url + " refused by its check");
                }
                byte[] body;
                long readStart = System.currentTimeMillis();
                try {
                    call.listener.onReadStart();
                    HttpEntity entity = response.getEntity();
                    body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
                    call.timing.traffic = body.length;
                    call.timing.readTime = System.currentTimeMillis() - readStart;
                    call.listener.onReadEnd();
                } catch (IOException e) {
                    call.fail(EXCEPTION_CONTENT, String.valueOf(e));
                    responsePackage.onContentException(EXCEPTION_CONTENT, call.url, status, null);
                    throw e;
                }
                byte[] content = convert(body, response.getEntity(), responsePackage.getResponseType());
                if (content == null) {
                    call.fail(EXCEPTION_CONTENT, "not " + responsePackage.getResponseType());
                    responsePackage.onContentException(EXCEPTION_CONTENT, call.url, status, body);
                    throw new IOException("response of " + call.url + " is not " + responsePackage.getResponseType());
                }
                responsePackage.setContext(content);
                call.timing.state = RequestTiming.STATE_SUCCESS;
            } finally {
                response.close();
            }
        } finally {
            call.finish();
        }
    }

    /**
     * Sends the request and lets the handler read the body as a stream (downloads).
     *
     * @throws IOException the server could not be reached or answered with a status other than 2xx
     *             ({@link HttpResponseException})
     */
    public void request(RequestPackage requestPackage, ResponseStreamHandler handler) throws Exception {
        Call call = new Call(requestPackage);
        try {
            CloseableHttpResponse response;
            try {
                response = call.send();
            } catch (IOException e) {
                call.fail(EXCEPTION_NETWORK, String.valueOf(e));
                throw e;
            }
            try {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status < 200 || status >= 300) {
                    EntityUtils.consumeQuietly(entity);
                    call.fail(EXCEPTION_STATUS, response.getStatusLine().toString());
                    throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                }
                if (!call.accepts(response, handler)) {
                    EntityUtils.consumeQuietly(entity);
                    call.fail(EXCEPTION_CONTENT, "refused by response check: " + response.getStatusLine());
                    throw new IOException("response of " + call.url + " refused by its check");
                }
                long length = entity == null ? -1 : entity.getContentLength();
                long readStart = System.currentTimeMillis();
                DownloadProgress progress = new DownloadProgress(length);
                call.listener.onReadStart();
                InputStream stream = entity == null ? new java.io.ByteArrayInputStream(new byte[0]) : entity.getContent();
                try {
                    handler.handleStream(stream, length, progress);
                } finally {
                    stream.close();
                    call.timing.traffic = progress.getBytes();
                    call.timing.readTime = System.currentTimeMillis() - readStart;
                }
                call.listener.onReadEnd();
                call.timing.state = RequestTiming.STATE_SUCCESS;
            } finally {
                response.close();
            }
        } finally {
            call.finish();
        }
    }

    /** The same as {@link #request(RequestPackage, ResponseStreamHandler)}. */
    public void download(RequestPackage requestPackage, ResponseStreamHandler handler) throws Exception {
        request(requestPackage, handler);
    }

    /** The same as {@link #request(RequestPackage, ResponseStreamHandler)}. */
    public void requestStream(RequestPackage requestPackage, ResponseStreamHandler handler) throws Exception {
        request(requestPackage, handler);
    }

    /** The body in the form asked for, or null when it is not in that form. */
    private static byte[] convert(byte[] body, HttpEntity entity, ResponseType type) {
        if (type == null || type == ResponseType.BYTES) {
            return body;
        }
        Charset charset = null;
        try {
            ContentType contentType = entity == null ? null : ContentType.get(entity);
            charset = contentType == null ? null : contentType.getCharset();
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "bad content type: " + e);
        }
        String text = new String(body, charset == null ? StandardCharsets.UTF_8 : charset);
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        if (type == ResponseType.JSON) {
            try {
                Object value = new JSONTokener(text).nextValue();
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    return null;
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** One request on the calling thread: its address, method, listener and timing. */
    private class Call {

        final RequestPackage requestPackage;

        final RequestTiming timing = new RequestTiming();

        final RequestStateListener listener;

        final int[] timeouts;

        final String url;

        final Object statistics;

        Call(RequestPackage requestPackage) {
            this.requestPackage = requestPackage;
            RequestStateListener next = nextListener.get();
            nextListener.remove();
            listener = next != null ? next : SILENT;
            int[] next2 = nextTimeouts.get();
            nextTimeouts.remove();
            timeouts = next2 != null ? next2 : new int[] {DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT};
            String address = requestPackage.getUrl();
            String query = requestPackage.getGetRequestParams();
            url = (address == null ? "" : address) + (query == null ? "" : query);
            timing.url = url;
            timing.requestTime = System.currentTimeMillis();
            timing.netType = currentNetType();
            statistics = nextStatistics.get();
            nextStatistics.remove();
            NetworkClient.this.timing.set(timing);
        }

        CloseableHttpResponse send() throws IOException {
            listener.onRequest();
            HttpRequestBase method;
            String type = requestPackage.getRequestType();
            try {
                if (type == null || "GET".equalsIgnoreCase(type)) {
                    method = new HttpGet(url);
                } else if ("POST".equalsIgnoreCase(type)) {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(requestPackage.getPostRequestEntity());
                    method = post;
                } else {
                    final String name = type.toUpperCase();
                    HttpEntityEnclosingRequestBase other = new HttpEntityEnclosingRequestBase() {
                        @Override
                        public String getMethod() {
                            return name;
                        }
                    };
                    other.setURI(java.net.URI.create(url));
                    other.setEntity(requestPackage.getPostRequestEntity());
                    method = other;
                }
            } catch (IllegalArgumentException e) {
                throw new IOException("bad address for " + requestPackage.getRequestModuleName() + ": " + url, e);
            }
            timing.host = method.getURI().getHost();
            Header[] headers = requestPackage.getHttpHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    method.addHeader(header);
                }
            }
            method.setConfig(RequestConfig.custom()
                    .setConnectTimeout(timeouts[0])
                    .setConnectionRequestTimeout(timeouts[0])
                    .setSocketTimeout(timeouts[1])
                    .build());
            LogUtil.d(TAG, requestPackage.getRequestModuleName() + " " + method.getMethod() + " " + url);
            CloseableHttpResponse response = httpClient.execute(method);
            timing.statusCode = response.getStatusLine().getStatusCode();
            timing.responseTime = System.currentTimeMillis() - timing.requestTime;
            listener.onResponse(timing.statusCode);
            return response;
        }

        /**
         * Asks the request package and the receiver, when they are {@link ResponseChecker}s,
         * whether the answer may be used.
         */
        boolean accepts(CloseableHttpResponse response, Object receiver) {
            int status = response.getStatusLine().getStatusCode();
            Header[] headers = response.getAllHeaders();
            Header typeHeader = response.getFirstHeader("Content-Type");
            String contentType = typeHeader == null ? "" : typeHeader.getValue();
            for (Object candidate : new Object[] {requestPackage, receiver}) {
                if (!(candidate instanceof ResponseChecker)) {
                    continue;
                }
                ResponseChecker checker = (ResponseChecker) candidate;
                checker.setStatusCode(status);
                if (!checker.checkUrl(url) || !checker.acceptUrl(url)
                        || !checker.checkResponseCode(status) || !checker.acceptResponseCode(status)
                        || !checker.acceptStatusCode(status) || !checker.handleStatusCode(status)
                        || !checker.checkHeaders(headers) || !checker.acceptHeaders(headers)
                        || !checker.acceptsHeaders(headers) || !checker.checkContentType(contentType)
                        || !checker.acceptContentType(contentType) || !checker.acceptsContentType(contentType)) {
                    return false;
                }
            }
            return true;
        }

        void fail(int errorCode, String message) {
            timing.state = RequestTiming.STATE_FAILED;
            timing.errorCode = errorCode;
            timing.errorMessage = message;
        }

        void finish() {
            timing.endTime = System.currentTimeMillis();
            if (timing.state == RequestTiming.STATE_RUNNING) {
                timing.state = RequestTiming.STATE_FAILED;
            }
            listener.onStop();
            if (statistics instanceof StatisticsTask) {
                StatisticsManager.post((StatisticsTask) statistics);
            } else if (statistics != null) {
                LogUtil.d(TAG, "statistics of " + url + " not sent: " + statistics.getClass().getName() + " is no report");
            }
        }
    }

    /** The network type changed (the data-usage switch): the state monitor takes the new type. */
    public void setNetworkType(String type) {
        NetworkStateMonitor.getInstance().update(type);
    }

    private static String currentNetType() {
        try {
            return NetworkUtils.getNetworkType();
        } catch (RuntimeException e) {
            return NetworkUtils.NAME_NONE;
        }
    }

    private static final RequestStateListener SILENT = new RequestStateListener() {
        public void onRequest() {
        }

        public void onResponse(int responseCode) {
        }

        public void onReadStart() {
        }

        public void onReadEnd() {
        }

        public void onStop() {
        }
    };

    /** Resolves host names and notes the time it took and the address in the thread's timing. */
    private class TimedDnsResolver implements DnsResolver {

        public InetAddress[] resolve(String host) throws UnknownHostException {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = SystemDefaultDnsResolver.INSTANCE.resolve(host);
            RequestTiming current = timing.get();
            if (current != null) {
                current.dnsTime = System.currentTimeMillis() - start;
                if (addresses.length > 0) {
                    current.serverIp = addresses[0].getHostAddress();
                }
            }
            return addresses;
        }
    }

    /**
     * TLS connections with the platform's socket factory and host name check (the library's own
     * TLS factory needs host name verifiers that the Android framework replaces with older ones).
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : new Socket();
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            int readTimeout = HttpClientContext.adapt(context).getRequestConfig().getSocketTimeout();
            if (readTimeout > 0) {
                tls.setSoTimeout(readTimeout);
            }
            tls.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, tls.getSession())) {
                tls.close();
                throw new SSLPeerUnverifiedException("certificate does not match " + target);
            }
            return tls;
        }
    }

    /** Opens connections and notes the time it took in the thread's timing. */
    private class TimedSocketFactory implements ConnectionSocketFactory {

        private final ConnectionSocketFactory factory;

        TimedSocketFactory(ConnectionSocketFactory factory) {
            this.factory = factory;
        }

        public Socket createSocket(HttpContext context) throws IOException {
            return factory.createSocket(context);
        }

        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            long start = System.currentTimeMillis();
            Socket connected = factory.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
            RequestTiming current = timing.get();
            if (current != null) {
                current.connectTime = System.currentTimeMillis() - start;
                current.serverIp = remoteAddress.getAddress().getHostAddress();
            }
            return connected;
        }
    }
}
