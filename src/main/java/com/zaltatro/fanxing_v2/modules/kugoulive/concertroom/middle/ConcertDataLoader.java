/*
 * Fetches concert-room data (barrage config, the current tip vote, seat info, gift lists, gift
 * guests and a banner recommendation) through protocol classes. Each result is published as an
 * event on the default EventBus. Every success callback copies or filters the result before
 * posting, and every failure callback is empty, so a failed request posts nothing. Two command
 * codes arriving as KugouLiveEvent trigger reloads of gifts or guests, using the concert id and
 * type from the live room's entity.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTHtmlBannerEvent;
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
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveRoomRecommendProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.LiveBarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertDetailProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertAudienceProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSubscribeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRecordProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 演唱会房间的数据列表的加载
 */
public class ConcertDataLoader extends LiveEventController {

    public ConcertDataLoader(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * By greenrobot EventBus naming, this handler runs on a background thread when the controller
     * is registered. Commands other than 9 and 17 are ignored, and nothing loads while the live
     * room or its room entity is null.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event != null) {
            int cmd = event.getCmd();
            switch (cmd) {
                //礼物刷新
                case 9:
                    if (liveRoom != null && liveRoom.getRoomEntity() != null) {
                        LiveRoomEntity liveRoomEntity = liveRoom.getRoomEntity();
                        // The concert id from the room entity is what the loaders receive as
                        // roomId.
                        long roomId = liveRoomEntity.getConcertId();
                        int concertType = liveRoomEntity.getConcertType();
                        loadGifts(roomId, concertType);
                    }
                    break;
                //贵宾刷新
                case 17:
                    if (liveRoom != null && liveRoom.getRoomEntity() != null) {
                        LiveRoomEntity liveRoomEntity = liveRoom.getRoomEntity();
                        long roomId = liveRoomEntity.getConcertId();
                        int concertType = liveRoomEntity.getConcertType();
                        loadGiftGuests(roomId, concertType);
                    }
                    break;
            }
        }
    }

    public void loadBarrageConfig(long roomId) {
        // Requests the barrage configuration for the room and posts a BarrageConfigEvent only when
        // a non-null entity comes back.
        new LiveBarrageProtocol(getActivity3()).requestBarrage(new ProtocolCallback<KgLiveBarrageEntity>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(KgLiveBarrageEntity barrageEntity) {
                if (barrageEntity != null) {
                    EventBus.getDefault().post(new BarrageConfigEvent(barrageEntity));
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
            }
        }, roomId);
    }

    /**
     * Posts a CTCurrentVoteEvent only for a positive vote id that LiveUtils reports as not yet
     * stored. So a vote id already stored, or an id of 0, produces no event.
     */
    public void loadTipVote(long roomId, int concertType) {
        ConcertRecordProtocol request = new ConcertRecordProtocol(getActivity3().getApplicationContext());
        request.fetchRecords(roomId, concertType, new JsonCallback<TipVoteEntity>(TipVoteEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, ProtocolError error) {
            }

            @Override
            public void onSuccess(TipVoteEntity entity, long timeStamp) {
                long voteId = entity.getId();
                // A vote id of 0 or less stops this check before LiveUtils is queried.
                if (voteId > 0 && !LiveUtils.isVoteIdStored(ConcertDataLoader.this.getActivity3(), voteId)) {
                    EventBus.getDefault().post(new CTCurrentVoteEvent(entity));
                }
            }
        });
    }

    /**
     * Subscribes for seat information and posts the items as a GrabSeatEvent; a null list posts
     * nothing, while an empty list still posts an empty event.
     */
    public void loadSeatInfo(long roomId, int concertType) {
        ConcertSubscribeProtocol request = new ConcertSubscribeProtocol(getActivity3().getApplicationContext());
        request.subscribe(roomId, concertType, new JsonArrayListProtocol<SeatInfoEntity>(SeatInfoEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItems(List<SeatInfoEntity> items) {
                if (items != null) {
                    // The items are copied into a new ArrayList, so subscribers get a separate
                    // list object from the one the protocol passed in.
                    List<SeatInfoEntity> seatInfoList = new ArrayList<>();
                    seatInfoList.addAll(items);
                    EventBus.getDefault().post(new GrabSeatEvent(seatInfoList));
                }
            }

            @Override
            public void onError(int errCode, String errMsg, ProtocolError error) {
            }
        });
    }

    /**
     * Fetches the gift list and posts it as a LoadGiftSuccessEvent. The count argument of the
     * callback is not used; only the items are forwarded.
     */
    public void loadGifts(long roomId, int concertType) {
        ConcertAudienceProtocol request = new ConcertAudienceProtocol(activity.getApplicationContext());
        request.fetchAudience(roomId, concertType, new CountedListProtocol<GiftEntity>(GiftEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, ProtocolError error) {
            }

            @Override
            public void onCountedItems(int count, List<GiftEntity> items) {
                if (items != null) {
                    List<GiftEntity> giftList = new ArrayList<>();
                    giftList.addAll(items);
                    EventBus.getDefault().post(new LoadGiftSuccessEvent(giftList));
                }
            }
        });
    }

    /**
     * Fetches the gift guest list and posts it as a LoadTalkShowGuestSuccessEvent, copying the
     * items the same way the other loaders do.
     */
    public void loadGiftGuests(long roomId, int concertType) {
        ConcertDetailProtocol request = new ConcertDetailProtocol(activity.getApplicationContext());
        request.fetchDetail(roomId, concertType, new JsonArrayListProtocol<GiftGuestEntity>(GiftGuestEntity.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItems(List<GiftGuestEntity> items) {
                if (items != null) {
                    List<GiftGuestEntity> giftGuestList = new ArrayList<>();
                    giftGuestList.addAll(items);
                    EventBus.getDefault().post(new LoadTalkShowGuestSuccessEvent(giftGuestList));
                }
            }

            @Override
            public void onError(int errCode, String errMsg, ProtocolError error) {
            }
        });
    }

    /**
     * Loads room recommendations and posts a CTHtmlBannerEvent for the first entry whose location
     * equals "0". Later matches are skipped because of the break, and no event is posted if none
     * match.
     */
    public void loadRoomRecommend(long roomId) {
        new KugouliveRoomRecommendProtocol(activity).loadRoomRecommend(roomId, new ProtocolCallback<List<KugouliveRoomRecommend>>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<KugouliveRoomRecommend> kugouliveRoomRecommends) {
                if (kugouliveRoomRecommends != null) {
                    for (KugouliveRoomRecommend roomRecommend : kugouliveRoomRecommends) {
                        if (roomRecommend.getLocation().equals("0")) {
                            EventBus.getDefault().post(new CTHtmlBannerEvent(roomRecommend));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
            }
        });
    }
}
