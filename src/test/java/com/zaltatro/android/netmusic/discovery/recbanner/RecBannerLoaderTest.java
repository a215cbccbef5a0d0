package com.zaltatro.android.netmusic.discovery.recbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.netmusic.discovery.BannerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend page's banners: each banner's extra is the object its type opens. */
@RunWith(RobolectricTestRunner.class)
public class RecBannerLoaderTest {

    @Test
    public void eachBannerGetsTheExtraOfItsType() throws Exception {
        BannerEntity entity = RecBannerLoader.parse("{\"status\":1,\"data\":{\"info\":["
                + "{\"id\":1,\"type\":1,\"title\":\"List\",\"extra\":{\"specialname\":\"Road\",\"slid\":9,\"suid\":7}},"
                + "{\"id\":2,\"type\":5,\"title\":\"Radio\",\"extra\":{\"fmid\":4,\"fmtype\":2}},"
                + "{\"id\":3,\"type\":99,\"title\":\"Other\",\"extra\":{}}]}}");
        assertTrue(entity.isValid());
        BannerEntity.SpecialExtra special = (BannerEntity.SpecialExtra) ((BannerEntity.BannerItem) entity.banners.get(0)).extra;
        assertEquals(9, special.listId);
        assertEquals(7, special.userId);
        BannerEntity.FmExtra fm = (BannerEntity.FmExtra) ((BannerEntity.BannerItem) entity.banners.get(1)).extra;
        assertEquals(4, fm.id);
        assertNull(((BannerEntity.BannerItem) entity.banners.get(2)).extra);
    }

    @Test
    public void aRefusedAnswerIsNotValid() throws Exception {
        assertFalse(RecBannerLoader.parse("{\"status\":0,\"errcode\":20}").isValid());
    }
}
