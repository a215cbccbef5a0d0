/*
 * Binds one month of history ranking per row: up to three top-ranked players, each with avatar,
 * sex icon and nickname, plus a month title. renderData first clears all three player slots and
 * then places each entry into a slot by its rank through bindPlayer. A reused row therefore never
 * keeps players from an earlier month. Tapping a row logs a statistics event and starts
 * MvpHistoryMonthFragment for that month through the fragment given to the constructor.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.HistoryRankInfo;
import com.zaltatro.dto.sing.match.HistoryTopRankInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.activity.MvpHistoryMonthFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

public class HistoryRankAdapter extends ItemListAdapter<HistoryRankInfo> {

	/**
	 * Loader for avatar requests, supplied by the owner; the fragment field is used only to start
	 * the month detail screen.
	 */
	private ImageLoader imageLoader;
	private KtvBaseFragment fragment;
	public HistoryRankAdapter(Context context, ImageLoader imageLoader,
			KtvBaseFragment fragment) {
		super(context);
		this.imageLoader = imageLoader;
        this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {R.id.ktv_match_rank_first_head_img,R.id.ktv_match_rank_second_head_img,R.id.ktv_match_rank_third_head_img,
				R.id.ktv_match_rank_first_nickname,R.id.ktv_match_rank_second_nickname,R.id.ktv_match_rank_third_nickname,R.id.ktv_match_history_rank_title,
				R.id.ktv_match_history_rank_more
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated without a parent, so the root's layout params from the XML are not applied at
		// this point.
		return inflater.inflate(R.layout.ktv_match_history_rank_item_layout, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		final HistoryRankInfo rankInfo = getItemT(position);
		if (rankInfo == null) {
			return;
		}
		
		NetworkImageView imgHead1 = (NetworkImageView) vh.getCachedView(R.id.ktv_match_rank_first_head_img);
		NetworkImageView imgHead2 = (NetworkImageView) vh.getCachedView(R.id.ktv_match_rank_second_head_img);
		NetworkImageView imgHead3 = (NetworkImageView) vh.getCachedView(R.id.ktv_match_rank_third_head_img);
		
		TextView nickName1 = (TextView) vh.getCachedView(R.id.ktv_match_rank_first_nickname);
		TextView nickName2 = (TextView) vh.getCachedView(R.id.ktv_match_rank_second_nickname);
		TextView nickName3 = (TextView) vh.getCachedView(R.id.ktv_match_rank_third_nickname);
		
		TextView titleTv = (TextView) vh.getCachedView(R.id.ktv_match_history_rank_title);
		TextView moreTv = (TextView) vh.getCachedView(R.id.ktv_match_history_rank_more);
		
		ArrayList<HistoryTopRankInfo> top3List = rankInfo.getHistoryTop3List();
		
		int size;
        // A null list counts as empty, and at most three entries are read; for example, five
        // entries give a size of 3.
        if (top3List != null) {
            size = top3List.size();
        } else {
            size = 0;
        }

        if (size > 3) {
            size = 3;
        }
        
        // Clearing comes first because rows are reused; a month with fewer than three players
        // would otherwise show leftover players.
        clearPlayer(imgHead1, nickName1);
        clearPlayer(imgHead2, nickName2);
        clearPlayer(imgHead3, nickName3);
        for (int i = 0; i < size; i++) {
        	HistoryTopRankInfo info = top3List.get(i);
        	if(info != null){
				// Slots follow the rank, not the list order; ranks 1 and 2 each have their own
				// slot and any other rank goes to the third slot, so a later such entry overwrites
				// an earlier one there.
				if (info.getRank() == 1) {
					bindPlayer(info.getPlayerBase(), imgHead1, nickName1);
				} else if (info.getRank() == 2) {
					bindPlayer(info.getPlayerBase(), imgHead2, nickName2);
				} else {
					bindPlayer(info.getPlayerBase(), imgHead3, nickName3);
				}
        	
        	}
        }
        
        String yearMonth = rankInfo.getYearMonth();
        // Drops the first four characters and then a leading zero; for example, "201905" gives
        // "05" and then "5" for the title.
        String month = yearMonth.substring(4);
        if(month.startsWith("0")){
        	month = month.substring(1);
        }
        titleTv.setText(mContext.getString(R.string.ktv_mvp_history_month,month));
        // A new listener is set on each bind, so the click uses the yearMonth of the current row.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(mContext, "ktv_pk_click_pksong_historylist_jump");
				Bundle b = new Bundle();
                // The bundle carries the raw yearMonth rather than the trimmed month, together
                // with flag_new_instance.
                b.putString("yearMonth",rankInfo.getYearMonth());
                b.putBoolean("flag_new_instance", true);
                fragment.startFragment(MvpHistoryMonthFragment.class, b);
			}
		});

	}
	
	public void bindPlayer(PlayerBase playerBase, NetworkImageView imgHead,
			TextView nickName) {
		// With no player the slot is left as it is; renderData clears every slot beforehand.
		if(playerBase == null){
			return;
		}
		// The default head image serves as both placeholder and error image while the URL from
		// ImageUrlUtils loads.
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
		imgHead.setImageUrl(
				ImageUrlUtils.getImageUrl(playerBase.getHeadImg()),
				imageLoader);
		int sex = playerBase.getSex();
		// Sex 1 shows the male icon, and any other value shows the female icon.
		nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, sex == 1?R.drawable.ktv_male_icon:R.drawable.ktv_female_icon, 0);
		nickName.setText(playerBase.getNickname());
	}

	private void clearPlayer(NetworkImageView imgHead, TextView nickName) {
		// A null URL leaves the default head image showing, and the sex icon and text are emptied.
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setImageUrl(null, imageLoader);
		nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		nickName.setText("");
	}


}
