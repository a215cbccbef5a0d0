package com.zaltatro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CodecUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfTextAndOfFileAreTheKnownDigests() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtil.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CodecUtil.encode(""));
        File f = tmp.newFile("a.txt");
        FileUtils.writeFile("abc", f.getPath());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtil.getMd5(f));
    }

    @Test
    public void serverNamesLoseEntitiesAndHighlightTags() {
        assertEquals("Tom & Jerry - 'Song'", StringUtils.normalize("  <em>Tom</em> &amp; Jerry - &#39;Song&#39; "));
        assertEquals("", StringUtils.normalize(null));
    }

    @Test
    public void cacheFileIsReadAfterItsEightByteHeader() {
        String path = new File(tmp.getRoot(), "dir/cache").getPath();
        FileUtils.writeBytes(path, new byte[] {0, 0, 0, 0, 0, 0, 0, 9});
        FileUtils.appendBytes(path, "{}".getBytes());
        assertArrayEquals("{}".getBytes(), FileUtils.readBytesFrom(path, 8));
    }
}
