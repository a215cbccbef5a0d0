package com.zaltatro.common.network.protocol;

import org.apache.http.Header;

/**
 * Checks an answer before the network client hands its body on. A request package or response
 * package that implements this is asked by the client; an answer that any check refuses fails as
 * a content error ({@code NetworkClient.EXCEPTION_CONTENT}). Every check accepts unless the
 * implementer says otherwise; the copies name the checks differently and each name is consulted.
 */
public interface ResponseChecker {

    /** Told the HTTP status before the checks run. */
    default void setStatusCode(int statusCode) {
    }

    /** The address the request went to (with its query). */
    default boolean checkUrl(String url) {
        return true;
    }

    default boolean acceptUrl(String url) {
        return true;
    }

    default boolean checkContentType(String contentType) {
        return true;
    }

    default boolean acceptContentType(String contentType) {
        return true;
    }

    default boolean acceptsContentType(String contentType) {
        return true;
    }

    default boolean checkResponseCode(int responseCode) {
        return true;
    }

    default boolean acceptResponseCode(int responseCode) {
        return true;
    }

    default boolean acceptStatusCode(int statusCode) {
        return true;
    }

    default boolean handleStatusCode(int statusCode) {
        return true;
    }

    default boolean checkHeaders(Header[] headers) {
        return true;
    }

    default boolean acceptHeaders(Header[] headers) {
        return true;
    }

    default boolean acceptsHeaders(Header[] headers) {
        return true;
    }
}
