/*
 * Binds system-message rows in a list, showing content text and a relative time, plus extra views
 * for some message types. For type-8 messages it shows an invite panel with up to three players
 * picked at random from the list given by setInvitePlayers. The picks are stored on the message
 * the first time it is bound, and later binds reuse them. Types 12 and 13 show a go-to view
 * instead. Clicks in either area go through a per-row MessageItemClickListener, which passes the
 * row position and the clicked view to the listener set with setOnItemClickListener.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SysInvitePlayerAdapter extends GenericListAdapter<SysInvitePlayerMessage> implements SkinWidget{

	/**
	 * Pool the random picks come from. It may be null, and then no picks are stored. Replacing it
	 * does not change picks already stored on messages.
	 */
	private List<LBSInvitePlayer> invitePlayers;

	/**
	 * Read at click time, so it can be set after rows are bound; while it is null, clicks do
	 * nothing.
	 */
	private ItemClickListener itemClickListener;
	private ImageLoader imageLoader;
	public SysInvitePlayerAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}

	public List<LBSInvitePlayer> getInvitePlayers() {
		return invitePlayers;
	}

	public void setInvitePlayers(List<LBSInvitePlayer> invitePlayers) {
		this.invitePlayers = invitePlayers;
	}
	@Override
	public int[] getViewIds(int i) {
		// Every position gets the same array, and it covers each id that bindItemViews fetches
		// through viewholder.findView.
		return new int[] { R.id.ktv_sysmessage_content,R.id.ktv_sysmessage_item_time ,
				R.id.ktv_sys_message_random_invite,R.id.ktv_sys_message_invite_more,
				R.id.ktv_invite_random_user_img1,R.id.ktv_invite_random_user1,R.id.ktv_invite_random_user_img2,
				R.id.ktv_invite_random_user2,R.id.ktv_invite_random_user_img3,R.id.ktv_invite_random_user3,
				R.id.ktv_invite_player1_layout,R.id.ktv_invite_player2_layout,R.id.ktv_invite_player3_layout,
				R.id.ktv_sys_message_invite_other,R.id.ktv_sysmessage_content_layout,R.id.ktv_message_go_to_view,
				R.id.ktv_sysmessage_item_bottom_view};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int i) {
		// Every position uses this one layout; with a null parent, the layout's root layout
		// parameters are not applied.
		return inflater.inflate(R.layout.ktv_system_message_item, null);
	}
	
	@Override
	public void bindItemView(int i, View view, ViewHolderCache viewholder) {
		// A row whose item is null is left as it was, including any state from a recycled view.
		SysInvitePlayerMessage info = (SysInvitePlayerMessage) getItem(i);
		if (info != null) {
			
			bindItemViews(i,viewholder,info);
		}
	}
	
	public void bindItemViews(int i, ViewHolderCache viewholder,SysInvitePlayerMessage info) {
		
		TextView messageContent = (TextView) viewholder.findView(R.id.ktv_sysmessage_content);
		
		TextView timeText = (TextView) viewholder.findView(R.id.ktv_sysmessage_item_time);
		View randomInviteLayout = (View)viewholder.findView(R.id.ktv_sys_message_random_invite);
		TextView randomInviteMore = (TextView)viewholder.findView(R.id.ktv_sys_message_invite_more);
		
		View invitePlayerOneLayout = (View)viewholder.findView(R.id.ktv_invite_player1_layout);
		View invitePlayerTwoLayout = (View)viewholder.findView(R.id.ktv_invite_player2_layout);
		View invitePlayerThreeLayout = (View)viewholder.findView(R.id.ktv_invite_player3_layout);
		
		ImageView randomUserImg1 = (ImageView)viewholder.findView(R.id.ktv_invite_random_user_img1);
		TextView randomUser1 = (TextView)viewholder.findView(R.id.ktv_invite_random_user1);
		
		ImageView randomUserImg2 = (ImageView)viewholder.findView(R.id.ktv_invite_random_user_img2);
		TextView randomUser2 = (TextView)viewholder.findView(R.id.ktv_invite_random_user2);
		ImageView randomUserImg3 = (ImageView)viewholder.findView(R.id.ktv_invite_random_user_img3);
		TextView randomUser3 = (TextView)viewholder.findView(R.id.ktv_invite_random_user3);
		TextView inviteOthers = (TextView)viewholder.findView(R.id.ktv_sys_message_invite_other);
		
		View gotoView = (View)viewholder.findView(R.id.ktv_message_go_to_view);
		
		View bottomView = (View) viewholder.findView(R.id.ktv_sysmessage_item_bottom_view);
		
		
		// Any type outside the supported set, such as 6 or 7, shows a fixed resource string
		// instead of the message content.
		if(isUnsupportedType(info.getSysMessage().type)){
			messageContent.setText(context.getResources().getString(R.string.ktv_message_unsupport_info));
		}else{
			messageContent.setText(info.getSysMessage().content);
		}
		
		timeText.setText(TimeFormatter.formatRelativeTime(info.getSysMessage().addtime));
		
		// Both optional areas are hidden first because a recycled view may still show them from an
		// earlier row; the branches below show them again only where they apply.
		gotoView.setVisibility(View.GONE);

		randomInviteLayout.setVisibility(View.GONE);
		
		// Picks are made once per message and stored on it, so scrolling a row away and back keeps
		// the same players. With an empty or null pool nothing is stored, and a later bind tries
		// again.
		if(ListUtils.isEmpty(info.getRandomInvitePlayers())&&ListUtils.isNotEmpty(invitePlayers)){
			info.setRandomInvitePlayers(pickRandomPlayers(invitePlayers));
		}
		List<LBSInvitePlayer> randomInvitePlayers = info.getRandomInvitePlayers();
		
		MessageItemClickListener messageItemOnClick = new MessageItemClickListener(i) ;

		// A type-8 message whose pick list is empty keeps the invite panel hidden.
		if(info.getSysMessage().type == 8
				&&randomInvitePlayers!=null){
			
			if(randomInvitePlayers.size()>0){
				
				// pronoun for the opposite sex; sex 0 is female
				String diffSexName;
				if(UserSession.getCurrentUser().gender == 0){
					diffSexName= "他";
					
				}else{
					diffSexName= "她";
				}
				// When the first pick has a PlayerBase, that player's own sex decides the pronoun
				// and replaces the one chosen from the current user's gender.
				if(randomInvitePlayers.size()>0&&(randomInvitePlayers.get(0)!=null)&&randomInvitePlayers.get(0).getPlayerBase()!=null){
					if(randomInvitePlayers.get(0).getPlayerBase().getSex() == 0){
						diffSexName= "她";
						
					}else{
						diffSexName= "他";
					}
				}
				
				inviteOthers.setText(context.getString(R.string.ktv_invite_others_text,diffSexName));
				invitePlayerOneLayout.setVisibility(View.GONE);
				invitePlayerTwoLayout.setVisibility(View.GONE);
				invitePlayerThreeLayout.setVisibility(View.GONE);
				if(randomInvitePlayers.size()>0&&(randomInvitePlayers.get(0)!=null)){
					// Player rows are hidden first and shown here only for picked players, so a
					// recycled row does not keep the visibility from the item it last showed.
					loadInvitePlayer(randomUserImg1,randomUser1,randomInvitePlayers.get(0));
					invitePlayerOneLayout.setVisibility(View.VISIBLE);
				}
				if(randomInvitePlayers.size()>1&&(randomInvitePlayers.get(1)!=null)){
					loadInvitePlayer(randomUserImg2,randomUser2,randomInvitePlayers.get(1));
					invitePlayerTwoLayout.setVisibility(View.VISIBLE);
				}
				if(randomInvitePlayers.size()>2&&(randomInvitePlayers.get(2)!=null)){
					loadInvitePlayer(randomUserImg3,randomUser3,randomInvitePlayers.get(2));
					invitePlayerThreeLayout.setVisibility(View.VISIBLE);
				}
				
				
				// All four views share one listener, so the callback can tell them apart only by
				// the View it receives.
				randomInviteMore.setOnClickListener(messageItemOnClick);
				randomUserImg1.setOnClickListener(messageItemOnClick);
				randomUserImg2.setOnClickListener(messageItemOnClick);
				randomUserImg3.setOnClickListener(messageItemOnClick);
				
				randomInviteLayout.setVisibility(View.VISIBLE);
			}
			
		}else if(info.getSysMessage().type == 12
				||info.getSysMessage().type == 13){
			gotoView.setVisibility(View.VISIBLE);
			gotoView.setOnClickListener(messageItemOnClick);
		}
		// Only the last row shows the bottom view; the else branch hides it again on recycled
		// views.
		if(i==getCount()-1){
			bottomView.setVisibility(View.VISIBLE);
		}else{
			bottomView.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Types 0 to 5 and 8 to 14 return false; any other value, such as 7, 15 or a negative number,
	 * returns true.
	 */
	public boolean isUnsupportedType(int type){
		boolean flag = false;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			flag = false;
			break;

		default:
			flag = true;
			break;
		}
		return flag;
	}
	private void loadInvitePlayer(ImageView randomUserImg1,TextView randomUser1,LBSInvitePlayer invitePlayer) {
		// Without a PlayerBase the views keep what a recycled row held, yet the caller still makes
		// the layout visible.
		if(invitePlayer!=null && invitePlayer.getPlayerBase()!=null){
			PlayerBase playerBase = invitePlayer.getPlayerBase();
			imageLoader.setDefaultImageResId(R.drawable.icon_singer_image_default);
			imageLoader.displayRoundedImage(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()),randomUserImg1,10.0F, 10.0F);
			randomUser1.setText(playerBase.getNickname());
			// The avatar's tag carries the player id, so an ItemClickListener can read which
			// player was tapped from the view it receives.
			randomUserImg1.setTag(playerBase.getPlayerId());
			// Sex 0 puts the female icon to the right of the nickname, and any other value gets
			// the male icon.
			if (playerBase.getSex() == 0) {
				randomUser1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
			} else {
				randomUser1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
			}
		}
	}
	public void updateSkin() {
		// Applies a skin change by rebinding the rows.
		notifyDataSetChanged();
	}

	public class MessageItemClickListener implements View.OnClickListener{
		
		/**
		 * Fixed when the row is bound; a new listener is made on each bind, so a recycled row
		 * reports its current position.
		 */
		int position = 0;
		public MessageItemClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(itemClickListener!=null){
				itemClickListener.onClick(position, v);
			}

		}
	}

	public interface ItemClickListener{;
		public void onClick(int position,View v);
	}
	public void setOnItemClickListener(ItemClickListener onClickListener){
		itemClickListener = onClickListener;
	}

	// picks up to three distinct players at random
	private List<LBSInvitePlayer> pickRandomPlayers(List<LBSInvitePlayer> invitePlayers){
		List<LBSInvitePlayer> threeInvitePlayers = new ArrayList<LBSInvitePlayer>();
		int size = invitePlayers.size();
		// num is the smaller of size and 3. A pool of 5 gives 3 picks, and a pool of 2 gives both
		// players in random order.
		int num = (size >= 3) ? 3: size;
		int i = 0;

		// Draws repeat until num distinct players, compared with equals, are collected; a repeat
		// draw is dropped without advancing i.
		while(i < num){
			LBSInvitePlayer player = pickRandomPlayer(invitePlayers);
			if(!threeInvitePlayers.contains(player)){
				threeInvitePlayers.add(player);
				++i;
			}
		}
		return threeInvitePlayers;
	}
	
	private LBSInvitePlayer pickRandomPlayer(List<LBSInvitePlayer> invitePlayers){
		Random random = new Random();
		int randomNum = random.nextInt(invitePlayers.size());
		LBSInvitePlayer invitePlayer = invitePlayers.get(randomNum);
		return invitePlayer;
	}
}
