package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.UserRankingInfo;
import com.zaltatro.game.util.JumpHelper;

/**
 * 排行榜adapter
 *
 */
public class RankingListAdapter extends ListAdapterBase<UserRankingInfo> implements android.view.View.OnClickListener {

	/**
	 * A value of 0 or less falls back to source position 78 in onClick.
	 */
	int srcPositionId = -1;
	
	public RankingListAdapter(Context context, ViewGroup parent, int srcPositionID) {
		super(context, parent);
		srcPositionId = srcPositionID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_pk_ranked_list, null);
			vc = new ViewCache();
			//ImageView
			vc.ivRankedNum = (ImageView) convertView.findViewById(R.id.iv_ranked_num);
			vc.ivUserHead = (KGArcNetWorkImageview) convertView.findViewById(R.id.iv_user_head);
			vc.ivCrown = (ImageView) convertView.findViewById(R.id.iv_crown);
			//TextView
			vc.tvUserPoints = (TextView) convertView.findViewById(R.id.tv_user_points);
			vc.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			vc.tvRankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
			vc.llRankedList = (LinearLayout) convertView.findViewById(R.id.ll_ranked_list);
			
			convertView.setTag(R.id.tag_item_cache, vc);
		} else {
			vc = (ViewCache) convertView.getTag(R.id.tag_item_cache);
		}
		// 设置排名显示
		UserRankingInfo info = getItem(position);
		vc.llRankedList.setOnClickListener(this);
		vc.llRankedList.setTag(info);
		// The first three positions get rank images and the rest get a 1-based number, so order
		// comes only from list position. Only the top row shows the crown.
		if (position == 0) {
			vc.tvRankNum.setVisibility(View.GONE);
			vc.ivRankedNum.setVisibility(View.VISIBLE);
			vc.ivRankedNum.setImageResource(R.drawable.game_img_pk_rank1);
			vc.ivCrown.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			vc.tvRankNum.setVisibility(View.GONE);
			vc.ivRankedNum.setVisibility(View.VISIBLE);
			vc.ivRankedNum.setImageResource(R.drawable.game_img_pk_rank2);
			vc.ivCrown.setVisibility(View.GONE);
		} else if (position == 2) {
			vc.tvRankNum.setVisibility(View.GONE);
			vc.ivRankedNum.setVisibility(View.VISIBLE);
			vc.ivRankedNum.setImageResource(R.drawable.game_img_pk_rank3);
			vc.ivCrown.setVisibility(View.GONE);
		} else {
			vc.tvRankNum.setVisibility(View.VISIBLE);
			vc.ivRankedNum.setVisibility(View.GONE);
			vc.tvRankNum.setText("" + (position + 1));
			vc.ivCrown.setVisibility(View.GONE);
		}
		
		// set userHead
		vc.ivUserHead.setDefaultImageResId(R.drawable.game_img_user_head);
		vc.ivUserHead.setImageUrl(info.getAvator(), requestQueue);
		vc.tvUserPoints.setText("" + info.getScore());
		// A null nickname clears the recycled row's old name.
		if(info.getNikeName() != null) {
			vc.tvUserName.setText(info.getNikeName());
		} else {
			vc.tvUserName.setText("");
		}
		vc.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(info.getSex()), 0);
		
		return convertView;
	}
	
	class ViewCache {
		ImageView ivRankedNum;
		ImageView ivCrown;
		KGArcNetWorkImageview ivUserHead;
		TextView	tvUserPoints;
		TextView	tvUserName;
		TextView	tvRankNum;
		LinearLayout llRankedList;

		ViewCache() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	@Override
	public void onClick(View view) {
		UserRankingInfo info = null;
		// Only rows carry a UserRankingInfo tag, and only the ranked-list row id opens a user
		// space.
		if(view.getTag() != null) {
			info = (UserRankingInfo) view.getTag();
		}
		if(info != null) {
			if(view.getId() == R.id.ll_ranked_list) {
				openUserSpace(info.getKugouId(), info.getNikeName(), srcPositionId > 0 ? srcPositionId : 78);
			}
		}
	}

	/**
	 * Your own user id opens a fixed fragment instead of the friend page.
	 */
	public void openUserSpace(int userID, String nickName, int srcPosition) {
		int myUserID = UserEnvironment.getUserId();
		if (userID == myUserID) {
			FragmentLauncher.launch(4, true, true, true);
		} else {
			//对方用户
			JumpHelper.openFriendInfo(userID, nickName, srcPosition);
		}
	}
}
