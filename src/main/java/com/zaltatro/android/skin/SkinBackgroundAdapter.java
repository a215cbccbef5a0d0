/*
 * Supplies grid tiles for choosing a skin background, sized to fit three per row. Position 0 is an
 * add tile, followed by built-in drawables, then downloaded backgrounds, then user-added custom
 * images. A check mark shows on the selected tile, and delete buttons appear in edit mode.
 * loadSkinData reads paths and selection state from SkinResources, then starts a thread that
 * pre-decodes thumbnails into bitmapCache and notifies the listener when it finishes. On a cache
 * miss, each bind starts a BitmapLoadTask. That task's result is shown only if the view still
 * carries the task as its tag. Deleting or adding a tile edits the path lists, the files on disk
 * and the saved list together, then redraws the grid.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SkinBackgroundAdapter extends BaseAdapter
{
	/**
	 * With two ids the positions are laid out as follows: 0 is the add tile, whose bitmap lookup
	 * still uses builtinBgIds[0], and 1 is the only selectable built-in tile. Downloaded tiles
	 * start at position 2.
	 */
	private static final int[] builtinBgIds = new int[]{ R.drawable.other_slidable_bg_a, R.drawable.skin_black_ease_bg };
	private Context context;

	/**
	 * bgPaths, thumbPaths and onlineColors are indexed in step. Index i is one downloaded
	 * background with its full image, its thumbnail and its colour entry, and deleteItem removes
	 * the same index from all three.
	 */
	private ArrayList<String> bgPaths;
	private ArrayList<String> thumbPaths;
	private ArrayList<String> onlineColors;
	private ArrayList<String> customPaths;
	/**
	 * This is a 0-based index into the selectable built-ins, compared against position - 1.
	 */
	private int selectedPresetIndex;
	private String customSelectedPath;
	private String selectedPath;
	/**
	 * These two flags decide which stored selection applies. A built-in tile counts as selected
	 * only when both are false.
	 */
	private boolean customSelected;
	private boolean presetSelected;
	/**
	 * workHandler runs on the activity's work looper. uiHandler is built with no looper argument,
	 * so it binds to the looper of the thread that constructs the adapter.
	 */
	private LooperHandler workHandler;
	private EmptyHandler uiHandler;
	/**
	 * This maps file path to decoded thumbnail. It is shared by the preload thread, the load tasks
	 * and binding, so every access locks on the map itself.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private HashMap<Integer, Bitmap> resourceBitmapCache = new HashMap<Integer, Bitmap>();
	private BackgroundListener listener;
	private boolean editMode;
	private int itemWidth;
	private int itemHeight;
	private Drawable placeholderDrawable = null;

	public SkinBackgroundAdapter(Context context, BackgroundListener listener)
	{
		this.context = context;
		// The context must be an AbsFrameworkActivity, or this cast throws ClassCastException.
		workHandler = new LooperHandler(((AbsFrameworkActivity) context).getWorkLooper());
		uiHandler = new EmptyHandler();
		this.listener = listener;
		loadSkinData();

		// The width is the screen width minus two outer and two inner paddings, split three ways.
		// For example, with a screen of 1080, outer 30 and inner 15, the result is (1080 - 60 -
		// 30) / 3 = 330.
		itemWidth = (NetworkUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.skin_backgrounds_padding_outer) * 2 - context.getResources().getDimensionPixelSize(R.dimen.skin_backgrounds_padding_inner) * 2) / 3;

		// This keeps a 150:220 aspect ratio with integer division, so a width of 330 gives 330 *
		// 220 / 150 = 484.
		this.itemHeight = itemWidth * 220 / 150;
		try
		{
			placeholderDrawable = context.getResources().getDrawable(R.drawable.blank_bg_bigger);
		}
		catch(Throwable e1)
		{
			e1.printStackTrace();
		}

	}

	@Override
	public int getCount()
	{
		// The add tile takes one of the builtinBgIds.length slots. Downloaded tiles are counted by
		// thumbPaths, not bgPaths.
		return builtinBgIds.length + thumbPaths.size() + customPaths.size();
	}

	@Override
	public Object getItem(int position)
	{
		int type = getItemViewType(position);
		// The add tile at position 0 falls through to null. Downloaded tiles return the full
		// background path rather than the thumbnail path.
		return (type == 0) ? builtinBgIds[position] : (type == 3) ? bgPaths.get(position - builtinBgIds.length) : (type == 1) ? customPaths
				.get(position - builtinBgIds.length - thumbPaths.size()) : null;
	}

	// 2: add tile, 0: built-in background, 3: downloaded background, 1: custom background
	@Override
	public int getItemViewType(int position)
	{
		// For example, with 2 thumbnails and 1 custom image the count is 5. Position 0 gives 2,
		// position 1 gives 0, positions 2 and 3 give 3, position 4 gives 1, and anything at or
		// past 5 gives -1.
		return position == 0 ? 2 : (position > 0 && position < builtinBgIds.length) ? 0 : (position >= builtinBgIds.length && position < builtinBgIds.length
				+ thumbPaths.size()) ? 3 : (position >= builtinBgIds.length + thumbPaths.size() && position < getCount()) ? 1 : -1;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LogUtil.debug("PanBC", "getView: " + position);
		return bindView(position, convertView, parent);
	}

	public String getOnlineColor(int position)
	{
		String color = "";
		// onlineColors is indexed like thumbPaths, so adapter position 2 reads entry 0.
		int realPos = position - builtinBgIds.length;
		if(realPos >= 0 && realPos < onlineColors.size())
		{
			String tmp = onlineColors.get(realPos);
			LogUtil.debug("PanBC", "getOnlineColorString-" + tmp);
			// Keeps the text after the last '-' (file names may hold '-'). For "a-#FF0000" this
			// gives "#FF0000". With no '-', lastIndexOf returns -1 and the whole string is kept.
			// Out-of-range positions return "".
			color = tmp.substring(tmp.lastIndexOf('-') + 1);
		}

		return color;
	}

	private View bindView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder bgHolder;
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.skin_background_listitem, null);
			bgHolder = new ViewHolder();
			bgHolder.thumb = (ImageView) convertView.findViewById(R.id.background);
			bgHolder.checkMark = (ImageView) convertView.findViewById(R.id.selected_mark);
			bgHolder.addView = convertView.findViewById(R.id.add_iv);
			bgHolder.deleteButton = convertView.findViewById(R.id.delete_button);
			bgHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.skin_addbg_progress);
			bgHolder.progressText = (TextView) convertView.findViewById(R.id.skin_addbg_progress_info);
			bgHolder.emptyView = convertView.findViewById(R.id.skin_emptybg_iv);
			bgHolder.thumbFrame = (FrameLayout) convertView.findViewById(R.id.skin_bigger_bg);
			bgHolder.addFrame = (FrameLayout) convertView.findViewById(R.id.skin_bigger_bg_clickable);
			convertView.setTag(bgHolder);
			// Layout params are set only when a row is inflated. Recycled rows keep the
			// 330x484-style size already given to them.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(params);
		}
		else
		{
			bgHolder = (ViewHolder) convertView.getTag();
		}

		int itemType = getItemViewType(position);

		// Recycled rows keep the visibility and foreground of whatever tile they showed last, so
		// every optional part is reset before the type-specific branches run.
		bgHolder.addView.setVisibility(View.GONE);
		bgHolder.deleteButton.setVisibility(View.GONE);
		bgHolder.thumbFrame.setForeground(null);
		bgHolder.thumbFrame.setVisibility(View.VISIBLE);
		bgHolder.addFrame.setVisibility(View.GONE);
		bgHolder.addFrame.setForeground(null);
		boolean isSelected = false;

		// The bitmap is requested before the branches below. For a missing file, the branches then
		// replace the image with the default colour.
		setItemBitmap(bgHolder.thumb, position);

		if(!editMode)
		{
			if(itemType == 0)
			{
				bgHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);

				// Position 1 maps to preset index 0.
				isSelected = customSelected || presetSelected ? false : selectedPresetIndex == (position - 1);
			}
			else if(itemType == 3)
			{
				int pos = position - builtinBgIds.length;
				String path = bgPaths.get(pos);
				if(!TextUtils.isEmpty(path) && FileUtils.exists(path))
				{
					bgHolder.addView.setVisibility(View.GONE);
					bgHolder.emptyView.setVisibility(View.GONE);
					bgHolder.progressBar.setVisibility(View.GONE);
					bgHolder.progressText.setVisibility(View.GONE);
					// A downloaded tile is selected only while a preset is chosen and its full
					// path matches selectedPath.
					isSelected = presetSelected ? (path != null && path.equals(selectedPath)) : false;
				}
				else
				{
					bgHolder.thumb.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.skin_default_background)));
				}
			}
			else if(itemType == 1)
			{
				bgHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
				int index = position - builtinBgIds.length - thumbPaths.size();
				String path = customPaths.get(index);
				if(TextUtils.isEmpty(path) || !FileUtils.exists(path))
					bgHolder.thumb.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.skin_default_background)));

				isSelected = customSelected ? (path != null && path.equals(customSelectedPath)) : false;
			}
			else if(itemType == 2)
			{
				bgHolder.thumbFrame.setVisibility(View.GONE);
				bgHolder.addFrame.setVisibility(View.VISIBLE);
				convertView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(itemType == 0)
			{
				// In edit mode a built-in tile gets a translucent white foreground and no delete
				// button, which marks it as not removable.
				bgHolder.thumbFrame.setForeground(new ColorDrawable(Color.parseColor(("#99FFFFFF"))));
			}
			else if(itemType == 3)
			{
				// The bind-time adapter position is captured for the click handler. It is passed
				// to the listener rather than deleted here.
				final int pos = position;
				int realPos = position - builtinBgIds.length;
				String path = bgPaths.get(realPos);
				bgHolder.addView.setVisibility(View.GONE);
				bgHolder.emptyView.setVisibility(View.GONE);
				bgHolder.progressBar.setVisibility(View.GONE);
				bgHolder.progressText.setVisibility(View.GONE);

				if(!TextUtils.isEmpty(path) && FileUtils.exists(path))
				{
					// A downloaded tile gets a delete button only while its file exists, whereas
					// custom tiles below always get one.
					bgHolder.deleteButton.setVisibility(View.VISIBLE);
					bgHolder.deleteButton.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.SKIN_DELETE_BACKGROUND));
							if(listener != null)
							{
								listener.onDeleteClicked(pos);
							}

						}
					});

				}
				else
				{
					bgHolder.thumb.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.skin_default_background)));
				}
			}
			else if(itemType == 1)
			{
				bgHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
				int index = position - builtinBgIds.length - thumbPaths.size();
				String path = customPaths.get(index);
				if(TextUtils.isEmpty(path) || !FileUtils.exists(path))
					bgHolder.thumb.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.skin_default_background)));
				bgHolder.deleteButton.setVisibility(View.VISIBLE);
				final int pos = position;
				bgHolder.deleteButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.SKIN_DELETE_BACKGROUND));
						if(listener != null)
						{
							listener.onDeleteClicked(pos);
						}

					}
				});
			}
			else if(itemType == 2)
			{
				bgHolder.thumbFrame.setVisibility(View.GONE);
				bgHolder.addFrame.setVisibility(View.VISIBLE);
				bgHolder.addFrame.setForeground(new ColorDrawable(Color.parseColor(("#99FFFFFF"))));
			}

		}
		// The thumbnail is inset by 7% of the tile size so the delete button can sit on its
		// corner. For example, 330x484 gives paddings of 23 and 33.
		if(editMode && (itemType == 3 || itemType == 1))
		{
			if(bgHolder.thumb != null)
			{
				int paddingX = (itemWidth * 7 / 100);
				int paddingY = (itemHeight * 7 / 100);
				bgHolder.thumb.setPadding(paddingX, paddingY, paddingX, paddingY);
				int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.cloud_drive_widget_stroke_width);
				// This shifts the button by half the stroke width, clamped at 0. With a stroke of
				// 4, paddings of 23 and 33 become 21 and 31.
				int strokeX = paddingX - strokeWidth / 2;
				int strokeY = paddingY - strokeWidth / 2;
				strokeX = strokeX > 0 ? strokeX : 0;
				strokeY = strokeY > 0 ? strokeY : 0;
				if(strokeX > 0 || strokeY > 0)
					bgHolder.deleteButton.setPadding(strokeX, strokeY, 0, 0);
				else
					bgHolder.deleteButton.setPadding(0, 0, 0, 0);
			}
		}
		else
		{
			if(bgHolder.thumb != null)
				bgHolder.thumb.setPadding(0, 0, 0, 0);
		}

		// In edit mode isSelected stays false for every type, so no check mark shows.
		bgHolder.checkMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private void loadSkinData()
	{

		// Each call replaces the lists wholesale, so earlier references held elsewhere keep the
		// old contents.
		bgPaths = SkinResources.getBgPaths(context);
		thumbPaths = SkinResources.getThumbPaths(context);
		onlineColors = SkinResources.getOnlineColors(context);

		selectedPresetIndex = SkinResources.getSelectedPresetIndex();

		customSelectedPath = SkinResources.getCustomSelectedPath(context);
		selectedPath = SkinResources.getSelectedPath(context);

		customSelected = SkinResources.isCustomSelected(context);
		presetSelected = SkinResources.isPresetSelected(context);

		customPaths = SkinResources.getCustomPaths(context);
		boolean isV6DownloadedPicsDealt = SkinResources.isV6DownloadedPicsDealt();
		boolean isV7DownloadedPicsDealt = SkinResources.isV7DownloadedPicsDealt();
		// Each "Dealt" flag is set after its list is scanned, so each one-time merge runs once.
		// Only paths that still exist on disk are appended to customPaths, and the result is saved
		// back.
		if(!isV6DownloadedPicsDealt || !isV7DownloadedPicsDealt)
		{
			//处理v6,v7没添加到自定义列表的下载背景
			ArrayList<String> downBgs = new ArrayList<String>();
			if(!isV6DownloadedPicsDealt)
			{
				String[] mOriginalDownBgs = SkinResources.getOriginalDownBgs(context);
				for(String downBg : mOriginalDownBgs)
				{
					if(FileUtils.exists(downBg))
					{
						downBgs.add(downBg);
					}
				}
				SkinResources.setV6DownloadedPicsDealt(true);
			}
			if(!isV7DownloadedPicsDealt)
			{
				String[] mNewDownBgs = SkinResources.getNewDownBgs(context);
				for(String downBg : mNewDownBgs)
				{
					if(FileUtils.exists(downBg))
					{
						downBgs.add(downBg);
					}
				}
				SkinResources.setV7DownloadedPicsDealt(true);
			}

			customPaths.addAll(downBgs);
			String[] customDownBgs = new String[customPaths.size()];
			SkinResources.saveCustomPaths(context, customPaths.toArray(customDownBgs));

		}
		// The thread iterates copies, so later edits to the live lists by deleteItem or
		// addCustomBitmap on the UI thread do not disturb the loop.
		final ArrayList<String> thumbList = new ArrayList<String>(thumbPaths);
		final ArrayList<String> customList = new ArrayList<String>(customPaths);
		new Thread()
		{
			public void run()
			{
				for(int i = 0; i < thumbList.size(); i++)
				{
					String key = thumbList.get(i);
					Bitmap bitmap;
					if(key != null)
					{
						bitmap = BitmapUtil.decodeSampledFile(key, itemWidth, itemHeight);
						if(bitmap != null)
						{
							synchronized(bitmapCache)
							{
								bitmapCache.put(key, bitmap);
							}
						}
					}
				}

				for(int i = 0; i < customList.size(); i++)
				{
					String custombg = customList.get(i);
					Bitmap bitmap = BitmapUtil.decodeSampledFile(custombg, itemWidth, itemHeight);
					if(bitmap != null)
					{
						// Custom images are scaled again to the skin_select_bg dimensions, and the
						// intermediate bitmap is recycled once the scaled copy exists.
						Bitmap newBitmap = scaleBitmap(bitmap);
						bitmap.recycle();
						synchronized(bitmapCache)
						{
							bitmapCache.put(custombg, newBitmap);
						}
					}
				}

				// The callback is posted to uiHandler so the listener runs on the adapter's looper
				// thread, not on this worker thread.
				uiHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if(listener != null)
							listener.onBackgroundsReady();
					}
				});

			}

		}.start();

	}

	private void setItemBitmap(ImageView imgView, int position)
	{
		LogUtil.debug("PanBC", "setBitmap: " + position);
		Bitmap bitmap = null;
		int itemType = getItemViewType(position);
		if(itemType == 0 || itemType == 2)
		{
			// The add tile (type 2) also reads builtinBgIds[position], which is index 0.
			bitmap = resourceBitmapCache.get(builtinBgIds[position]);
		}
		else if(itemType == 3)
		{
			synchronized(bitmapCache)
			{
				bitmap = bitmapCache.get(thumbPaths.get(position - builtinBgIds.length));
			}
		}
		else if(itemType == 1)
		{
			synchronized(bitmapCache)
			{
				bitmap = bitmapCache.get(customPaths.get(position - builtinBgIds.length - thumbPaths.size()));
			}
		}

		// A recycled bitmap counts as a miss and is decoded again.
		if(bitmap == null || bitmap.isRecycled())
		{
			BitmapLoadTask task = new BitmapLoadTask(imgView);
			// The view is tagged with its newest task, so when a recycled row is rebound, a slower
			// earlier task cannot paint the wrong tile.
			imgView.setTag(R.id.background, task);
			task.execute(new Integer[]{ position });
		}
		else
		{
			// Clearing the tag makes any still-running task for this view skip its result.
			imgView.setTag(R.id.background, null);
			imgView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Decodes one tile's bitmap off the UI thread, stores it in the matching cache, and shows it
	 * in the weakly held ImageView if that view still expects it.
	 */
	public class BitmapLoadTask extends AsyncTask
	{
		private final WeakReference<ImageView> imageRef;

		public BitmapLoadTask(ImageView imgView)
		{
			imageRef = new WeakReference<ImageView>(imgView);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// execute was given an Integer[], which varargs passes through as the array itself, so
			// this cast holds.
			return loadItemBitmap((Integer[]) params);
		}

		protected Bitmap loadItemBitmap(Integer... params)
		{
			int pos = params[0];

			Bitmap bitmap = null;
			int itemType = getItemViewType(pos);
			if(itemType == 0 || itemType == 2)
			{
				// Built-in drawables are decoded at half the tile size and cached by resource id
				// without a lock.
				bitmap = BitmapUtil.decodeSampledResource(context.getResources(), builtinBgIds[pos], itemWidth / 2, itemHeight / 2);
				if(bitmap != null)
				{
					resourceBitmapCache.put(builtinBgIds[pos], bitmap);
				}
				else
				{
					LogUtil.debug("PanBC", "workhandler bitmap fail");
				}
			}
			else if(itemType == 3)
			{
				String key = thumbPaths.get(pos - builtinBgIds.length);
				if(key != null)
				{
					bitmap = BitmapUtil.decodeSampledFile(key, itemWidth, itemHeight);
					if(bitmap != null)
					{
						synchronized(bitmapCache)
						{
							bitmapCache.put(key, bitmap);
						}
					}
				}
			}
			else if(itemType == 1)
			{
				String key = customPaths.get(pos - builtinBgIds.length - thumbPaths.size());
				if(key != null)
				{
					// Unlike the preload thread, this path caches custom images without the extra
					// scaleBitmap step.
					bitmap = BitmapUtil.decodeSampledFile(key, itemWidth, itemHeight);
					if(bitmap != null)
					{
						synchronized(bitmapCache)
						{
							bitmapCache.put(key, bitmap);
						}
					}
				}

			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showBitmap((Bitmap) result);
		}

		protected void showBitmap(final Bitmap result)
		{
			final ImageView imageView = imageRef.get();
			final Bitmap tmpResult = result;
			// The view reference is read before posting. A collected view yields null and nothing
			// is drawn.
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The image is set only if the view is still tagged with this task and the
					// bitmap has not since been recycled.
					if(imageView != null && imageView.getTag(R.id.background) == BitmapLoadTask.this && tmpResult != null && !tmpResult.isRecycled())
						imageView.setImageBitmap(tmpResult);
				}
			});
		}

	}

	private Bitmap scaleBitmap(Bitmap bitmap)
	{
		// The target size comes from dimension resources rather than the computed tile size.
		int width = context.getResources().getDimensionPixelSize(R.dimen.skin_select_bg_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.skin_select_bg_height);
		Bitmap newBitmap = BitmapUtil.scale(bitmap, width, height);
		return newBitmap;
	}

	public void deleteItem(int position)
	{
		// Selection is checked before the lists change, because removal shifts every later
		// position.
		boolean isSeleted = isItemSelected(position);
		int realPos = position - builtinBgIds.length;
		if(realPos >= 0 && realPos < thumbPaths.size())
		{
			String path = thumbPaths.get(realPos);

			// Both the thumbnail and full-size files are removed, then SkinResources refreshes its
			// stored downloaded list. The three parallel lists are trimmed at the same index after
			// that.
			FileUtils.delete(path);

			String path1 = bgPaths.get(realPos);
			FileUtils.delete(path1);
			SkinResources.updateDownloadedBgs(context);

			if(realPos >= 0 && realPos < onlineColors.size())
			{
				onlineColors.remove(realPos);
			}
			thumbPaths.remove(realPos);
			bgPaths.remove(realPos);
			if(listener != null)
				listener.onDeleted();
		}
		else
		{
			// The same offset, reduced by the downloaded count, indexes customPaths. Here the file
			// is deleted and the list saved, but onDeleted is not called.
			realPos = realPos - thumbPaths.size();
			if(customPaths != null && realPos >= 0 && realPos < customPaths.size())
			{
				String path = customPaths.remove(realPos);
				FileUtils.delete(path);
				String[] customBgArray = new String[customPaths.size()];
				SkinResources.saveCustomPaths(context, customPaths.toArray(customBgArray));
			}
		}

		if(isSeleted)
		{
			// After deleting a selected tile, selection is re-read from SkinResources instead of
			// being computed here.
			selectedPresetIndex = SkinResources.getSelectedPresetIndex();
			customSelectedPath = SkinResources.getCustomSelectedPath(context);
			selectedPath = SkinResources.getSelectedPath(context);

			customSelected = SkinResources.isCustomSelected(context);
			presetSelected = SkinResources.isPresetSelected(context);
		}

		notifyDataSetChanged();
	}

	/**
	 * This rereads all data and starts a new preload thread, whose callback fires
	 * onBackgroundsReady again.
	 */
	public void refresh()
	{
		loadSkinData();
		notifyDataSetChanged();
	}

	/**
	 * Returns "" for null. Otherwise it stores the bitmap as a UUID-named JPEG, records that path
	 * as customSelectedPath, and returns the path. The caller gives up the bitmap, since it is
	 * recycled later on the work looper.
	 */
	public String addCustomBitmap(final Bitmap bitmap)
	{
		String filePath = "";
		if(bitmap == null)
		{
			filePath = "";
		}
		else
		{
			String strRandomName = UUID.randomUUID().toString();
			filePath = CommonConstants.SKIN_CUSTOM_BG_PATH + strRandomName + ".jpg";
			customSelectedPath = filePath;
			customPaths.add(filePath);
			// The save runs synchronously on the calling thread before the recycle is posted, so
			// the bitmap is still valid while being written.
			BitmapUtil.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
			workHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					bitmap.recycle();
					String[] customBgArray = new String[customPaths.size()];
					SkinResources.saveCustomPaths(context, customPaths.toArray(customBgArray));
					// Saving the list happens on the work looper, while the grid refresh hops back
					// to uiHandler's thread.
					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							notifyDataSetChanged();
						}
					});
				}
			});
		}
		return filePath;
	}

	public void setEditMode(boolean flag)
	{
		// This only sets the flag. Visible tiles change on the next bind, for example after
		// notifyDataSetChanged.
		this.editMode = flag;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	/**
	 * Unlike bindView, this ignores customSelected and presetSelected and compares only the stored
	 * index or path. The add tile and out-of-range positions return false.
	 */
	public boolean isItemSelected(int position)
	{
		int itemType = getItemViewType(position);
		return itemType == 0 ? selectedPresetIndex == (position - 1) : itemType == 1 ? (customPaths.get(position - builtinBgIds.length - thumbPaths.size()) != null
				&& customPaths.get(position - builtinBgIds.length - thumbPaths.size()).equals(customSelectedPath)) : itemType == 3 ? (bgPaths.get(position
				- builtinBgIds.length) != null && bgPaths.get(position - builtinBgIds.length).equals(selectedPath)) : false;
	}

	/**
	 * onDeleteClicked receives the adapter position from a delete button. onDeleted follows
	 * removal of a downloaded background, and onBackgroundsReady follows each preload pass.
	 */
	interface BackgroundListener
	{
		void onDeleteClicked(int positon);

		void onDeleted();

		void onBackgroundsReady();
	}

	/**
	 * Caches the row's child views on the convertView tag so binding skips findViewById.
	 */
	class ViewHolder
	{
		ImageView thumb;

		ImageView checkMark;

		View addView;
		View deleteButton;
		FrameLayout thumbFrame;
		FrameLayout addFrame;
		ProgressBar progressBar;
		TextView progressText;
		View emptyView;
	}

	/**
	 * Handles no messages and is used only for post.
	 */
	class EmptyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{

		}
	}

	/**
	 * Runs on the activity's work looper. Its switch handles no message codes, so it too serves
	 * only post.
	 */
	class LooperHandler extends Handler
	{

		public LooperHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{

			}
		}
	}

}
