/*
 * Decodes GIF bytes into a list of screen-sized Android bitmaps, each stored with its frame delay.
 * getFrames wraps the bytes in a stream and runs decodeStream, which reads the header and screen
 * descriptor and then loops over blocks in readBlocks. Each image descriptor goes to readFrame,
 * which decodes LZW pixel indices in decodePixels and draws them over the previous frame in
 * renderFrame. Values from a graphic control extension (disposal, transparency, delay) apply to
 * the next frame and are cleared in saveFrameState, which also records the rectangle and bitmap
 * the following frame draws over. Any reader that meets bad or short input sets a nonzero status,
 * and that stops the block loop.
 */
package com.zaltatro.game.widgets.gif;

import android.graphics.Bitmap;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder {
	
	/**
	 * Callback for a decode status; in this class it is called only when the signature lacks
	 * "GIF", and then with status 1.
	 */
	public interface DecodeListener {
		void onDecodeStatus(int status);
	}
	
	/**
	 * Logical screen size from the descriptor; every frame bitmap is built at these dimensions.
	 */
	public int screenWidth, screenHeight;
	public DecodeListener listener;
	private boolean hasGlobalTable;
	private int globalTableSize;
	private int[] globalColors;
	private int[] localColors;
	private int[] activeColors;
	private int backgroundIndex;
	private int backgroundColor;
	private int previousBackgroundColor;
	private int pixelAspect;
	private boolean hasLocalTable;
	private boolean interlaced;
	private int localTableSize;
	private int frameY;
	private int frameX;
	private int frameWidth;
	private int frameHeight;
	private int previousY;
	private int previousX;
	private int previousWidth;
	private int previousHeight;
	/**
	 * 0 means no error; readers set 1 on bad or short input, and isError checks it before work
	 * continues.
	 */
	private int status;
	private InputStream input;
	List<GifFrame> frames = new ArrayList<GifFrame>();
	private int frameCount;
	private int loopCount = 1;
	private Bitmap frameBitmap;
	private GifFrame firstFrame;
	private GifFrame lastFrame = null;
	private Bitmap previousBitmap;
	private boolean pendingFrame = false;
	private byte[] pixelIndices;
	/**
	 * Holds the current data sub-block; 256 bytes fit the largest size one length byte can
	 * announce, 255.
	 */
	private byte[] blockBuffer = new byte[256];
	private int blockSize = 0;
	/**
	 * LZW dictionary: prefixTable gives each code's preceding code and suffixTable its last index,
	 * both sized to the 4096-code limit; pixelStack gathers a code's indices in reverse order.
	 */
	private short[] prefixTable;
	private byte[] suffixTable;
	private byte[] pixelStack;
	private int disposal = 0;
	private int previousDisposal = 0;
	private boolean transparentFlag = false;
	private int frameDelay = 0;
	private int transparentIndex;
	private byte[] rawData = null;
	
	
	/**
	 * Only stores the bytes; decoding runs later, inside getFrames.
	 */
	public GifDecoder(byte[] data) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		rawData = data;
	}
	
	/**
	 * Decoding runs synchronously on the caller's thread and fills frames before the list is
	 * returned.
	 */
	public List<GifFrame> getFrames() {
		if (input != null) {
			decodeStream();
		} else if (rawData != null) {
			startDecoding();
		}
		return frames;
	}
	
	private void renderFrame() {
		// Starts from an all-zero (transparent) screen; when the previous disposal is nonzero, the
		// previous bitmap's pixels replace it.
		int[] dest = new int[screenWidth * screenHeight];
		if (previousDisposal > 0) {
			if (previousDisposal == 3) {
				int n = frameCount - 2;
				if (n > 0) {
					previousBitmap = getFrameBitmap(n - 1);
				} else {
					previousBitmap = null;
				}
			}
			if (previousBitmap != null) {
				previousBitmap.getPixels(dest, 0, screenWidth, 0, 0, screenWidth, screenHeight);
				// Disposal 2 clears the previous frame's rectangle, clipped to the screen's right
				// and bottom edges, to the saved background color, or to 0 when this frame uses
				// transparency.
				if (previousDisposal == 2) {
					int c = 0;
					if (!transparentFlag) {
						c = previousBackgroundColor;
					}
					int x1 = Math.min(previousX, screenWidth);
					int x2 = Math.min(previousX + previousWidth, screenWidth);
					for (int i = 0; i < previousHeight && previousY + i < screenHeight; i++) {
						int row = (previousY + i) * screenWidth;
						int n1 = row + x1;
						int n2 = row + x2;
						for (int k = n1; k < n2; k++) {
							dest[k] = c;
						}
					}
				}
			}
		}
		// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1; for height 10, source rows land on rows
		// 0,8,4,2,6,1,3,5,7,9.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlaced) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameY;
			if (line < screenHeight) {
				int k = line * screenWidth;
				int dx = k + frameX;
				int dlim = dx + frameWidth;
				// Clips the frame row at the screen's right edge so pixels do not wrap onto the
				// next screen row.
				if ((k + screenWidth) < dlim) {
					dlim = k + screenWidth;
				}
				int sx = i * frameWidth;
				while (dx < dlim) {
					int index = pixelIndices[sx++] & 0xff;
					int c = activeColors[index];
					// Color 0, which readFrame gives the transparent index, is not written, so the
					// pixel underneath shows through.
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		frameBitmap = Bitmap.createBitmap(dest, screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
	}
	
	public Bitmap getFrameBitmap(int n) {
		GifFrame frame = getFrame(n);
		return ((frame == null) ? null : frame.bitmap);
	}
	
	public GifFrame getFrame(int n) {
		GifFrame frame = frames.get(n);
		return (frame == null ? null : frame);
	}
	
	/**
	 * Drops the array reference once the stream exists, so a later getFrames call takes the stream
	 * branch.
	 */
	private int startDecoding() {
		input = new ByteArrayInputStream(rawData);
		rawData = null;
		return decodeStream();
	}
	
	private int decodeStream() {
		resetState();
		if (input != null) {
			this.readHeader();
			if (!this.isError()) {
				this.readBlocks();
				if (frameCount < 0) {
					status = 1;
				} else {
					status = -1;
				}
			}
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			status = 2;
		}
		return status;
	}
	
	private void decodePixels() {
		final int MaxStackSize = 4096;
		final int NullCode = -1;
		int npix = frameWidth * frameHeight;
		if (pixelIndices == null || pixelIndices.length < npix) {
			pixelIndices = new byte[npix];
		}
		if (prefixTable == null) {
			prefixTable = new short[MaxStackSize];
		}
		if (suffixTable == null) {
			suffixTable = new byte[MaxStackSize];
		}
		if (pixelStack == null) {
			pixelStack = new byte[MaxStackSize + 1];
		}
		// The minimum code size fixes the special codes; for 8, clear is 256, end is 257, the
		// first new code is 258, and codes start 9 bits wide.
		int data_size = this.readByte();
		// Rejects sizes whose clear code would reach the 4096-entry table limit.
		if (data_size < 0 || (1 << data_size) >= MaxStackSize || data_size >= 31) {
			status = 1;
			return;
		}
		int clear = 1 << data_size;
		int end_of_information = clear + 1;
		int available = clear + 2;
		int old_code = NullCode;
		int code_size = data_size + 1;
		int code_mask = (1 << code_size) - 1;
		int code;
		for (code = 0; code < clear; code++) {
			prefixTable[code] = 0;
			suffixTable[code] = (byte)code;
		}
		int bi = 0;
		int pi = bi;
		int top = bi;
		int first = bi;
		int count = bi;
		int bits = bi;
		int datum = bi;
		int i = 0;
		while (i < npix) {
			int top1;
			if (top == 0) {
				// Bytes are added above the bits already held (least significant first) until a
				// whole code is ready; an exhausted sub-block is refilled, and an empty one ends
				// decoding.
				if (bits < code_size) {
					if (count == 0) {
						count = this.readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (blockBuffer[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				// A code above the next free slot cannot have been defined yet, so decoding stops.
				if (code > available || code == end_of_information) {
					break;
				}
				if (code == clear) {
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NullCode;
					continue;
				}
				// The first code after a clear is a single root index and is emitted as is.
				if (old_code == NullCode) {
					byte[] bs = pixelStack;
					int top2 = top + 1;
					bs[top] = suffixTable[code];
					old_code = code;
					first = code;
					top = top2;
					continue;
				}
				int in_code = code;
				// A code equal to the next free slot is not yet in the table; its string is the
				// previous string plus that string's first index, so first is pushed and old_code
				// is expanded.
				if (code == available) {
					byte[] bs = pixelStack;
					int top2 = top + 1;
					bs[top] = (byte)first;
					code = old_code;
					top = top2;
				}
				// Follows the prefix chain down to a root code, pushing suffixes, so the stack
				// holds indices last-to-first and each output pixel pops one.
				while (code > clear) {
					byte[] bs = pixelStack;
					int top2 = top + 1;
					bs[top] = suffixTable[code];
					code = prefixTable[code];
					top = top2;
				}
				first = suffixTable[code] & 0xff;
				if (available >= MaxStackSize) {
					break;
				}
				byte[] bs = pixelStack;
				top1 = top + 1;
				bs[top] = (byte)first;
				prefixTable[available] = (short)old_code;
				suffixTable[available] = (byte)first;
				available++;
				// Widens codes once the next free slot no longer fits: at 9 bits the mask is 511,
				// so when available reaches 512, code_size becomes 10 and the mask 511+512=1023.
				if (((available & code_mask) == 0) && (available < MaxStackSize)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			} else {
				top1 = top;
			}
			top1--;
			byte[] bs = pixelIndices;
			int pi1 = pi + 1;
			bs[pi] = pixelStack[top1];
			i++;
			pi = pi1;
			top = top1;
		}
		// Pixels not reached after an early stop are set to index 0.
		for (i = pi; i < npix; i++) {
			pixelIndices[i] = 0;
		}
	}
	
	private boolean isError() {
		return (status != 0);
	}
	
	private void resetState() {
		status = 0;
		frameCount = 0;
		firstFrame = null;
		globalColors = null;
		localColors = null;
	}
	
	/**
	 * At end of stream input.read returns -1, which callers receive as a value; an exception sets
	 * status and yields 0.
	 */
	private int readByte() {
		int curByte = 0;
		try {
			curByte = input.read();
		} catch (Exception e) {
			status = 1;
		}
		return curByte;
	}
	
	/**
	 * Reads a length byte, then loops because read may return fewer bytes than asked; a short
	 * block sets status. The return value is the bytes read, 0 for a terminator.
	 */
	private int readBlock() {
		blockSize = this.readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count;
				for (; n < blockSize; n += count) {
					count = input.read(blockBuffer, n, blockSize - n);
					if (count == -1) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}
	
	/**
	 * Packs each RGB triple into an opaque ARGB int; the table always has 256 entries so any byte
	 * index is in range, and unused entries stay 0.
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			n = input.read(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = 1;
		} else {
			tab = new int[256];
			int j = 0;
			int i;
			for (int i1 = 0; i1 < ncolors; i1 = i) {
				int j1 = j + 1;
				int r = c[j] & 0xff;
				int j2 = j1 + 1;
				int g = c[j1] & 0xff;
				j = j2 + 1;
				int b = c[j2] & 0xff;
				i = i1 + 1;
				tab[i1] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}
	
	/**
	 * Dispatches on the introducer byte: 33 starts an extension (label 249 graphic control, 255
	 * application), 44 an image, 59 the trailer; any other byte is an error.
	 */
	private void readBlocks() {
		boolean done = false;
		while (!done && !isError()) {
			int code = this.readByte();
			switch (code) {
			case 0:
				continue;
			case 33:
				switch (this.readByte()) {
				case 249:
					this.readGraphicControl();
					continue;
				case 255:
					readBlock();
					String app = "";
					// The first 11 bytes of an application block name it; only "NETSCAPE2.0" is
					// parsed, for its loop count.
					for (int i1 = 0; i1 < 11; i1++) {
						app = app + (char)blockBuffer[i1];
					}
					if (app.equals("NETSCAPE2.0")) {
						this.readLoopExtension();
						continue;
					}
					skipBlock();
					continue;
				default:
					skipBlock();
					continue;
				}
			case 44:
				this.readFrame();
				continue;
			case 59:
				done = true;
				continue;
			default:
				status = 1;
				continue;
			}
		}
	}
	
	/**
	 * Reads block size, packed flags, delay, transparent index and terminator; disposal sits in
	 * bits 2–4, and 0 (unspecified) is treated as 1.
	 */
	private void readGraphicControl() {
		boolean z = true;
		this.readByte();
		int packed = this.readByte();
		disposal = (packed & 0x1c) >> 2;
		if (disposal == 0) {
			disposal = 1;
		}
		transparentFlag = (packed & 1) == 0 ? false : z;
		// delay is stored in hundredths of a second
		frameDelay = this.readShort() * 10;
		transparentIndex = this.readByte();
		// readByte gives -1 at end of stream, which turns transparency off here.
		if (transparentIndex < 0) {
			transparentFlag = false;
		}
		this.readByte();
	}
	
	private void readHeader() {
		String id = "";
		// Six signature bytes are read, but only the "GIF" prefix is checked.
		for (int i = 0; i < 6; i++) {
			id = id + (char)this.readByte();
		}
		if (!id.startsWith("GIF")) {
			status = 1;
			if (listener != null) {
				listener.onDecodeStatus(status);
			}
		} else {
			this.readScreenDescriptor();
			if (hasGlobalTable && !isError()) {
				globalColors = this.readColorTable(globalTableSize);
				if (globalColors != null && backgroundIndex >= 0 && backgroundIndex < globalColors.length) {
					backgroundColor = globalColors[backgroundIndex];
				}
			}
		}
	}
	
	private void readFrame() {
		frameX = this.readShort();
		frameY = this.readShort();
		frameWidth = this.readShort();
		frameHeight = this.readShort();
		// Negative values come from readShort at end of stream; the area check keeps frameWidth *
		// frameHeight within int for the pixel buffer.
		if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
		int packed = this.readByte();
		hasLocalTable = (packed & 0x80) != 0;
		interlaced = (packed & 0x40) != 0;
		// Table size is 2^(field+1): field 0 gives 2 entries, field 7 gives 256.
		localTableSize = 2 << (packed & 7);
		if (hasLocalTable) {
			localColors = this.readColorTable(localTableSize);
			activeColors = localColors;
		} else {
			activeColors = globalColors;
			if (backgroundIndex == transparentIndex) {
				backgroundColor = 0;
			}
		}
		// The transparent entry is zeroed only while this frame decodes and renders, then restored
		// so later frames sharing the table see the real color.
		int save = 0;
		if (activeColors == null) {
			status = 1;
		} else if (transparentFlag) {
			save = activeColors[transparentIndex];
			activeColors[transparentIndex] = 0;
		}
		if (!isError()) {
			this.decodePixels();
			this.skipBlock();
			if (!isError()) {
				frameCount++;
				frameBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
				renderFrame();
				if (firstFrame == null) {
					firstFrame = new GifFrame(frameBitmap, frameDelay);
					frames.add(firstFrame);
					lastFrame = firstFrame;
				} else {
					GifFrame mf = new GifFrame(frameBitmap, frameDelay);
					frames.add(mf);
				}
				if (transparentFlag) {
					activeColors[transparentIndex] = save;
				}
				this.saveFrameState();
			}
		}
	}
	
	private void readScreenDescriptor() {
		// Reads width, height, packed flags, background index and aspect byte, in that order.
		screenWidth = this.readShort();
		screenHeight = this.readShort();
		if (screenWidth <= 0 || screenHeight <= 0
				|| (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
		int packed = this.readByte();
		hasGlobalTable = (packed & 0x80) != 0;
		globalTableSize = 2 << (packed & 7);
		backgroundIndex = this.readByte();
		pixelAspect = this.readByte();
	}
	
	/**
	 * A sub-block with id 1 carries the loop count little-endian in its next two bytes; reading
	 * goes on to the zero-length terminator.
	 */
	private void readLoopExtension() {
		do {
			this.readBlock();
			if (blockBuffer[0] == 1) {
				int b1 = blockBuffer[1] & 0xff;
				int b2 = blockBuffer[2] & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while (blockSize > 0 && !isError());
	}
	
	private int readShort() {
		// GIF stores 16-bit values little-endian, low byte first.
		return this.readByte() | (this.readByte() << 8);
	}
	
	/**
	 * Saves this frame's disposal, rectangle, bitmap and background for the next renderFrame, then
	 * clears the control values so a frame without its own extension gets defaults.
	 */
	private void saveFrameState() {
		previousDisposal = disposal;
		previousX = frameX;
		previousY = frameY;
		previousWidth = frameWidth;
		previousHeight = frameHeight;
		previousBitmap = frameBitmap;
		previousBackgroundColor = backgroundColor;
		disposal = 0;
		transparentFlag = false;
		frameDelay = 0;
		localColors = null;
	}
	
	/**
	 * Reads and discards sub-blocks until the zero-length terminator or an error.
	 */
	private void skipBlock() {
		do {
			this.readBlock();
		} while (blockSize > 0 && !this.isError());
	}
	
}
