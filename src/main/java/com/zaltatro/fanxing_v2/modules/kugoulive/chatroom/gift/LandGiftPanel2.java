/*
 * Builds and drives the landscape gift picker: a paged grid of gifts, a row of count tabs, the
 * viewer's coin balance, and send and recharge buttons. Views are inflated once in getContentView
 * and wired in onViewAttached. restoreState, restoreData and restoreTabs reapply the saved guest,
 * gift and count, and saveState packs them into a Bundle posted on the EventBus. Gift lists arrive
 * as a LoadGiftSuccessEvent, and the time of that load decides whether restoreData asks for a
 * fresh list. Sending checks login, then the selection, then the balance, and only then posts a
 * send event followed by a hide event.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRLandGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing.mobilelive.util.NumberFormatUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class LandGiftPanel2 extends BaseGiftPanel implements View.OnClickListener {
   private LayoutInflater inflater;
   private MarqueeTextView guestNameView;
   private TextView starCoinCountView;
   private CustomViewPager giftPager;
   private CRLandGiftAdapter giftAdapter;
   /**
    * Tab labels in display order. restoreTabs may swap one preset for a custom count, so this list
    * is changed in place and handed back to numTabbar.
    */
   private LinkedList<FxNumTabbar.TabItem> tabItems;
   private TextView sendButton;
   private TextView rechargeView;
   private TextView sendLabel;
   private Context context;
   private FxNumTabbar numTabbar;
   private GiftStoreCirclePageIndicator pageIndicator;
   /**
    * Milliseconds of the last non-empty gift load. It is 0 until then, so isGiftListExpired
    * reports true on the first check.
    */
   private long lastGiftLoadTime;
   private String allInLabel;
   /**
    * Position of the highlighted count tab; tapping the 更多 tab never changes it.
    */
   private int tabIndex;
   // -1 means "all in": spend all coins on the selected gift
   private int giftNum;
   private GiftEntity selectedGift;
   /**
    * The gift view currently marked selected, kept so its highlight can be cleared when another
    * gift is chosen.
    */
   private View selectedView;
   private long guestId = -1;
   /**
    * Gift id read by restoreState and used by restoreData to re-highlight a gift; -1 when none.
    */
   private long selectedGiftId = -1;
   private String guestNickname;

   public LandGiftPanel2(Context context) {
      super(context, 1);
      this.context = context;
      this.allInLabel = context.getResources().getString(R.string.fx_kugoulive_gift_all_in);
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.giftAdapter = new CRLandGiftAdapter(context, 3, 3);
      this.giftAdapter.setListener(this.giftClickListener);
      // The default tabs are 1, 10, 100, 1314 and the 更多 tab, which posts an AddGiftTabEvent
      // instead of setting a count.
      this.tabItems = new LinkedList();
      FxNumTabbar.TabItem itemOne = new FxNumTabbar.TabItem("1");
      FxNumTabbar.TabItem itemTen = new FxNumTabbar.TabItem("10");
      FxNumTabbar.TabItem itemHundred = new FxNumTabbar.TabItem("100");
      FxNumTabbar.TabItem item1314 = new FxNumTabbar.TabItem("1314");
      FxNumTabbar.TabItem itemMore = new FxNumTabbar.TabItem("更多");
      this.tabItems.add(itemOne);
      this.tabItems.add(itemTen);
      this.tabItems.add(itemHundred);
      this.tabItems.add(item1314);
      this.tabItems.add(itemMore);
   }

   @Override
   public View getContentView() {
      // Views are inflated only once. Every view field set here stays null until this runs, so
      // onViewAttached and the restore methods depend on it being called first.
      if(this.contentView == null) {
         this.contentView = this.inflater.inflate(R.layout.fx_kugoulive_chatroom_land_personal_gift_tab, (ViewGroup)null);
         this.sendLabel = (TextView)this.contentView.findViewById(R.id.send_label);
         this.guestNameView = (MarqueeTextView)this.contentView.findViewById(R.id.guest_name);
         this.starCoinCountView = (TextView)this.contentView.findViewById(R.id.star_coin_count);
         this.rechargeView = (TextView)this.contentView.findViewById(R.id.gift_recharge);
         this.giftPager = (CustomViewPager)this.contentView.findViewById(R.id.gift_list);
         this.sendButton = (TextView)this.contentView.findViewById(R.id.send_gift_btn);
         this.numTabbar = (FxNumTabbar)this.contentView.findViewById(R.id.gift_num_tabbar);
         this.pageIndicator = (GiftStoreCirclePageIndicator)this.contentView.findViewById(R.id.indicator);
      }

      return this.contentView;
   }

   @Override
   public Animation getShowAnimation() {
      if(this.showAnimation == null) {
         this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fx_show_from_right);
      }

      // Duration and offset are set on every call, so they hold even when the cached animation is
      // reused: the show animation starts 50 ms late, and both last 200 ms.
      this.showAnimation.setDuration(200L);
      this.showAnimation.setStartOffset(50L);
      return this.showAnimation;
   }

   @Override
   public Animation getHideAnimation() {
      if(this.hideAnimation == null) {
         this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fx_hide_to_right);
      }

      this.hideAnimation.setDuration(200L);
      return this.hideAnimation;
   }

   public void onEventMainThread(UserInfoChangedEvent event) {
      if(event != null) {
         FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
         // No user info (e.g. after logout) leaves the count as it is. The cast to int drops any
         // fraction of the coin balance.
         if(userInfo != null) {
            this.starCoinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
         }
      }

   }

   @Override
   public void onRefresh() {
      super.onRefresh();
      FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
      if(userInfo != null) {
         this.starCoinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
      }

   }

   @Override
   public void onEventMainThread(KugouLiveEvent event) {
      if(event != null) {
         switch(event.getCmd()) {
            case 10:
               LoadGiftSuccessEvent loadEvent = (LoadGiftSuccessEvent)event;
               ArrayList<GiftEntity> giftList = loadEvent.getGiftList();
               // A null or empty list is ignored and leaves the time stamp alone, so the next
               // restoreData still asks for gifts.
               if(giftList != null && giftList.size() > 0) {
                  // When the panel is detached the adapter is left as is, but the time stamp below
                  // is still updated.
                  if(this.attached) {
                     this.giftAdapter.clearGifts();
                     this.giftAdapter.addGifts(giftList);
                     this.giftAdapter.notifyDataSetChanged();
                     // A list that fits on one page needs no page dots. INVISIBLE keeps the
                     // indicator's space in the layout.
                     if(giftList.size() <= this.giftAdapter.getPageSize()) {
                        this.pageIndicator.setVisibility(View.INVISIBLE);
                     } else {
                        this.pageIndicator.setVisibility(View.VISIBLE);
                     }
                  }

                  this.lastGiftLoadTime = System.currentTimeMillis();
               }
               break;
            default:
               break;
         }
      }
   }

   @Override
   public void onViewAttached(View view) {
      super.onViewAttached(view);
      // Adapter, indicator and tab listener are bound again on every attach rather than once in
      // getContentView.
      this.giftPager.setAdapter(this.giftAdapter);
      this.pageIndicator.setViewPager(this.giftPager);
      this.numTabbar.setOnTabBarItemClickListener(this.tabClickListener);
      this.numTabbar.setItems(this.tabItems);
      this.numTabbar.setCurrentItem(this.tabIndex);
      // A numeric tab gives its count; the all-in tab at tabIndex gives -1. Index 0 is "1" by
      // default.
      String tabText = this.tabItems.get(this.tabIndex).text;
      this.giftNum = LiveUtils.isNumeric(tabText) ? Integer.parseInt(tabText) : -1;
      this.sendButton.setOnClickListener(this);
      this.rechargeView.setOnClickListener(this);
   }

   @Override
   public void restoreData(Bundle bundle) {
      if(bundle != null) {
         ArrayList giftList = bundle.getParcelableArrayList("gift_list");
         if(giftList != null) {
            this.giftAdapter.clearGifts();
            this.giftAdapter.addGifts(giftList);
            // The gift is matched by id rather than position, because the restored list may be in
            // a different order. selectedGift is kept only while the list still offers it.
            GiftEntity offered = null;
            for(Object gift : giftList) {
               if(this.selectedGift != null && ((GiftEntity)gift).getGiftId() == this.selectedGift.getGiftId()) offered = (GiftEntity)gift;
            }
            this.selectedGift = offered;
            // selectGiftById runs only when the adapter's highlight differs. It looks up
            // selectedGiftId, which can differ from the gift kept by the loop above.
            if(this.giftAdapter.getSelectedGiftId() != this.selectedGiftId) {
               this.selectGiftById(giftList, this.selectedGiftId);
            }

            this.giftAdapter.setSelectedGiftId(this.selectedGiftId);
            this.giftAdapter.notifyDataSetChanged();
            if(giftList.size() <= this.giftAdapter.getPageSize()) {
               this.pageIndicator.setVisibility(View.INVISIBLE);
            } else {
               this.pageIndicator.setVisibility(View.VISIBLE);
            }
         }
      }

      // This runs whether or not a bundle came. With lastGiftLoadTime still 0, the first call
      // always requests a list.
      if(this.isGiftListExpired()) {
         EventBus.getDefault().post(new RequestGiftEvent());
      }

   }

   /**
    * Sets selectedGift to the first gift with the id, leaving it unchanged when none matches. It
    * then moves the highlight to the pager view tagged "gift" plus the id, e.g. "gift42". If no
    * such view is in the pager, the old highlight is still cleared and nothing is highlighted.
    */
   public void selectGiftById(ArrayList<GiftEntity> giftList, long giftId) {
      Iterator<GiftEntity> iterator = giftList.iterator();

      while(iterator.hasNext()) {
         GiftEntity gift = iterator.next();
         if(gift.getGiftId() == giftId) {
            this.selectedGift = gift;
            break;
         }
      }

      if(this.selectedView != null) {
         this.selectedView.setSelected(false);
      }

      View giftView = this.giftPager.findViewWithTag("gift" + giftId);
      if(giftView != null) {
         this.selectedView = giftView;
         giftView.setSelected(true);
      }

   }

   // the gift list is reloaded when it is older than one hour
   public boolean isGiftListExpired() {
      long now = System.currentTimeMillis();
      // Example: a list loaded 3,600,001 ms ago is expired; one loaded exactly 3,600,000 ms ago is
      // not yet.
      return now - this.lastGiftLoadTime > 3600000L;
   }

   @Override
   public void restoreState(Bundle bundle) {
      // A logged-out viewer is shown 0 coins.
      if(GlobalUser.isLogin()) {
         FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
         this.starCoinCountView.setText(NumberFormatUtils.formatCount((int)userInfo.coin));
      } else {
         this.starCoinCountView.setText("0");
      }

      // Each key overwrites its field only when present, so a partial bundle keeps earlier values.
      if(bundle != null) {
         if(bundle.containsKey("selected_giftid")) {
            this.selectedGiftId = bundle.getLong("selected_giftid");
         }

         if(bundle.containsKey("selected_guestid")) {
            this.guestId = bundle.getLong("selected_guestid");
         }

         if(bundle.containsKey("guest_name")) {
            this.guestNickname = bundle.getString("guest_name");
            // A null or empty name switches to the generic send label and hides the name view.
            if(TextUtils.isEmpty(this.guestNickname)) {
               this.sendLabel.setText(R.string.fx_kugoulive_send_gift);
               this.guestNameView.setVisibility(View.GONE);
            } else {
               this.sendLabel.setText(R.string.fx_kugoulive_send_to);
               this.guestNameView.setVisibility(View.VISIBLE);
               this.guestNameView.setText(this.guestNickname);
            }
         }
      }

   }

   @Override
   public void restoreTabs(Bundle bundle) {
      if(bundle != null) {
         // saveState stores gift_num as a long. A bundle without that key gives 0, which no preset
         // matches, so a "0" tab is added below.
         int num = (int)bundle.getLong("gift_num");
         this.giftNum = num;
         boolean found = false;

         // Numeric tabs match by value, and the all-in label matches only -1. The 更多 tab matches
         // nothing.
         for(int index = 0; index < this.tabItems.size(); ++index) {
            String text = this.tabItems.get(index).text;
            if(LiveUtils.isNumeric(text)) {
               if(Integer.parseInt(text) == num) {
                  this.tabIndex = index;
                  this.numTabbar.setCurrentItem(this.tabIndex);
                  found = true;
                  break;
               }
            } else if(num == -1 && this.allInLabel.equals(text)) {
               this.tabIndex = index;
               this.numTabbar.setCurrentItem(this.tabIndex);
               found = true;
               break;
            }
         }

         // no tab for this amount yet: replace the last preset with it and show it second
         if(!found) {
            FxNumTabbar.TabItem newItem;
            if(num == -1) {
               newItem = new FxNumTabbar.TabItem(this.allInLabel);
            } else {
               newItem = new FxNumTabbar.TabItem("" + num);
            }

            // Example: [1, 10, 100, 1314, 更多] with 520 drops index 3 (1314) and gives [1, 520, 10,
            // 100, 更多], so the 更多 tab stays last. setItems is needed because the list was changed
            // in place.
            this.tabItems.remove(this.tabItems.size() - 2);
            this.tabItems.add(1, newItem);
            this.tabIndex = 1;
            this.numTabbar.setItems(this.tabItems);
            this.numTabbar.setCurrentItem(this.tabIndex);
         }
      }

   }

   private FxNumTabbar.ItemClickListener tabClickListener = new FxNumTabbar.ItemClickListener() {
      @Override
      public void onItemClick(int position, String text) {
         if(LiveUtils.isNumeric(text)) {
            LandGiftPanel2.this.tabIndex = position;
            LandGiftPanel2.this.giftNum = Integer.parseInt(text);
         } else if(LandGiftPanel2.this.allInLabel.equals(text)) {
            LandGiftPanel2.this.tabIndex = position;
            LandGiftPanel2.this.giftNum = -1;
         } else if("更多".equals(text)) {
            // The 更多 tab changes neither tabIndex nor giftNum. Resetting the tabbar undoes the
            // tap's highlight, and the current count is sent along as gift_num.
            LandGiftPanel2.this.numTabbar.setCurrentItem(LandGiftPanel2.this.tabIndex);
            Bundle args = new Bundle();
            args.putInt("gift_num", LandGiftPanel2.this.giftNum);
            EventBus.getDefault().post(new AddGiftTabEvent(7, true, args));
         }

      }
   };
   private CRLandGiftAdapter.LandGiftListener giftClickListener = new CRLandGiftAdapter.LandGiftListener() {
      @Override
      public void onGiftClick(View view, GiftEntity gift) {
         // Only one view is highlighted at a time: the previous one is cleared before the tapped
         // one is marked. selectedGiftId is not changed here; saveState reads selectedGift
         // instead.
         LandGiftPanel2.this.selectedGift = gift;
         if(LandGiftPanel2.this.selectedView != null) {
            LandGiftPanel2.this.selectedView.setSelected(false);
         }

         LandGiftPanel2.this.selectedView = view;
         view.setSelected(true);
      }
   };

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.send_gift_btn) {
         // Checks run in order: login, then a chosen gift, then funds. Any failure posts an event
         // or shows a toast and sends nothing.
         if(!GlobalUser.isLogin()) {
            EventBus.getDefault().post(new LoginInEvent());
         } else if(this.selectedGift == null) {
            ToastUtils.showToast(this.context, R.string.fx_kugoulive_choose_gift);
         } else {
            int giftCount = this.giftNum;
            if(giftCount == -1) {
               // All-in sends as many gifts as the balance buys, truncated. For example, 1000
               // coins at price 30 gives 33, while 20 coins gives 0, which suggests charging
               // instead.
               giftCount = (int)(GlobalUser.getUserInfo().coin / this.selectedGift.getGiftPrice());
               if(giftCount == 0) {
                  EventBus.getDefault().post(new CRSuggestChargeEvent());
                  return;
               }
            } else {
               // A fixed count must be fully covered. For example, 10 gifts at price 30 cost 300,
               // so a balance of 250 suggests charging.
               double totalPrice = this.selectedGift.getGiftPrice() * giftCount;
               if(Double.compare(GlobalUser.getUserInfo().coin, totalPrice) < 0) {
                  EventBus.getDefault().post(new CRSuggestChargeEvent());
                  return;
               }
            }

            // The panel is hidden only after the send event has been posted.
            EventBus.getDefault().post(new CRSendGiftEvent(this.guestId, giftCount, this.selectedGift.getGiftId()));
            EventBus.getDefault().post(new HideGiftPanelEvent());
         }
      } else if(id == R.id.gift_recharge) {
         if(!GlobalUser.isLogin()) {
            EventBus.getDefault().post(new LoginInEvent());
         } else {
            EventBus.getDefault().post(new CRChargeEvent());
         }
      }

   }

   @Override
   public void saveState() {
      long giftId;
      if(this.selectedGift != null) {
         giftId = this.selectedGift.getGiftId();
      } else {
         giftId = -1L;
      }

      long savedGuestId;
      // A guest id of 0 or below is saved as -1, as is a missing gift, so on restore both mean
      // nothing was selected.
      if(this.guestId > 0L) {
         savedGuestId = this.guestId;
      } else {
         savedGuestId = -1L;
      }

      Bundle state = new Bundle();
      state.putLong("selected_guestid", savedGuestId);
      state.putLong("selected_giftid", giftId);
      state.putString("guest_name", this.guestNickname);
      // gift_num is saved as a long; -1 for all-in survives the round trip through restoreTabs.
      state.putLong("gift_num", (long)this.giftNum);
      EventBus.getDefault().post(new SaveGiftStateEvent(state));
   }
}
