/*
 * Loads paged room lists for the category screens. Each load method builds a fresh protocol
 * object, asks for a fixed page size of 80 and passes one of the helper's callback fields. Every
 * callback reports to the single handler given at construction: success hands the result to
 * sendData with its own what code, failure sends an empty message with the paired code, which is
 * the success code plus one, and code 1100008 sends 26 instead. Because the callbacks are fields,
 * repeated calls of the same load method share one callback instance and cannot be told apart by
 * their messages.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.GroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList2;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.RoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.RoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeList;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.pro.imp.classify.SortedRoomTypeList;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 分类列表数据获取类
 */
public class ClassifyListDataHelper extends BaseDataHelper {
    private final static String TAG = ClassifyListDataHelper.class
            .getSimpleName();

    private Handler handler;
    private Context context;

    public ClassifyListDataHelper(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * 获取精选房间数据
     */
    public void loadChoiceRooms(int page, int type, int sort) {
        FxLog.debug(TAG, "choice page:" + page + "  type:" + type);
        GroupRoomList protocol = new GroupRoomList(context);
        // The result arrives on groupCallback: 260 on success, 261 on failure.
        protocol.getGroupRoomList(page, 80, type, sort, groupCallback);
    }

    /**
     * 获取星级房间数据
     */
    public void loadLevelRooms(int page, int type, int sort) {
        FxLog.debug(TAG, "level page:" + page + "  type:" + type);
        RoomLevelList protocol = new RoomLevelList(context);
        // The result arrives on levelCallback: 262 on success, 263 on failure.
        protocol.getRoomLevelList(page, 80, type, sort, levelCallback);
    }

    /**
     * 获取表演风格数据
     */
    public void loadStyleRooms(int page, int type, int sort) {
        FxLog.debug(TAG, "level page:" + page + "  type:" + type);
        RoomStyleList protocol = new RoomStyleList(context);
        // The result arrives on styleCallback: 264 on success, 265 on failure.
        protocol.getRoomStyleList(page, 80, type, sort, styleCallback);
    }

    /**
     * 获取指定地区的房间
     */
    public void loadAreaRooms(int page, int positionId, int areaCode, int sort) {
        FxLog.debug(TAG, "area page:" + page + "  positionId:" + positionId
                + "  areaCode:" + areaCode);
        RoomAreaList protocol = new RoomAreaList(context);
        // This uses RoomAreaList and reports 272 or 273, separate from RoomAreaDataHelper, which
        // uses RoomAreaPageList and reports 294 or 295.
        protocol.getRoomAreaList(page, 80, positionId, areaCode, sort,
                areaCallback);
    }

    /**
     * 获取指定类型的房间
     */
    public void loadRoomTypes(int page, int type) {
        FxLog.debug(TAG, "area page:" + page + "  type:" + type);
        RoomTypeList protocol = new RoomTypeList(context);
        // getRoomTypeList takes type before page, unlike the other protocols here; the result
        // arrives on roomTypeCallback with 276 or 277.
        protocol.getRoomTypeList(type, page, 80, roomTypeCallback);
    }

    /**
     * 获取按指定方式排序的房间
     */
    public void loadSortedRooms(int page, int sort) {
        FxLog.debug(TAG, "area page:" + page + "  type:" + sort);
        SortedRoomTypeList protocol = new SortedRoomTypeList(context);
        // Sorted lists come back as SRoomTypeList too, but through sortCallback with 278 or 279,
        // so the handler can tell them apart from loadRoomTypes results.
        protocol.getSortedRoomTypeList(page, 80, sort, sortCallback);
    }

    public void loadPiazzaRooms(int sex, int timeType, int constellation, int starLevel, int areaCode, int baiduCode, int page) {
        // The six filter values and page are forwarded as given; the request goes through
        // PiazzaList2 while the callback receives a PiazzaList, reporting 304 on success or 305 on
        // failure.
        PiazzaList2 protocol = new PiazzaList2(context);
        protocol.getPiazzaList(sex, timeType, constellation, starLevel, areaCode, baiduCode, page, 80, piazzaCallback);
    }

    private ResultCallback<SGroupRoomList> groupCallback = new ResultCallback<SGroupRoomList>() {
        @Override
        public void onSuccess(SGroupRoomList t) {
            // The log uses the fixed tag Rinfon and records only success or failure, never the
            // result or error code.
            FxLog.info("Rinfon", "choiceType success");
            sendData(handler, t, 260);
        }

        @Override
        public void onFail(int code, String msg) {
            FxLog.info("Rinfon", "choiceType fail");
            // Every callback in this helper maps 1100008 to the shared message 26, so one message
            // code covers that case for every list type.
            if (code != 1100008) {
                handler.sendEmptyMessage(261);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<SRoomLevelList> levelCallback = new ResultCallback<SRoomLevelList>() {
        @Override
        public void onSuccess(SRoomLevelList t) {
            FxLog.info("Rinfon", "levelType success");
            sendData(handler, t, 262);
        }

        @Override
        public void onFail(int code, String msg) {
            FxLog.info("Rinfon", "levelType fail");
            if (code != 1100008) {
                handler.sendEmptyMessage(263);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<SRoomStyleList> styleCallback = new ResultCallback<SRoomStyleList>() {
        @Override
        public void onSuccess(SRoomStyleList t) {
            FxLog.info("Rinfon", "showStyle success");
            sendData(handler, t, 264);
        }

        @Override
        public void onFail(int code, String msg) {
            FxLog.info("Rinfon", "showStyle fail");
            if (code != 1100008) {
                handler.sendEmptyMessage(265);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<SRoomAreaList> areaCallback = new ResultCallback<SRoomAreaList>() {
        @Override
        public void onSuccess(SRoomAreaList t) {
            FxLog.info("Rinfon", "areaType success");
            sendData(handler, t, 272);
        }

        @Override
        public void onFail(int code, String msg) {
            // The area, room type, sort and piazza callbacks log nothing on failure; they only
            // send the message.
            if (code != 1100008) {
                handler.sendEmptyMessage(273);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<SRoomTypeList> roomTypeCallback = new ResultCallback<SRoomTypeList>() {
        @Override
        public void onSuccess(SRoomTypeList t) {
            FxLog.info("Rinfon", "areaType success");
            sendData(handler, t, 276);
        }

        @Override
        public void onFail(int code, String msg) {
            if (code != 1100008) {
                handler.sendEmptyMessage(277);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<SRoomTypeList> sortCallback = new ResultCallback<SRoomTypeList>() {
        @Override
        public void onSuccess(SRoomTypeList t) {
            FxLog.info("Rinfon", "areaType success");
            sendData(handler, t, 278);
        }

        @Override
        public void onFail(int code, String msg) {
            if (code != 1100008) {
                handler.sendEmptyMessage(279);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };

    private ResultCallback<PiazzaList> piazzaCallback = new ResultCallback<PiazzaList>() {
        @Override
        public void onSuccess(PiazzaList t) {
            FxLog.info("Rinfon", "areaType success");
            sendData(handler, t, 304);
        }

        @Override
        public void onFail(int code, String msg) {
            if (code != 1100008) {
                handler.sendEmptyMessage(305);
            } else {
                handler.sendEmptyMessage(26);
            }
        }
    };
}
