package com.zaltatro.common.network.protocol;

/**
 * A response package that also checks the answer: it takes only a successful status (2xx).
 * Subclasses that note the status override {@link #checkResponseCode(int)} and ask this class
 * through {@code super}.
 */
public abstract class BaseResponsePackage<T> implements ResponsePackage<T>, ResponseChecker {

    /** Accepts 2xx statuses only. */
    @Override
    public boolean checkResponseCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}
