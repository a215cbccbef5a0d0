/*
 * Fetches concert room data (barrage settings, the current vote, grab-seat info, gifts and gift
 * guests) through protocol objects and rebroadcasts each successful result on the default EventBus
 * as a typed event, so views subscribe to events instead of calling protocols. Gift and guest
 * loads can also be triggered by bus commands 9 and 17, read on a background thread, which take
 * the concert id and type from the host room entity. The other loads are public methods that
 * callers pass ids to directly. Failure callbacks post nothing, so subscribers get no event when a
 * request fails.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRCurrentVoteEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.GrabSeatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.BarrageProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertAudienceProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertDetailProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertRecordProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSubscribeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConcertDataController extends EventBusController {

    public ConcertDataController(FxBaseActivity activity) {
        super(activity);
    }

    /**
     * EventBus delivers this on a background thread because of the method name, and it is reached
     * only because the superclass constructor registers this object; a null event or any command
     * other than 9 or 17 does nothing.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if(event != null) {
            switch (event.getCmd()) {
                case 9: //加载礼物
                    // chatActivity is null when the activity is not a RoomHost, and the room
                    // entity may not exist yet; in either case no request is sent.
                    if(chatActivity != null && chatActivity.getRoomEntity() != null) {
                        LiveRoomEntity room = chatActivity.getRoomEntity();
                        loadGifts(room.getConcertId(), room.getConcertType());
                    }
                    break;
                case 17: //加载嘉宾
                    if(chatActivity != null && chatActivity.getRoomEntity() != null) {
                        LiveRoomEntity room = chatActivity.getRoomEntity();
                        loadGiftGuests(room.getConcertId(), room.getConcertType());
                    }
                    break;
            }
        }
    }

    public void loadBarrageConfig(long concertId){
        // Uses the activity as the context, unlike the other loads, which pass the application
        // context.
        BarrageProtocol protocal = new BarrageProtocol( getActivity() );
        protocal.requestBarrage( new ProtocolCallback<KgLiveBarrageEntity>() {
            @Override
            public void onSuccess( KgLiveBarrageEntity object ) {
                // A null result is dropped, so BarrageConfigEvent subscribers never get a null
                // entity.
                if (object != null) {
                    EventBus.getDefault().post(new BarrageConfigEvent(object));
                }
            }

            @Override
            public void onFailure( int code, String msg, ProtocolError type ) {

            }
        }, concertId );
    }

    public void loadCurrentVote(long concertId, int concertType){
        ConcertRecordProtocol protocol = new ConcertRecordProtocol( getActivity().getApplicationContext() );
        protocol.fetchRecords( concertId, concertType, new JsonCallback<TipVoteEntity>( TipVoteEntity.class ) {

            public void onFailure( int code, String msg, ProtocolError errType ) {

            }

            @Override
            public void onSuccess( TipVoteEntity result, long time ) {
                // Posted as received with no null check, so CRCurrentVoteEvent subscribers may get
                // a null TipVoteEntity.
                EventBus.getDefault().post(new CRCurrentVoteEvent(result));
            }
        } );
    }

    public void loadGrabSeats(long concertId, int concertType) {
        ConcertSubscribeProtocol protocol = new ConcertSubscribeProtocol( getActivity().getApplicationContext() );
        protocol.subscribe( concertId, concertType, new BaseProtocol.ListHandler<SeatInfoEntity>( SeatInfoEntity.class ) {
            public void onFailure( int code, String msg, ProtocolError errType ) {

            }

            // A null list posts nothing; an empty list still posts a GrabSeatEvent with an empty
            // list.
            public void onSuccess( List<SeatInfoEntity> list ) {
                if(list != null){
                    // Copying into a new ArrayList gives the event its own list instance, separate
                    // from the one the handler passed in.
                    List<SeatInfoEntity> seatList = new ArrayList<>();
                    seatList.addAll( list );
                    EventBus.getDefault().post(new GrabSeatEvent(seatList));
                }
            }
        } );
    }

    public void loadGifts(long concertId, int concertType) {
        // Reads the inherited activity field directly rather than getActivity(); it needs a live
        // activity when called.
        ConcertAudienceProtocol protocal = new ConcertAudienceProtocol(activity.getApplicationContext());
        protocal.fetchAudience(concertId, concertType, new BaseProtocol.PagedHandler<GiftEntity>(GiftEntity.class) {

            public void onFailure( int code, String msg, ProtocolError errType ) {

            }

            // totalCount is not used; only the entries of the page returned are forwarded.
            public void onSuccess( int totalCount, List<GiftEntity> list ) {
                if(list != null) {
                    List<GiftEntity> giftList = new ArrayList<>();
                    giftList.addAll(list);
                    EventBus.getDefault().post(new LoadGiftSuccessEvent(giftList));
                }
            }
        });
    }

    public void loadGiftGuests(long concertId, int concertType) {
        ConcertDetailProtocol protocal = new ConcertDetailProtocol(activity.getApplicationContext());
        protocal.fetchDetail(concertId, concertType, new BaseProtocol.ListHandler<GiftGuestEntity>(GiftGuestEntity.class) {

            public void onFailure( int code, String msg, ProtocolError errType ) {

            }

            public void onSuccess( List<GiftGuestEntity> list ) {
                if(list != null) {
                    List<GiftGuestEntity> giftList = new ArrayList<>();
                    giftList.addAll(list);
                    // Guests are posted as LoadTalkShowGuestSuccessEvent, which is the event
                    // subscribers of command 17's result must listen for.
                    EventBus.getDefault().post(new LoadTalkShowGuestSuccessEvent(giftList));
                }
            }
        });
    }
}
