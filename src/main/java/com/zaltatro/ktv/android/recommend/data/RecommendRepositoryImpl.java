/*
 * Loads location-based opus lists for three tabs and keeps an in-memory cache and a page counter
 * for each tab, plus a separate referral opus load. A tab number picks the cache slot and, through
 * getRequestType, the request type sent to LbsOpusApi. Each request also carries the device's
 * longitude and latitude and a page size of 50. A first-page load resets the tab to page 1 and
 * replaces its cache, while a next-page load advances the page and appends to the cache. Results
 * and failures go back through OpusListCallback or ReferralCallback.
 */
package com.zaltatro.ktv.android.recommend.data;

import android.content.Context;

import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.opus2.LbsOpusApi;
import com.zaltatro.ktv.android.opus2.ReferralOpusApi;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.proto.sing.Rank;

import java.util.ArrayList;
import java.util.List;

public class RecommendRepositoryImpl implements RecommendRepository {

    /**
     * May be null; both page loads then report an error at once instead of building a request.
     */
    private Context context = null;

    /**
     * Returns the live cached list for the tab, not a copy, so later page loads change what the
     * caller holds; null for a tab of 3 or more.
     */
    public List getOpusList(int tab)
    {
        return getCachedOpus(tab);
    }

    /**
     * One cache list per tab, indexed by the same 0 to 2 type as pageIndexes; the constructor
     * fills all three slots.
     */
    private ArrayList<ArrayList<Rank.LBSOpus>> opusLists = new ArrayList<>();
    /**
     * Last page requested for each tab, counted from 1.
     */
    private int[] pageIndexes = new int[]{1, 1, 1};

    public RecommendRepositoryImpl(Context context) {
        this.context = context;

        opusLists.add(new ArrayList<Rank.LBSOpus>());
        opusLists.add(new ArrayList<Rank.LBSOpus>());
        opusLists.add(new ArrayList<Rank.LBSOpus>());
    }

    /**
     * Returns null only when type is past the last slot; type is also used directly as an array
     * index, so page loads need 0, 1 or 2.
     */
    public ArrayList<Rank.LBSOpus> getCachedOpus(int type) {
        if (opusLists.size() > type) {
            return opusLists.get(type);
        }

        return null;
    }


    @Override
    public void loadFirstPage(final int type, final OpusListCallback iCallback) {
        // Captured by the success callback; it is the same list getOpusList returns, so the cache
        // is cleared and refilled in place.
        final ArrayList<Rank.LBSOpus> dataList = getCachedOpus(type);
        if(context == null){
            if (iCallback != null) {
                iCallback.onError("mContext == null");
            }
            return;
        }
        // No request is made without a location fix, since longitude and latitude go into it.
        if(!LocationHelper.getInstance(context).isLocated()){
            if (iCallback != null) {
                iCallback.onError("locationError");
            }
            return;
        }

        // Restarts paging, so the next loadNextPage for this tab asks for page 2.
        pageIndexes[type] = 1;
        final Rank.LBSType reqType = getRequestType(type);
        LbsOpusApi protocol = new LbsOpusApi(context);
        protocol.fetchLbsOpus(reqType, pageIndexes[type], 50,
                LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), new LbsOpusApi.LbsOpusCallback()
                {

                    @Override
                    public void onSuccess(Rank.SLBSOpus result)
                    {
                        // Cleared only on success, so a failed refresh keeps the old items in the
                        // cache.
                        dataList.clear();
                        List<Rank.LBSOpus> list = result.getOpusInfoList();
                        if (ListUtils.isNotEmpty(list))
                        {
                            dataList.addAll(list);
                        }
                        if (iCallback != null) {
                            // Hands back the whole cache list, the same object a later getOpusList
                            // call returns.
                            iCallback.onLoaded(dataList);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type)
                    {
                        if (iCallback != null) {
                            iCallback.onError(msg);
                        }
                    }
                });
    }

    @Override
    public void loadNextPage(final int type, final OpusListCallback iCallback) {
        if(context == null){
            if (iCallback != null) {
                iCallback.onError("mContext == null");
            }
            return;
        }
        if(!LocationHelper.getInstance(context).isLocated()){
            if (iCallback != null) {
                iCallback.onError("locationError");
            }
            return;
        }

        final ArrayList<Rank.LBSOpus> dataList = getCachedOpus(type);
        final Rank.LBSType reqType = getRequestType(type);
        // Incremented before the request and rolled back on failure, so a retry asks for the same
        // page; from page 1 the next request asks for page 2.
        final int tab = type;
        pageIndexes[type]++;
        // Kept so onFail can tell whether another load moved this tab's counter in the meantime.
        final int page = pageIndexes[type];
        LbsOpusApi protocol = new LbsOpusApi(context);
        protocol.fetchLbsOpus(reqType, pageIndexes[type], 50,
                LocationHelper.getInstance(context).getLongitude(), LocationHelper.getInstance(context).getLatitude(), new LbsOpusApi.LbsOpusCallback()
                {

                    @Override
                    public void onSuccess(Rank.SLBSOpus result)
                    {
                        List<Rank.LBSOpus> list = result.getOpusInfoList();
                        if (ListUtils.isNotEmpty(list))
                        {
                            // Appends to the cache, while the callback below gets only this page's
                            // items, which may be empty.
                            dataList.addAll(list);
                        }
                        if (iCallback != null) {
                            iCallback.onLoaded(list);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type)
                    {
                        // Rolls back only if the counter still shows this request's page, so a
                        // reset by loadFirstPage or a further loadNextPage is kept. Example: the
                        // counter was 2, this request made it 3 and failed, so it goes back to 2.
                        if (pageIndexes[tab] == page) {
                            pageIndexes[tab] = page - 1;
                        }
                        if (iCallback != null) {
                            iCallback.onError(msg);
                        }
                    }
                });
    }

    @Override
    public void loadReferralOpus(final ReferralCallback iCallback) {
        // Needs no location fix; iCallback is called without a null check, so callers must pass
        // one.
        ReferralOpusApi protocol = new ReferralOpusApi(context);
        protocol.fetchReferralOpus(Rank.ReferralType.RECOMMEND_ADMIN, 1, 100L,  new ReferralOpusApi.ReferralOpusCallback()
        {

            @Override
            public void onSuccess(List<Rank.ReferralOpus> result)
            {
                iCallback.onLoaded(result);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type)
            {
                iCallback.onError(msg);
            }
        });
    }

    /**
     * Maps tab 0 to HOTEST, 1 to NEAREST and 2 to NEWEST; any other value falls back to HOTEST.
     */
    private Rank.LBSType getRequestType(int type)
    {
        Rank.LBSType type1;
        switch (type)
        {
            case 0:

                type1 = Rank.LBSType.HOTEST;
                break;
            case 1:
                type1 = Rank.LBSType.NEAREST;
                break;
            case 2:
                type1 = Rank.LBSType.NEWEST;
                break;
            default:
                type1 = Rank.LBSType.HOTEST;
                break;
        }
        return type1;
    }
}
