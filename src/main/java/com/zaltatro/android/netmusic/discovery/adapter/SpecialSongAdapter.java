/*
 * Binds a list of SpecialItem entries to rows showing a cover image, a title and either a publish
 * date or a play count, chosen by the list type set through setListType. The date path runs from
 * formatPublishTime into one of two helpers and formatDateByYear. These share lazily created date
 * formats and the static showRelativeDates flag; once that flag is cleared, every later date in
 * the process is shown by year. Each row stores its position in the tags of its more button and
 * click area, and two click listeners turn that position back into an item for the ClickListener.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor.SongDataCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpecialSongAdapter extends BaseListAdapter<SpecialItem> implements
        SongDataCallback {
    private Context context;

    private LayoutInflater inflater;
    private ClickListener listener;
    private ImageLoader imageLoader;
    private int listType;
    /**
     * Created on first use by initDateFormats: full timestamp, day, and month-day patterns, all
     * with Locale.CHINA.
     */
    SimpleDateFormat   fullTimeFormat = null;
    SimpleDateFormat   dateFormat     = null;
    SimpleDateFormat   monthDayFormat = null;
    /**
     * Static, so it is shared by every adapter; it is only ever cleared, which happens when a
     * publish time falls a full day or more after the start of today.
     */
    private static boolean showRelativeDates = true;

    /**
     * As wired in getView, the more button ends up calling onItemClick, and the click area ends up
     * calling onMoreClick.
     */
    public interface ClickListener {
        public void onItemClick(View view, SpecialItem item);

        public void onMoreClick(SpecialItem item);
    }

    public SpecialSongAdapter(Context context, ClickListener listener,
            ImageLoader imageLoader) {

        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    /**
     * Both song-data callbacks have empty bodies, so results delivered here leave the list
     * unchanged.
     */
    @Override
    public void onGetSongDataComplete(KGSong[] playlist) {

    }

    @Override
    public void onGetRadioSongDataComplete(KGSong[] playlist, int fmId,
            int fmType) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // The holder is stored under a key id rather than as the plain tag, so the row's plain
            // tag stays free.
            Object obj = convertView.getTag(R.id.layout_special_item);
            if (obj instanceof ViewHolder) {
                viewHolder = (ViewHolder) obj;
            }
        }

        if (viewHolder == null) {
            convertView = inflater.inflate(R.layout.layout_discovery_special_item,
                    null);
            viewHolder = new ViewHolder(convertView);
        }

        SpecialItem item = getItem(position);
        if (item != null) {

            String url = null;
            // Without an image url, url stays null and is still passed to the image view together
            // with the default resource.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                url = NetworkUtils.getImageUrl(context, item.imgUrl, 1, false);
            }

            if (imageLoader != null) {
                viewHolder.cover.setDefaultImageResId(R.drawable.kg_default_album_image);
                viewHolder.cover.setImageUrl(url, imageLoader);
            }

            // Cleared explicitly because a recycled row would otherwise keep showing its previous
            // title.
            if (!TextUtils.isEmpty(item.specialName))
                viewHolder.titleView.setText(item.specialName);
            else
                viewHolder.titleView.setText("");

            // List type 2 shows the publish date with the kg_ico_mv_update_date icon; any other
            // value, including the default 0, shows the play count.
            if (listType == 2) {
                Drawable drawable = this.context.getResources().getDrawable(
                        R.drawable.kg_ico_mv_update_date);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                viewHolder.countView.setCompoundDrawables(drawable, null, null,
                        null);
                viewHolder.countView.setCompoundDrawablePadding(NetworkUtils
                        .dip2px(context, 3f));
                String publishTime2Show = formatPublishTime(item.publishTime);
                // A full yyyy-MM-dd date splits into three parts and is drawn at 10 dip; "今天",
                // "昨天", MM-dd and the empty string returned on failure stay at 15 dip.
                if (publishTime2Show.split("-").length > 2) {
                    viewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else {
                    viewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
			    viewHolder.countView.setText(publishTime2Show);
            } else {
                Drawable drawable = this.context.getResources().getDrawable(
                        R.drawable.kg_ico_mv_listen_count);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                viewHolder.countView.setCompoundDrawables(drawable, null, null,
                        null);
                viewHolder.countView.setCompoundDrawablePadding(NetworkUtils
                        .dip2px(context, 3f));
                viewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15); 
                viewHolder.countView
                        .setText(formatPlayCount(item.playCount));
            }

            // 点击“更多”按钮
            viewHolder.moreButton.setTag(position);
            // itemClickListener turns the stored position back into an item and calls onItemClick.
            viewHolder.moreButton.setOnClickListener(itemClickListener);

            // 点击区域监听事件
            viewHolder.clickArea.setTag(position);
            // buttonClickListener does the same lookup but calls onMoreClick.
            viewHolder.clickArea.setOnClickListener(buttonClickListener);
        }

        return convertView;
    }
    
    
    /**
     * Works from phoneDate, which is today's midnight, obtained by formatting the current time as
     * yyyy-MM-dd and parsing it back. With relative dates on, January 1 uses the simple formatter,
     * which has no "昨天" case, and other days use the relative one. With relative dates off, the
     * date is shown by year. A parse failure is printed and yields "".
     */
    private String formatPublishTime(String publishTime) {
    	    String date = "";
    	    try {

              // The helpers below use the formats without checking them, so they depend on this
              // lazy setup having run first.
              if (fullTimeFormat == null || dateFormat == null || monthDayFormat == null) {
        	    initDateFormats();
              }
            			
              Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
    		  Calendar cal = Calendar.getInstance();
    	      cal.setTime(phoneDate);
              if (showRelativeDates) {
        	    if (cal.get(Calendar.MONTH) == 0 && cal.get(Calendar.DATE) == 1) {
        		  date = formatPublishTimeSimple(publishTime);
        	    } else {
        		  date = formatPublishTimeRelative(publishTime);
        	    }	
              } else {
        	    long publishTimeLong = fullTimeFormat.parse(publishTime).getTime();
        	    date = formatDateByYear(publishTimeLong, phoneDate);
		      }
	        } catch (ParseException e) {
		      e.printStackTrace();
	        }
    	    
    	    return date;
    }
    
    private void initDateFormats() {
    	fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
      	dateFormat     = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      	monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    }
    
    /**
     * A time from midnight up to 24 hours later reads "今天", an earlier time gives the full
     * yyyy-MM-dd date, and a time a day or more ahead clears showRelativeDates and is formatted by
     * year; for example, 3 hours after midnight is 10800000 ms, which is under the limit and not
     * negative, so it reads "今天".
     */
    private String formatPublishTimeSimple(String publishTime) {
    	    String date = "";
    	    try {

            long publishTime2Long = fullTimeFormat.parse(publishTime).getTime();	
            Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));  
            long todayBeginTimeInMillis = phoneDate.getTime();
            // 86400000 ms is one day; the difference is negative for any past time, so past times
            // also take this branch.
            if (publishTime2Long - todayBeginTimeInMillis < 86400000) {
                if (publishTime2Long >= todayBeginTimeInMillis) {
                    date = "今天";
                } else {
                    date = dateFormat.format(publishTime2Long);
                }
            } else {
            	showRelativeDates = false;
            	date = formatDateByYear(publishTime2Long, phoneDate);
            }
            
            } catch (Exception e) {
        	e.printStackTrace();
        }
	
	    return date;
    }
    
    /**
     * Same cutoffs as formatPublishTimeSimple plus a "昨天" window covering the 24 hours before
     * midnight: 20 hours before is 72000000 ms back and inside the window, while 30 hours back
     * falls through to formatDateByYear.
     */
    private String formatPublishTimeRelative(String publishTime) {
    	    String date = "";
            try {
	
            long publishTimeLong = fullTimeFormat.parse(publishTime).getTime();
            Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));  
            long todayBeginTimeInMillis = phoneDate.getTime();
            if (publishTimeLong - todayBeginTimeInMillis < 86400000) {
                if (publishTimeLong >= todayBeginTimeInMillis) {
                    date = "今天";
                } else if (publishTimeLong < todayBeginTimeInMillis && publishTimeLong >= (todayBeginTimeInMillis - 86400000)) {
                	date = "昨天";
                } else {
                	date = formatDateByYear(publishTimeLong, phoneDate);
                }
            } else {
            	showRelativeDates = false;
            	date = formatDateByYear(publishTimeLong, phoneDate);
            }
   
            } catch (Exception e) {
            	e.printStackTrace();
            }
	
	    return date;
    }
    
    /**
     * Compares the calendar years of the publish time and of today's midnight in the default time
     * zone: the same year gives MM-dd, and any other year gives yyyy-MM-dd.
     */
    private String formatDateByYear(long publishTimeLong, Date phoneDate) {
    	    String date = "";
    	    try {
    	    Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(publishTimeLong) ;
    		int targetYear = cal.get(Calendar.YEAR);
    		
    	    cal.setTime(phoneDate);
    	    int thisYear = cal.get(Calendar.YEAR);
    	    if (thisYear - targetYear == 0) {
    		  date = monthDayFormat.format(publishTimeLong);
    	    } else {
    		  date = dateFormat.format(publishTimeLong);	
    	    }
    	    } catch (Exception e) {
        		e.printStackTrace();
            }
    	    
    	    return  date;
    }
    
    
    /**
     * Counts of 10000 or more, and negative counts, are shown in units of 10000 with the second
     * decimal cut off rather than rounded. For example, 123456 becomes 12.3456 and so "12.3万",
     * 19999 becomes "1.9万", and 20000 becomes "2万" because # drops the trailing zero. Smaller
     * counts are printed as they are.
     */
    private String formatPlayCount(int num) {
    	String result = "";
        LogUtil.debug("testNum", "" + num);
		if(num>=10000 || num<0) {
			DecimalFormat df = new DecimalFormat("#.#");
			df.setRoundingMode(RoundingMode.DOWN);
			result = df.format(num / 10000.0) + "万";
		} else {
			result = String.valueOf(num);
		}
		LogUtil.debug("testNum", result);
		return result;
	}

    
    /**
     * Attached to the more button; reads the position tag, fetches the item and calls onItemClick
     * with the tapped view. A null item is ignored, and the listener given to the constructor must
     * be non-null.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                int index = (Integer) obj;
                SpecialItem item = getItem(index);
                if (item != null)
                    listener.onItemClick(v, item);
            }
        }
    };

    /**
     * Attached to the click area; it uses the same position lookup as above but calls onMoreClick.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                int index = (Integer) obj;
                SpecialItem item = getItem(index);

                if (item != null)
                    listener.onMoreClick(item);
            }
        }
    };

    /**
     * Looks up the row's child views once and stores itself under the R.id.layout_special_item
     * key, which getView checks before reusing a row.
     */
    @SuppressWarnings("unused")
	private class ViewHolder {
        public NetworkImageView cover;
        public ImageButton moreButton;
        public TextView titleView;
        public TextView countView;
        public View clickArea;

        public ViewHolder(View view) {
            cover = (NetworkImageView) view
                    .findViewById(R.id.layout_special_item_icon);
            moreButton = (ImageButton) view
                    .findViewById(R.id.layout_special_item_more);
            titleView = (TextView) view
                    .findViewById(R.id.layout_special_item_title);
            countView = (TextView) view
                    .findViewById(R.id.layout_special_item_play_count);
            clickArea = view
					.findViewById(R.id.layout_special_item_click);

            view.setTag(R.id.layout_special_item, this);
        }
    }

    /**
     * Read on every getView, so rows already on screen change only when they are next bound.
     */
    public void setListType(int type) {
        listType = type;
    }

}
