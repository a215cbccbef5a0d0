package com.zaltatro.game.statictics;

/**
 * What a game page reports to the statistics when it is shown (a page view) and when it is left
 * (how long it was shown): its position id, the page it was opened from, the app it shows, its
 * second-level page, whether its duration is wanted, whether it is showing, and when it was shown.
 * Pages fill it in their statistics hook; the base pages read it with the getters.
 */
public class PageDurationStaticsParams {

    private int positionId;
    private int positionFrom;
    private String appId = "0";
    private int secondPage;
    private int needStatics;
    private int showed;
    private long enterTime;

    /** The page's position id (0: no page view is sent). */
    public void setPageId(int pageId) {
        this.positionId = pageId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPosition(int position) {
        this.positionId = position;
    }

    public void setFragmentId(int fragmentId) {
        this.positionId = fragmentId;
    }

    /** The second-level page inside the page. */
    public void setPositionPageId(int positionPageId) {
        this.secondPage = positionPageId;
    }

    /** The page the user came from. */
    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }

    /** 1: the page's duration is reported when it is left. */
    public void setPageType(int pageType) {
        this.needStatics = pageType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtra(String extra) {
        this.appId = extra;
    }

    /** Marks when the page was shown. */
    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public int getPositionId() {
        return positionId;
    }

    public long getEnterTime() {
        return enterTime;
    }

    /** 1 while the page is showing. */
    public void setShowed(int showed) {
        this.showed = showed;
    }

    public int getPositionFrom() {
        return positionFrom;
    }

    public String getAppId() {
        return appId;
    }

    public int getShowed() {
        return showed;
    }

    public int getPageType() {
        return needStatics;
    }

    public int getPositionPageId() {
        return secondPage;
    }
}
