/*
 * Requests categorized live-room lists from remote protocol classes and turns each reply into a
 * message on a caller-supplied Handler. Each load method builds a fresh protocol object from the
 * stored Context, asks for a page of 80 entries, and passes one of seven callback fields that
 * knows which message code to use. On success the callback hands the result and a list-specific
 * code to sendResult, inherited from RoomListDataHelper. On failure it posts an empty message:
 * 1111016 is forwarded as 1111016, 1100008 becomes 26, and any other error becomes the list's
 * failure code, which is always its success code plus one. The Context and Handler are set once in
 * the constructor and shared by all requests and callbacks.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.AreaProtocol;
import com.zaltatro.fanxing.pro.imp.classify.AreaTypeProtocol;
import com.zaltatro.fanxing.pro.imp.classify.ChoiceProtocol;
import com.zaltatro.fanxing.pro.imp.classify.LevelProtocol;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeProtocol;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.pro.imp.classify.StyleProtocol;
import com.zaltatro.fanxing.util.Logger;

public class ClassifyHelper extends RoomListDataHelper {
    /**
     * Tag for the debug lines in the load methods; the callbacks log under their own fixed tag
     * instead.
     */
    private static final String logTag = ClassifyHelper.class.getSimpleName();

    /**
     * Passed to every protocol constructor and kept for the lifetime of the helper.
     */
    private Context context;

    /**
     * Receives every success and failure message; the callbacks read this field when they fire
     * rather than copying it at creation, so it must be set before any reply arrives.
     */
    private Handler handler;

    /**
     * Both arguments are only stored; nothing is requested until a load method is called.
     */
    public ClassifyHelper(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * 获取查看精选直播列表
     *
     * @param page 页码
     * @param type 精选类型
     * @param sort 精选排序字段
     */
    public void loadChoice(int page, int type, int sort) {
        Logger.debug(logTag, "choice page:" + page + "  type:" + type);
        ChoiceProtocol protocol = new ChoiceProtocol(context);
        // 80 is the page size shared by every request in this class; the result arrives later
        // through groupRoomListener, not as a return value.
        protocol.request(page, 80, type, sort, groupRoomListener);
    }

    /**
     * 获取查看星级直播列表
     *
     * @param page 页码
     * @param type 星级
     * @param sort 星级排序字段
     */
    public void loadLevel(int page, int type, int sort) {
        Logger.debug(logTag, "level page:" + page + "  type:" + type);
        LevelProtocol protocol = new LevelProtocol(context);
        // Same shape as loadChoice but answered through levelListener, so success is reported as
        // 262 and failure as 263.
        protocol.request(page, 80, type, sort, levelListener);
    }

    /**
     * 获取查看各演艺风格直播列表
     *
     * @param page 页码
     * @param type 演艺风格id
     * @param sort 查看各演艺风格直播列表排序字段
     */
    public void loadStyle(int page, int type, int sort) {
        Logger.debug(logTag, "level page:" + page + "  type:" + type);
        StyleProtocol protocol = new StyleProtocol(context);
        protocol.request(page, 80, type, sort, styleListener);
    }

    /**
     * 获取查看各地区直播列表
     *
     * @param page       页码
     * @param positionId 位置id
     * @param areaCode   地区编码
     * @param sort       查看各地区直播列表排序字段
     */
    public void loadArea(int page, int positionId, int areaCode, int sort) {
        Logger.debug(logTag, "area page:" + page + "  positionId:" + positionId + "  areaCode:" + areaCode);
        AreaProtocol protocol = new AreaProtocol(context);
        // Area lists take two location values, positionId and areaCode, both passed through
        // unchanged alongside the sort field.
        protocol.request(page, 80, positionId, areaCode, sort, areaListener);
    }

    // 房间类型
    public void loadRoomType(int page, int roomType) {
        Logger.debug(logTag, "area page:" + page + "  type:" + roomType);
        RoomTypeProtocol protocol = new RoomTypeProtocol(context);
        // RoomTypeProtocol takes the room type before the page number, unlike the other protocols
        // here; swapping these two ints would still compile but request the wrong list.
        protocol.request(roomType, page, 80, roomTypeListener);
    }

    // 秀场类型
    public void loadAreaType(int page, int sort) {
        Logger.debug(logTag, "area page:" + page + "  type:" + sort);
        AreaTypeProtocol protocol = new AreaTypeProtocol(context);
        // Shares the SRoomTypeList result type with loadRoomType but uses areaTypeListener, so the
        // receiver can tell the two apart only by message code, 276 versus 278.
        protocol.request(page, 80, sort, areaTypeListener);
    }

    //星座广场
    public void loadPiazza(int sex, int timeType, int constellation, int starLevel, int areaCode, int baiduCode, int page) {
        // Every filter is passed straight through with page size 80; unlike the other load
        // methods, nothing is logged before the request.
        PiazzaProtocol protocol = new PiazzaProtocol(context);
        protocol.request(sex, timeType, constellation, starLevel, areaCode, baiduCode, page, 80, piazzaListener);
    }

    // 精选
    private ResultCallback<SGroupRoomList> groupRoomListener = new ResultCallback<SGroupRoomList>() {

        // Reports the list as message code 260 through the inherited sendResult.
        @Override
        public void onSuccess(SGroupRoomList t) {
            Logger.info("Tovik", "choiceType success");
            ClassifyHelper.this.sendResult(handler, t, 260);

        }

        // For example, errorCode 1100008 fails the first test and then the second, so 26 is
        // posted; a code such as 500 passes the second test and posts 261.
        @Override
        public void onFail(int errorCode, String message) {
            Logger.info("Tovik", "choiceType fail");
            // 错误码1111016原样转发，1100008单独通知
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(261);
            else
                handler.sendEmptyMessage(26);

        }

    };

    // 星级
    private ResultCallback<SRoomLevelList> levelListener = new ResultCallback<SRoomLevelList>() {

        @Override
        public void onSuccess(SRoomLevelList t) {
            Logger.info("Tovik", "levelType success");
            ClassifyHelper.this.sendResult(handler, t, 262);

        }

        // Same three-way split as the choice callback, with 263 as the list-specific failure code.
        @Override
        public void onFail(int errorCode, String message) {
            Logger.info("Tovik", "levelType fail");
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(263);
            else
                handler.sendEmptyMessage(26);

        }

    };

    // 演艺风格
    private ResultCallback<SRoomStyleList> styleListener = new ResultCallback<SRoomStyleList>() {

        @Override
        public void onSuccess(SRoomStyleList t) {
            Logger.info("Tovik", "showStyle success");
            ClassifyHelper.this.sendResult(handler, t, 264);

        }

        @Override
        public void onFail(int errorCode, String message) {
            Logger.info("Tovik", "showStyle fail");
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(265);
            else
                handler.sendEmptyMessage(26);

        }

    };

    // 中国地区
    private ResultCallback<SRoomAreaList> areaListener = new ResultCallback<SRoomAreaList>() {

        @Override
        public void onSuccess(SRoomAreaList t) {
            Logger.info("Tovik", "areaType success");
            ClassifyHelper.this.sendResult(handler, t, 272);

        }

        @Override
        public void onFail(int errorCode, String message) {
            // Unlike the three callbacks above, this one logs nothing on failure before choosing
            // among 1111016, 26 and 273.
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(273);
            else
                handler.sendEmptyMessage(26);

        }
    };

    // 房间类型
    private ResultCallback<SRoomTypeList> roomTypeListener = new ResultCallback<SRoomTypeList>() {

        @Override
        public void onSuccess(SRoomTypeList t) {
            Logger.info("Tovik", "areaType success");
            ClassifyHelper.this.sendResult(handler, t, 276);

        }

        @Override
        public void onFail(int errorCode, String message) {
            // Same order of tests; the list-specific fallback here is 277.
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(277);
            else
                handler.sendEmptyMessage(26);

        }
    };

    // 秀场类型
    private ResultCallback<SRoomTypeList> areaTypeListener = new ResultCallback<SRoomTypeList>() {

        @Override
        public void onSuccess(SRoomTypeList t) {
            Logger.info("Tovik", "areaType success");
            ClassifyHelper.this.sendResult(handler, t, 278);

        }

        @Override
        public void onFail(int errorCode, String message) {
            // The fallback 279 is the only failure value that separates this list from the
            // room-type list, since both carry SRoomTypeList.
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(279);
            else
                handler.sendEmptyMessage(26);

        }
    };

    /**
     * Serves loadPiazza; success is posted as 304 and any failure other than the two shared error
     * codes as 305.
     */
    private ResultCallback<PiazzaList> piazzaListener = new ResultCallback<PiazzaList>() {

        @Override
        public void onSuccess(PiazzaList t) {
            Logger.info("Tovik", "areaType success");
            ClassifyHelper.this.sendResult(handler, t, 304);

        }

        @Override
        public void onFail(int errorCode, String message) {
            if (errorCode == 1111016)
                handler.sendEmptyMessage(1111016);
            else if (errorCode != 1100008)
                handler.sendEmptyMessage(305);
            else
                handler.sendEmptyMessage(26);

        }
    };

}
