package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.ringtone.model.WaveSelection;
import com.zaltatro.ringtone.record.SoundFile;

/**
 * A recording's waveform for cutting: one line per pixel from the frames' loudness, starting
 * {@link #leftOffsetPix} pixels in, the chosen range shaded and the play position marked; it can be
 * zoomed in twice, and tells its listener about touches and each drawing.
 */
public class WaveformView extends View {

    /** Hears the touches on the waveform and each time it is drawn. */
    public interface OnWaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformDraw();
    }

    /** How far the waveform starts from the view's left edge, in pixels. */
    public int leftOffsetPix;

    private static final int MAX_ZOOM = 4;
    /** The window that the loudest part is looked for in, in seconds. */
    private static final double PEAK_SECONDS = 30.0;

    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private SoundFile soundFile;
    private double[] heights;
    private int zoom = 1;
    private float density = 1f;
    private int start;
    private int end;
    private int offset;
    private int playback = -1;
    private OnWaveformListener listener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff9fb3c8);
        selectedPaint.setColor(0xff2ea7e0);
        playbackPaint.setColor(0xffff5a36);
    }

    public void setListener(OnWaveformListener listener) {
        this.listener = listener;
    }

    public void setDensity(float density) {
        this.density = density;
        leftOffsetPix = (int) (12 * density);
    }

    /** Takes the recording's frames; their gains become heights from 0 to 1. */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        heights = new double[gains.length];
        for (int i = 0; i < gains.length; i++) {
            heights[i] = (double) gains[i] / max;
        }
        invalidate();
    }

    public boolean isInitialized() {
        return heights != null;
    }

    /** The waveform's width in pixels at the current zoom. */
    public int getFrameCount() {
        return heights == null ? 0 : heights.length * zoom;
    }

    public boolean canZoomIn() {
        return zoom < MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return zoom > 1;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoom *= 2;
            start *= 2;
            end *= 2;
            offset *= 2;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoom /= 2;
            start /= 2;
            end /= 2;
            offset /= 2;
            invalidate();
        }
    }

    private double pixelsPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame() * zoom;
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * 0.001 * pixelsPerSecond() + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    /** The recording's frame at that time. */
    public int secondsToFrames(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public void setRange(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    public int getPlayback() {
        return playback;
    }

    /** The loudest stretch of up to 30 seconds, in waveform pixels (from 0). */
    public WaveSelection getMaxPeak() {
        WaveSelection selection = new WaveSelection();
        int total = getFrameCount();
        int width = Math.min(total, (int) (PEAK_SECONDS * pixelsPerSecond()));
        double sum = 0;
        for (int i = 0; i < width; i++) {
            sum += heights[i / zoom];
        }
        double best = sum;
        int bestLeft = 0;
        for (int left = 1; left + width <= total; left++) {
            sum += heights[(left + width - 1) / zoom] - heights[(left - 1) / zoom];
            if (sum > best) {
                best = sum;
                bestLeft = left;
            }
        }
        selection.setLeft(bestLeft);
        selection.setRight(bestLeft + width);
        selection.setWidth(width);
        return selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights != null) {
            int height = getMeasuredHeight();
            int center = height / 2;
            for (int x = 0; x < getMeasuredWidth(); x++) {
                int pixel = x + offset - leftOffsetPix;
                if (pixel < 0 || pixel >= getFrameCount()) {
                    continue;
                }
                int half = (int) (heights[pixel / zoom] * (center - 2));
                Paint paint = x + offset >= start && x + offset < end ? selectedPaint : linePaint;
                canvas.drawLine(x, center - half, x, center + half + 1, paint);
                if (x + offset == playback) {
                    canvas.drawLine(x, 0, x, height, playbackPaint);
                }
            }
        }
        if (listener != null) {
            listener.waveformDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }
}
