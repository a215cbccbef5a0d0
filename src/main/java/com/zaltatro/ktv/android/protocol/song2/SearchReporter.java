/*
 * Collects the fields of one search and posts them as a single statistics event. Callers set
 * fields as the search proceeds, call report to post them, and call reset to start the next
 * search. setValid and setResult merge the values 1 and 2 into a sticky 3. Reason, index and
 * filename keep only the first value set after construction or reset.
 */
package com.zaltatro.ktv.android.protocol.song2;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.LogUtil;

import java.util.HashMap;

public class SearchReporter {
    private int inputType;
    private int isValid = 0;
    private int index = 0;
    private int isResult = 0;
    private int isExtend = 0;
    private int hintIndex = 0;
    private String keyword;
    private String inputKeyword;
    private String filename;
    private int reason;

    /**
     * Each flag is true while its field has not yet been set. The first setter call records the
     * value and clears the flag, and only reset sets it back to true.
     */
    private boolean indexRecorded = true;
    private boolean filenameRecorded = true;
    private boolean reasonRecorded = true;

    /**
     * Builds the parameter map and posts it as a CsccEntity with event id 15000. Fields never set
     * since construction are sent as their defaults: keyword, inputKeyword and filename start out
     * null.
     */
    public void report() {
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("keyword", keyword);
        para.put("inputtype", inputType);
        para.put("is_valid", isValid);
        // When isValid is 0, reason is sent as the string "0" and filename as "####", whatever was
        // recorded for them.
        para.put("reason", isValid == 0 ? "0" : reason);
        para.put("filename", isValid == 0 ? "####" : filename);
        para.put("index", index);
        para.put("is_result", isResult);
        para.put("is_extend", isExtend);
        para.put("input_keyword", inputKeyword);
        para.put("hint_index", hintIndex);
        CsccEntity entiyt = new CsccEntity(15000, null, para, true);
        LogUtil.debug("report", "搜索流水上报");
        StatisticsManager.postEvent(entiyt, false);
    }

    /**
     * 初始化要上报的变量
     */
    public void reset() {
        inputType = 0;
        isValid = 0;
        index = 0;
        isResult = 0;
        isExtend = 0;
        hintIndex = 0;

        keyword = "";
        inputKeyword = "";
        filename = "";
        reason = 0;

        indexRecorded = true;
        filenameRecorded = true;
        reasonRecorded = true;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setInputType(int inputtype) {
        this.inputType = inputtype;
    }

    /**
     * For example, setValid(1) then setValid(2) gives 3, and later calls leave it at 3. However
     * setValid(1) then setValid(0) gives 0, since only the 1 and 2 pair merges.
     */
    public void setValid(int valid) {
        // 1 和 2 都出现过时记为 3，之后不再改变
        if ((isValid == 1 && valid == 2) || (isValid == 2 && valid == 1)) {
            isValid = 3;
        } else if (isValid != 3) {
            isValid = valid;
        }

    }

    /**
     * Only the first reason after construction or reset is kept. For example, setReason(4) then
     * setReason(7) leaves 4.
     */
    public void setReason(int reason) {
        if (reasonRecorded) {
            this.reason = reason;
            reasonRecorded = false;
        }
    }

    /**
     * Keeps the first index after construction or reset and ignores later ones.
     */
    public void setIndex(int index) {
        if (indexRecorded) {
            this.index = index;
            indexRecorded = false;
        }
    }

    /**
     * Uses the same merging as setValid: result 1 followed by 2, or 2 followed by 1, gives 3,
     * which then never changes until reset.
     */
    public synchronized void setResult(int result) {
        // 1 和 2 都出现过时记为 3，之后不再改变
        if ((isResult == 1 && result == 2)
                || (isResult == 2 && result == 1)) {
            isResult = 3;
        } else if (isResult != 3) {
            isResult = result;
        }
    }

    public void setExtend(int is_extend) {
        this.isExtend = is_extend;
    }

    /**
     * Only the first filename since construction or reset is stored.
     */
    public void setFilename(String filename) {
        if (filenameRecorded) {
            this.filename = filename;
            filenameRecorded = false;
        }
    }

    public void setInputKeyword(String input_keyword) {
        this.inputKeyword = input_keyword;
    }

    public void setHintIndex(int hint_index) {
        this.hintIndex = hint_index;
    }

}
