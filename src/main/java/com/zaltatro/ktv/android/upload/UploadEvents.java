/*
 * Posts upload changes on the default EventBus. An update posts the KtvUploadUpdateInfo object
 * itself, and a refresh posts a new UploadRefreshEvent with no fields.
 */
package com.zaltatro.ktv.android.upload;

import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;

import de.greenrobot.event.EventBus;

public class UploadEvents {
    public static void postUploadUpdate(KtvUploadUpdateInfo mKtvUploadUpdateInfo){
        EventBus.getDefault().post(mKtvUploadUpdateInfo);
    }
    public static void postRefresh(){
        EventBus.getDefault().post(new UploadRefreshEvent());
    }
}
