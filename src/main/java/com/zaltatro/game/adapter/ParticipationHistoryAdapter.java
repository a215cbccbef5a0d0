/*
 * Lists ParticipationInfo records with user name, join time and status, on alternating row
 * backgrounds. getView inflates game_item_participation_history once per row and keeps a
 * ViewHolder as a keyed tag on the row. bindItem then fills the holder for the position, drawing
 * status 3 in green and every other status in the skin text color.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ParticipationInfo;
import com.zaltatro.game.util.ViewUtils;

/**
 * 参加记录adapter
 *
 */
public class ParticipationHistoryAdapter extends ListAdapterBase<ParticipationInfo> {

	public ParticipationHistoryAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.game_item_participation_history, null);
			holder = new ViewHolder(convertView);
			// The tag key is the row's own view id, and the holder is read back with the same key.
			convertView.setTag(convertView.getId(), holder);
		} else {
			holder = (ViewHolder) convertView.getTag(convertView.getId());
		}
		
		bindItem(position, holder);
		
		return convertView;
	}

	private void bindItem(int position, ViewHolder holder) {
		// Even positions are transparent and odd ones take the skin divider color. So position 0
		// is clear, 1 tinted and 2 clear.
		if (position % 2 == 0) {
			holder.llItem.setBackgroundColor(0x00000000);
		} else {
			holder.llItem.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.colorDivider));
		}
		
		ParticipationInfo info = dataList.get(position);
		
		// A null record gets only the stripe, and its texts keep whatever the recycled row held.
		if (info != null) {
			if(info.getStatus() == 3) { // 中奖
				holder.tvStatus.setTextColor(Color.parseColor("#4cd864"));
			}else {
				holder.tvStatus.setTextColor(SkinManager.getInstance().getColor(SkinColor.colorText));
			}
			ViewUtils.setTextIfNotEmpty(holder.tvUserName, info.getUserName());
			ViewUtils.setTextIfNotEmpty(holder.tvJoinTime, info.getFormattedJoinTime());
			ViewUtils.setTextIfNotEmpty(holder.tvStatus, info.getStatusText());
		}
	}
	
	/**
	 * Caches the row container and its three text views, looked up once in the constructor.
	 */
	static final class ViewHolder {
		private View llItem;
		private TextView tvUserName;
		private TextView tvJoinTime;
		private TextView tvStatus;

		public ViewHolder(View itemView) {
			llItem = itemView.findViewById(R.id.ll_item);
			tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
			tvJoinTime = (TextView) itemView.findViewById(R.id.tv_join_time);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
		}

	}

}
