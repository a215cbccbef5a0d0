package com.zaltatro.android.app.fanxing.kugoulive;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.FxWebUtils;

/**
 * Enters a concert of the concert module from a message (the message centre's concert card, a
 * concert notice of the notification bar), which calls it by name: the concert of the message's id
 * and type opens in its chat room as the concert pages open it; a message that names no concert
 * opens its web page under the programme's name.
 */
public class KGliveLauncherHelper {

    private KGliveLauncherHelper() {
    }

    public static void enterKugouLive(int type, int concertType, long concertId, int liveType, String programName,
            String h5Url) {
        if (concertId > 0) {
            ConcertRouter.openConcert(KGCommonApplication.getContext(), concertId, concertType);
        } else if (!TextUtils.isEmpty(h5Url)) {
            FxWebUtils.startWebFragment(programName, h5Url);
        }
    }
}
