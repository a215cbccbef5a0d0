package com.zaltatro.android.mv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MvListParserTest {

    private MvListResponse parse(String json) {
        return new MvListParser(false, RuntimeEnvironment.getApplication(), "test")
                .parseMvList(1, json.getBytes(StandardCharsets.UTF_8), 1);
    }

    @Test
    public void aPageKeepsItsTotalAndSkipsMvsWithoutSinger() {
        MvListResponse page = parse("{\"status\":1,\"data\":{\"total\":42,\"info\":["
                + "{\"filename\":\"A - Song\",\"singername\":\"A\",\"hash\":\"h1\",\"imgurl\":\"u\",\"intro\":\"i\"},"
                + "{\"filename\":\"Nobody\",\"singername\":\"\",\"hash\":\"h2\",\"imgurl\":\"u\",\"intro\":\"i\"}]}}");
        assertEquals(42, page.getTotal());
        assertEquals(1, page.getMvList().size());
        assertEquals("h1", page.getMvList().get(0).getHash());
        assertEquals("A", page.getMvList().get(0).getSingerName());
    }

    @Test
    public void aFailedOrShapelessAnswerGivesNoPage() {
        assertNull(parse("{\"status\":0,\"errcode\":20,\"error\":\"busy\"}"));
        assertNull(parse("{\"status\":1,\"data\":{\"total\":3}}"));
        assertNull(parse("{\"status\":1,\"data\":{\"info\":[]}}"));
    }
}
