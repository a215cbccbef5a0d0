package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import java.util.List;

/** The concert rooms' share ways: whether sharing is on, and the ways offered (all, or those of the given types). */
public interface ShareHelper {

    boolean isAvailable();

    List<ShareItem> getShareItems(int... types);

    List<ShareItem> getShareItems();

    ShareItem createItem(int type);
}
