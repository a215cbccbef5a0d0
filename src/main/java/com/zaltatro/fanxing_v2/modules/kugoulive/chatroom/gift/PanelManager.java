/*
 * Keeps one gift panel per integer type for the whole process, building each one on first request
 * through a fixed type-to-class switch. Callers get panels through getOrCreatePanel. destroyAll
 * calls onDestroy on every stored panel and then empties the map, so later requests build new
 * panels.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PanelManager {
   private Map<Integer, GiftPanel> panels;
   private static PanelManager instance;

   private PanelManager() {
      this.panels = new HashMap();
   }

   /**
    * Lazy singleton: the lock is taken only while no instance exists, and the second null check
    * inside it stops two threads from both creating one.
    */
   public static PanelManager getInstance() {
      if(instance == null) {
         synchronized(PanelManager.class) {
            if(instance == null) {
               instance = new PanelManager();
            }
         }
      }

      return instance;
   }

   /**
    * Returns true even for a type that is stored with a null panel.
    */
   public boolean hasPanel(int type) {
      return this.panels.containsKey(Integer.valueOf(type));
   }

   public GiftPanel getPanel(int type) {
      return this.panels.get(Integer.valueOf(type));
   }

   public GiftPanel getOrCreatePanel(int type, Context context) {
      GiftPanel panel;
      if(this.panels.containsKey(Integer.valueOf(type))) {
         panel = this.panels.get(Integer.valueOf(type));
         // A key mapped to null is rebuilt. Example: type 9 has no case, so createPanel returns
         // null, which is stored and returned, and every later call tries again.
         if(panel == null) {
            panel = this.createPanel(type, context);
            this.panels.put(Integer.valueOf(type), panel);
         }
      } else {
         panel = this.createPanel(type, context);
         this.panels.put(Integer.valueOf(type), panel);
      }

      return panel;
   }

   private GiftPanel createPanel(int type, Context context) {
      BaseGiftPanel panel = null;
      switch(type) {
      case 1:
         panel = new PersonalGiftTab(context);
         break;
      case 2:
         panel = new LandGiftPanel2(context);
         break;
      case 3:
         panel = new GiftTabPanel(context);
         break;
      case 4:
         panel = new GiftNumTab(context);
         break;
      case 5:
         panel = new GiftNumPad(context);
         break;
      case 6:
         panel = new LandGiftPanel(context);
         break;
      case 7:
         panel = new GiftNumListTab(context);
         break;
      case 8:
         panel = new CustomGiftNumTab(context);
         break;
      // Unknown types leave the panel null.
      default:
         break;
      }

      return panel;
   }

   public void destroyAll() {
      Iterator<Entry<Integer, GiftPanel>> iterator = this.panels.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry<Integer, GiftPanel> entry = iterator.next();
         GiftPanel panel = entry.getValue();
         if(panel != null) {
            panel.onDestroy();
         }
      }

      // The map is cleared only after the loop, so it is not changed while being iterated.
      this.panels.clear();
   }
}
