package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.module.ringtone.IRingtoneMethods;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.app.RingtoneMethods;
import com.zaltatro.ringtone.database.RingtoneDBHelper;
import com.zaltatro.ringtone.database.RingtoneDiyContract;
import com.zaltatro.ringtone.database.RingtonesContract;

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
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingtoneModuleTest {

    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // only the ringtone's requests: another page's statistics thread may still post to this machine
        server.createContext("/listen/ringtone/", exchange -> {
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

    private static File file(Context context, String name) throws Exception {
        File f = new File(context.getFilesDir(), name);
        new FileOutputStream(f).close();
        return f;
    }

    @Test
    public void startCreatesTheModuleWhichKeepsTheHistoryOfSetTones() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IRingtoneMethods methods = RingtoneModule.getMethods();
        assertTrue(methods instanceof RingtoneMethods);

        List<PackRingtone> history = methods.getHistoryTableData(context);
        assertTrue(history.isEmpty());
        Uri phone = Uri.fromFile(file(context, "morning.mp3"));
        Uri sms = Uri.fromFile(file(context, "ping.ogg"));
        Uri alarm = Uri.fromFile(file(context, "wake.mp3"));
        methods.dealChangeData(context, phone, sms, alarm, history);

        history = methods.getHistoryTableData(context);
        assertEquals(1, history.size());
        assertEquals("morning", history.get(0).getPhoneRingtone().getSongName());
        assertEquals(sms.getPath(), history.get(0).getSmsRingtone().getSongUrl());
        assertEquals("wake", history.get(0).getAlarmRingtone().getSongName());

        assertFalse(methods.isChangeRingtone(phone, Uri.parse(phone.toString())));
        assertTrue(methods.isChangeRingtone(phone, sms));
        assertTrue(methods.isChangeRingtone(null, sms));
        assertFalse(methods.isChangeRingtone(null, null));
    }

    @Test
    public void clickStatisticGoesToTheStatisticsAddressOfTheSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RingtoneModule.getMethods().ringtoneStatistic(activity, 5, 1, 10, 0);
        String request = requests.poll(20, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("/listen/ringtone/stats/kpi?type=9&"));
        assertTrue(request, request.contains("&rtype=1&"));
        assertTrue(request, request.contains("&stype=5&mtype=10"));

        RingtoneModule.getMethods().ringtoneStatistic(activity, 4, 0, 5, 0);
        request = requests.poll(20, TimeUnit.SECONDS);
        assertTrue(request, request.endsWith("&stype=4"));
    }

    @Test
    public void tablesServeTheirContractsAndRefuseRowUris() {
        Context context = RuntimeEnvironment.getApplication();
        Cursor tables = new RingtoneDBHelper(context).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'ringtone%' ORDER BY name", null);
        StringBuilder names = new StringBuilder();
        while (tables.moveToNext()) {
            names.append(tables.getString(0)).append(' ');
        }
        tables.close();
        assertEquals("ringtoneCache ringtoneDiy ringtoneHistory ringtoneMake ringtoneRecord ringtoneSearch ringtones ",
                names.toString());

        ContentValues values = new ContentValues();
        values.put("song", "cut one");
        values.put("status", 1);
        Uri row = context.getContentResolver().insert(RingtoneDiyContract.CONTENT_URI, values);
        assertNotNull(row);
        Cursor cursor = context.getContentResolver().query(RingtoneDiyContract.CONTENT_URI, null,
                "status = ?", new String[] {"1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        cursor = context.getContentResolver().query(RingtonesContract.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(RingtoneDiyContract.BASE_URI, ContentUris.parseId(row)), null, null);
            throw new AssertionError("a row uri was deleted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Unknown URI"));
        }
    }
}
