package com.zaltatro.common.statistics.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one statistics record, set one by one by the code that measured them and sent
 * with the record (see {@link #toMap()}). A field is named after its setter: setServerIp gives
 * "serverIp".
 */
public class StatisticsData {

    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public StatisticsData() {
    }

    /** A record of the statistics item with this id (the server's item code, "id"). */
    public StatisticsData(int id) {
        put("id", id);
    }

    /** The fields set so far, in the order they were set. */
    public Map<String, Object> toMap() {
        return new LinkedHashMap<String, Object>(fields);
    }

    public Object get(String name) {
        return fields.get(name);
    }

    /** The item id the record was made with or set to; 0 without one. */
    public int getId() {
        return intField("id");
    }

    /**
     * The record's type: the one set with setType, else its item id (the item code is the type
     * of the event the record reports).
     */
    public int getType() {
        return fields.containsKey("type") ? intField("type") : getId();
    }

    private int intField(String name) {
        Object v = fields.get(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private StatisticsData put(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public StatisticsData a(Object value) {
        return put("a", value);
    }

    public StatisticsData b(Object value) {
        return put("b", value);
    }

    public StatisticsData c(Object value) {
        return put("c", value);
    }

    public StatisticsData e(Object value) {
        return put("e", value);
    }

    public StatisticsData g(Object value) {
        return put("g", value);
    }

    public StatisticsData i(Object value) {
        return put("i", value);
    }

    public StatisticsData setAction(Object value) {
        return put("action", value);
    }

    public StatisticsData setApiId(Object value) {
        return put("apiId", value);
    }

    public StatisticsData setApiType(Object value) {
        return put("apiType", value);
    }

    public StatisticsData setBaseFlag(Object value) {
        return put("baseFlag", value);
    }

    public StatisticsData setBizType(Object value) {
        return put("bizType", value);
    }

    public StatisticsData setBusinessType(Object value) {
        return put("businessType", value);
    }

    public StatisticsData setCategory(Object value) {
        return put("category", value);
    }

    public StatisticsData setChannel(Object value) {
        return put("channel", value);
    }

    public StatisticsData setComponent(Object value) {
        return put("component", value);
    }

    public StatisticsData setCondition(Object value) {
        return put("condition", value);
    }

    public StatisticsData setConnectTime(Object value) {
        return put("connectTime", value);
    }

    public StatisticsData setContentType(Object value) {
        return put("contentType", value);
    }

    public StatisticsData setCostTime(Object value) {
        return put("costTime", value);
    }

    public StatisticsData setCount(Object value) {
        return put("count", value);
    }

    public StatisticsData setCountType(Object value) {
        return put("countType", value);
    }

    public StatisticsData setDataFlag(Object value) {
        return put("dataFlag", value);
    }

    public StatisticsData setDataType(Object value) {
        return put("dataType", value);
    }

    public StatisticsData setDelay(Object value) {
        return put("delay", value);
    }

    /** The four times of a request, as setDelayInfo. */
    public StatisticsData setDelay(Object requestTime, Object connectTime, Object firstByteTime, Object totalTime) {
        return setDelayInfo(requestTime, connectTime, firstByteTime, totalTime);
    }

    /** The timings of the request: when it was made, connect time, first byte time and total time. */
    public StatisticsData setDelayInfo(Object requestTime, Object connectTime, Object firstByteTime, Object totalTime) {
        put("requestTime", requestTime);
        put("connectTime", connectTime);
        put("firstByteTime", firstByteTime);
        return put("totalTime", totalTime);
    }

    public StatisticsData setDnsTime(Object value) {
        return put("dnsTime", value);
    }

    public StatisticsData setDuration(Object value) {
        return put("duration", value);
    }

    public StatisticsData setElapsedTime(Object value) {
        return put("elapsedTime", value);
    }

    public StatisticsData setEndTime(Object value) {
        return put("endTime", value);
    }

    public StatisticsData setEntryId(Object value) {
        return put("entryId", value);
    }

    public StatisticsData setErrorCode(Object value) {
        return put("errorCode", value);
    }

    public StatisticsData setErrorId(Object value) {
        return put("errorId", value);
    }

    public StatisticsData setErrorInfo(Object value) {
        return put("errorInfo", value);
    }

    public StatisticsData setErrorMessage(Object value) {
        return put("errorMessage", value);
    }

    public StatisticsData setErrorPoint(Object value) {
        return put("errorPoint", value);
    }

    public StatisticsData setErrorType(Object value) {
        return put("errorType", value);
    }

    public StatisticsData setExtra(Object value) {
        return put("extra", value);
    }

    public StatisticsData setFirstByteTime(Object value) {
        return put("firstByteTime", value);
    }

    public StatisticsData setFlag(Object value) {
        return put("flag", value);
    }

    public StatisticsData setFormat(Object value) {
        return put("format", value);
    }

    public StatisticsData setFunction(Object value) {
        return put("function", value);
    }

    public StatisticsData setFunctionCode(Object value) {
        return put("functionCode", value);
    }

    public StatisticsData setFunctionId(Object value) {
        return put("functionId", value);
    }

    public StatisticsData setHost(Object value) {
        return put("host", value);
    }

    public StatisticsData setId(Object value) {
        return put("id", value);
    }

    public StatisticsData setInterfaceId(Object value) {
        return put("interfaceId", value);
    }

    public StatisticsData setLoadResult(Object value) {
        return put("loadResult", value);
    }

    public StatisticsData setLoadType(Object value) {
        return put("loadType", value);
    }

    public StatisticsData setMessage(Object value) {
        return put("message", value);
    }

    public StatisticsData setModule(Object value) {
        return put("module", value);
    }

    public StatisticsData setModuleId(Object value) {
        return put("moduleId", value);
    }

    public StatisticsData setNetFlag(Object value) {
        return put("netFlag", value);
    }

    public StatisticsData setNetType(Object value) {
        return put("netType", value);
    }

    public StatisticsData setNetworkType(Object value) {
        return put("networkType", value);
    }

    public StatisticsData setPage(Object value) {
        return put("page", value);
    }

    public StatisticsData setPageId(Object value) {
        return put("pageId", value);
    }

    public StatisticsData setPageType(Object value) {
        return put("pageType", value);
    }

    public StatisticsData setPara(Object value) {
        return put("para", value);
    }

    public StatisticsData setParam(Object value) {
        return put("param", value);
    }

    public StatisticsData setPlatform(Object value) {
        return put("platform", value);
    }

    public StatisticsData setPosition(Object value) {
        return put("position", value);
    }

    public StatisticsData setRecType(Object value) {
        return put("recType", value);
    }

    public StatisticsData setReportFlag(Object value) {
        return put("reportFlag", value);
    }

    public StatisticsData setReportMode(Object value) {
        return put("reportMode", value);
    }

    public StatisticsData setReportType(Object value) {
        return put("reportType", value);
    }

    public StatisticsData setRequestCount(Object value) {
        return put("requestCount", value);
    }

    public StatisticsData setRequestHost(Object value) {
        return put("requestHost", value);
    }

    public StatisticsData setRequestSuccess(Object value) {
        return put("requestSuccess", value);
    }

    public StatisticsData setRequestTime(Object value) {
        return put("requestTime", value);
    }

    public StatisticsData setRequestType(Object value) {
        return put("requestType", value);
    }

    public StatisticsData setRequestUrl(Object value) {
        return put("requestUrl", value);
    }

    public StatisticsData setResponseTime(Object value) {
        return put("responseTime", value);
    }

    public StatisticsData setResult(Object value) {
        return put("result", value);
    }

    public StatisticsData setResultCode(Object value) {
        return put("resultCode", value);
    }

    public StatisticsData setResultState(Object value) {
        return put("resultState", value);
    }

    public StatisticsData setResultType(Object value) {
        return put("resultType", value);
    }

    public StatisticsData setRetryCount(Object value) {
        return put("retryCount", value);
    }

    public StatisticsData setRetryDomainStates(Object value) {
        return put("retryDomainStates", value);
    }

    public StatisticsData setServerAddress(Object value) {
        return put("serverAddress", value);
    }

    public StatisticsData setServerIp(Object value) {
        return put("serverIp", value);
    }

    public StatisticsData setSocketTag(Object value) {
        return put("socketTag", value);
    }

    public StatisticsData setSource(Object value) {
        return put("source", value);
    }

    public StatisticsData setSourceId(Object value) {
        return put("sourceId", value);
    }

    public StatisticsData setSourceType(Object value) {
        return put("sourceType", value);
    }

    public StatisticsData setStartTime(Object value) {
        return put("startTime", value);
    }

    public StatisticsData setStatType(Object value) {
        return put("statType", value);
    }

    public StatisticsData setState(Object value) {
        return put("state", value);
    }

    public StatisticsData setStatus(Object value) {
        return put("status", value);
    }

    public StatisticsData setStatusCode(Object value) {
        return put("statusCode", value);
    }

    public StatisticsData setSubType(Object value) {
        return put("subType", value);
    }

    public StatisticsData setSwitchType(Object value) {
        return put("switchType", value);
    }

    public StatisticsData setSyncState(Object value) {
        return put("syncState", value);
    }

    public StatisticsData setTicket(Object value) {
        return put("ticket", value);
    }

    public StatisticsData setTime(Object value) {
        return put("time", value);
    }

    public StatisticsData setTimeCost(Object value) {
        return put("timeCost", value);
    }

    public StatisticsData setTotalCount(Object value) {
        return put("totalCount", value);
    }

    public StatisticsData setTotalTime(Object value) {
        return put("totalTime", value);
    }

    public StatisticsData setTraffic(Object value) {
        return put("traffic", value);
    }

    public StatisticsData setType(Object value) {
        return put("type", value);
    }

    public StatisticsData setTypeName(Object value) {
        return put("typeName", value);
    }

    public StatisticsData setUrl(Object value) {
        return put("url", value);
    }

    public StatisticsData setValid(Object value) {
        return put("valid", value);
    }

    public StatisticsData setValidFlag(Object value) {
        return put("validFlag", value);
    }

    public StatisticsData setValue(Object value) {
        return put("value", value);
    }
}
