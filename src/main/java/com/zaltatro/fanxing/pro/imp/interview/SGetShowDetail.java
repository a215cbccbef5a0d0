/*
 * Wraps a single ShowDetail in showData, which getShowData returns as stored.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SGetShowDetail implements PtcBaseEntity {
    public ShowDetail showData;

    public ShowDetail getShowData() {
        return showData;
    }

}
