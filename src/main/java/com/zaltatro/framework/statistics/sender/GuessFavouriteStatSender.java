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
        private String extra;
        private StatFailType failType;
        private SendState state;
        private String status;

        public NetStat(Context context) {
            super(context);
        }

        /** The same record, with the address of the server that answered (or failed). */
        public NetStat withIp(String serverIp) {
            ip = serverIp;
            return this;
        }

        /** The same record, with the server's extra answer (null when there is none). */
        public NetStat setExtra(String serverExtra) {
            extra = serverExtra;
            return this;
        }

        public NetStat withExtra(String serverExtra) {
            return setExtra(serverExtra);
        }

        public NetStat buildReport(String serverExtra) {
            return setExtra(serverExtra);
        }

        public NetStat complete(String serverExtra) {
            return setExtra(serverExtra);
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
            if (extra != null) {
                mKeyValueList.add("extra", extra);
            }
            if (status != null) {
                mKeyValueList.add("status", status);
            }
            if (state != null) {
                mKeyValueList.add("state", state.name());
            }
            if (failType != null) {
                mKeyValueList.add("fail", failType.name());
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

    public void setStatInfo(NetStat stat) {
        netStat = stat;
    }

    public void setRequestStat(NetStat stat) {
        netStat = stat;
    }

    public void setReport(NetStat stat) {
        netStat = stat;
    }

    /** What failed: the network or the answer's data. */
    public void setFailType(StatFailType type) {
        netStat.failType = type;
    }

    /** How the request ended: one of GuessStatus or StatResultType. */
    public void setStatus(Enum<?> status) {
        netStat.status = status.name();
    }

    public void setResultType(Enum<?> type) {
        setStatus(type);
    }

    public void setState(SendState state) {
        netStat.state = state;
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
