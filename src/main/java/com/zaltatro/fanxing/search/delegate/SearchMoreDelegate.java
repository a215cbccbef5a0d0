/*
 * Loads the full list for one search category (anchors, live rooms or opus) through
 * SearchTypeMoreProtocol and reports it to a SearchListCallback. searchByType chooses the request
 * from an integer type and signals onEnabledChanged(true) before sending. Both result paths,
 * notifyResult and notifyError, then signal onEnabledChanged(false). A successful reply that holds
 * no items is reported like a failure, with code 0. After release, later replies still arrive but
 * every listener call is skipped.
 */
package com.zaltatro.fanxing.search.delegate;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.StateCallback;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.search.protocol.SearchTypeMoreProtocol;
import com.zaltatro.fanxing.search.entity.SearchAnchorList;
import com.zaltatro.fanxing.search.entity.SearchLiveList;
import com.zaltatro.fanxing.search.entity.SearchOpusList;
import com.zaltatro.fanxing.util.Logger;

public class SearchMoreDelegate {
    private Context context;
    private SearchListCallback listener;

    public SearchMoreDelegate(Context context, SearchListCallback listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Type 0 searches anchors, 1 searches live rooms and 2 searches opus. Null or empty text
     * returns before loading is signalled or any request is made.
     */
    public void searchByType(int type, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setLoading(true);
        switch (type) {

            case 0:
                searchAnchors(text);
                break;
            case 1:
                searchLive(text);
                break;
            case 2:
                searchOpus(text);
                break;
        }
    }

    /**
     * Forwards the flag to onEnabledChanged; it does nothing once release has cleared the
     * listener.
     */
    private void setLoading(boolean isLoad) {
        if (listener != null) {
            listener.onEnabledChanged(isLoad);
        }
    }

    /**
     * Requests the "live" category. A null parsed result, a null list or an empty list goes to
     * notifyError(0), so the listener sees onIndexChanged(0) rather than onResult.
     */
    private void searchLive(String text) {
        SearchTypeMoreProtocol<SearchLiveList> protocol = new SearchTypeMoreProtocol<>(context, SearchLiveList.class);
        NoticeSetProtocol.NoticeSetCallback<SearchLiveList> callback = new NoticeSetProtocol.NoticeSetCallback<SearchLiveList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(SearchLiveList searchLiveList) {
                Logger.debug("SearchMoreDelegate", "onSuccess() called with: searchLiveList = [" + searchLiveList + "]");
                if (searchLiveList == null || searchLiveList.getList() == null || searchLiveList.getList().isEmpty()) {
                    notifyError(0);
                } else {
                    notifyResult(searchLiveList);
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                Logger.debug("SearchMoreDelegate", "onFail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
                notifyError(code);
            }

        };
        protocol.fetchTypeMore(text, "live", callback);

    }

    /**
     * Calls onResult before onEnabledChanged(false), so the listener already holds the data when
     * the loading state ends.
     */
    private void notifyResult(PtcBaseEntity entity) {
        if (listener != null) {
            listener.onResult(entity);
        }
        setLoading(false);
    }

    /**
     * Passes the code to onIndexChanged, then clears loading. The success callbacks pass code 0
     * for an empty list, and failures pass the protocol's own code.
     */
    private void notifyError(int code) {
        if (listener != null) {
            listener.onIndexChanged(code);
        }
        setLoading(false);
    }

    /**
     * Same flow as searchLive, but with type code "anchor" and parsing into SearchAnchorList.
     */
    private void searchAnchors(String text) {
        SearchTypeMoreProtocol<SearchAnchorList> protocol = new SearchTypeMoreProtocol<>(context, SearchAnchorList.class);
        NoticeSetProtocol.NoticeSetCallback<SearchAnchorList> callback = new NoticeSetProtocol.NoticeSetCallback<SearchAnchorList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(SearchAnchorList searchAnchorList) {
                Logger.debug("SearchMoreDelegate", "onSuccess() called with: searchAnchorList = [" + searchAnchorList + "]");
                if (searchAnchorList == null || searchAnchorList.getList() == null || searchAnchorList.getList().isEmpty()) {
                    notifyError(0);
                } else {
                    notifyResult(searchAnchorList);
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                Logger.debug("SearchMoreDelegate", "onFail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
                notifyError(code);
            }

        };
        protocol.fetchTypeMore(text, "anchor", callback);
    }

    /**
     * Same flow as searchLive, but with type code "opus" and parsing into SearchOpusList.
     */
    private void searchOpus(String text) {
        SearchTypeMoreProtocol<SearchOpusList> protocol = new SearchTypeMoreProtocol<>(context, SearchOpusList.class);
        NoticeSetProtocol.NoticeSetCallback<SearchOpusList> callback = new NoticeSetProtocol.NoticeSetCallback<SearchOpusList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(SearchOpusList searchOpusList) {
                Logger.debug("SearchMoreDelegate", "onSuccess() called with: searchOpusList = [" + searchOpusList + "]");
                if (searchOpusList == null || searchOpusList.getList() == null || searchOpusList.getList().isEmpty()) {
                    notifyError(0);
                } else {
                    notifyResult(searchOpusList);
                }
            }

            @Override
            public void onNoticeSetFailed(int code, String msg, ProtocolError errType) {
                Logger.debug("SearchMoreDelegate", "onFail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
                notifyError(code);
            }

        };
        protocol.fetchTypeMore(text, "opus", callback);
    }

    /**
     * Only clears the listener; requests already sent still complete, and their results are
     * dropped by the null checks.
     */
    public void release() {
        listener = null;
    }

    /**
     * Adds result delivery to the StateCallback methods. The entity is a SearchAnchorList,
     * SearchLiveList or SearchOpusList, depending on the requested category.
     */
    public interface SearchListCallback extends StateCallback {
        void onResult(PtcBaseEntity searchOpusList);
    }

}
