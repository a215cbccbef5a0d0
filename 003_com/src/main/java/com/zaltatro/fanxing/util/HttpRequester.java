/*
 * Runs HTTP GET and POST requests on the ThreadPoolUtils executor and reports each outcome on the
 * main thread. The public async methods queue a task that builds a RequestPackage. The task passes
 * that package to the NetworkClient singleton along with a fresh BinaryResponse collector, then
 * posts either onSuccess or onFailure through a main-looper Handler. BinaryResponse gathers the
 * status code, body bytes and error text from the engine's callbacks. The timeout, response type
 * and default headers are instance fields, read on the worker thread when each request is built or
 * sent.
 */
package com.zaltatro.fanxing.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public class HttpRequester {
    private NetworkClient httpClient = null;
    /**
     * Twenty seconds by default; initClient passes this same value as both timeout arguments to
     * NetworkClient.setTimeout.
     */
    private int timeoutMs = 20 * 1000;
    /**
     * Handed to the engine through BinaryResponse.getResponseType, so every request from this
     * instance asks for BYTES.
     */
    private ResponseType responseType = ResponseType.BYTES;
    /**
     * Attached to every request built here; as declared it holds no headers.
     */
    private Header[] defaultHeaders = new Header[]{};
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker thread finished
     * the request.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Takes effect from the next request sent, because initClient reads timeoutMs inside
     * sendRequest.
     */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    private void initClient() {
        httpClient = NetworkClient.getInstance();
        httpClient.setTimeout(timeoutMs, timeoutMs);
    }

    private void postToMainThread(Runnable run){
        if (run != null) {
            mainHandler.post(run);
        }
    }

    /**
     * Same as postAsyncWithEntity with no form params, only the entity.
     */
    public void postAsync(final ConfigKey cfgKey, final String url, final HttpEntity entity, final ResponseCallback handler) {
        postAsyncWithEntity(cfgKey, url, null, entity, handler);
    }

    public void postAsyncWithEntity(final ConfigKey cfgKey, final String url, final Hashtable<String, Object> params, final HttpEntity entity, final ResponseCallback handler) {
        ThreadPoolUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                executePost(cfgKey, url, params, entity, handler);
            }
        });
    }

    /**
     * Passes isGet true, so the package is built as a GET with obj as its query params.
     */
    public void getAsync(final ConfigKey cfgKey, final String url, final Hashtable<String, Object> obj, final ResponseCallback handler) {
        ThreadPoolUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                executeRequest(true, cfgKey, url, obj, handler);
            }
        });
    }

    private void executePost(ConfigKey cfgKey, String url, Hashtable<String, Object> obj, HttpEntity entity, ResponseCallback handler) {
        RequestPackage requestPackage = buildPostRequest(cfgKey, url, obj, entity);
        sendRequest(requestPackage, handler);
    }

    private void executeRequest(boolean isGet, ConfigKey cfgKey, String url, Hashtable<String, Object> obj, ResponseCallback handler) {
        RequestPackage requestPackage = buildGetRequest(isGet, cfgKey, url, obj);
        sendRequest(requestPackage, handler);
    }

    /**
     * Runs on the worker thread. flag is true only when request returns without throwing. A null
     * package from an empty url never reaches the engine and is reported as a failure.
     */
    private void sendRequest(RequestPackage requestPackage, ResponseCallback handler) {
        final BinaryResponse binaryResponsePackage = new BinaryResponse();
        boolean flag = false;
        if (requestPackage != null) {
            try {
                // initClient sets the shared engine's timeouts on every request, so the last
                // timeout set applies to other users of NetworkClient too.
                initClient();
                httpClient.request(requestPackage, binaryResponsePackage);
                flag = true;
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        }
        dispatchResponse(binaryResponsePackage, handler, flag);
    }

    /**
     * Success needs both a call that did not throw and status 200. Example: an empty url leaves
     * status -1 and errorText "", so handler.onFailure(-1, "") is posted; a request that threw is
     * sent to onFailure even if status reads 200.
     */
    private void dispatchResponse(final BinaryResponse binaryResponsePackage, final ResponseCallback handler, boolean flag) {
        final int status = binaryResponsePackage.getStatusCode();
        if (flag && status == HttpStatus.SC_OK) {
            postToMainThread(new Runnable() {

                @Override
                public void run() {
                    handler.onSuccess(status, binaryResponsePackage.getBytes());
                }
            });
        } else {
            postToMainThread(new Runnable() {

                @Override
                public void run() {
                    handler.onFailure(status, binaryResponsePackage.getErrorText());
                }
            });
        }
    }

    /**
     * Sink the engine fills during httpClient.request; dispatchResponse reads its fields
     * afterwards on the same worker thread.
     */
    class BinaryResponse implements ResponsePackage<Object> {
        /**
         * Stays -1 until a callback or setContext records a status.
         */
        private int statusCode = -1;
        private String errorText = "";
        private byte[] bytes = null;

        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
            this.statusCode = statusCode;
            this.errorText = "onHeaderException";
        }

        /**
         * Keeps the earlier errorText when content is null or empty. Otherwise the body decoded as
         * UTF-8 becomes the message, with a fixed text if decoding throws.
         */
        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {
            this.statusCode = statusCode;
            if (content != null && content.length > 0) {
                try {
                    this.errorText = new String(content, "UTF-8");
                } catch (Exception e) {
                    this.errorText = "onContentException";
                }
            }
        }

        /**
         * The only method here that stores body bytes, and it also forces the status to 200.
         */
        public void setContext(byte[] data) {
            try {
                statusCode = HttpStatus.SC_OK;
                bytes = data;
            } catch (Exception e) {
            }
        }

        @Override
        public void getResponseData(Object t) {
        }

        @Override
        public ResponseType getResponseType() {
            return HttpRequester.this.responseType;
        }

        public byte[] getBytes() {
            return this.bytes;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getErrorText() {
            return this.errorText;
        }
    }

    /**
     * A null or empty url yields null, which sendRequest reports as a failure without any network
     * call.
     */
    private RequestPackage buildGetRequest(boolean isGet, ConfigKey cfgKey, String url, Hashtable<String, Object> obj) {
        RequestPackage pkg = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        pkg = new RequestPackage(isGet);// isGet为true 是 Get 请求, 否为 Post 请求
        pkg.setUrl(url);
        pkg.setConfigKey(cfgKey);
        pkg.setHeaders(defaultHeaders);
        pkg.setGetParams(obj);
        return pkg;
    }

    /**
     * Same empty-url rule as buildGetRequest; obj goes in as post params and entity as post data.
     */
    private RequestPackage buildPostRequest(ConfigKey cfgKey, String url, Hashtable<String, Object> obj, HttpEntity entity) {
        RequestPackage pkg = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        pkg = new RequestPackage();
        pkg.setUrl(url);
        pkg.setConfigKey(cfgKey);
        pkg.setHeaders(defaultHeaders);
        pkg.setPostParams(obj);
        pkg.setPostDataEntity(entity);
        return pkg;
    }

    /**
     * Both methods are invoked on the main thread via postToMainThread. bytes is null unless
     * setContext stored some, and errorText may be empty.
     */
    public interface ResponseCallback {
        public void onSuccess(int status, byte[] bytes);

        public void onFailure(int status, String errorText);
    }
}
