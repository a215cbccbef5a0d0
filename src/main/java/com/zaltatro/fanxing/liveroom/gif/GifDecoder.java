package com.zaltatro.fanxing.liveroom.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * <p><code>GifDecoder</code>
 * <p>
 * Decodes a GIF stream into frame bitmaps.
 */
public class GifDecoder {

    /**
     * File read status: No errors.
     */
    private static final int STATUS_OK = 0;

    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    private static final int STATUS_FORMAT_ERROR = 1;

    /**
     * File read status: Unable to open source.
     */
    private static final int STATUS_OPEN_ERROR = 2;

    /**
     * LZW codes are at most 12 bits wide, so the string table never holds more than 4096 entries.
     */
    private static final int MaxStackSize = 4096;

    protected InputStream input;
    protected int status;

    protected int width; // full image width
    protected int height; // full image height
    protected boolean hasGlobalTable; // global color table used
    protected int bgColor; // background color
    protected int bgIndex;
    protected int globalColorTableSize;
    protected int[] globalColors; // global color table
    protected int[] localColors; // local color table
    protected int[] activeColors; // active color table
    protected int lastBgColor; // background color for last frame
    protected int pixelAspect; // pixel aspect ratio
    protected int reserved;

    protected boolean hasLocalTable; // local color table flag
    protected boolean interlace; // interlace flag
    protected int localColorTableSize;
    protected int transparentColorIndex; // transparent color index

    protected byte[] block; // current data block
    protected int blockLength;

    protected int disposalMethod;
    protected int lastDisposal;
    protected boolean transparent; // transparent color flag
    protected int delay; // delay in milliseconds

    protected int frameCount; // frames read from current file
    protected Vector<FrameEntry> frames; // frames read from current file

    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;

    protected int lastX;
    protected int lastY;
    protected int lastWidth;
    protected int lastHeight;

    protected Bitmap previousFrame; // previous frame
    protected Bitmap currentBitmap;

    /**
     * LZW decoder working arrays.
     */
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;
    protected byte[] pixels;
    private FrameBuffer frameBuffer;
    protected int loopCount = 1;

    public GifDecoder() {
        reserved = 0;
        block = new byte[256];
        blockLength = 0;

        disposalMethod = 0;
        lastDisposal = 0;
        transparent = false;
        delay = 0;
    }

