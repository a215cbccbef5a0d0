/*
 * Binds MVInfo entries to rows of an MV list. Each row shows a cover fetched through the
 * ImageLoader passed in, a title, an author, and an info line built from the play and comment
 * counts. Row views are recycled through a holder kept in the view's tag, so inflating and looking
 * up children happen once per row view. Taps on a row's action icon go, with the row position, to
 * the listener set through setListener; while none is set, taps are ignored.
 */
package com.zaltatro.android.netmusic.mv;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.netmusic.mv.entity.MVInfo;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

public class MVListAdapter
  extends BaseListAdapter<MVInfo>
{
  /**
   * Receives the adapter position of the row whose action icon was tapped.
   */
  public interface OnMVItemClickListener
  {
    void onItemClick(int position);
  }

  /**
   * Caches a row's child views; it is stored as the row view's tag so that a recycled view skips
   * the findViewById lookups.
   */
  class MVViewHolder
  {
    public KGImageView cover;
    public KGImageView actionIcon;
    public TextView titleText;
    public TextView infoText;
    public TextView authorText;
  }

  private OnMVItemClickListener listener;
  private Context context;
  private ImageLoader imageLoader;
  /**
   * Placeholder handed to the image loader with every cover request; it is resolved once in the
   * constructor rather than per row.
   */
  private Drawable defaultCover;
  private PublishTimeFormatter countFormatter;

  public MVListAdapter(Context context, ImageLoader imageLoader)
  {
    this.context = context;
    this.imageLoader = imageLoader;
    this.defaultCover = this.context.getResources().getDrawable(R.drawable.mv_default_cover);
    this.countFormatter = PublishTimeFormatter.getInstance();
  }

  public void setListener(OnMVItemClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    MVViewHolder holder;
    // A null convertView means there is no row to recycle, so the layout is inflated, all five
    // children are looked up and the holder is stored as the tag; otherwise the tag is a holder
    // created by this branch earlier.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.mv_list_adapter, null);
      holder = new MVViewHolder();
      holder.cover = (KGImageView) convertView.findViewById(R.id.mv_list_adapter_cover);
      holder.actionIcon = (KGImageView) convertView.findViewById(R.id.mv_list_adapter_action_icon);
      holder.titleText = (TextView) convertView.findViewById(R.id.mv_list_adapter_title_text);
      holder.infoText = (TextView) convertView.findViewById(R.id.mv_list_adapter_info_text);
      holder.authorText = (TextView) convertView.findViewById(R.id.mv_list_adapter_author_text);
      convertView.setTag(holder);
    }
    else
    {
      holder = (MVViewHolder) convertView.getTag();
    }
    MVInfo mv = getItem(position);
    if (mv != null)
    {
      String url = mv.getImageUrl();
      // Null or empty URLs are passed to the loader unresolved; only non-empty ones go through
      // NetworkUtils first.
      if (!TextUtils.isEmpty(url)) {
        url = NetworkUtils.resolveImageUrl(this.context, url, 1, false);
      }
      // An OutOfMemoryError while starting the cover load is caught, so the title, info and author
      // below are still filled.
      try
      {
        if (this.imageLoader != null) {
          this.imageLoader.loadImage(url, holder.cover, this.defaultCover);
        }
      }
      catch (OutOfMemoryError error) {}
      holder.titleText.setText(mv.getTitle());
      // The info string resource gets two arguments: the play count after formatCount, and the
      // comment count boxed as an Integer.
      holder.infoText.setText(this.context.getString(R.string.mv_list_item_info, this.countFormatter.formatCount(mv.getPlayCount()), Integer.valueOf(mv.getCommentCount())));
      holder.authorText.setText(mv.getAuthor());
      // A new listener is set on every bind, so a recycled row reports the position captured from
      // this call rather than the one it had when first inflated.
      holder.actionIcon.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (MVListAdapter.this.listener != null) {
            MVListAdapter.this.listener.onItemClick(position);
          }
        }
      });
    }
    return convertView;
  }
}
