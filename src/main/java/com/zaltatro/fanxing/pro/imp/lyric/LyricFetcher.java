/*
 * Chains lyric search and download. It runs an automatic search, takes the first candidate and
 * downloads that lyric with its id and access key, reporting the errors of either step through the
 * same LyricCallback. A fresh searcher and downloader are made for each fetch, so the callbacks
 * they store never clash.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;

import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.model.ItemInfo;
import com.zaltatro.fanxing.pro.imp.model.ItemPage;

import java.util.List;

public class LyricFetcher {
    private Context context;

    public LyricFetcher(Context context) {
        this.context = context;
    }

    public void fetch(String keyword,
            long duration,
            String hash,
            final LyricDownloader.LyricCallback callback) {
        // manual is false, so the search is sent with man=no.
        new LyricSearcher(context).search(false, keyword, duration, hash, new LyricSearcher.SearchCallback() {
            @Override
            public void onSearchResult(ItemPage page) {
                List<ItemInfo> infoList = page.getItems();
                // A 404 search answer arrives as an empty ItemPage and is reported here as -1.
                if (infoList == null || infoList.size() == 0) {
                    notifyCallback(callback, -1, "列表为空", ProtocolError.SERVER);
                } else {
                    ItemInfo info = infoList.get(0);
                    if (info == null) {
                        notifyCallback(callback, -2, "默认歌词对象为空", ProtocolError.SERVER);
                    } else {
                        // LyricSearcher stores the candidate id in title and the access key in
                        // cover, so these getters read them back.
                        String id = info.getTitle();
                        String accessKey = info.getCover();
                        new LyricDownloader(context).download(id, accessKey, callback);
                    }
                }
            }

            @Override
            public void onError(int error, String message, ProtocolError protocolError) {
                // Search errors pass through unchanged, so a code such as -1 can come from the
                // search, from this class or from the download; only the ProtocolError kind and
                // the message tell them apart.
                notifyCallback(callback, error, message, protocolError);
            }
        });
    }

    private void notifyCallback(LyricDownloader.LyricCallback callback,
            int error,
            String message,
            ProtocolError protocolError) {
        if (callback != null) {
            callback.onError(error, message, protocolError);
        }
    }
}
