package com.zaltatro.framework.common.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SongNameInfoTest {

    @Test
    public void aFileNameGivesSingerAndSong() {
        SongNameInfo full = SongNameInfo.parse("歌手 - 歌名 - Live.mp3");
        assertEquals("歌手", full.getSingerName());
        assertEquals("歌名 - Live", full.getSongName());
        assertEquals("歌手 - 歌名 - Live", full.getDisplayName());

        SongNameInfo bare = SongNameInfo.parse("Track 01.flac");
        assertEquals("", bare.getSingerName());
        assertEquals("Track 01", bare.getSongName());

        assertEquals("v1.2 intro", SongNameInfo.parse("v1.2 intro").getSongName());
    }
}
