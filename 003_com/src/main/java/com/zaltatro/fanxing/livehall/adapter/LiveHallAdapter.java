/*
 * Binds a list of Room objects to a two-column grid of live-room cards, inflating
 * fx_newlivehall_item and reusing child views through a ViewHolder tag. Each card gets its edge
 * padding and a 16:10 cover height from applyEdgePadding, then its cover image, nickname, status
 * icon, viewer count, song name and, in singer mode, company. Rooms whose status is not 1 get a
 * dark mask in place of the song row. A separate multi-choice mode keeps a position-to-boolean map
 * seeded from each room's subscribe flag; the caller toggles or clears entries, and
 * saveSubscribeState writes them back to the rooms.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.LocationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 在线大厅列表Adapter
 *
 */
public class LiveHallAdapter extends BaseAdapter{
	private static final String logTag = LiveHallAdapter.class.getSimpleName();
	private Context context = null;
	private LayoutInflater inflater;
	private List<Room> rooms;
	private ImageLoader imageLoader;
	public static enum SelectMode {
		CHOICE_MULTIPLE, SINGLE_CLICK
	}

	/**
	 * Defaults to single-click; only CHOICE_MULTIPLE makes notifyDataSetChanged rebuild
	 * selectedMap.
	 */
	private SelectMode selectMode = SelectMode.SINGLE_CLICK;
	String cityCode = "";
	private boolean singerMode = false;

	/**
	 * Keys are list positions, not room ids, so the map only lines up with the rooms list it was
	 * built from.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private int itemPadding = 0;
	/**
	 * Half the display width in pixels, read once in the constructor; applyEdgePadding derives
	 * each card's cover width from it.
	 */
	int halfWidth = 0;
	public LiveHallAdapter(Context context, List<Room> list) {
		this.context = context;
		rooms = list;
		inflater = LayoutInflater.from(this.context);
		itemPadding = this.context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
		// The initial city code comes from the current location, and setCityCode replaces it. For
		// every card, the code is passed to the status-icon binding together with that room's city
		// id.
		cityCode = LocationHelper.getInstance(context).getCityCode();
		halfWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	
	/**
	 * Swaps the backing list without redrawing. The caller must notify afterwards, and in
	 * multi-choice mode that notify also rebuilds selectedMap for the new list.
	 */
	public void setRooms(List<Room> list) {
		rooms = list;
	}
	
	public void setCityCode(String cityCode){
		this.cityCode = cityCode;
	}

	/**
	 * 注意：只适用于一行两列的方式
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Room item = (Room) getItem(position);
		 
        ViewHolder mHolder = null;
        // A new view has its child views looked up once and cached in its tag; a recycled view
        // reuses the cached holder.
        if (convertView == null){
        	mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fx_newlivehall_item, parent, false);
            
            mHolder.coverImage = (NetworkImageView)convertView.findViewById(R.id.livehall_item_image);
            mHolder.statusIcon = (ImageView)convertView.findViewById(R.id.livehall_item_tv);
            mHolder.onlineNumView = (TextView)convertView.findViewById(R.id.livehall_item_online_num);
            mHolder.nicknameView = (TextView)convertView.findViewById(R.id.livehall_item_nickname);
            mHolder.songView = (TextView)convertView.findViewById(R.id.livehall_item_song);
            mHolder.companyView = (TextView)convertView.findViewById(R.id.liveHall_item_compeny);
            mHolder.offlineMask = (ImageView) convertView.findViewById(R.id.offlive_black);
            
            mHolder.songLayout = (RelativeLayout) convertView.findViewById(R.id.fx_livehall_song_layout);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        
        if(mHolder != null){
        	// The mask and song row are reset first because a recycled view may still show the
        	// offline state of the room it held before.
        	mHolder.offlineMask.setVisibility(View.GONE);
        	mHolder.songLayout.setVisibility(View.VISIBLE);
        	
        	applyEdgePadding(position, convertView);
        	
        	if(item != null){
        		mHolder.coverImage.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
        		mHolder.coverImage.setImageUrl(HallItemImages.buildImageUrl(item.getImgPath()), getImageLoader());
                mHolder.nicknameView.setText(item.getNickName());
                FxLog.debug(logTag, "item.getCityId():" + item.getCityId() + ";item.getStatus:" + item.getStatus() + ";cityCode:" + cityCode);
                HallItemImages.bindStatusIcon(context, cityCode, String.valueOf(item.getCityId()), mHolder.statusIcon, item.getStatus());
				mHolder.companyView.setVisibility(singerMode ? View.VISIBLE : View.GONE);
 				
				if(singerMode){
					mHolder.companyView.setVisibility(View.VISIBLE);
    				mHolder.companyView.setText(item.getCompany());
    			}else {
    				mHolder.companyView.setVisibility(View.GONE);
    			}

				bindViewerNum(mHolder, item);
				
				bindSongName(mHolder, item);

        		// Any status other than 1 is drawn as offline: the mask covers the cover image and
        		// the song row is hidden.
        		if(item.getStatus() != 1){
        			mHolder.offlineMask.setVisibility(View.VISIBLE);
        			mHolder.songLayout.setVisibility(View.GONE);
        		}
        	}
        }
        
		return convertView;
	}
	 
	/**
	 * 处理边缘padding
	 * 第一排上方、下方；
	 * 右侧一列右方；
	 * 所有item左方、下方；
	 * 并按16:10设置封面高度
	 * 
	 * @param position
	 * @param convertView
	 */
	private void applyEdgePadding(int position, View convertView){
		// Worked example with a 1080px display and itemPadding 20, so halfWidth is 540. Position 0
		// is the left column of the first row: top and bottom padding 20, right padding 0, width
		// 520. Position 3 is the right column of the second row: top 0, right 20, width also 520.
		// Because both columns lose one itemPadding, the cards stay the same width.
		int width = halfWidth;
		// 第一排
		if (position == 0 || position == 1) {
			convertView.setPadding(convertView.getPaddingLeft(), itemPadding, convertView.getPaddingRight(), itemPadding);
		} else {
			convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
		}
		
		// 右侧一列
		if ((position + 1) % 2 == 0) {
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), itemPadding, convertView.getPaddingBottom());
			width = halfWidth - itemPadding;
		} else {
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
			width -= itemPadding;
		}
		
