package com.zaltatro.android.dlna.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * DIDL metadata: a cast song's MIME type (matched against the renderer's sink protocol info) and
 * its DIDL upnp:class come from the file's extension.
 */
public class MediaTypesTest {

    private static String[] resolve(String fileName) {
        StringBuilder mime = new StringBuilder("old");
        StringBuilder mediaClass = new StringBuilder("old");
        MediaTypes.resolveMimeAndClass(fileName, mime, mediaClass);
        return new String[] {mime.toString(), mediaClass.toString()};
    }

    @Test
    public void extensionGivesMimeAndClassInAnyCaseAndAnUnknownOneIsAGenericItem() {
        assertEquals("audio/mpeg", resolve("http://127.0.0.1/Singer - Song.MP3")[0]);
        assertEquals("object.item.audioItem.musicTrack", resolve("song.mp3")[1]);
        assertEquals("audio/flac", resolve("song.flac")[0]);
        // no extension, an empty one and an unknown one: a plain byte stream
        for (String name : new String[] {"song", "song.", "song.xyz", ""}) {
            assertEquals(name, "application/octet-stream", resolve(name)[0]);
            assertEquals(name, "object.item", resolve(name)[1]);
        }
    }
}
