/*
 * Handles a finished skin image download for one SkinPage by updating the stored skin name and
 * color lists and then applying that skin at once. onImageDownloaded adds the file name and its
 * "name-color" entry if missing, records the skin id in the history cache, and reports it. It then
 * sorts both lists into the page's hdUrls order and saves them before handing the color info to
 * SkinApplier. The other callbacks do nothing, and no lock guards skinEntity.
 */
package com.zaltatro.android.skin;

import android.content.Context;

import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.skin.background.SkinDownloader;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 类描述:皮肤下载监听
 */
class SkinDownloadListener implements SkinDownloader.DownloadCallback {

	/**
	 * hdUrls, colorNames and skinIds are read at the same index, so they must stay aligned.
	 */
	private SkinPage skinEntity;
	private Context context;

	public SkinDownloadListener(Context context, SkinPage entity) {
		this.skinEntity = entity;
		this.context = context;
	}

	@Override
	public void onDownloadComplete() {

	}

	@Override
	public void onImageDownloaded(String url) {

		try {
			LogUtil.info("SkinConfigUtil", "image download success：" + url);
			HistoryCache kgFileCache = HistoryCache.getInstance(context);
			ArrayList<String> nameArray = SkinResources.getSkinNames(context);
			ArrayList<String> colorArray = SkinResources.getSkinColors(context);
			// The file name is the text after the last '/': for ".../skin/a.jpg" it is "a.jpg".
			int startIndex = url.lastIndexOf('/') + 1;
			String fileName = url.substring(startIndex, url.length());
			if (nameArray.indexOf(fileName) == -1) {
				nameArray.add(fileName);
			}
			// The position of the url in hdUrls picks the color name and skin id for this image.
			int index = skinEntity.hdUrls.indexOf(url);
			String colorName = fileName + "-"
					+ skinEntity.colorNames.get(index);
			if (colorArray.indexOf(colorName) == -1) {
				colorArray.add(colorName);
			}
			
			int skinID = skinEntity.skinIds.get(index);
			kgFileCache.saveRecord(fileName, String.valueOf(skinID));

			EasyTraceReporter.reportSkinId(String.valueOf(skinID), null);
			final ArrayList<String> hdNameArray = new ArrayList<String>();
			// hdNameArray holds the page's file names in hdUrls order and is the sort key below.
			for (int i = 0; i < skinEntity.hdUrls.size(); i++) {
				String hdUrl = skinEntity.hdUrls.get(i);
				int start = hdUrl.lastIndexOf('/') + 1;
				String name = hdUrl.substring(start, hdUrl.length());
				hdNameArray.add(name);
			}

			// Names found in hdNameArray come first, in page order; unknown names go last and
			// compare equal. Since Collections.sort is stable, they keep their old order. With
			// hdNameArray [a.jpg, b.jpg], [x.jpg, b.jpg, a.jpg] becomes [a.jpg, b.jpg, x.jpg].
			Collections.sort(nameArray, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					int result = -1;
					Integer lIndex = hdNameArray.indexOf(lhs);
					Integer rIndex = hdNameArray.indexOf(rhs);
					if (lIndex == -1 && rIndex == -1) {
						result = 0;
					} else if (lIndex == -1) {
						result = 1;
					} else if (rIndex == -1) {
						result = -1;
					} else {
						result = lIndex.compareTo(rIndex);
					}

					return result;
				}
			});
			
			Collections.sort(colorArray, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					int result = -1;
					// The key is everything before the last '-', so "a-b.jpg-red" gives "a-b.jpg".
					String left = lhs.substring(0, lhs.lastIndexOf('-'));
					Integer lIndex = hdNameArray.indexOf(left);
					String right = rhs.substring(0, rhs.lastIndexOf('-'));
					Integer rIndex = hdNameArray.indexOf(right);
					if (lIndex == -1 && rIndex == -1) {
						result = 0;
					} else if (lIndex == -1) {
						result = 1;
					} else if (rIndex == -1) {
						result = -1;
					} else {
						result = lIndex.compareTo(rIndex);
					}

					return result;
				}
			});

			String[] fileNameArray = new String[nameArray.size()];
			nameArray.toArray(fileNameArray);
			SkinResources.saveSkinNames(context, fileNameArray);
			String[] colors = new String[colorArray.size()];
			SkinResources.saveSkinColors(context, colorArray.toArray(colors));
			SkinApplier.SkinApplyParams s = new SkinApplier.SkinApplyParams();
			s.applyNow = true;
			// The same index that picked the color name selects the color info to apply.
			s.colorInfo = SkinApplier.resolveColorInfo(skinEntity, index);
			SkinApplier.apply(s);

		} catch (Exception e) {
			// Any failure is only logged, so nothing is applied after the step that threw.
			LogUtil.error("SkinConfigUtil", e.getMessage());
		}
	}

	@Override
	public void onDownloadError(int errorType) {

	}

}
