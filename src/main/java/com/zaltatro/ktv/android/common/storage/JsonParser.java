/*
 * Minimal JSON contract, so that ValueSerializer does not depend on one parser.
 */
package com.zaltatro.ktv.android.common.storage;

import java.lang.reflect.Type;

interface JsonParser {
    <T> T fromJson(String str, Type type) throws Exception;

    String toJson(Object obj);
}
