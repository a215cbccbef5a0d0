/*
 * Supplies the preset gift quantities the user can pick, each row showing the count, an optional
 * label and a picture drawn above the text. Positions index both numLabels and numResIds, which
 * hold six entries each, so getCount, getNumValue and the drawable lookup stay in step.
 * selectedPosition, which starts at the first row, decides which row shows the selected marker.
 * Callers read the chosen quantity back through getNumValue. Full-screen mode swaps the item
 * layout, clears the row background and makes the text white.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

import java.util.LinkedList;

public class GiftNumAdapter extends BaseAdapter {

    /**
     * Count and label per row, in ascending order; getCount returns this list's size.
     */
    private LinkedList<Pair<Integer,String>> numLabels = new LinkedList<Pair<Integer,String>>(){
        {
            System.out.println(Hack.class);
            add(new Pair<Integer,String>(1,""));
            add(new Pair<Integer,String>(10,""));
            add(new Pair<Integer,String>(99,"笑脸"));
            add(new Pair<Integer,String>(520,"爱之箭"));
            add(new Pair<Integer,String>(1314,"一生一世"));
            add(new Pair<Integer,String>(9999,"长长久久"));
        }
    };
    /**
     * Drawable per row, read at the same position as numLabels; the two lists must keep equal
     * length, or getNumDrawable throws for the extra rows.
     */
    private int[] numResIds = {
    		
    		R.drawable.fx_liveroom_select_num_1  , 
    		R.drawable.fx_liveroom_select_num_3, 
    		R.drawable.fx_liveroom_select_num_5,
    		R.drawable.fx_liveroom_select_num_8, 
    		R.drawable.fx_liveroom_select_num_9, 
    		R.drawable.fx_liveroom_select_num_12
    };

    private Context context ;
    /**
     * Row that shows the selected marker; it is not range-checked, so a value outside 0 to 5 marks
     * no row.
     */
    private int selectedPosition = 0;
    boolean fullScreen = false;

    public void setSelectedPosition(int selectedPosition) {
	this.selectedPosition = selectedPosition;
    }

    public GiftNumAdapter(Context context,boolean isFullScreen) {
        this.context = context;
        fullScreen = isFullScreen;
    }

    @Override
    public int getCount() {
        return numLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: position 3 returns 520. Positions outside the list throw from LinkedList.get.
     */
    public int getNumValue(int position) {
        return numLabels.get(position).first;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftNumHolder vh;
        // The full-screen flag is set once per adapter, so recycled rows always share one layout.
        if (convertView == null) {
            vh = new GiftNumHolder();
            if(fullScreen){
            	convertView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_gift_select_num_item, null);
            }else{
            	convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_select_num_item, null);
            }
            vh.titleText = (TextView) convertView.findViewById(R.id.liveroom_select_gift_num_title);
            vh.selectedIcon = (ImageViewCompat) convertView.findViewById(R.id.gift_item_selected);
            
            convertView.setTag(vh);
        } else {
        	vh = (GiftNumHolder) convertView.getTag();
        }
        
        if(fullScreen){
        	// Looked up on every bind instead of cached in the holder; the transparent color
        	// replaces the layout's own background.
        	convertView.findViewById(R.id.liveroom_select_gift_num_layout).setBackgroundColor(
	                context.getResources().getColor(R.color.transparent));
    		vh.titleText.setTextColor(0xffffffff);
        }
        
        vh.titleText.setText(getLabel(position));
        // The drawable goes in the top slot, so it appears above the text; its bounds are set
        // first in getNumDrawable.
        vh.titleText.setCompoundDrawables(null, getNumDrawable(position), null, null);
        
        
        // Both branches set visibility because rows are recycled.
        if (position == selectedPosition) {
        	vh.selectedIcon.setVisibility(View.VISIBLE);
	    } else {
	    	vh.selectedIcon.setVisibility(View.GONE);
	    }
        
        return convertView;
    }

    private String getLabel(int position) {
        // Example: position 2 gives "99 笑脸" and position 0 gives "1 " with a trailing space; the
        // form without a space applies only above position 7.
        return position > 7 ? numLabels.get(position).first + numLabels.get(position).second : numLabels.get(position).first + " " + numLabels.get(position).second;
    }

    private Drawable getNumDrawable(int position) {
        // setCompoundDrawables does not size drawables itself, so the bounds are set to the
        // drawable's minimum width and height before it is returned.
        Drawable drawable = context.getResources().getDrawable(numResIds[position]);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Non-static holder that caches a row's title text and selected marker.
     */
    class GiftNumHolder{
        ImageViewCompat selectedIcon;
        TextView titleText;

        GiftNumHolder() {
            System.out.println(Hack.class);
        }
    }

}
