/*
 * Issues paged room-list requests for several hall classifications and relays each outcome to the
 * Handler given at construction. Each load method builds a new protocol object from the stored
 * Context, adds the constant 80 after the page, and hands over one of seven callback fields. On
 * success, a callback passes the parsed list to the inherited sendResult with its own what code.
 * On failure, it posts an empty message whose what code depends on the error code.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.classify.AreaTypeProtocol;
import com.zaltatro.fanxing.pro.imp.classify.GroupRoomProtocol;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomLevelProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomStyleProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeRequest;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

public class ClassifyDataHelper extends BaseDataHelper {
    private static final String TAG = ClassifyDataHelper.class.getSimpleName();
    /**
     * Every callback reads this when a response arrives, not when the request is made, so all
     * results of this helper end up on this one Handler.
     */
    private Handler handler;
    /**
     * Only used to construct a protocol object for each request.
     */
    private Context context;

    public ClassifyDataHelper(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * page, type and sort go to the protocol unchanged. The constant 80 is inserted after page in
     * every request this class makes.
     */
    public void loadGroupRooms(int page, int type,int sort) {
        Logger.debug(TAG, "choice page:" + page + "  type:" + type);
        GroupRoomProtocol protocol = new GroupRoomProtocol(context);
        // The callback is a shared field. Two overlapping group-room loads both report with what
        // 260 or 261, and the receiver cannot tell them apart.
        protocol.request(page, 80, type,sort, groupRoomCallback);
    }

    public void loadLevels(int page, int type,int sort) {
        Logger.debug(TAG, "level page:" + page + "  type:" + type);
        RoomLevelProtocol protocol = new RoomLevelProtocol(context);
        protocol.request(page, 80, type,sort, levelCallback);
    }

    public void loadStyles( int page, int type,int sort) {
        Logger.debug(TAG, "level page:" + page + "  type:" + type);
        RoomStyleProtocol protocol = new RoomStyleProtocol(context);
        protocol.request( page, 80, type,sort, styleCallback);
    }

    public void loadAreas(int page, int positionId, int areaCode, int sort) {
        Logger.debug(TAG, "area page:" + page + "  positionId:" + positionId + "  areaCode:" + areaCode);
        RoomAreaProtocol protocol = new RoomAreaProtocol(context);
        protocol.request(page, 80, positionId, areaCode, sort, areaCallback);
    }

    public void loadAreaTypes(int page, int type) {
        Logger.debug(TAG, "area page:" + page + "  type:" + type);
        AreaTypeProtocol protocol = new AreaTypeProtocol(context);
        // The argument order differs from the other loads here: type comes before page, and then
        // 80.
        protocol.request(type, page, 80, areaTypeCallback);
    }

    public void loadRoomTypes(int page, int sort) {
        Logger.debug(TAG, "area page:" + page + "  type:" + sort);
        RoomTypeRequest protocol = new RoomTypeRequest(context);
        protocol.request(page, 80, sort, roomTypeCallback);
    }

    /**
     * All seven filters pass through unchanged, with 80 between page and the callback. Unlike the
     * other load methods, this one writes no debug log.
     */
    public void loadPiazza(int sex,int timeType,int constellation,int starLevel,int areaCode,int baiduCode,int page) {
        PiazzaRequest protocol = new PiazzaRequest(context);
        protocol.request(sex, timeType, constellation, starLevel, areaCode, baiduCode, page, 80, piazzaCallback);
    }
    
    /**
     * Every callback maps failures the same way. Code 1111016 is re-posted as its own what value,
     * and 1100008 becomes 26. Any other code becomes the success code plus one; here that is 260
     * for success and 261 for a generic failure.
     */
    private ProtocolCallback<SGroupRoomList> groupRoomCallback = new ProtocolCallback<SGroupRoomList>() {
        @Override
        public void onSuccess(SGroupRoomList t) {
            Logger.info("HallDebug", "choiceType success");
            sendResult(handler, t, 260);
        }

        // The msg argument is ignored by every onFail in this class; only the mapped what code
        // reaches the Handler.
        @Override
        public void onFail(int code, String msg) {
            Logger.info("HallDebug", "choiceType fail");
            if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(261);
            }
        }
    };

    /**
     * Same shape as groupRoomCallback, using 262 for success and 263 for other failures.
     */
    private ProtocolCallback<SRoomLevelList> levelCallback = new ProtocolCallback<SRoomLevelList>() {
        @Override
        public void onSuccess(SRoomLevelList t) {
            Logger.info("HallDebug", "levelType success");
            sendResult(handler, t, 262);
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.info("HallDebug", "levelType fail");
            if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(263);
            }
        }
    };

    /**
     * Uses 264 for success and 265 for other failures.
     */
    private ProtocolCallback<SRoomStyleList> styleCallback = new ProtocolCallback<SRoomStyleList>() {
        @Override
        public void onSuccess(SRoomStyleList t) {
            Logger.info("HallDebug", "showStyle success");
            sendResult(handler, t, 264);
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.info("HallDebug", "showStyle fail");
            if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(265);
            }
        }
    };

    /**
     * Unlike the three callbacks above, onFail writes no log here. The codes are 272 and 273.
     */
    private ProtocolCallback<SRoomAreaList> areaCallback = new ProtocolCallback<SRoomAreaList>() {
        @Override
        public void onSuccess(SRoomAreaList t) {
            Logger.info("HallDebug", "areaType success");
            sendResult(handler, t, 272);
        }

        @Override
        public void onFail(int code, String msg) {
            if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(273);
            }
        }
    };

    /**
     * Receives SRoomTypeList, the same type as roomTypeCallback, but uses 276/277. This lets the
     * Handler tell area-type results apart from room-type results (278/279).
     */
    private ProtocolCallback<SRoomTypeList> areaTypeCallback = new ProtocolCallback<SRoomTypeList>() {
		@Override
		public void onSuccess(SRoomTypeList t) {
			Logger.info("HallDebug", "areaType success");
			sendResult(handler, t, 276);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(277);
            }
		}

    };
    
    private ProtocolCallback<SRoomTypeList> roomTypeCallback = new ProtocolCallback<SRoomTypeList>() {
		@Override
		public void onSuccess(SRoomTypeList t) {
			Logger.info("HallDebug", "areaType success");
			sendResult(handler, t, 278);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(279);
            }
		}

    };
    
    /**
     * Piazza results use 304 for success and 305 for other failures.
     */
    private ProtocolCallback<PiazzaList> piazzaCallback = new ProtocolCallback<PiazzaList>() {
		@Override
		public void onSuccess(PiazzaList t) {
			Logger.info("HallDebug", "areaType success");
			sendResult(handler, t, 304);
		}

		@Override
		public void onFail(int code, String msg) {
			if (code == 1111016) {
                handler.sendEmptyMessage(1111016);
            } else if (code == 1100008) {
                handler.sendEmptyMessage(26);
            } else {
                handler.sendEmptyMessage(305);
            }
		}

    };

}
