package com.zaltatro.ktv.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.ktv.framework.common.entity.ChorusOpus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChorusOpusDaoTest {

    private static ChorusOpus opus(long opusId, int downloadStatus) {
        ChorusOpus opus = new ChorusOpus();
        opus.setOpusId((int) opusId);
        opus.setOpusName("合唱" + opusId);
        opus.setSongId(5);
        opus.setDownloadStatus(downloadStatus);
        return opus;
    }

    @Test
    public void aChorusWorkCountsAsDownloadedOnceItsStateSaysSo() {
        ChorusOpusDao dao = new ChorusOpusDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.syncChorusOpusInfo(opus(7, 0)));
        assertTrue(dao.queryDownloadedChorusOpusList().isEmpty());

        assertTrue(dao.syncChorusOpusInfo(opus(7, 1)));
        List<ChorusOpus> downloaded = dao.queryDownloadedChorusOpusList();
        assertEquals(1, downloaded.size());
        assertEquals("合唱7", downloaded.get(0).getOpusName());
        assertEquals(1, dao.queryChorusOpusListBySongId(5).size());
    }
}
