/*
 * Holds one page-view or click statistic, made of a position code, an item code, an optional game
 * id and an item order, and turns it into request parameters and log text. StatTask merges
 * toParams into its query, and describe maps the codes to Chinese labels for logging. platform and
 * sourceId are always 1, and itemOrder stays 0 until setItemOrder is called.
 */
package com.zaltatro.game.statistics;

import java.util.Hashtable;

public class StatEvent {
    private int positionId;
    private int itemId;
    private int itemOrder;
    private long gameId;
    private int platform = 1;
    private int sourceId = 1;

    public StatEvent(int positionId, int itemId, long gameId) {
        this.positionId = positionId;
        this.itemId = itemId;
        this.gameId = gameId;
    }

    /**
     * Events with no game use gameId 0, which describe later leaves out.
     */
    public StatEvent(int positionId, int itemId) {
        this(positionId, itemId, 0L);
    }

    public int getPositionId() {
        return positionId;
    }

    public int getItemId() {
        return itemId;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Every value is turned into a string, so none is null when put into the Hashtable; note that
     * gameId is sent under the key appid.
     */
    public Hashtable<String, String> toParams() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("platform", "" + platform);
        params.put("sourceid", "" + sourceId);
        params.put("positionid", "" + positionId);
        params.put("appid", "" + gameId);
        params.put("itemid", "" + itemId);
        params.put("itemorder", "" + itemOrder);
        return params;
    }

    @Override
    public String toString() {
        return "positionid=" + positionId + ";itemid=" + itemId + ";appId=" + gameId + ";itemorder=" + itemOrder;
    }

    /**
     * Joins four parts with "->"; the gameId and order parts are empty when not positive. Example:
     * position 2, item 3, gameId 0, order 0 gives the labels for position 2 and item 3 followed by
     * "->->".
     */
    public static String describe(StatEvent statistics) {
        return positionName(statistics.getPositionId()) + "->" + itemName(statistics.getItemId()) + "->" +
                gameIdText(statistics.getGameId()) + "->" + indexText(statistics.getItemOrder());
    }

    /**
     * Unlisted codes, including 6 and anything above 14, return the default label.
     */
    private static String positionName(int positionId) {
        switch (positionId) {
            case 1:
                return "游戏首页";
            case 2:
                return "游戏详情页面";
            case 3:
                return "礼包列表页";
            case 4:
                return "消息列表页";
            case 5:
                return "游戏管理页面";
            case 7:
                return "下载管理TAB";
            case 8:
                return "升级管理TAB";
            case 9:
                return "已领礼包界面";
            case 10:
                return "首页到列表游戏详情";
            case 11:
                return "首页banner到游戏详情";
            case 12:
                return "可升级tab到游戏详情";
            case 13:
                return "首页已安装列表到游戏详情";
            case 14:
                return "下载tab到游戏详情";
            default:
                return "暂时无分类";
        }
    }

    /**
     * Codes outside 1 to 16 return the default label.
     */
    private static String itemName(int itemId) {
        switch (itemId) {
            case 1:
                return "页面展示（进入页面）";
            case 2:
                return "点击banner图";
            case 3:
                return "开始下载";
            case 4:
                return "继续下载";
            case 5:
                return "暂停下载";
            case 6:
                return "安装应用";
            case 7:
                return "打开应用";
            case 8:
                return "成功领取礼包";
            case 9:
                return "点击ITEM";
            case 10:
                return "删除任务";
            case 11:
                return "点击删除确认按钮";
            case 12:
                return "下载完成";
            case 13:
                return "点击淘号按钮";
            case 14:
                return "点击首页消息";
            case 15:
                return "点击可升级按钮";
            case 16:
                return "无暂停下载完成";
            default:
                return "无item信息";
        }
    }

    /**
     * Zero or negative ids give an empty part, which leaves consecutive "->" separators in
     * describe's output.
     */
    private static String gameIdText(long gameId) {
        if (gameId > 0) {
            return "游戏ID=" + gameId;
        }
        return "";
    }

    private static String indexText(int index) {
        if (index > 0) {
            return "位置=" + index;
        }
        return "";
    }

	public int getItemOrder() {
		return itemOrder;
	}

	/**
	 * Must be called before the task builds its parameters, since toParams reads itemOrder only at
	 * that point.
	 */
	public void setItemOrder(int itemorder) {
		this.itemOrder = itemorder;
	}
    
}
