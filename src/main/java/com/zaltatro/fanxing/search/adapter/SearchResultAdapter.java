/*
 * Lists search suggestion or history strings in a ListView adapter, with one reused holder per
 * row. getView obtains a holder from convertView's tag or inflates a new one. bind then applies
 * the adapter's flags: history decides the leading icon, closeVisible the per-row delete button,
 * highlight whether matches of keyword are coloured, and clearVisible whether the last row shows a
 * clear-all button. Taps on the delete and clear buttons go to the SearchHistoryListener. The
 * flags are read at bind time, so a change reaches only rows bound afterwards.
 */
package com.zaltatro.fanxing.search.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ItemHolder;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchResultAdapter
        extends ListDataAdapter<String> {

  /**
   * When set, bind colours up to two case-insensitive, non-overlapping matches of keyword in each
   * row.
   */
  private boolean highlight = false; // 是否高亮显示
  private boolean closeVisible = true;
  /**
   * When true, rows show the history icon; when false, the icon is set to the search image and
   * hidden.
   */
  private boolean history;
  private String keyword;
  /**
   * Only the last row is affected: it then shows the clear-history button.
   */
  private boolean clearVisible = true;
  /**
   * May be null, in which case the delete and clear taps do nothing.
   */
  private SearchHistoryListener listener;

  public SearchResultAdapter() {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }

  public SearchHistoryListener getListener() {
    return listener;
  }

  public void setListener(SearchHistoryListener listener) {
    this.listener = listener;
  }

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public boolean isHighlight() {
    return highlight;
  }

  public void setHighlight(boolean highlight) {
    this.highlight = highlight;
  }

  public boolean isCloseVisible() {
    return closeVisible;
  }

  public void setCloseVisible(boolean closeVisible) {
    this.closeVisible = closeVisible;
  }

  public boolean isHistory() {
    return history;
  }

  public void setHistory(boolean history) {
    this.history = history;
  }

  public boolean isClearVisible() {
    return clearVisible;
  }

  public void setClearVisible(boolean clearVisible) {
    this.clearVisible = clearVisible;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses the holder stored on a recycled row, so views are looked up only once per inflated
    // layout.
    SearchItemViewHolder viewHolder = SearchItemViewHolder
            .obtain(this, convertView, parent, R.layout.fx_search_item_view);
    Logger.log("FxSearchResultAdapter", "getView() called with: position = [" + position + "], convertView = [" + convertView + "]," +
            " parent = [" +
            parent
            + "]");

    viewHolder.bind(position, getItem(position));
    return viewHolder.getView2();
  }

  /**
   * Holds one row's views. The constructor stores the holder as the view's tag, which obtain later
   * reads back.
   */
  static class SearchItemViewHolder
          extends ItemHolder<SearchResultAdapter, String> {

    public TextView textView;
    public ImageView closeButton;
    public ImageView historyIcon;
    public View itemLayout;
    public View clearHistoryButton;
    public View divider;
    public View divider2;

    public SearchItemViewHolder(SearchResultAdapter model, View view) {
      super(model, view);
      if (SupportConfig.hackEnabled) {
        System.out.println(Hack.class);
      }
      textView = (TextView) view.findViewById(R.id.search_item_text);
      closeButton = (ImageView) view.findViewById(R.id.search_item_close_img);
      historyIcon = (ImageView) view.findViewById(R.id.search_history_img);
      // The tint is resolved once per holder, when its row is first inflated.
      historyIcon.setColorFilter(view.getContext().getResources().getColor(R.color.skin_basic_widget));
      itemLayout = view.findViewById(R.id.search_item_layout);
      clearHistoryButton = view.findViewById(R.id.clear_search_history);
      divider = view.findViewById(R.id.search_item_divider);
      divider2 = view.findViewById(R.id.search_item_divider2);
      view.setTag(this);
    }

    public static SearchItemViewHolder obtain(SearchResultAdapter model, View convertView,
                                              ViewGroup parent, int layoutRes) {
      SearchItemViewHolder viewHolder;
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutRes, parent, false);
        viewHolder = new SearchItemViewHolder(model, view);
      } else {
        // A recycled view is expected to carry a SearchItemViewHolder tag; the constructor sets
        // one on every view inflated here.
        viewHolder = (SearchItemViewHolder) convertView.getTag();
      }
      return viewHolder;
    }

    public void bind(final int position, String item) {
      if (model.isHistory()) {
        historyIcon.setImageResource(R.drawable.search_history_icon);
        historyIcon.setVisibility(View.VISIBLE);
      } else {
        historyIcon.setImageResource(R.drawable.fx_search_icon);
        historyIcon.setVisibility(View.GONE);
      }

      if (model.isCloseVisible()) {
        closeButton.setVisibility(View.VISIBLE);
      } else {
        closeButton.setVisibility(View.GONE);
      }

      if (model.isHighlight()) {
        textView.setText(highlightMatch(model.getKeyword(), item));
      } else {
        textView.setText(item);
      }

      // Rows are recycled, so the item layout and the clear button are reset on every bind before
      // the position checks below.
      itemLayout.setVisibility(View.VISIBLE);
      clearHistoryButton.setVisibility(View.GONE);

      // Example with 5 rows: position 3 swaps divider for divider2, while position 4 keeps the
      // normal divider and, if clearVisible is set, shows the clear button.
      if (position == model.getCount() - 2) {
        divider.setVisibility(View.GONE);
        divider2.setVisibility(View.VISIBLE);
      } else {
        divider.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.GONE);
      }

      if (position == model.getCount() - 1 && model.isClearVisible()) {
        clearHistoryButton.setVisibility(View.VISIBLE);
      }

      // The listener is captured now, so a later setListener reaches only rows bound after it.
      final SearchHistoryListener historyListener = model.getListener();
      closeButton.setOnClickListener(new View.OnClickListener() {
        {
          if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
          }
        }

        @Override
        public void onClick(View v) {
          if (historyListener != null) {
            // Reports the position the row had when it was last bound.
            historyListener.onDeleteItem(position);
          }
        }
      });

      clearHistoryButton.setOnClickListener(new View.OnClickListener() {
        {
          if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
          }
        }

        @Override
        public void onClick(View v) {
          if (historyListener != null) {
            historyListener.onClearHistory();
          }
        }
      });

    }

    private SpannableStringBuilder highlightMatch(String keyword, String item) {
      SpannableStringBuilder builder;
      if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(keyword)) {
        // Matching runs on lowercased copies, while spans go on the original text. Case is ignored
        // for matching, and the displayed casing is kept.
        ArrayList<Integer> arrayList = findMatchOffsets(keyword.toLowerCase(), item.toLowerCase());
        builder = new SpannableStringBuilder(item);
        Iterator<Integer> iterator = arrayList.iterator();
        int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT_TEXT);
        int keywordLength = keyword.length();
        int itemLength = builder.length();
        while (iterator.hasNext()) {
          int offset = iterator.next();
          int end = offset + keywordLength;
          // Stops once a span would run past the text, which keeps setSpan within the builder's
          // bounds.
          if (end > itemLength) {
            break;
          }
          builder.setSpan(new ForegroundColorSpan(color),
                  offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
      }
      // Reached when item or keyword is empty. The text is shown without spans, and a null item is
      // shown as an empty string.
      builder = new SpannableStringBuilder(item == null ? "" : item);
      return builder;
    }

    /**
     * Returns the offsets of the first and, if present, the second occurrence of keyword in item.
     */
    private ArrayList<Integer> findMatchOffsets(String keyword, String item) {
      ArrayList<Integer> arrayList = new ArrayList<>();
      if (item.contains(keyword)) {
        int start = item.indexOf(keyword);
        if (start >= 0) {
          arrayList.add(start);
          String subItem = item.substring(start + keyword.length());
          if (subItem.contains(keyword)) {
            // The second search runs on the text after the first match, so the offset adds back
            // start plus the keyword length. For "ab" in "xabab": start is 1, subItem is "ab", its
            // index is 0, so nextStart is 1+0+2 = 3. Matches cannot overlap, so "aa" in "aaa"
            // yields only 0.
            int nextStart = start + subItem.indexOf(keyword) + keyword.length();
            arrayList.add(nextStart);
          }
        }
      }
      return arrayList;
    }

  }

  /**
   * Receives a row's delete tap, with the position that row was bound at, and the clear-all tap
   * from the last row.
   */
  public interface SearchHistoryListener {

    void onClearHistory();

    void onDeleteItem(int position);
  }


}
