/*
 * Loads chat-room data through network protocol objects and hands each result to listeners as an
 * event on the default EventBus, so no load method returns data to its caller. Each load method
 * builds a new protocol object and passes an anonymous callback. That callback posts a typed event
 * when the response passes its null or id check, and does nothing when the request fails. Gift and
 * guest reloads can also be triggered by KugouLiveEvent commands arriving at the background-thread
 * handler. That handler takes the concert id and type from the room entity held in the base
 * controller's liveRoom. List results are copied into new lists before they are posted.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.GrabSeatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.CountedListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.JsonArrayListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.LiveBarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertDetailProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertAudienceProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSubscribeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRecordProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomDataLoader extends LiveEventController {

    public ChatRoomDataLoader(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * greenrobot EventBus calls a method with this name on a background thread. Only commands 9
     * and 17 do anything, and only while liveRoom and its room entity are both non-null. A null
     * event or any other command is dropped without a load.
     */
    public void onEventBackgroundThread(final KugouLiveEvent event) {
        if (event != null) {
            switch (event.getCmd()) {
                // 刷新礼物列表
                case 9:
                    if (liveRoom != null && liveRoom.getRoomEntity() != null) {
                        LiveRoomEntity room = liveRoom.getRoomEntity();
                        loadGifts(room.getConcertId(), room.getConcertType());
                    }
                    break;

                // 刷新嘉宾列表
                case 17:
                    if (liveRoom != null && liveRoom.getRoomEntity() != null) {
                        LiveRoomEntity room = liveRoom.getRoomEntity();
                        loadTalkShowGuests(room.getConcertId(), room.getConcertType());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取弹幕配置
     */
    public void loadBarrageConfig(long liveId) {
        // The live id is passed straight to LiveBarrageProtocol.requestBarrage. A
        // BarrageConfigEvent is posted only for a non-null entity.
        new LiveBarrageProtocol(getActivity3()).requestBarrage(new ProtocolCallback<KgLiveBarrageEntity>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(KgLiveBarrageEntity bean) {
                if (bean != null) {
                    EventBus.getDefault().post(new BarrageConfigEvent(bean));
                }
            }

            // As in every load method here, a failed request posts no event.
            @Override
            public void onFail(int errorCode, String httpErrorMessage, ProtocolError protocolError) {

            }
        }, liveId);
    }


    /**
     * Fetches the current vote through ConcertRecordProtocol. CRCurrentVoteEvent is posted only
     * when the vote has a positive id that LiveUtils.isVoteIdStored reports as not stored yet.
     * Example: id 0 posts nothing; id 42 posts, and posts again on a later call unless id 42 has
     * been stored by then. Nothing in this loader stores the id.
     */
    public void loadTipVote(long concertId, int concertType) {
        new ConcertRecordProtocol(getActivity3().getApplicationContext()).fetchRecords(concertId, concertType, new
                JsonCallback<TipVoteEntity>(TipVoteEntity.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onResponse(TipVoteEntity bean, long requestTime) {
                        long voteId = bean.getId();
                        if (voteId > 0 && !LiveUtils.isVoteIdStored(getActivity3(), voteId)) {
                            EventBus.getDefault().post(new CRCurrentVoteEvent(bean));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String httpErrorMessage, ProtocolError protocolError) {

                    }
                });
    }

    /**
     * 获取座位信息
     */
    public void loadGrabSeats(long concertId, int concertType) {
        // The seat list comes from ConcertSubscribeProtocol.subscribe with the concert id and
        // type. A null list posts nothing, while an empty list still posts a GrabSeatEvent holding
        // an empty list.
        new ConcertSubscribeProtocol(getActivity3().getApplicationContext()).subscribe(concertId, concertType, new
                JsonArrayListProtocol<SeatInfoEntity>(SeatInfoEntity.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItems(List<SeatInfoEntity> content) {
                        if (content != null) {
                            // The items are copied into a new ArrayList, so the event holds its
                            // own list rather than the one handed to the callback. The entries
                            // themselves are shared between the two lists.
                            List<SeatInfoEntity> cache = new ArrayList<>();
                            cache.addAll(content);
                            EventBus.getDefault().post(new GrabSeatEvent(cache));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String httpErrorMessage, ProtocolError protocolError) {

                    }
                });
    }

    /**
     * 获取礼物列表
     */
    public void loadGifts(long concertId, int concertType) {
        // Unlike the loaders above, this one takes the application context from the activity field
        // rather than getActivity3(). Gifts arrive through ConcertAudienceProtocol.fetchAudience
        // as a counted list.
        new ConcertAudienceProtocol(activity.getApplicationContext()).fetchAudience(concertId, concertType, new
                CountedListProtocol<GiftEntity
                        >(GiftEntity.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCountedItems(int count, List<GiftEntity> content) {
                        // Null content posts nothing. Otherwise LoadGiftSuccessEvent carries a
                        // copy of the list, made the same way as in loadGrabSeats.
                        if (content != null) {
                            List<GiftEntity> cache = new ArrayList<>();
                            cache.addAll(content);
                            EventBus.getDefault().post(new LoadGiftSuccessEvent(cache));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String httpErrorMessage, ProtocolError
                            protocolError) {

                    }
                });
    }

    /**
     * 获取嘉宾列表
     */
    public void loadTalkShowGuests(long concertId, int concertType) {
        // Guests arrive as GiftGuestEntity items from ConcertDetailProtocol.fetchDetail. A null
        // list posts nothing, and a non-null one is copied into a new list for
        // LoadTalkShowGuestSuccessEvent.
        new ConcertDetailProtocol(activity.getApplicationContext()).fetchDetail(concertId, concertType, new
                JsonArrayListProtocol<GiftGuestEntity>(GiftGuestEntity.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItems(List<GiftGuestEntity> content) {
                        if (content != null) {
                            List<GiftGuestEntity> cache = new ArrayList<>();
                            cache.addAll(content);
                            EventBus.getDefault().post(new LoadTalkShowGuestSuccessEvent(cache));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String httpErrorMessage, ProtocolError
                            protocolError) {

                    }
                });
    }

}
