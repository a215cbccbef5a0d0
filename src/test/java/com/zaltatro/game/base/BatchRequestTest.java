package com.zaltatro.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.game.util.GameUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BatchRequestTest {

    @After
    public void signOut() {
        AccountManager.signOut();
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.substring(1).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    @Test
    public void theCommandsGoAsOneJsonListSignedWithTheUserTheTimeAndTheCommands() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        ArrayList<Hashtable<String, Object>> commands = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> command = new Hashtable<String, Object>();
        command.put("i", 8);
        command.put("page", 2);
        commands.add(command);
        BatchRequest request = new BatchRequest();
        request.setCmdList(commands);

        String query = request.getGetRequestParams();
        Map<String, String> params = params(query);
        JSONArray sent = new JSONArray(params.get("jsonparam"));
        assertEquals(1, sent.length());
        assertEquals(8, sent.getJSONObject(0).getInt("i"));
        assertEquals(2, sent.getJSONObject(0).getInt("page"));
        assertEquals("5", params.get("userid"));
        assertEquals(CodecUtil.sign("1" + "5" + params.get("ptime") + params.get("jsonparam")
                + GameUtils.getSecretKey()).toLowerCase(), params.get("csign"));
        // sent again, the request keeps its time and so its signature
        assertEquals(query, request.getGetRequestParams());

        command.put("page", 3);
        assertNotEquals(params.get("csign"), params(request.getGetRequestParams()).get("csign"));
    }
}
