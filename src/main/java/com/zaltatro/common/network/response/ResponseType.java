package com.zaltatro.common.network.response;

/**
 * The form in which a response package wants the body handed to it.
 */
public enum ResponseType {
    /** The body as text, handed on as UTF-8 bytes (decoded with the charset the server names). */
    TEXT,
    /** The body as JSON text, handed on as UTF-8 bytes; a body that is no JSON object or array is a content error. */
    JSON,
    /** The body's bytes as they arrived. */
    BYTES
}
