package com.zaltatro.fanxing.search.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** What a search word found, by kind: anchors, works (opus) and live rooms. */
public class SearchResult implements PtcBaseEntity {

    private SearchAnchorList anchor;
    private SearchOpusList opus;
    private SearchLiveList live;

    public SearchAnchorList getAnchor() {
        return anchor;
    }

    public SearchOpusList getOpus() {
        return opus;
    }

    public SearchLiveList getLive() {
        return live;
    }
}
