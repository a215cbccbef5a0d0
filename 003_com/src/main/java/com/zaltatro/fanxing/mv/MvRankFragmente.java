package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.livehall.logic.DataLogic;

/**
 * A list fragment whose loader ignores page requests and resets, so it never loads anything.
 */
public class MvRankFragmente extends FxMvListBaseFragment {
    @Override
    public DataLogic createLoader() {
        return new DataLogic() {
            @Override
            public void loadPage(int whichPage) {

            }

            @Override
            public void reset() {

            }
        };
    }
}
