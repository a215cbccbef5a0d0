package com.zaltatro.android.mediatransfer.pctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.common.useraccount.utils.CodecUtil;
import com.zaltatro.common.useraccount.utils.StringEncoder;
import com.zaltatro.framework.transfer.TransferServer;
import com.zbar.lib.ZbarManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The session's QR code, as the transfer server draws it, is read back by the capture screen's decoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeCaptureActivityTest {

    @Test
    public void drawnCodeIsReadBackWithoutTheNativeLibrary() throws Exception {
        String info = new JSONObject().put("ssid", "ATuneboxPhone").put("ip", "127.0.0.1").put("port", 5000).toString();
        Bitmap bitmap = TransferServer.encodeQrCode(StringEncoder.encode(info), 300, 300);
        byte[] luminance = new byte[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                luminance[y * 300 + x] = (byte) (bitmap.getPixel(x, y) & 0xff);
            }
        }
        // no zbar library here: the decoder takes its own path (ZXing)
        assertFalse(ZbarManager.loadLibrary());
        String text = QRCodeCaptureActivity.decode(luminance, 300, 300);
        JSONObject read = new JSONObject(new String(CodecUtil.decode(text), "UTF-8"));
        assertEquals(5000, read.getInt("port"));
        assertEquals("ATuneboxPhone", read.getString("ssid"));

        assertNull(QRCodeCaptureActivity.decode(new byte[300 * 300], 300, 300));
    }

    /** A frame of the code as the camera gives it (luminance plane first). */
    private static byte[] frame(String text) {
        Bitmap bitmap = TransferServer.encodeQrCode(text, 300, 300);
        byte[] luminance = new byte[300 * 300 * 3 / 2];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                luminance[y * 300 + x] = (byte) (bitmap.getPixel(x, y) & 0xff);
            }
        }
        return luminance;
    }

    /** A code of another kind is told as unknown, and the screen goes on reading: the computer's code then starts the transfer. */
    @Test
    public void aCodeOfAnotherKindLetsTheNextCodeBeRead() throws Exception {
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(300, 300);
        camera.setParameters(parameters);
        // a free port whose code ZXing reads: its finder misses a few codes in some hundreds, as drawn without a blur
        byte[] computer;
        do {
            java.net.ServerSocket pc = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
            pc.close();
            computer = frame(StringEncoder.encode(new JSONObject().put("ip", "127.0.0.1")
                    .put("port", pc.getLocalPort()).toString()));
        } while (QRCodeCaptureActivity.decode(computer, 300, 300) == null);
        QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class).setup().get();

        capture.onPreviewFrame(frame("not a transfer code"), camera);
        assertFalse(capture.isFinishing());
        capture.onPreviewFrame(computer, camera);
        assertTrue(capture.isFinishing());
    }
}
