/*
 * Backs a horizontal app strip in which each row shows an app icon, loaded through the
 * ImageLoader, and the app name. Entries are keyed by package name, so addAll, addItem and
 * insertItem never add a second entry for a package that is already present. When a locally known
 * entry meets server data for the same package, the server fields are copied onto the existing
 * object instead. getView reuses rows through a ViewHolder kept in the view's tag and gives the
 * first row a wider left edge.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.ui.BaseContextAdapter;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.support.CommonUtils;

import java.util.ArrayList;

/**
 * app列表的adapter，显示一行app的适配器
 * 
 */
public class AppAdapter extends BaseContextAdapter {
	/**
	 * Parent of the most recently inflated row; it is set only when getView creates a new row.
	 */
	protected ViewGroup listParent;
	/**
	 * This is the caller's list itself, not a copy, so additions made here are visible to the
	 * caller and the caller's changes show here.
	 */
	private ArrayList<AppInfo> items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public AppAdapter(Context context, ArrayList<AppInfo> datas,
			ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		this.items = datas;
	}

	/**
	 * 批量添加
	 * 
	 * @param datas
	 */
	public void addAll(ArrayList<AppInfo> datas) {
		if (datas != null && datas.size() > 0) {
			for (AppInfo appInfo : datas) {
				addItem(appInfo);
			}
		}
	}

	/**
	 * With no entry of the same package name the item is appended. An existing entry is updated
	 * only if it is local and the new data is not: the server fields are copied over, the
	 * downloaded size is reset to 0 and the entry stops being local. Any other duplicate is
	 * dropped, and a null list makes this a no-op.
	 */
	public void addItem(AppInfo data) {
		if (items != null) {
			AppInfo item = findByPackage(data.getPackageName());
			if (item == null) {
				items.add(data);
			} else {
				if (item.isLocalData() && !data.isLocalData()) {
					item.setVersionName(data.getVersionName());
					item.setDownloadUrl(data.getDownloadUrl());
					item.setVersionCode(data.getVersionCode());
					item.setLocalData(false);
					item.setFileSize(data.getFileSize());
					item.setAppId(data.getAppId());
					item.setDownloadNums(data.getDownloadNums());
					item.setRecommandtype(data.getRecommandtype());
					item.setAppIntro(data.getAppIntro());
					item.setAppName(data.getAppName());
					item.setClassName(data.getClassName());
					item.setGameTag(data.getGameTag());
					item.setFileSizeDownload(0L);
					item.setAppImageUrls(data.getAppImageUrls());
					item.setUpdateTime(data.getUpdateTime());
				}
			}
		}
	}
	
	public void insertItem(int index, AppInfo data) {
		// index may equal the size, which appends. With 3 items, index 3 adds at the end while
		// index 4 is ignored.
		if (items != null && items.size() >= index) {
			AppInfo item = findByPackage(data.getPackageName());
			if (item == null) {
				items.add(index, data);
			} else {
				if (item.isLocalData() && !data.isLocalData()) {
					item.setVersionName(data.getVersionName());
					item.setDownloadUrl(data.getDownloadUrl());
					item.setVersionCode(data.getVersionCode());
					item.setLocalData(false);
					item.setFileSize(data.getFileSize());
					item.setAppId(data.getAppId());
					item.setDownloadNums(data.getDownloadNums());
					item.setRecommandtype(data.getRecommandtype());
					item.setAppIntro(data.getAppIntro());
					item.setAppName(data.getAppName());
					item.setClassName(data.getClassName());
					item.setGameTag(data.getGameTag());
					item.setFileSizeDownload(0L);
					item.setAppImageUrls(data.getAppImageUrls());
					item.setUpdateTime(data.getUpdateTime());
				}
			}
		}
	}

	/**
	 * Linear search comparing package names; it returns the first match, or null when none matches
	 * or the list is null.
	 */
	public AppInfo findByPackage(String pkg) {
		if (items != null) {
			for (AppInfo data : items) {
				if (data.getPackageName().equals(pkg)) {
					return data;
				}
			}
		}
		return null;
	}

	public void removeItem(AppInfo data) {
		if (items != null && items.contains(data)) {
			items.remove(data);
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AppInfo getItemAt(int position) {
		// Out-of-range positions return null, which getView checks before binding.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			this.listParent = parent;
			convertView = inflater.inflate(
					R.layout.gm_horizontal_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.gm_img_app_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.gm_app_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo info = getItemAt(position);
		if (info != null) {
			String imgUrl = info.getIconUrl();
			// Combines the icon URL with the position, so the third row gets url-2, and sets it as
			// the icon's tag before the image load starts.
			String key = imgUrl + "-" + position;
			holder.icon.setTag(key);
			imageLoader.displayImage(imgUrl, holder.icon,
					context.getResources().getDrawable(
							R.drawable.gm_img_default_icon));

			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.name.setText(info.getAppName());
		}
		// Every row but the first uses half of this as its left padding. If 5dp comes out as 11px,
		// the first row gets 11 on the left and the others get 5 by integer division. Right
		// padding is always 0.
		int padding = CommonUtils.dpToPx(AppController.getContext(), 5.0F);
		if (position == 0) {
			convertView.setPadding(padding, padding, 0, padding);
		} else if (position == getCount() - 1) {
			convertView.setPadding(padding / 2, padding, 0, padding);
		} else {
			convertView.setPadding(padding / 2, padding, 0, padding);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
