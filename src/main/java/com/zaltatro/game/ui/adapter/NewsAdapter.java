/*
 * Binds news items from BaseListAdapter to rows showing an icon, a title, HTML-rendered content
 * and a relative time. Rows are reused through a holder stored in the view tag. The time text
 * comes from formatTime, which compares the item's time string against the server time carried on
 * the same item.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.support.DateUtil;

/**
 * 新闻列表适配器
 * 
 * 
 */
public class NewsAdapter extends BaseListAdapter<NewsInfo> {
	private ImageLoader imageLoader3;
	private LayoutInflater inflater2;
	
	public NewsAdapter(Context context, ViewGroup view,ImageLoader imageLoader) {
		super(context, view, imageLoader);
		this.imageLoader3=imageLoader;
		inflater2=LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		// Stored on every call, not only when a new row is inflated.
		this.parent=parent;
		if (convertView == null) {
			convertView = inflater2.inflate(R.layout.gm_news_list_item,null);
			holder = new NewsViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.gm_app_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.gm_news_title);
			holder.contents = (TextView) convertView
					.findViewById(R.id.gm_news_contents);
			holder.time = (TextView) convertView
					.findViewById(R.id.gm_news_time);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		NewsInfo info = getItem(position);
		if (info != null) {
			holder.title.setText(info.getTitle());
			// Content is parsed as HTML, so markup in it is rendered rather than shown as text.
			holder.contents.setText(Html.fromHtml(info.getContent()));
			holder.time.setText(formatTime(info.getTime(), info.getServerTime()));
			String url = info.getIconUrl();
			imageLoader3.displayImage(url, holder.icon,
					context2.getResources().getDrawable(
							R.drawable.gm_img_default_icon));
		}

		return convertView;
	}
	
	
	public class NewsViewHolder {
		ImageView icon;
		TextView title;
		TextView contents;
		TextView time;
	}
	
	/**
	 * The parsed time is divided by 1000 and subtracted from servertime, and the 3600 and 86400
	 * thresholds treat the difference as seconds. Under an hour gives 刚刚, 7200 gives 2小时前 and
	 * 90000 gives 1天前. A negative difference or an empty time gives an empty string.
	 */
	public static String formatTime(String time, long servertime) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		long lastupdate = DateUtil.parseTime(time, DateUtil.DEFAULT_FORMAT) / 1000;
		long duration = servertime - lastupdate;
		if (0 <= duration && duration < 86400) {
			return duration < 3600 ? "刚刚" : duration / 3600 + "小时前";
		} else if (86400 <= duration) {
			return duration / (86400) + "天前";
		}
		return "";
	}

}
