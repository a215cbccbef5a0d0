/*
 * Lists one group's judging records in three row layouts chosen from each record's state. State 0,
 * and any state other than 1, shows the segments "投", the player name and "的" plus the song; state
 * 1 adds an icon, an experience value and a time; other states also show the time.
 * setJudgesCourseList replaces the data, and getView then fills the shared texts, colors, sizes
 * and iconIds buffers. It hands them to SpanTextHelper together with zoneClickListener, which
 * opens the zone of the player id stored as the text view's tag. The first state-1 row with
 * positive experience, when the stored preference says no tip was shown, schedules
 * showExperienceTip, which shows a bubble popup.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.song.newsongs.RespJudgesCourse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.match.helper.JudgesPreference;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.common.span.SpanTextHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class JudgesCourseChildAdapter extends BaseAdapter implements View.OnClickListener {
	private List<RespJudgesCourse> judgesCourses;
	private Context context;
	private KtvBaseFragment fragment;
	/**
	 * Set as soon as the tip is scheduled, while the preference is marked only when the tip runs
	 * one second later. This flag stops other rows bound in that second from scheduling a second
	 * tip from this adapter.
	 */
	private boolean experienceTipShown = false;
	/**
	 * Scratch buffers shared by every bind. Each getView clears them before filling, and index i
	 * of texts goes with colors[i] and sizes[i].
	 */
	ArrayList<String> texts = new ArrayList<String>();
	ArrayList<Integer> colors = new ArrayList<Integer>();
	ArrayList<Float> sizes = new ArrayList<Float>();
	List<Integer> iconIds = new ArrayList<Integer>();
	/**
	 * Most recently created tip popup. It is kept so that a new tip is not built while this one is
	 * still showing, and so the delayed dismiss can reach it.
	 */
	PopupWindow popupWindow;
	public JudgesCourseChildAdapter(Context context,KtvBaseFragment mKtvBaseFragment) {
		this.context = context;
		this.fragment = mKtvBaseFragment;
	}

	/**
	 * Null or empty input becomes an empty list, and other input is copied into a new ArrayList,
	 * so later edits to the caller's list are not seen. The caller must then call
	 * notifyDataSetChanged, as JudgesCourseParentAdapter does.
	 */
	public void setJudgesCourseList(List<RespJudgesCourse> judgesCourseList) {
		if (ListUtils.isEmpty(judgesCourseList)) {
			judgesCourses = new ArrayList<RespJudgesCourse>();
		} else {
			judgesCourses = new ArrayList<RespJudgesCourse>(judgesCourseList);
		}
	}

	@Override
	public int getCount() {
		// Before the first setJudgesCourseList call the list is null, so the adapter reports no
		// rows.
		return judgesCourses != null ? judgesCourses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return judgesCourses != null ? judgesCourses.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type picks the layout, and the holder stores only the views that layout has.
		// Recycling therefore assumes that convertView was inflated for the same type.
		final int itemViewType = getItemViewType(position);
		TextView text = null;
		TextView date = null;
		TextView experienceValue = null;
		if (convertView == null) {
			ChildItemHolder mItemView = new ChildItemHolder();
			// Type 0 rows have only the text view, so date and experience stay null, and the null
			// checks below skip them.
			if (itemViewType == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_child_item1, parent, false);
				text = (TextView) convertView.findViewById(R.id.ktv_judges_course_matching);
			} else if (itemViewType == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_child_item2, parent, false);
				experienceValue = (TextView) convertView.findViewById(R.id.ktv_judges_course_experience);
				text = (TextView) convertView.findViewById(R.id.ktv_judges_course_matching);
				date = (TextView) convertView.findViewById(R.id.ktv_judges_course_date);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.ktv_judges_course_child_item3, parent, false);
				text = (TextView) convertView.findViewById(R.id.ktv_judges_course_matching);
				date = (TextView) convertView.findViewById(R.id.ktv_judges_course_date);
			}
			mItemView.tipText = text;
			mItemView.dateView = date;
			mItemView.experienceView = experienceValue;
			convertView.setTag(mItemView);

		} else {
			ChildItemHolder mItemView = (ChildItemHolder) convertView.getTag();
			text = mItemView.tipText;
			date = mItemView.dateView;
			experienceValue = mItemView.experienceView;
		}

		if (text != null) {
			RespJudgesCourse mRespJudgesCourse = (RespJudgesCourse) getItem(position);
			String songName = mRespJudgesCourse.getSongName();
			String selectPlayerName = mRespJudgesCourse.getSelectPlayerName();
			int experience=mRespJudgesCourse.getExperience();
			long judgeTime = mRespJudgesCourse.getJudgeTime();
			texts.clear();
			colors.clear();
			sizes.clear();
			iconIds.clear();

			// The player id rides on the text view's tag, where zoneClickListener reads it back
			// when a span is tapped.
			text.setTag(mRespJudgesCourse.getPlayerId());
			context.getResources();
			// Skin colors are read on every bind, so rows follow the current skin. SUB_TEXT is
			// used for plain words, HIGHLIGHT for the player name and NORMAL_TEXT for the state-1
			// song part.
			int color = SkinManager.getInstance().getColor(SkinColor.SUB_TEXT);
			int color2 = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
			int color3 = SkinManager.getInstance().getColor(SkinColor.NORMAL_TEXT);
			int st = color;
			int ht = color2;
			int nt= color3;

			if (date != null) {
				// Only hour and minute are shown, for example "14:05"; the day comes from the
				// group row in JudgesCourseParentAdapter.
				date.setText(DateUtil.format("HH:mm", judgeTime));

			}

			switch (itemViewType) {
			// Three segments with matching color and size entries, all at 14. Only the middle
			// segment, the player name, uses the highlight color.
			case 0:
				texts.add("投" + "\u2002");
				texts.add(selectPlayerName);
				texts.add("\u2002" + "的" + context.getString(R.string.ktv_judges_song_name, songName));
				colors.add(st);
				colors.add(ht);
				colors.add(st);
				sizes.add(14F);
				sizes.add(14F);
				sizes.add(14F);
				SpanTextHelper.setColoredText(context, text, texts, colors, sizes, true, zoneClickListener);
				break;
			case 1:
				// The first segment starts with the "%0$" token, and one icon id is passed with
				// it; the name is highlighted and the song part uses the normal text color.
				texts.add("%0$" + "\u2002" + selectPlayerName);
				texts.add("\u2002" + "的" + context.getString(R.string.ktv_judges_song_name, songName));
				colors.add(ht);
				colors.add(nt);
				sizes.add(14F);
				sizes.add(14F);
				iconIds.add(R.drawable.ktv_judges_course_selected);
				SpanTextHelper.setColoredTextWithIcons(context, text, texts, colors, sizes, iconIds, true, zoneClickListener);

				break;
			// Every state other than 0 and 1 maps to type 2, and the code here builds the same
			// text as case 0.
			default:
				texts.add("投" + "\u2002");
				texts.add(selectPlayerName);
				texts.add("\u2002" + "的" + context.getString(R.string.ktv_judges_song_name, songName));
				colors.add(st);
				colors.add(ht);
				colors.add(st);
				sizes.add(14F);
				sizes.add(14F);
				sizes.add(14F);
				SpanTextHelper.setColoredText(context, text, texts, colors, sizes, true, zoneClickListener);
				break;
			}
			if (experienceValue != null) {
				// Zero or negative experience hides the view, which also clears a value that a
				// recycled row was still showing.
				if (experience > 0) {
					experienceValue.setVisibility(View.VISIBLE);
					experienceValue.setText(context.getString(R.string.ktv_judges_experience_value,experience));
					final TextView experienceValueFinal=experienceValue;
					final int experienceFinal=experience;
					// Both the per-adapter flag and the stored preference must say "not shown".
					// The flag is set at once so the delayed call is queued only once.
					if(!experienceTipShown&&!JudgesPreference.getInstance().isExperienceShown()){
						experienceTipShown=true;
						
						// Posting on the view runs the tip on the UI thread one second later,
						// after the row has been laid out so the popup can anchor below it.
						experienceValue.postDelayed(new Runnable() {
			
							@Override
							public void run() {
								showExperienceTip(experienceValueFinal,experienceFinal);
							}
						}, 1000);	
					}
				} else {
					experienceValue.setVisibility(View.GONE);
				}

			}
		}

		return convertView;
	}
	
	/**
	 * The tag is turned into a string and parsed, with 0 as the fallback. Only a positive id with
	 * a host fragment opens ZoneFragment, using the same keys as JudgeListAdapter.openPlayerZone.
	 */
	SpanTextHelper.OnSpanClickListener zoneClickListener = new SpanTextHelper.OnSpanClickListener() {
		@Override
		public void onSpanClick(View widget, int clickedIndex) {
			int playId = StringUtils.parseInt(widget.getTag()+"", 0);
			if(playId>0&&fragment!=null){
				Bundle mBundle = new Bundle();
				mBundle.putInt("zone_player_id", playId);
				mBundle.putBoolean("flag_new_instance", true);
				fragment.startFragment(ZoneFragment.class, mBundle);
			}
			
		}
	};

	static class ChildItemHolder {
		TextView tipText;
		TextView dateView;
		TextView experienceView;
	}

	@Override
	public int getItemViewType(int position) {
		// State 0 gives type 0, state 1 gives type 1 and any other state gives type 2. With no
		// data the item is null, and type 0 is returned.
		RespJudgesCourse mRespJudgesCourse = (RespJudgesCourse) getItem(position);
		int type = 0;
		if (mRespJudgesCourse != null) {
			int state = mRespJudgesCourse.getState();
			switch (state) {
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			default:
				type = 2;
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three layouts that getView inflates for types 0 to 2.
		return 3;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Does nothing unless the context is a FragmentActivity. The preference is marked before the
	 * popup is built, so later checks of isExperienceShown in getView fail even if the popup is
	 * skipped because one is already showing.
	 */
	private void showExperienceTip(TextView experienceText,int experience) {
		FragmentActivity mActivity = null;
		if (context != null && context instanceof FragmentActivity) {
			mActivity = (FragmentActivity) context;
		}

		if (mActivity != null) {
			JudgesPreference.getInstance().markExperienceShown();

			if (popupWindow == null || !popupWindow.isShowing()) {
				View view = mActivity.getLayoutInflater().inflate(R.layout.ktv_judges_course_experience_popupwindow, null);
				TextView text = (TextView) view.findViewById(R.id.ktv_judges_course_experiencetip);
				// The bubble background is tinted with the skin's highlight color before it is set
				// on the popup's root view.
				Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ktv_judges_course_bubble_bg);
				int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
				ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
				if(drawable!=null){
					drawable.setColorFilter(colorFilter);
					view.setBackgroundDrawable(drawable);
				}
				// The text is a 9-character prefix, then the experience number, then the suffix;
				// the size spans below depend on the prefix staying 9 characters long.
				StringBuffer str=new StringBuffer();
				str.append("选中获胜的作品奖励");
				str.append(experience);
				str.append("经验值，每天仅限前30次");
				Spannable WordtoSpan = new SpannableString(str);
				int dp14=NetworkUtils.dip2px(context, 14);
				int dp20=NetworkUtils.dip2px(context, 20);
				// Index of the last digit of the number. For experience 15, "15" has length 2 so
				// the index is 1. The spans are then 14dp on [0,9), 20dp on [9,11) over "15", and
				// 14dp from 11 to the end.
				int experenceIndex=(experience+"").length()-1;
				WordtoSpan.setSpan(new AbsoluteSizeSpan(dp14), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// the experience number starts right after the 9-character prefix
				WordtoSpan.setSpan(new AbsoluteSizeSpan(dp20), 9, 10+experenceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new AbsoluteSizeSpan(dp14), 10+experenceIndex, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setText(WordtoSpan);
				// A fixed popup size of 140 by 92 dp, converted to pixels for the current screen
				// density.
				int width=NetworkUtils.dip2px(context, 140);
				int height=NetworkUtils.dip2px(context, 92);
				popupWindow = new PopupWindow(view, width, height, true);
				// A non-null background lets the focusable, outside-touchable popup close when the
				// user taps outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(experienceText);
				// Closes the tip after ten seconds. It reads the popupWindow field when it runs,
				// so it dismisses whichever popup is stored there at that time.
				experienceText.postDelayed(new Runnable() {
					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 10000);
			}

		}
	}
}
