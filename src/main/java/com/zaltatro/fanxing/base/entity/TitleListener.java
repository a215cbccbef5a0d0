package com.zaltatro.fanxing.base.entity;

import com.zaltatro.fanxing.base.BaseTitleFragment;

/**
 * A host activity that takes the title bar's button taps of its {@link BaseTitleFragment} pages;
 * pages of other hosts handle the taps themselves.
 */
public interface TitleListener {

    void onTitleLeftClick(BaseTitleFragment fragment);

    void onTitleRightClick(BaseTitleFragment fragment);
}
