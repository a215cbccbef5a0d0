/*
 * Feeds a list of live-hall room groups to an Android list, where each entry is either a section
 * header or a horizontal row of room cards. getView picks the kind from getItemViewType and hands
 * off to createTitleView or createRoomRow; each one reuses a recycled row through a holder kept in
 * the view's tag. When a row is recycled, its card views are matched by index to the group's
 * rooms: surplus cards are removed and missing ones are inflated. bindRoomView fills a single
 * card, and applyEdgePadding sizes it from half the screen width. Item and filter clicks report
 * the list position and the card index to listeners that callers register.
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
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.bean.RoomGroup;
import com.zaltatro.fanxing.main.follow.FollowCountManager;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.CommandParser;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoaderHolder;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * The list passed in is held by reference, not copied, so clearHallList empties the caller's list
 * as well; call notifyDataSetChanged afterwards.
 */
public class HallIndexAdapter extends BaseAdapter
{

	private Context context;
	private List<RoomGroup> hallList;
	/**
	 * Used only as the tag for Logger.debug output.
	 */
	private String TAG = "HallIndexListAdapter";

	/**
	 * These two values are also the case labels in getView and must stay in the range
	 * 0..getViewTypeCount()-1.
	 */
	final int viewTypeTitle = 0;
	final int viewTypeRoom = 1;
	/**
	 * The four paddings below are read once from dimension resources in the constructor and reused
	 * for every row.
	 */
	private int titleTopPadding = 0;
	private int pagePadding = 0;
	private int itemPadding = 0;
	private int topPadding = 0;
	/**
	 * Taken from LocationHelper at construction and replaceable through setCityCode; it is handed
	 * to showRoomTag together with each room's city id.
	 */
	String cityCode = "";
	/**
	 * Each card is exactly half the screen wide, so a row shows two cards; for example, a
	 * 1080-pixel screen gives 540.
	 */
	private int itemWidth;
	
	/**
	 * When true, title rows get no row-wide click, and the city label in bindRoomView is no longer
	 * limited to dataType 100.
	 */
	private boolean sameCityPage = false;//是否是同城模块
	
