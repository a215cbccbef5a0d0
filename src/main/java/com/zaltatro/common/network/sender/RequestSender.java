package com.zaltatro.common.network.sender;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.protocol.SendableRequest;
import com.zaltatro.common.network.response.ResponseType;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Sends a request whose answer nobody reads (a request that sends itself): the body is fetched
 * whole and dropped. Failures are thrown to the caller; a request that asks to be encrypted is
 * refused.
 */
public class RequestSender {

    private byte[] body;

    /** Sends the request on the calling thread and returns how it went. */
    public RequestTiming send(RequestPackage request) throws Exception {
        if (request instanceof SendableRequest && ((SendableRequest) request).shouldEncrypt()) {
            throw new IOException("request of " + request.getRequestModuleName() + " asks for encryption, which the client does not do");
        }
        NetworkClient client = NetworkClient.getInstance();
        client.request(request, new ResponsePackage<Object>() {
            public ResponseType getResponseType() {
                return ResponseType.BYTES;
            }

            public void setContext(byte[] data) {
                body = data;
            }

            public void getResponseData(Object result) {
            }

            public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
            }

            public void onContentException(int netException, String url, int statusCode, byte[] content) {
            }
        });
        return client.getRequestTiming();
    }

    /** The body of the last request sent; null before. */
    public byte[] getBody() {
        return body;
    }
}
