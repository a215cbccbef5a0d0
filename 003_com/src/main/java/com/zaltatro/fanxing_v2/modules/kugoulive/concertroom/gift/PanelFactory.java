/*
 * Keeps one lazily created panel per integer panel type for the process, behind a single shared
 * instance. getPanel builds a panel through createPanel on first request and returns the cached
 * one after that. destroyAll releases every cached panel and empties the cache, so later requests
 * build new ones.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.HashMap;
import java.util.Map;

public class PanelFactory
{
    private static PanelFactory instance;
    
    /**
     * Panels keyed by type; a key can map to null when createPanel had no case for it.
     */
    private Map<Integer, Panel> panels;
    
    private PanelFactory()
    {
        // 热修复（Nuwa）防预校验占位
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
        panels = new HashMap<Integer, Panel>();
    }
    
    public static PanelFactory getInstance()
    {
        if (instance == null)
        {
            // The null check is repeated inside the lock so that two threads racing past the first
            // check build only one instance.
            synchronized (PanelFactory.class)
            {
                if (instance==null)
                {
                    instance = new PanelFactory();
                }
            }
            
        }
        return instance;
    }
    
    public boolean hasPanel(int panelType)
    {
       // Also true for a key mapped to null, since only the key is checked.
       return panels.containsKey(panelType);
    }
    
    public Panel getCachedPanel(int panelType)
    {
        return panels.get(panelType);
    }
    
    public Panel getPanel(int panelType, Context context)
    {
        Panel panel = null;
        // An unknown type caches null, and a later call with the same type calls createPanel again
        // through the null branch.
        if (!panels.containsKey(panelType))
        {
            panel = createPanel(panelType,context);
            panels.put(panelType, panel);
        }
        else
        {
            panel = panels.get(panelType);
            if(panel==null)
            {
                panel = createPanel(panelType,context);
                panels.put(panelType, panel);
            }
        }
        return panel;
    }

    private Panel createPanel(int panelType, Context context)
    {
        switch (panelType)
        {
        // Types 1 to 8 map to panel classes, with 2 building GiftPanel2; any other number returns
        // null.
        case 1:
            return new RankPanel(context);
        case 2:
            return new GiftPanel2(context);
        case 3:
            return new GiftNumListTab(context);
        case 4:
            return new ChargePanel(context);
        case 5:
            return new GiftPanel(context);
        case 6:
            return new GiftNumTab(context);
        case 7:
            return new CustomGiftNumTab(context);
        case 8:
            return new PersonalGiftTab(context);
        }
        return null;
    }
    
    public void destroyAll()
    {
        // Null entries are skipped; clearing the map afterwards makes later getPanel calls build
        // fresh panels.
        for(Map.Entry<Integer,Panel> entry : panels.entrySet())
        {
            Panel panel = entry.getValue();
            if(panel!=null)
            {
                panel.release();
            }
        }
        panels.clear();
    }
}
