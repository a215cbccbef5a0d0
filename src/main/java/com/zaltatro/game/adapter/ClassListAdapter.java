/*
 * Shows ClassInfo entries as list rows, each with an icon loaded from its URL through the
 * adapter's request queue and a class name. A row view is inflated only when none is recycled. Its
 * ViewHolder is kept in the view's tag so later binds skip the view lookups, and only the icon and
 * name are reset for each position.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.util.DrawableStyles;

public class ClassListAdapter extends ListAdapterBase<ClassInfo> {

	public ClassListAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_game_class_img, null);
			holder = new ViewHolder();
			holder.iconView = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_class_name);
			// The skin colour list does not depend on any item, so it is applied once per inflated
			// view rather than on every bind.
			holder.nameText.setTextColor(DrawableStyles.createSkinColorStateList());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassInfo classInfo = getItem(position);
		String iconUrl = classInfo.getIconUrl();
		holder.iconView.setDefaultImageResId(R.drawable.game_img_default_icon);
		holder.iconView.setImageUrl(iconUrl, requestQueue);
		
		holder.nameText.setText(classInfo.getClassName());
		return convertView;
	}
	
	class ViewHolder {
		NetworkImageView iconView;
		TextView nameText;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
