package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.setting.RingtoneSystemSetter;
import com.zaltatro.ringtone.util.RingtoneDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Setting a ringtone as the phone's tones through the system's media store and RingtoneManager. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSettingTest {

    /** The media store of the device: keeps the inserted audio rows and answers a row by its id or its file. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "title", "artist", "album", "_size", "duration"});
            for (int i = 0; i < rows.size(); i++) {
                ContentValues row = rows.get(i);
                if (String.valueOf(i + 1).equals(uri.getLastPathSegment()) || args != null && args[0].equals(row.get("_data"))) {
                    cursor.addRow(new Object[] {i + 1, row.get("_data"), row.get("title"), null, null, 0, 0});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    /** This test's report: the first that holds these parts (an earlier test's late reports are passed over). */
    private String report(String... parts) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            String report = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            boolean all = report != null;
            for (int i = 0; all && i < parts.length; i++) {
                all = report.contains(parts[i]);
            }
            if (all) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void aRingtoneIsSetAsTheCallToneAndReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        File file = new File(context.getFilesDir(), "morning.mp3");
        new FileOutputStream(file).close();
        Ringtone ringtone = new Ringtone();
        ringtone.setFilePath(file.getPath());
        ringtone.setSongName("Morning");
        ringtone.setCall(true);

        RingtoneDispatcher.setRingtone(ringtone, context);

        assertEquals(1, media.rows.size());
        assertEquals("Morning", media.rows.get(0).getAsString("title"));
        assertTrue(media.rows.get(0).getAsBoolean("is_ringtone"));
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(tone);
        assertEquals(1, ContentUris.parseId(tone));
        assertTrue(ringtone.isSet());
        assertNotNull(report("&rtype=1&", "&stype=100301"));
    }

    @Test
    public void aMissingFileIsNotSetAndItsTitleIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Ringtone ringtone = new Ringtone();
        ringtone.setFilePath(new File(context.getFilesDir(), "gone.mp3").getPath());
        ringtone.setSongName("Gone");

        assertFalse(RingtoneSystemSetter.setAlarm(context, ringtone));
        assertFalse(ringtone.isSet());
        String report = report("&msg=Gone");
        assertTrue(report, report != null && report.contains("&rtype=0&") && report.endsWith("&msg=Gone"));
    }
}
