/*
 * Renders a live-room chat list that mixes several kinds of socket messages, each shown with its
 * own row layout. getItemViewType maps each item's runtime class to a type code, and getView uses
 * that code to reuse or inflate a row. A row is reused only when the holder class stored under the
 * fx_chat_type_id tag matches the one the code needs; the holder itself is kept in the plain tag.
 * A bind method for each message class then fills the row with styled spans. Badge images come
 * from buildImageSpan through the shared imageGetter, and name spans come from createSpan, which
 * captures whatever click listener is set at that moment.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.RoomJumpHelper;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftImageHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ShakeMsg;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.R;

/**
 * Adapter over an untyped list (dataList from BaseListAdapter) whose elements are message entity
 * objects of differing classes; the class of each element alone decides the row type.
 */
public class ChatAdapter extends BaseListAdapter<Object> {
	/**
	 * Type codes that getItemViewType returns and getView switches on; fakeWelcomeType (5) is the
	 * fallback code for any item whose class matches none of the others.
	 */
	final int chatType = 0;
	final int giftType = 1;
	final int systemType = 2;
	final int welcomeType = 3;
	final int starType = 4;
	final int fakeWelcomeType = 5;
	final int gameLuckyType = 6;
	final int activeLuckyType = 7;
	final int happyLuckyType = 8;
	final int gameBoxType = 9;
	final int shakeType = 10;

	private Context context;

	/**
	 * Resolved once in the constructor; chatTextColor colours plain message text, while
	 * tabCheckedColor colours user names for senders without a VIP tier and for chat receivers.
	 */
	int chatTextColor = 0;
	int tabCheckedColor = 0;

	/**
	 * The context must be usable here, because both colours are read from its resources straight
	 * away and later inflation and drawables also use it.
	 */
	public ChatAdapter(Context context) {
		super();
		this.context = context;
		chatTextColor = this.context.getResources().getColor(R.color.fx_room_chat_text);
		tabCheckedColor = this.context.getResources().getColor(R.color.fx_room_tab_text_checked);
	}

