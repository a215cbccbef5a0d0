package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;
import java.util.List;

public class RelativeSearchResponse {
    private int status;
    private int errorCode;
    private String error;
    private int priorType;
    private java.util.ArrayList singers = new java.util.ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getPriorType() {
        return priorType;
    }

    public void setPriorType(int priorType) {
        this.priorType = priorType;
    }

    public java.util.ArrayList getSingers() {
        return singers;
    }

    public void setSingers(java.util.ArrayList singers) {
        this.singers = singers;
    }

    /** The related items: the singers the related request parses. */
    public java.util.ArrayList getRelatives() {
        return singers;
    }
}
