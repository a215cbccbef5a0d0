/*
 * Runs the scan loop of the QR capture screen on the thread that creates it. It starts a separate
 * decode thread and asks the camera to deliver a preview frame to that thread's handler. It then
 * reacts to the result messages that come back: a failed decode requests the next frame at once,
 * while a success hands the result and optional bitmap to the activity. After a success, scanning
 * waits for a restart_preview message. The State field gates these steps, and quitSynchronously
 * tells the decode thread to quit when scanning must end.
 */
package com.zaltatro.android.mediatransfer.pctransfer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaltatro.android.R;
import com.zaltatro.android.mediatransfer.pctransfer.activity.camera.CameraManager;
import com.zaltatro.android.mediatransfer.pctransfer.view.ViewfinderView;

import java.util.Collection;

public final class CaptureActivityHandler extends Handler {
    private final QRCodeCaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;
    private static final String TAG = CaptureActivityHandler.class
            .getSimpleName();

    CaptureActivityHandler(QRCodeCaptureActivity activity,
                           Collection<BarcodeFormat> decodeFormats, String characterSet,
                           CameraManager cameraManager) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, decodeFormats,
                characterSet, new ViewfinderView(activity.getViewfinderView()));
        this.decodeThread.start();
        // State starts as SUCCESS so that the restartPreviewAndDecode call below passes its check
        // and issues the first frame request.
        this.state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();

        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        int id = message.what;

        if (id == R.id.restart_preview) {
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
        } else if (id == R.id.decode_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            this.state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle
                    .getParcelable("barcode_bitmap");

            this.activity.handleDecode((Result) message.obj, barcode);
        } else if (id == R.id.decode_failed) {
            // Each failure requests another frame for the decode thread right away, so scanning
            // continues without needing a restart message.
            this.state = State.PREVIEW;
            this.cameraManager.requestPreviewFrame(this.decodeThread.getHandler(),
                    R.id.decode);
        } else if (id == R.id.return_scan_result) {
            Log.d(TAG, "Got return scan result message");
            this.activity.setResult(-1, (Intent) message.obj);
            this.activity.finish();
        }
    }

    public void quitSynchronously() {
        this.state = State.DONE;
        this.cameraManager.stopPreview();
        Message quit = Message.obtain(this.decodeThread.getHandler(),
                R.id.quit);

        quit.sendToTarget();
        try {
            this.decodeThread.join(500L);
        } catch (InterruptedException e) {
        }

        // Dropping queued result messages keeps a late decode result from reaching the activity
        // after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Acts only after a success or at construction, so a restart_preview that arrives while a
        // frame is still being decoded does not queue a second frame request.
        if (this.state == State.SUCCESS) {
            this.state = State.PREVIEW;
            this.cameraManager.requestPreviewFrame(this.decodeThread.getHandler(),
                    R.id.decode);
            this.activity.drawViewfinder();
        }
    }

    private static enum State {
        PREVIEW, SUCCESS, DONE;
    }
}
