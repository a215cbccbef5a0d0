/*
 * Builds MobileLiveRoomListItemEntity lists from a single room, from MobileLive entries or from
 * RoomInfo entries, and finds a room's position in such a list. Each item carries a kugouId, a
 * room id and an image URL. The photo path is preferred, and the image path is used when the photo
 * path is null or empty.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.text.TextUtils;

import com.zaltatro.fanxing.mobilelive.square.entity.MobileLive;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomListFactory {
    // 用于构造一个单房间列表对象
    public static MobileLiveRoomListEntity createSingleRoomList(long kugouId, long roomId, String imgUrl) {
        // The result always holds exactly one item and reports no next page.
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
        ArrayList<MobileLiveRoomListItemEntity> list = new ArrayList<MobileLiveRoomListItemEntity>();
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setKugouId(kugouId);
        item.setRoomId(roomId);
        item.setImgUrl(imgUrl);
        list.add(item);
        entity.setLiveRoomLists(list);
        entity.setHasNextPage(false);

        return entity;
    }

    // 从MobileLive列表构造直播房间列表
    public static ArrayList<MobileLiveRoomListItemEntity> fromMobileLives(List<MobileLive> liveList) {
        ArrayList<MobileLiveRoomListItemEntity> list = new ArrayList<MobileLiveRoomListItemEntity>();
        // A null source yields an empty list rather than null, and items keep the source order.
        if (liveList != null) {
            for (MobileLive mobileLive : liveList) {
                MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
                item.setRoomId(mobileLive.getRoomId());
                item.setKugouId(mobileLive.getKugouId());
                if (!TextUtils.isEmpty(mobileLive.getPhotoPath())) {
                    item.setImgUrl(mobileLive.getPhotoPath());
                } else {
                    item.setImgUrl(mobileLive.getImgPath());
                }
                list.add(item);
            }
        }
        return list;
    }

    // 查询房间在视频列表的序号
    public static int indexOfRoom(List<MobileLiveRoomListItemEntity> roomList, long roomId, long kugouId) {
        int index = 0;
        if (roomList != null) {
            for (; index < roomList.size(); index++) {
                MobileLiveRoomListItemEntity item = roomList.get(index);
                // Both ids must match, and the first match wins.
                if (item.getKugouId() == kugouId && item.getRoomId() == roomId) {
                    return index;
                }
            }
        }
        // No match and a null list both return 0, the same as a match at the first position, so
        // callers cannot tell these cases apart.
        return 0;
    }

    // 从RoomInfo列表构造正在手机直播的房间列表
    public static ArrayList<MobileLiveRoomListItemEntity> fromRoomInfos(List<RoomInfo> liveList) {
        ArrayList<MobileLiveRoomListItemEntity> list = new ArrayList<MobileLiveRoomListItemEntity>();
        if (liveList != null) {
            for (RoomInfo mobileLive : liveList) {
                // Only rooms whose isLivingMobile() is true are kept, so the output can be shorter
                // than liveList and its indexes can differ from the input's.
                if (mobileLive.isLivingMobile()) {
                    MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
                    item.setRoomId(mobileLive.getRoomId());
                    item.setKugouId(mobileLive.kugouId);
                    if (!TextUtils.isEmpty(mobileLive.getPhotoPath())) {
                        item.setImgUrl(mobileLive.getPhotoPath());
                    } else {
                        item.setImgUrl(mobileLive.getImgPath());
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }
}
