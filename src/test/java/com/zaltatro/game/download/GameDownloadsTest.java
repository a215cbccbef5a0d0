package com.zaltatro.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.game.db.download.CircleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadsTest {

    @Test
    public void aDownloadTakesTheFileServiceStateAndBytesAsTheGameStates() {
        GameDownloadingInfo download = new GameDownloadingInfo();
        download.setFileSize(1000);
        KGDownloadingInfo job = new KGDownloadingInfo();
        job.setJobId(4);
        job.setDownloadedSize(250);
        job.setState(com.zaltatro.common.filemanager.entity.DownloadState.DOWNLOADING);

        download.updateFrom(job);
        assertEquals(DownloadState.DOWNLOADING, download.getState());
        assertEquals(250, download.getDownloadedSize());
        assertEquals(1000, download.getFileSize());
        assertEquals(4, download.getJobId());

        job.setState(com.zaltatro.common.filemanager.entity.DownloadState.FINISHED);
        download.updateFrom(job);
        assertEquals(DownloadState.COMPLETED, download.getState());
        job.setState(com.zaltatro.common.filemanager.entity.DownloadState.DELETED);
        download.updateFrom(job);
        assertEquals(DownloadState.STOPPED, download.getState());
    }

    @Test
    public void theBackupLineOfADownloadRestoresItAndAnotherLineRestoresNothing() {
        GameDownloadingInfo download = new GameDownloadingInfo();
        download.setKey("hash1");
        download.setExt2("com.example.game");
        download.setExt3("Game");
        download.setState(DownloadState.FINISHED);
        download.setFileSize(2048);

        GameDownloadingInfo restored = GameDownloadingInfo.fromBackupString(download.toBackupString());
        assertEquals("hash1", restored.getKey());
        assertEquals("com.example.game", restored.getPackageName());
        assertEquals("Game", restored.getAppName());
        assertEquals(DownloadState.FINISHED, restored.getState());
        assertEquals(2048, restored.getFileSize());
        assertNull(GameDownloadingInfo.fromBackupString("not a backup line"));
    }

    @Test
    public void aLikeIsRememberedForTheUserWhoGaveIt() {
        CircleDao dao = CircleDao.getInstance();
        assertEquals(0, dao.queryZanState(1, 9));
        dao.setZanState(1, 9);
        dao.markZan(1, 9);
        assertEquals(1, dao.queryZanState(1, 9));
        assertEquals(0, dao.queryZanState(2, 9));

        dao.updateDing(1, 30);
        assertEquals(1, dao.queryIsDing(1, 30));
        assertEquals(0, dao.queryIsDing(1, 31));
    }
}
