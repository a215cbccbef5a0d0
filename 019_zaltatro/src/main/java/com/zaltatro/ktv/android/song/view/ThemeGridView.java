/*
 * Lays out theme entries as a vertical stack of two-column rows, each cell showing a theme's
 * thumbnail image and name. init fixes the spacing and the per-cell image size from the screen
 * width and two dimension resources. setThemeInfos copies the list and calls populateGrid, which
 * rebuilds every row through createThemeItem. createThemeItem uses the image loader stored by
 * setImageLoader, so that setter has to run before setThemeInfos. The item listener is looked up
 * only when a cell is clicked, so it may be set at any time.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.song.Newsongs.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题的二列网格控件
 *
 */
public class ThemeGridView extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	private int itemWidth;
	private int itemHeight;
	private List<ThemeInfo> themeInfos;
	private OnItemClickListener onItemClickListener;
	public ThemeGridView(Context context) {
		super(context);
		init(context);
	}

	public ThemeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private void init(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		int width = DeviceUtils.getScreenWidth(context);
		horizontalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
		verticalSpacing = (int) context.getResources().getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);
		// Three spacing widths come off the screen width before halving for two cells. For
		// example, a 1080 px screen with 30 px spacing gives (1080 - 90) / 2 = 495 px wide and 495
		// * 186 / 330 = 279 px tall, keeping a 330:186 width-to-height ratio.
		itemWidth = (width - horizontalSpacing * 3) / 2;
		itemHeight = (itemWidth * 186 / 330);
	}

	/**
	 * 填充控件
	 */
	public void populateGrid() {
		// Old rows are always dropped first, so a null or empty list leaves the grid blank.
		removeAllViews();
		if(!ListUtils.isEmpty(themeInfos)){
			// Each pass builds one row and advances i a second time inside the body, so the loop
			// steps two items per row.
			for (int i = 0, s = themeInfos.size(); i < s; i++) {
				LinearLayout horizontalLayout = new LinearLayout(context);

				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemLp.weight = 1;
				ThemeInfo info0 = themeInfos.get(i);
				horizontalLayout.addView(createThemeItem(info0), itemLp);
				View space = new View(context);
				horizontalLayout.addView(space, new LinearLayout.LayoutParams(horizontalSpacing, 10));
				++i;
				if (i < s) {
					ThemeInfo info1 = themeInfos.get(i);
					horizontalLayout.addView(createThemeItem(info1), itemLp);
				} else {
					// With an odd count, the last row gets an invisible copy of its first item.
					// This keeps the weight-1 visible cell at half the row instead of stretching
					// across it.
					View virtualItem = createThemeItem(info0);
					virtualItem.setVisibility(View.INVISIBLE);

					horizontalLayout.addView(virtualItem, itemLp);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, verticalSpacing, 0, 0);
				addView(horizontalLayout, lp);
			}
			invalidate();
		}
	
	}
	private View createThemeItem(final ThemeInfo themeInfo) {
		View item = inflater.inflate(R.layout.ktv_theme_type_item, null);
		TextView themeName = (TextView) item.findViewById(R.id.ktv_tv_theme_type_name);
		ImageView img = (ImageView) item.findViewById(R.id.ktv_iv_theme_type_img);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		img.setLayoutParams(lp);
		imageLoader.a(UrlUtils.toFullUrl(themeInfo.getThumbnailUrl()), img, 
				context.getResources().getDrawable(R.drawable.ktv_theme_type_default_img));
		themeName.setText(themeInfo.getThemeName());
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after populateGrid still receives
				// clicks.
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(v, themeInfo);
				}
			}
		});
		return item;
	}

	public List<ThemeInfo> getThemeInfos() {
		return themeInfos;
	}

	public void setThemeInfos(List<ThemeInfo> themeInfos) {
		// The list is copied, so later changes to the caller's list do not reach the grid until
		// this is called again.
		this.themeInfos = new ArrayList<ThemeInfo>(themeInfos);
		populateGrid();
	}
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOnItemLickListener(OnItemClickListener onItemLickListener) {
		this.onItemClickListener = onItemLickListener;
	}

	public interface OnItemClickListener{
		public void onItemClick(View itemView, ThemeInfo info);
	}
}
