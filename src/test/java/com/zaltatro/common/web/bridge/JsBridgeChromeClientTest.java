package com.zaltatro.common.web.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /**
     * From Android 4.2 on (this host) the page reaches the object that the caller registers with
     * addJavascriptInterface; a prompt() in the bridge's format is left to the web view and runs no method.
     */
    @Test
    public void fromAndroid42APromptInTheBridgeFormatRunsNoMethod() throws Exception {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        PageExternal external = new PageExternal();
        JsBridgeChromeClient client = new JsBridgeChromeClient("external", PageExternal.class, external);

        // what the injected external.superCall(400, '{"a":1}') would send through prompt()
        String message = new JSONObject().put("obj", "external").put("func", "superCall")
                .put("args", new JSONArray().put(400).put("{\"a\":1}")).toString();
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });

        assertFalse(JsBridgeChromeClient.Is_Injected_Open);
        assertFalse(client.onJsPrompt(view, "http://page/", message, "", result));
        assertNull(external.lastJson);
    }
}
