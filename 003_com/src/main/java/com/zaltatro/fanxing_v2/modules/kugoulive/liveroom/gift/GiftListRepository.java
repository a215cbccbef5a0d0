/*
 * Keeps one process-wide list of live-room gifts, fetched for a concert through
 * KugouLiveGiftProtocol and then looked up by id. Callers get the shared object from getInstance
 * and call loadGifts. They then read the list from the GiftListCallback, or later through getGifts
 * and findGiftById. Until a request succeeds with a non-null response, the list is null and
 * findGiftById returns null for every id.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.util.Pair;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveGiftProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

import java.util.LinkedList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class GiftListRepository {
    /**
     * volatile, so that the unlocked first check in getInstance sees a fully built object
     * published by another thread.
     */
    private volatile static GiftListRepository instance;
    private String logTag;
    /**
     * Null until the first successful load; each later success replaces it, so readers see the
     * previous list until then.
     */
    private List<KugouLiveGift> gifts;

    /**
     * Twelve count/label pairs in ascending count order, from 1 up to 9999, some with empty
     * labels.
     */
    private LinkedList<Pair<Integer, String>> numberLabels = new LinkedList<Pair<Integer, String>>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            add(new Pair<Integer, String>(1, ""));
            add(new Pair<Integer, String>(5, ""));
            add(new Pair<Integer, String>(10, ""));
            add(new Pair<Integer, String>(50, "V"));
            add(new Pair<Integer, String>(99, "笑脸"));
            add(new Pair<Integer, String>(100, "心"));
            add(new Pair<Integer, String>(300, "爱"));
            add(new Pair<Integer, String>(520, "爱之箭"));
            add(new Pair<Integer, String>(1314, "一生一世"));
            add(new Pair<Integer, String>(3344, "生生世世"));
            add(new Pair<Integer, String>(6666, "心心相印"));
            add(new Pair<Integer, String>(9999, "长长久久"));
        }
    };

    private int[] numberResIds = new int[]{R.drawable.fx_liveroom_select_num_1,
        R.drawable.fx_liveroom_select_num_2,
        R.drawable.fx_liveroom_select_num_3,
        R.drawable.fx_liveroom_select_num_4,
        R.drawable.fx_liveroom_select_num_5,
        R.drawable.fx_liveroom_select_num_6,
        R.drawable.fx_liveroom_select_num_7,
        R.drawable.fx_liveroom_select_num_8,
        R.drawable.fx_liveroom_select_num_9,
        R.drawable.fx_liveroom_select_num_10,
        R.drawable.fx_liveroom_select_num_11,
        R.drawable.fx_liveroom_select_num_12};

    public GiftListRepository() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        logTag = "GiftNumResourceHelper";
    }


    public static GiftListRepository getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the inner
        // check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GiftListRepository.class) {
                if (instance == null) {
                    instance = new GiftListRepository();
                }
            }
        }

        return instance;
    }

    public List<KugouLiveGift> getGifts() {
        return gifts;
    }

    public KugouLiveGift findGiftById(int giftId) {
        KugouLiveGift selectGift = null;
        // A linear scan returns the first gift with a matching id, so with ids 3, 7, 7 a lookup of
        // 7 gets the earlier entry; a missing id, a null list or an empty list all give null.
        if (gifts != null && !gifts.isEmpty()) {
            for (final KugouLiveGift gift : gifts) {
                if (giftId == gift.getId()) {
                    selectGift = gift;
                    break;
                }
            }
        }

        return selectGift;
    }

    public void loadGifts(Context context, long concertId, final GiftListCallback callback) {
        // Each call builds its own protocol object, so overlapping loads run separate requests and
        // the last one to succeed decides what gifts holds.
        KugouLiveGiftProtocol giftProtocol = new KugouLiveGiftProtocol(context);
        giftProtocol.requestGifts(concertId, new ProtocolCallback<KugouLiveGiftList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(KugouLiveGiftList object) {
                // A null response is ignored: gifts keeps its old value and the callback is not
                // called.
                if (object != null) {
                    // The field is set before notifying, so a callback that calls findGiftById
                    // already sees the new list.
                    gifts = object.getList();
                    if (callback != null) {
                        callback.onGiftsLoaded(gifts);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errorType) {
                // Failure only logs; the callback is never told, so a caller waiting on it gets no
                // signal.
                Logger.debug(logTag, "loadGift->fail");
            }
        });
    }

    public interface GiftListCallback {
        public void onGiftsLoaded(List<KugouLiveGift> gifts);
    }
}
