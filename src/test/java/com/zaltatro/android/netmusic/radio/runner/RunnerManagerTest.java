package com.zaltatro.android.netmusic.radio.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The running radio: the runner's steps are counted from the accelerometer, and the songs of the pace come from the server in the settings and play. */
@RunWith(RobolectricTestRunner.class)
public class RunnerManagerTest {
    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger failedAsks = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/running/radio", exchange -> {
            String asked = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (asked.contains("\"bpm\":\"180\"")) {
                failedAsks.incrementAndGet();
                byte[] body = "{\"status\":0,\"error_code\":20}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            byte[] body = ("{\"status\":1,\"error_code\":0,\"data\":{\"bpm\":150,\"offset\":0,\"size\":1,"
                    + "\"songs\":[{\"sid\":9,\"name\":\"Lin - Run\",\"hash\":\"AB12\",\"time\":200}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        RunnerManager.stopRunner();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void stepsAreCountedAndThePacesSongsPlay() throws Exception {
        SensorManager sensors = (SensorManager) KGCommonApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadows.shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        RunnerManager runner = RunnerManager.getInstance();
        runner.start(false);
        for (int i = 0; i < 36; i++) {
            float z = (i / 3) % 2 == 0 ? 8f : 16f;
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, z}).build());
            Thread.sleep(80);
        }
        assertTrue(runner.getStats()[0] > 3);
        com.zaltatro.android.netmusic.radio.runner.voice.RunningVoicePlayer.playGo();

        PlaybackServiceUtil.playRunningSongs(150, false);
        for (int i = 0; i < 200 && (PlaybackServiceUtil.getCurKGSong() == null
                || !"ab12".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ab12", PlaybackServiceUtil.getCurKGSong().getHash());
    }

    @Test
    public void aPaceWithoutSongsIsAskedSixTimesThenTheRunnerIsTold() throws Exception {
        RunnerManager.getInstance().start(false);
        PlaybackServiceUtil.playRunningSongs(180, false);
        String shown = null;
        for (int i = 0; i < 250 && shown == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            Thread.sleep(20);
        }
        assertEquals(KGCommonApplication.getContext().getString(com.zaltatro.android.R.string.kg_cloud_network_error), shown);
        assertEquals(6, failedAsks.get());
    }
}
