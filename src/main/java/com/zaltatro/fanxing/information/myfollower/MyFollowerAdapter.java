/*
 * Binds followed or recommended rooms to list rows and keeps a subscription map, per user, that
 * edit mode changes before it is written back into the rooms. For the followed list, updateData
 * rebuilds that map from the rooms and records the first live position (status 1 or 2) and the
 * first resting position (status 0). getView uses those two positions to place section headers and
 * to choose the last-online text. In edit mode a row gets a cancel-follow button, which calls the
 * listener, and a notify button, which flips the map through toggleSubscribe; commitSubscribes
 * then copies the map back into the rooms. The recommended list instead shows one header, a viewer
 * count and a song name.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowerAdapter extends ListDataAdapter<Room>{
    /**
     * Position of the first room with status 1 or 2, or -1 when there is none. updateData sets it
     * and getView compares it with the row position so the live header appears once.
     */
    private int liveIndex = -1;
	/**
	 * Position of the first room with status 0, or -1. Live rows at or after this position show
	 * the last-online time instead of the enter text.
	 */
	private int restIndex = -1;
	/**
	 * Skin colors are read once in the constructor. Only bindNotifyButton reads the primary color
	 * from the skin manager again.
	 */
	int primaryColor;
	int secondaryColor;
	int tertiaryColor;
	private FollowType listType = FollowType.FOLLOWED;
	/**
	 * When false, section headers are hidden and resting rows drop the live and time views. In
	 * edit mode the notify button is then hidden for rooms whose type is not 0 or whose status is
	 * 2.
	 */
	public boolean showExtras = true;
	@SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> subscribeStates = new HashMap<Integer, Boolean>();
    /**
     * Starts at COMPLETE, so rows show no edit controls until setEditState switches to EDIT.
     */
    private MyFollowerFragment.EditMode editState = MyFollowerFragment.EditMode.COMPLETE;
	private CancelFollowListener listener;
	private LayoutInflater inflater;
	public Context context;
	
	public MyFollowerAdapter(Context context, List<Room> datas, CancelFollowListener listener) {
		super(datas);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		primaryColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
		secondaryColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY);
		tertiaryColor = SkinManager.getInstance().getColor(SkinColor.TERTIARY);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the followed list is scanned, over the rooms already held in items. The indexes and the
	 * map are rebuilt before notifyDataSetChanged so getView reads fresh values.
	 */
	public void updateData(List<Room> list){
	    if (listType == FollowType.FOLLOWED){
	        // remember the first live and the first resting room for the section headers
	        liveIndex = -1;
	        restIndex = -1;
	        if (items == null){
	            return;
	        }
	        final int size = items.size();
	        for(int i = 0; i < size; i++){
	            Room room = items.get(i);
	            if (room == null){
	                continue;
	            }
    		    // Null rooms are skipped and never enter the map.
    		    Integer key = Integer.valueOf(room.getUserid());
	            // In edit mode an existing entry is kept so pending toggles survive a refresh;
	            // otherwise the room's own flag overwrites the entry.
	            if (editState == MyFollowerFragment.EditMode.EDIT){
	                if (!subscribeStates.containsKey(key)){
	                    subscribeStates.put(key, room.getHasSubscribe());
	                }
	            } else {
	                subscribeStates.put(key, room.getHasSubscribe());
	            }
    		    int status = room.getStatus();
    		    // Only the first match of each kind is kept. Example: statuses [0, 1, 2, 0] give
    		    // liveIndex 1 and restIndex 0.
    		    if ((status == 1 || status == 2) && liveIndex == -1){
    		        liveIndex = i;
    		    }
    		    if (status == 0 && restIndex == -1){
    		        restIndex = i;
    		    }
	        }
	    }
		super.notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built only when a row is inflated and is stored as the row's tag, so
		// recycled rows skip the lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fx_mystars_list_item,null);
			viewHolder = new ViewHolder();
			viewHolder.roomTypeView = convertView.findViewById(R.id.room_type_view);
			viewHolder.typeIcon = (SkinCommonImageView)convertView.findViewById(R.id.type_icon);
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.type_name);
			viewHolder.contentView = convertView.findViewById(R.id.content_view);
			viewHolder.roomImage = (NetworkImageView) convertView.findViewById(R.id.room_img);
			viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name);
			viewHolder.starName = (TextView) convertView.findViewById(R.id.star_name);
			viewHolder.liveStatusView = convertView.findViewById(R.id.live_status_view);
			viewHolder.liveStatus = (TextView) convertView.findViewById(R.id.live_status);
			viewHolder.rankingOrTime = (TextView) convertView.findViewById(R.id.ranking_or_time);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.liveDivider = convertView.findViewById(R.id.live_divider);
			viewHolder.rankingIcon = (ImageViewCompat) convertView.findViewById(R.id.ranking_icon);
			viewHolder.liveingIcon = (ImageView) convertView.findViewById(R.id.liveing_icon);
			viewHolder.fxLiveStatusIcon = (ImageView) convertView.findViewById(R.id.fx_live_status_icon);

            viewHolder.richLevelView = convertView.findViewById(R.id.rich_level_view);
            viewHolder.levelImg = (ImageViewCompat) convertView.findViewById(R.id.level_img);
            
			viewHolder.followNotifyView = convertView.findViewById(R.id.follow_notify_view);
			viewHolder.followStatus = convertView.findViewById(R.id.follow_status);
			viewHolder.followNotify = convertView.findViewById(R.id.follow_notify);
			viewHolder.followNotifyText = (TextView) convertView.findViewById(R.id.follow_notify_tx);
			viewHolder.followNotifyImg = (ImageViewCompat) convertView.findViewById(R.id.follow_notify_img);
			viewHolder.liveView = convertView.findViewById(R.id.live_view);
			viewHolder.rankOrTimeView = convertView.findViewById(R.id.rank_or_time_view);
			viewHolder.ismmLabel = (ImageView) convertView.findViewById(R.id.ismm_label);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The header's listener is cleared on every bind, and no branch sets it again.
		viewHolder.roomTypeView.setOnClickListener(null);
		final Room data = getItem(position);
		if (data == null) {
			// A null item keeps the row with its header and content hidden.
			viewHolder.roomTypeView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.GONE);
		} else {
		    // A recycled row may have had its content hidden by a null item, so content is shown
		    // again here.
		    viewHolder.contentView.setVisibility(View.VISIBLE);
		    int status = data.getStatus();
		    final int userId = data.getUserid();
		    // Both buttons are recolored on every bind with the secondary skin color.
		    EditTextHelper.applySkinColor(viewHolder.followStatus, context, secondaryColor);
		    EditTextHelper.applySkinColor(viewHolder.followNotify, context, secondaryColor);
		    
            // The label is shown only for rooms of type 0.
            if (data.getType() == 0) {
                viewHolder.ismmLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ismmLabel.setVisibility(View.GONE);
            }
		    
    		// The followed list picks its layout by status; any status other than 0, 1 or 2 skips
    		// the switch and keeps the recycled row's visibility.
    		if (listType == FollowType.FOLLOWED){
    		    switch(status){
        		    case 2:
        		    case 1:
        		        // The header appears only on the first live row, and only when extras are
        		        // on.
        		        if (liveIndex == position && showExtras){
        		            viewHolder.roomTypeView.setVisibility(View.VISIBLE);
                            viewHolder.typeName.setText("直播中");
                            viewHolder.typeIcon.setImageResource(R.drawable.fx_myfollower_type_live_icon);
                            ColorFilter cf = SkinManager.getInstance().getColorFilter(primaryColor);
                            viewHolder.typeIcon.setColorFilter(cf);
        		        } else {
        		            viewHolder.roomTypeView.setVisibility(View.GONE);
        		        }
        		        // Live rows always show the live and time views and hide the song name and
        		        // notify controls; edit mode may override this below.
        		        viewHolder.liveView.setVisibility(View.VISIBLE);
        		        viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);

                        viewHolder.followNotifyView.setVisibility(View.GONE);
                        viewHolder.richLevelView.setVisibility(View.VISIBLE);
                        
        		        viewHolder.songName.setVisibility(View.GONE);
        		        viewHolder.followStatus.setOnClickListener(null);
        		        viewHolder.followNotify.setOnClickListener(null);
        		        
        		        // A live row at or after the first resting row shows the last-online label
        		        // like a resting row. Example: statuses [0, 1] give restIndex 0, so the
        		        // live row at position 1 shows last-online time.
        		        if (restIndex != -1 && position >= restIndex && showExtras){
        		            viewHolder.liveStatus.setText("上次直播");
                            viewHolder.liveStatus.setTextColor(secondaryColor);
        		            viewHolder.rankingOrTime.setText(data.showLastOnlineTime());
        		            viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
        		            viewHolder.liveDivider.setVisibility(View.VISIBLE);
        		            viewHolder.rankingIcon.setVisibility(View.GONE);
        		            viewHolder.fxLiveStatusIcon.setVisibility(View.GONE);
        		        } else {
        		            // Otherwise the row invites the user into the room in the primary
        		            // color and hides the time and divider.
        		            viewHolder.liveStatus.setText("进入直播间");
        		            viewHolder.liveStatus.setTextColor(primaryColor);
        		            viewHolder.rankingOrTime.setVisibility(View.GONE);
        		            viewHolder.liveDivider.setVisibility(View.GONE);
        		            viewHolder.rankingIcon.setVisibility(View.GONE);
                            viewHolder.fxLiveStatusIcon.setVisibility(View.VISIBLE);
        		        }
        		        // Status 2 uses the mobile icon and, where the enter text was set just
        		        // above, its mobile variant.
        		        if (status == 2) {
        	                viewHolder.fxLiveStatusIcon.setImageResource(R.drawable.fx_myfollower_liveing_mobile_icon);
                            if (restIndex == -1 || position < restIndex || !showExtras) {
                                viewHolder.liveStatus.setText("进入手机直播间");
                            }
        	            } else {
        	                viewHolder.fxLiveStatusIcon.setImageResource(R.drawable.fx_myfollower_liveing_icon);
        	            }
        		        break;
        		    case 0:
        		        // The resting header appears only on the first resting row, and only when
        		        // extras are on.
        		        if (restIndex == position && showExtras){
        		            viewHolder.roomTypeView.setVisibility(View.VISIBLE);
        		            viewHolder.typeName.setText("休息中");
        		            viewHolder.typeIcon.setImageResource(R.drawable.fx_myfollower_type_rest_icon);
        		            ColorFilter cf = SkinManager.getInstance().getColorFilter(primaryColor);
        		            viewHolder.typeIcon.setColorFilter(cf);
        		        } else {
        		            viewHolder.roomTypeView.setVisibility(View.GONE);
        		        }
                        // Without extras, resting rows hide the live and time views and the
                        // divider.
                        if (showExtras){
                            viewHolder.liveView.setVisibility(View.VISIBLE);
                            viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);
                            viewHolder.liveDivider.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.liveView.setVisibility(View.GONE);
                            viewHolder.rankOrTimeView.setVisibility(View.GONE);
                            viewHolder.liveDivider.setVisibility(View.GONE);
                        }

                        // The notify controls stay hidden outside edit mode; the edit block below
                        // shows them.
                        viewHolder.followNotifyView.setVisibility(View.GONE);
                        viewHolder.richLevelView.setVisibility(View.VISIBLE);
                        
        		        viewHolder.songName.setVisibility(View.GONE);
        		        viewHolder.rankingIcon.setVisibility(View.GONE);
                        viewHolder.fxLiveStatusIcon.setVisibility(View.GONE);
                        viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
                        viewHolder.rankingOrTime.setText(data.showLastOnlineTime());
                        viewHolder.liveStatus.setText("上次直播");
                        viewHolder.liveStatus.setTextColor(secondaryColor);
                        viewHolder.followStatus.setOnClickListener(null);
                        viewHolder.followNotify.setOnClickListener(null);
        		        
        		        break;
    		    }
                // Edit mode runs after the switch and overrides its visibility, hiding the live
                // and time views and showing the follow and notify controls.
                if (editState == MyFollowerFragment.EditMode.EDIT){
                    viewHolder.liveView.setVisibility(View.GONE);
    		        viewHolder.liveDivider.setVisibility(View.GONE);
                    viewHolder.rankOrTimeView.setVisibility(View.GONE);
                    viewHolder.songName.setVisibility(View.GONE);
                    viewHolder.followNotifyView.setVisibility(View.VISIBLE);
                    viewHolder.richLevelView.setVisibility(View.VISIBLE);
                    viewHolder.fxLiveStatusIcon.setVisibility(View.GONE);
    		        // User id and nickname are stored as tags on the view, and the click handler
    		        // reads them back from the view rather than from the bound room.
    		        viewHolder.followStatus.setTag(Integer.valueOf(userId));
    		        viewHolder.followStatus.setTag(R.id.fx_myfollow_list_item_nickname_id, data.getNickName());
    		        viewHolder.followStatus.setOnClickListener(new View.OnClickListener(){
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            // A missing or non-Integer tag ends the click without calling the
                            // listener. A missing nickname falls back to an empty string.
                            Object tag = v.getTag();
                            if (tag == null || !(tag instanceof Integer)){
                                return;
                            }
                            final int userId = (Integer) tag;
                            Object nickTag = v.getTag(R.id.fx_myfollow_list_item_nickname_id);
                            String nickName = "";
                            if (nickTag != null && nickTag instanceof String){
                                nickName = (String) nickTag;
                            }
                            listener.onCancelFollow(userId, nickName);
                        }
    		        });
    		        // Without extras, the notify button is hidden for rooms of a type other than 0
    		        // or with status 2. Example: type 0 with status 1 keeps the button.
    		        if (    !showExtras 
                            && (  data.getType() != 0 
                                || status == 2
                                )
                      ) {
    		            viewHolder.followNotify.setVisibility(View.GONE);
    		        } else {
    		            viewHolder.followNotify.setTag(Integer.valueOf(userId));
    		            viewHolder.followNotify.setOnClickListener(new View.OnClickListener(){
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag == null || !(tag instanceof Integer)){
                                    return;
                                }
                                final int userId = (Integer) tag;
                                // toggleSubscribe flips the map and redraws the list. The clicked
                                // button is also repainted from its own child views.
                                toggleSubscribe(userId);
                                TextView view = (TextView)v.findViewById(R.id.follow_notify_tx);
                                ImageViewCompat imageView = (ImageViewCompat) v.findViewById(R.id.follow_notify_img);
                                bindNotifyButton(userId, view, imageView);
                            }
    		                
    		            });
    		            Logger.debug("MyStarsListAdapter  EditMode.EDIT "+data.getNickName()+data.getType()+"status--"+status);
                        // The button is painted from the map, not from the room, so pending edits
                        // show before commitSubscribes.
                        bindNotifyButton(userId, viewHolder.followNotifyText, viewHolder.followNotifyImg);
                        viewHolder.followNotify.setVisibility(View.VISIBLE);
    		        }
                }
        		
        		// The level icon is set for every followed row, whatever its status.
        		viewHolder.levelImg.setImageResource(UserLevelUtil.getStarLevelResId(context, data.getStarLevel()));
    		} else {
    		    //推荐界面只有第一个会显示 type 标题
    	        if (position == 0 && showExtras) {
                    viewHolder.roomTypeView.setVisibility(View.VISIBLE);
        		    viewHolder.typeName.setText("推荐艺人");
    	        } else {
                    viewHolder.roomTypeView.setVisibility(View.GONE);
    		    }
                // Recommended rows always show the live and time views with the ranking icon, and
                // never the notify or level views.
                viewHolder.liveView.setVisibility(View.VISIBLE);
                viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);

    		    viewHolder.followNotifyView.setVisibility(View.GONE);
    		    viewHolder.richLevelView.setVisibility(View.GONE);
                viewHolder.rankingIcon.setVisibility(View.VISIBLE);
                viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
                
                viewHolder.followStatus.setOnClickListener(null);
                viewHolder.followNotify.setOnClickListener(null);
    		    
    		    viewHolder.typeIcon.setImageResource(R.drawable.fx_myfollower_type_recommened_icon);
    		    viewHolder.liveStatus.setText("直播中");
    		    // The viewer count is turned into text by concatenating it with an empty string.
    		    viewHolder.rankingOrTime.setText(""+data.getViewerNum());
    		    viewHolder.liveDivider.setVisibility(View.GONE);
    		    if (TextUtils.isEmpty(data.getSongName())) {
                    viewHolder.songName.setVisibility(View.GONE);
                } else {
                    viewHolder.songName.setVisibility(View.VISIBLE);
                    viewHolder.songName.setText(data.getSongName());
                }
    		}
    		// A fixed system image path is loaded as an empty URL, so the default square image
    		// stays. Any other path is loaded through the shared image loader.
    		if (data.getImgPath().equals("http://s3.cdn.example/usercmdavata/system.gif")) {
    		    viewHolder.roomImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
                viewHolder.roomImage.setImageUrl("", ImageLoadController.getImageLoader());
            } else {
                viewHolder.roomImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
                viewHolder.roomImage.setImageUrl(data.getImgPath(), ImageLoadController.getImageLoader());
            }
    		viewHolder.starName.setText(data.getNickName());
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
    private void bindNotifyButton(int userId, TextView view, ImageViewCompat imageView) {
        boolean has = false;
        if (subscribeStates.containsKey(Integer.valueOf(userId))){
            has = subscribeStates.get(Integer.valueOf(userId));
        } else {
            has = false;
        }
        if (has){
            imageView.setImageResource(R.drawable.fx_myfollower_notified);
            imageView.setColorFilter(SkinManager.getInstance().getColorFilter(secondaryColor));
            view.setTextColor(secondaryColor);
        } else {
            imageView.setImageResource(R.drawable.fx_myfollower_notify_add);
            int c = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
            imageView.setColorFilter(SkinManager.getInstance().getColorFilter(c));
            view.setTextColor(c);
        }
    }
	
    @SuppressLint("UseSparseArrays")
    public void clearSubscribes(){
        if (subscribeStates == null){
            subscribeStates = new HashMap<Integer, Boolean>();
        } else {
            try {
                subscribeStates.clear();
            } catch (UnsupportedOperationException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A stored flag is inverted, so true becomes false; an id with no entry is stored as false.
     * The list is asked to redraw, then the new value picks which usage event is reported.
     */
    public void toggleSubscribe(int id){
        boolean has = false;
        if (subscribeStates.containsKey(id)){
            has = !subscribeStates.get(id);
        } else {
            has = false;
        }
        subscribeStates.put(id, has);
        super.notifyDataSetChanged();
        if(has){
            UmsReporter.onEvent(context, "fx_myconcern_actortab_edit_startrss");
        }else{
            UmsReporter.onEvent(context, "fx_myconcern_actortab_edit_cancelrss");
        }
    }
    
    /**
     * Returns the map itself, so changes made through it change what the rows show.
     */
    public Map<Integer, Boolean> getSubscribeStates(){
        return subscribeStates;
    }
    
    /**
     * getCount() bounds the loop over items. Each room with an entry takes the stored flag; rooms
     * with no entry keep their own flag.
     */
    public void commitSubscribes() {
        final int size = getCount();
        for (int i  = 0; i < size; i++){
            Room room = items.get(i);
            if (room == null || !subscribeStates.containsKey(room.getUserid())){
                continue;
            }
            room.setHasSubscribe(subscribeStates.get(room.getUserid()));
        }
    }
    
    /**
     * Dropping an entry makes bindNotifyButton treat that user as not subscribed until updateData
     * fills it again.
     */
    public void removeSubscribe(int id){
        if (subscribeStates != null){
            subscribeStates.remove(id);
        }
    }
    
	/**
	 * 得到订阅列表类型
	 */
    public FollowType getListType() {
        return listType;
    }

    /**
     * 设置订阅列表的类型
     */
    public void setListType(FollowType listType) {
        this.listType = listType;
    }

    /**
     * 设置编辑状态，因为完成和编辑下的列表样子是不同的
     */
    public void setEditState(MyFollowerFragment.EditMode state) {
        this.editState = state;
        super.notifyDataSetChanged();
    }

    /**
     * FOLLOWED uses the status sections and edit controls; RECOMMENED uses a single header and the
     * viewer count.
     */
    public static enum FollowType {
        FOLLOWED, RECOMMENED
    }
	
	/**
	 * Holds a row's child views, found once when the row is inflated and kept as the row's tag.
	 */
	class ViewHolder {
		public View roomTypeView;
		public SkinCommonImageView typeIcon;
		public TextView typeName;
		public View contentView;
		public NetworkImageView roomImage;
		public TextView songName;
		public TextView starName;
		public View liveStatusView;
		public TextView liveStatus;
		public ImageView fxLiveStatusIcon;
		public TextView rankingOrTime;
		public View divider;
		public View liveDivider;
		public ImageViewCompat rankingIcon;
		public ImageView liveingIcon;
		public View richLevelView;
        public ImageViewCompat levelImg;
		public View followNotifyView;
		public TextView followNotifyText;
		public ImageViewCompat followNotifyImg;
		public View followStatus;
		public View followNotify;
		public View liveView;
		public View rankOrTimeView;
		public ImageView ismmLabel;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
