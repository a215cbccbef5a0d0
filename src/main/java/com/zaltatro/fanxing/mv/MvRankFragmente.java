/*
 * Gives the base MV list fragment a data-loading listener whose page-load and refresh callbacks
 * both have empty bodies.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.livehall.logic.DataLoadListener;

public class MvRankFragmente extends FxMvListBaseFragment {
    @Override
    public DataLoadListener createDataLogic() {
        return new DataLoadListener() {
            // The requested page number goes unused, so page requests load nothing.
            @Override
            public void loadPage(int whichPage) {

            }

            @Override
            public void refresh() {

            }
        };
    }
}
