/*
 * A landscape gift panel that combines a paged gift grid, a horizontal guest list, a quantity tab
 * bar and the user's star coin balance. Taps on the adapters and the tab bar update the selected
 * gift, guest and count held in fields. The send button checks login, guest, gift and balance,
 * then posts CRSendGiftEvent and HideGiftPanelEvent. Gift and guest lists arrive either in the
 * applyData bundle or through load events handled in onEventMainThread, and new requests are
 * posted when the last load is over an hour old. saveState posts the selection in a
 * SaveGiftStateEvent, restoreState reads it back, and updateGiftNum takes a custom count;
 * createView must precede bindViews.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRLandGiftAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.HorizontalGiftGuestAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSendGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.ChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.HideGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestGiftEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RequestTalkShowGuestEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxHorizontalListView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxNumTabbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import com.zaltatro.fanxing.R;

public class LandGiftTab
  extends BaseGiftTab
  implements View.OnClickListener, AdapterView.OnItemClickListener, CRLandGiftAdapter.OnGiftSelectedListener, HorizontalGiftGuestAdapter.HorizontalGiftGuestListener
{
  /**
   * Label of the all-in tab, loaded from resources; giftNum holds -1 while this tab is chosen.
   */
  private String allInLabel;
  private CRLandGiftAdapter giftAdapter;
  private TextView giftRecharge;
  private CustomViewPager giftViewPager;
  private FxHorizontalListView guestGridView;
  /**
   * The chosen gift entity, whereas selectedGiftId holds only a restored id until findSelectedGift
   * matches it against a gift list.
   */
  private GiftEntity selectedGift;
  private TextView guestName;
  private LayoutInflater inflater;
  private FxNumTabbar.OnTabItemClickListener listener = new FxNumTabbar.OnTabItemClickListener()
  {
    {
      // Touches the Hack class when the flag is set
      if (SupportConfig.hackEnabled)
        System.out.println(Hack.class);
    }

    @Override
    public void onItemClick(int position, String label)
    {
      // A numeric label becomes the count directly, so tab "100" sets giftNum to 100.
      if (ErrorHelper.isNumeric(label))
      {
        LandGiftTab.this.currentTabIndex = position;
        LandGiftTab.this.giftNum = Integer.parseInt(label);
      }
      else if (LandGiftTab.this.allInLabel.equals(label))
      {
        LandGiftTab.this.currentTabIndex = position;
        LandGiftTab.this.giftNum = -1;
      }
      else if ("更多".equals(label))
      {
        LandGiftTab.this.numTabbar.setCurrentItem(LandGiftTab.this.currentTabIndex);
        Bundle bundle = new Bundle();
        bundle.putInt("gift_num", LandGiftTab.this.giftNum);
        EventBus.getDefault().post(new AddGiftTabEvent(7, true, bundle));
      }
    }
  };
  /**
   * Starts at 0, so isDataStale reports true until the first non-empty gift or guest load; both
   * kinds of load share this one timestamp.
   */
  private long lastRefreshTime;
  private HorizontalGiftGuestAdapter mGuestAdapter;
  /**
   * Index into tabItems of the highlighted quantity tab; the default 0 is the "1" tab.
   */
  private int currentTabIndex;
  /**
   * The quantity to send, where -1 means all-in.
   */
  private int giftNum;
  private Context mContext;
  /**
   * -1 means no gift or guest is chosen.
   */
  private long selectedGiftId = -1L;
  private long selectedGuestId = -1L;
  private String selectedGuestName = "";
  private View selectedGuestView;
  private TextView sendGift;
  private FxNumTabbar numTabbar;
  private GiftStoreCirclePageIndicator pageIndicator;
  private LinkedList<FxNumTabbar.TabItem> tabItems;
  private TextView userStarCount;

  public LandGiftTab(Context context)
  {
    super(context, 6);
    this.mContext = context;
    this.allInLabel = context.getResources().getString(ResourceIds.StringIds.fx_kugoulive_gift_all_in);
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.giftAdapter = new CRLandGiftAdapter(context, 3, 2);
    this.giftAdapter.setOnGiftSelectedListener(this);
    this.mGuestAdapter = new HorizontalGiftGuestAdapter(context);
    this.mGuestAdapter.setOnGuestClickListener(this);
    // Default tabs are 1, 10, 100, 1314 and "more"; updateGiftNum depends on "more" staying last.
    this.tabItems = new LinkedList<>();
    FxNumTabbar.TabItem item1 = new FxNumTabbar.TabItem("1");
    FxNumTabbar.TabItem item2 = new FxNumTabbar.TabItem("10");
    FxNumTabbar.TabItem item3 = new FxNumTabbar.TabItem("100");
    FxNumTabbar.TabItem item4 = new FxNumTabbar.TabItem("1314");
    FxNumTabbar.TabItem item5 = new FxNumTabbar.TabItem("更多");
    this.tabItems.add(item1);
    this.tabItems.add(item2);
    this.tabItems.add(item3);
    this.tabItems.add(item4);
    this.tabItems.add(item5);
  }

  /**
   * Linear scan that stops at the first id match; if nothing matches, selectedGift keeps its
   * earlier value.
   */
  private void findSelectedGift(ArrayList<GiftEntity> giftList)
  {
    for (GiftEntity entity : giftList)
    {
      if (entity.getGiftId() == this.selectedGiftId)
      {
        this.selectedGift = entity;
        break;
      }
    }
  }

  private void handleLoadGiftListSuccess(LoadGiftSuccessEvent event)
  {
    ArrayList<GiftEntity> list = event.getGiftList();
    // A null or empty list is ignored, which keeps the old gifts and leaves the timestamp
    // unchanged, so the next applyData requests the list again.
    if ((list != null) && (list.size() > 0))
    {
      this.giftAdapter.setGifts(list);
      this.giftAdapter.notifyDataSetChanged();
      this.lastRefreshTime = System.currentTimeMillis();
    }
  }

  private void handleLoadGuestListSuccess(LoadTalkShowGuestSuccessEvent event)
  {
    ArrayList<GiftGuestEntity> list = event.getTalkShowGuestList();
    if ((list != null) && (list.size() > 0))
    {
      this.mGuestAdapter.setGuests(list);
      this.mGuestAdapter.notifyDataSetChanged();
      // A guest load also resets the timestamp that decides whether gifts are stale.
      this.lastRefreshTime = System.currentTimeMillis();
    }
  }

  private void setGuestBorderEnabled(View view, boolean enable)
  {
    CircleImage circleImage = (CircleImage)view.findViewById(R.id.guestPhote);
    if (circleImage != null)
    {
      circleImage.setEnableBorder(enable);
      // invalidate forces the image to redraw with the new border state.
      circleImage.invalidate();
    }
  }

  @Override
  public void applyData(Bundle data)
  {
    // Selection ids are applied as they stand when this runs, for example after restoreState has
    // set them, so the adapters can highlight the restored gift and guest.
    if (data != null)
    {
      ArrayList<GiftEntity> giftList = data.getParcelableArrayList("gift_list");
      if (giftList != null)
      {
        findSelectedGift(giftList);
        this.giftAdapter.setGifts(giftList);
        this.giftAdapter.setSelectedGiftId(this.selectedGiftId);
        this.giftAdapter.notifyDataSetChanged();
      }
      ArrayList<GiftGuestEntity> guestList = data.getParcelableArrayList("talk_gift_guest_list");
      if (guestList != null)
      {
        this.mGuestAdapter.setGuests(guestList);
        this.mGuestAdapter.setSelectedGuestId(this.selectedGuestId);
        this.mGuestAdapter.notifyDataSetChanged();
      }
    }
    // Both checks read the same timestamp, so normally either both requests are posted or neither
    // is.
    if (isDataStale())
      EventBus.getDefault().post(new RequestGiftEvent());
    if (isDataStale())
      EventBus.getDefault().post(new RequestTalkShowGuestEvent());
  }

  @Override
  public View createView()
  {
    // Inflated once; later calls return the same view with its fields already assigned.
    if (this.contentView == null)
    {
      this.contentView = this.inflater.inflate(R.layout.fx_kugoulive_chatroom_land_comm_gift_tab, null);
      this.guestName = ((TextView)this.contentView.findViewById(R.id.guest_name));
      this.userStarCount = ((TextView)this.contentView.findViewById(R.id.star_coin_count));
      this.giftRecharge = ((TextView)this.contentView.findViewById(R.id.gift_recharge));
      this.giftViewPager = ((CustomViewPager)this.contentView.findViewById(R.id.gift_list));
      this.guestGridView = ((FxHorizontalListView)this.contentView.findViewById(R.id.talkShowGuest));
      this.sendGift = ((TextView)this.contentView.findViewById(R.id.send_gift_btn));
      this.numTabbar = ((FxNumTabbar)this.contentView.findViewById(R.id.gift_num_tabbar));
      this.pageIndicator = ((GiftStoreCirclePageIndicator)this.contentView.findViewById(R.id.indicator));
    }
    return this.contentView;
  }

  @Override
  public void bindViews(View view)
  {
    // Depends on createView having assigned these view fields.
    this.giftViewPager.setAdapter(this.giftAdapter);
    this.guestGridView.setAdapter(this.mGuestAdapter);
    this.guestGridView.setOnItemClickListener(this);
    this.pageIndicator.setViewPager(this.giftViewPager);
    this.numTabbar.setOnTabBarItemClickListener(this.listener);
    this.numTabbar.setItems(this.tabItems);
    this.numTabbar.setCurrentItem(this.currentTabIndex);
    // The current tab label is either numeric or the all-in label, which maps to -1.
    String currentLabel = this.tabItems.get(this.currentTabIndex).label;
    this.giftNum = this.allInLabel.equals(currentLabel) ? -1 : Integer.parseInt(currentLabel);
    this.sendGift.setOnClickListener(this);
    this.giftRecharge.setOnClickListener(this);
  }

  @Override
  public Animation getEnterAnimation()
  {
    if (this.enterAnimation == null)
      this.enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.fx_show_from_right);
    // The animation is cached, while the 200 ms duration and 50 ms start offset are reapplied on
    // each call.
    this.enterAnimation.setDuration(200L);
    this.enterAnimation.setStartOffset(50L);
    return this.enterAnimation;
  }

  @Override
  public Animation getExitAnimation()
  {
    if (this.exitAnimation == null)
      this.exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.fx_hide_to_right);
    this.exitAnimation.setDuration(200L);
    return this.exitAnimation;
  }

  // Data counts as stale one hour after the last successful load
  public boolean isDataStale()
  {
    // For example, if the last load was at 0, a current time of 3600001 ms is stale but 3600000 ms
    // is not.
    return System.currentTimeMillis() - this.lastRefreshTime > 3600000L;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.send_gift_btn)
    {
      // The checks run in order: login, then guest, then gift, then balance; only the first
      // failing check acts.
      if (!GlobalUser.isLogin())
      {
        EventBus.getDefault().post(new LoginInEvent());
      }
      else if (this.selectedGuestId <= 0L)
      {
        ToastUtils.show(this.mContext, "请选送礼嘉宾");
      }
      else if (this.selectedGift == null)
      {
        ToastUtils.show(this.mContext, "请选择赠送礼物");
      }
      else
      {
        int count = this.giftNum;
        if (count == -1)
        {
          // For all-in, the count is the coin balance divided by the price, truncated: 250 coins
          // at price 100 gives 2 gifts, while 50 coins gives 0 and triggers the charge suggestion.
          double totalCoin = GlobalUser.getUserInfo().coin;
          count = (int)(totalCoin / this.selectedGift.getGiftPrice());
          if (count == 0)
          {
            EventBus.getDefault().post(new CRSuggestChargeEvent());
            return;
          }
        }
        else
        {
          // For a fixed count the total cost is compared with the balance: 10 gifts at price 100
          // cost 1000, so a balance of 999 leads to the charge suggestion.
          double cost = this.selectedGift.getGiftPrice() * this.giftNum;
          if (Double.compare(GlobalUser.getUserInfo().coin, cost) < 0)
          {
            EventBus.getDefault().post(new CRSuggestChargeEvent());
            return;
          }
        }
        // The panel is hidden only after the send event is posted, and a failed check leaves the
        // panel open.
        EventBus.getDefault().post(new CRSendGiftEvent(this.selectedGuestId, count, this.selectedGift.getGiftId()));
        EventBus.getDefault().post(new HideGiftPanelEvent());
      }
    }
    else if (id == R.id.gift_recharge)
    {
      if (!GlobalUser.isLogin())
        EventBus.getDefault().post(new LoginInEvent());
      else
        EventBus.getDefault().post(new ChargeEvent());
    }
  }

  public void onEventMainThread(UserInfoChangedEvent event)
  {
    if (event != null)
    {
      FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
      // The balance is shown truncated to an int, so 12.7 coins displays as "12".
      this.userStarCount.setText("" + (int)userInfo.coin);
    }
  }

  @Override
  public void onEventMainThread(KugouLiveEvent event)
  {
    if (event == null)
      return;
    // Each cast assumes the event with that cmd is of the matching subclass; any other cmd is
    // ignored.
    switch (event.getCmd())
    {
    case 10:
      handleLoadGiftListSuccess((LoadGiftSuccessEvent)event);
      break;
    case 18:
      handleLoadGuestListSuccess((LoadTalkShowGuestSuccessEvent)event);
      break;
    default:
      break;
    }
  }

  @Override
  public void onGiftSelected(GiftEntity gift)
  {
    this.selectedGift = gift;
  }

  @Override
  public void onGuestClick(View view)
  {
    // This only records the view; the border change and the guest id update happen in onItemClick.
    this.selectedGuestView = view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The border is removed from the previous guest before it is drawn on the new one, so only one
    // guest shows a border.
    if (this.selectedGuestView != null)
      setGuestBorderEnabled(this.selectedGuestView, false);
    this.selectedGuestView = view;
    setGuestBorderEnabled(view, true);
    GiftGuestEntity entity = (GiftGuestEntity)this.mGuestAdapter.getItem(position);
    if (entity != null)
    {
      this.selectedGuestId = entity.getKugouId();
      this.selectedGuestName = entity.getNickName();
      this.guestName.setText(this.selectedGuestName);
    }
  }

  @Override
  public void restoreState(Bundle data)
  {
    // A logged-out user sees a balance of "0".
    if (GlobalUser.isLogin())
    {
      FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
      if (userInfo != null)
        this.userStarCount.setText("" + (int)userInfo.coin);
    }
    else
    {
      this.userStarCount.setText("0");
    }
    if (data != null)
    {
      // Only the ids are restored here; the gift entity is resolved later, when applyData passes a
      // gift list to findSelectedGift.
      if (data.containsKey("selected_guestid"))
        this.selectedGuestId = data.getLong("selected_guestid");
      if (data.containsKey("selected_giftid"))
        this.selectedGiftId = data.getLong("selected_giftid");
      if (data.containsKey("guest_name"))
      {
        this.selectedGuestName = data.getString("guest_name");
        this.guestName.setText(this.selectedGuestName);
      }
    }
  }

  @Override
  public void saveState()
  {
    long giftId = -1L;
    long guestId = -1L;
    if (this.selectedGift != null)
      giftId = this.selectedGift.getGiftId();
    // A guest id of 0 or less is saved as -1, the same value that means no selection.
    if (this.selectedGuestId > 0L)
      guestId = this.selectedGuestId;
    Bundle bundle = new Bundle();
    bundle.putLong("selected_guestid", guestId);
    bundle.putLong("selected_giftid", giftId);
    bundle.putString("guest_name", this.selectedGuestName);
    // Stored as a long; updateGiftNum reads "gift_num" through Number, so it accepts either a long
    // or an int.
    bundle.putLong("gift_num", this.giftNum);
    EventBus.getDefault().post(new SaveGiftStateEvent(bundle));
  }

  @Override
  public void updateGiftNum(Bundle bundle)
  {
    if (bundle == null)
      return;
    // A missing key gives 0. A count of 0 matches no tab, so it gets inserted as a
    // new tab.
    Object numValue = bundle.get("gift_num");
    int count = numValue instanceof Number ? ((Number) numValue).intValue() : 0;
    this.giftNum = count;
    boolean exist = false;
    // Searches for a tab matching the count: a numeric label equal to it, or the all-in label when
    // the count is -1.
    for (int i = 0; i < this.tabItems.size(); i++)
    {
      String label = this.tabItems.get(i).label;
      if (ErrorHelper.isNumeric(label))
      {
        int num = Integer.parseInt(label);
        if (num == count)
        {
          this.currentTabIndex = i;
          exist = true;
          this.numTabbar.setCurrentItem(this.currentTabIndex);
          break;
        }
      }
      else if ((count == -1) && (this.allInLabel.equals(label)))
      {
        exist = true;
        // The highlight moves to the all-in tab.
        this.currentTabIndex = i;
        this.numTabbar.setCurrentItem(this.currentTabIndex);
        break;
      }
    }
    if (!exist)
    {
      FxNumTabbar.TabItem item;
      if (count == -1)
        item = new FxNumTabbar.TabItem(this.allInLabel);
      else
        item = new FxNumTabbar.TabItem("" + count);
      // Replace the last custom number, keeping the trailing "more" tab
      this.tabItems.remove(this.tabItems.size() - 2);
      // For example, with tabs [1, 10, 100, 1314, more] and a count of 520, 1314 is removed and
      // 520 is inserted at index 1, giving [1, 520, 10, 100, more] with 520 highlighted.
      this.tabItems.add(1, item);
      this.currentTabIndex = 1;
      this.numTabbar.setItems(this.tabItems);
      this.numTabbar.setCurrentItem(this.currentTabIndex);
    }
  }
}
