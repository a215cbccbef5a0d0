/*
 * Static helpers that each build one event object and post it on the default greenrobot EventBus.
 * Album screens use them to signal a load, a load failure, an addition, a deletion or a reset
 * without holding references to one another. A subscriber receives an event only if it is
 * registered with the default bus when post runs.
 */
package com.zaltatro.ktv.android.album;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.zone.event.AlbumLoadErrorEvent;

import de.greenrobot.event.EventBus;

public class AlbumEvents {

    /** 获取用户部分相册 */
    public static void postPlayerAlbum(SGetPlayerAlbum album) {
        EventBus.getDefault().post(new PlayerAlbumEvent(album));
    }

    /** 获取用户相册失败 */
    public static void postError(int errorCode, String msg, ErrorType type, int errorPageIndex) {
        // The page index is passed through unchanged with the code, message and ErrorType, so a
        // subscriber can tell which page load failed.
        EventBus.getDefault().post(new AlbumLoadErrorEvent(errorCode, msg, type, errorPageIndex));
    }

  //专辑增加
    public static void postAlbumAdd(AlbumInfo mAlbumInfo) {
        AlbumAddEvent mUploadAlbumAddEvent = new AlbumAddEvent(mAlbumInfo);
        EventBus.getDefault().post(mUploadAlbumAddEvent);
    }

    //专辑删除
    public static void postAlbumDelete(AlbumInfo info) {
        AlbumDeleteEvent mUploadAlbumDeleteEvent = new AlbumDeleteEvent(info);
        EventBus.getDefault().post(mUploadAlbumDeleteEvent);
    }

    //清除数据
    public static void postAlbumReset(){
        AlbumResetEvent mUploadAlbumResetEvent = new AlbumResetEvent();
        EventBus.getDefault().post(mUploadAlbumResetEvent);
    }
}
