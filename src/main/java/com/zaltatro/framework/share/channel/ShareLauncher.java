package com.zaltatro.framework.share.channel;

import android.app.Activity;

import com.zaltatro.android.common.entity.MV;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;

/** Shares the panel's song, list or page to the user's QQ zone. */
public class ShareLauncher extends ShareSender {

    public ShareLauncher(Activity activity, ShareSong song) {
        super(activity, song);
    }

    public ShareLauncher(Activity activity, ShareList list) {
        super(activity, list);
    }

    public ShareLauncher(Activity activity, ShareCustomContent custom) {
        super(activity, custom);
    }

    public ShareLauncher(Activity activity, MV mv) {
        super(activity, mv);
    }

    @Override
    protected QQShareModel createModel() {
        return new QZoneShareModel();
    }

    @Override
    protected String via() {
        return "qzone";
    }
}
