/*
 * Builds the rows of a circle post list in two layouts: items of type 1 show a game entry with a
 * status button, and all other items show a post with title, summary, banner, like and comment
 * counts, and possibly a related-game strip. Each new row inflates a shared header layout and
 * fills its ViewStub once with the type-specific part, and the holder is cached for reuse. Binding
 * sets plain view tags of "circleList" or "circletype" plus a file hash, and updateProgress later
 * finds rows by those tags to show download percentages. A zone record is loaded lazily, updated
 * while binding and saved when the last position is bound.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.minovan.LayaActivity;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CircleListInfo;
import com.zaltatro.game.entity.CircleListInfo.CircleListCommonInfo;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.util.ZoneGameUtil;
import com.zaltatro.game.widgets.CareMagicButton;
import com.zaltatro.game.widgets.StatusMagicButton;
import com.zaltatro.game.widgets.StatusMagicButton.OnStatusClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子论坛页—帖子列表通用adapter
 */
public class CircleListAdapter2 extends ListAdapterBase<CircleListInfo> implements DownloadListener2,
		OnStatusClickListener {

	/**
	 * Row type ids returned by getItemViewType. The list keeps a separate recycle pool per id, so
	 * a recycled view always carries the holder subclass its type expects.
	 */
	final int viewTypeCommon = 0, viewTypeGame = 1;
	/**
	 * Shared by avatars, names, post bodies, like and comment areas, game layouts and the care
	 * button; getView stores the bound item as each view's tag, so a click carries its item.
	 */
	private OnClickListener clickListener;
	/**
	 * Built with this adapter as its DownloadListener2, so updateProgress and
	 * onDownloadStateChanged are the callbacks it is given.
	 */
	private DownloadHelper downloadObserver;
	/**
	 * Zone record: stays null until bindRelativeGame loads it, is changed by addGameToZone, and is
	 * saved whenever the last position is bound.
	 */
	private JSONObject extraJson;

	public CircleListAdapter2(Context context, ViewGroup parent, OnClickListener listener) {
		super(context, parent);
		clickListener = listener;
		downloadObserver = new DownloadHelper(this);
		// Registration happens in the constructor, before any row is bound.
		downloadObserver.register();
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here viewTypeCommon
		// and viewTypeGame.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		CircleListInfo circleInfo = getItem(position);
		// Only type 1 selects the game layout; any other value, such as 0 or 3, selects the common
		// post layout.
		return circleInfo.getType() != 1 ? viewTypeCommon : viewTypeGame;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is computed first so a new row fills its stub with the matching layout, and a
		// recycled row's cached holder can be cast to the matching subclass.
		int viewType = getItemViewType(position);
		CircleViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_circle_list_adapter, null);
			NetworkImageView iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
			TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// Inflating a ViewStub replaces it in the hierarchy, so it is filled only here, once
			// per newly created row.
			ViewStub vs_circle_list = (ViewStub) convertView.findViewById(R.id.vs_circle_list);
			View layout_bottom_line = convertView.findViewById(R.id.layout_bottom_line);
			View view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
			if (viewType == viewTypeCommon) {
				holder = new CommonViewHolder();
				holder.avatar = iv_head;
				holder.userName = tv_user_name;
				holder.time = tv_time;
				holder.bottomLine = layout_bottom_line;
				holder.bottomDivider = view_bottom_line;
				holder.itemView = convertView;
				vs_circle_list.setLayoutResource(R.layout.game_item_circle_list_adapter_common);
				vs_circle_list.inflate();

				// The ids looked up below exist only after the stub has been inflated with the
				// common layout.
				CommonViewHolder commonHolder = (CommonViewHolder) holder;
				// 下载进度刷新时按 tag 查找此视图
				commonHolder.tagView = convertView;
				commonHolder.title = (TextView) convertView.findViewById(R.id.tv_circle_title);
				commonHolder.title.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));

				commonHolder.content = (TextView) convertView.findViewById(R.id.tv_circle_content);
				commonHolder.content.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));

				commonHolder.banner = (NetworkImageView) convertView.findViewById(R.id.iv_banner);

				commonHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan_icon);

				commonHolder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
				commonHolder.zanNum.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));

				commonHolder.commentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
				commonHolder.commentNum.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));

				commonHolder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
				DrawableStyles.tintImage(commonHolder.commentIcon, SkinColor.SECONDARY_TEXT);

				commonHolder.gameLayoutRelative = (RelativeLayout) convertView.findViewById(R.id.ll_circle_list_relative_game);

				commonHolder.divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
				commonHolder.appType = (TextView) convertView.findViewById(R.id.tv_app_type);
				commonHolder.gameTitle = (TextView) convertView.findViewById(R.id.tv_circle_list_game_title);
				commonHolder.gameIcon = (NetworkImageView) convertView.findViewById(R.id.iv_circle_list_game_icon);
				commonHolder.downloadButton = (CareMagicButton) convertView.findViewById(R.id.cmbt_circle_list_game_download);

				commonHolder.circleLayout = (LinearLayout) convertView.findViewById(R.id.layout_cirle);

				commonHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan_num);
				commonHolder.zanLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_skin_list_selector));

				commonHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_num);

				commonHolder.horizontalLine = convertView.findViewById(R.id.v_horizontal_line);
				commonHolder.horizontalLine.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.LINE));
				commonHolder.verticalLine = convertView.findViewById(R.id.v_vertical_line);
				commonHolder.verticalLine.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.LINE));

				// The holder goes under a keyed tag because the root's plain tag is used for the
				// "circleList" and "circletype" lookup keys.
				convertView.setTag(R.id.tag_item_cache, holder);
			} else {
				holder = new GameViewHolder();
				holder.avatar = iv_head;
				holder.userName = tv_user_name;
				holder.time = tv_time;
				holder.bottomLine = layout_bottom_line;
				holder.bottomDivider = view_bottom_line;
				holder.itemView = convertView;
				vs_circle_list.setLayoutResource(R.layout.game_item_circle_list_adapter_game);
				vs_circle_list.inflate();
				// Game-layout ids are looked up only after the stub is inflated with the game
				// layout.
				GameViewHolder gameHolder = (GameViewHolder) holder;
				gameHolder.gameIcon = (NetworkImageView) convertView.findViewById(R.id.iv_game_icon);
				gameHolder.gameDesc = (TextView) convertView.findViewById(R.id.tv_game_desc);
				gameHolder.gameDesc.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
				gameHolder.statusButton = (StatusMagicButton) convertView.findViewById(R.id.btn_status_magic);
				gameHolder.gameLayout = (LinearLayout) convertView.findViewById(R.id.layout_circle_game);
				convertView.setTag(R.id.tag_item_cache, holder);
			}

		} else {
			// A recycled row already carries the holder built for its type.
			holder = (CircleViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		CircleListInfo circleInfo = getItem(position);
		CircleListCommonInfo userInfo = circleInfo.getUserInfo();

		// With user data, avatar and name become clickable and carry that user info as their tag.
		if (userInfo != null) {
			holder.avatar.setOnClickListener(clickListener);
			holder.userName.setOnClickListener(clickListener);
			holder.avatar.setTag(userInfo);
			holder.userName.setTag(userInfo);
			holder.avatar.setDefaultImageResId(R.drawable.game_icon_user_head_default);// 设置默认图片
			holder.avatar.setImageUrl(userInfo.getHeadUrl(), requestQueue);
			holder.userName.setText(userInfo.getUsername());
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(userInfo.getSex()), 0);
			holder.userName.setCompoundDrawablePadding(GameUtils.dpToPx(5.0F));
			holder.time.setText(userInfo.getInsertTime());
		} else {
			// Without user data, listeners, tags, image and text are all cleared, so a recycled
			// row keeps nothing from the previous item.
			holder.avatar.setOnClickListener(null);
			holder.userName.setOnClickListener(null);
			holder.avatar.setTag(null);
			holder.userName.setTag(null);
			holder.avatar.setImageUrl(null, requestQueue);
			holder.userName.setText("");
			holder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.time.setText("");
		}

		if (viewType == viewTypeCommon) {
			CommonViewHolder commonHolder = (CommonViewHolder) holder;
			// The related-game strip starts hidden; bindRelativeGame shows it only when every
			// condition holds.
			commonHolder.gameLayoutRelative.setVisibility(View.GONE);
			CircleInfo info = circleInfo.getCircleInfo();
			if (info != null) {
				commonHolder.title.setText(info.getTitle());
				commonHolder.content.setText(info.getSummary());

				commonHolder.banner.setDefaultImageResId(R.drawable.game_default_image);
				commonHolder.banner.setImageUrl(info.getBannerUrl(), requestQueue);
				registerImageView(commonHolder.banner);

				commonHolder.circleLayout.setTag(info);
				commonHolder.circleLayout.setOnClickListener(clickListener);

				// Called before the like state is read; it may also load, change and save the zone
				// record.
				bindRelativeGame(commonHolder, info, position);

				// -1 means the like state is not known yet; it is read from the local CircleDao
				// for the current user and written back into info, so later binds skip the query.
				if (info.getIsZan() == -1)
					info.setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), info.getCircleId()));

				if (info.getIsZan() == 1) {
					commonHolder.zanIcon.setImageResource(R.drawable.game_icon_zan_full);
					DrawableStyles.tintImage(commonHolder.zanIcon, SkinColor.HIGHLIGHT);
				} else if (info.getIsZan() == 0) {
					commonHolder.zanIcon.setImageResource(R.drawable.game_icon_zan_empty);
					DrawableStyles.tintImage(commonHolder.zanIcon, SkinColor.SECONDARY_TEXT);
				}

				commonHolder.zanLayout.setTag(info);
				commonHolder.zanLayout.setOnClickListener(clickListener);

				commonHolder.commentLayout.setTag(info);
				commonHolder.commentLayout.setOnClickListener(clickListener);

				// Concatenating "" makes the counts Strings; passing an int to setText would treat
				// it as a string resource id.
				commonHolder.zanNum.setText(info.getZanNum() + "");
				commonHolder.commentNum.setText(info.getCommentNum() + "");
			}
		} else {
			GameViewHolder gameHolder = (GameViewHolder) holder;
			AppInfo gameInfo = circleInfo.getGameInfo();
			String prompt = circleInfo.getPrompt();
			gameHolder.gameDesc.setText(prompt);
			if (gameInfo != null) {
				gameHolder.gameIcon.setDefaultImageResId(R.drawable.game_img_default_icon);// 设置默认图片
				gameHolder.gameIcon.setImageUrl(gameInfo.getIconUrl(), requestQueue);
				bindGameStatus(gameHolder, gameInfo, position);
			}
			// Game rows also persist the zone record when the last position is bound, as
			// bindRelativeGame does for post rows.
			if (position == getCount() - 1 && extraJson != null) {
				ZoneGameUtil.saveZoneStore(context, extraJson);
			}
		}

		// The last row shows the bottom divider in place of the bottom line.
		if (position == getCount() - 1) {
			holder.bottomLine.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Clears the row's plain tag first, so a recycled row that had a "circletype" key stops
	 * receiving progress text unless it is set again below. Game types 1 and 2 get fixed status 1,
	 * which onClick opens as a web game. New games get status 2, which onClick forwards to
	 * clickListener. Any other game gets status -1 and a "circletype" plus file hash key, then
	 * refresh works out the shown state.
	 */
	private void bindGameStatus(GameViewHolder holder, AppInfo gameInfo, int position) {
		if (gameInfo == null || holder == null) {
			return;
		}
		holder.itemView.setTag(null);
		holder.gameLayout.setTag(gameInfo);
		holder.gameLayout.setOnClickListener(clickListener);
		holder.statusButton.setTag(gameInfo);
		// Gives the button its list position.
		holder.statusButton.setZonePosition(position);
		if (gameInfo.getGameType() == 1 || gameInfo.getGameType() == 2) {
			holder.statusButton.setStatusAndListener(1, this);// 状态一定是打开
			holder.statusButton.refresh();
			holder.statusButton.setText("");
		} else {
			if (gameInfo.getIsNewGame() == 1) {
				holder.statusButton.setStatusAndListener(2, this);// 状态一定是订阅
				holder.statusButton.refresh();
				holder.statusButton.setText(gameInfo.getIsFocus() == 0 ? "" : "");
				holder.statusButton.setTag(gameInfo);
			} else {
				// This key is what updateProgress looks up to put progress text on this row's
				// status button.
				final String fileHash = gameInfo.getFileHash();
				holder.itemView.setTag("circletype" + fileHash);
				holder.statusButton.setStatusAndListener(-1, this);// 先设置默认
				holder.statusButton.setTag(gameInfo);
				holder.statusButton.setShowUnionFreeImg(true);// 展示联运免流量标识
				// refresh follows setStatusAndListener(-1) and setTag, so the state is worked out
				// for this game.
				holder.statusButton.refresh();// 首先计算正确显示的状态
				holder.statusButton.setShowProgress(true);// 显示进度
				holder.statusButton.setShowGiftTips(false);
			}
		}
	}

	/**
	 * Resets the lookup tag and hides the strip first, so recycled rows start clear. A game is
	 * shown only when its app id is positive and the zone record does not yet list it for this
	 * circle. If the app is installed and no completed download file exists, the game is added to
	 * the zone and stays hidden on later binds. Otherwise the strip is keyed by circle id and app
	 * id joined as text: circle 12 with app 345 gives "12345".
	 */
	private void bindRelativeGame(CommonViewHolder holder, CircleInfo info, int position) {
		holder.tagView.setTag(null);
		holder.divider1.setVisibility(View.GONE);
		holder.appType.setVisibility(View.GONE);
		holder.gameLayoutRelative.setVisibility(View.GONE);

		if (extraJson == null) {
			extraJson = ZoneGameUtil.loadZoneStore(context);
		}

		AppInfo gameInfo = getItem(position).getGameInfo();

		// A missing game leaves the id at 0, which fails the check below, so gameInfo is never
		// dereferenced while null.
		long gameId = 0;
		if (gameInfo != null) {
			gameId = gameInfo.getAppId();
		}

		try {
			if (gameId > 0 && !ZoneGameUtil.isGameInZone(info.getCircleId(), gameId, extraJson)) {
				String fileHash = gameInfo.getFileHash();
				GameDownloadingInfo gameDownloadingInfo = DownloadCache.get(fileHash);

				// Lets updateProgress find this row for the game's file hash.
				holder.tagView.setTag("circleList" + fileHash);

				// Hidden when installed and there is no cache entry, the download is not
				// COMPLETED, or its file is missing; an installed game whose completed file still
				// exists keeps the strip visible.
				if (GameUtils.isAppInstalled(context, gameInfo.getPackageName()) && (gameDownloadingInfo == null || gameDownloadingInfo.getDownloadState() != DownloadState.COMPLETED || !FileUtils.isExistingFile(gameDownloadingInfo.getFilePath()))) {
					holder.divider1.setVisibility(View.GONE);
					holder.appType.setVisibility(View.GONE);
					holder.gameLayoutRelative.setVisibility(View.GONE);
					try {
						ZoneGameUtil.addGameToZone(context, info.getCircleId(), gameId, extraJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					holder.gameLayoutRelative.setVisibility(View.VISIBLE);
					String key = "" + info.getCircleId() + gameInfo.getAppId();
					holder.gameLayoutRelative.setTag(key);

					String iconUrl = gameInfo.getIconUrl();
					holder.gameIcon.setDefaultImageResId(R.drawable.game_img_default_icon);
					holder.gameIcon.setImageUrl(iconUrl, requestQueue);
					registerImageView(holder.gameIcon);

					// A positive focus value hides the strip even though it was just made visible.
					if (gameInfo.getIsFocus() > 0) {
						holder.divider1.setVisibility(View.GONE);
						holder.appType.setVisibility(View.GONE);
						holder.gameLayoutRelative.setVisibility(View.GONE);
					} else {
						// New games use care state 55 with clickListener; published games use a
						// download button refreshed from the game's state; unpublished games hide
						// the strip.
						if (gameInfo.getIsNewGame() == 1) {
							String gameTitle = gameInfo.getAppName();
							int focusNum = gameInfo.getFocusNum();
							// A focus count of zero or less is shown as 0, so -3 shows 0.
							holder.gameTitle.setText((gameTitle == null ? "" : gameTitle) + "" + (focusNum > 0 ? focusNum : 0) + "");
							holder.downloadButton.setCareClickListener(clickListener);
							holder.downloadButton.setState(55);
							holder.downloadButton.setTag(gameInfo);
							holder.downloadButton.setCircleId(info.getCircleId());
							holder.downloadButton.setShowUnionFreeImg(true);// 联运免流量
							holder.downloadButton.setZonePosition(position);
							holder.downloadButton.setShowProgress(true);// 显示进度
						} else {
							if (gameInfo.getIsPublish() == 1) {
								String gameTitle = gameInfo.getAppName();
								String fileSize = GameUtils.formatFileSize(gameInfo.getFileSize());
								String tag = gameInfo.getClassName();
								holder.gameTitle.setText((gameTitle == null ? "" : gameTitle) + "" + fileSize);
								holder.appType.setVisibility(View.VISIBLE);
								holder.divider1.setVisibility(View.VISIBLE);
								holder.appType.setText(tag == null ? "" : tag);
								holder.downloadButton.setTag(gameInfo);
								holder.downloadButton.setCircleId(info.getCircleId());
								holder.downloadButton.setShowUnionFreeImg(true);
								holder.downloadButton.refresh();
								holder.downloadButton.setShowProgress(true);
								holder.downloadButton.setZonePosition(position);
								holder.downloadButton.setShowGiftTips(false);
							} else {
								holder.gameLayoutRelative.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Saved only at the last position, so zone changes from earlier rows in the same pass are
		// written together.
		if (position == getCount() - 1 && extraJson != null) {
			ZoneGameUtil.saveZoneStore(context, extraJson);
		}
	}

	/**
	 * Header parts shared by both row layouts; itemView is the row root that game rows tag with
	 * "circletype" keys.
	 */
	private class CircleViewHolder {
		NetworkImageView avatar;
		TextView userName;
		TextView time;
		View bottomLine, bottomDivider;
		View itemView;
	}

	/**
	 * Post layout parts; tagView is the row root that takes the "circleList" key.
	 */
	private class CommonViewHolder extends CircleViewHolder {
		TextView title;
		TextView content;
		NetworkImageView banner;
		ImageView zanIcon;
		ImageView commentIcon;
		TextView zanNum;
		TextView commentNum;
		RelativeLayout gameLayoutRelative;
		ImageView divider1;
		TextView gameTitle;
		TextView appType;
		NetworkImageView gameIcon;// 游戏图片
		CareMagicButton downloadButton;// 下载或订阅按钮
		LinearLayout circleLayout;
		LinearLayout zanLayout;
		LinearLayout commentLayout;
		View tagView;
		View horizontalLine;
		View verticalLine;
	}

	/**
	 * Game-row parts; statusButton is what updateProgress finds by its id.
	 */
	private class GameViewHolder extends CircleViewHolder {
		NetworkImageView gameIcon;
		TextView gameDesc;
		StatusMagicButton statusButton;
		LinearLayout gameLayout;
	}

	/**
	 * Formats the percentage and forces "100%" once the download is reported complete. It searches
	 * parent for a "circleList" row first, updating the care button, and falls back to a
	 * "circletype" row, updating the status button. findViewWithTag only reaches rows attached to
	 * parent, so other rows show new state when next bound.
	 */
	@Override
	public void updateProgress(GameDownloadingInfo gameDownloadingInfo) {
		if (gameDownloadingInfo != null) {
			String fileHash = gameDownloadingInfo.getFileHash();
			String progress = DownloadInfoConverter.getProgress(gameDownloadingInfo) + "%";
			// 已经下载完成
			if (DownloadInfoConverter.isDownloadComplete(fileHash)) {
				progress = "100%";
			}
			View findView = parent.findViewWithTag("circleList" + fileHash);
			if (findView == null) {
				findView = parent.findViewWithTag("circletype" + fileHash);
				if (findView != null) {
					StatusMagicButton button = (StatusMagicButton) findView.findViewById(R.id.btn_status_magic);
					if (button != null) {
						button.setText(progress);
					}
				}
			} else {
				CareMagicButton mBtn = (CareMagicButton) findView.findViewById(R.id.cmbt_circle_list_game_download);
				if (mBtn != null) {
					mBtn.setText(progress);
				}
			}
		}
	}

	/**
	 * Left empty: state changes are not acted on here, and rows show them only when next bound.
	 */
	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
	}

	@Override
	public void onClick(int status, View v) {
		if (status == 2) {
			clickListener.onClick(v);
		} else if (status == 1) {
			AppInfo gameInfo = (AppInfo) v.getTag();
			if (gameInfo != null) {
				String downloadUrl = gameInfo.getDownloadUrl();
				if (!TextUtils.isEmpty(downloadUrl) && (downloadUrl.toLowerCase().startsWith("http://") || downloadUrl.toLowerCase().startsWith("https://"))) {
					if (gameInfo.getGameType() == 2) {
						context.startActivity(LayaActivity.createIntent(context, gameInfo.getAppName(), downloadUrl));
					} else {
						FragmentLauncher.startFragment(GameWebFragment.class, GameWebFragment.buildArguments(downloadUrl, null, false, gameInfo.getPositionId()));
					}
				} else {
					ToastUtils.showToastAsync("无效游戏链接");
				}
			}
		}
	}
}
