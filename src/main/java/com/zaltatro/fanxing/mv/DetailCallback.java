package com.zaltatro.fanxing.mv;

/**
 * Told by the MV play page's detail tab when the user shares the MV (its detail is handed on) and
 * where on the screen to play the share or like animation.
 */
public interface DetailCallback {

    void onShare(Object shareModel);

    void onShareAnimation(float x, float y, boolean praise);
}
