/*
 * Keeps the ordered list of live rooms a viewer can swipe through, the index of the one being
 * watched, and paging state for two sources: a regular paged list and a nearby-rooms list fetched
 * with the device location. switchPosition, removeCurrent and getCurrent move and read that index
 * with wrap-around, and getRelevanceInfo hands a callback the rooms before and after the current
 * one. Near the end of the list, getRelevanceInfo asks the preload strategy whether to fetch more,
 * trying regular pages first and nearby rooms once those run out. Each fetch merges its rooms
 * through addDatas and then re-runs any callback parked at the list's end. Parcelling keeps the
 * paging counters and flags but only the current room.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveList;
import com.zaltatro.fanxing.mobilelive.square.protocal.MobileLiveNearbyProtocal;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 直播间信息列表
 */
public class MobileLiveRoomListEntity implements Parcelable, PtcBaseEntity {

    /**
     * Regular-source counters: mCurrentPage counts pages already loaded, so the next request asks
     * for mCurrentPage + 1.
     */
    private int mCurrentPage = 0;
    private int mPageSize = DEFAULT_PAGE_SIZE;
    /**
     * The has-next flags are cleared when a source fails, and getRelevanceInfo parks its callback
     * only while at least one of them is true.
     */
    private boolean mHasNextPage = true;
    private boolean mHotHasNextPage = true;
    /**
     * Nearby-source counters: unlike the regular source, mHotCurrentPage itself is sent as the
     * page to load.
     */
    private int mHotCurrentPage = 0;
    private int mHotPageSize = DEFAULT_PAGE_SIZE;

    /**
     * Only ever changed in place with clear and addAll, never reassigned, so a list returned by
     * getmLiveRoomLists keeps reflecting later merges.
     */
    private ArrayList<MobileLiveRoomListItemEntity> mLiveRoomLists = new ArrayList<MobileLiveRoomListItemEntity>();
    /**
     * Index of the watched room in mLiveRoomLists; removeCurrent can leave it at -1, which
     * getCurrent reports as null.
     */
    private int mCurrentPosition = 0;
    
    /**
     * In-flight guards that keep a second request to the same source from starting while one is
     * pending.
     */
    private boolean mIsRequestNexting = false;
    private boolean mIsHotRequestNexting = false;
    
    /**
     * Callback parked by getRelevanceInfo when the current room is the last one and more rooms may
     * still come; the page callbacks re-run getRelevanceInfo with it.
     */
    private RelevanceCallback mLiveRoomListCallback = null;
    /**
     * Cached by getCurrent and read as-is by retrieveCurrent and writeToParcel, so it can lag
     * behind the position until getCurrent is called again.
     */
    private MobileLiveRoomListItemEntity mCurrent;
    private static final int DEFAULT_PAGE_SIZE = 20;

