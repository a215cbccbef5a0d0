package com.zaltatro.common.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageViewTest {

    @Test
    public void pausedLoaderWaitsThenTheViewShowsTheFetchedPictureAsACircle() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final int[] hits = new int[1];

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            hits[0]++;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("zaltatro.server", host);
        try {
            Context context = RuntimeEnvironment.getApplication();
            ImageLoader loader = new ImageLoader(context, "test_images");
            NetworkImageView view = new NetworkImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setImageRound(true);

            loader.pause();
            view.setImageUrl("http://" + host + "/cover.png", loader);
            assertFalse(waitForPicture(view, 500));
            assertEquals(0, hits[0]);

            loader.resume();
            assertTrue(waitForPicture(view, 10000));
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(30, shown.getWidth());
            assertEquals(30, shown.getHeight());
            assertEquals(Color.RED, shown.getPixel(15, 15));
            assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
            loader.release();
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    private static boolean waitForPicture(NetworkImageView view, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (view.getDrawable() instanceof BitmapDrawable) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
