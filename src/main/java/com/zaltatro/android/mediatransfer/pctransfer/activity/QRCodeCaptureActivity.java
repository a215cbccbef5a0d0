package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferRecAndSendFragment;
import com.zaltatro.android.mediatransfer.bridge.BackgroundServiceBridge;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.useraccount.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.transfer.TransferManagerProvider;
import com.zaltatro.framework.transfer.TransferServer;
import com.zaltatro.res.R;
import com.zbar.lib.ZbarManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads a QR code with the camera. Frames are decoded by the zbar library when it loads, else by
 * ZXing. The code of a friend's phone (extra "flag" 1) holds its hotspot and transfer port: this
 * phone joins it, tells the peer its own port and opens the session screen. A computer's code
 * holds its address: the transfer from the computer starts and the screen ends with RESULT_OK.
 */
public class QRCodeCaptureActivity extends ModuleDelegateActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private Camera camera;
    private int flag;
    private String transferType;
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_qrcode_capture);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.kg_qrcode_capture_title));
        flag = getIntent().getIntExtra("flag", 0);
        transferType = getIntent().getStringExtra("type");
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.debug("transfer", "no camera: " + e.getMessage());
            showToast(getString(R.string.kg_qrcode_no_camera));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decoded) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            decoded = true;
            closeCamera();
            handleDecode(text);
        }
    }

    /** The text of the QR code in a camera frame (its luminance plane first), or null. */
    public static String decode(byte[] data, int width, int height) {
        if (ZbarManager.loadLibrary()) {
            return new ZbarManager().decode(data, width, height, false, 0, 0, width, height);
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Acts on a code read by the camera. */
    public void handleDecode(String text) {
        final JSONObject info;
        try {
            info = new JSONObject(new String(CodecUtil.decode(text), "UTF-8"));
        } catch (JSONException e) {
            showToast(getString(R.string.kg_qrcode_unknown));
            restartScan();
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }
        if (flag == 1) {
            connectToFriend(info);
        } else {
            BackgroundServiceBridge.transferViaWireless(info.optString("ip"), info.optInt("port"));
            setResult(RESULT_OK);
            finish();
        }
    }

    private void restartScan() {
        decoded = false;
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    private void connectToFriend(final JSONObject info) {
        final TransferServer server = TransferManagerProvider.getInstance().getTransferServer();
        server.connectWifi(info.optString("ssid"));
        server.setDestination(info.optString("ip"), info.optInt("port"), info.optString("hostname"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = (server.getListenPort() != -1 || server.startServer()) && server.connectToPc();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            Intent intent = new Intent(QRCodeCaptureActivity.this, WifiTransferRecAndSendFragment.class);
                            intent.putExtra("type", transferType);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(getString(R.string.kg_qrcode_connect_failed));
                            restartScan();
                        }
                    }
                });
            }
        }).start();
    }
}
