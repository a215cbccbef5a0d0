package com.zaltatro.fanxing.pro.base;

/**
 * Why a live-show request failed. The module's files name the same kind under several names
 * (SERVER / SERVER_ERROR / REMOTE_ERROR, ...): those names are the same instance, so a caller that
 * compares with any of them sees the kind that {@link BaseProtocol} reports.
 */
public final class ProtocolError {

    /** The server answered, with a failure status and its own error number and message. */
    public static final ProtocolError SERVER = new ProtocolError("SERVER");
    public static final ProtocolError SERVER_ERROR = SERVER;
    public static final ProtocolError REMOTE_ERROR = SERVER;

    /** The request did not reach the server or got no answer (no network, HTTP failure, timeout). */
    public static final ProtocolError NETWORK = new ProtocolError("NETWORK");
    public static final ProtocolError NETWORK_ERROR = NETWORK;
    public static final ProtocolError HTTP_ERROR = NETWORK;
    public static final ProtocolError TIMEOUT = NETWORK;
    public static final ProtocolError REQUEST_ERROR = NETWORK;
    public static final ProtocolError REQUEST_FAILED = NETWORK;
    public static final ProtocolError FAIL = NETWORK;

    /** The answer could not be read as the requested data. */
    public static final ProtocolError PROTOCOL_ERROR = new ProtocolError("PROTOCOL_ERROR");
    public static final ProtocolError PARSE_ERROR = PROTOCOL_ERROR;
    public static final ProtocolError DATA_ERROR = PROTOCOL_ERROR;

    /** The request was refused on this side before it was sent (no address, offline mode). */
    public static final ProtocolError LOCAL = new ProtocolError("LOCAL");
    public static final ProtocolError LOCAL_ERROR = LOCAL;
    public static final ProtocolError CLIENT = LOCAL;
    public static final ProtocolError CLIENT_ERROR = LOCAL;

    /** The request needs a signed-in user and there is none. */
    public static final ProtocolError NOT_LOGGED_IN = new ProtocolError("NOT_LOGGED_IN");

    /** The server answered without data. */
    public static final ProtocolError NO_DATA = new ProtocolError("NO_DATA");

    public static final ProtocolError NONE = new ProtocolError("NONE");
    public static final ProtocolError DEFAULT = NONE;
    public static final ProtocolError UNKNOWN = NONE;

    private final String name;

    private ProtocolError(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String getMessage() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
