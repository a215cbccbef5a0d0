/*
 * Fetches star card data in two ways, both through request under the STAR_CARD key with the URL
 * that ConfigManager holds for it. getStarCard sends no parameter of its own, parses the reply as
 * SGetStarCard and reports to an optional ResultCallback. queryStarCard adds a kugouId parameter,
 * parses the reply as StarCardEntity and reports to a ProtocolCallback that also receives the
 * ProtocolError type.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.liveroom.entity.StarCardEntity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class StarCardProtocol extends BaseProtocol {
    public StarCardProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No parameter is added before request, unlike queryStarCard, so the same key and URL are sent
     * without a kugouId.
     */
    public void getStarCard(final ResultCallback<SGetStarCard> callback) {
        request(ConfigKeys.STAR_CARD,
                ConfigManager.getInstance().getValue(ConfigKeys.STAR_CARD),
                new JsonCallback<SGetStarCard>(SGetStarCard.class) {
                    @Override
                    public void onSuccess(SGetStarCard result, long offset) {
                        // The callback may be null, and the result is then ignored.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // Only the code and message reach a ResultCallback; the error type is
                        // dropped on this path.
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                }
        );
    }

    /**
     * The star card of one star (the room's user card), by kugou id, parsed as StarCardEntity.
     */
    public void queryStarCard(long kugouId, final ProtocolCallback<StarCardEntity> callback) {
        // The id is added with addParam, not put as elsewhere in this package.
        addParam("kugouId", kugouId);
        request(ConfigKeys.STAR_CARD, ConfigManager.getInstance().getValue(ConfigKeys.STAR_CARD),
                new JsonCallback<StarCardEntity>(StarCardEntity.class) {
                    @Override
                    public void onSuccess(StarCardEntity result, long offset) {
                        // There is no null check here, so callback must be non-null or the reply
                        // ends in a NullPointerException.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // Unlike getStarCard, failure goes to onError with the ProtocolError type
                        // included, so the caller can tell kinds of error apart.
                        callback.onError(errorCode, msg, errorType);
                    }
                });
    }

}