		// 设置Item Padding
		convertView.setPadding(itemPadding, convertView.getPaddingTop(), convertView.getPaddingRight(), itemPadding);
		NetworkImageView item_image = (NetworkImageView)convertView.findViewById(R.id.livehall_item_image);
		ImageView offlive_black = (ImageView) convertView.findViewById(R.id.offlive_black);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item_image.getLayoutParams();
		// The integer division runs before the multiply, so a width of 520 gives 520 / 16 = 32 and
		// a height of 320 rather than 325.
		int height = width / 16 * 10;
		lp.height = height;
		FxLog.debug(logTag, "handleEdgePadding->图片16:10计算->width:" + width + ";height:" + height);
		
		item_image.setLayoutParams(lp);
		// The offline mask gets the same layout params object, so it takes the cover's computed
		// height.
		offlive_black.setLayoutParams(lp);
	}

	/**
	 * 填充在线人数
	 * 
	 * @param mHolder
	 * @param item
	 */
	private void bindViewerNum(ViewHolder mHolder, Room item) {
		mHolder.onlineNumView.setVisibility(View.VISIBLE);
		mHolder.onlineNumView.setText(String.valueOf(item.getViewerNum()));
	}
	
	/**
	 * 填充歌名
	 * 
	 * @param mHolder
	 * @param item
	 */
	private void bindSongName(ViewHolder mHolder, Room item) {
		if (TextUtils.isEmpty(item.getSongName())) {
			mHolder.songView.setVisibility(View.GONE);
		} else {
			mHolder.songView.setVisibility(View.VISIBLE);
			// Only the text after the first hyphen is shown: "Artist-Title" becomes "Title", and
			// "A-B-C" becomes "B-C".
			if(item.getSongName().contains("-")){
				mHolder.songView.setText(item.getSongName().substring(item.getSongName().indexOf("-")+1));
			}else {
				mHolder.songView.setText(item.getSongName());
			}
		}
	}
	 
	/**
	 * Goes through the overridden notifyDataSetChanged, so switching to CHOICE_MULTIPLE seeds
	 * selectedMap from the rooms' subscribe flags.
	 */
	public void setSelectMode(SelectMode selectMode){
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	public SelectMode getSelectMode() {
		return this.selectMode;
	}

	public void setSingerMode(boolean isSinger) {
		this.singerMode = isSinger;
	}

	/**
	 * Calls the base notify directly, because the overridden one would rebuild selectedMap in
	 * multi-choice mode and throw away this toggle. The position must already have an entry in the
	 * map.
	 */
	public void toggleSelection(int position) {
		boolean selection = !selectedMap.get(position);
		selectedMap.put(position, selection);
		super.notifyDataSetChanged();
	}

	/**
	 * Sets every true entry to false and keeps all the keys. Like toggleSelection, it uses the
	 * base notify so that subscribe flags don't overwrite the cleared state.
	 */
	public void clearSelection() {
		Set<Integer> keys = selectedMap.keySet();
		Iterator<Integer> iterator = keys.iterator();

		Integer key = null;
		boolean selSelect = false;
		while (iterator.hasNext()) {
			key = iterator.next();
			selSelect = selectedMap.get(key);
			if (selSelect) {
				selectedMap.put(key, !selSelect);
			}
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Seeds the map from the subscribe flags without redrawing. It does not remove entries for
	 * positions beyond the current list size.
	 */
	public void initSelectionFromSubscribe() {
		int size = rooms.size();
		for (int i = 0; i < size; i++) {
			selectedMap.put(i, rooms.get(i).getHasSubscribe());
		}
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return this.selectedMap;
	}
	
	/**
	 * Created on first use, which needs the adapter to have been built with a FragmentActivity as
	 * its context. The pause, resume and release methods below do nothing until then.
	 */
	private ImageLoader getImageLoader(){
		if(imageLoader == null){
			imageLoader = new ImageLoader((FragmentActivity)context, "liveHall");
			imageLoader.setDefaultImage(R.drawable.fx_livehall_item_default_bg);
		}
		return imageLoader;
	}
	
	public void resumeImages(){
		if(imageLoader!=null){
			imageLoader.reset();
			imageLoader.resume();
		}
	}
	
	public void pauseImages(){
		if(imageLoader!=null){
			imageLoader.pause();
		}
	}
	
	public void releaseImages(){
		if(imageLoader!=null){
			imageLoader.release();
		}
	}
	
	
	/**
	 * In CHOICE_MULTIPLE mode, pending selections are discarded and the map is rebuilt from each
	 * room's subscribe flag before the list redraws. In SINGLE_CLICK mode it only redraws.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (selectMode == SelectMode.CHOICE_MULTIPLE) {
			selectedMap.clear();
			for (int i = 0; i < rooms.size(); i++) {
				Room room = rooms.get(i);
				selectedMap.put(i, room.getHasSubscribe());
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Copies each map entry onto the room at that position, so call it before the rooms list
	 * changes; a key beyond the list size throws.
	 */
	public void saveSubscribeState() {
		Set<Integer> keys = selectedMap.keySet();
		Iterator<Integer> iterator = keys.iterator();

		Integer key = null;
		boolean selSelect = false;
		while (iterator.hasNext()) {
			key = iterator.next();
			selSelect = selectedMap.get(key);
			rooms.get(key).setHasSubscribe(selSelect);
		}
	}

	/**
	 * Redraws without the multi-choice rebuild of selectedMap, so the user's current selections
	 * are kept.
	 */
	public void refreshList() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return rooms.size();
	}

	public Room getRoom(int position) {
		return rooms.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	final class ViewHolder {
		NetworkImageView coverImage = null;
		ImageView badgeImage = null;
		ImageView corner = null;
		ImageView offlineMask = null;
		View divider = null;
		ImageView statusIcon = null;
		TextView onlineNumView = null;
		TextView nicknameView = null;
		TextView songView = null;
		TextView companyView = null;

		RelativeLayout songLayout = null;
	}
}
