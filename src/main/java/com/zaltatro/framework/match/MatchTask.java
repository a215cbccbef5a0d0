package com.zaltatro.framework.match;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.scan.result.IdentifyResponse;
import com.zaltatro.android.scan.result.IdentifyResultItem;
import com.zaltatro.android.scan.result.ScanSpecialResultRequest;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.database.LocalMusicDao;

import java.io.File;
import java.util.ArrayList;

/**
 * Matches one local song with the server: its file's hash is looked up with the identify service
 * (the one of the scan's special results), and a match gives the song the server's singer and
 * song names.
 */
public class MatchTask {

    private final LocalMusic music;

    public MatchTask(LocalMusic music) {
        this.music = music;
    }

    /** True when the server knew the song; a failed request is no match. */
    boolean match() {
        try {
            String hash = CodecUtil.getFileHash(new File(music.getFilePath()));
            ArrayList<IdentifyResultItem> items = new ArrayList<IdentifyResultItem>();
            IdentifyResponse response = new IdentifyResponse();
            NetworkClient.getInstance().request(new ScanSpecialResultRequest(hash), response);
            response.getResponseData(items);
            for (IdentifyResultItem item : items) {
                if (!TextUtils.isEmpty(item.getMatchId()) && !"nil".equals(item.getMatchId())
                        && !TextUtils.isEmpty(item.getSongName())) {
                    LocalMusicDao.updateMatchedNames(music.getFileId(), item.getSingerName(), item.getSongName());
                    return true;
                }
            }
        } catch (Exception e) {
            // no match
        }
        return false;
    }
}
