package com.zaltatro.common.network.protocol;

/**
 * A request package that can send itself (through {@link com.zaltatro.common.network.sender.RequestSender}).
 */
public interface SendableRequest {

    /** Sends the request now, on the calling thread. */
    void sendRequest() throws Exception;

    /** Whether a failure of this request may be ignored by the caller; a request is needed unless it says so. */
    default boolean isOptional() {
        return false;
    }

    /**
     * Whether the request must go out encrypted. The client sends requests as they are, so
     * {@link com.zaltatro.common.network.sender.RequestSender} refuses one that asks for this.
     */
    default boolean shouldEncrypt() {
        return false;
    }
}
