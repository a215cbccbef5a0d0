package com.zaltatro.android.mymusic.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.AlbumDao;
import com.zaltatro.framework.database.LocalMusicDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Local songs without an album are sent by song name; a match keeps the album (its singer from the local
 * songs, its count of them), a miss is marked -1.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicMatcherTest {

    private HttpServer server;
    private String asked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/local/music/albums", exchange -> {
            asked = java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            byte[] body = ("{\"status\":1,\"data\":[{\"name\":\"Sea\",\"match\":1,\"albumid\":77,"
                    + "\"singer\":\"Lin\",\"img\":\"\"},{\"name\":\"Noise\",\"match\":0,\"albumid\":0}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void addSong(long fileId, String singer, String song, String name) {
        LocalMusic music = new LocalMusic();
        music.setFileId(fileId);
        music.setSingerName(singer);
        music.setSongName(song);
        music.setDisplayName(name);
        LocalMusicDao.save(music);
    }

    private static boolean allMatched() {
        for (LocalMusic m : LocalMusicDao.getLocalMusicWithFile()) {
            if (m.getAlbumId() == 0) {
                return false;
            }
        }
        return AlbumDao.getAlbum(77) != null;
    }

    @Test
    public void unmatchedSongsGetTheirAlbumOrAreMarkedMissed() throws Exception {
        addSong(1, "Lin", "Sea", "Lin - Sea");
        addSong(2, null, "Noise", "Noise");
        LocalMusicMatcher matcher = new LocalMusicMatcher(null);
        // one check runs at a time: the app's own (its start loads the local songs) may be on, and
        // may do this match itself
        for (int i = 0; i < 300 && !allMatched(); i++) {
            matcher.startCheck();
            Thread.sleep(100);
        }
        assertTrue("not matched", allMatched());

        assertTrue(asked, asked.contains("Sea") && asked.contains("Noise"));
        for (LocalMusic m : LocalMusicDao.getLocalMusicWithFile()) {
            assertEquals(m.getDisplayName(), "Lin - Sea".equals(m.getDisplayName()) ? 77 : -1, m.getAlbumId());
        }
        FolderInfo2 album = AlbumDao.getAlbum(77);
        assertEquals("Lin", album.getSingerName());
        assertEquals(1, album.getSongCount());
    }
}
