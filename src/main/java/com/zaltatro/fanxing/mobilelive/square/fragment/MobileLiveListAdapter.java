/*
 * Shows a list of MobileLive entries as a two-column grid by packing two entries into each
 * ListView row. getCount reports rows, and getView inflates or reuses a row that holds two
 * ViewHolders, then calls bindItem for the left and right slot and hides the right slot when there
 * is no entry for it. bindItem fills the texts, viewer count, focus marker and cover image, and
 * sizes the cover from the screen width through updateSizes, which computes its values once and
 * caches them in fields. Each bound slot carries its MobileLive as its view tag, which
 * ItemClickListener reads to report the room to the OnRoomClickListener.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.adapter.CityLiveListAdapter;
import com.zaltatro.fanxing.livelist.FocusRoomManager;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLive;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.widget.FxSelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveListAdapter extends BaseAdapter
{
  private final float columnsPerRow = 2.0F;
  private int itemWidth = 0;
  private int itemHeight = 0;
  /**
   * Zero means the cover size has not been computed yet, and updateSizes uses that to decide
   * whether to compute it.
   */
  private int coverWidth = 0;
  private int coverHeight = 0;
  private int verticalGap;
  private int smallGap;
  private int rightGap;
  private LinearLayout.LayoutParams coverLayoutParams;
  private Context context;
  private List<MobileLive> items;
  private final ImageLoader imageLoader;
  private CityLiveListAdapter.OnRoomClickListener<MobileLive> clickListener;

  public MobileLiveListAdapter(List<MobileLive> items, Context context)
  {
    if (SupportConfig.hackEnabled)
    {
      System.out.println(Hack.class);
    }
    this.items = items;
    this.context = context;
    this.imageLoader = ImageLoadController.getImageLoader();

    // Example: on a 1080 px wide screen where 33 dp converts to 99 px, itemWidth = (1080 - 99) / 2
    // = 490 and itemHeight = 490 * 5 / 8 = 306 with integer division.
    this.itemWidth = ((NetworkUtils.getScreenSize(context)[0] - DensityUtil.dp2px(context, 33.0F)) / 2);
    this.itemHeight = (this.itemWidth * 5 / 8);
    updateSizes();
    FocusRoomManager.getInstance().reset();
  }

  @Override
  public int getCount()
  {
    if (this.items == null)
      return 0;
    // two lives per row
    return (int)Math.ceil(this.items.size() / 2.0F);
  }

  @Override
  public Object getItem(int position)
  {
    // getItem and getItemId return the same value for every row, so callers cannot reach the data
    // through the adapter; rows are mapped to items only inside getView.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder[] holders;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.fx_city_live_list_item, null);
      holders = new ViewHolder[2];
      holders[0] = new ViewHolder(convertView.findViewById(R.id.ll_content1));
      holders[1] = new ViewHolder(convertView.findViewById(R.id.ll_content2));
      holders[0].itemView.setOnClickListener(new ItemClickListener());
      holders[1].itemView.setOnClickListener(new ItemClickListener());
      // The holder pair is stored as the row's tag so that a recycled convertView is rebound
      // without repeated findViewById calls; the cast in the else branch relies on every row
      // having been built here.
      convertView.setTag(holders);
    }
    else
    {
      holders = (ViewHolder[])convertView.getTag();
    }
    // Row p shows items 2p and 2p+1; for example, row 2 shows items 4 and 5.
    if ((this.items != null) && (position * 2 < this.items.size()))
      bindItem(holders[0], position * 2);
    if ((this.items != null) && (position * 2 + 1 < this.items.size()))
    {
      bindItem(holders[1], position * 2 + 1);
      holders[1].itemView.setVisibility(View.VISIBLE);
    }
    else
    {
      // INVISIBLE rather than GONE keeps the empty slot's space in the layout, so the lone left
      // entry keeps its position. A recycled row may still hold an old right entry, and this hides
      // it.
      holders[1].itemView.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

  private void bindItem(ViewHolder viewHolder, int position)
  {
    // getView already checks the bound index against the list size, so this check only matters if
    // bindItem is called from elsewhere. A null entry leaves the slot showing whatever it held
    // before.
    if (position >= this.items.size())
      return;
      MobileLive mobileLive = this.items.get(position);
      if (mobileLive == null)
          return;
    viewHolder.img.setDefaultImageResId(R.drawable.kg_kan_all_default_img);
    // ItemClickListener reads this tag to find the room to report.
    viewHolder.itemView.setTag(mobileLive);
    // After the first computation this call does nothing, because the cached sizes are no longer
    // zero.
    updateSizes();
    viewHolder.img.setMaxImageSize(this.coverWidth);
    viewHolder.imgContainer.setLayoutParams(this.coverLayoutParams);
    viewHolder.img.setCropTop(true);
    LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)viewHolder.childContainer.getLayoutParams();
    RelativeLayout.LayoutParams playTextParams = (RelativeLayout.LayoutParams)viewHolder.playText.getLayoutParams();
    RelativeLayout.LayoutParams singerTextParams = (RelativeLayout.LayoutParams)viewHolder.singerText.getLayoutParams();
    viewHolder.title.setText(mobileLive.getNickName());
    bindTitle(viewHolder.singerText, mobileLive, containerParams);
    viewHolder.icon.setVisibility(View.GONE);
    viewHolder.personText.setVisibility(View.GONE);
    bindViewerCount(viewHolder.playText, mobileLive);
    // These RelativeLayout rule ids are LEFT_OF and ALIGN_PARENT_BOTTOM, and a value of 0 clears
    // the rule. The play-text rules below clear ALIGN_PARENT_RIGHT and set BELOW the singer text,
    // so the viewer count sits under the title line. They are reapplied on every bind because the
    // row views are reused.
    singerTextParams.addRule(0, 0);
    singerTextParams.addRule(12, 0);
    singerTextParams.rightMargin = this.rightGap;
    playTextParams.addRule(11, 0);
    playTextParams.addRule(3, R.id.tv_singer);
    playTextParams.topMargin = this.verticalGap;
    playTextParams.leftMargin = 0;
    // Whether a room counts as focused is decided by the shared FocusRoomManager, which the
    // constructor and clear() reset.
    if (FocusRoomManager.getInstance().isFocused(mobileLive.getRoomId()))
      viewHolder.focusIcon.setVisibility(View.VISIBLE);
    else
      viewHolder.focusIcon.setVisibility(View.GONE);
    String str = pickImageUrl(mobileLive);
    viewHolder.img.setImageUrl(str, this.imageLoader);
    viewHolder.offlive.setVisibility(View.GONE);
  }

  private String pickImageUrl(MobileLive mobileLive)
  {
    // imgPath wins when both paths are set, because it is checked second. If both are empty, the
    // empty string passes through resizeUrl unchanged and is given to setImageUrl.
    String str = "";
    if (!TextUtils.isEmpty(mobileLive.getPhotoPath()))
      str = mobileLive.getPhotoPath();
    if (!TextUtils.isEmpty(mobileLive.getImgPath()))
      str = mobileLive.getImgPath();
    return resizeUrl(str);
  }

  private String resizeUrl(String url)
  {
    if (!TextUtils.isEmpty(url))
    {
      // Only URLs containing one of these two path segments are rewritten: room covers get the
      // _352x220 suffix and user logos get _400x400. Any other URL is returned as is.
      if (url.contains("/v2/fxroomcover/"))
        url = ImageUrlBuilder.resizeRoomCover(url, "_352x220");
      else if (url.contains("/v2/fxuserlogo/"))
        url = ImageUrlBuilder.resizeUserLogo(url, "_400x400");
    }
    return url;
  }

  private void bindTitle(TextView textView, MobileLive mobileLive, LinearLayout.LayoutParams layoutParams)
  {
    // A null title is treated as empty, so the title view is hidden.
    String str = mobileLive.getLiveTitle() == null ? "" : "" + mobileLive.getLiveTitle();
    if (TextUtils.isEmpty(str))
    {
      textView.setVisibility(View.GONE);
      layoutParams.bottomMargin = this.verticalGap;
    }
    else
    {
      textView.setVisibility(View.VISIBLE);
      layoutParams.bottomMargin = this.verticalGap;
    }
    textView.setText(str);
  }

  private void bindViewerCount(TextView textView, MobileLive mobileLive)
  {
    // Examples: 9999 gives "9999人"; 10000 also gives "10000人" because the test is strictly
    // greater; 25000 gives "2.5万人"; 12345678 gives "1.2千万人". String.format uses the default
    // locale, so the decimal separator can differ.
    String str = mobileLive.getViewerNum() + "人";
    if (mobileLive.getViewerNum() > 10000000)
      str = String.format("%.1f", new Object[] { Double.valueOf(mobileLive.getViewerNum() / 10000000.0D) }) + "千万人";
    else if (mobileLive.getViewerNum() > 10000)
      str = String.format("%.1f", new Object[] { Double.valueOf(mobileLive.getViewerNum() / 10000.0D) }) + "万人";
    textView.setText(str);
  }

  private void updateSizes()
  {
    if ((this.coverWidth == 0) || (this.coverHeight == 0))
    {
      // This uses a 36 dp margin, unlike the 33 dp used for itemWidth. Example: on a 1080 px
      // screen where 36 dp is 108 px, coverWidth = (1080 - 108) / 2 = 486 and coverHeight = 486 *
      // 5 / 8 = 303.
      this.coverWidth = ((NetworkUtils.getScreenSize(this.context)[0] - NetworkUtils.dp2px(this.context, 36.0F)) / 2);
      this.coverHeight = (this.coverWidth * 5 / 8);
      this.coverLayoutParams = new LinearLayout.LayoutParams(this.coverWidth, this.coverHeight);
      this.verticalGap = DensityUtil.dp2px(this.context, 3.0F);
      this.smallGap = DensityUtil.dp2px(this.context, 4.0F);
      this.rightGap = DensityUtil.dp2px(this.context, 7.0F);
    }
  }

  public void clear()
  {
    // clear() empties the caller's list in place, since the adapter holds it by reference. If that
    // list does not support clear, List.clear throws UnsupportedOperationException, which the
    // catch only prints.
    try
    {
      if (this.items != null)
        this.items.clear();
      FocusRoomManager.getInstance().reset();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setOnRoomClickListener(CityLiveListAdapter.OnRoomClickListener<MobileLive> clickListener)
  {
    this.clickListener = clickListener;
  }

  public void setItems(ArrayList<MobileLive> items)
  {
    // setItems only swaps the reference; the caller must call notifyDataSetChanged for the grid to
    // refresh.
    this.items = items;
  }

  private class ItemClickListener
    implements View.OnClickListener
  {
    private ItemClickListener()
    {
      if (SupportConfig.hackEnabled)
      {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View view)
    {
      // Clicks are ignored while no listener is set. The tag is null only for a slot that was
      // never bound.
      if (MobileLiveListAdapter.this.clickListener != null)
      {
        Object tag = view.getTag();
        if (tag != null)
        {
          MobileLive mobileLive = (MobileLive)tag;
          MobileLiveListAdapter.this.clickListener.onRoomClick(mobileLive);
        }
      }
    }
  }

  /**
   * Caches the sub-views of one slot. Each row holds two of these, one for ll_content1 and one for
   * ll_content2.
   */
  private class ViewHolder
  {
    public FxSelectableRoundedImageView img;
    public ImageView icon;
    public TextView playText;
    public TextView personText;
    public TextView title;
    public TextView singerText;
    public RelativeLayout childContainer;
    public RelativeLayout imgContainer;
    public RelativeLayout singerContainer;
    public View itemView;
    public ImageView focusIcon;
    public ImageViewCompat offlive;

    public ViewHolder(View view)
    {
      if (SupportConfig.hackEnabled)
      {
        System.out.println(Hack.class);
      }
      this.itemView = view;
      this.imgContainer = ((RelativeLayout)view.findViewById(R.id.rl_img));
      this.singerContainer = ((RelativeLayout)view.findViewById(R.id.rl_singer));
      this.title = ((TextView)view.findViewById(R.id.title));
      this.personText = ((TextView)view.findViewById(R.id.tv_person));
      this.playText = ((TextView)view.findViewById(R.id.tv_play));
      this.singerText = ((TextView)view.findViewById(R.id.tv_singer));
      this.img = ((FxSelectableRoundedImageView)view.findViewById(R.id.img));
      this.icon = ((ImageView)view.findViewById(R.id.icon));
      this.childContainer = ((RelativeLayout)view.findViewById(R.id.rl_child));
      this.focusIcon = ((ImageView)view.findViewById(R.id.fx_live_list_item_focus));
      this.offlive = ((ImageViewCompat)view.findViewById(R.id.offlive_black));
    }
  }
}
