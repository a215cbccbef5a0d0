package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

/**
 * Callbacks for showing, updating and hiding the flow display.
 */
public abstract interface FlowDisplayListener
{
  public abstract void showFlowView(TextView paramTextView);

  /**
   * Receives the total in bytes and the formatted text.
   */
  public abstract void updateFlowSize(TextView paramTextView, long paramLong, String paramString);

  public abstract void hideFlowView(TextView paramTextView);

  public abstract void onStart2();

  public abstract void onStop2();
}
