/*
 * Supplies the cells of a skin-picker grid from a SkinEntity's parallel lists. getView binds each
 * cell. It shows the preview image through the ImageLoader, then picks one of three states from
 * the skin's local file: downloaded, and selected when it matches the stored background;
 * downloading, with progress read from the DownloadQueue; or not downloaded, with a hot or new
 * badge. Below the image it shows the size, title and use count. The local path of a skin is
 * always derived from the file name of its HD image URL. updateEntity swaps in new data and
 * removes local files that SkinResources no longer lists as downloaded. It also clears the stored
 * background when the selected one was removed.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.skin.background.DownloadQueue;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class SkinPictureAdapter extends BaseAdapter {

	interface SkinAdapterListener {
	}

	class ViewHolder {
		ImageView thumb;
		ImageView checkMark;
		ImageView badge;
		View emptyView;
		View progressGroup;
		ProgressBar progressBar;
		TextView progressText;
		View overlay;
		FrameLayout thumbFrame;
		LinearLayout infoLayout;
		TextView titleText;// 标题
		TextView usecountText;// 使用数
		TextView sizeText;// 背景大小
	}

	private Context context;
	/**
	 * Three columns fit the screen width after removing the head and grid padding on both sides.
	 */
	private int itemWidth;// 缩略图区域宽度
	private int itemHeight;// 缩略图区域高度
	private int itemTotalHeight; // 每个缩略图区域总高度，包括图片高度+大小区域高度
	private SkinEntity entity;
	/**
	 * This field and selectedPath are cached copies of the stored background settings;
	 * loadSkinSettings must be called again to see later changes.
	 */
	private boolean skinEnabled;
	private String selectedPath;

	@SuppressWarnings("unused")
	private SkinAdapterListener listener;

	ImageLoader imageLoader;
	/**
	 * Looked up by local file path to find out whether a skin is downloading and how far it has
	 * got.
	 */
	public DownloadQueue loadingSet;

	public SkinPictureAdapter(Context context, SkinAdapterListener listener,
			ImageLoader imageLoader, DownloadQueue dq) {
		this.context = context;
		this.listener = listener;

		loadSkinSettings();

		// For a first screen dimension of 1080 px, head padding of 20 and grid padding of 10,
		// (1080 − 40 − 20) / 3 = 340 px per cell.
		this.itemWidth = (NetworkUtils.getScreenSize(context)[0]
				- context
						.getResources()
						.getDimensionPixelSize(
								R.dimen.skin_center_head_padding) * 2 - context
						.getResources()
						.getDimensionPixelSize(
								R.dimen.skin_center_grid_padding) * 2) / 3;

		// Integer arithmetic truncates: 340 * 220 / 150 = 498 px.
		this.itemHeight = itemWidth *220 / 150;//特殊，图片长宽比为150:220
		this.itemTotalHeight = itemHeight
				+ context.getResources().getDimensionPixelSize(
						R.dimen.skin_center_grid_info);

		this.imageLoader = imageLoader;
		this.imageLoader.setImageSize(itemWidth, itemHeight);
		// Starts empty, so getCount returns 0 until updateEntity supplies data.
		entity = new SkinEntity();
		loadingSet = dq;
	}

	@Override
	public int getCount() {
		return entity.previewPaths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the local file path string, not a data object; bindView and updateEntity cast it
		// back to String.
		return getLocalPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	private View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the explicit AbsListView layout params set below are
			// what size the cell.
			convertView = inflater.inflate(R.layout.skin_center_grid_item, null);
			holder = new ViewHolder();

			holder.thumb = (ImageView) convertView
					.findViewById(R.id.skin_selection_thumb);
			holder.thumb.setAdjustViewBounds(true);
			holder.thumb.setMaxHeight(this.itemHeight);
			holder.checkMark = (ImageView) convertView
					.findViewById(R.id.skin_selection_checkmark);
			holder.badge = (ImageView) convertView
					.findViewById(R.id.skin_selection_badge);
			holder.emptyView = convertView.findViewById(R.id.skin_download_tip);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.skin_selection_size);
			holder.overlay = convertView.findViewById(R.id.skin_size_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.skin_download_progress);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.skin_download_progress_text);
			holder.progressGroup = convertView
					.findViewById(R.id.skin_item_group_progress);
			holder.thumbFrame = (FrameLayout) convertView
					.findViewById(R.id.skin_selection_thumb_frame);
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.skin_info_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.skin_title);
			holder.usecountText = (TextView) convertView
					.findViewById(R.id.skin_usecount);

			convertView.setTag(holder);

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(this.itemWidth,
					this.itemTotalHeight);
			convertView.setLayoutParams(layoutParams);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Recycled views keep whatever was shown before, so every visibility and the foreground
		// are reset before the state is applied.
		holder.emptyView.setVisibility(View.GONE);
		holder.overlay.setVisibility(View.GONE);
		holder.badge.setVisibility(View.GONE);
		holder.infoLayout.setVisibility(View.VISIBLE);// 默认信息层显示
		holder.thumbFrame.setForeground(null);// 默认没有选择状态

		boolean selected = false;

		String localUri = (String) this.getItem(position);
		if (this.imageLoader != null) {
			imageLoader.displayImage(entity.previewPaths.get(position), holder.thumb,
					context.getResources()
							.getDrawable(R.drawable.gray_one_pixel));
		}

		// Only an existing local file counts as downloaded. Even then, the check mark also needs
		// the background feature to be enabled and the path to equal the stored path exactly,
		// which is case-sensitive here.
		if (!TextUtils.isEmpty(localUri) && FileUtils.isFileExist(localUri)) {
			holder.emptyView.setVisibility(View.GONE);
			holder.progressGroup.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
			selected = (skinEnabled && localUri != null && localUri
					.equals(selectedPath));
		} else {
			// 未下载的
			if (!TextUtils.isEmpty(localUri) && loadingSet.isDownloading(localUri)) {
				// An empty path, from a position outside hdPaths, is never looked up in the queue
				// and falls through to the not-downloaded state.
				holder.emptyView.setVisibility(View.GONE);
				holder.progressGroup.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				int progress = loadingSet.getProgress(localUri);
				holder.progressBar.setProgress(progress);
				holder.progressText.setVisibility(View.VISIBLE);
				holder.progressText.setText(progress + "%");
			} else {
				holder.emptyView.setVisibility(View.VISIBLE);
				holder.progressGroup.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				holder.progressBar.setProgress(50);
			}

			try {
				// Badges show only on skins that are not downloaded, and hot takes precedence when
				// both flags are set.
				if (isHot(position)) {
					holder.badge.setBackgroundResource(R.drawable.badge_hot);
					holder.badge.setVisibility(View.VISIBLE);
				} else if (isNew(position)) {
					holder.badge.setBackgroundResource(R.drawable.badge_new);
					holder.badge.setVisibility(View.VISIBLE);
				}
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
		}

		// The size, title and use-count lists are read only when long enough, so a short list
		// leaves the text empty.
		if (position >= 0 && position < entity.sizes.size()) {
			long size = entity.sizes.get(position);
			String s = formatSize(size);
			holder.sizeText.setText(s);
		} else {
			holder.sizeText.setText("");
		}

		if (position >= 0 && position < entity.titles.size()) {
			String title = entity.titles.get(position);
			holder.titleText.setText(title + "");
		} else {
			holder.titleText.setText("");
		}

		if (position >= 0 && position < entity.useCounts.size()) {
			long usecount = entity.useCounts.get(position);
			// The use count is followed by a description string: 5000 gives "5000" plus that text.
			String counts = formatUseCount(usecount)
					+ context.getResources().getString(R.string.usecount_desc);
			holder.usecountText.setText(counts);
		} else {
			holder.usecountText.setText("");
		}

		// Stays hidden unless the downloaded branch set selected.
		holder.checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);
		LogUtil.debug("PanBC", "getView");
		return convertView;
	}

	/**
	 * 读取此页皮肤设置
	 */
	public void loadSkinSettings() {
		// Called from the constructor before any cell is bound, and again from updateEntity after
		// a selected file is removed.
		this.selectedPath = SkinResources.getBackgroundPath(context);
		this.skinEnabled = SkinResources.isBackgroundEnabled(context);
	}

	/**
	 * 刷新此页面数据
	 * 
	 * @param entity
	 */
	public void updateEntity(SkinEntity entity) {
		// Assigned first, because the loop below resolves paths through getItem, which reads this
		// field.
		this.entity = entity;

		// 文件删除检测：删除不在已下载列表中的本地背景文件
		ArrayList<String> bgList = SkinResources
				.getDownloadedBackgrounds(context);
		boolean reInit = false;
		// Any local file for a listed skin that exists on disk but is missing from SkinResources'
		// downloaded list is deleted. This method does not notify the grid itself.
		for (int i = 0; i < entity.hdPaths.size(); i++) {
			String filePath = (String) this.getItem(i);
			if (!TextUtils.isEmpty(filePath) && !bgList.contains(filePath)
					&& FileUtils.isFileExist(filePath)) {
				FileUtils.deleteFile(filePath);
				// Compared ignoring case. When the selected background is removed, the stored path
				// is cleared and the feature switched off, and the cached fields are reloaded to
				// match.
				if (filePath.equalsIgnoreCase(selectedPath)) {
					reInit = true;
				}
			}

		}

		if (reInit) {
			SkinResources.setBackgroundPath(context, null);
			SkinResources.setBackgroundEnabled(context, false);
			this.loadSkinSettings();
		}
	}

	/**
	 * A flag counts only when it equals exactly 1, and a position with no flag is treated as not
	 * new; isHot below follows the same rule.
	 */
	private boolean isNew(int position) {
		return position >= 0 && position < entity.newFlags.size()
				&& entity.newFlags.get(position) == 1;
	}

	private boolean isHot(int position) {
		return position >= 0 && position < entity.hotFlags.size()
				&& entity.hotFlags.get(position) == 1;
	}

	private String getLocalPath(int position) {
		if (position >= 0 && position < entity.hdPaths.size()) {
			String url = entity.hdPaths.get(position);
			// Keeps the text after the last '/', so "x/y/bg1.jpg" maps to PIC_SKIN_DIR +
			// "bg1.jpg". A URL without '/' gives index 0 and uses the whole string.
			int index = url.lastIndexOf('/') + 1;
			String filename = url.substring(index, url.length());
			return SkinPaths.PIC_SKIN_DIR+filename ;
		}
		return "";
	}

	public String getColor(int position) {
		if (position >= 0 && position < entity.colors.size()) {
			return entity.colors.get(position);
		}
		return "";
	}

	/**
	 * Returns -1 for a position outside the list. Skins parsed without an id have 0 instead.
	 */
	public int getSkinId(int position) {
		if (position >= 0 && position < entity.ids.size()) {
			return entity.ids.get(position);
		}
		return -1;
	}

	/**
	 * 根据字节大小判断单位并按此单位显示
	 * 
	 * @param size
	 *            以字节为单位
	 */
	private String formatSize(long size) {
		// Uses binary units. 1536 bytes gives 1536/1024 = 1.5, shown as "1.50 K". The decimal
		// separator follows the default locale.
		long k = 1024;
		long m = 1024 * 1024;
		long g = 1024 * 1024 * 1024;
		if (size >= g) {
			float f = (float) size / g;
			return String.format("%.2f G", f);// 保留2位
		} else if (size >= m) {
			float f = (float) size / m;
			String format = "%.2f M";// 保留2位
			// Only values strictly above 100 drop the decimals: 150 MB shows "150 M", while
			// exactly 100 MB shows "100.00 M".
			if (f > 100) {
				format = "%.0f M";// 不保留
			}
			return String.format(format, f);
		} else if (size >= k) {
			float f = (float) size / k;
			String format = "%.2f K";
			if (f > 100) {
				format = "%.0f K";// 不保留
			}
			return String.format(format, f);
		}

		return String.format("%d B", size);
	}

	/***
	 * 根据数值大小转换成上万
	 * 
	 * @param usecount
	 */
	private String formatUseCount(long usecount) {
		String result = "";
		// Counts below 100000 show as the plain number. Larger counts are divided by 10000 and
		// truncated, so 123456 gives 12 followed by the unit string.
		if (usecount < 100000) {
			result = usecount + "";
		} else {
			long count = usecount / 10000;
			result = count
					+ context.getResources().getString(R.string.usecount_unit);
		}

		return result;
	}
}
