/*
 * Lists servers with a name, an opening time, an opened or not-opened status and a new tag.
 * bindView and getViewHolder are static, so a row can be bound outside this adapter. bindView
 * hides both divider lines, and getView then shows gm_line2 only under the last row and gm_line1
 * under every other row.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.support.DateUtil;

/**
 * 服务器列表
 * 
 * 
 */
public class ServerAdapter extends BaseListAdapter<ServerInfo> {

	public ServerAdapter(Context context, ViewGroup parent,
			ImageLoader imageLoader) {
		super(context, parent, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerInfo info = getItem(position);
		if (null == convertView) {
			// Rows are inflated without a holder here; getViewHolder creates and caches one on the
			// first bind.
			convertView = inflater.inflate(R.layout.gm_item_server_list, null);
		}
		bindView(convertView, info);
		if(position==getCount()-1){
			convertView.findViewById(R.id.gm_line1).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.gm_line2).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.gm_line2).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.gm_line1).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static void bindView(View convertView, ServerInfo info) {
		ServerViewHolder mViewHolder = getViewHolder(convertView);
		mViewHolder.title.setText(info.getServerName());
		// The service time is reshown in a month-day hour:minute pattern.
		mViewHolder.time.setText(DateUtil.reformat(info.getServiceTime(), DateUtil.DEFAULT_FORMAT,
				"MM-dd HH:mm"));

		// Status 1 is shown as opened in the gray item color; any other value is shown as not
		// opened in black.
		if (info.getStatus() == 1) {
			mViewHolder.status.setText("已开启");
			mViewHolder.status.setTextColor(mViewHolder.status
					.getContext()
					.getResources()
					.getColor(
							R.color.gm_common_item_gray));
		} else {
			mViewHolder.status.setText("未开启");
			mViewHolder.status.setTextColor(mViewHolder.status.getContext()
					.getResources()
					.getColor(R.color.gm_common_item_black));
		}
		
		mViewHolder.newTag.setVisibility(isRecent(info.getServiceTime(),info.getServerTime())?View.VISIBLE:View.INVISIBLE);
		// Both lines are hidden so that a row bound on its own shows no divider; getView overrides
		// this afterwards.
		convertView.findViewById(R.id.gm_line1).setVisibility(View.INVISIBLE);
		convertView.findViewById(R.id.gm_line2).setVisibility(View.INVISIBLE);
		
	}

	public static ServerViewHolder getViewHolder(View convertView) {
		// The holder is stored as a tag keyed by the layout id, so the view's plain tag stays
		// unused.
		ServerViewHolder holder = (ServerViewHolder) convertView
				.getTag(R.layout.gm_item_server_list);
		if (holder == null) {
			holder = new ServerViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.gm_tv_title);

			holder.time = (TextView) convertView
					.findViewById(R.id.gm_tv_time);
			holder.status = (TextView) convertView
					.findViewById(R.id.gm_tv_status);
			holder.newTag = (TextView) convertView
					.findViewById(R.id.gm_tv_new);
			convertView.setTag(R.layout.gm_item_server_list,
					holder);
		}
		return holder;
	}
	
	/**
	 * True only when the publish time is strictly between 0 and 86400 seconds before servertime.
	 * Equal times or a publish time after servertime give false.
	 */
	private static boolean isRecent(String publishTimeStr, long servertime) {
		long publishTime = DateUtil.parseTime(publishTimeStr, DateUtil.DEFAULT_FORMAT) / 1000;
		return servertime - publishTime < 86400
				&& servertime - publishTime > 0 ? true : false;
	}

	public static class ServerViewHolder {
		public TextView title;
		public TextView time;
		public TextView status;
		public TextView newTag;
	}
}
