/*
 * A TimerTask that adds to a running saved-bytes total on each tick and reports it to the listener
 * as megabytes or gigabytes with two decimals.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

import com.zaltatro.fanxing.util.Logger;

import java.text.DecimalFormat;
import java.util.TimerTask;

public class FlowSaveTask extends TimerTask {
    private DecimalFormat format = new DecimalFormat("0.00");
    private TextView view;
    /**
     * This scales each tick's increment by rate/1000, so it matches the period in milliseconds.
     */
    private long rate = 0;
    private long savedFlowSize;
    private FlowListener listener;

    public FlowSaveTask(long rate, TextView view, long savedFlowSize, FlowListener listener) {
        this.rate = rate;
        this.view = view;
        this.savedFlowSize = savedFlowSize;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // 每秒按35840字节累加节省的流量
            savedFlowSize += (0x8C00L * rate) / 1000L;

            Logger.log("VideoFragment", "savedFlowSize = " + savedFlowSize);
            double flowSize = savedFlowSize / (1024 * 1024.0D);
            String flowSizeTx;
            // Example: 1610612736 bytes gives 1536 MB, divided to 1.50G; 1572864 bytes gives
            // 1.50M.
            if (savedFlowSize >= 1024 * 1024 * 1024L) {
                flowSize /= 1024;
            }
            if (savedFlowSize >= 1024 * 1024 * 1024L) {
                flowSizeTx = format.format(flowSize) + "G";
            } else {
                flowSizeTx = format.format(flowSize) + "M";
            }
            Logger.log("VideoFragment", "flowSizeTx = " + flowSizeTx);
            listener.onFlowSaved(view, savedFlowSize, flowSizeTx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
