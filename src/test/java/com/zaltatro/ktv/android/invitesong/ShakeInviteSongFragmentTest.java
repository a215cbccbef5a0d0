package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Shake to invite: the wallet's free-coins way "求约歌" opens the shake page, which takes a sharp
 * move of the phone as a shake (it vibrates) and a gentle one not.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeInviteSongFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/free_money", exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":{\"list\":[{\"actionType\":2,\"title\":\"约歌\","
                    + "\"describe\":\"约人唱歌\",\"giveKB\":10,\"status\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(7, "singer", "歌手", "token", "");
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    /** A reading of the accelerometer, 150 ms after the last one (the detector reads samples 100 ms apart at least). */
    private static void move(ShadowSensorManager sensors, Sensor sensor, float x, float y, float z) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        Thread.sleep(150);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
    }

    @Test
    public void aSharpMoveIsAShakeAndAGentleOneIsNot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        RechargeUtil.gotoRecharge(home, "test", 2);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        MyPropertyActivity wallet = Robolectric.buildActivity(MyPropertyActivity.class, started).setup().get();
        ListView ways = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ways = (ListView) wallet.findViewById(R.id.ktv_get_free_kmoney_list);
            if (ways != null && ways.getAdapter() != null && ways.getAdapter().getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        ways.getAdapter().getView(0, null, ways).findViewById(R.id.get_money_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ShakeInviteSongFragment);

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        move(sensors, accelerometer, 0f, 0f, 9.8f);
        move(sensors, accelerometer, 0.5f, 0.5f, 9.8f);
        assertNull(Shadows.shadowOf(vibrator).getPattern());
        move(sensors, accelerometer, 200f, 200f, -200f);
        assertArrayEquals(new long[] {100L, 200L}, Shadows.shadowOf(vibrator).getPattern());
    }

    /** While a page lies over the shake page a shake is not taken; back on it, one is again. */
    @Test
    public void aShakeUnderAnotherPageIsNotTaken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ShakeInviteSongFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FragmentLauncher.startFragment(ShakeInviteSongHistoryFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ShakeInviteSongHistoryFragment);

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        move(sensors, accelerometer, 0f, 0f, 9.8f);
        move(sensors, accelerometer, 200f, 200f, -200f);
        assertNull(Shadows.shadowOf(vibrator).getPattern());
        home.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        move(sensors, accelerometer, 0f, 0f, 9.8f);
        move(sensors, accelerometer, 200f, 200f, -200f);
        assertArrayEquals(new long[] {100L, 200L}, Shadows.shadowOf(vibrator).getPattern());
    }
}
