/*
 * Binds MvDetailItem entries to compact list rows that show a cover image, the item's name and its
 * singer. Row views are recycled through a holder kept in the view tag. Covers load through the
 * ImageLoader passed in, with a placeholder drawable resolved once in the constructor. No click
 * listeners are set here.
 */
package com.zaltatro.android.netmusic.mv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

public class MVSmallListAdapter
  extends BaseListAdapter<MvDetailItem>
{
  private Context context;
  private ImageLoader imageLoader;
  private Drawable defaultCover;

  public MVSmallListAdapter(Context context, ImageLoader imageLoader)
  {
    this.context = context;
    this.imageLoader = imageLoader;
    this.defaultCover = this.context.getResources().getDrawable(R.drawable.mv_default_cover);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    MVSmallViewHolder holder;
    // With no view to recycle, the row is inflated and its three children are cached in a holder
    // stored as the tag; a recycled view reuses that holder.
    if (convertView == null)
    {
      holder = new MVSmallViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.mv_small_list_adapter, null);
      holder.cover = (KGImageView) convertView.findViewById(R.id.mv_small_list_adapter_cover);
      holder.titleText = (TextView) convertView.findViewById(R.id.mv_small_list_adapter_title_text);
      holder.subtitleText = (TextView) convertView.findViewById(R.id.mv_small_list_adapter_subtitle_text);
      convertView.setTag(holder);
    }
    else
    {
      holder = (MVSmallViewHolder) convertView.getTag();
    }
    MvDetailItem mv = getItem(position);
    if (mv != null)
    {
      String url = mv.getPic();
      // Empty or null picture URLs go to the loader unresolved; non-empty ones are resolved by
      // NetworkUtils first.
      if (!TextUtils.isEmpty(url)) {
        url = NetworkUtils.resolveImageUrl(this.context, url, 1, false);
      }
      // A null loader passed to the constructor means covers are never requested.
      if (this.imageLoader != null) {
        this.imageLoader.loadImage(url, holder.cover, this.defaultCover);
      }
      holder.titleText.setText(mv.getName());
      holder.subtitleText.setText(mv.getSinger());
    }
    return convertView;
  }

  /**
   * Holds the cover and the two text views of one row so that rebinding skips the lookups.
   */
  private class MVSmallViewHolder
  {
    public KGImageView cover;
    public TextView titleText;
    public TextView subtitleText;
  }
}
