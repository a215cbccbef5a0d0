package com.zaltatro.android.mv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.mv.MvBannerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MvBannerParserTest {

    @Test
    public void eachBannerKeepsTheExtraOfItsType() {
        String json = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":77,\"info\":["
                + "{\"id\":1,\"type\":1,\"bannerurl\":\"u1\",\"extra\":{\"title\":\"MV\",\"hash\":\"H\",\"singername\":\"S\"}},"
                + "{\"id\":2,\"type\":2,\"extra\":{\"title\":\"List\",\"specialid\":42}},"
                + "{\"id\":3,\"type\":9,\"extra\":{\"title\":\"Other\"}}]}}";
        MvBannerResult banner = new MvBannerResult();
        assertTrue(MvBannerLoader.BannerJsonParser.parseBanner(json, banner));
        assertEquals(77, banner.timestamp);
        assertEquals(3, banner.items.size());
        assertEquals("H", ((MvBannerResult.MvExtra) banner.items.get(0).extra).hash);
        assertEquals("MV", banner.items.get(0).title);
        assertEquals(42, ((MvBannerResult.SpecialExtra) banner.items.get(1).extra).specialId);
        assertNull(banner.items.get(2).extra);
        assertNull(banner.items.get(2).title);
        assertEquals(77, MvBannerLoader.BannerJsonParser.parseTimestamp(json));
    }

    @Test
    public void anAnswerWithoutStatusOneLeavesTheBannerUntouched() {
        MvBannerResult banner = new MvBannerResult();
        assertFalse(MvBannerLoader.BannerJsonParser.parseBanner("{\"status\":0,\"errcode\":5,\"error\":\"x\"}", banner));
        assertNull(banner.items);
        assertEquals(-1, MvBannerLoader.BannerJsonParser.parseTimestamp("{\"status\":0}"));
    }
}
