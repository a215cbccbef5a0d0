/*
 * Backs a list of system messages, each row showing the content, a formatted time and a "new"
 * marker for messages later than the last-read time. For messages of type 8 the row also shows up
 * to three invite candidates picked at random from the shared pool set through setInvitePlayers.
 * Those picks are stored on the message itself, so later binds of the same row show the same
 * players. Clicks on the candidates or the "more" view go to the single OnInviteClickListener
 * along with the row index.
 */
package com.zaltatro.ktv.android.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.date.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.message.activity.SystemMessageFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SystemInviteAdapter extends BaseItemAdapter<SysInvitePlayerMessage> {

	/**
	 * Receiver of every invite click; while it is null, clicks are silently dropped.
	 */
	private OnInviteClickListener clickListener;
	private ImageLoader imageLoader = new ImageLoader(context, "ktv_image");
	
	private SystemMessageFragment fragment;
	private ListView listView;
	/**
	 * Shared pool of candidates for all rows; it must be set before rows bind, or messages without
	 * stored picks get none.
	 */
	private List<LBSInvitePlayer> invitePlayers;
	
	/**
	 * Messages with a time strictly greater than this show the new marker; left at 0, every
	 * message with a positive time counts as new.
	 */
	private long lastReadTime;
	
	public SystemInviteAdapter(SystemMessageFragment fragment, ListView listView){
		super(fragment.getActivity());
		this.fragment = fragment;
		this.listView = listView;
	}
	
	public List<LBSInvitePlayer> getInvitePlayers() {
		return invitePlayers;
	}

	public void setInvitePlayers(List<LBSInvitePlayer> invitePlayers) {
		this.invitePlayers = invitePlayers;
	}

	@Override
	public int[] getViewIds(int index) {
		// The view holder looks views up by these ids, so any id that bindMessageViews finds must
		// appear in this array.
		return new int[]{
				R.id.ktv_sysmessage_user_img,
				R.id.ktv_sysmessage_user_name,
				R.id.ktv_sysmessage_content,
				R.id.ktv_sysmessage_item_time,
				R.id.ktv_sys_message_new,
				R.id.ktv_sys_message_random_invite,
				R.id.ktv_sys_message_invite_more,
				R.id.ktv_invite_random_user_img1,
				R.id.ktv_invite_random_user1,
				R.id.ktv_invite_random_user_img2,
				R.id.ktv_invite_random_user2,
				R.id.ktv_invite_random_user_img3,
				R.id.ktv_invite_random_user3,
				
				R.id.ktv_invite_player1_layout,
				R.id.ktv_invite_player2_layout,
				R.id.ktv_invite_player3_layout,
				R.id.ktv_sys_message_invite_other
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int index) {
		return inflater.inflate(R.layout.ktv_system_message_item, null);
	}

	@Override
	public void bindItemView(int index, View view, ViewHolder vh) {
		// A null item is skipped, so the row keeps whatever the recycled view last showed.
		SysInvitePlayerMessage info = (SysInvitePlayerMessage) this.getItem(index);
		if(info != null){
			bindMessageViews(index, vh, info);
		}
	}

	public void bindMessageViews(int index, ViewHolder vh, SysInvitePlayerMessage info) {
		TextView messageContent =  (TextView) vh.findView(R.id.ktv_sysmessage_content);
		final ImageView newImage = (ImageView) vh.findView(R.id.ktv_sys_message_new);
		final TextView timeText =  (TextView) vh.findView(R.id.ktv_sysmessage_item_time);
		
		final View randomInviteLayout = (View) vh.findView(R.id.ktv_sys_message_random_invite);
		TextView randomInviteMore = (TextView) vh.findView(R.id.ktv_sys_message_invite_more);
		
		final View invitePlayerOneLayout = (View) vh.findView(R.id.ktv_invite_player1_layout);
		final View invitePlayerTwoLayout = (View) vh.findView(R.id.ktv_invite_player2_layout);
		final View invitePlayerThreeLayout = (View) vh.findView(R.id.ktv_invite_player3_layout);
		
		final ImageView randomUserImg1 = (ImageView) vh.findView(R.id.ktv_invite_random_user_img1);
		final TextView randomUser1 = (TextView) vh.findView(R.id.ktv_invite_random_user1);
		final ImageView randomUserImg2 = (ImageView) vh.findView(R.id.ktv_invite_random_user_img2);
		final TextView randomUser2 = (TextView) vh.findView(R.id.ktv_invite_random_user2);
		final ImageView randomUserImg3 = (ImageView) vh.findView(R.id.ktv_invite_random_user_img3);
		final TextView randomUser3 = (TextView) vh.findView(R.id.ktv_invite_random_user3);
		final TextView inviteOthers = (TextView) vh.findView(R.id.ktv_sys_message_invite_other);

		messageContent.setText(info.getSysMessage().getContent());
		timeText.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", info.getSysMessage().getTime()));

		// Example: with lastReadTime 1000, a message at time 1000 hides the marker and one at 1001
		// shows it.
		if(info.getSysMessage().getTime() > lastReadTime){
			newImage.setVisibility(View.VISIBLE);
		}else{
			newImage.setVisibility(View.GONE);
		}
		// Rows are recycled, so every optional section is hidden first; otherwise a reused type-8
		// row would keep its old candidates.
		randomInviteLayout.setVisibility(View.GONE);
		invitePlayerOneLayout.setVisibility(View.GONE);
		invitePlayerTwoLayout.setVisibility(View.GONE);
		invitePlayerThreeLayout.setVisibility(View.GONE);
		
		// Picks are stored on the message only once, when it has none and the pool has entries, so
		// scrolling away and back does not reshuffle.
		if(ListUtils.isEmpty(info.getRandomInvitePlayers()) && ListUtils.isNotEmpty(invitePlayers)){
			info.setRandomInvitePlayers(pickRandomPlayers(invitePlayers));
		}
		
		List<LBSInvitePlayer> randomInvitePlayers = info.getRandomInvitePlayers();
		// The invite block appears only for type 8 with at least one pick; the three slot checks
		// below let a list of one or two fill just that many slots.
		if(info.getSysMessage().getType() == 8 && randomInvitePlayers != null && randomInvitePlayers.size() > 0){
			// The pronoun depends on the signed-in user's sex from the session, not on the
			// candidates' sex.
			String pronoun = UserSession.getInstance().sex == 0 ? "他" : "她";
			inviteOthers.setText(context.getString(R.string.ktv_invite_others_text, pronoun));
			if(randomInvitePlayers.size() > 0 && randomInvitePlayers.get(0) != null){
				bindInvitePlayer(randomUserImg1, randomUser1,
						randomInvitePlayers.get(0));
				invitePlayerOneLayout.setVisibility(View.VISIBLE);
			}
			
			if(randomInvitePlayers.size() > 1 && randomInvitePlayers.get(1) != null){
				bindInvitePlayer(randomUserImg2, randomUser2,
						randomInvitePlayers.get(1));
				invitePlayerTwoLayout.setVisibility(View.VISIBLE);
			}
			
			if(randomInvitePlayers.size() > 2 && randomInvitePlayers.get(2) != null){
				bindInvitePlayer(randomUserImg3, randomUser3,
						randomInvitePlayers.get(2));
				invitePlayerThreeLayout.setVisibility(View.VISIBLE);
			}
			// Each listener carries only the row index, so the receiver must tell the views apart
			// by the View it is passed, for example its id or the player-id tag.
			randomInviteMore.setOnClickListener(new RandomInviteClickListener(index));
			randomUserImg1.setOnClickListener(new RandomInviteClickListener(index));
			randomUserImg2.setOnClickListener(new RandomInviteClickListener(index));
			randomUserImg3.setOnClickListener(new RandomInviteClickListener(index));
			randomInviteLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindInvitePlayer(ImageView randomUserImg1, TextView randomUser1,
			LBSInvitePlayer invitePlayer) {
		imageLoader.setDefaultImageResId(R.drawable.ktv_navigation_user_defaultimg);
		imageLoader.loadImage(ImageUrlUtils.getImageUrl(invitePlayer.getPlayerBase().getHeadImg()), randomUserImg1);
		randomUser1.setText(invitePlayer.getPlayerBase().getNickname());
		// The player id is stored as the image's tag so a click handler can read it from the
		// clicked view.
		randomUserImg1.setTag(invitePlayer.getPlayerBase().getPlayerId());
		// Sex 0 gets the female icon; any other value gets the male icon.
		if(invitePlayer.getPlayerBase().getSex() == 0){
			randomUser1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
		}else{
			randomUser1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
		}
	}
	
	public class RandomInviteClickListener implements View.OnClickListener{

		int position = 0;
		
		public RandomInviteClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The view id is read here but not passed on; the receiver gets the view itself.
			if(clickListener != null){
				int id = v.getId();
				clickListener.onClick(position, v);
			}
		}
		
	}
	
	public void setOnInviteClickListener(OnInviteClickListener onClickListener){
		this.clickListener = onClickListener;
	}
	
	public void setLastReadTime(long time){
		this.lastReadTime = time;
	}
	
	/**
	 * Draws distinct players by equals(). The target is capped at the number of distinct entries
	 * so the loop can end. Example: pool [A, A, B] gives 2 distinct, and draws repeat until A and
	 * B are both picked. Draws come from the full pool, so duplicates there are more likely to be
	 * drawn.
	 */
	private List<LBSInvitePlayer> pickRandomPlayers(List<LBSInvitePlayer> invitePlayers){
		List<LBSInvitePlayer> threeInvitePlayers = new ArrayList<LBSInvitePlayer>();
		List<LBSInvitePlayer> distinctPlayers = new ArrayList<LBSInvitePlayer>();
		for(LBSInvitePlayer p : invitePlayers){
			if(!distinctPlayers.contains(p)){
				distinctPlayers.add(p);
			}
		}
		int size = distinctPlayers.size();
		for(int num = 0; num < (size >= 3 ? 3 : size);){
			LBSInvitePlayer player = pickRandomPlayer(invitePlayers);
			if(!threeInvitePlayers.contains(player)){
				threeInvitePlayers.add(player);
				num++;
			}
		}
		return threeInvitePlayers;
	}
	
	/**
	 * Returns a uniformly chosen element. An empty list makes nextInt throw, so callers pass only
	 * non-empty pools.
	 */
	private LBSInvitePlayer pickRandomPlayer(List<LBSInvitePlayer> invitePlayers){
		Random random = new Random();
		int randomNum = random.nextInt(invitePlayers.size());
		LBSInvitePlayer invitePlayer = invitePlayers.get(randomNum);
		return invitePlayer;
	}
	
	/**
	 * Receives the row index and the clicked view for the "more" view and the three candidate
	 * images.
	 */
	public interface OnInviteClickListener{
		public void onClick(int position, View view);
	}
}
