/*
 * Builds a non-local ShareEntry from the given strings and hands it, with the initiator, to a new
 * RingShareDelegate for sharing. Any exception raised while building or sharing is logged and
 * swallowed, so callers get no failure signal.
 */
package com.zaltatro.ringtone.share;

import android.app.Activity;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.share.delegate.RingShareDelegate;
import com.zaltatro.ringtone.share.entry.ShareEntry;

public class RingShareLauncher {

    public static void shareRing(Activity context, Initiator initiator, String shareDesc, String shareContent, String shareUrl,
                                 String title, String coverImg) {
        try {
            ShareEntry entry = new ShareEntry();
            entry.setContent(shareContent);
            entry.setUrl(shareUrl);
            // shareContent fills both content and summary, while shareDesc goes to desc.
            entry.setSummary(shareContent);
            entry.setTitle(title);
            entry.setDesc(shareDesc);
            entry.setLocal(false);
            entry.setCoverUrl(coverImg);
            RingShareDelegate shareDelegate = new RingShareDelegate(context, new RingShareDelegate.ShareCallback() {
            });
            shareDelegate.setShareInfo(entry);
            shareDelegate.share(context, initiator);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


}
