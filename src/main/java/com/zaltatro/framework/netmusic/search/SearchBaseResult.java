/*
 * Holds a server reply's status, errcode, error and priorType together with a list of result
 * items. Only status and items can be read back; errcode, error and priorType have setters but no
 * getters here.
 */
package com.zaltatro.framework.netmusic.search;

import java.util.ArrayList;

/**
 * @ClassName: SearchBaseResult
 * @Description:搜索：基础对象
 *
 */
public class SearchBaseResult
{

    private int status;

    private int errcode;

    private String error;

    private int priorType;

    /**
     * No setter; filled through getItems.
     */
    private ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public void setPriorType(int priorType)
    {
        this.priorType = priorType;
    }

    public ArrayList<SearchResultItem> getItems()
    {
        return items;
    }

}
