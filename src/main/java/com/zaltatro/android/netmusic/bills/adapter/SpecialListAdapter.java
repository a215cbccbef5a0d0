/*
 * Feeds a discovery list in which row 0 is a strip of up to three tag buttons and each later row
 * is a line of up to three special items. Each special item shows a cover, a title and a play
 * count. setData turns a DiscoveryEntity into a copy of its tag list and into SpecialLineData
 * groups of three, capped at 18 items. getCount and getItemViewType derive the row layout from
 * those groups, and getView dispatches to getTagView or getSpecialLineView. Clicks on tags, items
 * and play buttons are forwarded to the SpecialClickListener given to the constructor.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.DiscoveryEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialListAdapter extends BaseAdapter {
	private List<SpecialLineData> specialLines;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private SpecialClickListener listener;

	private List<DiscoveryEntity.TagItem> tagItems = null;

	/**
	 * These four spacings are static, so every instance shares them. Each constructor overwrites
	 * them with 10 dp converted for its own context.
	 */
	private static int itemGap = 10;

	private static int lastItemRightGap = 10;

	private static int itemBottomMargin = 10;

	private static int firstItemLeftMargin = 10;

	/**
	 * One listener serves every tag view. It reads the TagItem back from the clicked view's tag,
	 * which getTagView sets before attaching the listener. It does nothing when the tag is not a
	 * TagItem or no listener is set.
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object data = v.getTag();
			if ((data instanceof DiscoveryEntity.TagItem)) {
				DiscoveryEntity.TagItem tagItem = (DiscoveryEntity.TagItem) data;
				if ((SpecialListAdapter.this.listener != null) && (tagItem != null))
					SpecialListAdapter.this.listener.onTagClick(v, tagItem);
			}
		}
	};


	public SpecialListAdapter(Context context, SpecialClickListener listener,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.listener = listener;
		// Looks up the system inflater by its service name string.
		this.inflater = ((LayoutInflater) this.context
				.getSystemService("layout_inflater"));

		// On a screen where dipToPx maps 10 dp to 30 px, for example, all four spacings become 30
		// px.
		itemGap = NetworkUtils.dipToPx(this.context, 10.0F);
		lastItemRightGap = NetworkUtils.dipToPx(this.context, 10.0F);
		itemBottomMargin = NetworkUtils.dipToPx(this.context, 10.0F);
		firstItemLeftMargin = NetworkUtils.dipToPx(this.context, 10.0F);
	}

	public void setData(DiscoveryEntity data) {
		// A null entity resets both the lines and the tags. Otherwise the lines are rebuilt from
		// scratch and the tag list is replaced by a fresh copy, so later changes to data.tagItems
		// do not reach this adapter.
		if (data != null) {
			if (this.specialLines != null)
				this.specialLines = null;
			// Clears the old tag list before it is replaced. That list is this adapter's own copy.
			if ((this.tagItems != null) && (this.tagItems.size() > 0))
				this.tagItems.clear();
			// An empty or missing specialItems list leaves specialLines null, so getCount falls
			// back to the tag row alone.
			if ((data.specialItems != null) && (data.specialItems.size() > 0))
				this.specialLines = buildSpecialLines(data.specialItems);
			else
				this.specialLines = null;
			this.tagItems = (data.tagItems != null)
					? new ArrayList<DiscoveryEntity.TagItem>(data.tagItems) : null;
		} else {
			this.specialLines = null;
			this.tagItems = null;
		}
	}

	@Override
	public int getCount() {
		// The tag row is always present: three lines give a count of 4, and no lines give 1.
		return this.specialLines == null ? 1 : this.specialLines.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is type 0 (tags) and later rows are type 1 (special lines). -1 comes up only for a
		// non-zero position while specialLines is null, and getView then returns null.
		int type = -1;
		if (position == 0)
			type = 0;
		else if (this.specialLines != null)
			type = 1;
		return type;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no backing object and every id is 0, so callers must work from positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		final int type = getItemViewType(position);

		switch (type) {

		case 0:
			v = this.getTagView(position, convertView, parent);
			break;

		case 1:
			v = getSpecialLineView(position, convertView, parent);
			break;

		default:
			break;

		}
		return v;
	}

	public View getTagView(int position, View view, ViewGroup vg) {

		TagHolder holder = null;
		View tagView = null;
		// A convertView is reused only when its tag is a TagHolder. Anything else, including a
		// line row, causes a fresh inflation.
		if (view != null) {
			Object tag = view.getTag();
			if ((tag instanceof TagHolder))
				holder = (TagHolder) tag;
		}
		if (holder == null) {
			tagView = this.inflater.inflate(R.layout.discover_special_tag_layout, null);
			holder = new TagHolder(tagView);
		}else{
			tagView = view;
		}

		// Only one tag, two tags, or three or more tags change the views. An empty list leaves the
		// row as inflated or as recycled.
		if (this.tagItems != null) {

			// A single tag uses the middle text view alone, with the left divider shown.
			if (this.tagItems.size() == 1) {
				holder.tagText2.setText(this.tagItems.get(0).name);
				holder.tagText2.setVisibility(View.VISIBLE);
				holder.tagText1.setVisibility(View.GONE);
				holder.tagText3.setVisibility(View.GONE);
				holder.tagRow.setVisibility(View.GONE);
				holder.dividerRight.setVisibility(View.GONE);
				holder.dividerLeft.setVisibility(View.VISIBLE);
				// An OutOfMemoryError while loading the background is swallowed. The tag keeps its
				// previous background and is still bound and clickable.
				try {
					holder.tagText2.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
				} catch (OutOfMemoryError er) {
				}
				holder.tagText2.setTag(this.tagItems.get(0));
				holder.tagText2.setOnClickListener(this.tagClickListener);
			}

			// Two tags switch to the separate left and right row and hide the three single text
			// views.
			if (this.tagItems.size() == 2) {
				holder.tagTextLeft.setText(this.tagItems.get(0).name);
				holder.tagTextRight.setText(this.tagItems.get(1).name);
				holder.tagText2.setVisibility(View.GONE);
				holder.tagText1.setVisibility(View.GONE);
				holder.tagText3.setVisibility(View.GONE);
				holder.tagRow.setVisibility(View.VISIBLE);
				holder.dividerRight.setVisibility(View.VISIBLE);
				holder.dividerLeft.setVisibility(View.GONE);
				try {
					holder.tagTextLeft.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
					holder.tagTextRight.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
				} catch (OutOfMemoryError er) {
				}
				holder.tagTextLeft.setTag(this.tagItems.get(0));
				holder.tagTextLeft.setOnClickListener(this.tagClickListener);
				holder.tagTextRight.setTag(this.tagItems.get(1));
				holder.tagTextRight.setOnClickListener(this.tagClickListener);
			}

			// When there are more than three tags, only the first three are shown.
			if (this.tagItems.size() >= 3) {
				holder.tagText1.setText(this.tagItems.get(0).name);
				holder.tagText2.setText(this.tagItems.get(1).name);
				holder.tagText3.setText(this.tagItems.get(2).name);
				holder.tagText2.setVisibility(View.VISIBLE);
				holder.tagText1.setVisibility(View.VISIBLE);
				holder.tagText3.setVisibility(View.VISIBLE);
				holder.tagRow.setVisibility(View.GONE);
				holder.dividerRight.setVisibility(View.GONE);
				holder.dividerLeft.setVisibility(View.VISIBLE);
				try {
					holder.tagText1.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
					holder.tagText2.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
					holder.tagText3.setBackgroundResource(R.drawable.discover_special_tag_item_bg);
				} catch (OutOfMemoryError er) {
				}
				holder.tagText1.setTag(this.tagItems.get(0));
				holder.tagText1.setOnClickListener(this.tagClickListener);
				holder.tagText2.setTag(this.tagItems.get(1));
				holder.tagText2.setOnClickListener(this.tagClickListener);
				holder.tagText3.setTag(this.tagItems.get(2));
				holder.tagText3.setOnClickListener(this.tagClickListener);
			}
		}
		return tagView;
	}

	public View getSpecialItemView(final DiscoveryEntity.SpecialItem specialItem,
			View view, ViewGroup vg) {
		SpecialHolder holder = null;
		View specialView = null;
		if (view != null) {
			Object tag = view.getTag();
			if ((tag instanceof SpecialHolder))
				holder = (SpecialHolder) tag;
		}
		if (holder == null) {
			specialView = this.inflater.inflate(R.layout.discover_special_list_item, null);
			holder = new SpecialHolder(specialView);
		}else{
			specialView = view;
		}

		if (specialItem != null) {
			String coverUrl = null;

			// Without an image URL, coverUrl stays null and formatImageUrl is not called.
			if (!TextUtils.isEmpty(specialItem.imageUrl)) {
				coverUrl = NetworkUtils
						.formatImageUrl(this.context, specialItem.imageUrl, 1, false);
			}
			
			
			// All resource loading in this block shares one OutOfMemoryError catch. On failure the
			// remaining icons are skipped, but the text and listeners below are still bound.
			try {

				holder.cover.setDefaultImageResId(R.drawable.discover_default);

				holder.cover.setImageUrl(coverUrl, this.imageLoader);

				holder.markIcon.setImageResource(R.drawable.ic_tag_special_item);

				holder.playButton.setImageResource(R.drawable.item_mv_play);

				Drawable drawable = this.context.getResources().getDrawable(
						R.drawable.mv_play_cnt);

				// setCompoundDrawables draws a drawable at its existing bounds, unlike the
				// WithIntrinsicBounds variant, so the bounds are set first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());

				holder.playCountText.setCompoundDrawables(drawable, null, null,
						null);

				holder.playCountText.setCompoundDrawablePadding(NetworkUtils
						.dipToPx(this.context, 2.0F));

			} catch (OutOfMemoryError er) {

			}

			// Counts go through formatCount, so 25000 plays show as "3万".
			holder.playCountText.setText(formatCount(specialItem.playCount));
			holder.playCountText.setVisibility(View.VISIBLE);

			holder.markIcon.setVisibility(View.VISIBLE);

			holder.titleText.setText(specialItem.title);

			// A new listener is attached on every bind, so it captures this bind's specialItem
			// rather than one from a recycled row.
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if ((specialItem != null) && (listener != null))
						listener
								.onPlayClick(v, specialItem);
				}
			});

		}

		// Set outside the null check, so even a null item gets a click listener, which passes null
		// to onItemClick.
		specialView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClick(v, specialItem);
			}
		});
		return specialView;
	}

	public View getSpecialLineView(int position, View view, ViewGroup vg) {

		LineHolder holder = null;
		View viewSpec = null;
		if (view != null) {
			Object tag = view.getTag();

			if ((tag instanceof LineHolder))
				holder = (LineHolder) tag;
		}

		// Line rows are plain horizontal LinearLayouts created in code that fill the list width.
		// The LineHolder constructor tags them for reuse.
		if (holder == null) {
			LinearLayout linearLayout = new LinearLayout(context);

			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params);
			viewSpec = linearLayout;
			holder = new LineHolder(linearLayout);
		}else{
			viewSpec = view;
		}

		// Line rows start at position 1, so position p shows specialLines[p - 1]. Out-of-range
		// positions return the row unchanged.
		if ((this.specialLines != null)
				&& (position >= 1)
				&& (position <= this.specialLines.size())) {
			SpecialLineData line = this.specialLines.get(position - 1);
			if (line != null) {
				List<View> itemViews = new ArrayList<View>();
				// Each item is bound first, with the existing child at the same index passed as
				// its convertView, before removeAllViews runs. Removing the children first would
				// lose them and force every item to be inflated again.
				for (int i = 0; i < line.items.size(); i++) {
					DiscoveryEntity.SpecialItem item = line.items.get(i);
					View itemView = getSpecialItemView(item, holder.lineLayout.getChildAt(i), holder.lineLayout);
					itemViews.add(itemView);
				}
				holder.lineLayout.removeAllViews();
				for (int i = 0; i < line.items.size(); i++) {
					// Three equal-width columns across the screen
					int totalSpace = context.getResources().getDisplayMetrics().widthPixels - itemGap * 2
							- firstItemLeftMargin - lastItemRightGap ;
					int specialItemWidth = totalSpace / 3;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(specialItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins by index: index 0 gets the left margin and itemGap on its right,
					// index 1 gets itemGap, and index 2 gets lastItemRightGap. Every item gets
					// itemBottomMargin.
					if (i == 2)
						lp.rightMargin = lastItemRightGap;
					else
						lp.rightMargin = itemGap;
					lp.bottomMargin = itemBottomMargin;
					if (i == 0)
						lp.leftMargin = firstItemLeftMargin;
					// The item view itself takes focus and clicks, while its descendants are
					// blocked from taking focus, so focus lands on the whole item.
					itemViews.get(i).setFocusable(true);
					itemViews.get(i).setClickable(true);
					if ((itemViews.get(i) instanceof ViewGroup)){
						((ViewGroup)(itemViews.get(i))).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					}
					holder.lineLayout.addView(itemViews.get(i), lp);
				}
			}
		}
		return viewSpec;
	}

	private String formatCount(int count) {
		String replace = null;

		// Counts of 10000 or more are shown in units of 10000, rounded half up: 12345 gives "1万"
		// and 15000 gives "2万". Negative counts also take this branch, so -4000 gives "0万".
		if ((count >= 10000) || (count < 0)) {
			long round = Math.round(count / 10000.0D);
			replace = String.valueOf(round) + "万";
		} else {
			replace = String.valueOf(count);
		}
		return replace;
	}

	private List<SpecialLineData> buildSpecialLines(
			List<DiscoveryEntity.SpecialItem> data) {
		List<SpecialLineData> lines = new ArrayList<SpecialLineData>();
		// 最多6行，总共18个item
		int maxInterator = data.size() <= 18 ? data.size() : 18;
		for (int i = 0; i < maxInterator; i += 3) { // 每行最多3个对象
			SpecialLineData line = new SpecialLineData();
			line.addItem(data.get(i));
			// The inner loop's bound checks data.size(), so the last line may be short: 7 items
			// give the lines [0,1,2], [3,4,5] and [6].
			for (int j = 1; (j < 3) && (data.size() > i + j); ++j) {
				line.addItem(data.get(i + j));
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Implemented by the adapter's owner. onPlayClick and onTagClick are only called when a
	 * listener was given.
	 */
	public interface SpecialClickListener {
		public abstract void onItemClick(View view,
				DiscoveryEntity.SpecialItem specialItem);

		public abstract void onPlayClick(View view,
				DiscoveryEntity.SpecialItem specialItem);

		public abstract void onTagClick(View view,
				DiscoveryEntity.TagItem tagItem);
	}

	private class SpecialHolder {
		public NetworkImageView cover;
		public ImageButton playButton;
		public TextView titleText;
		public TextView playCountText;
		public ImageView markIcon;

		/**
		 * Stores itself as the view's tag, so getSpecialItemView can recognise a reusable item
		 * view by the tag's type.
		 */
		public SpecialHolder(View view) {
			this.cover = ((NetworkImageView) view
					.findViewById(R.id.discover_special_list_item_cover));
			this.playButton = ((ImageButton) view
					.findViewById(R.id.discover_special_list_item_play_button));
			this.titleText = ((TextView) view
					.findViewById(R.id.discover_special_list_item_title));
			this.playCountText = ((TextView) view
					.findViewById(R.id.discover_special_list_item_play_cnt));
			this.markIcon = ((ImageView) view
					.findViewById(R.id.discover_special_list_item_play_mark));
			view.setTag(this);
		}
	}
	
	/**
	 * Static since it needs no adapter state. Tagging the layout lets getSpecialLineView reuse it.
	 */
	private static class LineHolder {
		public LinearLayout lineLayout;

		public LineHolder(LinearLayout view) {
			this.lineLayout = view;
			view.setTag(this);
		}
	}

	/**
	 * Covers both arrangements of the tag layout: three separate text views, used for one tag or
	 * for three or more, and a row holding left and right texts, used for two.
	 */
	private class TagHolder {
		public TextView tagText1;
		public TextView tagText2;
		public TextView tagText3;
		public LinearLayout tagRow;
		public TextView tagTextLeft;
		public TextView tagTextRight;
		public View dividerLeft;
		public View dividerRight;

		public TagHolder(View view) {
			this.tagText1 = ((TextView) view
					.findViewById(R.id.discover_special_list_tag_text1));
			this.tagText2 = ((TextView) view
					.findViewById(R.id.discover_special_list_tag_text2));
			this.tagText3 = ((TextView) view
					.findViewById(R.id.discover_special_list_tag_text3));
			this.tagRow = ((LinearLayout) view
					.findViewById(R.id.discover_special_list_tag_row));
			this.tagTextLeft = ((TextView) view
					.findViewById(R.id.discover_special_list_tag_left));
			this.tagTextRight = ((TextView) view
					.findViewById(R.id.discover_special_list_tag_right));
			this.dividerLeft = view.findViewById(R.id.discover_special_divider);
			this.dividerRight = view.findViewById(R.id.discover_special_divider_1);
			view.setTag(this);
		}
	}

	/**
	 * Holds one line's items, at most three, in the order buildSpecialLines adds them.
	 */
	private static class SpecialLineData {
		public List<DiscoveryEntity.SpecialItem> items = new ArrayList<DiscoveryEntity.SpecialItem>();

		public SpecialLineData() {
		}

		public void addItem(DiscoveryEntity.SpecialItem item) {
			this.items.add(item);
		}
	}
}
