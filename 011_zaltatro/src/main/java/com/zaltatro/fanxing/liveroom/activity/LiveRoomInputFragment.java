/*
 * A live-room chat bar fragment that lets the user type public or private messages, pick
 * emoticons, send a star, open gifts and request songs. Public request methods such as showInput,
 * hideInput, showKeyboard and requestShowEmoticon first clear queued requests, then post one
 * message to uiHandler, so only the latest show or hide request runs and views change when that
 * message is handled. The upMode flag, the chat target (kept in currentTarget and as the edit
 * text's tag) and the emoticon panel's visibility are shared state that these handlers keep in
 * step. Sending checks network, room entry, content and user level in order, then either posts the
 * message on the EventBus or sends it through PrivateChatProtocol and posts a local copy. Star
 * counts and the star button's fill arrive as EventBus events; results of star, gift and chat
 * actions leave as EventBus events or toasts.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.AnimationUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.socket.SocketManager;
import com.zaltatro.fanxing.liveroom.activity.song.SongMainActivity;
import com.zaltatro.fanxing.liveroom.adapter.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.liveroom.entity.ChatTarget;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountEvent;
import com.zaltatro.fanxing.liveroom.entity.SyncStarCountViewEvent;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.imp.PrivateChatProtocol;
import com.zaltatro.fanxing.pro.imp.gift.GiftSender;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.proto.show.Fcommon;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view registered in the init methods is
 * routed through onClick by view id.
 */
