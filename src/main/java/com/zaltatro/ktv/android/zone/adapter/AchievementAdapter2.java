/*
 * Shows a single list row of honor and wealth medal counts taken from an AchievementInfo; until
 * setAchievement supplies data the adapter reports no rows. getView inflates the layout once per
 * new view, caches its child views in a ViewHolder tag, and then bindData refreshes the images,
 * counts and record texts on every call. Taps on the honor or wealth areas log a statistics event
 * and are passed to the OnAchievementClickListener as ranking type 0 or 1. Help taps are passed on
 * with the tapped view. The listener field is read at tap time, so setting it after the row is
 * bound still takes effect.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 成就模块UI适配器
 */
public class AchievementAdapter2 extends SafeBaseAdapter {
	private View itemView;
	/**
	 * Callback for the row's taps: onRankingClicked gets 0 from the honor area and 1 from the
	 * wealth area; onHelpClicked gets the tapped help view and always position 0.
	 */
	public interface OnAchievementClickListener {
		void onRankingClicked(int type);
		void onHelpClicked(View view,int position);
	}
	private Context context;

	/**
	 * Null means an empty list. When set, bindData reads both getHonorRankInfo() and
	 * getRichRankInfo() without checks, so both must be non-null.
	 */
	private AchievementInfo achievement;

	private OnAchievementClickListener clickListener;

	public AchievementAdapter2(Context mContext, ZoneFragment fragment) {
		this.fragment = fragment;
		this.context = mContext;
	}
	private ZoneFragment fragment;

	/**
	 * Only stores the reference; nothing here asks the list to redraw, so the row changes the next
	 * time getView runs.
	 */
	public void setAchievement(AchievementInfo achievementInfo) {
		this.achievement = achievementInfo;
	}

	@Override
	public int getCount() {
		// The whole achievement block is one row, so the count is 0 or 1 and position is always 0
		// when getView runs.
		return achievement == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a ViewHolder tag cannot be reused here, so it is treated like no
		// view and a fresh layout is inflated.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_achievement_layout, null);
			vh.bindViews(vh, convertView);
			bindClickListeners(vh,convertView);
			convertView.setTag(vh);
			convertView.setVisibility(View.VISIBLE);
			// The minimum height is applied only when the view is first inflated; a reused view
			// keeps the height from its creation.
			convertView.setMinimumHeight(fragment.getListHeight());
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		itemView = convertView;
		// Binding runs for new and recycled views alike, so a reused view always shows the current
		// achievement.
		bindData(convertView, vh);
		return convertView;
	}

