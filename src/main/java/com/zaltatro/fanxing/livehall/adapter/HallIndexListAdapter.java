/*
 * Adapts a list of RoomGroup entries for a ListView, drawing each entry either as a section title
 * row or as a horizontal row of room cards. getItemViewType picks the row kind from
 * RoomGroup.selected, and getView sends it to getTitleView or getItemRowView. Card rows reuse,
 * drop or add card views to match the group's room count, then bindRoomItem fills each card from a
 * RoomInfo. Clicks go to the listeners as a pair of adapter position and card index within the
 * row. The shared field lastBgIndex carries state from one card bind to the next.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.RoomGroup;
import com.zaltatro.fanxing.main.state.MainStateHolder;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HallIndexListAdapter extends BaseAdapter {

    private String logTag = "HallIndexListAdapter";
    /**
     * Row kinds returned by getItemViewType; getView switches on the literal values 0 and 1, so
     * these must keep those values.
     */
    final int TYPE_TITLE = 0;
    final int TYPE_ITEM = TYPE_TITLE + 1;
    /**
     * Backing list, used as given rather than copied; getCount fails if it is null, so the
     * constructor and setItems need a non-null list.
     */
    private List<RoomGroup> items;
    private Context                          mContext;
    private int                              itemTopPadding  = 0;                                                // 行纵向间距
    private int pagePadding  = 0;
    private int itemPadding  = 0;
    private int titleTopPadding   = 0;

    String sourceName = "";

    private boolean hideExtras = false;

    private OnItemClickListener              itemClickListener;
    private OnTitleClickListener titleClickListener;

    /**
     * Card width in pixels, set to half the screen width so two cards fill one row.
     */
    private int   itemWidth;
    /**
     * bgResIds index chosen by the last bindRoomItem call that used a room's own
     * mobileBgRandomIndex; it is shared by all cards in the list.
     */
    private int lastBgIndex;
    /**
     * Five backgrounds for mobile-live cards; any index used here must be in the range 0 to 4.
     */
    private int[] bgResIds        = new int[] {
            R.drawable.fx_focus_mobilelive_bg1,
            R.drawable.fx_focus_mobilelive_bg2, 
            R.drawable.fx_focus_mobilelive_bg3,
            R.drawable.fx_focus_mobilelive_bg4,  
            R.drawable.fx_focus_mobilelive_bg5,
                                                                                            };

    public HallIndexListAdapter(Context context, List<RoomGroup> items) {
        super();
        this.mContext = context;
        this.items = items;
        itemTopPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
        pagePadding = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_page_pading);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_pading);
        titleTopPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_pading);
        // The city code is the default source name passed to LiveHallItemHelper.showRoomTag until
        // setSourceName replaces it.
        sourceName = LocationHelper.getInstance(mContext).getCityCode();
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Swaps the backing list only; the list view redraws once the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<RoomGroup> items) {
        this.items = items;
    }

    /**
     * Empties the caller's own list in place, since items is not a copy; any exception from the
     * list, such as an unmodifiable list, is printed and ignored.
     */
    public void clear() {
        try {
            if (items != null) {
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }
    


    @Override
    public int getItemViewType(int position) {
        try {
            RoomGroup item = items.get(position);
            if (item.selected) {
                return TYPE_TITLE;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup rv = null;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                rv = getTitleView(position, convertView);
                break;
            case 1:
                rv = getItemRowView(position, convertView);
                break;
            default:
                break;
        }
        return rv;
    }


    /**
     * Builds a new row unless convertView is already a ViewGroup. A recycled ViewGroup whose tag
     * is not a TitleViewHolder gets no binding and is returned as it is.
     */
    private ViewGroup getTitleView(int position, View convertView) {
        TitleViewHolder holder = null;
        ViewGroup root = null;
        RoomGroup item = items.get(position);
        if (convertView == null || !(convertView instanceof ViewGroup)) {
            root = createRowLayout();
            View leftItem = null;
            try {
                leftItem = LayoutInflater.from(mContext).inflate(R.layout.fx_livehall_index_list_title, null);
            } catch (Exception e) {
                // A failed inflate returns null straight to getView.
                return null;
            }
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Padding depends on sortOrder and is set only when the row is built. A recycled title
            // row keeps the padding of the group it was first built for. Order 1 keeps the side
            // padding and drops the bottom, order 0 drops both sides and the bottom, and any other
            // order drops the top and uses itemTopPadding at the bottom.
            if (item.sortOrder == 0 || item.sortOrder == 1) {
                if (item.sortOrder == 1) {
                    leftItem.setPadding(leftItem.getPaddingLeft(), leftItem.getPaddingTop(), leftItem.getPaddingRight(), 0);
                } else {
                    leftItem.setPadding(0, leftItem.getPaddingTop(), 0, 0);
                }
            } else {
                leftItem.setPadding(leftItem.getPaddingLeft(), 0, leftItem.getPaddingRight(), itemTopPadding);
            }
            root.addView(leftItem, lp);
            holder = new TitleViewHolder();
            holder.titleView = (TextView) root.findViewById(R.id.fx_title_txt);
            holder.iconView = (SkinCommonImageView) root.findViewById(R.id.fx_livehall_image);
            holder.followMoreView = root.findViewById(R.id.fx_livehall_follow_more);
            holder.filterView = root.findViewById(R.id.fx_title_fillter);
            holder.titleLayout1 = root.findViewById(R.id.fx_title_layout1);
            holder.titleLayout2 = root.findViewById(R.id.fx_title_layout2);
            holder.titleLayout3 = root.findViewById(R.id.fx_title_layout3);
            holder.titleText = (TextView) root.findViewById(R.id.fx_title_text);
            holder.subtitleText = (TextView) root.findViewById(R.id.fx_title_text3);
            root.setTag(holder);
        } else {
            root = (ViewGroup) convertView;
            if (convertView.getTag() instanceof TitleViewHolder) {
                holder = (TitleViewHolder) convertView.getTag();
            }
        }

        if (holder != null) {
            holder.titleView.setText(item.title);

            // Filter and title clicks are wired only when expanded; when collapsed, listeners from
            // an earlier bind are cleared from the recycled views.
            if (item.expanded) {
                holder.filterView.setVisibility(View.VISIBLE);
                setTitleClick(holder.filterView, position, 0);
                setTitleClick(holder.titleView, position, 0);
                setTitleClick(holder.subtitleText, position, 0);
                holder.followMoreView.setVisibility(View.GONE);
            } else {
                holder.filterView.setVisibility(View.GONE);
                holder.titleView.setOnClickListener(null);
                holder.titleView.setClickable(false);
                holder.subtitleText.setOnClickListener(null);
                holder.subtitleText.setClickable(false);
                holder.followMoreView.setVisibility(View.VISIBLE);
            }
            // Picks the section icon from the group index. Unlisted indexes keep whatever icon the
            // recycled view last showed.
            switch (item.index) {
                case 8:
                    holder.iconView.setImageResource(R.drawable.fx_icon_hot);
                    break;
                case 7:
                    holder.iconView.setImageResource(R.drawable.fx_icon_recommend);
                    break;
                case 100:
                    holder.iconView.setImageResource(R.drawable.fx_icon_local);
                    break;
                case 4:
                    holder.iconView.setImageResource(R.drawable.fx_icon_artshow);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.drawable.fx_icon_girlboy);
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.fx_icon_voice);
                    break;
                case 3:
                    holder.iconView.setImageResource(R.drawable.fx_icon_newvoice);
                    break;
                case 5:
                    holder.iconView.setImageResource(R.drawable.fx_icon_heart);
                    break;
                case 101: {
                    holder.iconView.setImageResource(R.drawable.fx_icon_follow);
                    // For the follow group, the title becomes HTML such as "title(3/200)", with
                    // the follow count in the highlight skin color and the brackets and maximum in
                    // the normal text color.
                    String followNum = String.valueOf(MainStateHolder.getInstance().followCount);
                    String maxCountStr = String.valueOf(MainStateHolder.getInstance().maxCount);
                    String hightColor = ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.TEXT_HIGHLIGHT));
                    String normalColor = ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.TEXT_NORMAL));
                    String html = item.title + "<font color='" + normalColor + "'>(</font><font color='" + hightColor
                            + "'>" + followNum + "</font><font color='" + normalColor + "'>/" + maxCountStr + ")</font>";
                    holder.titleView.setText(Html.fromHtml(html));
                }
                    break;
            }

            // sortOrder picks which one of three title layouts is shown. Order 0 hides layout 1
            // when the follow group has zero follows. Orders 1 and higher share titleText but show
            // layout 2 or layout 3.
            if (item.sortOrder == 0) {
                if (MainStateHolder.getInstance().followCount == 0 && item.index == 101) {
                    holder.titleLayout1.setVisibility(View.GONE);
                } else {
                    holder.titleLayout1.setVisibility(View.VISIBLE);
                }
                holder.titleLayout2.setVisibility(View.GONE);
                holder.titleLayout3.setVisibility(View.GONE);
            } else if (item.sortOrder == 1) {
                holder.titleLayout1.setVisibility(View.GONE);
                holder.titleLayout2.setVisibility(View.VISIBLE);
                holder.titleLayout3.setVisibility(View.GONE);
                holder.titleText.setText(item.title);
            } else {
                holder.titleLayout1.setVisibility(View.GONE);
                holder.titleLayout2.setVisibility(View.GONE);
                holder.titleLayout3.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.title);
            }

            // The follow-more view and, unless hideExtras, the whole row report card index 0 to
            // the item listener.
            setItemClick(holder.followMoreView, position, 0);

            if (!hideExtras) {
                setItemClick(root, position, 0);
            }
        }

        return root;
    }


    /**
     * Builds or reuses a horizontal row holding one card per room in the group. Any exception is
     * printed, and whatever root exists at that point is returned, which is null if the group
     * lookup itself failed.
     */
    private ViewGroup getItemRowView(int position, View convertView) {
        ViewGroup root = null;
        RoomGroup item = null;
        try {
            item = this.items.get(position);
            List<RoomInfo> roomList = item.rooms;
            int size = 0;
            ItemViewHolder holder = null;
            // A brand-new row gets one unbound card per room here; the matching loop below then
            // binds these same views.
            if (convertView == null) {
                root = createRowLayout();
                root.setClickable(false);
                root.setFocusable(false);
                holder = new ItemViewHolder();
                for (int x = 0; x < roomList.size(); x++) {
                    View itemView = null;
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.fx_newlivehall_item, null);
                    LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                    itemView.setFocusable(true);
                    itemView.setClickable(true);
                    applyEdgePadding(x, itemView);
                    setItemClick(itemView, position, x);
                    holder.itemViews.add(itemView);
                    root.addView(itemView, rl);
                }
                root.setTag(holder);
            } else {
                root = (ViewGroup) convertView;
            }
            
            // A recycled view without an ItemViewHolder tag leaves holder null, so a fresh row is
            // built below in place of the recycled one.
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder)convertView.getTag(); 
            }
            
            if( holder == null ) {
                root = createRowLayout();
                root.setClickable(false);
                root.setFocusable(false);
                try {
                    holder = new ItemViewHolder();
                    for (int x = 0; x < roomList.size(); x++) {
                        View itemView = null;
                        itemView = LayoutInflater.from(mContext).inflate(R.layout.fx_newlivehall_item, null);
                        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                        itemView.setFocusable(true);
                        itemView.setClickable(true);
                        applyEdgePadding(x, itemView);
                        setItemClick(itemView, position, x);
                        holder.itemViews.add(itemView);
                        root.addView(itemView, rl);
                    }
                    root.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Logs the row's child count, the group index and the room list.
            Logger.d(logTag, "root.getChildCount:" + root.getChildCount() + ";item.dateType:" + item.index + ";roomList:" + roomList);

            if (holder == null) {
                return root;
            }
            size = roomList.size();
            int index = 0;
            // Matches the card views to the rooms. For example, with 3 existing cards and 2 rooms,
            // cards 0 and 1 are rebound and card 2 is removed from both holder and row. With 1
            // card and 3 rooms, card 0 is rebound and cards 1 and 2 are inflated and appended.
            if(holder.itemViews.size() > 0 && roomList.size()>0){  //复用已有，多的删除，不够就新创建
    				for(Iterator<View> itor = holder.itemViews.iterator();itor.hasNext();){
    					View cv = itor.next();
    					if(index>=size){
    						// Removing through the iterator keeps holder.itemViews in step with
    						// the row's children while the list is being walked.
    						itor.remove();
    						root.removeView(cv);
    					}else{
    						bindRoomItem(roomList.get(index), cv, item.index);
    						setItemClick(cv, position, index);
    					}
    					index++;
    				}
    				
    				// Appended cards continue from the current index, so applyEdgePadding places
    				// them in the correct column.
    				for(;index<roomList.size();index++){
    					View itemView = LayoutInflater.from(mContext).inflate(R.layout.fx_newlivehall_item, null);
                         LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                         itemView.setFocusable(true);
                         itemView.setClickable(true);
                         applyEdgePadding(index, itemView);
    				     bindRoomItem(roomList.get(index), itemView, item.index);
    				     setItemClick(itemView, position,index);
    				     holder.itemViews.add(itemView);
    				     root.addView(itemView, rl);
    				}
    		
            }else{
            	if(size>0){
        			for(RoomInfo ri:roomList){
        				View itemView = LayoutInflater.from(mContext).inflate(R.layout.fx_newlivehall_item, null);
                         LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                         itemView.setFocusable(true);
                         itemView.setClickable(true);
                         applyEdgePadding(index, itemView);
        				 bindRoomItem(ri, itemView, item.index);
        				 setItemClick(itemView, position,index);
        				 holder.itemViews.add(itemView);
        				 root.addView(itemView, rl);
        				 index++;
        			}
            	}else{
            		holder.itemViews.clear();
            		root.removeAllViews();
            	}
    			            	
            }
            root.setTag(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }
    
    /**
     * Fills one card from a RoomInfo. type is the group index and decides whether the city stays
     * visible. Any exception, such as a missing view, a null city name or an out-of-range
     * background index, stops the bind at that point and is printed.
     */
    private void bindRoomItem(RoomInfo info,View itemView,int type){
    	try {
			NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.livehall_item_image);
			NetworkImageView mobileImg = (NetworkImageView) itemView.findViewById(R.id.fx_livehall_mobile_item_image);
			View mobileImgLayout = itemView.findViewById(R.id.fx_livehall_mobile_item_image_layout);
			View songNameLayout = itemView.findViewById(R.id.fx_livehall_song_layout);
			TextView songTxt = (TextView) itemView.findViewById(R.id.livehall_item_song);
			TextView txtOnlineNum = (TextView) itemView.findViewById(R.id.livehall_item_online_num);
			TextView txtName = (TextView) itemView.findViewById(R.id.livehall_item_nickname);
			TextView txtLocation = (TextView) itemView.findViewById(R.id.livehall_item_city);
			SkinCommonImageView localIcon = (SkinCommonImageView) itemView.findViewById(R.id.fx_focus_icon_views);
			ImageViewCompat iconImg = (ImageViewCompat) itemView.findViewById(R.id.livehall_item_tv);
			// 歌名
			songTxt.setText(info.getSongName());
			
			if (TextUtils.isEmpty(info.getSongName())) {
				songTxt.setVisibility(View.GONE);
			} else {
				songTxt.setVisibility(View.VISIBLE);
				// Shows only the text after the first hyphen; for example, "Singer-Song" shows
				// "Song".
				if (info.getSongName().contains("-")) {
					songTxt.setText(info.getSongName().substring((info.getSongName().indexOf("-") + 1)));
				} else {
					songTxt.setText(info.getSongName());
				}
			}
			
			// 在线人数
			txtOnlineNum.setVisibility(View.VISIBLE);
			// A room counts as live when status is 1 or liveStatus is 2. Live rooms show the
			// viewer count, with negative counts shown as 0. Other rooms show the time since
			// lastOnlineTime, read as seconds and multiplied by 1000 to match currentTimeMillis,
			// followed by a fixed label.
			if (info.getStatus() == 1 || info.getLiveStatus() == 2) {
				localIcon.setVisibility(View.VISIBLE);
				if (info.getViewerNum() < 0) {
					txtOnlineNum.setText(String.valueOf(0));
				} else {
					txtOnlineNum.setText(String.valueOf(info.getViewerNum()));
				}
			} else {
				localIcon.setVisibility(View.GONE);
				long lastOnlineTime = info.getLastOnlineTime();
				long curTime = System.currentTimeMillis();
				String dTime = DateUtils.getRelativeTime(curTime - lastOnlineTime * 1000) + "开播";
				txtOnlineNum.setText(dTime);
			}

			String cityTxt = "";
			cityTxt = cleanCityName(info.getCityName());

			txtName.setText(info.getNickName());
			ImageLoader loader = ImageLoadController.getImageLoader();
			// liveStatus 2 shows a round avatar over a colored background, and the cover image and
			// song bar are hidden. All other rooms show the full cover image.
			if (info.getLiveStatus() == 2) {
				mobileImgLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				songNameLayout.setVisibility(View.GONE);
				// Rooms with isSongNameUpdate set keep the current background. Otherwise, a room
				// whose mobileBgRandomIndex equals lastBgIndex gets a random index, with any value
				// above 4 mapped to 1. Any other room uses its own index, which then becomes
				// lastBgIndex.
				if (!info.isSongNameUpdate) {
					int bgIndex = 0;
					if (lastBgIndex == info.mobileBgRandomIndex) {
						bgIndex = NumberUtils.randomInt(0, 5);
						bgIndex = bgIndex > 4 ? 1 : bgIndex;
					} else {
						bgIndex = info.mobileBgRandomIndex;
						lastBgIndex = info.mobileBgRandomIndex;
					}
					mobileImgLayout.setBackgroundResource(bgResIds[bgIndex]);
				}
				mobileImg.setDefaultImageResId(R.drawable.icon_user_image_default);
				mobileImg.setImageRound(true);
				mobileImg.setImageSize(DensityUtil.dpToPx(mContext, 85f));
				mobileImg.setImageBorder(Color.parseColor("#b2FFFFFF"), DensityUtil.dpToPx(mContext, 2f));
				mobileImg.setImageUrl(ImageUrlUtil.toImageUrl(info.getImgPath()), loader);
			} else {
				mobileImgLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				songNameLayout.setVisibility(View.VISIBLE);
				imageView.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
				imageView.setImageUrl(ImageUrlUtil.getFullUrl(info.getImgPath()), loader);
			}

			if (!TextUtils.isEmpty(cityTxt)) {
				txtLocation.setText(cityTxt);
				txtLocation.setVisibility(View.VISIBLE);
			} else {
				txtLocation.setVisibility(View.GONE);
			}

			// Unless hideExtras is set, only the group with index 100 keeps the city label; all
			// other groups hide it whatever the city is.
			if (!hideExtras) {
				if (type == 100) {
					if (!TextUtils.isEmpty(cityTxt)) {
						txtLocation.setText(cityTxt);
						txtLocation.setVisibility(View.VISIBLE);
					} else {
						txtLocation.setVisibility(View.GONE);
					}
				} else {
					txtLocation.setVisibility(View.GONE);
				}
			}

			// A liveStatus of 2 takes priority as the status given to showRoomTag; otherwise the
			// room's status is used.
			int statusText = info.getLiveStatus() == 2 ? info.getLiveStatus() : info.getStatus();
			LiveHallItemHelper.showRoomTag(mContext, info.getIsOriginal(), sourceName, String.valueOf(info.getCityId()), iconImg, statusText);
			// Cleared after each bind, so the next bind of this room picks a background again.
			info.isSongNameUpdate = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    

    /**
     * 清除城市名后面的省市
     */
    private String cleanCityName(String city) {
        // replace removes every occurrence of each word, not only a trailing one. A null city
        // throws here and ends the calling bind.
        if (city.contains("省")) {
            city = city.replace("省", "");
        }
        if (city.contains("市")) {
            city = city.replace("市", "");
        }
        if (city.contains("自治区")) {
            city = city.replace("自治区", "");
        }
        
        if (city.contains("特别行政区")) {
            city = city.replace("特别行政区", "");
        }
        return city;
    }


    /**
     * Returns false and sets nothing when no item listener exists, so views keep any listener from
     * an earlier bind. The positions are captured at bind time, so a recycled view reports the
     * positions of its latest bind.
     */
    private boolean setItemClick(View view, final int groupPosition, final int childPosition) {
        if (itemClickListener == null) {
            return false;
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(groupPosition, childPosition);
                    }
                }
            });
        }
        return true;
    }
    
    /**
     * Works the same way as setItemClick, but for the title listener.
     */
    private boolean setTitleClick(View view, final int groupPosition, final int childPosition) {
        if (titleClickListener == null) {
            return false;
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClick(groupPosition, childPosition);
                    }
                }
            });
        }
        return true;
    }


    /**
     * Even card indexes sit in the left column, with pagePadding on the left and itemPadding on
     * the right. Odd indexes form the right column, with the two paddings mirrored. Bottom padding
     * is always set to 0.
     */
    private void applyEdgePadding(int childPosition, View itemView) {
        int pading = 0;
        int width = 0;
        pading = itemPadding;
        width = itemWidth;
        if ((childPosition + 1) % 2 == 0) {
            itemView.setPadding(pading, itemView.getPaddingTop(), pagePadding, 0);
        } else {
            itemView.setPadding(pagePadding, itemView.getPaddingTop(), pading, 0);
        }

        // 处理距离页面两边的距离
        int realWidth = width - pagePadding - pading;
        NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.livehall_item_image);
        RelativeLayout.LayoutParams imgLayoutParams = (LayoutParams) imageView.getLayoutParams();
        // Integer division rounds down before scaling. For example, with a width of 540 and
        // paddings of 30 and 10, realWidth is 500, so 500/16 gives 31 and the height becomes 310.
        int realHeight = realWidth / 16 * 10;// 根据宽度按16:10的比例算出高度
        imgLayoutParams.height = realHeight;
        Logger.d(logTag, "handleEdgePadding->图片16:10计算->width:" + realWidth + ";height:" + realHeight);
        imageView.setLayoutParams(imgLayoutParams);
        
        View mobileImgLayout = itemView.findViewById(R.id.fx_livehall_mobile_item_image_layout);
        RelativeLayout.LayoutParams mobileLayoutParams = (LayoutParams) mobileImgLayout.getLayoutParams();
        // The mobile avatar layout gets the same height, so both card styles line up in a row.
        mobileLayoutParams.height = realHeight;
        mobileImgLayout.setLayoutParams(mobileLayoutParams);
    }

    /**
     * Cached title-row views, stored as the row's tag so recycled rows skip findViewById.
     */
    final class TitleViewHolder {
        TextView titleView;
        SkinCommonImageView iconView;
        View followMoreView;
        View filterView;
        View titleLayout1;
        View titleLayout2;
        View titleLayout3;
        TextView titleText;
        TextView subtitleText;
    }

    /**
     * Cards of one row in display order; it must stay in step with the row's children, which the
     * matching loop in getItemRowView keeps true.
     */
    final class ItemViewHolder {
        List<View> itemViews;

        ItemViewHolder() {
            itemViews = new ArrayList<View>();
        }
    }

    /**
     * Row container for both row kinds: a horizontal LinearLayout that takes the list's full width
     * and wraps its height.
     */
    protected ViewGroup createRowLayout() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lp);
        return ll;
    }



    /**
     * groupPosition is the adapter position; childPosition is the card index within the row, or 0
     * for title and follow-more clicks.
     */
    public interface OnItemClickListener {
        public void onItemClick(int groupPosition, int childPosition);
    }
    
    public interface OnTitleClickListener {
        public void onTitleClick(int groupPosition, int childPosition);
    }

}