	@Override
	public int getViewTypeCount() {
		// Covers codes 0 through 10; getItemViewType must keep every code it returns below this
		// count, or the list's view recycling breaks.
		return 11;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at the fallback code 5, so a null element, an unmatched class, or any exception
		// from the lookup yields the fake welcome row.
		int viewType = 5;
		try {
			Object obj = dataList.get(position);
			// A null element fails every instanceof test and keeps the code 5.
			if (obj instanceof ChatMsg) {
				viewType = 0;
			} else if (obj instanceof GiftSendMsg) {
				viewType = 1;
			} else if (obj instanceof SystemMsg) {
				viewType = 2;
			} else if (obj instanceof EnterRoomMsg) {
				viewType = 3;
			} else if (obj instanceof StarSendMsg) {
				viewType = 4;
			} else if (obj instanceof GameLuckyMsg) {
				viewType = 6;
			} else if (obj instanceof ActivieLuckyMsg) {
				viewType = 7;
			} else if (obj instanceof HappyLuckyMsg) {
				viewType = 8;
			} else if (obj instanceof GameBoxMsg) {
				viewType = 9;
			} else if (obj instanceof ShakeMsg) {
				viewType = 10;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return viewType;
	}

	/**
	 * Holder for plain chat rows; the two name spans and the builder are created once per inflated
	 * row and refilled on every bind.
	 */
	static class ChatHolder {
		TextView detailText;
		NameSpan senderSpan; // 发送者
		NameSpan receiverSpan; // 接收者
		SpannableStringBuilder contentBuilder;

		ChatHolder() {
			contentBuilder = new SpannableStringBuilder();
		}
	}

	/**
	 * Carries no fields, since the fake welcome row is a static layout that is never bound.
	 */
	static class FakeWelcomeHolder {
	}

	static class WelcomeHolder {
		TextView titleText;
		NetworkImageView logoImage;
	}

	/**
	 * 系统公告
	 */
	static class SystemMessageHolder {
		TextView titleText;
		TextView messageText;
	}

	/**
	 * 礼物赠送
	 */
	static class GiftHolder {
		/**
		 * Shared by gift and star rows; each bind sets the visibility of the image, count and
		 * detail views so that a recycled row shows only what its own message needs.
		 */
		TextView senderText;
		TextView detailText;
		NetworkImageView giftImage;
		ImageViewCompat giftStarImage;
		TextView giftNumText;
		NameSpan senderSpan; // 发送者
		NameSpan receiverSpan; // 接收者

		SpannableStringBuilder contentBuilder;
		GiftHolder() {
			contentBuilder = new SpannableStringBuilder();
		}

	}

	/**
	 * 游戏中奖
	 * 
	 */
	static class GameLuckyHolder {
		/**
		 * Sender and receiver spans are appended into one title line, while the gift image and
		 * count sit in separate views.
		 */
		TextView titleText;

		NameSpan senderSpan; // 发送者
		NameSpan receiverSpan; // 接收者
		NetworkImageView giftImage;
		TextView giftNumText;
		SpannableStringBuilder contentBuilder;

		GameLuckyHolder() {
			contentBuilder = new SpannableStringBuilder();
		}
	}
	
	
	static class ActiveLuckyHolder {
		TextView titleText;
		NetworkImageView logoImage;

		ActiveLuckyHolder() {
		}
	}

	static class HappyLuckyHolder {
		TextView titleText;
		NetworkImageView logoImage;
	}
	
	/**
	 * 游戏宝箱中奖
	 *
	 */
	static class GameBoxHolder {
		TextView titleText;
		NetworkImageView logoImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is computed again from the same position, so the switch and the instanceof
		// checks below agree as long as the list is not changed during the call.
		final int cmd = getItemViewType(position);

		Object item = getItem(position);
		LogUtil.debug("Chat", "cmd " + cmd + "item:" + item);

		switch (cmd) {
		case chatType:
			ChatHolder chatHolder;

			// Class objects are compared by reference; a null view or a view tagged with another
			// holder class forces a fresh inflate, because casting its plain tag to ChatHolder
			// would fail.
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != ChatHolder.class) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item,
						parent, false);

				chatHolder = new ChatHolder();
				chatHolder.detailText = (TextView) convertView.findViewById(R.id.detail_text);
				// Spans start with id 0 and a placeholder name; bindChat replaces both through
				// setUser each time the row is bound.
				chatHolder.senderSpan = createSpan(0, "");
				chatHolder.receiverSpan = createSpan(0, "");

				convertView.setTag(chatHolder);
				convertView.setTag(R.id.fx_chat_type_id, ChatHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_CHAT");
			} else {
				chatHolder = (ChatHolder) convertView.getTag();
			}

			if (item instanceof ChatMsg) {
				ChatMsg chatInfo = (ChatMsg) item;
				bindChat(chatInfo, chatHolder);
			}
			break;
		case giftType:
		// Star messages reuse the gift layout and holder, so the branch after inflation picks
		// bindGift or bindStarSend from the type code.
		case starType:
			GiftHolder giftHolder;
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != GiftHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_gift, parent, false);
				giftHolder = new GiftHolder();
				giftHolder.senderSpan = createSpan(0, "");
				giftHolder.receiverSpan = createSpan(0, "");
				giftHolder.senderText = (TextView) convertView.findViewById(R.id.sender);
				giftHolder.detailText = (TextView) convertView.findViewById(R.id.detail);
				giftHolder.giftImage = (NetworkImageView) convertView.findViewById(R.id.gift_image);
				giftHolder.giftStarImage = (ImageViewCompat) convertView.findViewById(R.id.gift_image_star);
				giftHolder.giftNumText = (TextView) convertView.findViewById(R.id.gift_num);
				
				convertView.setTag(giftHolder);
				convertView.setTag(R.id.fx_chat_type_id, GiftHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_GIFT");
			} else {
				giftHolder = (GiftHolder) convertView.getTag();
			}

			// The instanceof guard means a mismatched item leaves the row with its recycled
			// contents instead of throwing.
			if (cmd == giftType) {
				if (item instanceof GiftSendMsg) {
					GiftSendMsg giftInfo = (GiftSendMsg) item;
					bindGift(giftInfo, giftHolder);
				}
			} else if (cmd == starType) {
				if (item instanceof StarSendMsg) {
					StarSendMsg star = (StarSendMsg) item;
					bindStarSend(star, giftHolder);
				}
			}
			break;
		case systemType:
			SystemMessageHolder messageHolder;

			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != SystemMessageHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_message, parent, false);

				messageHolder = new SystemMessageHolder();
				messageHolder.titleText = (TextView) convertView.findViewById(R.id.title);
				messageHolder.messageText = (TextView) convertView.findViewById(R.id.sys_msg);

				convertView.setTag(messageHolder);
				convertView.setTag(R.id.fx_chat_type_id, SystemMessageHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_SYS_MSG");
			} else {
				messageHolder = (SystemMessageHolder) convertView.getTag();
			}

