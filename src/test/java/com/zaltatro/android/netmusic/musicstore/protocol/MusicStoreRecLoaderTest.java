package com.zaltatro.android.netmusic.musicstore.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import com.zaltatro.common.constant.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store page's cache: only a newer answer replaces it, and what is cached is what the page shows. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreRecLoaderTest {

    private static String page(int timestamp, String album) {
        return "{\"status\":1,\"data\":{\"timestamp\":" + timestamp + ",\"info\":{\"albums\":[{\"albumname\":\""
                + album + "\"}]}}}";
    }

    @Test
    public void onlyANewerAnswerReplacesTheCache() {
        new File(CommonConstants.MUSIC_STORE_REC_CACHE_PATH).delete();
        MusicStoreRecLoader loader = new MusicStoreRecLoader();
        assertNull(loader.loadFromCache());
        loader.cacheResponse(page(5, "Blue"));
        loader.cacheResponse(page(5, "Same time"));
        loader.cacheResponse(page(4, "Older"));
        loader.cacheResponse("{\"status\":0,\"data\":{\"timestamp\":9}}");
        assertEquals("Blue", loader.loadFromCache().albums.get(0).albumName);
        loader.cacheResponse(page(6, "Red"));
        assertEquals("Red", loader.loadFromCache().albums.get(0).albumName);
        new File(CommonConstants.MUSIC_STORE_REC_CACHE_PATH).delete();
    }
}