    public MobileLiveRoomListEntity() {
        mIsRequestNexting = false;
        mIsHotRequestNexting = false;
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.mHasNextPage = hasNextPage;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public ArrayList<MobileLiveRoomListItemEntity> getmLiveRoomLists() {
        return mLiveRoomLists;
    }

    /**
     * Copies the given rooms into the existing list rather than keeping the caller's list;
     * mCurrentPosition is not adjusted here.
     */
    public void setLiveRoomLists(ArrayList<MobileLiveRoomListItemEntity> liveRoomLists) {
        this.mLiveRoomLists.clear();
        this.mLiveRoomLists.addAll(liveRoomLists);
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    /*
     * position --- true: move to the next room; false: move to the previous room (wrapping around)
     */
    public void switchPosition(boolean position) {
        // Needs a non-empty list: with size 0 both branches take a modulo by zero and throw
        // ArithmeticException. Adding the size before the modulo keeps the backward step
        // non-negative, e.g. size 5 at position 0 gives (0 - 1 + 5) % 5 = 4.
        if (position) {
            mCurrentPosition = (mCurrentPosition + 1) % mLiveRoomLists.size();
        } else {
            mCurrentPosition = (mCurrentPosition - 1 + mLiveRoomLists.size()) % mLiveRoomLists.size();
        }
        Logger.log("switchPosition:" + mCurrentPosition + "," + mLiveRoomLists.size());
    }
    
    /**
     * 当前观看的
     */
    public MobileLiveRoomListItemEntity getCurrent() {
        // An out-of-range index, including -1 or any index into an empty list, yields null and
        // also clears the cached mCurrent.
        if (mCurrentPosition < 0 || mCurrentPosition >= mLiveRoomLists.size()) {
            mCurrent = null;
            return mCurrent;
        }
        mCurrent = mLiveRoomLists.get(mCurrentPosition);
        return mCurrent;
    }
    
    /**
     * 返回还有几个可以切换的直播
     */
    public int getCount(){
        return mLiveRoomLists != null ? mLiveRoomLists.size() : 0;
    }
    
    /**
     * Removes the watched room and moves the position to a neighbour: the next room by default, or
     * the previous one when pre is true.
     */
    public void removeCurrent(boolean pre){
        if (mCurrentPosition < 0 || mCurrentPosition >= mLiveRoomLists.size()) {
            return;
        }
        // The neighbour is picked before removal and found again with indexOf afterwards, because
        // removal shifts later indices. Example: [A, B, C] at position 1 with pre false picks C;
        // removal gives [A, C], so the position becomes 1. With a single room the neighbour is the
        // removed room itself, indexOf returns -1, and getCurrent then returns null.
        int prePosition = (mCurrentPosition - 1 + mLiveRoomLists.size()) % mLiveRoomLists.size();
        int nextPosition = (mCurrentPosition + 1) % mLiveRoomLists.size();
        
        int switchPosition = pre ? prePosition : nextPosition;
        MobileLiveRoomListItemEntity switchRoom = mLiveRoomLists.get(switchPosition);
        
        mLiveRoomLists.remove(mCurrentPosition);
        
        mCurrentPosition = mLiveRoomLists.indexOf(switchRoom);
    }
    
    public MobileLiveRoomListItemEntity retrieveCurrent() {
        return mCurrent;
    }


    /**
     * Answers the callback with the rooms before and after the current one, wrapping at both ends,
     * or with (null, null) when there is no valid current room.
     */
    public void getRelevanceInfo(RelevanceCallback callback) {
        if (callback == null) {
            return;
        }
        // Works on a shallow copy, so a merge made by a page request started below leaves the
        // indices used here unchanged.
        ArrayList<MobileLiveRoomListItemEntity> lives = (ArrayList<MobileLiveRoomListItemEntity>) mLiveRoomLists.clone();
        int index = mCurrentPosition;
        
        if (lives == null || lives.size() == 0 || index < 0 || index >= lives.size()) {
            callback.onResult(null, null);
            return;
        }

        // Preloading starts only when no callback is already parked. The strategy decides from the
        // position, the list size and a has-next flag, and the nearby source is considered only
        // after the regular source reports no next page.
        if (mLiveRoomListCallback == null) {
            if (com.zaltatro.fanxing.core.preload.PreloadStrategyManager.INSTANCE.getStrategy().shouldPreload(index, lives.size(), mHasNextPage)) {
                requestNextPage();
            } else if (!mHasNextPage && com.zaltatro.fanxing.core.preload.PreloadStrategyManager.INSTANCE.getStrategy().shouldPreload(index, lives.size(), mHotHasNextPage)) {
                requestHotNextPage();
            }
        }
        
        // At the last room, with more rooms possibly coming, the callback is parked instead of
        // answered so it can later get a real next room. Only one callback is parked; a later call
        // made while one waits skips this branch, is answered at once with wrapped neighbours, and
        // the reset below drops the parked one.
        if (index == lives.size() -1 && (mHasNextPage || mHotHasNextPage) && mLiveRoomListCallback == null) {
            mLiveRoomListCallback = callback;
            return;
        }
        
        // The size is non-zero here because of the earlier check. Example: 4 rooms at index 0 give
        // previous 3 and next 1; at index 3 with nothing left to load, next wraps to 0.
        int perRoomId = (index - 1 + lives.size()) % lives.size();
        int nextRoomId = (index + 1) % lives.size();

        callback.onResult(lives.get(perRoomId), lives.get(nextRoomId));
        // Also clears the parked reference when this call is the re-run made by a page callback.
        mLiveRoomListCallback = null;
        return;
    }

    public static final Parcelable.Creator<MobileLiveRoomListEntity> CREATOR = new Parcelable.Creator<MobileLiveRoomListEntity>() {

        @Override
        public MobileLiveRoomListEntity createFromParcel(Parcel source) {
            return new MobileLiveRoomListEntity(source);
        }

        @Override
        public MobileLiveRoomListEntity[] newArray(int size) {
            return new MobileLiveRoomListEntity[size];
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added at the same position in the other.
     */
    private MobileLiveRoomListEntity(Parcel in) {
        mCurrentPage = in.readInt();
        mPageSize = in.readInt();
        mHasNextPage = in.readByte() != 0;
        mHotHasNextPage = in.readByte() != 0;
        mHotCurrentPage = in.readInt();
        mHotPageSize = in.readInt();
        mCurrentPosition = in.readInt();
        mIsRequestNexting = in.readByte() != 0;
        mIsHotRequestNexting = in.readByte() != 0;
        // The application's class loader is passed so that readParcelable can resolve the room
        // item class.
        mCurrent = in.readParcelable(KGCommonApplication.class.getClassLoader());
        /*
         * only the current room is parcelled, so the list restarts with it
         */
        mCurrentPosition = 0;
        mLiveRoomLists.add(mCurrent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCurrentPage);
        dest.writeInt(mPageSize);
        dest.writeByte((byte) (mHasNextPage ? 1 : 0));
        dest.writeByte((byte) (mHotHasNextPage ? 1 : 0));
        dest.writeInt(mHotCurrentPage);
        dest.writeInt(mHotPageSize);
         dest.writeInt(mCurrentPosition);
         dest.writeByte((byte) (mIsRequestNexting ? 1 : 0));
         dest.writeByte((byte) (mIsHotRequestNexting ? 1 : 0));
         // Only the cached current room is written, not the list, so the copy rebuilt from the
         // Parcel holds just that one room.
         if (mCurrent != null) {
             dest.writeParcelable(mCurrent, 1);
         }
    }

    /**
     * Receives the rooms before and after the current one; both are null when there is no valid
     * current room.
     */
    public interface RelevanceCallback {
        void onResult(MobileLiveRoomListItemEntity perLive, MobileLiveRoomListItemEntity nextLive);
    }

    /**
     * Result of one regular page request: on success, whether more pages exist and that page's
     * rooms.
     */
    public interface PageCallback {
        void onFailure(Integer errorCode, String errorMessage);

        void onSuccess(boolean hasNextPage, List<MobileLiveRoomListItemEntity> lives);
    }
    
    /**
     * Loads the regular page after mCurrentPage. An empty page counts as a failure, and a failure
     * closes the regular source and moves on to the nearby source. A success advances the page
     * count, merges the rooms and re-runs a parked callback.
     */
    private void requestNextPage(){
        if (mIsRequestNexting) {
            return;
        }
        // The guard is set before the call because the callback may run synchronously, as it does
        // with the public requestNextPage below.
        mIsRequestNexting = true;
        Logger.log("whr", "requestNextPage:" +( mCurrentPage +1) +"," + mPageSize);
        requestNextPage(mCurrentPage + 1, mPageSize, new PageCallback(){

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                Logger.log("whr", "requestNextPage fail");
                mHasNextPage = false;
                mIsRequestNexting = false;
                //尝试请求热门直播
                requestHotNextPage();
            }

            @Override
            public void onSuccess(boolean hasNextPage, List<MobileLiveRoomListItemEntity> lives) {
                if (lives == null || lives.size() == 0) {
                    onFailure(null, null);
                    return;

                }
                Logger.log("whr", "requestNextPage success get");
                mHasNextPage = hasNextPage;
                mCurrentPage++;
                addDatas(lives);
                mIsRequestNexting = false;
                // Re-running with the parked callback answers it now that the list has grown, and
                // that call clears the parked reference.
                if(mLiveRoomListCallback != null){
                    getRelevanceInfo(mLiveRoomListCallback);
                }
            }
            
        });
    }
    
    /**
     * Loads the next page of nearby rooms around the device's current latitude and longitude, and
     * converts them with RoomListFactory before merging.
     */
    private void requestHotNextPage(){
        if (mIsHotRequestNexting) {
            return;
        }
        mIsHotRequestNexting = true;
        Logger.log("whr", "requestHotNextPage start");
        LocationHelper locationHelper = LocationHelper.getInstance(KGCommonApplication.getContext());
        double lat = locationHelper.getLatitude();
        double lng = locationHelper.getLongitude();
        
        MobileLiveNearbyProtocal nearbyProtocal = new MobileLiveNearbyProtocal(KGCommonApplication.getContext());
        // mHotCurrentPage starts at 0 and rises only after a non-empty result, so the first nearby
        // request sends page 0.
        nearbyProtocal.loadNearbyRooms(mHotCurrentPage, mHotPageSize, lat, lng, new ResultCallback<MobileLiveList>(){
            @Override
            public void onSuccess(MobileLiveList t) {
                if (t.getMobileLiveList() == null || t.getMobileLiveList().size() <= 0) {
                    onFailure(0, null);
                    return;
                }
                List<MobileLiveRoomListItemEntity> lives = RoomListFactory.fromMobileLives(t.getMobileLiveList());
                // A list that comes back empty, either from the server or after conversion, is not
                // merged; it is handed to the callback's onFailure instead.
                if (lives == null || lives.size() == 0) {
                    onFailure(0, null);
                    return;

                }
                Logger.log("whr", "requestHotNextPage success get");
                // Always true at this point, since empty lists return earlier; in this code the
                // nearby source is closed only in onFail.
                mHotHasNextPage = lives.size() > 0;
                mHotCurrentPage++;
                addDatas(lives);
                mIsHotRequestNexting = false;
                if(mLiveRoomListCallback != null){
                    getRelevanceInfo(mLiveRoomListCallback);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // With both sources closed, the re-run no longer parks the callback and answers it
                // with wrapped neighbours instead.
                mHotHasNextPage = false;
                mIsHotRequestNexting = false;
                if(mLiveRoomListCallback != null){
                    getRelevanceInfo(mLiveRoomListCallback);
                }
                Logger.log("whr", "requestHotNextPage fail");
            }
            
        });
    }
    
    /**
     * In this class onFailure runs at once with a null code and message, so unless a subclass
     * overrides this method, every regular request falls through to the nearby source.
     */
    public void requestNextPage(int page, int pageSize, PageCallback callback){
    	callback.onFailure(null, null);
    }
    
    /**
     * Merges newly fetched rooms by room id: a room already present is swapped for its fresh copy
     * at the same index, and the rest are appended. Example: rooms with ids [1, 2, 3] plus fetched
     * [2', 4] give [1, 2', 3, 4].
     */
    private void addDatas(List<MobileLiveRoomListItemEntity> entitys){
        // The watched room is captured before the list changes. Its index is then recomputed with
        // RoomListFactory.indexOfRoom from its room and kugou ids, so the viewer stays on the same
        // room after reordering.
        MobileLiveRoomListItemEntity current = getCurrent();
        // Edits go to a copy that replaces the contents of mLiveRoomLists only at the end.
        List<MobileLiveRoomListItemEntity> list = new ArrayList<MobileLiveRoomListItemEntity>(mLiveRoomLists);
        ArrayMap<Long, MobileLiveRoomListItemEntity> roomMap = new ArrayMap<Long, MobileLiveRoomListItemEntity>();
        for (MobileLiveRoomListItemEntity entity : list) {
            if (entity != null) {
                roomMap.put(entity.getRoomId(), entity);
            }
        }
        // rooms already in the list are replaced in place by their fresh copies
        Iterator<MobileLiveRoomListItemEntity> it = entitys.iterator();
        while (it.hasNext()) {
            MobileLiveRoomListItemEntity entity =  it.next();
            if (entity != null) {
                MobileLiveRoomListItemEntity oldRoom = roomMap.get(entity.getRoomId());
                if (oldRoom != null) {
                    int roomPosition = list.indexOf(oldRoom);
                    if (roomPosition != -1) {
                        list.add(roomPosition, entity);
                        list.remove(oldRoom);
                        // Removes the room from the passed-in list itself, so the final addAll
                        // appends only rooms that were not already present.
                        it.remove();
                    }
                    roomMap.remove(oldRoom);
                    roomMap.put(entity.getRoomId(), entity);
                }
            }
        }
        mLiveRoomLists.clear();
        mLiveRoomLists.addAll(list);
        mLiveRoomLists.addAll(entitys);
        mCurrentPosition = RoomListFactory.indexOfRoom(mLiveRoomLists, current.getRoomId(), current.getKugouId());
    }
}
