package com.zaltatro.common.web.bridge;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.web.security.WebViewSecurityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The web pages' bridge to Java. Pages call a Java object under a name ({@code external},
 * {@code android}, ...). From Android 4.2 on the page sees the object that the caller registers
 * with {@code addJavascriptInterface}. Before 4.2 that call lets a page reach any Java class, so
 * callers skip it ({@link #Is_Injected_Open}) and this client puts a stand-in object under the name
 * into the page instead: each method of the Java class becomes a script function that calls
 * {@code prompt()} with
 * <pre>{"obj": name, "func": method, "args": [arguments...]}</pre>
 * {@link #onJsPrompt} runs the method of the same name and argument count on the registered
 * object (or, without one, a static method of the class) and answers {@code {"result": value}},
 * which the script function returns. A method that is missing or fails answers nothing (the
 * page's prompt() gets null). Other prompts are left to the web view.
 */
public class JsBridgeChromeClient extends WebChromeClient {

    private static final String TAG = "JsBridgeChromeClient";

    /** True where the page reaches Java through this client's prompt() bridge. */
    public static final boolean Is_Injected_Open = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;

    private final String interfaceName;
    private final Class<?> interfaceClass;
    private final Object interfaceObject;
    private final String injectScript;
    private boolean injected;

    /** Only the static methods of the class can be reached (no object to call the others on). */
    public JsBridgeChromeClient(String interfaceName, Class interfaceClass) {
        this(interfaceName, interfaceClass, null);
    }

    public JsBridgeChromeClient(String interfaceName, Class interfaceClass, Object interfaceObject) {
        this.interfaceName = interfaceName;
        this.interfaceClass = interfaceClass;
        this.interfaceObject = interfaceObject;
        this.injectScript = interfaceClass == null ? null : buildInjectScript(interfaceName, interfaceClass);
    }

    /** Takes out the Java objects that old web views put into every page (before loading a URL). */
    public static void removeJavascriptInterface(WebView webView) {
        WebViewSecurityUtil.removeJavascriptInterface(webView);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page starts without the object: put it in once the page has begun to build, and
        // again for the next page.
        if (Is_Injected_Open && injectScript != null) {
            if (newProgress <= 25) {
                injected = false;
            } else if (!injected) {
                view.loadUrl("javascript:" + injectScript);
                injected = true;
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        JSONObject call = parseCall(message);
        if (call == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        String answer = call(call.optString("func"), call.optJSONArray("args"));
        if (answer != null) {
            result.confirm(answer);
        } else {
            result.cancel();
        }
        return true;
    }

    /** The call in a prompt message, or null when the message is not a call to this object. */
    private JSONObject parseCall(String message) {
        if (!Is_Injected_Open || message == null || interfaceClass == null) {
            return null;
        }
        String text = message.trim();
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JSONObject call = new JSONObject(text);
            if (interfaceName != null && interfaceName.equals(call.optString("obj"))
                    && call.has("func")) {
                return call;
            }
        } catch (JSONException e) {
            // not a bridge call
        }
        return null;
    }

    /** Runs the method; the answer JSON, or null when there is no such method or it failed. */
    private String call(String name, JSONArray args) {
        if (args == null) {
            args = new JSONArray();
        }
        for (Method method : interfaceClass.getMethods()) {
            if (!isBridgeMethod(method) || !method.getName().equals(name)
                    || method.getParameterTypes().length != args.length()) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic && interfaceObject == null) {
                LogUtil.e(TAG, interfaceName + "." + name + " needs an object, none registered");
                return null;
            }
            Object[] values;
            try {
                values = convert(method.getParameterTypes(), args);
            } catch (IllegalArgumentException | JSONException e) {
                continue; // an overload with other parameter types may fit
            }
            try {
                method.setAccessible(true); // the object's class may be a non-public inner class
                Object value = method.invoke(isStatic ? null : interfaceObject, values);
                JSONObject answer = new JSONObject();
                answer.put("result", value == null ? JSONObject.NULL : toJson(value));
                return answer.toString();
            } catch (InvocationTargetException e) {
                LogUtil.e(TAG, interfaceName + "." + name + " failed: " + e.getCause());
                return null;
            } catch (Exception e) {
                LogUtil.e(TAG, interfaceName + "." + name + ": " + e);
                return null;
            }
        }
        LogUtil.e(TAG, "no method " + interfaceName + "." + name + " with " + args.length() + " arguments");
        return null;
    }

    private static boolean isBridgeMethod(Method method) {
        return method.getDeclaringClass() != Object.class && Modifier.isPublic(method.getModifiers());
    }

    private static Object toJson(Object value) {
        if (value instanceof Number || value instanceof Boolean || value instanceof String
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return String.valueOf(value);
    }

    private static Object[] convert(Class<?>[] types, JSONArray args) throws JSONException {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(types[i], args.isNull(i) ? null : args.get(i));
        }
        return values;
    }

    private static Object convert(Class<?> type, Object arg) throws JSONException {
        if (arg == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        if (type == String.class) {
            return arg instanceof String ? arg : arg.toString();
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(number(arg).intValue());
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(number(arg).longValue());
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(number(arg).doubleValue());
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(number(arg).floatValue());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (arg instanceof Boolean) {
                return arg;
            }
            if ("true".equals(arg) || "false".equals(arg)) {
                return Boolean.valueOf((String) arg);
            }
            throw new IllegalArgumentException("not a boolean: " + arg);
        }
        if (type == JSONObject.class) {
            return arg instanceof JSONObject ? arg : new JSONObject(arg.toString());
        }
        if (type == JSONArray.class) {
            return arg instanceof JSONArray ? arg : new JSONArray(arg.toString());
        }
        if (type.isInstance(arg)) {
            return arg;
        }
        throw new IllegalArgumentException(arg + " is no " + type);
    }

    private static Number number(Object arg) {
        if (arg instanceof Number) {
            return (Number) arg;
        }
        try {
            return Double.valueOf(arg.toString().trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + arg);
        }
    }

    /** The script that defines {@code window.<name>} with one function per public method name. */
    static String buildInjectScript(String name, Class<?> cls) {
        Set<String> methods = new LinkedHashSet<String>();
        for (Method method : cls.getMethods()) {
            if (isBridgeMethod(method)) {
                methods.add(method.getName());
            }
        }
        List<String> quoted = new ArrayList<String>();
        for (String method : methods) {
            quoted.add(JSONObject.quote(method));
        }
        String quotedName = JSONObject.quote(name);
        return "(function(){"
                + "var n=" + quotedName + ";"
                + "if(window[n]&&window[n].__bridge){return;}"
                + "var o={__bridge:true};"
                + "var m=[" + join(quoted) + "];"
                + "for(var i=0;i<m.length;i++){(function(f){o[f]=function(){"
                + "var r=prompt(JSON.stringify({obj:n,func:f,args:Array.prototype.slice.call(arguments)}));"
                + "return r==null?undefined:JSON.parse(r).result;"
                + "};})(m[i]);}"
                + "window[n]=o;"
                + "})()";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
