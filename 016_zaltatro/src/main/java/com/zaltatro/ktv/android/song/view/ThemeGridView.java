/*
 * Lays out ThemeInfo entries as a two-column grid, built as a vertical stack of horizontal
 * LinearLayouts with one per row. The item size is worked out once at construction from the screen
 * width and two spacing dimensions. setThemeInfos copies the list and rebuilds every row, and
 * showDefaultThemes rebuilds with two placeholder entries that carry only a name. Each item reads
 * the imageLoader field while it is built, so a loader set later does not reach items already
 * rendered. Item clicks go to the OnThemeClickListener.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeGridView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * These defaults of 10 are always replaced by dimension resources in initDimensions.
	 */
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	private List<ThemeInfo> themeInfos;
	private ImageLoader imageLoader;
	private int itemWidth, itemHeight;
	private OnThemeClickListener onThemeClickListener;
	


	public ThemeGridView(Context context) {
		super(context);
		initDimensions(context);

	}

	public ThemeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions(context);
	}

	private void initDimensions(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		int displayWidth = NetworkUtils.getScreenWidth(context);
		this.horizontalSpacing = (int) context.getResources()
				.getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
		this.verticalSpacing = (int) context.getResources()
				.getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);

		// Two columns leave three gaps: left, middle and right. For example, a width of 1080 with
		// spacing 20 gives (1080-60)/2 = 510 wide and 510*186/330 = 287 high, which keeps a
		// 330:186 ratio.
		itemWidth = (displayWidth - horizontalSpacing * 3) / 2;
		itemHeight = itemWidth * 186 / 330;
	}

	public void renderThemes() {
		removeAllViews();

		// With a null or empty list, the grid is left empty after removeAllViews.
		if(!ListUtils.isEmpty(themeInfos)){
			int size = themeInfos.size();
			for (int i = 0; i < size; i++) {
				LinearLayout tmpLayout = new LinearLayout(context);
				LayoutParams leftParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Both items in a row share these params with weight 1, so they split the row
				// width equally around the fixed-width spacer.
				leftParams.weight = 1f;

				ThemeInfo themeInfo1 = themeInfos.get(i);
				tmpLayout.addView(createThemeItem(themeInfo1), leftParams);
				// spacing
				View spacingView = new View(context);
				tmpLayout.addView(spacingView, new LinearLayout.LayoutParams(horizontalSpacing, 10));

				
				ThemeInfo themeInfo2;
				
				// ++i advances the loop index, so each pass uses two entries. With 3 entries, the
				// second row holds entry 2, i becomes 3, and an invisible copy of that item fills
				// the right cell so the left item keeps half the width.
				if (++i < size) {
					themeInfo2 = themeInfos.get(i);
					tmpLayout.addView(createThemeItem(themeInfo2), leftParams);
				}else{
					View tmpView = createThemeItem(themeInfo1);
					tmpView.setVisibility(View.INVISIBLE);
					tmpLayout.addView(tmpView, leftParams);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// 不是第一行就显示垂直间距
				if (i < 2) {
					lp.setMargins(0, 0, 0, 0);
				} else {
					lp.setMargins(0, verticalSpacing, 0, 0);
				}

				addView(tmpLayout, lp);
			}

			invalidate();
		}
		
	}

	private View createThemeItem(final ThemeInfo themeInfo) {
		View view = inflater.inflate(R.layout.ktv_theme_type_item, null);
		final TextView tvThemeName = (TextView) view.findViewById(R.id.ktv_tv_theme_type_name);
		final NetworkImageView ivThemeImg = (NetworkImageView) view
				.findViewById(R.id.ktv_iv_theme_type_img);
		ivThemeImg.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		ivThemeImg.setDefaultImageResId(R.drawable.ktv_theme_type_default_img);
		ivThemeImg.setImageUrl(ImageUrlUtils.getImageUrl(themeInfo.getThumbnailUrl()), imageLoader);
		tvThemeName.setText(themeInfo.getThemeName());
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onThemeClickListener != null){
					onThemeClickListener.onThemeClick(v,themeInfo);
				}
			}
		});
		return view;
	}

	public List<ThemeInfo> getThemeInfos() {
		return themeInfos;
	}

	public void setThemeInfos(List<ThemeInfo> themeInfos) {
		// Copying means later changes to the caller's list do not reach the grid. getThemeInfos
		// returns this internal copy.
		this.themeInfos = new ArrayList<ThemeInfo>(themeInfos);
		renderThemes();
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOnItemLickListener(OnThemeClickListener onItemLickListener) {
		this.onThemeClickListener = onItemLickListener;
	}

	public static interface OnThemeClickListener {
		void onThemeClick(View clickItem, ThemeInfo themeInfo);
	}

	public void showDefaultThemes() {
		// Two placeholders fill exactly one row, so no invisible filler cell is needed.
		themeInfos = new ArrayList<ThemeInfo>();
		themeInfos.add(getDefaultThemeInfo());
		themeInfos.add(getDefaultThemeInfo());
		renderThemes();
	}

	private ThemeInfo getDefaultThemeInfo() {
		ThemeInfo themeInfo = new ThemeInfo();
		themeInfo.setThemeName("主题");
		return themeInfo;
	}
}
