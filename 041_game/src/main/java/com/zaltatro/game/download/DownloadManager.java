/*
 * Gives the game module one shared download DAO; getInstance builds it on the first call from
 * AppController's stored application context and returns that same object afterwards.
 */
package com.zaltatro.game.download;

import android.content.Context;

import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.download.DownloadFileDao;

public class DownloadManager extends DownloadFileDao {

    private static DownloadManager instance;

    public DownloadManager(Context context) {
        super(context);
    }

    public static DownloadManager getInstance() {
        if(instance == null){
            // The context exists only after AppController.init has run.
            instance = new DownloadManager(AppController.getContext());
        }
        return instance;
    }
}
