package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.os.Bundle;

/** One way to share a concert (WeChat, QQ, Weibo, the link): its icon, name and id, and the share itself. */
public interface ShareItem {

    int getIconResId();

    String getName();

    int getId();

    void share(Bundle bundle);
}
