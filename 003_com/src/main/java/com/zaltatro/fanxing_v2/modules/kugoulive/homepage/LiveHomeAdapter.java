/*
 * Renders the live home page list, one row per HomeEntity, choosing a row builder by the entity's
 * type. All three builders inflate the same row layout and share one view holder kept in the
 * view's tag, so a recycled row of one type can be refilled as another. Each builder casts the
 * item to its own subtype, sets a fixed logo and title, then fills state, audience count, total
 * count, name and description from the item's status and fields. Rows are read from the inherited
 * list by position.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.main.protocol.HomeEntity;
import com.zaltatro.fanxing.main.protocol.KugouLiveHomeEntity;
import com.zaltatro.fanxing.R;

public class LiveHomeAdapter extends BaseListAdapter<HomeEntity> {

	/**
	 * Supplied by the constructor and used for every row inflation; rows are inflated with
	 * attachToRoot false so the list attaches them itself.
	 */
	private LayoutInflater inflater = null;

	/**
	 * Caches the child views of the shared row layout so a recycled row skips findViewById; all
	 * three builders use this one holder because they inflate the same layout.
	 */
	static class HomeItemViewHolder {
		ImageViewCompat logo;
		TextView title;
		TextView liveCount;// 演唱会 总场次 或 访谈 节目数
		TextView name;
		TextView description;
		TextView state;
		TextView onlineCount;
	}

	public LiveHomeAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Type 1 goes to getConcertView, 2 to getInterviewView, 3 to getStarView; any other type
	 * matches no case and the incoming convertView, possibly null, is returned as is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeEntity item = list.get(position);
		switch (item.getEntityType()) {
		case 1:
			convertView = getConcertView(position, convertView, parent);
			break;
		case 2:
			convertView = getInterviewView(position, convertView, parent);
			break;
		case 3:
			convertView = getStarView(position, convertView, parent);
			break;
		}
		return convertView;
	}

	/**
	 * Builds a type-3 row; the entity at this position must be a KugouLiveStarEnceeEntity or the
	 * cast below throws ClassCastException.
	 */
	private View getStarView(int position, View convertView, ViewGroup parent) {
		HomeItemViewHolder holder = null;
		// A recycled view from any of the three builders is accepted because they share layout and
		// holder; the tag set here is what the else branch reads back.
		if (convertView == null) {
			holder = new HomeItemViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_home_live_item, parent, false);
			holder.logo = (ImageViewCompat) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.liveCount = (TextView) convertView.findViewById(R.id.live_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.onlineCount = (TextView) convertView.findViewById(R.id.onlineCount);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemViewHolder) convertView.getTag();
		}
		KugouLiveHomeEntity.KugouLiveStarEnceeEntity item = (KugouLiveHomeEntity.KugouLiveStarEnceeEntity) list.get(position);
		holder.logo.setImageResource(R.drawable.fx_kugoulive_home_staremcee_logo);
		holder.title.setText(R.string.fx_kugoulive_home_star_emcee);

		// When the item is null only logo and title are refreshed, and every other field keeps
		// what the recycled row last showed.
		if (item != null) {
			Resources resources = KGCommonApplication.s().getResources();
			String state = null;
			String onlineCount = null;

			switch (item.getStatus()) {
			case 0:// 直播中
				state = resources.getString(R.string.fx_kugoulive_home_live);
				// Counts of 10,000,000 or more are shown in units of ten thousand by integer
				// division, e.g. 12,345,678 gives 1234; smaller positive counts are shown raw, and
				// zero or negative leaves onlineCount null so the field is blanked below.
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count), item.getpNum());
					}
				}
				break;
			case 1:// 未开始
				state = resources.getString(R.string.fx_kugoulive_home_advance);
				// Same thresholds and division as the live case, but with the order-count strings.
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count), item.getpNum());
					}
				}
				break;
			case 2:// 已结束
				// No count is computed here, so onlineCount stays null and the field is blanked.
				state = resources.getString(R.string.fx_kugoulive_home_review);
				break;
			}

			int count = 0;
			// The total is a string; a null, empty or non-numeric value makes parseInt throw
			// NumberFormatException, which is swallowed so count stays 0 and the label is hidden.
			try {
				count = Integer.parseInt(item.getTotalTouts());
			} catch (NumberFormatException e) {
			}
			if (count > 0) {
				String totalTout = String.format(resources.getString(R.string.fx_kugoulive_home_concert_totaltout), count);
				holder.liveCount.setText(totalTout);
				holder.liveCount.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the label keeps its space in the row.
				holder.liveCount.setVisibility(View.INVISIBLE);
			}

			// Null or empty values are written as empty text so a recycled row never keeps the
			// previous item's name or topic.
			if (!TextUtils.isEmpty(item.getpName())) {
				holder.name.setText(item.getpName());
			} else {
				holder.name.setText("");
			}
			if (!TextUtils.isEmpty(item.getTopic())) {
				holder.description.setText(item.getTopic());
			} else {
				holder.description.setText("");
			}
			// State text is written only when the status was 0, 1 or 2; for any other status the
			// recycled row's state text stays.
			if (!TextUtils.isEmpty(state)) {
				holder.state.setText(state);
			}
			if (!TextUtils.isEmpty(onlineCount)) {
				holder.onlineCount.setText(onlineCount);
			} else {
				holder.onlineCount.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Builds a type-1 row with the same steps as getStarView, differing in the cast to
	 * KugouLiveConcertEntity and the concert logo and title.
	 */
	private View getConcertView(int position, View convertView, ViewGroup parent) {
		HomeItemViewHolder holder = null;
		if (convertView == null) {
			holder = new HomeItemViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_home_live_item, parent, false);
			holder.logo = (ImageViewCompat) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.liveCount = (TextView) convertView.findViewById(R.id.live_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.onlineCount = (TextView) convertView.findViewById(R.id.onlineCount);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemViewHolder) convertView.getTag();
		}
		KugouLiveHomeEntity.KugouLiveConcertEntity item = (KugouLiveHomeEntity.KugouLiveConcertEntity) list.get(position);
		holder.logo.setImageResource(R.drawable.fx_kugoulive_home_concert_logo);
		holder.title.setText(R.string.fx_kugoulive_home_concert);
		if (item != null) {
			Resources resources = KGCommonApplication.s().getResources();
			String state = null;
			String onlineCount = null;
			switch (item.getStatus()) {
			case 0:// 直播中
				state = resources.getString(R.string.fx_kugoulive_home_live);
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count), item.getpNum());
					}
				}
				break;
			case 1:// 未开始
				state = resources.getString(R.string.fx_kugoulive_home_advance);
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count), item.getpNum());
					}
				}
				break;
			case 2: // 已结束
				state = resources.getString(R.string.fx_kugoulive_home_review);
				break;
			}

			int count = 0;
			try {
				count = Integer.parseInt(item.getTotalTouts());
			} catch (NumberFormatException e) {
			}
			if (count > 0) {
				String totalTout = String.format(resources.getString(R.string.fx_kugoulive_home_concert_totaltout), count);
				holder.liveCount.setText(totalTout);
				holder.liveCount.setVisibility(View.VISIBLE);
			} else {
				holder.liveCount.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(item.getpName())) {
				holder.name.setText(item.getpName());
			} else {
				holder.name.setText("");
			}
			if (!TextUtils.isEmpty(item.getTopic())) {
				holder.description.setText(item.getTopic());
			} else {
				holder.description.setText("");
			}
			if (!TextUtils.isEmpty(state)) {
				holder.state.setText(state);
			}
			if (!TextUtils.isEmpty(onlineCount)) {
				holder.onlineCount.setText(onlineCount);
			} else {
				holder.onlineCount.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Builds a type-2 row with the same flow as the other builders, except that the total uses the
	 * interview string and no topic is read.
	 */
	private View getInterviewView(int position, View convertView, ViewGroup parent) {
		HomeItemViewHolder holder = null;
		if (convertView == null) {
			holder = new HomeItemViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_home_live_item, parent, false);
			holder.logo = (ImageViewCompat) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.liveCount = (TextView) convertView.findViewById(R.id.live_count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.onlineCount = (TextView) convertView.findViewById(R.id.onlineCount);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemViewHolder) convertView.getTag();
		}
		KugouLiveHomeEntity.KugouLiveInterviewEntity item = (KugouLiveHomeEntity.KugouLiveInterviewEntity) list.get(position);
		holder.logo.setImageResource(R.drawable.fx_kugoulive_home_interview_logo);
		holder.title.setText(R.string.fx_kugoulive_home_interview);
		if (item != null) {
			Resources resources = KGCommonApplication.s().getResources();
			String state = null;
			String onlineCount = null;
			switch (item.getStatus()) {
			case 0:// 直播中
				state = resources.getString(R.string.fx_kugoulive_home_live);
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_online_count), item.getpNum());
					}
				}
				break;
			case 1:// 未开始
				state = resources.getString(R.string.fx_kugoulive_home_advance);
				if (item.getpNum() > 0) {
					if (item.getpNum() >= 10000000) {
						int num = item.getpNum() / 10000;
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count_over_tenthousand), num);
					} else {
						onlineCount = String.format(resources.getString(R.string.fx_kugoulive_home_order_count), item.getpNum());
					}
				}
				break;
			case 2: // 已结束
				state = resources.getString(R.string.fx_kugoulive_home_review);
				break;
			}

			int count = 0;
			try {
				count = Integer.parseInt(item.getTotalTouts());
			} catch (NumberFormatException e) {
			}

			if (count > 0) {
				// Interview rows format their total with their own string, unlike the concert
				// string the other two builders use.
				String totalTout = String.format(resources.getString(R.string.fx_kugoulive_home_interview_totaltout), count);
				holder.liveCount.setText(totalTout);
				holder.liveCount.setVisibility(View.VISIBLE);
			} else {
				holder.liveCount.setVisibility(View.INVISIBLE);
			}

			if (!TextUtils.isEmpty(item.getpName())) {
				holder.name.setText(item.getpName());
			} else {
				holder.name.setText("");
			}
			// Always blanked, which still matters because a recycled concert or star row may carry
			// a topic.
			holder.description.setText("");
			if (!TextUtils.isEmpty(state)) {
				holder.state.setText(state);
			}
			if (!TextUtils.isEmpty(onlineCount)) {
				holder.onlineCount.setText(onlineCount);
			} else {
				holder.onlineCount.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Returns the base adapter's id unchanged.
	 */
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
}
