package com.zaltatro.android.netmusic.discovery.recbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.netmusic.discovery.DetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend answer fills what the recommend page reads: its entries, their playlist and chart, the new songs. */
@RunWith(RobolectricTestRunner.class)
public class RecDetailCacheTest {

    @Test
    public void theAnswerFillsTheEntriesAndListsThePageReads() {
        String json = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":{"
                + "\"entry\":[{\"type\":1,\"title\":\"Hot\",\"extra\":{\"specialname\":\"Road\",\"suid\":7,\"slid\":9,\"specialid\":3}},"
                + "{\"type\":2,\"title\":\"Top\",\"extra\":{\"rankid\":11,\"ranktype\":2,\"rankname\":\"Top 100\"}},{\"title\":\"no type\"}],"
                + "\"song\":[{\"hash\":\"h1\",\"filename\":\"Lin - Sea\",\"singername\":\"Lin\",\"filesize\":300}],"
                + "\"topic\":[]}}}";
        DetailEntity entity = new DetailEntity();
        assertTrue(new RecDetailCache.JsonParser().parseRecDetail(json, entity, "/rec"));
        assertTrue(entity.isValid());
        assertEquals(2, entity.entries.size());
        assertEquals("Road", entity.entries.get(0).playlist.name);
        assertEquals(9, entity.entries.get(0).playlist.listId);
        assertEquals(7, entity.entries.get(0).playlist.userId);
        assertEquals(11, entity.entries.get(1).rank.id);
        assertEquals("Top 100", entity.entries.get(1).rank.name);
        assertEquals("h1", entity.songs.get(0).getSong().getHashValue());
        assertEquals("/rec/推荐/新歌首发", entity.songs.get(0).source);
    }

    @Test
    public void aFailedStatusLeavesThePageNothing() {
        DetailEntity entity = new DetailEntity();
        assertFalse(new RecDetailCache.JsonParser().parseRecDetail("{\"status\":0}", entity, null));
        assertFalse(entity.isValid());
    }
}
