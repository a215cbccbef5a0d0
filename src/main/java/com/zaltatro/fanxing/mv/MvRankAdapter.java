/*
 * Renders a ranked MV list. Each row shows its 1-based rank, a separate background for ranks 1 to
 * 3, and bold italic digits for the top three. It also shows the cover, a title cut to ten
 * characters, an up, down or new trend icon, and counts. getView reuses rows through
 * MvRankViewHolder and bindView fills them. The rankType given at construction only switches the
 * label in front of the degree value.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;

public class MvRankAdapter extends BaseAdapter {
	
	ArrayList<FxMvEntity> entities;
	Context context;
	private FxMvRankListFragment.RankType rankType;

	public MvRankAdapter(ArrayList<FxMvEntity> entities,Context context,FxMvRankListFragment.RankType rankType){
		this.entities=entities;
		this.context=context;
		this.rankType = rankType;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvRankViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fx_mv_list_item, null);
			holder=new MvRankViewHolder();
			holder.rankBackLayout=(RelativeLayout)convertView.findViewById(R.id.mv_index_back);
			holder.indexText=(TextView)convertView.findViewById(R.id.fx_mv_index_num);
			holder.coverImage=(NetworkImageView)convertView.findViewById(R.id.room_img);
			holder.titleText=(TextView)convertView.findViewById(R.id.title);
			holder.statusIcon=(ImageViewCompat)convertView.findViewById(R.id.fx_mv_status);
			holder.actorNameText=(TextView)convertView.findViewById(R.id.title_one);
			holder.degreeText=(TextView)convertView.findViewById(R.id.title_three_content);
			holder.playCountText=(TextView)convertView.findViewById(R.id.title_three_number);
			holder.lastText=(TextView)convertView.findViewById(R.id.fx_mv_last);
			holder.rankLabelText=(TextView)convertView.findViewById(R.id.title_three); 
			convertView.setTag(holder);
		}else{
			holder=(MvRankViewHolder)convertView.getTag();
		}
		
		final FxMvEntity entity=entities.get(position);
		bindView(position,holder,entity);
		return convertView;
	}
	
	private void bindView(int position,MvRankViewHolder holder,FxMvEntity entity){
		try {
			// Rank is position+1, so position 0 gets the first background and every position from
			// 3 on gets the normal one.
			int rankBackground = getRankBackground(position+1);
			holder.rankBackLayout.setBackgroundResource(rankBackground);
			String num = String.valueOf(position+1);
			SpannableString ss=new SpannableString(String.valueOf(position+1));
			// Positions 0 to 2 are bold italic and the rest plain italic; the span covers all
			// digits, e.g. both characters of "12".
			if(position<=2){
				ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}else{
				ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.indexText.setText(ss);
			holder.coverImage.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
			holder.coverImage.setImageUrl(entity.getCoverUrl(), ImageLoadController.getImageLoader());
			// Title and actor name are cleared when empty, because rows are recycled and would
			// otherwise keep the previous row's text.
			if(!TextUtils.isEmpty(entity.getTitle())){
				holder.titleText.setText(entity.getTitle());
				// Titles longer than ten characters keep the first ten followed by "..", so a
				// 12-character title shows 10 characters and "..".
				if(entity.getTitle().length()>10){
					holder.titleText.setText(entity.getTitle().substring(0, 10)+"..");
				}
			}else{
				holder.titleText.setText("");
			}
			// An unchanged rank maps to resource id 0, so no trend drawable is set.
			holder.statusIcon.setImageResource(getRankIcon(entity.getUpDownRank()));
			if(!TextUtils.isEmpty(entity.getActorName())){
				holder.actorNameText.setText(entity.getActorName());
			}else{
				holder.actorNameText.setText("");
			}
			
			// DAY and MONTH get the heat label; any other rank type, including null, gets the
			// rising label.
			if(rankType==FxMvRankListFragment.RankType.DAY||rankType==FxMvRankListFragment.RankType.MONTH){
				holder.rankLabelText.setText("热度：");
			}else{
				holder.rankLabelText.setText("飙升度：");
			}
			
			// degrees is cast to int before formatting, dropping any fraction.
			holder.degreeText.setText(NumberUtils.formatCount((int)entity.getDegrees()));
			holder.playCountText.setText("播放："+NumberUtils.formatCount(entity.getPlayCnt()));
			holder.lastText.setText(formatDuration(entity.getDuration()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Formats seconds as m:ss and adds an hour part only when minutes exceed 60. For example, 125
	 * gives 2:05 and 3725 gives 1:02:05. Exactly 3600 seconds gives 60:00, because the test is
	 * strictly greater than 60.
	 */
	public String formatDuration(int duration) {
		String formatDuration;
		try {
			StringBuilder sBuilder=new StringBuilder();
			int minute=duration/60;
			if(minute>60){
				final int hour = minute /60;
				minute=minute%60;
				sBuilder.append(hour).append(":");
				if(minute < 10){
					sBuilder.append(0);
				}
				sBuilder.append(minute);
			}else{
				sBuilder.append(minute);
			}
			
			int second =duration%60;
			sBuilder.append(":");
			if(second < 10){
				sBuilder.append(0);
			}
			sBuilder.append(second);
			formatDuration = sBuilder.toString();
		} catch (Exception e) {
			formatDuration="0:00";
			e.printStackTrace();
		}
        return formatDuration;
    }
	
	/**
	 * Maps a 1-based rank to its row background: 1, 2 and 3 get their own drawables, and any other
	 * value, including 0 or a negative, gets the normal one.
	 */
	public int getRankBackground(int rankNum){
		int rankIcon = 0;
		switch(rankNum){
		case 1:
			rankIcon=R.drawable.fx_mv_list_item_one;
			break;
		case 2:
			rankIcon=R.drawable.fx_mv_list_item_two;
			break;
		case 3:
			rankIcon=R.drawable.fx_mv_list_item_three;
			break;
			default:
				rankIcon=R.drawable.fx_mv_list_item_normal;
				break;
		}
		return rankIcon;
	}
	
	/**
	 * A positive change shows the up icon and a negative one the down icon, while 0 returns
	 * resource id 0. 999 gets the new-entry icon instead of the up icon.
	 */
	public int getRankIcon(int upDownRank){
		if(upDownRank==0){
			return 0;
		}
		if(upDownRank>0){
			// 999 marks a new entry in the ranking
			if(upDownRank==999){
				return R.drawable.fx_mv_new;
			}else{
				return R.drawable.fx_mv_up;
			}
			
		}
		return R.drawable.fx_mv_down;
	}
	
	public void setEntities(ArrayList<FxMvEntity> entities){
		this.entities=entities;
		notifyDataSetChanged();
	}
	
	static class MvRankViewHolder {
		TextView indexText,titleText,degreeText,playCountText,lastText,rankLabelText,
				 actorNameText;
		NetworkImageView coverImage;
		ImageViewCompat statusIcon;
		RelativeLayout rankBackLayout;
	}

}
