/*
 * Renders a live room's mixed message list in a ListView, picking one of six row layouts from each
 * item's runtime class: chat, gift, system, room-entry and star messages, with any other object
 * shown as a fixed fake-welcome row. getView reuses a recycled row only when its class tag matches
 * the holder it needs; otherwise it inflates a fresh layout, then passes the item to a bind
 * method. The chat, gift and star binders each build a badge prefix (rich level, VIP, star card,
 * admin) and then the clickable sender name in the holder's reused SpannableStringBuilder. Icon
 * spans come from HTML img tags whose source is a drawable id that imageGetter resolves.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActions;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.gift.GiftCache;
import com.zaltatro.fanxing.socket.MessageBuilder;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

public class ChatListAdapter extends BaseListAdapter<Object>{

	/**
	 * View type ids must stay distinct and lie in 0..5 to fit getViewTypeCount. They must also
	 * remain compile-time constants, because getView uses them as switch labels.
	 */
	final int chatViewType = 0;
	final int giftViewType = 1;
	final int systemViewType = 2;
	final int welcomeViewType = 3;
	final int starViewType = 4;
	final int fakeWelcomeViewType = 5;

	private ImageLoader cacheHelper;
	/**
	 * Listener passed to each NameClickSpan when a holder is created. Set it through
	 * setClickListener before rows are first inflated, since spans made earlier keep the reference
	 * they were given.
	 */
	private NameClickSpan.OnNameClickListener clickListener;
	private Context context;
	

	public ChatListAdapter(Context context, ImageLoader cacheHelper) {
		this.context = context;
		this.cacheHelper = cacheHelper;
	}

	/**
	 * Must cover every value getItemViewType can return; ListView keeps recycled views per type,
	 * so a type id of 6 or more would break recycling.
	 */
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * Classifies with instanceof in a fixed order. Any item that is none of the five message
	 * classes, null included, falls through to fakeWelcomeViewType.
	 */
	public int getItemViewType(int position) {
		Object obj = items.get(position);
		return obj instanceof ChatMsg ? chatViewType : (obj instanceof GiftSendMsg ? giftViewType : (obj instanceof SystemMsg ? systemViewType : (obj instanceof EnterRoomMsg ? welcomeViewType : (obj instanceof StarSendMsg?starViewType:fakeWelcomeViewType))));
	}

	/**
	 * Reused across recycled chat rows. Its builder is cleared and refilled on every bind, so
	 * spans from earlier messages never pile up.
	 */
	static class ChatHolder {

		TextView text;
		NameClickSpan senderSpan;
		NameClickSpan receiverSpan;
		SpannableStringBuilder builder = new SpannableStringBuilder();
	}

	/**
	 * Shared by gift and star rows, which use the same layout; each binder sets which of giftImage
	 * and starImage is visible.
	 */
	static class GiftHolder {

		TextView sender;
		TextView detail;
		NetworkImageView giftImage;
		ImageView starImage;
		TextView giftNum;
		NameClickSpan senderSpan;
		NameClickSpan detailSpan;
		SpannableStringBuilder builder = new SpannableStringBuilder();
	}

	static class MessageHolder {

		TextView title;
		TextView content;
	}
	
	static class WelcomeHolder {

		TextView title;
		NetworkImageView logo;
	}
	
	static class FakeWelcomeHolder{
		
	}

	/**
	 * Returns without touching the row when the message or its content is null, so the row keeps
	 * its previous text. Otherwise the line is built in order: badges, sender name, optional
	 * receiver name, then the message with emoticon codes turned into images.
	 */
	private void bindChatMsg(ChatMsg chatInfo, ChatHolder holder) {
		if (chatInfo == null || chatInfo.content == null) {
			return;
		}
		ChatMsg.Content con = chatInfo.content;
		SpannableStringBuilder sb = holder.builder;
		sb.clear();
		// Rich-level badge appears only above level 10: level 11 adds an icon, level 10 adds none.
		// A resource id of 0 or less gives an empty span through createIconSpan.
		if(con.senderrichlevel > 10){
			int richId = UserLevelUtil.getRichLevelResId(this.context, con.senderrichlevel);
			sb.append(createIconSpan(richId)).append(" ");
		}
		// Extension data is parsed once, and each badge check below allows for a null result.
		UserExtInfo ext = UserExtInfo.fromExtension(chatInfo.ext);
		if(ext != null && ext.getVipLevel() > 0){
			int vipId = UserLevelUtil.getVipIcon(this.context, ext.getVipLevel());
			sb.append(createIconSpan(vipId)).append(" ");
		}
		if(ext != null && ext.isStarCard() ){
			sb.append(createIconSpan(R.drawable.fanxing_starcard)).append(" ");
		}
		
		// The admin flag is set on the span before createNameSpan, so the name reflects this
		// message and not the previous one held by the reused span.
		holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
		if(ext != null && ext.isAdmin()){
			sb.append(createIconSpan(R.drawable.fx_icon_master)).append(" ");
		}
		
		holder.senderSpan.setUser(con.senderid, con.sendername);
		holder.senderSpan.setLevels(con.senderrichlevel, 0);
		sb.append(holder.senderSpan.createNameSpan()).append(" ");
		// Receiver part is added only when the receiver name is non-empty.
		if (!TextUtils.isEmpty(con.receivername)) {
			holder.receiverSpan.setUser(con.receiverid, con.receivername);
			sb.append(createGreyText("")).append(holder.receiverSpan.createNameSpan()).append(" ");
		} 
		sb.append(createGreyText(""));
	
		
		sb.append(EmoticonSpans.addEmoticons(this.context, holder.text, chatInfo.content.chatmsg));
		holder.text.setText(sb);

	}

	/**
	 * Fills a gift row with a sender line (badges plus clickable name), a detail line (receiver
	 * name unless the receiver is the current star, then count and gift name), the gift picture
	 * and the count.
	 */
	private void bindGiftMsg(GiftSendMsg giftInfo, GiftHolder holder) {
		GiftSendMsg.Content con = giftInfo.content;
		if (con == null) {
			return;
		}
		SpannableStringBuilder sb = holder.builder;
		sb.clear();
		if(con.senderrichlevel > 10){
			int richId = UserLevelUtil.getRichLevelResId(this.context, con.senderrichlevel);
			sb.append(createIconSpan(richId)).append(" ");
		}
		
		UserExtInfo ext = UserExtInfo.fromExtension(giftInfo.ext);
		if(ext != null && ext.getVipLevel() > 0){
			int vipId = UserLevelUtil.getVipIcon(this.context, ext.getVipLevel());
			sb.append(createIconSpan(vipId)).append(" ");
		}
		if(ext != null && ext.isStarCard() ){
			sb.append(createIconSpan(R.drawable.fanxing_starcard)).append(" ");
		}
		
		holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
		if(ext != null && ext.isAdmin()){
			sb.append(createIconSpan(R.drawable.fx_icon_master)).append(" ");
		}

		holder.senderSpan.setUser(con.senderid, con.sendername);
		holder.senderSpan.setLevels(con.senderrichlevel, 0);
		sb.append(holder.senderSpan.createNameSpan());
		holder.sender.setText(sb);
		// Visibility is reset on each bind because a recycled view may have last shown a star row.
		holder.starImage.setVisibility(View.GONE);
		holder.giftImage.setVisibility(View.VISIBLE);
		// gift image
		String giftUrl = GiftCache.getInstance(context).getGiftZip(con.giftid);
		// An image from GiftCache for this gift id takes precedence, and the message's own image
		// path is used only when the cache gives nothing. Either value is expanded by
		// UrlUtil.fullImageUrl.
		if (TextUtils.isEmpty(giftUrl)) {
			holder.giftImage.setImageUrl(UrlUtil.fullImageUrl(con.image),
					cacheHelper);
		} else {
			holder.giftImage.setImageUrl(UrlUtil.fullImageUrl(giftUrl),cacheHelper);
		}

		// The same builder is cleared and refilled for the detail line once the sender line has
		// been set.
		sb.clear();
		if (giftInfo == null || giftInfo.content == null) {
			return;
		}
		sb.append("");
		
		long liveId = LiveRoomActions.getStarId();
		// Receiver name is left out when the gift goes to the star whose id
		// LiveRoomActions.getStarId returns.
		if(liveId == con.receiverid){
			sb.append("");
		}else{
			sb.append(con.receivername + " ");
		}
		// Count and gift name are appended with no separator, e.g. count 5 and name X give 5X.
		sb.append(con.num + "").append(con.giftname);
		holder.detail.setText(sb);
		holder.giftNum.setText(con.num+"");

	}

	/**
	 * Binds a star-send message into the gift layout. It builds the same badge and name prefix as
	 * gifts from userid, nickname and richlevel, shows the star icon instead of the gift picture,
	 * and sets a fixed detail text and an empty count.
	 */
	private void bindStarMsg(StarSendMsg info, GiftHolder holder){
		
		StarSendMsg.Content con = info.content;
		if (con == null) {
			return;
		}
		SpannableStringBuilder sb = holder.builder;
		sb.clear();
		if(con.richlevel > 10){
			int richId = UserLevelUtil.getRichLevelResId(this.context, con.richlevel);
			sb.append(createIconSpan(richId)).append(" ");
		}
		
		UserExtInfo ext = UserExtInfo.fromExtension(info.ext);
		if(ext != null && ext.getVipLevel() > 0){
			int vipId = UserLevelUtil.getVipIcon(this.context, ext.getVipLevel());
			sb.append(createIconSpan(vipId)).append(" ");
		}
		if(ext != null && ext.isStarCard() ){
			sb.append(createIconSpan(R.drawable.fanxing_starcard)).append(" ");
		}
		
		holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
		if(ext != null && ext.isAdmin()){
			sb.append(createIconSpan(R.drawable.fx_icon_master)).append(" ");
		}

		holder.senderSpan.setUser(con.userid, con.nickname);
		holder.senderSpan.setLevels(con.richlevel, 0);
		sb.append(holder.senderSpan.createNameSpan());
		holder.sender.setText(sb);
		holder.starImage.setVisibility(View.VISIBLE);
		holder.giftImage.setVisibility(View.GONE);

		sb.clear();
		if (info == null || info.content == null) {
			return;
		}
		sb.append("送给 主播 1个星星");
		holder.detail.setText(sb);
		holder.giftNum.setText("");
		
	}
	
	/**
	 * Passes the listener's current value, so spans created before setClickListener keep the
	 * earlier one.
	 */
	public NameClickSpan createUserSpan(long userId, String userName) {
		NameClickSpan span = new NameClickSpan(userId, userName, clickListener);
		return span;
	}

	/**
	 * A recycled view is reused only when its fx_chat_type_id tag holds the expected holder class.
	 * A view from another layout would fail the cast of its tag, so a new view is inflated
	 * instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);
		switch (type) {
		case chatViewType:
			ChatHolder chatHolder;
			if (view != null && view.getTag(R.id.fx_chat_type_id) == ChatHolder.class) {
				chatHolder = (ChatHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item, parent, false);
				chatHolder = new ChatHolder();
				chatHolder.text = (TextView) view.findViewById(R.id.detail_text);
				// Placeholder spans; bindChatMsg sets the real user on every bind.
				chatHolder.senderSpan = createUserSpan(0, "");
				chatHolder.receiverSpan = createUserSpan(0, "");
				view.setTag(chatHolder);
				view.setTag(R.id.fx_chat_type_id, ChatHolder.class);
				LogUtil.info("ChatAdapter", "inflater TYPE_CHAT");
			}

			ChatMsg chatInfo = (ChatMsg) getItem(position);
			if (chatInfo != null) {
				bindChatMsg(chatInfo, chatHolder);
			}
			break;
		case giftViewType:
		case starViewType:
			GiftHolder giftHolder;
			if (view != null && view.getTag(R.id.fx_chat_type_id) == GiftHolder.class) {
				giftHolder = (GiftHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_gift, parent, false);
				giftHolder = new GiftHolder();
				giftHolder.senderSpan = createUserSpan(0, "");
				giftHolder.detailSpan = createUserSpan(0, "");
				giftHolder.sender = (TextView) view.findViewById(R.id.sender);
				giftHolder.detail = (TextView) view.findViewById(R.id.detail);
				giftHolder.giftImage = (NetworkImageView) view.findViewById(R.id.gift_image);
				giftHolder.starImage = (ImageView)view.findViewById(R.id.gift_image_star);
				giftHolder.giftNum = (TextView)view.findViewById(R.id.gift_num);
				view.setTag(giftHolder);
				view.setTag(R.id.fx_chat_type_id, GiftHolder.class);
				LogUtil.info("ChatAdapter", "inflater TYPE_GIFT");
			}

			// Gift and star rows share a holder, so the view type decides which binder runs.
			if(type == giftViewType){
				GiftSendMsg giftInfo = (GiftSendMsg) getItem(position);
				if (giftInfo != null) {
					bindGiftMsg(giftInfo, giftHolder);
				}
			}else if(type == starViewType){
				StarSendMsg star = (StarSendMsg)getItem(position);
				bindStarMsg(star,giftHolder);
			}
			
			
			break;
		case systemViewType:
			MessageHolder messageHolder;
			if (view != null && view.getTag(R.id.fx_chat_type_id) == MessageHolder.class) {
				messageHolder = (MessageHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_message, parent, false);
				messageHolder = new MessageHolder();
				messageHolder.title = (TextView) view.findViewById(R.id.title);
				messageHolder.content = (TextView) view.findViewById(R.id.sys_msg);
				view.setTag(messageHolder);
				view.setTag(R.id.fx_chat_type_id, MessageHolder.class);
				LogUtil.info("ChatAdapter", "inflater TYPE_SYS_MSG");
			}

			SystemMsg msgInfo = (SystemMsg) getItem(position);
			if (msgInfo != null) {
				bindSystemMsg(msgInfo, messageHolder);
			}
			break;
		case welcomeViewType:
			WelcomeHolder welViewHolder;
			if (view != null && view.getTag(R.id.fx_chat_type_id) == WelcomeHolder.class) {
				welViewHolder = (WelcomeHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
				welViewHolder = new WelcomeHolder();
				welViewHolder.title = (TextView) view.findViewById(R.id.welcome_title);
				welViewHolder.logo = (NetworkImageView) view.findViewById(R.id.logo_mount);
				view.setTag(welViewHolder);
				view.setTag(R.id.fx_chat_type_id, WelcomeHolder.class);
				LogUtil.info("ChatAdapter", "inflater TYPE_ENTER");
			}

			EnterRoomMsg wel = (EnterRoomMsg) getItem(position);
			bindEnterRoomMsg(wel, welViewHolder);
			break;
		case fakeWelcomeViewType:
			FakeWelcomeHolder fakeHolder;
			// This row has no data to bind; the holder only marks the view's type for recycling.
			if(view != null && view.getTag(R.id.fx_chat_type_id) == FakeWelcomeHolder.class){
				fakeHolder = (FakeWelcomeHolder) view.getTag();
			}else{
				view = LayoutInflater.from(context).inflate(
						R.layout.fx_liveroom_chat_list_item_fake_welcome, parent,false);
				FakeWelcomeHolder fakeHoder = new FakeWelcomeHolder();
				view.setTag(fakeHoder);
				view.setTag(R.id.fx_chat_type_id, FakeWelcomeHolder.class);
				LogUtil.info("ChatAdapter", "inflater TYPE_FAKE_WEL");
			}
			
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * The title is shown only for command code 99 and hidden for every other code, which also
	 * resets the visibility left by a recycled row.
	 */
	private void bindSystemMsg(SystemMsg msg, MessageHolder holder) {
		if (msg.cmd == 99) {
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		holder.content.setText(msg.content);
	}

	/**
	 * Sets the welcome line and the mount image. When the entering user is an admin whose id
	 * equals GlobalUser.getFanxingId, it also sets the shared LiveRoomInfo.status to 1. For VIP
	 * users the nickname is blanked on the message itself and the mount image is hidden. Any
	 * exception is caught and ignored, which leaves the row as it was.
	 */
	private void bindEnterRoomMsg(EnterRoomMsg wel, WelcomeHolder welViewHolder) {
		try {
			boolean hide = false;
			if(wel != null && wel.ext != null){
				UserExtInfo ext = UserExtInfo.fromExtension(wel.ext);
				if(ext != null && ext.isAdmin() && wel.content.userid == GlobalUser.getFanxingId()){
					LiveRoomInfo.status = 1;
				}
				if(ext != null && ext.isVip()){
					hide = true;
					wel.content.nickname = "";
				}
			}
			
			EnterRoomMsg.Content welC = wel.content;
			// The nickname is formatted into the fx_chat_welcome string resource; for VIP entries
			// it is the blanked value set above.
			welViewHolder.title.setText(String.format(context.getString(R.string.fx_chat_welcome), welC.nickname));
			String image = MessageBuilder.getUsingMountImage(wel.ext);
			if (!TextUtils.isEmpty(image) && !hide) {
				welViewHolder.logo.setVisibility(View.VISIBLE);
				welViewHolder.logo.setImageUrl(image,cacheHelper);
			} else {
				welViewHolder.logo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resolves the src of img tags made by createIconSpan, where the string is a drawable resource
	 * id in decimal. Bounds are set to the intrinsic size, or the image span would have no area to
	 * draw.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Wraps a resource id in an img tag for imageGetter. Ids of 0 or less give an empty span, so a
	 * level that maps to no icon adds nothing.
	 */
	public Spanned createIconSpan(int source) {
		return source > 0 ? Html.fromHtml("<img src='" + source + "'/>",
				imageGetter, null) : new SpannableStringBuilder();
	}

	/**
	 * Wraps the text in a grey font tag (#848484) and parses it as HTML.
	 */
	public Spanned createGreyText(String text) {
		return Html.fromHtml("<font color=\"#848484\">" + text + "</font>");
	}

	public void setClickListener(NameClickSpan.OnNameClickListener click) {
		this.clickListener = click;

	}
}
