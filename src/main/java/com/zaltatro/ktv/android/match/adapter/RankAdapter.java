/*
 * Shows each match ranking category as one list row: a header icon picked by the item's type, then
 * up to three players, each with a round avatar, a nickname with a sex icon and, for type 3 only,
 * the song they sang. renderData looks up every view through the ViewHolder by ids that
 * getFindViewByIDs lists, and itemIds groups the three player slots. A tap on a row's content area
 * passes that item's type to the listener set with setOnItemClickListener.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.MatchRankInfo;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.ArrayList;

/**
 * 排行榜适配器
 *
 */
public class RankAdapter extends ItemListAdapter<MatchRankItem>{
	/**
	 * Shared by every avatar and passed to each setImageUrl call.
	 */
	private ImageLoader imageLoader=null;
	private Context context;
	private OnItemClickListener listener;
	
	public RankAdapter(Context context,ImageLoader imageLoader) {
		super(context);
		this.context=context;
		this.imageLoader=imageLoader;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * Four ids per player slot, in the order container, avatar, name, song name; slot i starts at
	 * index i*4. For example, the third player uses indices 8 to 11, and index 4 or 8 is the
	 * container that gets hidden when fewer players exist.
	 */
	int[] itemIds={
		R.id.ktv_match_rank_item1,
		R.id.ktv_match_rank_item_head1,
		R.id.ktv_match_rank_item_name1,
		R.id.ktv_match_recomand_song_name1,
		
		R.id.ktv_match_rank_item2,
		R.id.ktv_match_rank_item_head2,
		R.id.ktv_match_rank_item_name2,
		R.id.ktv_match_recomand_song_name2,
		
		R.id.ktv_match_rank_item3,
		R.id.ktv_match_rank_item_head3,
		R.id.ktv_match_rank_item_name3,
		R.id.ktv_match_recomand_song_name3
	};

	@Override
	public int[] getFindViewByIDs(int position) {
		// renderData reads views only through these ids, so any id it or itemIds uses must be
		// listed here.
		return new int[] {
				R.id.ktv_match_rank_head,
				R.id.item_info,
				R.id.item_content,
				R.id.ktv_rank_empty_info,
				R.id.ktv_rank_item_arrow,
				
				R.id.ktv_match_rank_item_head1,
				R.id.ktv_match_rank_item_head2,
				R.id.ktv_match_rank_item_head3,
				
				R.id.ktv_match_rank_item_name1,
				R.id.ktv_match_rank_item_name2,
				R.id.ktv_match_rank_item_name3,
				
				R.id.ktv_match_rank_item1,
				R.id.ktv_match_rank_item2,
				R.id.ktv_match_rank_item3,
				
				R.id.ktv_match_recomand_song_name1,
				R.id.ktv_match_recomand_song_name2,
				R.id.ktv_match_recomand_song_name3,
				
				R.id.ktv_item_content_line
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_match_rank_item,null);
	}

	@Override
	public void renderData(int pos, View convertView, ViewHolder vh) {
		ImageView imgHead=(ImageView) vh.getCachedView(R.id.ktv_match_rank_head);
		View line=(View) vh.getCachedView(R.id.ktv_item_content_line);
		// The divider is hidden on every bind and shown again for all rows but the last, so the
		// last row never draws it.
		line.setVisibility(View.INVISIBLE);
		final MatchRankItem item=getItemT(pos);
		int type=item.getType();
		// Type 1 uses the month MVP icon, 2 the winning streak icon and 3 the day MVP icon. Any
		// other value, including 4, uses the history MVP icon.
		if(type==1){
			imgHead.setImageResource(R.drawable.ktv_match_rank_month_mvp_icon);
		}else if(type==2){
			imgHead.setImageResource(R.drawable.ktv_match_rank_winning_streak_icon);
		}else if(type==3){
			imgHead.setImageResource(R.drawable.ktv_match_rank_day_mvp_icon);
		}else{
			imgHead.setImageResource(R.drawable.ktv_match_rank_history_mvp_icon);
		}
		if(pos!=getCount()-1){
			line.setVisibility(View.VISIBLE);
		}
		ArrayList<MatchRankInfo> MatchRankInfoList=item.getItemRankList();
		int size=0;
		
		// A null list counts as empty, and more than three entries are cut to three, matching the
		// three slots in itemIds.
		if(MatchRankInfoList!=null)
			size=MatchRankInfoList.size();
		if(size>3){
			size=3;
		}
		TextView txtEmpty=(TextView)vh.getCachedView(R.id.ktv_rank_empty_info);
		View view=(View)vh.getCachedView(R.id.item_info);
		// With no players, a type other than 4 still shows its row, with the empty-info text and
		// no arrow.
		if(size<=0){
			//总榜单且无数据，不显示
			if(type==4){
				convertView.setVisibility(View.GONE);
			}else{
				convertView.setVisibility(View.VISIBLE);
			}
			view.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.VISIBLE);
			((View)vh.getCachedView(R.id.ktv_rank_item_arrow)).setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			txtEmpty.setVisibility(View.GONE);
			((View)vh.getCachedView(R.id.ktv_rank_item_arrow)).setVisibility(View.VISIBLE);
			// The loop only makes slots visible. For one player, containers at indices 4 and 8 are
			// hidden after the loop; for two players, only index 8.
			for(int i=0;i<size;i++){
				MatchRankInfo matchRankInfo=MatchRankInfoList.get(i);
				PlayerBase playerBase=matchRankInfo.getPlayerBase();
				// An entry with no PlayerBase leaves its slot as it was.
				if(playerBase!=null){
					((View)vh.getCachedView(itemIds[i*4])).setVisibility(View.VISIBLE);
					NetworkImageView imgUserHead=(NetworkImageView) vh.getCachedView(itemIds[i*4+1]);
					TextView txtName=(TextView) vh.getCachedView(itemIds[i*4+2]);
					TextView recommandSongName=(TextView) vh.getCachedView(itemIds[i*4+3]);
					// The song name is hidden by default and shown only for type 3 with a
					// non-empty song name.
					recommandSongName.setVisibility(View.GONE);
					txtName.setText(playerBase.getNickname());
					//性别标志
					if(playerBase.getSex()==1){
						txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
					}else{
						txtName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
					}
					//选手头像
					imgUserHead.setImageRound(true);
					imgUserHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
					imgUserHead.setErrorImageResId(R.drawable.icon_singer_image_default);
					imgUserHead.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()),imageLoader);
					//日榜单显示选手演唱的赛事歌曲
					if(type==3){
						String songName=matchRankInfo.getSongName();
						if(!TextUtils.isEmpty(songName)){
							recommandSongName.setText(context.getString(R.string.ktv_match_rank_song_name, songName));
							recommandSongName.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			//只有一个选手
			if(size==1){
				((View)vh.getCachedView(itemIds[4])).setVisibility(View.GONE);
				((View)vh.getCachedView(itemIds[8])).setVisibility(View.GONE);
			}else if(size==2){//有两个选手
				((View)vh.getCachedView(itemIds[8])).setVisibility(View.GONE);
			}
		}
		
		View viewContent=(View) vh.getCachedView(R.id.item_content);
		// The listener is read at click time, so one set after binding still receives clicks. item
		// is the entry bound at pos.
		viewContent.setOnClickListener(new View.OnClickListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onItemClick(item.getType());
			}});
	}
	
	/**
	 * Receives the clicked row's type, the same value that chose its header icon.
	 */
	public interface OnItemClickListener{
		public void onItemClick(int type);
	}
}
