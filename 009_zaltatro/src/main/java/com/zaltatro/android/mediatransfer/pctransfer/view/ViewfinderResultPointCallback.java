/*
 * Passes each candidate point that the ZXing decoder reports during decoding straight to the
 * viewfinder view, which collects it and draws it as scan feedback.
 */
package com.zaltatro.android.mediatransfer.pctransfer.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards possible result points found while decoding to the {@link ViewfinderView}.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
