/*
 * Holds the decoded frames of an image, either the frame list from GifDecoder or a single bitmap
 * frame for any other format. decodeFile reads the whole file into memory and hands the bytes to
 * decodeBytes, which checks the header to pick a path and can downsample non-GIF images toward a
 * target height. Callers read frames through getFrame and getFrameCount, and free the bitmaps with
 * recycle once nothing displays them.
 */
package com.zaltatro.game.widgets.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifImage {
	
	/**
	 * Starts empty and is replaced wholesale by setFrames, which accepts null; the accessors treat
	 * null as having no frames.
	 */
	List<GifFrame> frames;
	
	public GifImage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		if (frames == null) {
            frames = new ArrayList<GifFrame>();
        }
	}
	
	public void setFrames(List<GifFrame> mFrameList) {
		frames = mFrameList;
	}
	
	/**
	 * A single frame counts as static; a null list or more than one frame counts as animated.
	 */
	public boolean isAnimated() {
		return (frames == null || frames.size() > 1);
	}
	
	public GifFrame getFrame(int index) {
		return ((frames != null && frames.size() > index) ? frames.get(index) : null);
	}
	
	public int getFrameCount() {
		return (frames != null ? frames.size() : 0);
	}
	
	/**
	 * Null data yields an empty image. sampleHeight at or below zero means full size, and it
	 * applies only to non-GIF data; GIF frames come from the decoder unscaled.
	 */
	public static GifImage decodeBytes(byte[] gifData, int sampleHeight) {
		GifImage gifImage = new GifImage();
		if (gifData != null) {
			List<GifFrame> frameList = new ArrayList<GifFrame>();
			// The header is read from its own stream over the array, so gifData stays intact for
			// the decode that follows.
			if (!isGifStream((InputStream)new ByteArrayInputStream(gifData))) {
				Bitmap bm;
				if (sampleHeight <= 0) {
					bm = BitmapFactory.decodeByteArray(gifData, 0, gifData.length);
				} else {
					bm = GifImage.decodeSampled(gifData, sampleHeight);
				}
				// The single frame gets delay 0, which GifView treats as the end of its playback
				// loop.
				GifFrame frame = new GifFrame(bm, 0);
				frameList.add(frame);
			} else {
				GifDecoder decoder = new GifDecoder(gifData);
				frameList = decoder.getFrames();
			}
			gifImage.setFrames(frameList);
		}
		return gifImage;
	}
	
	private static Bitmap decodeSampled(byte[] data, int sampleHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(data, 0, data.length, options);
	    options.inJustDecodeBounds = false;
	    // The first pass read only the bounds. Example: outHeight 800 and sampleHeight 200 give be
	    // = 4, so the image decodes at about a quarter of the height; outHeight 150 gives 0, which
	    // is raised to 1 for full size.
	    int be = (int)((float)options.outHeight / (float)sampleHeight);
	    if (be <= 1) be = 1;
	    options.inSampleSize = be;
	    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	
	/**
	 * A null file gives an empty image. Unreadable bytes or any exception while decoding give
	 * null, so callers must handle both outcomes.
	 */
	public static GifImage decodeFile(File file, int sampleHeight) {
		try {
			GifImage c1;
			if (file == null) {
				c1 = new GifImage();
			} else {
				byte[] data = GifImage.readFileBytes(file);
				c1 = (data == null) ? null : GifImage.decodeBytes(data, sampleHeight);
			}
			return c1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static boolean isGifStream(InputStream is) {
		String id = "";
		// Six bytes are read but only the first three are compared.
		for (int i = 0; i < 6; i++) {
			id += (char)readStreamByte(is);
		}
		return id.startsWith("GIF");
	}
	
	private static int readStreamByte(InputStream in) {
		// A failed read returns -2, which is distinct from the -1 that marks end of stream.
		int curByte = -2;
		try {
			curByte = in.read();
		} catch (Exception e) {}
		return curByte;
	}
	
	/**
	 * Copies the file in 1024-byte chunks; it returns null on open or read failure, and the
	 * finally block closes both streams either way.
	 */
	public static byte[] readFileBytes(File file) {
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			byte[] buffer = null;
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			buffer = bos.toByteArray();
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * The frames stay in the list after this, so getFrame still returns the recycled bitmaps; call
	 * it only once no view shows them.
	 */
	public void recycle() {
		if (frames != null) {
			for (GifFrame gifframe : frames) {
				if (gifframe != null && gifframe.bitmap != null && !gifframe.bitmap.isRecycled()) {
					gifframe.bitmap.recycle();
				}
			}
		}
	}
	
}
