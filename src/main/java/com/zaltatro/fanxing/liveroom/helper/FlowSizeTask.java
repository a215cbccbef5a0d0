/*
 * Timer task that estimates accumulated data usage at a fixed rate of 35840 bytes per second and
 * pushes a formatted "M" or "G" text to a listener on every run. The estimate is only correct if
 * intervalMs matches the period the task is scheduled with.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

import com.zaltatro.fanxing.util.Logger;

import java.text.DecimalFormat;
import java.util.TimerTask;

public class FlowSizeTask extends TimerTask {
    private TextView flowTextView;
    private DecimalFormat flowFormat = new DecimalFormat("0.00");
    private FlowDisplayListener flowListener;
    private long savedFlowSize;
    private long intervalMs = 0;

    public FlowSizeTask(long delay,TextView tv,long savedFlowSize,FlowDisplayListener saveFlowListener) {
        intervalMs = delay;
        flowTextView = tv;
        this.savedFlowSize  = savedFlowSize;
        flowListener = saveFlowListener;
    }

    @Override
    public void run() {
        // Exceptions are caught so one failed tick, such as a null listener, does not escape run()
        // and cancel the owning Timer.
        try {
            // Example: an interval of 1000 ms adds 35840 bytes per tick, and 500 ms adds 17920.
            this.savedFlowSize += 35840L * this.intervalMs / 1000L;
            Logger.debug("VideoFragment", "savedFlowSize = " + this.savedFlowSize);
            double flowValue = this.savedFlowSize / 1048576.0D;
            // From 1 GiB upward the value is shown in gigabytes: 1073741824 bytes gives "1.00G",
            // while 524288000 bytes gives "500.00M".
            if (this.savedFlowSize >= 1073741824L) {
                flowValue /= 1024.0D;
            }
            String flowText = "";
            if(this.savedFlowSize >= 1073741824L) {
                flowText = this.flowFormat.format(flowValue) + "G";
            } else {
                flowText = this.flowFormat.format(flowValue) + "M";
            }
            Logger.debug("VideoFragment", "flowSizeTx = " + flowText);
            this.flowListener.updateFlowSize(this.flowTextView, this.savedFlowSize, flowText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
