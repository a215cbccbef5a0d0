package com.zaltatro.fanxing.liveroom.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.FxStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The room's gift player: a gift whose picture cannot be shown does not hold up the gifts sent
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageDirHelperTest {

    private StorageDirHelper player;
    private final File picture = new File(FxStorage.GIFT_DIR, "rose137.png");

    @After
    public void tearDown() {
        if (player != null) {
            player.stop2();
            player.release();
        }
        picture.delete();
    }

    @Test
    public void aGiftWithoutPictureDoesNotHoldUpTheNextGift() throws Exception {
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_play_gift_fragment, null);
        activity.setContentView(root);
        player = StorageDirHelper.getInstance(activity);
        player.attachView(root.findViewById(R.id.play_gift_layout));

        player.enqueueGift(10, "甲送给艺人:10个", 100, "甲", "");
        player.enqueueGift(10, "乙送给艺人:10个", 100, "乙", "http://127.0.0.1:18003/rose137.png");

        TextView amount = (TextView) root.findViewById(R.id.liveroom_gift_amount);
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !"乙送给艺人:10个".contentEquals(amount.getText())) {
            // One task at a time: the played gift's animation keeps asking for frames.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(50);
        }
        assertEquals("乙送给艺人:10个", String.valueOf(amount.getText()));
    }

    /** A big gift's frames played to their end left the last, recycled, frame to be drawn (the app stopped). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBigGiftsLastFrameIsNotDrawnRecycled() throws Exception {
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_play_gift_fragment, null);
        activity.setContentView(root);
        com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView frames =
                (com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView) root.findViewById(R.id.liveroom_biggift_frameanim);
        frames.setVisibility(View.VISIBLE);
        java.util.ArrayList<com.zaltatro.fanxing.liveroom.entity.IntStringBean> list =
                new java.util.ArrayList<com.zaltatro.fanxing.liveroom.entity.IntStringBean>();
        com.zaltatro.fanxing.liveroom.entity.IntStringBean frame = new com.zaltatro.fanxing.liveroom.entity.IntStringBean();
        frame.id = 300;
        frame.label = picture.getPath();
        list.add(frame);
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        frames.startPlay(list, new com.zaltatro.fanxing.liveroom.widget.FxFrameAnimView.FinishCallback() {
            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && done.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("the animation ends", 0, done.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        frames.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 40, 40);
        frames.draw(new android.graphics.Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    /** Every earlier gift's download listener heard a later gift's download end and queued its gift again. */
    @Test
    public void aGiftsFinishedDownloadDoesNotRequeueAnEarlierGift() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger askedA = new java.util.concurrent.atomic.AtomicInteger();
        final java.util.concurrent.atomic.AtomicInteger askedB = new java.util.concurrent.atomic.AtomicInteger();
        java.io.ByteArrayOutputStream zipBytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipBytes);
        zip.putNextEntry(new java.util.zip.ZipEntry("f.txt"));
        zip.write(1);
        zip.close();
        final byte[] body = zipBytes.toByteArray();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean a = exchange.getRequestURI().getPath().endsWith("a137.zip");
            (a ? askedA : askedB).incrementAndGet();
            exchange.sendResponseHeaders(a ? 404 : 200, a ? -1 : body.length);
            if (!a) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String name : new String[] {"a137.zip", "a137", "b137.zip", "b137"}) {
            com.zaltatro.common.utils.FileUtils.deleteFile(new File(FxStorage.GIFT_DIR + name));
        }
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            View root = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_play_gift_fragment, null);
            activity.setContentView(root);
            player = StorageDirHelper.getInstance(activity);
            player.attachView(root.findViewById(R.id.play_gift_layout));
            player.addGift(3, host + "a137.zip", 1, "甲", 1, "甲", "");
            for (int i = 0; i < 100 && askedA.get() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            player.addGift(3, host + "b137.zip", 1, "乙", 1, "乙", "");
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, askedB.get());
            assertEquals("the failed gift is not fetched again", 1, askedA.get());
        } finally {
            server.stop(0);
        }
    }
}
