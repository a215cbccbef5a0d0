/*
 * Shows a list of emotion icons, each item's itemId used as a drawable resource, and reports icon
 * taps to a caller-supplied listener. The constructor loads the items into the base adapter.
 * getView inflates a row once, caches its ImageView in a holder stored as the view's tag, and
 * rebinds image and click handler on every call.
 */
package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;

import java.util.ArrayList;

public class EmotionAdapter extends ListAdapterBase<EmotionItem> {

	/**
	 * The view passed to onItemClick is the adapter's parent ViewGroup, not the tapped icon, so
	 * receivers identify the item by position alone.
	 */
	public interface OnItemClickListener {

		public void onItemClick(View view, int position);

	}

	private LayoutInflater inflater;
	private Context context;
	private OnItemClickListener listener;

	/**
	 * The listener is called on every icon tap with no null check, so it has to be non-null.
	 */
	public EmotionAdapter(Context context, ViewGroup parent, ArrayList<EmotionItem> addrList, OnItemClickListener listener) {
		super(context, parent);
		this.addItems(addrList);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so inflation and findViewById run
		// only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.game_emotion_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_emoticon_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EmotionItem entity = getItem(position);
		
		holder.iconView.setImageResource(entity.itemId);
		// A fresh click handler is set on each bind, replacing the one from the row's earlier
		// position, so a reused view reports its current position.
		holder.iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(parent, position);
			}

		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iconView;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
