/*
 * Callbacks for showing, updating and hiding a traffic readout TextView, plus two start and stop
 * hooks; FlowSizeTask calls only updateFlowSize.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

public abstract interface FlowDisplayListener
{
  public abstract void showFlowView(TextView textView);

  public abstract void updateFlowSize(TextView textView, long flowSize, String flowText);

  public abstract void hideFlowView(TextView textView);

  public abstract void onStart2();

  public abstract void onStop2();
}
