package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void unpacksIntoTheFolderAndRefusesAnEntryThatLeavesIt() throws Exception {
        File dir = tmp.newFolder("data");
        assertTrue(new ZipUtil().unzip(new ByteArrayInputStream(zip("db/resource.db", "rows")),
                dir.getPath() + "/", null));
        assertEquals("rows", FileUtils.readText(new File(dir, "db/resource.db").getPath()));

        assertFalse(new ZipUtil().unzip(new ByteArrayInputStream(zip("../escaped.txt", "x")),
                dir.getPath() + "/", null));
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
    }
}
