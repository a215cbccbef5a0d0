/*
 * Lays out province categories in a grid of six per list row and marks the user's current province
 * as selected and disabled. On a tap it stores the new province, sets a flag saying whether it
 * equals the stored province, dismisses the owning popup and sends a location-change broadcast.
 * Rows animate in with staggered offsets; after setDismissing(true) they animate out in reverse
 * order. The popup has to register itself through setPopupWindow for a tap to close it. Selection
 * state is kept in preferences through MessagePrefs, and the adapter holds only the selected name.
 */
package com.zaltatro.fm.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.prefs.MessagePrefs;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter implements OnClickListener{
    private Context context;
    private ArrayList<Category> categories;
    /**
     * Name that each cell is compared against to decide which one is highlighted; it is loaded
     * from preferences and updated on each tap.
     */
    private String selectedName;
    private ProvincePopupWindow popupWindow;
    
    
    public ProvinceAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        selectedName = MessagePrefs.getPreferences().getUserProvince();
        // Falls back to a fixed province name when preferences hold none, so the indexOf check in
        // getView never runs on null.
        if (TextUtils.isEmpty(selectedName)) {
            selectedName = "北京";
        }
    }

    @Override
    public int getCount() {
        // Rows of six, rounded up: 13 categories give 2 full rows plus a partial one, so 3 rows,
        // while 12 give exactly 2.
        return categories.size() % 6 == 0 ? categories.size()/6 : (categories.size()/6) + 1;
    }
    
    /**
     * Takes a category index, not a row position.
     */
    public Category getCategory(int position) {
        return categories.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Set by the popup before a refresh so that getView picks the exit animation instead of the
     * entry one.
     */
    private boolean dismissing = false; 
       
	 public void setDismissing(boolean isout){
	    	dismissing = isout;
	    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceHolder cache;
        if (convertView == null && context != null) {
            LayoutInflater flater = LayoutInflater.from(context);
            convertView = flater.inflate(R.layout.fm_location_province_change_item, null);
            cache = new ProvinceHolder();
            cache.provinceView1= (TextView) convertView.findViewById(R.id.fm_textView1);
            cache.provinceView2 = (TextView) convertView.findViewById(R.id.fm_textView2);
            cache.provinceView3= (TextView) convertView.findViewById(R.id.fm_textView3);
            cache.provinceView4 = (TextView) convertView.findViewById(R.id.fm_textView4);
            cache.provinceView5= (TextView) convertView.findViewById(R.id.fm_textView5);
            cache.provinceView6 = (TextView) convertView.findViewById(R.id.fm_textView6);
            convertView.setTag(cache);
        } else {
            cache = (ProvinceHolder) convertView.getTag();
        }
        // Declared outside the loop so the catch block knows which cell failed first.
        int i = 0;
        try{
	        for(i = 0; i < 6; i++){
	            TextView view = cache.getTextView(i);
	            // Row p covers categories p*6 through p*6+5; in a final partial row, get throws
	            // once it passes the end of the list.
	            Category category = categories.get(position * 6 + i);
	            view.setText(category.getCategoryName());
	            view.setTag(category);
	            view.setOnClickListener(this);
	            // Substring test: a cell counts as selected when its name occurs anywhere inside
	            // selectedName, not only on exact equality.
	            if (selectedName.indexOf(category.getCategoryName()) != -1) {
	                view.setTextColor(context.getResources().getColor(R.color.fm_light_blue));
	                // The selected cell is disabled so it cannot be tapped again.
	                view.setEnabled(false);
	            } else {
	                view.setEnabled(true);
	                view.setTextColor(context.getResources().getColor(R.color.fm_location_text_color));
	            }
	        }
        }catch(Exception e){
        	// Blanks the remaining cells of a partial row, starting at the index that failed, and
        	// clears their tag and listener so recycled rows don't keep old provinces.
        	for(int j = i; j < 6; j++){
        		TextView view = cache.getTextView(j);
        		view.setText("");
        		view.setTag(null);
        		view.setOnClickListener(null);
        		view.setEnabled(false);
        	}
        }
        
        //加动画效果
        if(!dismissing){
	        Animation mLoadAnimation = AnimationUtils.loadAnimation(context,
	                R.anim.fm_location_popuwindow_show_item);
	        // Entry animation is staggered by 60 ms per row, with row 0 first.
	        mLoadAnimation.setStartOffset(position * 60);
	        convertView.setAnimation(mLoadAnimation);
	     }
	    else{
	    	 Animation mLoadAnimation;
	    	// Row 0 gets its own exit animation resource and is the last row to start leaving.
	    	if(position == 0){
	    		 mLoadAnimation = AnimationUtils.loadAnimation(context,
	                    R.anim.fm_location_popuwindow_dismiss_lastitem);
	    	}
	    	else{
        	 mLoadAnimation = AnimationUtils.loadAnimation(context,
                     R.anim.fm_location_popuwindow_dismiss_item);
	    	}
        // Reverse stagger: with 3 rows, row 2 starts at 0 ms, row 1 at 60 ms and row 0 at 120 ms.
        mLoadAnimation.setStartOffset((getCount() - position - 1 )* 60);
        convertView.setAnimation(mLoadAnimation);
	    }
        return convertView;
    }
   
    
    @Override
    public void onClick(View v) {
        // The popup's real close is delayed, so the preference writes and the broadcast below
        // still run right away.
        if( popupWindow != null){
            popupWindow.dismiss();
        }
        // Only cells tagged with a Category get this listener, so the cast reads the tapped
        // province.
        selectedName = ((Category) v.getTag()).getCategoryName();
        String province = MessagePrefs.getPreferences().getProvince();
        // The flag is true only when the chosen province equals the one stored under getProvince.
        if (selectedName.equals(province)) {
            MessagePrefs.getPreferences().setCanGetProvince(true);
        } else {
            MessagePrefs.getPreferences().setCanGetProvince(false);
        }
        MessagePrefs.getPreferences().setUserProvince(selectedName);
        // Receivers are notified only after the new user province has been saved.
        BroadcastHelper.sendBroadcast(new Intent("android.kugou.fm.locatinchange"));
    }
    
    /**
     * Only the first popup passed in is kept; later calls are ignored, even with a different
     * popup.
     */
    public void setPopupWindow(ProvincePopupWindow popupWindow){
        if (this.popupWindow == null) {
            this.popupWindow = popupWindow;
        }
    }
    
    
    /**
     * 优化listview
     */
    class ProvinceHolder {
        TextView provinceView1;
        TextView provinceView2;
        TextView provinceView3;
        TextView provinceView4;
        TextView provinceView5;
        TextView provinceView6;
        /**
         * Maps cell indexes 0–5 to their TextViews; any other index gives null.
         */
        TextView getTextView(int index) {
            return (index == 0) ? provinceView1
                    : (index == 1) ? provinceView2
                            : (index == 2) ? provinceView3
                                    : (index == 3) ? provinceView4
                                            : (index == 4) ? provinceView5
                                                    : (index == 5) ? provinceView6
                                                            : null;
        }
    }
     
}