    /**
     * Draws next frame in the queue.
     */
    protected void drawFrame() {
        // Composes the current frame onto a full-canvas buffer, starting from the previous frame
        // as its disposal method requires.
        int pass = 1;
        int inc = 8;
        int iline = 0;

        // create new image/render frame
        int[] dest = new int[width * height];

        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                // frameCount already counts the current frame, so n-1 is the frame before last.
                // With frameCount 4 (current index 3), index 1 is restored. With fewer than three
                // frames the canvas starts empty.
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                // copy pixels

                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    // The cleared area becomes 0 (fully transparent) when the current frame uses
                    // transparency; otherwise it takes the previous frame's background color.
                    if (!transparent) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastHeight; i++) {
                        int row = lastY + i;
                        // Rows and columns outside the canvas are clipped.
                        if (row >= height || lastX >= width) {
                            break;
                        }
                        int n1 = row * width + lastX;
                        int n2 = n1 + Math.min(lastWidth, width - lastX);
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // copy each source line to the appropriate place in the destination
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            // Interlaced rows arrive in four passes: every 8th row from 0, every 8th row from 4,
            // every 4th row from 2, then every 2nd row from 1. For frameHeight 10, source rows
            // land on lines 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            if (interlace) {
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
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameY;
            if (line < height && frameX < width) {
                int n = line * width;
                int dx = n + frameX; // start of line in dest
                int dlim = dx + Math.min(frameWidth, width - frameX); // end of dest line, clipped to dest edge
                int sx = frameWidth * i; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColors[index];
                    // Zero marks the transparent index (see readImage), so the pixel beneath shows
                    // through. Table colors carry alpha 0xff and are never zero.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // Each frame is stored as a full-canvas ARGB_4444 bitmap.
        currentBitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Gets the frame at the given index.
     */
    public Bitmap getFrame(int n) {
        Bitmap im = null;
        // Out-of-range indexes yield null.
        if ((n >= 0) && (n < frameCount)) {
            im = frames.elementAt(n).bitmap;
        }
        return im;
    }

    /**
     * Reads GIF image from stream
     *
     * @param is stream containing GIF file.
     * @param frameBuffer receives every decoded frame
     * @return read status code (0 = no errors)
     */
    public int read(InputStream is, FrameBuffer frameBuffer) {
        long start = System.currentTimeMillis();
        this.frameBuffer = frameBuffer;
        resetState();
        // Frames go into frameBuffer as they are decoded, so a failed read still leaves the
        // earlier frames there.
        if (is != null) {
            input = is;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    protected void decodeImageData() {
        int NullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

        // Work arrays persist across frames. pixels is only reallocated when a larger frame needs
        // it.
        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[MaxStackSize];
        }
        if (suffix == null) {
            suffix = new byte[MaxStackSize];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MaxStackSize + 1];
        }
        //  Initialize GIF data stream decoder.
        data_size = read();
        // A minimum code size above 11 would need codes wider than 12 bits.
        if (data_size < 0 || data_size > 11) {
            // code table must fit into MaxStackSize entries
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // For example, data_size 8 gives clear code 256, end code 257, first free code 258, and
        // 9-bit codes masked by 0x1FF.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = NullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        //  Decode GIF pixel stream.
        datum = bits = count = first = top = pi = bi = 0;
        for (i = 0; i < npix; ) {

            if (top == 0) {
                if (bits < code_size) {
                    //  Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0)
                            break;
                        bi = 0;
                    }
                    // Each byte is added above the bits already held, so codes are read
                    // least-significant bit first.
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                //  Get the next code.
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                //  Interpret the code
                if ((code > available) || (code == end_of_information))
                    break;
                if (code == clear) {
                    //  Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = NullCode;
                    continue;
                }
                // The first code after a reset is emitted as is and seeds old_code.
                if (old_code == NullCode) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // A code equal to the next free slot is not in the table yet. Its string is
                // old_code's string plus that string's first pixel.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain and pushes pixels in reverse; they are popped below, so
                // they come out in order. pixelStack has one spare slot beyond the 4096 chain
                // entries.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                // first is the first pixel of the current string. Decoding stops once the table
                // reaches 4096 entries.
                first = ((int) suffix[code]) & 0xff;
                //  Add a new string to the string table,
                if (available >= MaxStackSize)
                    break;
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // Codes widen when the next free slot reaches a power of two. At available 512
                // with mask 511, code_size becomes 10 and the mask becomes 1023. Width never
                // exceeds 12 bits.
                if (((available & code_mask) == 0)
                        && (available < MaxStackSize)) {

                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            //  Pop a pixel off the pixel stack.

            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        // If the data ran out early, the remaining pixels take color index 0.
        for (i = pi; i < npix; i++) {
            pixels[i] = 0; // clear missing pixels
        }
    }

    /**
     * Returns true if an error was encountered during reading/decoding
     */
    protected boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Initializes or re-initializes reader
     */
    protected void resetState() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<FrameEntry>();
        globalColors = null;
        localColors = null;
    }

    /**
     * Reads a single byte from the input stream.
     */
    protected int read() {
        // Returns -1 at end of stream. A read exception sets a format error and returns 0.
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {
        // A sub-block length is 0 to 255, so it always fits in block. End of stream reads as
        // length -1 and returns 0, and a short block sets a format error.
        blockLength = read();
        int n = 0;
        if (blockLength > 0) {
            try {
                int count = 0;
                while (n < blockLength) {
                    count = input.read(block, n, blockLength - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockLength) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full
     * alpha)
     */
    protected int[] readColorTable(int ncolors) {
        // ncolors is 2 to 256, so 256 colors need 768 bytes. Reads repeat until all of them
        // arrive; if the stream ends first, the result is null and status is set to a format error.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes) {
                count = input.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            // Entries past ncolors stay 0 and so draw as transparent.
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser. Reads GIF content blocks.
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // Stops at the 0x3B trailer or on the first error. End of stream reads as -1 and ends the
        // loop as a format error.
        while (!(done || hasError())) {
            int code = read();
            switch (code) {
                case 0x2C: // image separator
                    long sMs = System.currentTimeMillis();
                    readImage();
                    long eMs = System.currentTimeMillis();
                    break;

                case 0x21: // extension
                    long sMs2 = System.currentTimeMillis();
                    code = read();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;

                        case 0xff: // application extension
                            // The first sub-block holds the 11-byte application identifier.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else
                                skipBlock(); // don't care
                            break;

                        default: // uninteresting extension
                            skipBlock();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                case 0x00: // bad byte, but keep going and see what happens
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    protected void readGraphicControl() {
        read(); // block size
        int packed = read(); // packed fields
        // Disposal sits in bits 2-4, and 0 (unspecified) is treated as 1 (keep). These values
        // apply to the next image only and are reset by saveFrameState.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        transparent = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so 10 becomes 100 ms.
        delay = readShort() * 10; // delay in milliseconds
        transparentColorIndex = read(); // transparent color index
        read(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) read();
        }
        // Only the signature is checked; the version bytes are ignored.
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreen();
        if (hasGlobalTable && !hasError()) {
            globalColors = readColorTable(globalColorTableSize);
            if (globalColors != null && bgIndex >= 0 && bgIndex < globalColors.length) {
                bgColor = globalColors[bgIndex];
            }
        }
    }

    /**
     * Decodes image data after reading the image descriptor.
     */
    protected void readImage() {
        int activeColorTransparentBackup = 0;
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameWidth = readShort(); // frameWidth
        frameHeight = readShort(); // frameHeight
        // readShort is negative only when the stream ended mid-field, so this check catches a
        // truncated descriptor.
        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        int packed = read();
        hasLocalTable = (packed & 0x80) != 0; // 1 - local color table flag
        interlace = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table size

        if (hasLocalTable) {
            localColors = readColorTable(localColorTableSize);
            activeColors = localColors; // override global color table
        } else {
            activeColors = globalColors;
            if ((bgIndex == transparentColorIndex)) {
                bgColor = 0;
            }
        }

        if (activeColors == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }

        if (hasError()) {
            return;
        }

        // The transparent entry is zeroed in the shared table only while this frame is decoded and
        // drawn. It is restored afterwards so a global table stays intact for later frames.
        boolean applyTransparency = transparent && transparentColorIndex >= 0
                && transparentColorIndex < activeColors.length;
        if (applyTransparency) {
            activeColorTransparentBackup = activeColors[transparentColorIndex];
            activeColors[transparentColorIndex] = 0;
        }
        decodeImageData(); // decode pixel data
        skipBlock(); // skip images block terminator

        if (hasError()) {
            return;
        }
        // Incremented before drawFrame, because its disposal-3 indexing relies on the new count.
        frameCount++;
        // create bitmap
        currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        drawFrame();
        frames.addElement(new FrameEntry(currentBitmap, delay)); // add to frame list
        frameBuffer.addFrame(currentBitmap);

        if (applyTransparency) {
            activeColors[transparentColorIndex] = activeColorTransparentBackup;
        }

        saveFrameState();
    }

    /**
     * Reads Logical Screen Descriptor
     */
    protected void readLogicalScreen() {
        // logical screen size
        width = readShort();
        height = readShort();
        // drawFrame allocates width * height ints, so the product must fit in an int; 65535 x
        // 65535 does not.
        if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }
        // packed fields
        int packed = read();
        hasGlobalTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        bgIndex = read(); // background color index
        pixelAspect = read(); // pixel aspect ratio
    }

    /**
     * Reads Netscape extension to obtain iteration count
     */
    protected void readNetscapeExt() {
        do {
            readBlock();
            // Sub-block 1 holds the loop count little-endian, so bytes 03 00 give 3.
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockLength > 0) && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return read() | (read() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void saveFrameState() {
        // The finished frame's disposal, rectangle, bitmap and background become the base for the
        // next drawFrame. Per-frame control values are reset for frames without a control
        // extension.
        lastDisposal = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        previousFrame = currentBitmap;
        lastBgColor = bgColor;

        disposalMethod = 0;
        transparent = false;
        delay = 0;
        localColors = null;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    protected void skipBlock() {
        // Consumes sub-blocks through the zero-length terminator and stops early on error.
        do {
            readBlock();
        } while ((blockLength > 0) && !hasError());
    }

    /**
     * Decoded frame with its delay.
     */
    static class FrameEntry {
        public Bitmap bitmap;
        public int delay;

        public FrameEntry(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }
}
