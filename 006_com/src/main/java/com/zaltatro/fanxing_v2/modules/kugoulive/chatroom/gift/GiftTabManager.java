/*
 * Keeps one shared map from gift-tab ids to GiftTab instances and builds each tab the first time
 * it is asked for. getOrCreateTab looks up the id and calls createTab's switch on a miss, then
 * stores the result. Because of the cache, repeated requests return the same instance. releaseAll
 * calls onDestroy on every stored tab and empties the map, so the next request builds fresh ones.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GiftTabManager {
    private static GiftTabManager instance;
    /**
     * Values may be null, because an id with no case in createTab is stored with a null tab.
     */
    private Map<Integer, GiftTab> tabs = new HashMap<Integer, GiftTab>();
    private GiftTabManager(){}

    public static GiftTabManager getInstance() {
        if(instance == null) {
            synchronized (GiftTabManager.class) {
                if(instance == null) {
                    instance = new GiftTabManager();
                }
            }
        }
        return instance;
    }

    public boolean hasTab(int giftTabId) {
        return tabs.containsKey(giftTabId);
    }

    public GiftTab getTab(int giftTabId) {
        return tabs.get(giftTabId);
    }

    public GiftTab getOrCreateTab(int giftTabId, Context context) {
        GiftTab giftTab;
        // A key that maps to null, such as an unknown id stored earlier, gets another createTab
        // attempt instead of returning the cached null.
        if(tabs.containsKey(giftTabId)) {
            giftTab = tabs.get(giftTabId);
            if(giftTab == null) {
                giftTab = createTab(giftTabId, context);
                tabs.put(giftTabId, giftTab);
            }
        } else {
            giftTab = createTab(giftTabId, context);
            tabs.put(giftTabId, giftTab);
        }
        return giftTab;
    }

    private GiftTab createTab(int giftTabId, Context context) {
        GiftTab giftTab = null;
        // Ids without a case, for example 5, return null. getOrCreateTab then stores 5→null and
        // returns null to the caller.
        switch (giftTabId) {
            case 1:
                giftTab = new PersonalGiftTab(context);
                break;
            case 2:
                giftTab = new VerticalGiftTab(context);
                break;
            case 3:
                giftTab = new LandGiftTab(context);
                break;
            case 4:
                giftTab = new GiftNumKeypadTab(context);
                break;
            case 6:
                giftTab = new LandCustomGiftNumTab(context);
                break;
            case 7:
                giftTab = new GiftNumTab(context);
                break;
            case 8:
                giftTab = new GiftNumGridTab(context);
                break;
        }
        return giftTab;
    }

    /**
     * 销毁所有的选项卡
     */
    public void releaseAll() {
        // Null entries are skipped. Clearing after the loop leaves no destroyed tab for getTab or
        // hasTab to find.
        for(Map.Entry<Integer, GiftTab> entry : tabs.entrySet()) {
            GiftTab giftTab = entry.getValue();
            if(giftTab != null) {
                giftTab.onDestroy();
            }
        }
        tabs.clear();
    }
}