	private void bindData(View view, ViewHolder vh) {
		// Each of the six counts picks its image the same way: 0 gives the disabled drawable and
		// any other value the enabled one. For example, honorFirstNum 3 shows the enabled
		// first-place image and formats 3 into the medals string.
		int honorFirstNum = achievement.getHonorRankInfo().getFirstNum();
		int honorSecondNum = achievement.getHonorRankInfo().getSecondNum();
		int honorThirdNum = achievement.getHonorRankInfo().getThirdNum();

		int wealthFirstNum = achievement.getRichRankInfo().getFirstNum();
		int wealthSecondNum = achievement.getRichRankInfo().getSecondNum();
		int wealthThirdNum = achievement.getRichRankInfo().getThirdNum();

		if (honorFirstNum == 0) {
			vh.honorFirstImage.setImageResource(R.drawable.ktv_zone_achievement_first_disable);
		} else {
			vh.honorFirstImage.setImageResource(R.drawable.ktv_zone_achievement_first_enable);
		}
		vh.honorFirstText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, honorFirstNum));


		if (honorSecondNum == 0) {
			vh.honorSecondImage.setImageResource(R.drawable.ktv_zone_achievement_second_disable);
		} else {
			vh.honorSecondImage.setImageResource(R.drawable.ktv_zone_achievement_second_enable);
		}
		vh.honorSecondText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, honorSecondNum));

		if (honorThirdNum == 0) {
			vh.honorThirdImage.setImageResource(R.drawable.ktv_zone_achievement_third_disable);
		} else {
			vh.honorThirdImage.setImageResource(R.drawable.ktv_zone_achievement_third_enable);
		}
		vh.honorThirdText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, honorThirdNum));

		if (wealthFirstNum == 0) {
			vh.wealthFirstImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_first_disable);
		} else {
			vh.wealthFirstImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_first_enable);
		}
		vh.wealthFirstText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, wealthFirstNum));


		if (wealthSecondNum == 0) {
			vh.wealthSecondImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_second_disable);
		} else {
			vh.wealthSecondImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_second_enable);
		}
		vh.wealthSecondText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, wealthSecondNum));

		if (wealthThirdNum == 0) {
			vh.wealthThirdImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_third_disable);
		} else {
			vh.wealthThirdImage.setImageResource(R.drawable.ktv_zone_achievement_wealth_third_enable);
		}
		vh.wealthThirdText.setText(context.getResources().getString(R.string.ktv_zone_achievement_medals, wealthThirdNum));

		// With no achievement, the click listener is removed from the layout. Listeners are
		// attached again on every bind, so a reused row regains them once the data gains achievements.
		bindClickListeners(vh, view);
		// The has-achievement flag is checked separately from the counts. When it is 0 the record
		// line shows a no-medal message and the area's tap listener is cleared; otherwise it shows
		// the detailed-record link and keeps the listener just attached.
		if(achievement.getHonorRankInfo().getIsHasAchievement()==0){
			vh.honorRecordText.setText("暂未拿到勋章！");
			vh.honorLayout.setOnClickListener(null);
		}else{
			vh.honorRecordText.setText("详细纪录 >");
		}
		
		if(achievement.getRichRankInfo().getIsHasAchievement()==0){
			vh.wealthRecordText.setText("暂未拿到勋章！");
			vh.wealthLayout.setOnClickListener(null);
		}else{
			vh.wealthRecordText.setText("详细纪录 >");
		}
		
	}

	/**
	 * Builds new listener objects on each call, from getView and from every bindData. Each tap
	 * checks clickListener when it fires, so with no listener set a tap does nothing, including
	 * the statistics event.
	 */
	private void bindClickListeners(ViewHolder holder, View view) {
		holder.helpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(clickListener!=null){
					clickListener.onHelpClicked(view,0);
				}
			}
		});

		holder.honorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(clickListener!=null){
					KtvStatistics.onEvent(context,"ktv_click_space_supersinger_list");
					clickListener.onRankingClicked(0);
				}
			}
		});
		
		
		holder.wealthLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(clickListener!=null){
					KtvStatistics.onEvent(context,"ktv_click_space_millionare_list");
					clickListener.onRankingClicked(1);
				}
			}
		});
	}
	
	public void setOnClickListener(OnAchievementClickListener onClickListener){
		clickListener = onClickListener;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated layout; bindViews fills
	 * the holder it is given, and getView passes the holder itself.
	 */
	class ViewHolder {
		TextView honorFirstText, honorSecondText, honorThirdText, wealthFirstText, wealthSecondText, wealthThirdText;
		ImageView honorFirstImage, honorSecondImage, honorThirdImage, wealthFirstImage, wealthSecondImage, wealthThirdImage;
		TextView helpText, honorRecordText, wealthRecordText;
		View honorLayout, wealthLayout;

		void bindViews(ViewHolder holder, View view) {
			holder.honorFirstText = (TextView) view.findViewById(R.id.achievement_honor_first_txt);
			holder.honorSecondText  = (TextView) view.findViewById(R.id.achievement_honor_second_txt);
			holder.honorThirdText  = (TextView) view.findViewById(R.id.achievement_honor_third_txt);
			holder.wealthFirstText = (TextView) view.findViewById(R.id.achievement_wealth_first_txt);
			holder.wealthSecondText = (TextView) view.findViewById(R.id.achievement_wealth_second_txt);
			holder.wealthThirdText = (TextView) view.findViewById(R.id.achievement_wealth_third_txt);
			holder.honorFirstImage = (ImageView) view.findViewById(R.id.achievement_honor_first_img);
			holder.honorSecondImage = (ImageView) view.findViewById(R.id.achievement_honor_second_img);
			holder.honorThirdImage = (ImageView) view.findViewById(R.id.achievement_honor_third_img);
			holder.wealthFirstImage = (ImageView) view.findViewById(R.id.achievement_wealth_first_img);
			holder.wealthSecondImage = (ImageView) view.findViewById(R.id.achievement_wealth_second_img);
			holder.wealthThirdImage = (ImageView) view.findViewById(R.id.achievement_wealth_third_img);
			
			holder.helpText = (TextView) view.findViewById(R.id.achievement_get_champion_help);
			holder.honorRecordText = (TextView) view.findViewById(R.id.achievement_honor_record);
			holder.wealthRecordText = (TextView) view.findViewById(R.id.achievement_wealth_record);
			holder.honorLayout = view.findViewById(R.id.ktv_zone_achievement_honor_layout);
			holder.wealthLayout = view.findViewById(R.id.ktv_zone_achievement_wealth_layout);
			
		}

	}

}
