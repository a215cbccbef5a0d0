/*
 * Renders a single-row list of a player's contact details and profile facts, showing different
 * parts to the profile's owner (HOST) and to a visitor (GUEST). getCount reports one row only
 * while playerInfo is set. getView inflates the row, wires the contact-request click once and
 * calls bindData on every bind. bindData sets the visibility of each section, its divider lines
 * and the empty-state prompt from the SPlayerInfoDetail fields and the contact state, while
 * bindTags fills the hobby tags. Click handlers read playerEntity when tapped and pass through
 * LoginChecker before sending a request with ZoneRequestSender.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.player.SPlayerInfoDetail;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.ZoneTagUtil;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.ktv.android.zone.activity.EditInformationFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.utils.CareerDataProvider;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;
import com.zaltatro.ktv.android.zone.utils.ZoneRequestSender;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

import java.util.ArrayList;

/**
 * 个人空间详情
 */
public class ZoneInfoAdapter extends SafeBaseAdapter {

	/**
	 * Supplies the target player's id and sex: the sex picks the pronoun in the hidden-contact
	 * message, and the id is the recipient of requests.
	 */
	private KtvPlayerInfoEntity playerEntity;
	/**
	 * The profile being shown. Null means getCount reports no row at all.
	 */
	private SPlayerInfoDetail playerInfo;
	private View infoView;
	
	/**
	 * Defaults to GUEST, so owner-only labels and prompts stay off until setZoneType passes HOST.
	 */
	private ZoneFragment.UserRole zoneType = ZoneFragment.UserRole.GUEST;
	private Context context;
	private ZoneFragment zoneFragment;
	/**
	 * Both counters are reset at the start of each bindData call. filledCount counts only the
	 * profile rows, from hometown to places often visited, not the contact rows, and decides
	 * whether the detail title shows.
	 */
	private int dataCount = 0;
	private int filledCount = 0;	// 已完善信息条数
	public ZoneInfoAdapter(Context mContext, ZoneFragment fragment) {
		this.zoneFragment=fragment;
		this.context=mContext;
	}
	@Override
	public int getCount() {
		// Returning 0 while playerInfo is null keeps getView, and so bindData, from ever running
		// without a profile.
		int number = playerInfo==null?0:1;
		return number;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the role, which takes effect on the next bind. Nothing here refreshes the list.
	 */
	public void setZoneType(ZoneFragment.UserRole mZoneType){
		this.zoneType = mZoneType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoneInfoViewHolder vh;
		// A view without a holder tag cannot be reused, so a fresh one is inflated. Click wiring
		// and the minimum height from the fragment are applied only here, once per inflated view,
		// not on every bind.
		if(convertView==null || convertView.getTag()==null){
			vh = new ZoneInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.ktv_zone_info_detail_layout, null);
			
			vh.bindViews(vh, convertView);
			bindRequestClick(vh, convertView);
			convertView.setTag(vh);						
			convertView.setVisibility(View.VISIBLE);
			convertView.setMinimumHeight(zoneFragment.getListHeight());
		} else {
			vh = (ZoneInfoViewHolder) convertView.getTag();
		}
		infoView = convertView;
		bindData(convertView, vh);
		return convertView;
	}

	class ZoneInfoViewHolder{
		TextView contactTitle;
		TextView contactContent;
		View oldContactLayout;
		TextView oldContactText;
		View wechatLayout;
		TextView wechatText;
		View qqLayout;
		TextView qqText;
		View noContactLayout;
		TextView requestContactText;
		Button requestContactButton;
		TextView detailTitle;
		View hometownLayout;
		TextView hometownText;
		View marriageLayout;
		TextView marriageText;
		View careerLayout;
		TextView careerText;
		View companyLayout;
		TextView companyText;
		View schoolLayout;
		TextView schoolText;
		View favourLayout;
		FlowLayout favourFlowLayout;
		View oftenGoLayout;
		TextView oftenGoText;
		View noDataLayout;
		TextView noDataText;
		TextView noDataRequestText;
		View detailLayout;
		
