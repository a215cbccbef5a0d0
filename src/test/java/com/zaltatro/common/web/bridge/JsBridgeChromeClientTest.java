package com.zaltatro.common.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeChromeClientTest {

    /** The page-facing object, as the live-show pages register it (an inner class). */
    public class PageExternal {
        String lastJson;

        public String superCall(int cmd, String json) {
            lastJson = json;
            return cmd == 400 ? "{\"userId\":7}" : "";
        }

        public String superCall(int cmd) {
            return "no-args " + cmd;
        }
    }

    /** What the page's prompt() returns, or null when the bridge cancelled it. */
    private static String prompt(JsBridgeChromeClient client, WebView view, String message) {
        final String[] answer = {"<none>"};
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                JsPromptResult p = (JsPromptResult) r;
                answer[0] = p.getResult() ? p.getStringResult() : null;
            }
        });
        assertTrue(client.onJsPrompt(view, "http://page/", message, "", result));
        // Robolectric records cancel() instead of running it
        return Shadows.shadowOf(result).wasCancelled() ? null : answer[0];
    }

    @Test
    public void pageCallReachesTheRegisteredObjectAndItsAnswerReturns() throws Exception {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        PageExternal external = new PageExternal();
        JsBridgeChromeClient client = new JsBridgeChromeClient("external", PageExternal.class, external);

        // what the injected external.superCall(400, '{"a":1}') sends through prompt()
        String message = new JSONObject().put("obj", "external").put("func", "superCall")
                .put("args", new JSONArray().put(400).put("{\"a\":1}")).toString();
        String answer = prompt(client, view, message);

        assertEquals("{\"a\":1}", external.lastJson);
        assertEquals("{\"userId\":7}", new JSONObject(answer).getString("result"));
        // the overload is chosen by the number of arguments
        String oneArg = new JSONObject().put("obj", "external").put("func", "superCall")
                .put("args", new JSONArray().put(601)).toString();
        assertEquals("no-args 601", new JSONObject(prompt(client, view, oneArg)).getString("result"));

        // without a registered object the inner class's methods cannot run: the page gets null
        JsBridgeChromeClient classOnly = new JsBridgeChromeClient("external", PageExternal.class);
        assertNull(prompt(classOnly, view, message));
        // a method the object does not offer is not run
        String unknown = new JSONObject().put("obj", "external").put("func", "getClass")
                .put("args", new JSONArray()).toString();
        assertNull(prompt(client, view, unknown));
    }
}
