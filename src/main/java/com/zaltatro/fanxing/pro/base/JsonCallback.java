package com.zaltatro.fanxing.pro.base;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Hears the answer of one {@link BaseProtocol} request: the answer's {@code data} read as
 * {@code T} (a JSON text for {@code String}, {@code true} for {@code Boolean}, else the data
 * class filled by Gson) with the server's time, or a failure with its number, message and kind.
 * <p>
 * The module's callbacks name their methods in several ways: {@code onSuccess/onResponse/
 * handleSuccess} for the data, {@code onFail/onFailure/onError/onFailed/handleFail} for a
 * failure, and each answer goes to the first of them that the callback declares;
 * {@link #parseResponse(String, long)} takes the data's raw text. A callback that declares none
 * of these gets the data in its own public method of the form {@code (T, long)}, and a failure in
 * its own public {@code (int, String, ProtocolError)} method.
 */
public abstract class JsonCallback<T> {

    private static final List<String> SUCCESS_NAMES = Arrays.asList("onSuccess", "onResponse", "handleSuccess");
    private static final List<String> FAIL_NAMES = Arrays.asList("onFail", "onFailure", "onError", "onFailed", "handleFail");

    protected Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback() {
    }

    public void onSuccess(T data, long times) {
    }

    public void onResponse(T data, long times) {
    }

    public void handleSuccess(T data, long times) {
    }

    public void onFail(int code, String msg, ProtocolError error) {
    }

    public void onFailure(int code, String msg, ProtocolError error) {
    }

    public void onError(int code, String msg, ProtocolError error) {
    }

    public void onFailed(int code, String msg, ProtocolError error) {
    }

    public void handleFail(int code, String msg, ProtocolError error) {
    }

    /** The answer's data as text; reads it as {@code T} and hands it on. */
    public void parseResponse(String response, long times) {
        Object data;
        try {
            data = convert(response);
        } catch (Exception e) {
            deliverFail(0, "parse error: " + e.getMessage(), ProtocolError.PROTOCOL_ERROR);
            return;
        }
        deliverSuccess(data, times);
    }

    private Object convert(String text) throws Exception {
        if (clazz == null || clazz == String.class || clazz == Object.class) {
            return text;
        }
        if (clazz == Boolean.class) {
            return TextUtils.isEmpty(text) || !"false".equalsIgnoreCase(text.trim());
        }
        if (clazz == JSONObject.class) {
            return new JSONObject(text);
        }
        if (clazz == JSONArray.class) {
            return new JSONArray(text);
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new Gson().fromJson(text, clazz);
    }

    @SuppressWarnings("unchecked")
    void deliverSuccess(Object data, long times) {
        String name = firstDeclared(SUCCESS_NAMES, 2);
        if (name == null && invokeOwn(new Object[]{data, times}, Object.class, long.class)) {
            return;
        }
        if ("onResponse".equals(name)) {
            onResponse((T) data, times);
        } else if ("handleSuccess".equals(name)) {
            handleSuccess((T) data, times);
        } else {
            onSuccess((T) data, times);
        }
    }

    void deliverFail(int code, String msg, ProtocolError error) {
        String name = firstDeclared(FAIL_NAMES, 3);
        if (name == null && invokeOwn(new Object[]{code, msg, error}, int.class, String.class, ProtocolError.class)) {
            return;
        }
        if ("onFailure".equals(name)) {
            onFailure(code, msg, error);
        } else if ("onError".equals(name)) {
            onError(code, msg, error);
        } else if ("onFailed".equals(name)) {
            onFailed(code, msg, error);
        } else if ("handleFail".equals(name)) {
            handleFail(code, msg, error);
        } else {
            onFail(code, msg, error);
        }
    }

    /** The first of these names that the callback declares (a callback's own one may hand on to another), or null. */
    private String firstDeclared(List<String> names, int arity) {
        for (String name : names) {
            for (Class<?> c = getClass(); c != JsonCallback.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!m.isSynthetic() && name.equals(m.getName()) && m.getParameterTypes().length == arity) {
                        return name;
                    }
                }
            }
        }
        return null;
    }

    /** Calls the callback's own public method whose parameters take these arguments. */
    private boolean invokeOwn(Object[] args, Class<?>... shape) {
        for (Class<?> c = getClass(); c != JsonCallback.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.isSynthetic() || !Modifier.isPublic(m.getModifiers()) || p.length != shape.length
                        || m.getName().equals("parseResponse")) {
                    continue;
                }
                boolean fits = true;
                for (int i = 0; i < p.length && fits; i++) {
                    fits = shape[i] == Object.class ? (args[i] == null ? !p[i].isPrimitive() : p[i].isInstance(args[i]))
                            : p[i] == shape[i];
                }
                if (fits) {
                    try {
                        m.setAccessible(true);
                        m.invoke(this, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
