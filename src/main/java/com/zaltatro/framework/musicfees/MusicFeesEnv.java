package com.zaltatro.framework.musicfees;

import com.zaltatro.common.fees.protocol.entity.BuyGoods;
import com.zaltatro.common.fees.protocol.entity.BuyResult;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.List;

/**
 * Stand-in for the host's purchase service of paid albums: the app has none here, so every
 * queried album answers not bought.
 */
public class MusicFeesEnv {

    public BuyResult queryBuyResult(List<SingerAlbum> albums, String source) {
        BuyResult result = new BuyResult();
        for (int i = 0; i < albums.size(); i++) {
            result.getGoodsList().add(new BuyGoods(0));
        }
        return result;
    }
}
