/*
 * Draws a live, scrolling waveform of 16-bit recorded audio on a SurfaceView. pushAudioData reads
 * one sample from each full 352-byte frame into a shared list. It then starts a worker thread that
 * draws only if at least refreshInterval ms have passed since the last draw. That thread trims the
 * list to what fits the width, copies it under the list's lock and passes the copy to
 * drawWaveform. Both drawWaveform and surfaceCreated lock the surface canvas, paint the gradient
 * background and a centred marker bitmap, then post it; drawWaveform also draws the samples so the
 * newest one ends at the horizontal centre.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.resource.R;

import java.util.ArrayList;

public class RecordWavformView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Shared between the caller of pushAudioData and the drawing threads; every access is
	 * synchronized on this list itself.
	 */
	private ArrayList<Short> samples = new ArrayList<Short>();
	private GradientDrawable background;

	private Paint waveformPaint;
	private Paint fillPaint;

	/**
	 * Bytes skipped between kept samples: only the first sample of each frame is stored.
	 */
	private int frameSize = 352;
	/**
	 * Zero means "not yet computed"; drawWaveform derives it from the view height on its first
	 * call and keeps it.
	 */
	private int scaleFactor = 0;

	private int baseLine = 0;
	private int refreshInterval = 66; // 将刷新操作平均到每秒分成15次进行

	private long lastDrawTime;
	private float barWidth = 1.0f;

	public RecordWavformView(Context context) {
		super(context);
		init();
	}

	public RecordWavformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordWavformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
		waveformPaint = new Paint();
		waveformPaint.setAntiAlias(true);
		waveformPaint.setColor(getResources().getColor(R.drawable.ring_waveform_selected));
		waveformPaint.setStrokeWidth(2.0f);

		waveformPaint.setStrokeCap(Paint.Cap.ROUND);
		waveformPaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(false);
		background = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				   new int[] { 0xFF48AFF7,0xFF4A77DD});
				background.setShape(GradientDrawable.RECTANGLE);
	}

	/**
	 * 输入实时音频数据，根据音频数据绘制波形
	 * 
	 * @param buffer
	 *            波形的数据
	 */
	public void pushAudioData(byte[] buffer, int readSize) {
		synchronized (samples) {
			// Partial trailing frames are ignored, e.g. readSize 1000 gives len 2, so samples come
			// from bytes 0–1 and 352–353.
			int len = readSize / frameSize;
			for (int i = 0; i < len * frameSize; i += frameSize) {
				// 因为是16位的音频
				samples.add((short) ((buffer[i + 1] << 8) | (buffer[i] & 0xFF)));
			}
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// lastDrawTime is written by the drawing thread after each draw, so pushes that
				// arrive sooner than refreshInterval start a thread that does nothing.
				long interval = (System.currentTimeMillis() - lastDrawTime);

				if ((interval) >= refreshInterval) {
					ArrayList<Short> buf = new ArrayList<Short>();
					synchronized (samples) {
						int size = samples.size();
						if (size == 0) {
							return;
						}
						// Drops the oldest samples until at most one per barWidth pixel remains,
						// e.g. a 400 px view keeps the newest 400.
						while (samples.size() > getWidth() / barWidth) {
							samples.remove(0);
						}

						// The copy is drawn outside the lock so pushAudioData is not blocked while
						// the canvas is drawn.
						buf = (ArrayList<Short>) samples.clone();
					}

					drawWaveform(buf, baseLine);
					lastDrawTime = System.currentTimeMillis();
				}
			}
		}).start();

	}

	private void drawWaveform(ArrayList<Short> buf, int baseLine) {

		if (scaleFactor == 0) {
			// Maps the sample range onto the height, e.g. height 200 gives 100, so a sample of
			// 10000 becomes a half-height of 100 px.
			scaleFactor = 20000 / getHeight();
		}
		int h = getHeight() / 2;

		// lockCanvas returns null when the surface is not available, in which case nothing is
		// drawn.
		Canvas canvas = getHolder().lockCanvas(new Rect(0, 0, getWidth(), getHeight()));

		if (canvas != null) {
			// 背景
			canvas.save();

			Rect dst = new Rect();
			dst.left = 0;
			dst.top = 0;
			dst.right = getMeasuredWidth();
			dst.bottom = getMeasuredHeight() + 0;

			background.setBounds(dst);
			background.setGradientType(GradientDrawable.RECTANGLE);
			background.draw(canvas);

			canvas.restore();
			int size = buf.size();
			// Places the start so the last sample ends at the centre, e.g. width 400 and 150
			// samples start at x = 50 and end at 200.
			float lastX = getWidth() / 2 - size * barWidth;
			int last = 0;
			if (size > 0) {
				last = (buf.get(0) / scaleFactor);
			}

			for (int i = 0; i < size; i++) {
				int d = (buf.get(i) / scaleFactor);
				// Each sample is a slanted stroke one barWidth wide from h-d to h+d; a negative
				// sample slants the other way.
				canvas.drawLine((i * barWidth + lastX), h - d, ((i + 1) * barWidth + lastX), h + d, waveformPaint);
			}

			// 中间的线
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_music_make_player_line);
			Rect dstMiddleLine = new Rect();

			// The marker bitmap is centred on the view, shifted one pixel right, and stretched to
			// the full height.
			dstMiddleLine.left = (getWidth() / 2) - (bmp.getWidth() / 2) + 1;

			dstMiddleLine.top = 0;

			dstMiddleLine.right = (getWidth() / 2) + (bmp.getWidth() / 2) + 1;

			dstMiddleLine.bottom = getMeasuredHeight() + 0;

			Rect srcRect = new Rect();

			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = bmp.getWidth();
			srcRect.bottom = bmp.getHeight();

			canvas.drawBitmap(bmp, srcRect, dstMiddleLine, null);

			getHolder().unlockCanvasAndPost(canvas);
		}

	}

	/**
	 * Paints the background and centre marker as soon as the surface exists, so the view is not
	 * blank before audio arrives.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 刷背景
		Canvas canvas = getHolder().lockCanvas(new Rect(0, 0, getWidth(), getHeight()));

		if (canvas != null) {
			// 背景
			canvas.save();
			Rect dst = new Rect();
			dst.left = 0;
			dst.top = 0;

			dst.right = getMeasuredWidth();

			dst.bottom = getMeasuredHeight() + 0;

			background.setBounds(dst);
			background.setGradientType(GradientDrawable.RECTANGLE);
			background.draw(canvas);

			canvas.restore();

			// 中间的线
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ring_music_make_player_line);
			Rect dstMiddleLine = new Rect();

			dstMiddleLine.left = (getMeasuredWidth() / 2) - (bmp.getWidth() / 2);

			dstMiddleLine.top = 0;

			dstMiddleLine.right = (getMeasuredWidth() / 2) + (bmp.getWidth() / 2);

			dstMiddleLine.bottom = getMeasuredHeight() + 0;

			Rect srcRect = new Rect();

			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = bmp.getWidth();
			srcRect.bottom = bmp.getHeight();

			canvas.drawBitmap(bmp, srcRect, dstMiddleLine, null);

			getHolder().unlockCanvasAndPost(canvas);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}