	public HallIndexAdapter(Context mContext, List<RoomGroup> hallList){
		this.context = mContext;
		this.hallList = hallList;
		titleTopPadding = mContext.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
		pagePadding = mContext.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_page_pading);
		itemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_pading);
		topPadding = mContext.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_pading);
		LocationHelper helper = LocationHelper.getInstance(mContext);
		cityCode = helper.getCityCode();
		
		itemWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	public void setSameCityPage(boolean sameCityPage) {
		this.sameCityPage = sameCityPage;
	}
	
	/**
	 * Replaces the list reference only; nothing is redrawn until the caller notifies the list.
	 */
	public void setHallList(List<RoomGroup> hallList)
	{
		this.hallList = hallList;
	}

	public void clearHallList()
	{
		try
		{
			if(hallList != null)
				hallList.clear();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set this before rows are built. Title rows bind their click only when they are laid out, and
	 * bindItemClick does nothing while no listener is set.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		itemClickListener = onItemClickListener;
	}
	
	public void setOnTitleFilterClickListener(OnTitleFilterClickListener titleFillterClickListener){
		titleFilterClickListener = titleFillterClickListener;
	}

	/**
	 * An index out of range or a null list falls through to the room type, so getView treats the
	 * entry as a room row.
	 */
	@Override
	public int getItemViewType(int position){
		
		try
		{
			if (this.hallList.get(position).isTitle)
			{
				return viewTypeTitle;
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		return viewTypeRoom;
		
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	/**
	 * Throws if hallList is null; only getItemViewType guards against that.
	 */
	@Override
	public int getCount()
	{
		return hallList.size();
	}

	@Override
	public Object getItem(int position)
	{

		return hallList.get(position);
	}

	/**
	 * Positions double as ids, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * If neither case matches, or a builder fails, null is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewGroup root = null;
		
		int type = getItemViewType(position);
		switch(type){
			case viewTypeTitle:
				
				root = createTitleView(position, convertView);
				
				break;
			case viewTypeRoom:
				
				root = createRoomRow(position, convertView);
				
				break;
		}
		
		return root;
	}

	/**
	 * View holder for a title row, kept in the row's tag so recycled rows skip findViewById.
	 */
	private class TitleHolder{
		public TextView titleView;
		public SkinCommonImageView iconView;
		public View followMoreView;
		public View filterView;
		public View layout1;
		public View layout2;
		public View layout3;
		public TextView titleTextView;
		public TextView titleText3View;
	}
	
	/**
	 * Builds or reuses a title row and binds its text, icon, filter and click state from the
	 * RoomGroup at position.
	 */
	private ViewGroup createTitleView(int position, View convertView){
		
		final RoomGroup item = hallList.get(position);
		
		ViewGroup root = null;
		TitleHolder titleHolder = null;
		
		// Room rows are LinearLayouts too, so the instanceof check alone does not tell them apart;
		// the tag check further down decides whether a holder is found.
		if(convertView == null || (!(convertView instanceof ViewGroup))){

			root = createRootLayout();
			
			View view = null;
			try
			{
				view = LayoutInflater.from(context).inflate(R.layout.fx_livehall_index_list_title, null);
			}
			catch(Exception e)
			{
				// If inflation fails, getView returns null for this position.
				return null;
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Padding depends on titleIndex. For 0, the left, right and bottom padding are zeroed;
			// for 1, only the bottom is zeroed; for any other value, the top becomes 0 and the
			// bottom becomes titleTopPadding. It is applied only when the view is first inflated,
			// so a recycled row keeps the padding of its first group.
			if((item.titleIndex==0 || item.titleIndex==1)){
				if(item.titleIndex==1){
					view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
				}
				else{
					view.setPadding(0, view.getPaddingTop(), 0, 0);
				}
			}
			else{
				view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), titleTopPadding);
			}
			root.addView(view, lp);
			
			titleHolder = new TitleHolder();
			
			titleHolder.titleView = (TextView) root.findViewById(R.id.fx_title_txt);
			titleHolder.iconView = (SkinCommonImageView) root.findViewById(R.id.fx_livehall_image);
			titleHolder.followMoreView = root.findViewById(R.id.fx_livehall_follow_more);
			titleHolder.filterView = root.findViewById(R.id.fx_title_fillter);
			
			titleHolder.layout1 = root.findViewById(R.id.fx_title_layout1);
			titleHolder.layout2 = root.findViewById(R.id.fx_title_layout2);
			titleHolder.layout3 = root.findViewById(R.id.fx_title_layout3);
			
			titleHolder.titleTextView = (TextView) root.findViewById(R.id.fx_title_text);
			titleHolder.titleText3View = (TextView) root.findViewById(R.id.fx_title_text3);
			
			root.setTag(titleHolder);
		}
		else{
			
			root = (ViewGroup)convertView;
			
			Object obj = convertView.getTag();
			
			if(obj instanceof TitleHolder)
				titleHolder = (TitleHolder)convertView.getTag();
		}
		
		// titleHolder stays null when a recycled view carries a different tag, and in that case
		// the row is returned without binding.
		if(titleHolder != null){
			
			titleHolder.titleView.setText(item.title);
			
			//筛选
			if(item.canTitleFilter){
				
				titleHolder.filterView.setVisibility(View.VISIBLE);
				bindTitleFilterClick(titleHolder.filterView, position, 0);
				bindTitleFilterClick(titleHolder.titleView, position, 0);
				bindTitleFilterClick(titleHolder.titleText3View, position, 0);
				titleHolder.followMoreView.setVisibility(View.GONE);
			}
			else{
				// Listeners are cleared explicitly because a recycled row may still hold filter
				// listeners from an earlier group.
				titleHolder.filterView.setVisibility(View.GONE);					
				titleHolder.titleView.setOnClickListener(null);
				titleHolder.titleView.setClickable(false);
				titleHolder.titleText3View.setOnClickListener(null);
				titleHolder.titleText3View.setClickable(false);
				titleHolder.followMoreView.setVisibility(View.VISIBLE);
			}
			
			//最上方title
			switch (item.dateType) {
			case 101://关注
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_follow);
				// For dateType 101, the title is rebuilt as HTML. The brackets and "/total" use
				// the primary text colour and the live count uses the highlight colour, so live 3
				// and total 10 render as "title(3/10)" with the 3 highlighted.
				String num = String.valueOf(FollowCountManager.getInstance().liveCount);
				String total = String.valueOf(FollowCountManager.getInstance().totalCount);
				String highlightColor = ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT_TEXT));
				String titleColor = ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
				StringBuffer buffer = new StringBuffer();
				buffer.append(item.title);
				buffer.append("<font color='");
				buffer.append(titleColor);
				buffer.append("'>(</font><font color='");
				buffer.append(highlightColor);
				buffer.append("'>");
				buffer.append(num);
				buffer.append("</font><font color='");
				buffer.append(titleColor);
				buffer.append("'>/");
				buffer.append(total);
				buffer.append(")</font>");
				titleHolder.titleView.setText(Html.fromHtml(buffer.toString()));
				break;
			case 100:
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_local);
				break;
			case 3://新秀
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_newvoice);
				break;
			case 8://热门
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_hot);
				break;
			case 1://K歌
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_voice);
				break;
			case 2://才艺
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_girlboy);
				break;
			case 4://星馆
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_artshow);
				break;
			case 5://心动达人
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_heart);
				break;
			case 7:
				titleHolder.iconView.setImageResource(R.drawable.fx_icon_recommend);
				break;
			}
			
			// Exactly one of the three layouts is visible: layout1 for titleIndex 0, layout2 for
			// 1, and layout3 for anything else.
			if(item.titleIndex==0){
				titleHolder.layout1.setVisibility(View.VISIBLE);
				titleHolder.layout2.setVisibility(View.GONE);
				titleHolder.layout3.setVisibility(View.GONE);
			}
			else if(item.titleIndex==1){
				titleHolder.layout1.setVisibility(View.GONE);
				titleHolder.layout2.setVisibility(View.VISIBLE);
				titleHolder.layout3.setVisibility(View.GONE);
				titleHolder.titleTextView.setText(item.title);
			}
			else{
				titleHolder.layout1.setVisibility(View.GONE);
				titleHolder.layout2.setVisibility(View.GONE);
				titleHolder.layout3.setVisibility(View.VISIBLE);
				titleHolder.titleTextView.setText(item.title);
			}
			
			// Both title clicks report realPos 0; on the same-city page the row itself gets no
			// click, so only follow-more does.
			bindItemClick(titleHolder.followMoreView, position, 0);
			if(!sameCityPage) bindItemClick(root, position, 0);
			
		}
		return root;
	}

	/**
	 * Holds the card views of a room row in the same order as their indexes in roomList.
	 */
	protected class RoomHolder {
		public List<View> rooms = new ArrayList<View>();
	}

	/**
	 * Builds or reuses a horizontal row with one card per RoomInfo. Any exception is printed, and
	 * whatever root exists at that point is returned, which may be null.
	 */
	private ViewGroup createRoomRow(int position, View convertView){

		ViewGroup root = null;
		RoomHolder roomHolder = null;
		RoomGroup item;
		List<RoomInfo> roomList;
		try
		{
			item = hallList.get(position);
			roomList = item.roomList;
			// A new row gets unbound cards here; they are filled by the rebind loop below, because
			// rooms and roomList are then both non-empty.
			if(convertView == null){
	
				root = createRootLayout();
				root.setClickable(false);
				root.setFocusable(false);
				
				roomHolder = new RoomHolder();
				
				for(int i=0; i<roomList.size(); i++){
					
					View view = LayoutInflater.from(context).inflate(R.layout.fx_newlivehall_item, null);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					//设置头像大小
					view.setFocusable(true);
					view.setClickable(true);
					applyEdgePadding(i, view);
					bindItemClick(view, position, i);
					
					roomHolder.rooms.add(view);
					root.addView(view, lp);
				}
				
				root.setTag(roomHolder);
			}
			else{
				
				root = (ViewGroup)convertView;
				
				Object obj = convertView.getTag();
				
				if(obj instanceof RoomHolder)
					roomHolder = (RoomHolder)convertView.getTag();
			}
			
			//显示数据
			if(roomHolder == null){
				
				root = createRootLayout();
				root.setClickable(false);
				root.setFocusable(false);
				
				try
				{
					roomHolder = new RoomHolder();
					
					for(int i=0; i<roomList.size(); i++){
						
						View view = LayoutInflater.from(context).inflate(R.layout.fx_newlivehall_item, null);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						
						//设置头像大小
						view.setFocusable(true);
						view.setClickable(true);
						applyEdgePadding(i, view);
						bindItemClick(view, position, i);
						
						roomHolder.rooms.add(view);
						root.addView(view, lp);
					}
					
					root.setTag(roomHolder);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			Logger.debug(TAG, "root.getChildCount:" + root.getChildCount() + ";" + "item.dateType:" + item.dateType + ";roomList:" + roomList);
			if(roomHolder != null){
				
				//有相同的位置的只需要刷新数据
				int size = roomList.size();
				// Reuse path. Card k is rebound to roomList[k]. For example, 3 existing cards and
				// 2 rooms: the third card is dropped from the holder and from the layout. For 2
				// cards and 3 rooms, one card is inflated and appended.
				if(roomHolder.rooms.size() > 0 && roomList.size() > 0){
					
					int index = 0;
					Iterator<View> it = roomHolder.rooms.iterator();
					while(it.hasNext()){
						View view = it.next();
						
						//如果下标超过了数组的大小则应该丢弃这个view
						if(index >= size){
							// Removing through the iterator keeps the holder list and the layout
							// children in step without a ConcurrentModificationException.
							it.remove();
							root.removeView(view);
							continue;
						}
						
						RoomInfo info = roomList.get(index);
						
						bindRoomView(info, view, item.dateType);
						// Clicks are rebound on every pass because position changes when a row is
						// recycled.
						bindItemClick(view, position, index);
						
						index ++;
					}
					
					//添加剩余的数据
					for(int i=index; i<roomList.size(); i++){
						View view = LayoutInflater.from(context).inflate(R.layout.fx_newlivehall_item, null);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						
						//设置头像大小
						view.setFocusable(true);
						view.setClickable(true);
						applyEdgePadding(i, view);
						
						RoomInfo info = roomList.get(i);
						bindRoomView(info, view, item.dateType);
						bindItemClick(view, position, i);
						
						roomHolder.rooms.add(view);
						root.addView(view, lp);
					}
				}
				else{
					
					// The holder has no cards (for example, a row that was emptied earlier), so
					// every room gets a newly inflated card.
					if(size > 0){
						int index = 0;
						Iterator<RoomInfo> it = roomList.iterator();
						while(it.hasNext()){
	
							View view = LayoutInflater.from(context).inflate(R.layout.fx_newlivehall_item, null);
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
							
							//设置头像大小
							view.setFocusable(true);
							view.setClickable(true);
							
							applyEdgePadding(index, view);
							
							RoomInfo info = it.next();
							bindRoomView(info, view, item.dateType);
							bindItemClick(view, position, index);
							
							roomHolder.rooms.add(view);
							root.addView(view, lp);
							
							index++;
						}
					}
					else{// 如果传进数据为空，则应该清除所有布局控件
						roomHolder.rooms.clear();
						root.removeAllViews();					
					}
					
					root.setTag(roomHolder);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return root;
	}

	/**
	 * 设置列布局item的界面展示
	 */
	private void bindRoomView(RoomInfo info, View view, int dataType) {
		
		try
		{
			NetworkImageView item_image = (NetworkImageView) view.findViewById(R.id.livehall_item_image);
			NetworkImageView mobilelivePhotoImage = (NetworkImageView) view.findViewById(R.id.fx_livehall_mobile_item_image);
			View fx_livehall_mobile_item_image_layout = view.findViewById(R.id.fx_livehall_mobile_item_image_layout);
			View fx_livehall_song_layout = view.findViewById(R.id.fx_livehall_song_layout);
			TextView item_song = (TextView) view.findViewById(R.id.livehall_item_song);
			TextView item_online_num = (TextView) view.findViewById(R.id.livehall_item_online_num);
			TextView item_nickname = (TextView) view.findViewById(R.id.livehall_item_nickname);
			TextView item_city = (TextView) view.findViewById(R.id.livehall_item_city);
			SkinCommonImageView fx_focus_icon_views = (SkinCommonImageView)view.findViewById(R.id.fx_focus_icon_views);
			ImageViewCompat livehall_item_tv = (ImageViewCompat) view.findViewById(R.id.livehall_item_tv);

			item_song.setText(info.getSongName());// 分割歌手和歌曲名称
			
			if(TextUtils.isEmpty(info.getSongName())){
				item_song.setVisibility(View.GONE);
			}
			else{
				item_song.setVisibility(View.VISIBLE);
				// Only the text after the first hyphen is shown, so "A-B" displays "B".
				if (info.getSongName().contains("-")) {
					int index = info.getSongName().indexOf("-");
					item_song.setText(info.getSongName().substring(
							index + 1));
				} else {
					item_song.setText(info.getSongName());
				}
			}

			item_online_num.setVisibility(View.VISIBLE);
			
			// A room counts as live when status is 1 or liveStatus is 2; a negative viewer count
			// is shown as 0.
			if (info.getStatus() == 1 || info.getLiveStatus() == 2) {// 直播状态
				fx_focus_icon_views.setVisibility(View.VISIBLE);
				if (info.getViewerNum() < 0) {
					item_online_num.setText(String.valueOf(0));
				} else {
					item_online_num.setText(String.valueOf(info.getViewerNum()));
				}
			}
			else{ // 非直播状态，显示开播状态
				fx_focus_icon_views.setVisibility(View.GONE);
				// getLastOnlineTime is in seconds and is multiplied by 1000L into milliseconds
				// before the difference from now is taken; the L keeps the product in long
				// arithmetic.
				long addtime = System.currentTimeMillis() - info.getLastOnlineTime() * 1000L;
				String time = DateUtils.formatElapsedTime(addtime);
				item_online_num.setText(time + "开播");
			}

			// Administrative suffixes (province, city, autonomous region, special administrative
			// region) are stripped so that only the place name is shown.
			String cityname = info.getCityName();
			if(cityname.contains("省"))
				cityname = cityname.replace("省", "");
			if(cityname.contains("市"))
				cityname = cityname.replace("市", "");
			if(cityname.contains("自治区"))
				cityname = cityname.replace("自治区", "");
			if(cityname.contains("特别行政区"))
				cityname = cityname.replace("特别行政区", "");
			
			item_nickname.setText(info.getNickName());

			com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
			
			// liveStatus 2 switches the card to the round portrait over a coloured background and
			// hides the cover image and song line.
			if(info.getLiveStatus() == 2){
				fx_livehall_mobile_item_image_layout.setVisibility(View.VISIBLE);//初始后设为可见
				item_image.setVisibility(View.GONE);//初始后设为不可见
				fx_livehall_song_layout.setVisibility(View.GONE);//初始后设为不可见
				
				// While isSongNameUpdate is set, the background is not picked again; the flag is
				// reset to false at the end of this method.
				if(!info.isSongNameUpdate){
					//获取随机背景图并显示
					int bgResID;
					int ranSongInt;
					// If this room's stored index equals the previous one used, a random index is
					// drawn instead; values above 4 are mapped to 1, which keeps the pick inside
					// the five-entry bgResIds.
					if(lastRandomIndex == info.mobileBgRandomIndex){//如果本次与上次的一样。。。
						ranSongInt = CommandParser.randomInt(0, 5);		
						if(ranSongInt > 4){
							ranSongInt = 1;
						}
					}else{
						ranSongInt = info.mobileBgRandomIndex;
						lastRandomIndex = info.mobileBgRandomIndex;
					}
					
					bgResID = bgResIds[ranSongInt];
					fx_livehall_mobile_item_image_layout.setBackgroundResource(bgResID);
				}

				mobilelivePhotoImage.setDefaultImageResId(R.drawable.icon_user_image_default);
				mobilelivePhotoImage.setImageRound(true);
				mobilelivePhotoImage.setImageSize(DensityUtil.dip2px(context, 85.0F));
				mobilelivePhotoImage.setImageBorder(Color.parseColor("#b2FFFFFF"),DensityUtil.dip2px(context, 2.0F));
				
				mobilelivePhotoImage.setImageUrl(ImageUrlUtil.getUserImageUrl(info.getImgPath()), imageLoader);
				
			}else{
				fx_livehall_mobile_item_image_layout.setVisibility(View.GONE);
				item_image.setVisibility(View.VISIBLE);
				fx_livehall_song_layout.setVisibility(View.VISIBLE);
				
				item_image.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
				item_image.setImageUrl(ImageUrlUtil.getFullUrl(info.getImgPath()), imageLoader);
			}
			
			// 同城有直播主播标识
			if(!TextUtils.isEmpty(cityname)){
				item_city.setText(cityname);
				item_city.setVisibility(View.VISIBLE);
			} else {
				item_city.setVisibility(View.GONE);
			}
			
			//非同城页面
			if(!sameCityPage){
				if (dataType == 100) {
					if(!TextUtils.isEmpty(cityname)){
						item_city.setText(cityname);
						item_city.setVisibility(View.VISIBLE);
					} else {
						item_city.setVisibility(View.GONE);
					}
				} else {
					item_city.setVisibility(View.GONE);
				}
			}
			
			int status;
			// For showRoomTag, liveStatus 2 takes priority over status.
			if (info.getLiveStatus() == 2) {
				status = info.getLiveStatus();
			} else {
				status = info.getStatus();
			}
			LiveHallItemHelper.showRoomTag(context, info.getIsOriginal(), cityCode, String.valueOf(info.getCityId()), livehall_item_tv, status);
			
			info.isSongNameUpdate = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Attaches a click that reports the row position and the card index. It returns false and
	 * leaves child untouched when no listener is set yet.
	 */
	private boolean bindItemClick(final View child, final int pos, final int realPos){
		
		if(itemClickListener == null)
			return false;
		if(child != null){
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The listener field is read again at click time, so a listener cleared later
					// is not called.
					if(itemClickListener != null){
						itemClickListener.onItemClick(pos, realPos);
					}
				}
			});
		}
		
		return true;
	}

	private OnItemClickListener itemClickListener;
	private OnTitleFilterClickListener titleFilterClickListener;
	
	public interface OnItemClickListener{
		public void onItemClick(int position, int pos);
	}

	public interface OnTitleFilterClickListener{
		public void onTitleFilterClick(int position, int pos);
	}

	/**
	 * Same contract as bindItemClick, but routes the click to the title filter listener.
	 */
	private boolean bindTitleFilterClick(final View child, final int pos, final int realPos){
		
		if(titleFilterClickListener == null)
			return false;
		if(child != null){
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if(titleFilterClickListener != null){
						titleFilterClickListener.onTitleFilterClick(pos, realPos);
					}
				}
			});
		}
		
		return true;
	}

	/**
	 * Sets a card's side padding and its image heights. Index 0 (and every even index) gets
	 * pagePadding on the left and itemPadding on the right; index 1 gets them mirrored, so both
	 * screen edges get pagePadding.
	 */
	private void applyEdgePadding(int index, View convertView)
	{
		int itemWidth = this.itemWidth;
		
		// 设置左右边距
		if((index + 1) % 2 == 0)
		{
			convertView.setPadding(itemPadding, convertView.getPaddingTop(), pagePadding, 0);
		}
		else
		{
			convertView.setPadding(pagePadding, convertView.getPaddingTop(), itemPadding, 0);
		}

		
		// 按16:10比例动态设置图片高度
		int width = (this.itemWidth-pagePadding-itemPadding);
		NetworkImageView item_image = (NetworkImageView) convertView.findViewById(R.id.livehall_item_image);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item_image.getLayoutParams();
		// Dividing by 16 before multiplying truncates first: 520 gives 32*10 = 320, and 530 gives
		// 330 rather than 331.
		int height = width/16*10;
		lp.height = height;
		Logger.debug(TAG, "handleEdgePadding->图片16:10计算->width:" + width + ";height:" +height);
		item_image.setLayoutParams(lp);
		
		//手机直播图片使用相同的高度
		View mobilelive_image = (View) convertView.findViewById(R.id.fx_livehall_mobile_item_image_layout);
		RelativeLayout.LayoutParams molp = (RelativeLayout.LayoutParams) mobilelive_image.getLayoutParams();
		molp.height = height;
		mobilelive_image.setLayoutParams(molp);
		
	}
	
	/**
	 * Each row is a horizontal LinearLayout with AbsListView.LayoutParams, because it is returned
	 * directly as a list item.
	 */
	protected ViewGroup createRootLayout()
	{
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(lp);
		return root;
	}
	
	/**
	 * Remembers the last stored background index used, across all cards of this adapter.
	 */
	private int lastRandomIndex;
	/**
	 * Background choices for mobile-live cards; the random pick in bindRoomView relies on there
	 * being five entries.
	 */
	private int[] bgResIds = new int[]{R.drawable.fx_focus_mobilelive_bg1,
			R.drawable.fx_focus_mobilelive_bg2,
			R.drawable.fx_focus_mobilelive_bg3,
			R.drawable.fx_focus_mobilelive_bg4,
			R.drawable.fx_focus_mobilelive_bg5};
}
