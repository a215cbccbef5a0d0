package com.zaltatro.ktv.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.ktv.android.app.KtvAppRelease;
import com.zaltatro.ktv.android.app.LifecycleInitiation;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.Parcel;

@RunWith(RobolectricTestRunner.class)
public class KtvServiceStartTest {

    @Test
    public void theModuleStartBindsTheKaraokeServiceAndCallsReachItsPlayers() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KtvService.class);
        KtvService service = Robolectric.buildService(KtvService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, KtvService.class), service.onBind(intent));

        // the host opens the module: load, then start (LifecycleInitiation.onKtvCreate binds, once a process:
        // an earlier test of this JVM may have bound it already)
        LifecycleInitiation.hasInited = false;
        new KtvAppRelease().restart();
        ShadowLooper.idleMainLooper();

        assertEquals(KtvService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        KtvServiceUtil.setCurrentPlayer(PlayersManager.PLAYER_TYPE_RECORD);
        assertEquals(PlayersManager.PLAYER_TYPE_RECORD, KtvServiceUtil.getCurrentPlayer());
        // the engine stand-in plays nothing: the record player reports no position
        assertEquals(0L, KtvServiceUtil.getPlayPositionMs(PlayersManager.PLAYER_TYPE_RECORD));
    }

    @Test
    public void aFinishedDownloadStaysCompleteAcrossAParcel() {
        KGDownloadingInfo done = new KGDownloadingInfo();
        done.setState(DownloadState.FINISHED);
        SongInfo song = new SongInfo();
        song.setAccKey("acc-1");
        song.setFileDownloadState(done);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(song, 0);
        parcel.setDataPosition(0);
        SongInfo back = parcel.readParcelable(SongInfo.class.getClassLoader());
        parcel.recycle();

        assertEquals("acc-1", back.getAccKey());
        KtvDownloadInfo info = back.getDownloadInfo();
        assertTrue(info.isDownloadComplete());
        assertTrue(info.getDownloadingInfo() instanceof KGDownloadingInfo);
        done.setState(DownloadState.DOWNLOADING);
        song.setFileDownloadState(done);
        assertTrue(!song.getDownloadInfo().isDownloadComplete());
    }
}