			if (item instanceof SystemMsg) {
				SystemMsg msgInfo = (SystemMsg) item;
				bindSystem(msgInfo, messageHolder);
			}

			break;
		
		case welcomeType:
			WelcomeHolder welViewHolder;

			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != WelcomeHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
				welViewHolder = new WelcomeHolder();
				welViewHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
				welViewHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
				convertView.setTag(welViewHolder);
				convertView.setTag(R.id.fx_chat_type_id, WelcomeHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_ENTER");
			} else {
				welViewHolder = (WelcomeHolder) convertView.getTag();
			}
			if (item instanceof EnterRoomMsg) {
				EnterRoomMsg enterRoomMsg = (EnterRoomMsg) item;
				bindEnterRoom(enterRoomMsg, welViewHolder);
			}
			break;
		case fakeWelcomeType:
			// Only inflates and tags the view; there is no bind step, so every fake welcome row
			// looks the same whatever item it holds.
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != FakeWelcomeHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_fake_welcome, parent, false);
				FakeWelcomeHolder fakeHoder=new FakeWelcomeHolder();
				convertView.setTag(fakeHoder);
				convertView.setTag(R.id.fx_chat_type_id, FakeWelcomeHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_FAKE_WEL");
			} else {
				FakeWelcomeHolder tag = (FakeWelcomeHolder) convertView.getTag();
			}
			break;

		case gameLuckyType:
			GameLuckyHolder gameLuckyViewHolder;
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != GameLuckyHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_game_lucky, parent, false);
				gameLuckyViewHolder = new GameLuckyHolder();
				gameLuckyViewHolder.senderSpan = createSpan(0, "");
				gameLuckyViewHolder.receiverSpan = createSpan(0, "");
				gameLuckyViewHolder.titleText = (TextView) convertView.findViewById(R.id.game_lucky_title);
				gameLuckyViewHolder.giftImage = (NetworkImageView) convertView
						.findViewById(R.id.game_lucky_gift_image);
				gameLuckyViewHolder.giftNumText = (TextView) convertView.findViewById(R.id.game_lucky_gift_num);
				convertView.setTag(gameLuckyViewHolder);
				convertView.setTag(R.id.fx_chat_type_id, GameLuckyHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_GAME_LUCKY GameLuckyViewHolder...");
			} else {
				gameLuckyViewHolder = (GameLuckyHolder) convertView.getTag();
			}

			if (item instanceof GameLuckyMsg) {
				GameLuckyMsg msg = (GameLuckyMsg) item;
				bindGameLucky(msg, gameLuckyViewHolder);
			}
			break;

		case activeLuckyType:
			ActiveLuckyHolder activeHolder;
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
				activeHolder = new ActiveLuckyHolder();
				activeHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
				// Centering happens only at inflation, and it stays on the text view through later
				// reuse.
				activeHolder.titleText.setGravity(Gravity.CENTER);
				activeHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
				convertView.setTag(activeHolder);
				convertView.setTag(R.id.fx_chat_type_id, ActiveLuckyHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_GAME_LUCKY ActivieLuckyHolder...");
			} else {
				activeHolder = (ActiveLuckyHolder) convertView.getTag();
			}

			if (item instanceof ActivieLuckyMsg) {
				ActivieLuckyMsg activeLucky = (ActivieLuckyMsg) item;
				bindActiveLucky(activeLucky, activeHolder);
			}
			break;

		case happyLuckyType:
			HappyLuckyHolder happyHolder;
			// Inflates the shared welcome layout and sets centred gravity, like the other lucky
			// rows.
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
				happyHolder = new HappyLuckyHolder();
				happyHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
				happyHolder.titleText.setGravity(Gravity.CENTER);
				happyHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
				convertView.setTag(happyHolder);
				convertView.setTag(R.id.fx_chat_type_id, HappyLuckyHolder.class);
				LogUtil.debug("ChatAdapter", "inflater HappyLuckyMsg ActivieLuckyHolder...");
			} else {
				happyHolder = (HappyLuckyHolder) convertView.getTag();
			}

			if (item instanceof HappyLuckyMsg) {
				HappyLuckyMsg happyLucky = (HappyLuckyMsg) item;
				bindHappyLucky(happyLucky, happyHolder);
			}
			break;
		case gameBoxType :
			GameBoxHolder gameboxHolder;
			// Builds its holder from the same welcome layout as the other lucky rows, but keeps a
			// holder of its own type.
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyHolder.class) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent,
						false);
				gameboxHolder = new GameBoxHolder();
				gameboxHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
				gameboxHolder.titleText.setGravity(Gravity.CENTER);
				gameboxHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
				convertView.setTag(gameboxHolder);
				convertView.setTag(R.id.fx_chat_type_id, HappyLuckyHolder.class);
			} else {
				gameboxHolder = (GameBoxHolder) convertView.getTag();
			}
			if (item instanceof GameBoxMsg) {
				GameBoxMsg gameboxLucky = (GameBoxMsg) item;
				bindGameBox(gameboxLucky, gameboxHolder);
			}
			break;
		case shakeType:
			// 使用系统公告的界面
			SystemMessageHolder ms;
			// Shake rows use the system-message layout and tag, so shake and system rows can
			// recycle each other's views; bindShake always hides the title that bindSystem may
			// show.
			if (convertView == null || convertView.getTag(R.id.fx_chat_type_id) != SystemMessageHolder.class) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_message, parent, false);

				ms = new SystemMessageHolder();
				ms.titleText = (TextView) convertView.findViewById(R.id.title);
				ms.messageText = (TextView) convertView.findViewById(R.id.sys_msg);

				convertView.setTag(ms);
				convertView.setTag(R.id.fx_chat_type_id, SystemMessageHolder.class);
				LogUtil.debug("ChatAdapter", "inflater TYPE_SYS_MSG");
			} else {
				ms = (SystemMessageHolder) convertView.getTag();
			}

			if (item instanceof ShakeMsg) {
				ShakeMsg sm = (ShakeMsg) item;
				bindShake(sm,ms);
			}

			break;
		default:
			break;
		}

		// Returns either the recycled view or the one freshly inflated above it, now carrying
		// holder tags that match its type.
		return convertView;

	}

	/**
	 * Builds one text line in this order: rich, VIP, star-card and master badges, then the sender
	 * name, an optional receiver, and the message text. Nothing is bound when the message or its
	 * content is null, and the row then keeps its recycled text.
	 */
	private void bindChat(ChatMsg chatInfo, ChatHolder holder) {
		if (chatInfo != null && chatInfo.content != null) {
			ChatMsg.Content con = chatInfo.content;
			SpannableStringBuilder sb = holder.contentBuilder;
			// The builder belongs to the holder and was filled by the previous bind of this row,
			// so it is emptied first.
			sb.clear();

			// 富豪等级
			if (con.senderrichlevel > 10) {
				// The rich badge appears only above level 10; for example, level 11 gets a badge
				// and level 10 does not.
				int richId = UserLevelUtil.getRichLevelResId(context, con.senderrichlevel);
				sb.append(buildImageSpan(richId)).append(" ");
			}

			// 贵族等级
			UserGuardInfo ext = UserGuardInfo.parse(chatInfo.ext);
			int vipLevel = 0;
			if (ext != null) {
				vipLevel = ext.getVipLevel();
			}

			if (vipLevel > 0) {
				int vipId = UserLevelUtil.getVipLevelIcon(context, vipLevel);
				sb.append(buildImageSpan(vipId)).append(" ");
			}
			// 获得花钻房间等级
			if (ext != null &&  ext.hasStarCard()) {
				sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
			}
			
			if (ext != null && ext.isMaster()) {
				// The master flag is pushed into the sender span only on this branch; it is never
				// reset here when a later message is not from a master.
				holder.senderSpan.setMaster(ext.isMaster());
				sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(" ");
			}

			// When the sender id equals the logged-in user's id, the local nickname is written
			// back into the message content, so the change persists in the list item. The local
			// vip value then stands in for a missing ext tier and drives the colours below.
			if (con.sendername.equals("") || GlobalUser.getUserInfo().userId == con.senderid) {
				con.sendername =
						GlobalUser.getUserInfo().nickName;
						if(vipLevel==0){
							vipLevel=GlobalUser.getUserInfo().vip;
						}
						
			}
			// 发送者
			holder.senderSpan.setUser(con.senderid, con.sendername);
			holder.senderSpan.setRichLevel(con.senderrichlevel, 0);
			SpannableString nameSp = holder. senderSpan.getSpannable();

			// Tiers pick the name colour: vipLevel 2 or higher takes the first branch, exactly 1
			// takes the second, and 0 or a negative value falls back to tabCheckedColor.
			if (vipLevel >= 2) {
				nameSp.setSpan(new ForegroundColorSpan( Color.parseColor("") 
																	),
						0, nameSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (vipLevel == 1) {
				nameSp.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				nameSp.setSpan(new ForegroundColorSpan(tabCheckedColor), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			sb.append(nameSp);

			// 接收者
			if (!TextUtils.isEmpty(con.receivername)) {
				long l1 = GlobalUser.getFanxingId();

				SpannableString toSp = new SpannableString("");
				toSp.setSpan(new ForegroundColorSpan(chatTextColor), 0, toSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				sb.append(toSp);

				// Reuses the holder's receiver span, so its id and name are overwritten on every
				// directed message.
				holder.receiverSpan.setUser(con.receiverid,con.receivername);
				SpannableString receiveSp = holder.receiverSpan.getSpannable();

				receiveSp.setSpan(new ForegroundColorSpan(tabCheckedColor), 0,
						receiveSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				sb.append(receiveSp);
			}
			// 内容
			SpannableString msgSp = MessageSpanHelper.buildMessageSpan(context,
					holder.detailText, "" + chatInfo.content.chatmsg);
			/* !!!!!!!!!高级贵族和超级豪华VIP的昵称和聊天内容颜色 */
			if (vipLevel >= 2) {
				msgSp.setSpan(new ForegroundColorSpan( Color.parseColor("")
																		),
						0, msgSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (vipLevel == 1) {
				msgSp.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, msgSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				// For senders with no VIP tier the message text uses the plain chat colour, which
				// sets it apart from the name before it.
				msgSp.setSpan(new ForegroundColorSpan(chatTextColor), 0,
						msgSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			sb.append(msgSp).append(" ");
			// The whole line goes into a single TextView, so the badges, names and message wrap
			// together as one paragraph.
			holder.detailText.setText(sb);

		}

	}

	/**
	 * giftInfo must be non-null, since its content is read before any check. The holder's builder
	 * is filled three times in turn, once each for the sender line, the detail line and the count,
	 * with a clear before each later fill.
	 */
	private void bindGift(GiftSendMsg giftInfo, GiftHolder holder) {
		GiftSendMsg.Content con = giftInfo.content;
		if (con != null) {
			SpannableStringBuilder sb = holder.contentBuilder;
			sb.clear();
			// 富豪等级
			if (con.senderrichlevel > 10) {
				// Same above-10 threshold as chat, but the icon comes from getRichLevelIcon.
				int richId = UserLevelUtil
						.getRichLevelIcon(context, con.senderrichlevel);
				sb.append(buildImageSpan(richId)).append(" ");
			}

			// 贵族等级
			UserGuardInfo ext = UserGuardInfo.parse(giftInfo.ext);
			Logger.debug("ChatAdapter", "refreshGiftSendView：" + ImageUrlUtils.stringify(giftInfo.ext));
			// Stays 0 when parse returns null, so the name falls back to the default colour below.
			int vipLevel = 0;
			if (ext != null) {
				vipLevel = ext.getVipLevel();
			}

			if (vipLevel > 0) {
				int vipId = UserLevelUtil.getVipLevelIcon(context, vipLevel);
				sb.append(buildImageSpan(vipId)).append(" ");
			}
			// 获得花钻房间等级
			if (ext != null &&  ext.hasStarCard()) {
				sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
			}
				if (ext != null && ext.isMaster()) {
					holder.senderSpan.setMaster(ext.isMaster());
					sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(
							" ");
				}
			// 发送者名字
			if (!TextUtils.isEmpty(con.sendername)
					&& con.sendername.equals("")) {
				con.sendername = GlobalUser.getUserInfo().nickName;
			}
			// 发送者
			holder.senderSpan.setUser(con.senderid, con.sendername);
			holder.senderSpan.setRichLevel(con.senderrichlevel, 0);
			SpannableString nameSp = holder.senderSpan.getSpannable();

			if (vipLevel >= 2) {
				nameSp.setSpan(new ForegroundColorSpan(Color
						.parseColor("")), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (vipLevel == 1) {
				nameSp.setSpan(new ForegroundColorSpan(Color
						.parseColor("")), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				nameSp.setSpan(new ForegroundColorSpan(tabCheckedColor), 0,
						nameSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			sb.append(nameSp);
			holder.senderText.setText(sb);

			// Visibility is restored on every bind because bindStarSend hides these views, and a
			// row recycled from a star message would otherwise show an empty gift area.
			holder.giftStarImage.setVisibility(View.GONE);
			holder.giftImage.setVisibility(View.VISIBLE);
			holder.giftNumText.setVisibility(View.VISIBLE);
			holder.detailText.setVisibility(View.VISIBLE);
			// 礼物图片
			String giftUrl = GiftImageHelper.getInstance(context).getGiftImageUrl(con.giftid, con.image);
			holder.giftImage.setImageUrl(ImageUrlUtils.formatUrl(giftUrl),
					ImageLoadController.getImageLoader());

			sb.clear();
			if (giftInfo != null && giftInfo.content != null) {
				// The detail line is the receiver name, count and gift name joined as one string
				// and coloured with the plain chat colour.
				SpannableString detailSp = new SpannableString("" + con.receivername + con.num + "" + con.giftname);
				detailSp.setSpan(new ForegroundColorSpan(chatTextColor), 0,
						detailSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				sb.append(detailSp);
			}

			holder.detailText.setText(sb);

			sb.clear();
			// The count is shown again in its own view beside the gift image.
			SpannableString numSp = new SpannableString("" + con.num);
			numSp.setSpan(new ForegroundColorSpan(chatTextColor), 0,
					numSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			sb.append(numSp);
			holder.giftNumText.setText(sb);
		}
	}
	
	

	/**
	 * Renders a star send entirely inside senderText: badges, the sender name, the current room
	 * name and a star icon. All other gift views are hidden.
	 */
	private void bindStarSend(StarSendMsg info, GiftHolder holder) {
		StarSendMsg.Content con = info.content;
		if (con != null) {
			SpannableStringBuilder sb = holder.contentBuilder;
			sb.clear();
			if (con.richlevel > 10) {
				int richId = UserLevelUtil
						.getRichLevelIcon(context, con.richlevel);
				sb.append(buildImageSpan(richId)).append(" ");
			}

			// 贵族信息
			UserGuardInfo ext = UserGuardInfo.parse(info.ext);

			// Unlike bindGift, the VIP tier is read directly inside each check, and the local
			// vipLevel below exists only to choose the name colour.
			if (ext != null && ext.getVipLevel() > 0) {
				int vipId = UserLevelUtil.getVipLevelIcon(context,
						ext.getVipLevel());
				sb.append(buildImageSpan(vipId)).append(" ");
			}
			if (ext != null &&  ext.hasStarCard()) {
				sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
			}
			if (ext != null && ext.isMaster()) {
				holder.senderSpan.setMaster(ext.isMaster());
				sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(" ");
			}

			int vipLevel = 0;
			if (ext != null) {
				vipLevel = ext.getVipLevel();
			}

			holder.senderSpan.setUser(con.userid, con.nickname);
			holder.senderSpan.setRichLevel(con.richlevel, 0);
			SpannableString nameSp = holder.senderSpan.getSpannable();
			if (vipLevel >= 2) {
				nameSp.setSpan(new ForegroundColorSpan(Color
						.parseColor("")), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else if (vipLevel == 1) {
				nameSp.setSpan(new ForegroundColorSpan(Color
						.parseColor("")), 0, nameSp.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				nameSp.setSpan(new ForegroundColorSpan(tabCheckedColor), 0,
						nameSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			String nick = con.nickname;
			Logger.info("ChatAdapter", "refreshStarSendView->nick:" + nick);
			sb.append(nameSp);

			// 赠送星星图片 不再显示
			holder.giftStarImage.setVisibility(View.GONE);
			holder.giftImage.setVisibility(View.GONE);
			holder.giftNumText.setVisibility(View.GONE);
			holder.detailText.setVisibility(View.GONE);
			if (info != null && info.content != null) {
				// The room name comes from RoomJumpHelper's current state, not from the message,
				// so it reflects the room open at bind time.
				SpannableString toSp = new SpannableString("" + RoomJumpHelper
						.getCurrentRoomName());
				toSp.setSpan(new ForegroundColorSpan(chatTextColor), 0,
						toSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				sb.append(toSp);
				sb.append(" ");
				ImageSpan imageSpan = new ImageSpan(context,
						R.drawable.fx_liveroom_icon_star, ImageSpan.ALIGN_BASELINE);
				// The ImageSpan covers only the single space appended just before; for example, if
				// sb has length 20 after that space, the star image replaces character 19.
				sb.setSpan(imageSpan, sb.length() - 1, sb.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				SpannableString numSp = new SpannableString("");
				numSp.setSpan(new ForegroundColorSpan(chatTextColor), 0,
						numSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				sb.append(numSp);
			}

			holder.senderText.setText(sb);

		}

	}

	/**
	 * The title view is shown only for system messages whose cmd is 99; every other cmd hides it,
	 * which also resets rows recycled from cmd 99 messages.
	 */
	private void bindSystem(SystemMsg msg, SystemMessageHolder holder) {
		if (msg.cmd == 99) {
			holder.titleText.setVisibility(View.VISIBLE);
		} else {
			holder.titleText.setVisibility(View.GONE);
		}
		/*
		 * 系统消息过滤掉空格
		 */
		if (TextUtils.isEmpty(msg.content)) {
		} else {
			// Trims the content, then removes every remaining ASCII space, and stores the result
			// back into the message; for example, "  a b " becomes "ab". Null or empty content is
			// left as it is.
			msg.content = msg.content.trim().replace(" ", "");
		}

		holder.messageText.setText(msg.content);
	}

	/**
	 * A null content leaves the row unchanged. The title line joins a rich badge, the sender name,
	 * the receiver name and the prize text into one builder.
	 */
	private void bindGameLucky( GameLuckyMsg msg, GameLuckyHolder gameLuckyViewHolder) {
		GameLuckyMsg.Content con = msg.content;
		if (con != null) {
			SpannableStringBuilder sb = gameLuckyViewHolder.contentBuilder;
			sb.clear();
			long liveId = RoomJumpHelper.getLiveId();
			// When the receiver is the live room's own id, the receiver span gets a fixed name
			// instead of recieveName.
			if (liveId == con.recieveId) {
				gameLuckyViewHolder.receiverSpan.setUser(con.recieveId, "");
				gameLuckyViewHolder.receiverSpan.setRichLevel(con.recieveRichLevel, 0);
			} else {
				gameLuckyViewHolder.receiverSpan.setUser(con.recieveId, con.recieveName);
				gameLuckyViewHolder.receiverSpan.setRichLevel(con.recieveRichLevel, 0);
			}

			gameLuckyViewHolder.senderSpan.setUser(con.userId, con.sendername);
			gameLuckyViewHolder.senderSpan.setRichLevel(con.recieveRichLevel, 0);

			sb.append("");
			// 获得富豪等级 （id）
			int richId = UserLevelUtil.getRichLevelResId(context,
					con.richLevel);
			// No level threshold applies here; buildImageSpan gives an empty span when the
			// resolved id is not positive, so nothing visible is appended then.
			sb.append(buildImageSpan(richId));

			sb.append(" ");
			sb.append(gameLuckyViewHolder.senderSpan.getSpannable());
			sb.append("");
			sb.append(gameLuckyViewHolder.receiverSpan.getSpannable());
			sb.append("的幸运宝箱中获得" + con.num + "" + con.giftname + ""
					+ con.coin + "");
			gameLuckyViewHolder.titleText.setText(sb);

			// The gift image URL is taken directly from the message and passed through formatUrl.
			gameLuckyViewHolder.giftImage.setImageUrl(
					ImageUrlUtils.formatUrl(con.giftimg), ImageLoadController.getImageLoader());
			gameLuckyViewHolder.giftNumText.setText("" + con.num);

		}
	}

	private void bindActiveLucky(ActivieLuckyMsg activeLucky,
			ActiveLuckyHolder activeHolder) {
		// Any exception, such as a null content, is swallowed before setText, so a recycled row
		// keeps the text of its previous message.
		try {
			String msg = activeLucky.content.fromNickName
					+ "通过送出礼物为艺人成功投了年度盛典幸运票"
					+ activeLucky.content.votes + "";
			activeHolder.titleText.setText(msg);
			// The logo image is hidden because this layout is shared with welcome rows, which may
			// show it.
			activeHolder.logoImage.setVisibility(View.GONE);// 幸运票不再显示礼物楚窗标题

		} catch (Exception e) {
		}
	}
	/**
	 * As in bindActiveLucky, a failure leaves the recycled row's previous text in place.
	 */
	private void bindHappyLucky(HappyLuckyMsg happyLuckyMsg, HappyLuckyHolder activeHolder) {
		try {

			String msg = "" + happyLuckyMsg.content.nickname + ""
					+ happyLuckyMsg.content.coin + "";
			activeHolder.titleText.setText(msg);
			activeHolder.logoImage.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	private void bindGameBox(GameBoxMsg gameboxMsg, GameBoxHolder activeHolder) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("" + gameboxMsg.sendername + "在游戏中获得");
			// Each prize is appended as name*num followed by a comma; for example, prizes A×2 and
			// B×1 give "A*2,B*1," before the coin amount is added.
			if (gameboxMsg.prizeList != null && !gameboxMsg.prizeList.isEmpty()) {
				for (GameBoxMsg.Prize p : gameboxMsg.prizeList) {
					sb.append(p.name +"*" + p.num + ",");
				}
			}
			sb.append("" + gameboxMsg.coin + "");
			activeHolder.titleText.setText(sb.toString());
			activeHolder.logoImage.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Any exception, such as a null message, is swallowed, and the row keeps whatever it showed
	 * before.
	 */
	private void bindEnterRoom(EnterRoomMsg wel, WelcomeHolder welViewHolder) {
		try {
			boolean hide=false;
			if(wel!=null&&wel.ext!=null){
				UserGuardInfo ext = UserGuardInfo.parse(wel.ext);

				// Sets the shared LiveRoomState.enterState flag during rendering when the entering
				// master is the current user, so this side effect fires each time such a row is
				// bound.
				if(ext!=null&&ext.isMaster()&&wel.content.userid==GlobalUser.getFanxingId()){
					LiveRoomState.enterState=1;
				}

				// A hidden user's nickname is overwritten in the message itself, and the hide flag
				// also suppresses the mount image below.
				if(ext!=null&&ext.isHidden()){
					hide=true;
					wel.content.nickname="";
				}

				
			}
			EnterRoomMsg.Content welC = wel.content;
			
			
			// The welcome string resource acts as a format pattern that receives the nickname.
			welViewHolder.titleText.setText(String.format(
					context.getString(ResourceIds.StringIds.fx_chat_welcome),
					welC.nickname));

			String image = SocketMessageBuilder.getUsingMountImage(wel.ext);
			 
			// The mount image is shown only when a URL exists and the user is not hidden;
			// otherwise it is set to GONE, which resets rows that were recycled.
			if (!TextUtils.isEmpty(image)&&!hide) {
				welViewHolder.logoImage.setVisibility(View.VISIBLE);
				welViewHolder.logoImage.setImageUrl(image,
						ImageLoadController.getImageLoader());
			} else {
				welViewHolder.logoImage.setVisibility(View.GONE);
			}
			
		
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns an empty builder, never null, when the id is not positive or parsing fails, so
	 * callers can append the result directly. An OutOfMemoryError triggers System.gc and also
	 * yields the empty builder.
	 */
	public Spanned buildImageSpan(int source) {
		Spanned span = null;

		if (source > 0) {
			try {
				// The resource id is embedded as the img src text, and imageGetter parses it back
				// into an int to load the drawable.
				span = Html.fromHtml("<img src='" + source + "'/>",
						imageGetter, null);
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
			}
		}

		if (span == null) {
			span = new SpannableStringBuilder();
		}

		return span;
	}

	/**
	 * Turns an img src string back into a drawable resource id. It returns null when the string is
	 * not an integer or the resource is missing, and Html then shows its own placeholder in place
	 * of an image.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable( String id) {
			int resId = -1;
			Drawable res = null;

			try {
				resId = Integer.parseInt( id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (resId != -1) {

				try {
					res = context.getResources().getDrawable( resId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}

				if (res != null) {
					// Bounds are set to the drawable's intrinsic size because Html uses them to
					// size the image inside the text.
					res.setBounds( 0, 0, res.getIntrinsicWidth(), res.getIntrinsicHeight());
				}

			}

			return res;
		}

	};

	/**
	 * Read only when createSpan runs, so it must be set before rows are first inflated; spans
	 * created earlier keep the listener they were given.
	 */
	private NameSpan.ClickListener clickListener;

	/*
	 * 设置点击
	 */
	public void setClickListener( NameSpan.ClickListener l) {
		this.clickListener = l;
	}

	/**
	 * Called only while a holder is built, with id 0 and a placeholder name; the bind methods fill
	 * in the real user afterward.
	 */
	public NameSpan createSpan(long id,String name){
		NameSpan span = new NameSpan( id, name, clickListener);
		return span;
	}
	
	/**
	 * The title is always hidden, because shake rows share the system layout and may reuse a row
	 * where bindSystem had shown it for cmd 99.
	 */
	private void bindShake(ShakeMsg msg, SystemMessageHolder holder) {

		holder.titleText.setVisibility(View.GONE);

		holder.messageText.setText("" + msg.sendername + "从摇一摇活动中获得"
				+ msg.giftname + ""  + msg.giftNum + "");
	}
}