public class LiveRoomInputFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * What codes for uiHandler; removePendingMessages drops queued requests under the five show
	 * and hide codes, but never MSG_SET_TALKTYPEBOX_CHECKED.
	 */
	private static final int MSG_SHOW_EMOTICON = 3;
	private static final int MSG_HIDE_EMOTICON = 4;
	private static final int MSG_SHOW_INPUT = 5;
	private static final int MSG_SET_TALKTYPEBOX_CHECKED = 7;
	private static final int MSG_SHOW_INPUT_KEYBOARD = 8;
	private static final int MSG_HIDE_INPUT = 9;

	/**
	 * Holds only the toasts whose return value is stored here, and onDetach cancels it; toasts
	 * shown without assignment (offline, room-entry and private-chat failure messages) are not
	 * cancelled.
	 */
	private Toast toast = null;

	private View inputTopView;

	// 当前的聊天对象，包括用户和房间
	private ChatTarget currentTarget = null;
	/** 键盘升起时为true */
	private boolean upMode = false;

	private EditText chatEditText;
	private CheckBox talkTypeCheckBox;
	private Button sendButton;
	private View giftText;
	private TextView sendStarText;
	private TextView sendStarCountText;
	private View demandSongView;
	private ImageView emoticonButton;
	private ImageView starPressedImage;
	private View animLayout;
	private View emoticonLayout;
	private RelativeLayout sendStarLayout;

	/**
	 * Set true by showInput and false by hideInput; onEmoticonBtnClick reads it to decide whether
	 * the keyboard must close before the emoticon panel opens.
	 */
	boolean inputShown = false;
	/**
	 * Set when the emoticon button is pressed while input is shown; the next hideInput consumes it
	 * and opens the emoticon panel instead of collapsing the input.
	 */
	boolean pendingEmoticonToggle = false;

	private View normalEmoticonInput;
	private View memberEmoticonInput;
	private View emoticonSwitchLayout;
	private View normalEmoticonBtn;
	private View memberEmoticonBtn;
	private ViewPager normalEmoticonPager;
	private GiftStoreCirclePageIndicator normalEmoticonIndicator;
	private ViewPager memberEmoticonPager;
	private GiftStoreCirclePageIndicator memberEmoticonIndicator;

	/**
	 * Target whose id is "ALL"; sendChatMessage and postPublicChat compare against that id to
	 * route chat to everyone.
	 */
	private ChatTarget allTarget;

	/**
	 * Built lazily by setHostTarget and reused after that.
	 */
	private ChatTarget hostTarget;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fx_liveroom_input_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: allTarget must exist before setTarget, and views must be found before
		// updateSwitchVisibility and setTarget use them; setTarget also stores the tag that
		// setUpMode later reads.
		super.onViewCreated(view, savedInstanceState);
		initAllTarget();
		initViews(view);
		updateSwitchVisibility();
		setTarget(allTarget);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login is attempted each time the fragment returns to the
		// foreground.
		GlobalUser.tryLogin(activity);
	}

	/**
	 * The id "ALL" is what routes chat to everyone; the display name comes from a string resource.
	 */
	private void initAllTarget() {
		String allPeople = activity
				.getString(R.string.liveroom_chat_to_all);
		allTarget = new ChatTarget();
		allTarget.name = allPeople;
		allTarget.id = "ALL";
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Applies view changes requested through the public methods; because requests are posted here,
	 * their effect happens when the message is handled, not at the call.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_INPUT:
				// The emoticon panel is hidden at once, without the hide animation, before the
				// input enters up mode.
				if (isEmoticonShown()) {
					resetEmoticonButton();
				}
				setUpMode(true);
				break;
			case MSG_HIDE_INPUT:
				setUpMode(false);
				break;
			case MSG_SHOW_EMOTICON:
				handleShowEmoticonMsg();
				break;
			case MSG_HIDE_EMOTICON:
				handleHideEmoticonMsg();
				break;
			case MSG_SET_TALKTYPEBOX_CHECKED:
				// obj carries the Boolean boxed by setTalkTypeChecked.
				boolean isChecked = (Boolean) msg.obj;
				if (talkTypeCheckBox.isChecked() != isChecked) {
					talkTypeCheckBox.setChecked(isChecked);
				}
				break;
			case MSG_SHOW_INPUT_KEYBOARD:
				if (isEmoticonShown()) {
					resetEmoticonButton();
				}
				setUpMode(true);
				// Focus is given to the chat field before the soft keyboard is shown for it.
				chatEditText.requestFocus();
				AndroidUtil.showSoftInput(activity, chatEditText);
				break;
			default:
				break;
			}
		};
	};

	private void initViews(View root) {
		initAnimViews(root);
		initInputViews(root);
		initEmoticonViews(root);
	}

	private void initAnimViews(View root) {
		animLayout = root.findViewById(R.id.anim_layout);
		inputTopView = root.findViewById(R.id.input_top);
		emoticonLayout = root.findViewById(R.id.emoticon_layout);
		// The panel starts hidden, so isEmoticonShown stays false until showEmoticonPanel runs.
		emoticonLayout.setVisibility(View.GONE);
		animLayout.setOnClickListener(this);
	}

	private void initInputViews(View root) {
		talkTypeCheckBox = (CheckBox) root
				.findViewById(R.id.liveroom_talk_type);
		sendStarText = (TextView) root
				.findViewById(R.id.liveroom_send_star_text);
		sendStarCountText = (TextView) root
				.findViewById(R.id.liveroom_send_star_count_text);
		giftText = root.findViewById(R.id.liveroom_gift_text);
		emoticonButton = (ImageView) root
				.findViewById(R.id.liveroom_emoticon_btn);
		sendButton = (Button) root.findViewById(R.id.liveroom_chat_sendbtn);
		chatEditText = (EditText) root
				.findViewById(R.id.liveroom_chat_edittext);

		sendStarLayout = (RelativeLayout) root.findViewById(R.id.liveroom_send_star_ly);
		starPressedImage = (ImageView) root.findViewById(R.id.liveroom_star_pressed);

		sendStarLayout.setOnClickListener(this);
		giftText.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		demandSongView = root.findViewById(R.id.liveroom_demond_song);
		demandSongView.setOnClickListener(this);
		chatEditText.setOnClickListener(this);
		chatEditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus while the emoticon panel is open closes the panel
						// immediately.
						if (hasFocus && isEmoticonShown()) {
							resetEmoticonButton();
						}
					}
				});
	}

	private void initEmoticonViews(View root) {

		normalEmoticonInput = root.findViewById(R.id.emoticon_input_normal);
		memberEmoticonInput = root.findViewById(R.id.emoticon_input_member);
		emoticonSwitchLayout = root.findViewById(R.id.emoticon_switch_layout);
		normalEmoticonBtn = root.findViewById(R.id.emotcion_normal_btn);
		memberEmoticonBtn = root.findViewById(R.id.emotcion_member_btn);
		normalEmoticonPager = (ViewPager) normalEmoticonInput
				.findViewById(R.id.emoticon_viewpager);
		normalEmoticonIndicator = (GiftStoreCirclePageIndicator) normalEmoticonInput
				.findViewById(R.id.emoticon_indicator);
		memberEmoticonPager = (ViewPager) memberEmoticonInput
				.findViewById(R.id.emoticon_viewpager);
		memberEmoticonIndicator = (GiftStoreCirclePageIndicator) memberEmoticonInput
				.findViewById(R.id.emoticon_indicator);
		// Both pagers use the same adapter class and write picked emoticons into chatEditText; the
		// member indicator is attached only when its adapter has pages, otherwise it is hidden.
		normalEmoticonPager.setAdapter(new EmoticonMemberViewPageAdapter(activity,
				chatEditText));
		normalEmoticonIndicator.setViewPager(normalEmoticonPager);
		EmoticonMemberViewPageAdapter emoticonMemberAdapter = new EmoticonMemberViewPageAdapter(
				activity, chatEditText);
		memberEmoticonPager.setAdapter(emoticonMemberAdapter);

		if (emoticonMemberAdapter.getCount() > 0) {
			memberEmoticonIndicator.setViewPager(memberEmoticonPager);
			memberEmoticonIndicator.setVisibility(View.VISIBLE);
		} else {
			memberEmoticonIndicator.setVisibility(View.GONE);
		}
		// Starting state: normal emoticons shown and selected, member page and switch hidden;
		// updateSwitchVisibility later shows the switch in landscape.
		memberEmoticonInput.setVisibility(View.GONE);
		emoticonSwitchLayout.setVisibility(View.GONE);

		normalEmoticonBtn.setSelected(true);
		memberEmoticonBtn.setSelected(false);

		normalEmoticonBtn.setOnClickListener(this);
		memberEmoticonBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.liveroom_emoticon_btn) {
			onEmoticonBtnClick();
		} else if (id == R.id.liveroom_chat_sendbtn) {
			onSendClick();
		} else if (id == R.id.liveroom_chat_edittext) {
			onEditTextClick();
		} else if (id == R.id.liveroom_send_star_ly) {
			onSendStarClick();
		} else if (id == R.id.liveroom_gift_text) {
			onGiftClick();
		} else if (id == R.id.emotcion_normal_btn) {
			showNormalEmoticon();
		} else if (id == R.id.emotcion_member_btn) {
			showMemberEmoticon();
		} else if (id == R.id.liveroom_demond_song) {
			openSongActivity();
		}
	}

	/**
	 * Checks network, then login, and starts the song screen only when the room owner's info is
	 * present; otherwise the click does nothing.
	 */
	private void openSongActivity() {
		if (!ToastUtil.checkNetwork(getActivity())) {
			return;
		}
		if (checkLogin(true)) {
			Intent intent = new Intent(getActivity(), SongMainActivity.class);
			if (LiveRoomInfo.current != null
					&& LiveRoomInfo.current.getMmInfo() != null) {
				intent.putExtra("EXTRA_USER_ID", LiveRoomInfo.current.getMmInfo().getUserId());
				startActivity(intent);
			}
		}
	}

	/**
	 * The two tabs are exclusive: one input visible with its button selected, the other hidden and
	 * deselected.
	 */
	private void showNormalEmoticon() {
		normalEmoticonInput.setVisibility(View.VISIBLE);
		memberEmoticonInput.setVisibility(View.GONE);
		normalEmoticonBtn.setSelected(true);
		memberEmoticonBtn.setSelected(false);
	}

	private void showMemberEmoticon() {
		normalEmoticonInput.setVisibility(View.GONE);
		memberEmoticonInput.setVisibility(View.VISIBLE);
		normalEmoticonBtn.setSelected(false);
		memberEmoticonBtn.setSelected(true);
	}

	private void onSendStarClick() {
		// The input is collapsed before any check, so it closes even when the network or login
		// check stops the send.
		hideInputPanel();
		if (!ToastUtil.checkNetwork(getActivity())) {
			return;
		}
		if (checkLogin(true)) {
			sendStar();
		}
	}

	/**
	 * A null target or one with an empty id leaves currentTarget and the tag untouched and only
	 * clears the hint; a valid one stores its name as the tag so setUpMode can redraw the hint.
	 */
	public void setTarget(ChatTarget target) {
		if (target != null && !TextUtils.isEmpty(target.id)) {
			currentTarget = target;
			chatEditText.setTag(target.name);
			setHintName(target.name);
		} else {
			chatEditText.setHint("");
		}
	}

	public void markViewReady() {
		// Resets the chat target to everyone.
		setTarget(allTarget);
	}

	/**
	 * The host target is built once and reused. Its name is fixed and its id is the room owner's
	 * user id, read on the first call where room and owner info exist.
	 */
	public void setHostTarget() {
		// If room or owner info is missing on this call, hostTarget stays null and setTarget only
		// clears the hint, keeping the previous target.
		if (hostTarget == null) {
			if (LiveRoomInfo.current != null && LiveRoomInfo.current.getMmInfo() != null) {
				hostTarget = new ChatTarget();
				hostTarget.id = "" + LiveRoomInfo.current.getMmInfo().getUserId();
				hostTarget.name = "主播";
			}
		}
		setTarget(hostTarget);
	}

	private void setHintName(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			if (upMode) {
				chatEditText.setHint("@" + userName);
			} else {
				int len = userName.length();
				String display = userName;
				if (len > 3) {
					display = userName.substring(0, 2) + "..";
				}
				chatEditText.setHint("@" + display);
			}
		}
	}

	/**
	 * Sends one star gift to the room owner in the current room; any exception here, such as from
	 * missing room info, is only logged and shows no toast.
	 */
	private void sendStar() {
		try {
			long toUserid = LiveRoomInfo.current.getMmInfo().getUserId();
			int roomId = NumberParser.parseInt(LiveRoomInfo.roomId);
			GiftSender protocol = new GiftSender(activity);
			protocol.sendGift(toUserid, 100000000,
					1, roomId, 0, new GiftSender.GiftSendCallback() {
						@Override
						public void onResult(boolean flag, String msg) {
							// Success is logged, reported and announced on the EventBus; a false
							// flag shows the returned message instead.
							if (flag) {
								FxLog.info("Rinfon", "繁星直播间送星星成功");
								EventReporter.reportSuccess(activity,
										100107);
								EventBus.getDefault().post(
										new InputFragEvent(
												11,
												null));
							} else {
								toast = ToastUtils.show(activity, msg);
							}

						}

						@Override
						public void onError(int code, String msg) {
							// Code 70103 posts its own event and shows no toast; negative codes
							// are also reported as failures before the toast, other codes only
							// toast.
							if (code == 70103) {
								EventBus.getDefault().post(
										new InputFragEvent(
												15,
												null));
							} else {
								if (code < 0) {
									FxLog.info("Rinfon", "繁星直播间送星星失败");
									EventReporter.reportFailure(activity,
											100107);
								}
								toast = ToastUtils.show(activity, msg);
							}
						}
					});

		} catch (Exception e) {
			LogUtil.log(e.getMessage() + "error");
		}
	}

	/**
	 * Unlike star and song, opening gifts needs only network, not login; the EventBus subscribers
	 * handle the event.
	 */
	private void onGiftClick() {
		hideInputPanel();
		if (!ToastUtil.checkNetwork(getActivity())) {
			return;
		}
		InputFragEvent event = new InputFragEvent(
				1, null);
		EventBus.getDefault().post(event);
	}

	/**
	 * Same steps as the MSG_SHOW_INPUT case, but run at once rather than through uiHandler.
	 */
	private void onEditTextClick() {
		if (isEmoticonShown()) {
			resetEmoticonButton();
		}
		setUpMode(true);
	}

	/**
	 * Up mode shows the private-chat box and send button and hides the top bar. Leaving it with an
	 * empty field also unchecks private chat and falls back to the all target, while typed text
	 * keeps its target. The hint is redrawn last from the tag so its length follows the new mode.
	 */
	public void setUpMode(boolean on) {
		upMode = on;
		if (on) {
			talkTypeCheckBox.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			inputTopView.setVisibility(View.GONE);
		} else {
			talkTypeCheckBox.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			inputTopView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(chatEditText.getText())) {
				if (talkTypeCheckBox.isChecked()) {
					talkTypeCheckBox.setChecked(false);
				}
				setTarget(allTarget);
			}
		}
		setHintName(chatEditText.getTag().toString());
	}

	public boolean isInputShown() {
		return inputShown;
	}

	public void showInput() {
		inputShown = true;
		// Clears queued show and hide requests first so only this one runs.
		removePendingMessages();
		uiHandler.sendEmptyMessage(MSG_SHOW_INPUT);
	}

	public void hideInput() {
		inputShown = false;
		removePendingMessages();
		// The flag is cleared as the message is queued, so one button press opens the panel at
		// most once.
		if (pendingEmoticonToggle) {
			uiHandler.sendEmptyMessage(MSG_SHOW_EMOTICON);
			pendingEmoticonToggle = false;
		} else {
			uiHandler.sendEmptyMessage(MSG_HIDE_INPUT);
		}
	}

	/**
	 * Runs at once, unlike hideInput, and does not change inputShown.
	 */
	public void hideInputPanel() {
		AndroidUtil.hideSoftInput(activity, chatEditText);
		setUpMode(false);
	}

	/**
	 * Three cases: panel open switches back to the keyboard; keyboard up closes it and defers
	 * opening until hideInput sees the flag; otherwise the panel opens directly.
	 */
	private void onEmoticonBtnClick() {
		if (isEmoticonShown()) {
			showKeyboard();
		} else if (inputShown) {
			pendingEmoticonToggle = true;
			AndroidUtil.hideSoftInput(activity, chatEditText);
		} else {
			requestShowEmoticon();
		}
	}

	private void onSendClick() {
		// Input and emoticon panel are reset before the checks, so the UI collapses whether or not
		// the message is sent.
		hideInputPanel();
		if (isEmoticonShown()) {
			requestHideEmoticon();
		}
		if (!ToastUtil.checkNetwork(getActivity())) {
			return;
		}
		if (checkLogin(true)) {
			sendChatMessage();
		}
	}

	/**
	 * Checks run in order and the first failure stops the send, leaving the text in the field:
	 * empty, offline, room not entered, link-like content, level limits, private chat to everyone,
	 * then the room's speaking level. The field is cleared only after the message is dispatched.
	 */
	private void sendChatMessage() {
		String chatmsg = chatEditText.getText().toString().trim();

		FxLog.info("chatmsg: " + chatmsg);

		if (TextUtils.isEmpty(chatmsg)) {
			return;
		}
		if (!AndroidUtil.isNetworkAvailable(activity)) {
			ToastUtils.show(activity, "当前网络状况不佳,请联网重试~");
			return;
		}
		if (!SocketManager.isEntered()) {
			ToastUtils.show(activity, "正在进入房间,请稍等~");
			return;
		}
		// Spaces are removed before matching, so "abc . com" becomes "abc.com" and is refused; any
		// text with "://" is refused too.
		String regMsg = chatmsg.replace(" ", "");
		String reg = "^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$";
		if (regMsg.matches(reg)) {
			toast = ToastUtils.show(activity,
					R.string.liveroom_no_webside);
			return;
		}
		// Level 0 users may send at most 7 characters, so a trimmed "hello there" (11) is refused;
		// private chat needs level 3 or more.
		int userRichLevel = GlobalUser.getUserInfo().richLevel;
		if (userRichLevel == 0 && chatmsg.length() > 7) {
			toast = ToastUtils.show(activity,
					R.string.liveroom_chatmsg_length_limit);
			return;
		}
		if (userRichLevel < 3 && talkTypeCheckBox.isChecked()) {
			toast = ToastUtils.show(activity,
					R.string.liveroom_privatechat_limit);
			return;
		}
		if ("ALL".equals(currentTarget.id)
				&& talkTypeCheckBox.isChecked()) {
			toast = ToastUtils.show(activity,
					R.string.liveroom_privatechat_to_public_error);
			return;
		}
		// When the room limits public speaking by level (type 2) and the required level exceeds
		// the user's, the send stops with that level's title; if reading the limit throws, the
		// check is skipped and sending goes on.
		try {
			int limitType = LiveRoomInfo.current.getLimitType();
			int limitValue = LiveRoomInfo.current.getLimitValue();
			if (!talkTypeCheckBox.isChecked() && limitType == 2
					&& limitValue > userRichLevel) {
				String levelName = UserLevelUtil.richTitles[limitValue];
				toast = ToastUtils.show(activity,
						String.format("本房间只允许%s及以上用户发言", levelName));
				return;
			}
		} catch (Exception e) {
		}
		// Public when aimed at everyone or when the private box is unchecked; a named target with
		// the box unchecked becomes a public message addressed to that user.
		if ("ALL".equals(currentTarget.id)
				|| !talkTypeCheckBox.isChecked()) {
			postPublicChat(currentTarget, chatmsg);
		} else {
			sendPrivateChat(currentTarget, chatmsg);
		}

		chatEditText.setText("");
	}

	/**
	 * Picks the event from currentTarget: the all target sends text only, any other sends the
	 * target with the text, both to EventBus subscribers.
	 */
	private void postPublicChat(ChatTarget target, String chatmsg) {
		if ("ALL".equals(currentTarget.id)) {
			EventBus.getDefault().post(
					new InputFragEvent(12,
							chatmsg));
		} else {
			EventBus.getDefault().post(
					new InputFragEvent(
							13,
							currentTarget, chatmsg));
		}

	}

	private void sendPrivateChat(final ChatTarget target,
			final String chatmsg) {
		// Room and target ids are parsed from strings to ints; roomId is captured before the
		// request so the local copy uses the room at send time.
		final String roomId = LiveRoomInfo.roomId;
		PrivateChatProtocol protocol = new PrivateChatProtocol(activity);
		protocol.sendPrivateChat(GlobalUser.getFanxingId(),
				NumberParser.parseInt(target.id), chatmsg,
				NumberParser.parseInt(roomId), GlobalUser.getUserInfo().nickName,
				target.name, new ResponseHandler<Fcommon.SMessage>(Fcommon.SMessage.class) {

					@Override
					public void onSuccess(Fcommon.SMessage object) {
						// On success a local copy shaped as command 501 is posted as a
						// SocketMessageEvent, so socket-message subscribers receive the sent text;
						// nothing is posted if building it fails.
						String uid = String.valueOf(GlobalUser.getFanxingId());
						JSONObject sendChatMsgForWebview = buildChatJson(
								roomId, target.id, target.name, chatmsg, uid);
						if (sendChatMsgForWebview != null) {
							SocketMessageEvent event = new SocketMessageEvent();
							event.cmd = 501;
							event.msg = sendChatMsgForWebview.toString();
							EventBus.getDefault().post(event);
						}
					}

					@Override
					public void onError(int code, String msg, ErrorType errType) {
						ToastUtils.show(activity, "发送私聊失败");
					}
				});
	}

	/**
	 * Marks the message private (issecrect 1) with both rich levels 0 and the sender name from a
	 * string resource; time is Unix seconds as a string, so 12345678 ms gives "12345". Returns
	 * null if any put fails.
	 */
	private JSONObject buildChatJson(String roomId, String receiverid,
			String receivername, String chatmsg, String senderid) {
		JSONObject object = null;
		try {
			String senderName = activity
					.getString(R.string.liveroom_i);
			object = new JSONObject();
			object.putOpt("cmd", 501);
			object.putOpt("receiverid", receiverid);
			object.putOpt("roomid", roomId);
			object.putOpt("senderid", senderid);
			object.putOpt("time", System.currentTimeMillis() / 1000 + "");

			JSONObject content = new JSONObject();
			content.putOpt("chatmsg", chatmsg);
			content.putOpt("issecrect", 1);
			content.putOpt("receiverid", receiverid);
			content.putOpt("receivername", receivername);
			content.putOpt("receiverrichlevel", 0);
			content.putOpt("senderid", senderid);
			content.putOpt("sendername", senderName);
			content.putOpt("senderrichlevel", 0);
			object.putOpt("content", content);
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * Queued like the other requests; the handler closes the emoticon panel, enters up mode and
	 * opens the soft keyboard.
	 */
	public void showKeyboard() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(MSG_SHOW_INPUT_KEYBOARD);
	}

	public boolean isEmoticonShown() {
		// isShown is true only when the layout and all its ancestors are visible in an attached
		// window; false before the views exist.
		return emoticonLayout != null ? emoticonLayout.isShown() : false;
	}

	public void requestShowEmoticon() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(MSG_SHOW_EMOTICON);
	}

	public void requestHideEmoticon() {
		removePendingMessages();
		uiHandler.sendEmptyMessage(MSG_HIDE_EMOTICON);
	}

	/**
	 * Not cleared by removePendingMessages, so a queued check change survives later show or hide
	 * requests.
	 */
	public void setTalkTypeChecked(boolean check) {
		uiHandler.obtainMessage(MSG_SET_TALKTYPEBOX_CHECKED, check)
				.sendToTarget();
	}

	// -- process handlers - start

	private void removePendingMessages() {
		uiHandler.removeMessages(MSG_SHOW_EMOTICON);
		uiHandler.removeMessages(MSG_HIDE_EMOTICON);
		uiHandler.removeMessages(MSG_SHOW_INPUT);
		uiHandler.removeMessages(MSG_SHOW_INPUT_KEYBOARD);
		uiHandler.removeMessages(MSG_HIDE_INPUT);
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back is consumed only while the emoticon panel is open, by queueing its hide; otherwise
		// the base class decides.
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEmoticonShown()) {
				requestHideEmoticon();
				processed = true;
			}
		}
		if (!processed) {
			processed = super.handleKey(keyCode, event);
		}
		return processed;
	}

	protected void handleShowEmoticonMsg() {
		// Guarded so a repeated request does not restart the show animation.
		if (!isEmoticonShown()) {
			showEmoticonPanel();
		}
	}

	protected void handleHideEmoticonMsg() {
		if (isEmoticonShown()) {
			hideEmoticonPanel();
		}
	}

	/**
	 * Hides the panel with no animation and restores the emoticon icon; does nothing if the panel
	 * is already hidden.
	 */
	protected void resetEmoticonButton() {
		if (isEmoticonShown()) {
			emoticonButton
					.setImageResource(R.drawable.fx_liveroom_emotion_selector);
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the button to the keyboard icon, enters up mode and makes the panel visible before
	 * sliding the layout up; up mode and the layer are set again when the animation ends.
	 */
	private void showEmoticonPanel() {
		AnimationUtil.updateLayer(animLayout);
		emoticonButton
				.setImageResource(R.drawable.fx_liveroom_keyboard_icon);
		setUpMode(true);
		Animation showAnim = createShowAnimation();
		emoticonLayout.setVisibility(View.VISIBLE);
		if (showAnim != null) {
			showAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setUpMode(true);
					AnimationUtil.updateLayer(animLayout);
				}
			});
			animLayout.startAnimation(showAnim);
		}
	}

	/**
	 * The panel stays visible while the layout slides down and is set GONE only when the animation
	 * ends, or at once when there is no animation.
	 */
	private void hideEmoticonPanel() {
		AnimationUtil.updateLayer(animLayout);
		emoticonButton
				.setImageResource(R.drawable.fx_liveroom_emotion_selector);
		setUpMode(false);
		Animation hideAnim = createHideAnimation();
		if (hideAnim != null) {
			hideAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					emoticonLayout.setVisibility(View.GONE);
					AnimationUtil.updateLayer(animLayout);
				}
			});
			animLayout.startAnimation(hideAnim);
		} else {
			emoticonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Slides the layout up to rest over 300 ms, slowing at the end, from 9/13 of its own height
	 * below (about 0.69), or 11/15 in landscape (about 0.73).
	 */
	private Animation createShowAnimation() {
		float fromYValue = (float) 9 / (float) 13;
		if (LiveRoomInfo.isLandscape()) {
			fromYValue = (float) 11 / (float) 15;
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	/**
	 * Mirror of createShowAnimation: from rest down by the same fraction of the layout's height.
	 */
	private Animation createHideAnimation() {
		float toYValue = (float) 9 / (float) 13;
		if (LiveRoomInfo.isLandscape()) {
			toYValue = (float) 11 / (float) 15;
		}
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				toYValue);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	public void updateSwitchVisibility() {
		// The normal/member switch appears only in landscape.
		if (LiveRoomInfo.isLandscape()) {
			emoticonSwitchLayout.setVisibility(View.VISIBLE);
		} else {
			emoticonSwitchLayout.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(SyncStarCountEvent event) {
		if (event != null) {
			showStarCount(event.count);
		}
	}

	/**
	 * ClipDrawable levels run 0 to 10000; if the current level is already above 10000 it is reset
	 * to 0 and this event's level is ignored, otherwise the event's level is applied, so 5000
	 * clips the pressed image to half.
	 */
	public void onEventMainThread(SyncStarCountViewEvent event) {
		if (event != null) {
			ClipDrawable drawable = (ClipDrawable) starPressedImage
					.getDrawable();
			if (drawable.getLevel() > 10000) {
				drawable.setLevel(0);
			} else {
				drawable.setLevel(event.Level);
			}
		}
	}

	/**
	 * Zero or negative counts hide the badge; a count of 3 shows "3".
	 */
	private void showStarCount(int count) {
		if (count > 0) {
			String text = String.valueOf(count);
			sendStarCountText.setText(text);
			sendStarCountText.setVisibility(View.VISIBLE);
		} else {
			sendStarCountText.setVisibility(View.GONE);
		}
	}
}
