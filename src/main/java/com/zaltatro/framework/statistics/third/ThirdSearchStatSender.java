package com.zaltatro.framework.statistics.third;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * The record of one search request: the network client sends {@link #getNetTrace()} when the
 * request ends; a failed request is reported with {@link #send()}, with what failed, the
 * content and the result code.
 */
public class ThirdSearchStatSender {

    /** The request's record, sent to the statistics address. */
    public static class NetTrace extends AbsStatisticsTask {

        private ThirdStatType errorType;
        private String content;
        private int resultCode;

        public NetTrace(Context context) {
            super(context);
        }

        /** The result code to report: the code set so far (the HTTP status), whatever is given. */
        public int getResultCode(Object ignored) {
            return resultCode;
        }

        @Override
        protected void assembleKeyValueList() {
            mKeyValueList.add("a", "search_request");
            mKeyValueList.add("code", String.valueOf(resultCode));
            if (errorType != null) {
                mKeyValueList.add("error", errorType.name());
            }
            if (content != null) {
                mKeyValueList.add("content", content);
            }
        }
    }

    private final NetTrace netTrace;

    public ThirdSearchStatSender(Context context) {
        netTrace = new NetTrace(context);
    }

    public NetTrace getNetTrace() {
        return netTrace;
    }

    public void setErrorType(ThirdStatType type) {
        netTrace.errorType = type;
    }

    public void setContent(String content) {
        netTrace.content = content;
    }

    public void setResultCode(int code) {
        netTrace.resultCode = code;
    }

    /** The tag the search response keeps to tell which request it came from. */
    public String getStatTag() {
        return String.valueOf(System.identityHashCode(netTrace));
    }

    public void send() {
        StatisticsManager.post(netTrace);
    }
}
