/*
 * Each run adds an estimated amount of saved traffic to a byte total, formats the total as
 * megabytes or gigabytes with two decimals, and passes the view, the total and the text to a
 * SaveFlowCallback. The task holds its own running total, which starts from the constructor's
 * value.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.util.Logger;

import java.text.DecimalFormat;
import java.util.TimerTask;

/**
 * Description : 用于记录流量
 */
public class FlowSizeTimerTask extends TimerTask {

    private long savedFlowSize;
    private TextView flowTextView;
    private SaveFlowCallback flowCallback;
    private DecimalFormat flowFormat = new DecimalFormat("0.00");
    /**
     * Sets each run's increment: with rate 500 a run adds 500 * 35840 / 1000 = 17920 bytes, and
     * the long division drops any fraction.
     */
    private long rate = 0;


    /**
     *
     * @param rate 速率
     * @param flowTextView　流量显示View
     * @param savedFlowSize 流量
     * @param flowCallback　流量统计回调
     */
    public FlowSizeTimerTask(long rate, TextView flowTextView,long savedFlowSize ,SaveFlowCallback flowCallback){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.rate = rate;
        this.flowTextView = flowTextView;
        this.savedFlowSize =savedFlowSize;
        this.flowCallback = flowCallback;
    }

    @Override
    public void run() {
        // Any exception is caught here because an exception escaping TimerTask.run cancels the
        // Timer thread and every task scheduled on it.
        try {
            // 按 R * 35840 / 1000 byte 累加节省的流量
            savedFlowSize += rate * 35840 / 1000;
            Logger.info("VideoFragment","savedFlowSize = " + savedFlowSize);

            String flowSizeTx;
            // For example, 1610612736 bytes gives 1536.0 here, which the gigabyte check turns into
            // 1.5 and the text "1.50G".
            double flowSize = savedFlowSize / 1048576.0;//大小转换

            if(savedFlowSize >= 1073741824){
                flowSize = flowSize/1024;
            }

            if(savedFlowSize >= 1073741824){
                flowSizeTx = flowFormat.format(flowSize) + "G";
            }else {
                flowSizeTx = flowFormat.format(flowSize) + "M";
            }
           Logger.info("VideoFragment","flowSizeTx = "+flowSizeTx);
           flowCallback.saveFlowTimeTaskCallBack(flowTextView,savedFlowSize,flowSizeTx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
