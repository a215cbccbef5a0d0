package com.zaltatro.android.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.CodecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The special files that a scan set aside: identified by the server, they take the matched names. */
@RunWith(RobolectricTestRunner.class)
public class ScanSpecialResultFragmentTest {

    @Test
    public void identifiedFilesTakeTheMatchedNamesAndUnmatchedOnesKeepTheirs() throws Exception {
        File dir = KGCommonApplication.getContext().getFilesDir();
        File known = write(new File(dir, "track01.mp3"), "known");
        File unknown = write(new File(dir, "track02.mp3"), "unknown");
        String knownHash = CodecUtil.getFileHash(known);
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/scan/special/result/url", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"status\":1,\"data\":[{\"hash\":\"" + knownHash + "\",\"matchid\":\"42\","
                    + "\"singername\":\"歌手\",\"songname\":\"歌名\"},{\"matchid\":\"nil\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            ArrayList<SpecialFileInfo> files = new ArrayList<>();
            files.add(new SpecialFileInfo(known.getPath(), "track01", "track01", known.length()));
            files.add(new SpecialFileInfo(unknown.getPath(), "track02", "track02", unknown.length()));
            Intent intent = new Intent(KGCommonApplication.getContext(), ScanSpecialResultFragment.class)
                    .putExtra("special_filelist", files);
            ScanSpecialResultFragment screen = Robolectric.buildActivity(ScanSpecialResultFragment.class, intent)
                    .setup().get();
            ListView list = screen.findViewById(android.R.id.list);
            assertEquals(2, list.getAdapter().getCount());

            screen.findViewById(R.id.identify_result_selectall).performClick();
            screen.findViewById(R.id.scan_special_result_identify_btn).performClick();
            SpecialFileInfo first = (SpecialFileInfo) list.getAdapter().getItem(0);
            for (int i = 0; i < 250 && !"歌手 - 歌名".equals(first.getDisplayName()); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(queries.get(0).contains(knownHash));
            assertEquals("歌手 - 歌名", first.getDisplayName());
            assertEquals("track02", ((SpecialFileInfo) list.getAdapter().getItem(1)).getDisplayName());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    @Test
    public void aFileIdentifiedWithNoSingerTakesTheSongName() throws Exception {
        File song = write(new File(KGCommonApplication.getContext().getFilesDir(), "track03.mp3"), "solo");
        String hash = CodecUtil.getFileHash(song);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/scan/special/result/url", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":[{\"hash\":\"" + hash + "\",\"matchid\":\"43\","
                    + "\"singername\":\"\",\"songname\":\"独唱\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            ArrayList<SpecialFileInfo> files = new ArrayList<>();
            files.add(new SpecialFileInfo(song.getPath(), "track03", "track03", song.length()));
            ScanSpecialResultFragment screen = Robolectric.buildActivity(ScanSpecialResultFragment.class,
                    new Intent(KGCommonApplication.getContext(), ScanSpecialResultFragment.class)
                            .putExtra("special_filelist", files)).setup().get();
            ListView list = screen.findViewById(android.R.id.list);
            screen.findViewById(R.id.identify_result_selectall).performClick();
            screen.findViewById(R.id.scan_special_result_identify_btn).performClick();
            SpecialFileInfo first = (SpecialFileInfo) list.getAdapter().getItem(0);
            for (int i = 0; i < 250 && "track03".equals(first.getDisplayName()); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("独唱", first.getDisplayName());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    private static File write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
