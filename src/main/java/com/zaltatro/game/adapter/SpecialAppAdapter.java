/*
 * Renders AppInfo entries as rows with an icon, name, summary and a MagicButton;
 * SpecialTopicDetailAdapter uses it as the adapter of each section's grid. Each bind writes
 * positionId and positionFrom into the AppInfo itself, tags the row with the file hash, and
 * attaches a row click that opens GameDetailFragment and sends a statistic. zoneId reaches the
 * button only when a row is inflated.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.AdapterBase;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

public class SpecialAppAdapter extends ListAdapterBase<AppInfo>{

	int positionId;
	int positionFrom;
	private long zoneId;
	
	public SpecialAppAdapter(Context context, ViewGroup viewGroup,
			int positionid, int positionFrom, long zoneId) {
		super(context, viewGroup);
		this.positionId = positionid;
		this.positionFrom = positionFrom;
		this.zoneId = zoneId;
	}
	
	class ViewHolder {
        View itemLayout;
        RelativeLayout unpressableLayout;
        GifView iconView;
        TextView nameView;
        TextView introView;
        MagicButton freeButton;
    }
	
    /**
     * Inflation hook a subclass can override to change the row layout. The layoutInflater
     * parameter is ignored in favour of the inherited inflater.
     */
    protected View inflateItemView(LayoutInflater layoutInflater) {
        return inflater.inflate(R.layout.game_item_special_app_info, null);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache;
		if (convertView == null) {
			
			convertView = inflateItemView(inflater);
			cache = new ViewHolder();
			cache.itemLayout = convertView.findViewById(R.id.layout_item);
			cache.unpressableLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
			cache.iconView = (GifView) convertView.findViewById(R.id.iv_app_icon);
			cache.freeButton = (MagicButton) convertView.findViewById(R.id.btn_magic);
			cache.freeButton.setCircleId(zoneId);
			cache.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
			cache.introView = (TextView) convertView.findViewById(R.id.tv_app_intro);
			// The holder goes under a keyed tag because the unkeyed tag is set to the file hash on
			// every bind.
			convertView.setTag(R.id.tag_item_cache, cache);
		} else {
			cache = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		
		final AppInfo appInfo = getItem(position);
		// The items are modified in place, so these values stay on the objects in the data list
		// after binding.
		appInfo.setPositionId(positionId);
		appInfo.setPositionFrom(positionFrom);
		String fileHash = appInfo.getFileHash();
		convertView.setTag(fileHash);
		cache.nameView.setText(appInfo.getAppName());
		cache.introView.setText(appInfo.getSummary());

		String iconUrl = appInfo.getIconUrl();
		AdapterBase.loadIcon(cache.iconView, iconUrl,
				R.drawable.game_img_default_icon);
		
		// A new listener is attached on every bind so that it captures this row's appInfo.
		cache.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 游戏详情页
				if (!(appInfo == null || TextUtils.isEmpty(appInfo
						.getAppName()))) {
					FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo, 
									35, 0, 0L));
					// 流水埋点
					GcStatisManager
							.sendStatistics(35, 0, 43,
									"" + appInfo.getAppId(), "0", "0", "0", 0);
				}

			}
		});
		// The button gets its item through its tag, and all options are set on every bind before
		// refresh so that it reflects the current row.
		cache.freeButton.setTag(appInfo);
		// 按钮上领取也右上角的图片
		cache.freeButton.setShowUnionFreeImg(true);
		cache.freeButton.setUseSmallFree(true);
		cache.freeButton.setShowProgress(true);
		cache.freeButton.setShowGiftTips(false);
		cache.freeButton.refresh();
		return convertView;
	}
	
	
}
