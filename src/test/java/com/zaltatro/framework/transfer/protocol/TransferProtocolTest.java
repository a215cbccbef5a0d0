package com.zaltatro.framework.transfer.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.CodecUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The transfer messages: which fields a command carries, how it is signed, what parse refuses. */
@RunWith(RobolectricTestRunner.class)
public class TransferProtocolTest {

    @Test
    public void signedCommandCarriesTheDigestOfItsFieldsAndTheSalt() throws Exception {
        TransferProtocol status = new TransferProtocol();
        status.setCommandId(10);
        status.putParam("name", "a.mp3");
        status.putParam("status", 1);
        status.putParam("sid", 3L);
        status.putParam("songid", 9);
        JSONObject json = new JSONObject(status.toJson());
        assertEquals(CodecUtil.digest("2" + "10" + "1" + UserEnvironment.getUserId() + "KEY_SALT_PLACEHOLDER"),
                json.getString("key"));
        assertEquals(9, json.getInt("songid"));

        TransferProtocol cancel = new TransferProtocol();
        cancel.setCommandId(17);
        cancel.putParam("songids", new java.util.ArrayList<Integer>(Arrays.asList(5, 7)));
        TransferProtocol back = TransferProtocol.parse(cancel.toJson().getBytes("UTF-8"));
        assertEquals(Arrays.asList(5, 7), (List<?>) back.getParam("songids"));
    }

    @Test
    public void parseRefusesMessagesWithoutCommandOrNotJson() throws Exception {
        for (String text : new String[]{"{\"protocolVersion\":2,\"userID\":0}", "not json"}) {
            try {
                TransferProtocol.parse(text.getBytes("UTF-8"));
                fail(text);
            } catch (IOException expected) {
                assertFalse(expected.getMessage() == null);
            }
        }
    }
}
