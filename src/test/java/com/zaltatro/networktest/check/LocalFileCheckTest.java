package com.zaltatro.networktest.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.framework.setting.log.LocalFileLogger;
import com.zaltatro.networktest.NetworkTestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LocalFileCheckTest {

    @Test
    public void replacesOldLocalFileCopiesWithTodaysLogAndRunsOnce() throws Exception {
        File old = new File(NetworkTestConfig.localFileDir, "localFile_20000101.log");
        old.getParentFile().mkdirs();
        new FileWriter(old).close();
        LocalFileLogger.log("test", "today");

        LocalFileCheck check = new LocalFileCheck(new CheckParams());
        assertTrue(check.run());

        assertFalse(old.exists());
        File copy = new File(NetworkTestConfig.localFileDir, LocalFileLogger.getFileName());
        assertTrue(copy.length() > 0);
        // not repeatable: a second run does nothing
        assertFalse(check.run());
        assertEquals(1, new File(NetworkTestConfig.localFileDir).listFiles().length);
    }
}
