package com.zaltatro.common.base;

/** A page that its host asks how it is shown. */
public interface BaseFragmentCallback {

    /** True when the page shows its own title and header, false when the host shows them. */
    boolean isShowByMySelf();
}
