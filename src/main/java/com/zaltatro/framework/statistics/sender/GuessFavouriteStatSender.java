package com.zaltatro.framework.statistics.sender;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * The record of a library request (guess-you-like, singers, songs): the network client sends
 * {@link #getNetStat()} when the request ends; a failed request is reported with
 * {@link #send()}, with what failed and the server's address.
 */
public class GuessFavouriteStatSender {

    /** The request's record, sent to the statistics address. */
    public static class NetStat extends AbsStatisticsTask {

        private String content;
        private String error;
        private String ip;

        public NetStat(Context context) {
            super(context);
        }

        /** The same record, with the address of the server that answered (or failed). */
        public NetStat withIp(String serverIp) {
            ip = serverIp;
            return this;
        }

        @Override
        protected void assembleKeyValueList() {
            mKeyValueList.add("a", "request_stat");
            if (content != null) {
                mKeyValueList.add("content", content);
            }
            if (error != null) {
                mKeyValueList.add("error", error);
            }
            if (ip != null) {
                mKeyValueList.add("ip", ip);
            }
        }
    }

    private NetStat netStat;

    public GuessFavouriteStatSender(Context context) {
        netStat = new NetStat(context);
    }

    public NetStat getNetStat() {
        return netStat;
    }

    public void setNetStat(NetStat stat) {
        netStat = stat;
    }

    public NetStat getStatInfo() {
        return netStat;
    }

    public NetStat getRequestInfo() {
        return netStat;
    }

    public NetStat getRequestStat() {
        return netStat;
    }

    public void setContent(String content) {
        netStat.content = content;
    }

    public void setErrorContent(String error) {
        netStat.error = error;
    }

    public void setErrorInfo(String error) {
        setErrorContent(error);
    }

    public void send() {
        StatisticsManager.post(netStat);
    }
}
