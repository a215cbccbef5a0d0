/*
 * Binds each WealthRankingInfo row into a card showing a day, week or month wealth ranking with up
 * to three users' avatars, names and gender icons. createItemView inflates the row layout,
 * getViewIds lists the ids, and bindItemView fills one row per position. The constructor's Context
 * resolves title strings and its ImageLoader fetches avatars. Clicks go to an
 * OnRankItemClickListener set through setItemClickListener.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class WealthRankingAdapter extends GenericListAdapter<WealthRankingInfo> {
	private Context mContext;
	private ImageLoader imageLoader = null;
	/**
	 * Optional and may stay null; both click handlers read it when clicked, so it can be set after
	 * rows are bound.
	 */
	private OnRankItemClickListener itemClickListener ;
	
	public WealthRankingAdapter(Context context, ImageLoader imageLoader){
		super(context);
		mContext = context ;
		this.imageLoader = imageLoader ;
		
	}
	
	public void setItemClickListener(OnRankItemClickListener onItemClick){
		this.itemClickListener = onItemClick ;
	}

	/**
	 * Holds every id bindItemView passes to findView, so a new lookup needs its id added here;
	 * skinId is not used.
	 */
	@Override
	public int[] getViewIds(int skinId) {
		return new int[]{R.id.ktv_rank_item_title, R.id.ktv_wealth_rank_head, R.id.item_info, R.id.item_content, R.id.ktv_rank_empty_info, R.id.ktv_rank_item_arrow, 
				R.id.ktv_rich_rank_item_head1, R.id.ktv_rich_rank_item_head2,R.id.ktv_rich_rank_item_head3,R.id.ktv_rich_rank_item_name1,R.id.ktv_rich_rank_item_name2,
				R.id.ktv_rich_rank_item_name3,R.id.ktv_rich_rank_item1,R.id.ktv_rich_rank_item2,R.id.ktv_rich_rank_item3};
	}


	@Override
	public View createItemView(LayoutInflater layoutInflater, int skinId) {
		// Inflated with a null parent, so the root element's layout params from a parent are not
		// applied.
		return layoutInflater.inflate(R.layout.ktv_lbs_city_rich_rank_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolderCache viewHolderCache) {
		
        final TextView txtTitle = (TextView)viewHolderCache.findView(R.id.ktv_rank_item_title);
       
        final ImageView imgHead = (ImageView)viewHolderCache.findView(R.id.ktv_wealth_rank_head);
        // Per ranked user: container, avatar, name
        final int[] headResId = new int[]{
        		R.id.ktv_rich_rank_item1,
        		R.id.ktv_rich_rank_item_head1,
        		R.id.ktv_rich_rank_item_name1,
        		
        		R.id.ktv_rich_rank_item2,
        		R.id.ktv_rich_rank_item_head2,
        		R.id.ktv_rich_rank_item_name2,
        		
        		R.id.ktv_rich_rank_item3,
        		R.id.ktv_rich_rank_item_head3,
        		R.id.ktv_rich_rank_item_name3,
        };
        final WealthRankingInfo item = getItemAt(position) ;
        int rankType = item.getType();
        // Type 1 is daily and 2 weekly; any other value, including 0, falls through to the monthly
        // title and banner.
        if(rankType == 1){
			txtTitle.setText(mContext.getString(R.string.ktv_lbs_ranking_title_day));
			imgHead.setImageResource(R.drawable.ktv_wealth_rank_day);
		}else if(rankType == 2){
			txtTitle.setText(mContext.getString(R.string.ktv_lbs_ranking_title_week));
			imgHead.setImageResource(R.drawable.ktv_wealth_rank_week);
		}else {
			txtTitle.setText(mContext.getString(R.string.ktv_lbs_ranking_title_month));
			imgHead.setImageResource(R.drawable.ktv_wealth_rank_month);
		}
        
        final ArrayList<UserRankingInfo> list = item.getUserList();
        int count = 0;
        if(list != null){
        	count = list.size();
        }
        // The layout has three user slots, so a list of 5 users shows the first 3; a null list
        // counts as 0.
        if(count > 3){
        	count = 3 ;
        }
        final TextView emptyTxt = (TextView)viewHolderCache.findView(R.id.ktv_rank_empty_info);
        final View content = (View)viewHolderCache.findView(R.id.item_info);
        if(count <= 0){
        	
        	content.setVisibility(View.GONE);
        	emptyTxt.setVisibility(View.VISIBLE);
        	((View)viewHolderCache.findView(R.id.ktv_rank_item_arrow)).setVisibility(View.GONE);
        }else{
        	content.setVisibility(View.VISIBLE);
        	emptyTxt.setVisibility(View.GONE);
        	((View)viewHolderCache.findView(R.id.ktv_rank_item_arrow)).setVisibility(View.VISIBLE);
            // Slot i takes its container, avatar and name ids from headResId at i*3, i*3+1 and
            // i*3+2; for i = 2 that is indexes 6, 7 and 8.
            for(int i = 0 ; i < count ; i ++){
            	UserRankingInfo userInfo = list.get(i);
            	((View)viewHolderCache.findView(headResId[i*3])).setVisibility(View.VISIBLE);
            	final NetworkImageView imgUserHead = (NetworkImageView)viewHolderCache.findView(headResId[i*3 + 1]);
            	final TextView txtUserName = (TextView)viewHolderCache.findView(headResId[i*3 + 2]);
            	
            	txtUserName.setText(userInfo.getNickname());
            	// Gender 1 gets the male icon at the name's end; every other value gets the female
            	// icon.
            	if(userInfo.getGender() == 1){
            		txtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
            	}else{
            		txtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
            	}
            	imgUserHead.setImageRound(true);
            	imgUserHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
            	// The same drawable covers both the placeholder and the failed-load image.
            	imgUserHead.setErrorImageResId(R.drawable.icon_singer_image_default);
            	imgUserHead.setImageUrl(ImageUrlUtils.getImageUrl(userInfo.getHeadimg()), imageLoader);
            }
            
            // A reused row may still show slots from a fuller ranking, so unused ones are hidden:
            // count 1 hides the second and third containers (headResId[3] and [6]), count 2 only
            // the third, count 3 none.
            if(count == 1){
            	((View)viewHolderCache.findView(headResId[3])).setVisibility(View.GONE);
            	((View)viewHolderCache.findView(headResId[6])).setVisibility(View.GONE);
            }else if(count == 2){
            	((View)viewHolderCache.findView(headResId[6])).setVisibility(View.GONE);
            }
        	View listItem = (View)viewHolderCache.findView(R.id.item_content);
            // The content area reports only the rank type, while the title handler below also
            // passes the clicked view.
            listItem.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(itemClickListener != null){
    					itemClickListener.onRankTypeClick(item.getType());
    				}
    			}
    		});
        }
        
		// Set for every row, including empty ones, unlike the content listener above.
		txtTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					itemClickListener.onRankItemClick(v, item.getType());
				}
			}
		});
	}
	
	public interface OnRankItemClickListener{
		public void onRankTypeClick(int type);
		public void onRankItemClick(View view,int type);
		
	}

}
