/*
 * Turns a list of MV entities into ranked list rows. getView inflates a row or reuses a recycled
 * one with its RankViewHolder, then bindView fills it from the entity at that position. Each row's
 * look depends on its 1-based rank, the entity's rank change and the RankType given at
 * construction. Cover images load through an ImageLoader created on the first bind, which
 * pauseImages and resumeImages then control. setItems swaps the backing list and refreshes the
 * rows.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mv.FxMvRankListFragment.RankType;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.ArrayList;

public class FxMvRankAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getCount, getItem and getView; it is replaced only through
	 * setItems.
	 */
	ArrayList<FxMvEntity> items;
    Context context;
    /**
     * Stays null until the first row binds a cover, so pauseImages and resumeImages do nothing
     * before then.
     */
    ImageLoader imageLoader;
    private RankType rankType;


    public FxMvRankAdapter(ArrayList<FxMvEntity> mvs, Context mcontext,RankType type) {
        this.items = mvs;
        this.context = mcontext;
        this.rankType = type;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when setItems changes
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RankViewHolder holder;

		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById on later scrolls.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.fx_mv_list_item, null);
			holder = new RankViewHolder();
			holder.background=(RelativeLayout)convertView.findViewById(R.id.mv_index_back);
			holder.indexNum=(TextView)convertView.findViewById(R.id.fx_mv_index_num);
			holder.cover = (NetworkImageView) convertView.findViewById(R.id.room_img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.fx_mv_status);
			holder.titleOne = (TextView) convertView.findViewById(R.id.title_one);
			holder.titleThreeContent = (TextView) convertView.findViewById(R.id.title_three_content);
			holder.titleThreeNumber = (TextView) convertView.findViewById(R.id.title_three_number);
			holder.durationText = (TextView) convertView.findViewById(R.id.fx_mv_last);
			holder.titleThree=(TextView)convertView.findViewById(R.id.title_three);


			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		FxMvEntity tmp = items.get(position);
		bindView(position,holder,tmp);
		
		return convertView;
	}
	/**
	 * Every step sits in one try. An exception, such as a context that is not a FragmentActivity
	 * in getImageLoader, stops binding the rest of the row and only prints the trace, so later
	 * fields keep what a recycled view last showed.
	 */
	private void bindView(int position,RankViewHolder holder,FxMvEntity tmp)
	{
		try{

		// Ranks are 1-based: position 0 gets the first-place background.
		int back=getItemBackground(position+1);
		holder.background.setBackgroundResource(back);
		
		String indexString=String.valueOf(position+1);
		SpannableString sp=new SpannableString(String.valueOf(position+1));
		// StyleSpan 3 is bold italic for positions 0 to 2, the top three; 2 is italic for every
		// later rank.
		if(position<=2){
			sp.setSpan(new StyleSpan(3),0,indexString.length() , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}else{
			sp.setSpan(new StyleSpan(2),0,indexString.length() , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		holder.indexNum.setText(sp);
		
		holder.cover.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
		holder.cover.setImageUrl(tmp.getCoverUrl(), getImageLoader());

		if(!TextUtils.isEmpty(tmp.getTitle())){
			holder.title.setText(tmp.getTitle());
			// Titles over 10 characters keep their first 10 plus "..", so a 12-character title
			// shows 10 characters and two dots.
			if(tmp.getTitle().length()>10){
				holder.title.setText(tmp.getTitle().substring(0,10)+"..");
			}

		}else{
			holder.title.setText("");
		}
		holder.statusIcon.setImageResource(getRankIcon(tmp.getUpDownRank()));
		
		if(!TextUtils.isEmpty(tmp.getActorName()))
		{
			holder.titleOne.setText(tmp.getActorName());
		}else{
			holder.titleOne.setText("");
		}

		// Day and month ranks use one caption for the count; any other type, including null, gets
		// the other.
		if((rankType==RankType.DAY)||(rankType==RankType.MONTH))
		{
			holder.titleThree.setText("热度：");
		}else{
			holder.titleThree.setText("飙升度：");
		}
			// The degrees value is cast to int before ListUtils formats it.
			holder.titleThreeContent.setText(ListUtils.formatCount((int) tmp.getDegrees()));
			holder.titleThreeNumber.setText("播放："+ListUtils.formatCount(tmp.getPlayCnt()));
			holder.durationText.setText(formatDuration(tmp.getDuration()));
		

		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

    /**
     * Builds m:ss, or h:mm:ss once the minute count passes 60. For 125 seconds: 2 minutes and 5
     * seconds give "2:05". For 3725: 62 minutes become 1 hour and 2 minutes, padded to "1:02",
     * then ":05" gives "1:02:05".
     */
    public String formatDuration(int sec){
    	try{
        StringBuilder builder = new StringBuilder();
        int c_min = sec / 60;
        if (c_min > 60){
            int c_hou = c_min / 60;
            c_min = c_min%60;
            builder.append(c_hou).append(":");
            if(c_min < 10){
                builder.append(0);
            }
            builder.append(c_min);
        }else{
            builder.append(c_min);
        }
        int c_sec = sec%60;
        builder.append(":");
        if (c_sec < 10){
            builder.append(0);
        }
        builder.append(c_sec);
        return builder.toString();
    	}catch(Exception e)
    	{
    		e.printStackTrace();

    	}
    	// Reached only when building the string threw.
    	return "0:00";
    }
     
	class RankViewHolder {
		RelativeLayout background;
		TextView indexNum;
		NetworkImageView cover;
		TextView title;
		ImageView statusIcon;
		TextView titleOne;
		TextView titleThree;
		TextView titleThreeContent;
		TextView titleThreeNumber;
		TextView durationText;
		
		
	}
	
	public void pauseImages() {
		
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}
	
	public void resumeImages() {
		
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}
	/**
	 * Takes a 1-based rank: ranks 1 to 3 each get their own background, every other value the
	 * normal one.
	 */
	public int getItemBackground(int position)
	{
		int back;
		switch(position)
		{
			case 1:
				back=R.drawable.fx_mv_list_item_one;
				break;
			case 2:
				back=R.drawable.fx_mv_list_item_two;
				break;
			case 3:
				back=R.drawable.fx_mv_list_item_three;
				break;
			default:
				back=R.drawable.fx_mv_list_item_normal;
				break;

		}
		return back;
	}

	/**
	 * Maps the rank change: 0 returns 0, so no drawable is chosen; 999 marks a new entry; any
	 * other positive value is a rise, any negative value a fall.
	 */
	public int getRankIcon(int status)
	{
		int back = 0;
		if(status==0)
		{
			back=0;
		}else if(status>0)
		{
			if(status==999)
			{
				back=R.drawable.fx_mv_new;
			}else {
				back = R.drawable.fx_mv_up;
			}
		}else if(status<0)
		{
			back=R.drawable.fx_mv_down;
		}
		return back;
	}
	/**
	 * Replaces the list reference, then asks attached views to rebind their rows.
	 */
	public void setItems(ArrayList<FxMvEntity> mvs) {
		items = mvs;
		notifyDataSetChanged();
	}
    /**
     * The context is cast to FragmentActivity here, so the adapter must be built with one for
     * covers to load.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader((FragmentActivity) context, "liveHall");
            imageLoader.setDefaultImage(R.drawable.fx_livehall_item_default_bg);
        }

        return imageLoader;
    }

}