		/**
		 * Looks each child up once so later binds reuse the references. Every id must exist in
		 * ktv_zone_info_detail_layout, or findViewById returns null and later calls on that field
		 * fail.
		 */
		void bindViews(ZoneInfoViewHolder holder,View convertView){
			holder.detailLayout = convertView.findViewById(R.id.ktv_zone_detail_layout);
			holder.noDataLayout = convertView.findViewById(R.id.ktv_zone_no_data_layout);
			holder.noDataText = (TextView) convertView.findViewById(R.id.ktv_zone_no_data_text);
			holder.noDataRequestText = (TextView) convertView.findViewById(R.id.ktv_zone_no_data_request_text);
			holder.contactTitle = (TextView) convertView.findViewById(R.id.ktv_zone_info_contact_title);
			holder.contactContent = (TextView) convertView.findViewById(R.id.ktv_zone_info_contact_content);
			holder.oldContactLayout = convertView.findViewById(R.id.ktv_edit_information_old_contact_layout);
			holder.oldContactText = (TextView) convertView.findViewById(R.id.ktv_edit_information_old_contact_text);
			holder.wechatLayout = convertView.findViewById(R.id.ktv_edit_information_contact_wx_layout);
			holder.wechatText = (TextView) convertView.findViewById(R.id.ktv_edit_information_contact_wx_tv);
			holder.qqLayout = convertView.findViewById(R.id.ktv_edit_information_contact_qq_layout);
			holder.qqText = (TextView) convertView.findViewById(R.id.ktv_edit_information_contact_qq_tv);
			holder.noContactLayout = convertView.findViewById(R.id.ktv_edit_information_no_contact);
			holder.requestContactText = (TextView) convertView.findViewById(R.id.ktv_zone_info_request_contact_text);
			holder.requestContactButton = (Button) convertView.findViewById(R.id.ktv_zone_info_request_contact_btn);
			holder.detailTitle = (TextView) convertView.findViewById(R.id.ktv_zone_info_detail_title);
			holder.hometownLayout = convertView.findViewById(R.id.ktv_edit_information_hometown_layout);
			holder.hometownText = (TextView) convertView.findViewById(R.id.ktv_edit_information_hometown_text);
			holder.marriageLayout = convertView.findViewById(R.id.ktv_edit_information_marriage_layout);
			holder.marriageText = (TextView) convertView.findViewById(R.id.ktv_edit_information_marriage_text);
			holder.careerLayout = convertView.findViewById(R.id.ktv_edit_information_career_layout);
			holder.careerText = (TextView) convertView.findViewById(R.id.ktv_edit_information_career_text);
			holder.companyLayout = convertView.findViewById(R.id.ktv_edit_information_company_layout);
			holder.companyText = (TextView) convertView.findViewById(R.id.ktv_edit_information_company_text);
			holder.schoolLayout = convertView.findViewById(R.id.ktv_edit_information_school_layout);
			holder.schoolText = (TextView) convertView.findViewById(R.id.ktv_edit_information_school_text);
			holder.favourLayout = convertView.findViewById(R.id.ktv_edit_information_favour_layout);
			holder.favourFlowLayout = (FlowLayout) convertView.findViewById(R.id.ktv_edit_information_favour_flow_layout);
			holder.oftenGoLayout = convertView.findViewById(R.id.ktv_edit_information_often_go_layout);
			holder.oftenGoText = (TextView) convertView.findViewById(R.id.ktv_edit_information_often_go_text);
		}
	}

