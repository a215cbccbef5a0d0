package com.zaltatro.common.network.protocol;

import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;

/**
 * Receives the answer to a {@link RequestPackage} from the network client: the body through
 * {@link #setContext(byte[])} in the form {@link #getResponseType()} asks for, or the failure
 * through one of the exception callbacks. Afterwards the caller asks the package to fill its
 * result object with {@link #getResponseData(Object)}.
 */
public interface ResponsePackage<T> {

    /** The form of the body that {@link #setContext(byte[])} receives. */
    ResponseType getResponseType();

    /** The response body. */
    void setContext(byte[] data);

    /** Fills the caller's result object from the body received. */
    void getResponseData(Object result);

    /**
     * The server answered with a status other than 2xx, or could not be reached (statusCode 0).
     *
     * @param netException one of the NetworkClient.EXCEPTION_* codes
     */
    void onHeaderException(int netException, String url, int statusCode, Header[] headers);

    /**
     * The body could not be read or is not in the form asked for.
     *
     * @param netException one of the NetworkClient.EXCEPTION_* codes
     */
    void onContentException(int netException, String url, int statusCode, byte[] content);
}
