/*
 * Keeps three paged lists of LBSOpus, one for each tab index 0 to 2, and fills them from the
 * server for the presenter. Tab 0 is fetched through HotOpusProtocol with the current zone, and
 * tabs 1 and 2 through TypedOpusProtocol with a type code from toRequestType. requestOpusList and
 * reloadOpusList start again from page 1 and replace a list's contents, while loadMoreOpusList
 * advances the per-tab page counter and appends. Every request asks for 50 items, and the stored
 * lists are the same objects handed to callers.
 */
package com.zaltatro.ktv.android.recommend.model;

import android.content.Context;

import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.HotOpusProtocol;
import com.zaltatro.ktv.android.protocol.wealth.TypedOpusProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OpusListRepositoryImpl implements OpusListRepository {
    /**
     * When this is null, requestOpusList and loadMoreOpusList report "mContext == null" without
     * sending anything.
     */
    private Context context = null;

    /**
     * 0,1,2的是有这些作品列表
     */
    private ArrayList<ArrayList<LBSOpus>> opusLists = new ArrayList<>();
    //0，1，2 各列表的当前页码
    private int pageNumbers[] = {1, 1, 1};
    /**
     * Starts at 1 and is sent only with tab 0 requests, through fetchHotOpus and
     * fetchHotOpusByLevel.
     */
    private int zone = 1;


    /**
     * Returns the stored list itself, not a copy, so later requests that clear or append to it
     * change what the caller holds. Returns null for a type of 3 or more.
     */
    @Override
    public List getOpusList(int type) {
        return findOpusList(type);
    }

    /**
     * Creates the three lists up front so that indices 0, 1 and 2 are always present for
     * findOpusList and the callbacks that fill them.
     */
    public OpusListRepositoryImpl(Context context) {
        this.context = context;
        opusLists.add(new ArrayList<LBSOpus>());
        opusLists.add(new ArrayList<LBSOpus>());
        opusLists.add(new ArrayList<LBSOpus>());
    }

    @Override
    public void setZone(int zone) {
        this.zone = zone;
    }

    @Override
    public int getZone() {
        return zone;
    }

    /**
     * The size check gives null instead of an exception for indices past the last list, for
     * example type 3.
     */
    public ArrayList<LBSOpus> findOpusList(int type) {
        ArrayList<LBSOpus> dataList = null;
        if (opusLists.size() > type) {
            dataList = opusLists.get(type);
        }
        return dataList;
    }

    /**
     * Loads page 1 for a tab using the device location. type must be 0, 1 or 2, because
     * pageNumbers has only three slots.
     */
    @Override
    public void requestOpusList(int type, final OpusListCallback iCallback) {
        final ArrayList<LBSOpus> dataList = findOpusList(type);
        if (context == null) {
            if (iCallback != null) {
                iCallback.onFailure("mContext == null");
            }
            return;
        }

        // Location must already be known, because both branches send longitude and latitude.
        // Otherwise the callback gets "locationError".
        boolean isLocationSuc = LocationHelper.getInstance(context).isLocated();
        if (!isLocationSuc){
            if (iCallback != null) {
                iCallback.onFailure("locationError");
            }
            return;
        }
        // Resetting to 1 means a later loadMoreOpusList asks for page 2.
        pageNumbers[type] = 1;
        // Not used by the tab 0 branch, which goes through HotOpusProtocol instead.
        int realType = toRequestType(type);
        if (type == 0) {
            HotOpusProtocol protocol = new HotOpusProtocol(context);
            protocol.fetchHotOpus(pageNumbers[type], 50, LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), zone, new HotOpusProtocol.HotOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    // The list is cleared only once the response arrives, so the old contents stay
                    // visible until then and are kept entirely if the request fails.
                    dataList.clear();
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {
                        // Passes the whole stored list, not only the fetched page.
                        iCallback.onSuccess(dataList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        } else {
            TypedOpusProtocol protocol = new TypedOpusProtocol(context);
            // For example, type 2 becomes realType 3. No zone is sent on this path.
            protocol.fetchTypedOpus(realType, pageNumbers[type], 50, LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), new TypedOpusProtocol.TypedOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    dataList.clear();
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {
                        iCallback.onSuccess(dataList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void reloadOpusList(int type, final OpusListCallback iCallback) {
        final ArrayList<LBSOpus> dataList = findOpusList(type);
        pageNumbers[type] = 1;
        int realType = toRequestType(type);
        if (type == 0) {
            HotOpusProtocol protocol = new HotOpusProtocol(context);
            //刷新到第一页
            protocol.fetchHotOpusByLevel(zone, pageNumbers[type], 50, new HotOpusProtocol.HotOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    // Replaces the tab's contents with page 1, matching requestOpusList.
                    dataList.clear();
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {
                        iCallback.onSuccess(dataList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        } else {
            TypedOpusProtocol protocol = new TypedOpusProtocol(context);
            //刷新到第一页
            protocol.fetchTypedOpusByPage(realType, pageNumbers[type], 50, new TypedOpusProtocol.TypedOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    dataList.clear();
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {
                        iCallback.onSuccess(dataList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void loadMoreOpusList(final int type, final OpusListCallback iCallback) {

        if (context == null) {
            if (iCallback != null) {
                iCallback.onFailure("mContext == null");
            }
            return;
        }

        boolean isLocationSuc = LocationHelper.getInstance(context).isLocated();
        if (!isLocationSuc){
            if (iCallback != null) {
                iCallback.onFailure("locationError");
            }
            return;
        }
        final ArrayList<LBSOpus> dataList = findOpusList(type);
        int realType = toRequestType(type);
        // The counter is raised before the request and lowered again if the request fails. Example:
        // page 2 fails, so the next call asks for page 2 again.
        pageNumbers[type]++;
        final int requestedPage = pageNumbers[type];
        if (type == 0) {
            HotOpusProtocol protocol = new HotOpusProtocol(context);
            protocol.fetchHotOpus(pageNumbers[type], 50, LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), zone, new HotOpusProtocol.HotOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    // Nothing is cleared here: the new page is added after the items already
                    // stored. The callback may receive a null or empty list when the server
                    // returns no more items.
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {//只把新加载的返回去处理
                        iCallback.onSuccess(lbsOpusList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    // The counter is lowered only if nothing has changed it since this request.
                    // For example, a load-more raises it to 3, a reload then sets it to 1, and
                    // then page 3 fails: the counter stays at 1 instead of dropping to 0.
                    if (pageNumbers[type] == requestedPage) {
                        pageNumbers[type]--;
                    }
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        } else {
            TypedOpusProtocol protocol = new TypedOpusProtocol(context);
            // Same flow as the tab 0 branch, with the mapped type code in place of the zone.
            protocol.fetchTypedOpus(realType, pageNumbers[type], 50, LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), new TypedOpusProtocol.TypedOpusCallback() {
                @Override
                public void onSuccess(SLBSOpus slbsOpus) {
                    List<LBSOpus> lbsOpusList = slbsOpus.getOpusInfo();
                    if (ListUtils.isNotEmpty(lbsOpusList)) {
                        dataList.addAll(lbsOpusList);
                    }
                    if (iCallback != null) {
                        iCallback.onSuccess(lbsOpusList);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                    // Same guard as the tab 0 branch.
                    if (pageNumbers[type] == requestedPage) {
                        pageNumbers[type]--;
                    }
                    if (iCallback != null) {
                        iCallback.onFailure(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void clearOpusList(int type) {
        if (opusLists.size() > type) {
            opusLists.get(type).clear();
        }
    }

    /**
     * Maps a tab index to the type code for TypedOpusProtocol: 1 gives 1, 2 gives 3, and anything
     * else, including 0, keeps the default 4.
     */
    private int toRequestType(int type) {
        int realType = 4;
        switch (type) {
            case 0:
                break;
            case 1:
                realType = 1;
                break;
            case 2:
                realType = 3;
                break;
        }
        return realType;
    }

}
