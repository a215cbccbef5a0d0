/*
 * Keeps one process-wide list of a player's albums, loads it from the server in pages and posts
 * AlbumEvents for results, errors, resets, adds and deletes. getInstance resets state whenever a
 * different player or player 0 is asked for. loadAlbums then chooses a modify-time request for the
 * signed-in user's own albums or an offset request for anyone else's. Both callbacks merge results
 * through updateData and release the loading flag. getAlbumList hands out the live list, so
 * callers share it with the manager.
 */
package com.zaltatro.ktv.android.zone.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.album.AlbumEvents;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetPlayerAlbums;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayerAlbumManager {
	private static PlayerAlbumManager instance;
	private int playerId;// 当前页面作品主人id
	private boolean loading = false;
	private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
	private int offset = 0;// 第几页
	private int total = 0;// 总数
	private boolean needsReset = false;
	private long lastModifyTime = 0;

	/**
	 * Player 0 resets every time, even when the instance already belongs to player 0. On a switch,
	 * say from player 5 to player 7, clear posts a reset event and clearAlbums drops player 5's
	 * albums before anything loads.
	 */
	public static synchronized PlayerAlbumManager getInstance(int playerId) {
		if (instance == null || instance.playerId != playerId
				|| playerId == 0) {
			if (instance == null) {
				instance = new PlayerAlbumManager();
			}
			instance.playerId = playerId;
			instance.clear();
			instance.clearAlbums();
		}
		return instance;
	}

	private PlayerAlbumManager() {

	}

	public void loadAlbums(final boolean isAddIcon) {
		// Skips when a request is in flight or when a known total equals the list size. For
		// example, with a total of 12 and 12 items held, no further request is made. A total of 0
		// never blocks a load.
		if (loading || (getTotal() != 0 && getTotal() == getAlbumList().size())) {
			return;
		}
		// Advanced before the request is sent; both failure callbacks step it back.
		offset++;

		loading = true;
		if (playerId == UserSession.getPlayerId()) {
			loadHostAlbums(isAddIcon);
		} else {
			loadGuestAlbums();
		}
	}

	/**
	 * 主人相册
	 */
	private void loadHostAlbums(final boolean isAddIcon) {
		GetPlayerAlbums request = new GetPlayerAlbums(
				KGCommonApplication.getContext());
		// The own-albums path asks for up to 50 albums modified after lastModifyTime and doesn't
		// send offset, although offset was still advanced.
		request.requestPlayerAlbumsSince(playerId, lastModifyTime, 50, new GetPlayerAlbums.GetPlayerAlbumsCallback() {

			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(final SGetPlayerAlbum object) {
				updateData(object);
				// The add tile is inserted only after a successful response that carries an album
				// list.
				if (isAddIcon && object.getAlbumInfo() != null) {
					addAddIcon(AlbumMainFragment.AlbumRole.HOST);
				}
				AlbumEvents.postPlayerAlbum(object);
				loading = false;
			}

			@Override
			public void onFail(final int errorCode, final String msg,
					final ErrorType type) {
				// loading is reset on failure, so a later loadAlbums call retries the page.
				offset--;
				loading = false;
				AlbumEvents.postError(errorCode, msg, type, offset);
			}

		});
	}

	/**
	 * 访客相册
	 */
	private void loadGuestAlbums() {
		GetPlayerAlbums request = new GetPlayerAlbums(
				KGCommonApplication.getContext());
		// Pages by offset, 50 per page, so the first call after a reset asks for page 1.
		request.requestPlayerAlbums(playerId, offset, 50, new GetPlayerAlbums.GetPlayerAlbumsCallback(){

					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(final SGetPlayerAlbum object) {
						updateData(object);
						AlbumEvents.postPlayerAlbum(object);
						loading = false;
					}

					@Override
					public void onFail(final int errorCode, final String msg,
							final ErrorType type) {
						offset--;
						loading = false;
						AlbumEvents.postError(errorCode, msg, type, offset);
					}

				});

	}

	/**
	 * Resets paging but leaves the list in place. needsReset makes the next updateData empty the
	 * list before appending, so old albums stay visible until fresh data arrives.
	 */
	public void clear() {
		LogUtil.log("entity clear bf" + albumList.size());
		offset = 0;
		lastModifyTime = 0;
		total = 0;
		loading = false;
		needsReset = true;
		AlbumEvents.postAlbumReset();
		LogUtil.log("entity clear af" + albumList.size());
	}

	public void clearAlbums() {
		albumList.clear();
	}

	/**
	 * Puts the album first, counts it into total and posts an add event.
	 */
	public void addAlbum(final AlbumInfo item) {
		albumList.add(0, item);
		total++;
		AlbumEvents.postAlbumAdd(item);
	}

	/**
	 * The add tile is a blank AlbumInfo with show type -1 placed first. It is never added for the
	 * GUEST role, and it is skipped when the first item already has type -1, so repeated calls add
	 * at most one.
	 */
	public void addAddIcon(final AlbumMainFragment.AlbumRole albumType) {
		if (albumType == AlbumMainFragment.AlbumRole.GUEST
				|| (!albumList.isEmpty() && albumList.get(0).getShowType() == -1)) {
			return;
		}
		final AlbumInfo addAlbumInfo = new AlbumInfo();
		addAlbumInfo.setShowType(-1);
		albumList.add(0, addAlbumInfo);
		total++;
	}

	public void removeAlbum(final int index) {
		albumList.remove(index);
		total--;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Overwrites total with the server's count. New items are appended only when the list doesn't
	 * already hold all of them. lastModifyTime then takes the last item's modify time, which the
	 * next own-albums request sends.
	 */
	private void updateData(final SGetPlayerAlbum object) {
		if (needsReset) {
			clearAlbums();
			needsReset = false;
		}
		total = object.getTotal();
		LogUtil.log("entity updateData size bf" + albumList.size());
		if (object.getAlbumInfo() != null
				&& !albumList.containsAll(object.getAlbumInfo())) {
			albumList.addAll(object.getAlbumInfo());
			lastModifyTime = albumList.get(albumList.size() - 1)
					.getModifyTime();
		}
		LogUtil.log("entity updateData size af" + albumList.size());

	}

	public List<AlbumInfo> getAlbumList() {
		return albumList;
	}

	public AlbumInfo getAlbum(final int index) {
		// An index outside the list returns null instead of throwing.
		return (index >= 0 && index < size()) ? albumList.get(index) : null;
	}

	public int getTotal() {
		// Removals can push total below zero; callers then see 0.
		return total < 0 ? 0 : total;
	}

	public void removeAlbum(final AlbumInfo info) {
		// Reads the list's last element, so the list must be non-empty when the album has a
		// positive modify time.
		if (info.getModifyTime() > 0) {
			lastModifyTime = albumList.get(albumList.size() - 1).getModifyTime();
		}
		albumList.remove(info);
		total--;
		AlbumEvents.postAlbumDelete(info);
	}

	public boolean isEmpty() {
		return albumList.isEmpty();
	}

	public int size() {
		return albumList.size();
	}
}
