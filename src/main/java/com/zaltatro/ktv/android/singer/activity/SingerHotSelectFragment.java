/*
 * Loads the hot and per-letter singers for one singer type and region and hands them to the base
 * fragment's grouping and display. LoadHotSingersTask shows the loading view, then on a background
 * thread uses a Base64 JSON copy in SharedPreferences if it was saved within the last day, or
 * otherwise asks the server. A server result is applied and saved on the base class's
 * single-thread executor, while a failure posts message 11. applySingerList turns the response
 * into SingerLocal entries and calls groupSingersByLetter.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.LetterSinger;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.HotSingerRequest;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.List;

/**
 * 歌手选择
 */
public class SingerHotSelectFragment extends AbsSingerFragment {

    /**
     * The keys must match the ones read in onViewCreated; the second value is stored as
     * singerRegion.
     */
    public static Bundle createArguments(int singerType, int europeAmericaValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("singerType", singerType);
        bundle.putInt("singerRegion", europeAmericaValue);
        return bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();

        singerType = getArguments().getInt("singerType", 0);
        singerRegion = getArguments().getInt("singerRegion", 0);
        getTitleBar().setTitle(buildTitle(singerType, singerRegion));
        getTitleBar().showSearch();
        getTitleBar().applyDefaultStyle();
    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        startFragment(SearchSongFragment.class, null);
    }

    public boolean hasMenu() {
        return false;
    }

    class LoadHotSingersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // An int plus "TIME" is string concatenation, so type 2 and region 1 give the key
            // "2TIME1". The default of 0 means nothing was saved, which makes the age far more
            // than a day.
            long cacheTimestamp = activity.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE).getLong(
                    (singerType + "TIME") + singerRegion, 0);
            boolean chacheExpired = true;

            // The cache counts as fresh for 86,400,000 ms, which is 24 hours.
            if (System.currentTimeMillis() - cacheTimestamp < 24 * 60 * 60 * 1000) {
                chacheExpired = false;
            }

            boolean readFromCache = false;

            if (!chacheExpired) {
                readFromCache = loadFromCache();
            }

            // The server is asked only when the cache is old or loadFromCache found nothing
            // usable.
            if (!readFromCache) {
                fetchFromServer();
            }
            return null;
        }

        /**
         * Returns true only if the stored string decodes and parses into a list with at least one
         * letter group; that list is applied on this background thread.
         */
        private boolean loadFromCache() {
            String base64Str = activity.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE).getString(
                    (singerType + "DATA") + singerRegion, "");
            if (!TextUtils.isEmpty(base64Str)) {
                HotSingerList list = HotSingerList.parseJson(new String(Base64.decode(base64Str, Base64.DEFAULT)));
                if (list != null && list.getLetterSingerList().size() > 0) {
                    LogUtil.log("getHotSingerList from cache data...");
                    applySingerList(list);
                    return true;
                }
            }
            return false;
        }

        private void fetchFromServer() {
            LogUtil.log("SingerHotSelectFragment getHotSinrList");
            int type = singerType;
            int region = singerRegion;
            HotSingerRequest client = new HotSingerRequest(activity);
            client.requestHotSingers(type, region, new HotSingerRequest.HotSingerCallback() {
                @Override
                public void onSuccess(final HotSingerList object) {
                    LogUtil.log("SingerHotSelectFragment getHotSingerList success1:" + object.getHotSinger().size());
                    LogUtil.log("SingerHotSelectFragment getHotSingerList success2:" + object.getLetterSingerList().size());
                    // Once onDestroyView has shut the executor down, execute would be rejected, so
                    // the result is dropped when the executor is shut or the fragment is no longer
                    // alive.
                    if (!executor.isShutdown() && isAlive()) {
                        executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                // The list is applied first, then the data (for example "2DATA1")
                                // and the timestamp are saved, so the next load within a day reads
                                // from the cache.
                                applySingerList(object);
                                activity.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString((singerType + "DATA") + singerRegion,
                                                Base64.encodeToString(object.toJson().getBytes(), Base64.DEFAULT))
                                        .commit();
                                activity.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE)
                                        .edit()
                                        .putLong((singerType + "TIME") + singerRegion, System.currentTimeMillis())
                                        .commit();
                            }
                        });
                    }
                }

                @Override
                public void onFail(int errorCode, String failMsg, ErrorType errorMsg) {
                    LogUtil.log("SingerListHotActivity getHotSingerList fail:" + failMsg);
                    // reports the load error to the fragment's handler
                    handler.sendEmptyMessage(11);
                }
            });
        }

    }

    /**
     * Both lists are cleared first, so a reload replaces the old data instead of adding to it. Hot
     * singers are tagged with the same marker as hotLetter's default, and the other singers are
     * tagged with their group letter in upper case ("b" becomes "B"), so they group together and
     * pass the [A-Z] check that sizes the overlay.
     */
    private void applySingerList(HotSingerList object) {
        hotSingers.clear();
        allSingers.clear();
        List<Singer> hsl = object.getHotSinger();
        List<LetterSinger> lsl = object.getLetterSingerList();

        for (Singer s : hsl) {
            SingerLocal sl = new SingerLocal();
            sl.singerId = s.getSingerId();
            sl.singerName = s.getSingerName();
            sl.singerImg = ImageUrlUtils.getImageUrl(s.getSingerImg());
            sl.singerType = s.getSingerType();
            sl.singerLetter = "热";
            hotSingers.add(sl);
        }

        for (int i = 0; i < lsl.size(); i++) {
            List<Singer> signers = lsl.get(i).getSingerList();
            for (int j = 0; j < signers.size(); j++) {
                Singer s = signers.get(j);
                SingerLocal sl = new SingerLocal();
                sl.singerId = s.getSingerId();
                sl.singerName = s.getSingerName();
                sl.singerImg = s.getSingerImg();
                sl.singerType = s.getSingerType();
                sl.singerLetter = lsl.get(i).getLetter().toUpperCase();
                allSingers.add(sl);
            }
        }
        groupSingersByLetter();
    }

    @Override
    protected void loadData() {
        new LoadHotSingersTask().execute();
    }

}