	/**
	 * 绑定联系方式和个人资料
	 * 
	 * @param convertView
	 * @param vh
	 */
	private void bindData(View convertView, ZoneInfoViewHolder vh) {
		// hasData ends true when any contact or profile row is shown. At the end it chooses
		// between the detail layout and the empty-state prompt.
		boolean hasData = false;
		dataCount = 0;
		filledCount = 0;
		// Every optional part is hidden, the contact label shown, and the separators reset to
		// their defaults, before binding, because a recycled view still holds the previous bind's
		// visibility.
		vh.oldContactLayout.setVisibility(View.GONE);
		vh.contactContent.setVisibility(View.VISIBLE);
		vh.qqLayout.setVisibility(View.GONE);
		vh.wechatLayout.setVisibility(View.GONE);
		vh.noContactLayout.setVisibility(View.GONE);
		convertView.findViewById(R.id.zone_line_1).setVisibility(View.GONE);
		convertView.findViewById(R.id.zone_line_2).setVisibility(View.GONE);
		convertView.findViewById(R.id.zone_line_3).setVisibility(View.GONE);
		convertView.findViewById(R.id.zone_line_5).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_6).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_7).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_8).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_9).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_10).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.zone_line_11).setVisibility(View.VISIBLE);
		
		// Neither QQ nor WeChat is set, so the older single contact field is used. It is shown
		// when the state is 1 or the viewer is the owner; a guest facing state 0 sees the private
		// label and a request prompt instead.
		if (CodecUtil.isEmpty(playerInfo.getQq())
				&& CodecUtil.isEmpty(playerInfo.getWechat())) {
			if (!CodecUtil.isEmpty(playerInfo.getContact())) {
				if (playerInfo.getContactState() == 1
						|| zoneType == ZoneFragment.UserRole.HOST) {
					hasData = true;
					vh.oldContactLayout.setVisibility(View.VISIBLE);
					vh.oldContactText.setText(playerInfo.getContact());
					convertView.findViewById(R.id.zone_line_1).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.zone_line_3).setVisibility(
							View.VISIBLE);
					dataCount++;
					// The owner's label reflects the state: 1 gives (公开) and 0 gives (保密). A guest
					// viewing a public contact gets an empty label.
					if (zoneType == ZoneFragment.UserRole.HOST
							&& playerInfo.getContactState() == 1) {
						vh.contactTitle.setVisibility(View.VISIBLE);
						vh.contactContent.setText("(公开)");
					} else if (zoneType == ZoneFragment.UserRole.HOST
							&& playerInfo.getContactState() == 0) {
						vh.contactTitle.setVisibility(View.VISIBLE);
						vh.contactContent.setText("(保密)");
					} else {
						vh.contactTitle.setVisibility(View.VISIBLE);
						vh.contactContent.setText("");
					}
				} else if (zoneType == ZoneFragment.UserRole.GUEST
						&& playerInfo.getContactState() == 0) {
					hasData = true;
					vh.contactTitle.setVisibility(View.VISIBLE);
					vh.contactContent.setText("(保密)");
					vh.noContactLayout.setVisibility(View.VISIBLE);
					String sv = context
							.getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
					// sex 0 swaps the placeholder Ta for the feminine pronoun, and any other value
					// swaps it for the masculine one. replaceAll reads Ta as a regex, which here
					// matches it literally.
					if (playerEntity.sex == 0) {
						sv = sv.replaceAll("Ta", "她");
					} else {
						sv = sv.replaceAll("Ta", "他");
					}
					vh.requestContactText.setText(sv);
				}
			}
		} else {
			// At least one of QQ or WeChat is set. Each one present gets its own row and the
			// contact dividers, and the role and state rules match the older-contact branch above.
			hasData = true;
			if (playerInfo.getContactState() == 1
					|| zoneType == ZoneFragment.UserRole.HOST) {
				if (!CodecUtil.isEmpty(playerInfo.getQq())) {
					vh.qqLayout.setVisibility(View.VISIBLE);
					vh.qqText.setText(playerInfo.getQq());
					convertView.findViewById(R.id.zone_line_1).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.zone_line_3).setVisibility(
							View.VISIBLE);
					dataCount++;
				} else {
					vh.qqLayout.setVisibility(View.GONE);
				}
				if (!CodecUtil.isEmpty(playerInfo.getWechat())) {
					vh.wechatLayout.setVisibility(View.VISIBLE);
					vh.wechatText.setText(playerInfo.getWechat());
					convertView.findViewById(R.id.zone_line_1).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.zone_line_3).setVisibility(
							View.VISIBLE);
					dataCount++;
				} else {
					vh.wechatLayout.setVisibility(View.GONE);
				}
				// zone_line_2 separates the QQ and WeChat rows, so it shows only when both rows
				// are visible.
				if (!CodecUtil.isEmpty(playerInfo.getQq())
						&& !CodecUtil.isEmpty(playerInfo.getWechat())) {
					convertView.findViewById(R.id.zone_line_2).setVisibility(
							View.VISIBLE);
				}
				if (zoneType == ZoneFragment.UserRole.HOST
						&& playerInfo.getContactState() == 1) {
					vh.contactTitle.setVisibility(View.VISIBLE);
					vh.contactContent.setText("(公开)");
				} else if (zoneType == ZoneFragment.UserRole.HOST
						&& playerInfo.getContactState() == 0) {
					vh.contactTitle.setVisibility(View.VISIBLE);
					vh.contactContent.setText("(保密)");
				} else {
					vh.contactTitle.setVisibility(View.VISIBLE);
					vh.contactContent.setText("");
				}
			} else if (zoneType == ZoneFragment.UserRole.GUEST
					&& playerInfo.getContactState() == 0) {
				// A guest facing a private state sees the hidden label and the request prompt, but
				// neither number.
				vh.contactTitle.setVisibility(View.VISIBLE);
				vh.contactContent.setText("(保密)");
				vh.noContactLayout.setVisibility(View.VISIBLE);
				String sv = context
						.getString(R.string.ktv_zone_information_default_contact_guest_hide_msg);
				if (playerEntity.sex == 0) {
					sv = sv.replaceAll("Ta", "她");
				} else {
					sv = sv.replaceAll("Ta", "他");
				}
				vh.requestContactText.setText(sv);
			}
		}
		// When all three contact fields are empty, the whole contact section is hidden and hasData
		// is reset. This must come before the profile checks below, which can set hasData again;
		// placed after them, it would wipe out rows already shown.
		if (CodecUtil.isEmpty(playerInfo.getContact())
				&& CodecUtil.isEmpty(playerInfo.getQq())
				&& CodecUtil.isEmpty(playerInfo.getWechat())) {
			vh.contactTitle.setVisibility(View.GONE);
			vh.contactContent.setVisibility(View.GONE);
			vh.noContactLayout.setVisibility(View.GONE);
			hasData = false;
		}
		// 家乡
		if (!CodecUtil.isEmpty(ProfileUtils.getCityName(context,
				playerInfo.getCityId(), ""))) {
			hasData = true;
			vh.hometownLayout.setVisibility(View.VISIBLE);
			vh.hometownText.setText(ProfileUtils.getCityName(context,
					playerInfo.getCityId(), ""));
			dataCount++;
			filledCount ++;
		} else {
			// getCityName receives an empty default, so an unknown or unset city hides both this
			// row and zone_line_5.
			vh.hometownLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_5).setVisibility(View.GONE);

		}
		// 婚姻状况
		if (!CodecUtil.isEmpty(ProfileUtils.getRelationshipStatusName(
				playerInfo.getMaritalStatus(), getStringRes(R.string.ktv_edit_information_not_edit)))
				&& playerInfo.getMaritalStatus()!=0) {
			hasData = true;
			vh.marriageText.setText(ProfileUtils.getRelationshipStatusName(
					playerInfo.getMaritalStatus(), getStringRes(R.string.ktv_edit_information_not_edit)));
			vh.marriageLayout.setVisibility(View.VISIBLE);
			dataCount++;
			filledCount ++;
		} else {
			// Showing the row needs a non-empty status name and a status other than 0. Status 0
			// lands here even if the lookup returns the not-edited fallback text for it.
			vh.marriageLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_6).setVisibility(View.GONE);

		}
		// 职业
		if (!CodecUtil.isEmpty(playerInfo.getOccupation())) {
			hasData = true;
			vh.careerLayout.setVisibility(View.VISIBLE);
			vh.careerText.setText(playerInfo.getOccupation());
			// The icon is chosen by CareerDataProvider from the occupation text and drawn to the
			// left of it.
			vh.careerText.setCompoundDrawablesWithIntrinsicBounds(
					CareerDataProvider.getCareerIcon(playerInfo.getOccupation()), 0, 0, 0);
			dataCount++;
			filledCount ++;
		} else {
			vh.careerLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_7).setVisibility(View.GONE);

		}
		// 公司
		if (!CodecUtil.isEmpty(playerInfo.getCompany())) {
			hasData = true;
			vh.companyLayout.setVisibility(View.VISIBLE);
			vh.companyText.setText(playerInfo.getCompany());
			dataCount++;
			filledCount ++;
		} else {
			vh.companyLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_8).setVisibility(View.GONE);

		}
		// 学校
		if (!CodecUtil.isEmpty(playerInfo.getSchool())) {
			hasData = true;
			vh.schoolLayout.setVisibility(View.VISIBLE);
			vh.schoolText.setText(playerInfo.getSchool());
			dataCount++;
			filledCount ++;
		} else {
			vh.schoolLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_9).setVisibility(View.GONE);

		}
		// 爱好
		if (!CodecUtil.isEmpty(playerInfo.getHobby())) {
			hasData = true;
			vh.favourLayout.setVisibility(View.VISIBLE);
			bindTags(vh, playerInfo.getHobby());
			dataCount++;
			filledCount ++;
		} else {
			vh.favourLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_10).setVisibility(View.GONE);
		}

		if (!CodecUtil.isEmpty(playerInfo.getOftenAppear())) {
			hasData = true;
			vh.oftenGoLayout.setVisibility(View.VISIBLE);
			vh.oftenGoText.setText(playerInfo.getOftenAppear());
			dataCount++;
			filledCount ++;
		} else {
			vh.oftenGoLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_11).setVisibility(View.GONE);
		}
		// With data present, both layouts are shown: the owner gets a prompt in noDataLayout
		// linking to the edit screen, while a guest has that layout hidden. detailTitle needs
		// filledCount above zero, so contact-only data, such as just a QQ number with filledCount
		// 0, leaves the title hidden.
		if (hasData) {
			vh.noDataLayout.setVisibility(View.VISIBLE);
			vh.detailLayout.setVisibility(View.VISIBLE);
			if(filledCount >0){
				vh.detailTitle.setVisibility(View.VISIBLE);
			}else{
				vh.detailTitle.setVisibility(View.GONE);
			}
			// zone_line_4 shows whenever any data is present and is hidden in the empty branch.
			convertView.findViewById(R.id.zone_line_4).setVisibility(View.VISIBLE);
			if (zoneType == ZoneFragment.UserRole.HOST) {
				vh.noDataText.setText(context.getResources().getString(
						R.string.ktv_zone_info_host_have_data));
				vh.noDataRequestText.setText(context.getResources().getString(
						R.string.ktv_zone_info_host_have_data_btn));
				vh.noDataRequestText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ktv_zone_no_data_host_icon, 0, 0, 0);
				// setOnClickListener replaces the listener from the previous bind, so only one
				// handler stays attached.
				vh.noDataRequestText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zoneFragment.startFragment(
								EditInformationFragment.class, null);
					}
				});
				// Index 0 is the left drawable that was just set. It and the background get the
				// current skin colour filter, and each step is skipped when its drawable is null.
				Drawable[] drawable = vh.noDataRequestText.getCompoundDrawables();
				if (drawable[0] != null) {
					drawable[0].setColorFilter(SkinManager
							.getSkinColorFilter());
				}

				Drawable bg = vh.noDataRequestText.getBackground();
				if (bg != null) {
					bg.setColorFilter(SkinManager
							.getSkinColorFilter());
				}
				dataCount++;
				dataCount++;
			} else {
				vh.noDataLayout.setVisibility(View.GONE);
			}
		} else {
			// No data at all: the detail is hidden and the empty-state prompt shows owner or guest
			// text and icon.
			vh.detailLayout.setVisibility(View.GONE);
			vh.noDataLayout.setVisibility(View.VISIBLE);
			vh.detailTitle.setVisibility(View.GONE);
			convertView.findViewById(R.id.zone_line_4).setVisibility(View.GONE);

			if (zoneType == ZoneFragment.UserRole.HOST) {
				vh.noDataText.setText(context.getResources().getString(
						R.string.ktv_zone_info_host_no_data));
				vh.noDataRequestText.setText(context.getResources().getString(
						R.string.ktv_zone_info_host_no_data_btn));
				vh.noDataRequestText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ktv_zone_no_data_host_icon, 0, 0, 0);
				vh.noDataRequestText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zoneFragment.startFragment(EditInformationFragment.class, null);
					}
				});
			} else {
				vh.noDataText.setText(context.getResources().getString(
						R.string.ktv_zone_info_guest_no_data));
				vh.noDataRequestText.setText(context.getResources().getString(
						R.string.ktv_zone_info_guest_no_data_btn));
				vh.noDataRequestText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ktv_zone_no_data_guest_icon, 0, 0, 0);
				vh.noDataRequestText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The event is logged on every tap, before the login check runs and
						// whatever its outcome.
						KtvStatistics.onEvent(context,
								"ktv_click_space_request_information");
						LoginChecker.checkLogin(context, new Runnable() {
							public void run() {
								// 请求对方完善资料
								if (playerEntity.playerId != UserSession
										.getUserId()) {
									// Nothing is sent when the target id equals the logged-in
									// user's id. This path passes request type 11, while the
									// contact button passes 9.
									ZoneRequestSender
											.sendRequest(
													playerEntity.playerId,
													playerEntity.sex,
													11,
													(Activity) context);
								}
							}
						});
					}
				});
			}
			// Tinting runs after either branch has set its icon, so it applies to whichever
			// drawable is now current.
			Drawable[] drawable = vh.noDataRequestText.getCompoundDrawables();
			if(drawable[0]!=null){
				drawable[0].setColorFilter(SkinManager
						.getSkinColorFilter());
			}
			
			Drawable bg = vh.noDataRequestText.getBackground();
			if(bg!=null){
				bg.setColorFilter(SkinManager
						.getSkinColorFilter());
			}
			dataCount++;
			dataCount++;

		}
	}

	/**
	 * 标签的处理
	 * 
	 * @param vh
	 * @param split
	 */
	private void bindTags(ZoneInfoViewHolder vh, String split) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ArrayList<String> tagLst = ZoneTagUtil.splitTags(split);
		// The flow layout is cleared first because the row is recycled. Without this, each bind
		// would append another copy of the tags.
		vh.favourFlowLayout.removeAllViews();
		int bgPosition = 0;
		for (String tag : tagLst) {
			if (!TextUtils.isEmpty(tag)) {
				TextView textView = (TextView) inflater.inflate(
						R.layout.ktv_tag_text_view, null);
				textView.setText(tag);
				// bgPosition advances only for tags actually added, so empty entries do not shift
				// the background sequence. The first tag shown always uses index 0.
				textView.setBackgroundResource(ZoneTagUtil
						.getTagBackground(bgPosition++));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 3 dp is converted to pixels for the current screen density and used as the
				// margin on all four sides.
				int margin3 = NetworkUtils.dip2px(context, 3.0F);
				layoutParams.setMargins(margin3, margin3, margin3, margin3);
				vh.favourFlowLayout.addView(textView, layoutParams);
			}
		}
	}
	
	private String getStringRes(int ktvEditInformationNotEdit) {
		return context.getResources().getString(ktvEditInformationNotEdit);
	}

	/**
	 * 设置事件
	 * @param holder
	 * @param contentView
	 */
	private void bindRequestClick(ZoneInfoViewHolder holder, View contentView) {
		// Attached once per inflated view, but playerEntity is read when the tap happens, so the
		// request targets whichever player is bound at that moment. The request runs only inside
		// LoginChecker's callback and is skipped on the user's own profile.
		holder.requestContactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// 请求对方的联系方式
				LoginChecker.checkLogin(context, new Runnable() {

					@Override
					public void run() {
						if (playerEntity.playerId != UserSession
								.getUserId()) {
							ZoneRequestSender
									.sendRequest(
											playerEntity.playerId,
											playerEntity.sex,
											9,
											(Activity) context);
						}
					}
				});
			}
		});
	}
	
	
}
