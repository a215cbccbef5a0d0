/*
 * Drives the photo-wall section of a zone screen. The constructor finds the grid and empty-state
 * views inside the given container, paints a blurred skin background and attaches a
 * PhotoWallAdapter to the grid. Callers then push album data through setAlbums, which either turns
 * it into adapter entries and shows the grid, or swaps in the empty state. The role (HOST or
 * GUEST) and sex fields are shared by the entry builder, the empty-state text, the empty-button
 * handler and the request toasts, so changing them later only affects what is rendered or sent
 * afterwards.
 */
package com.zaltatro.ktv.android.zone.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageTypeSender;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.PhotoWallAdapter;
import com.zaltatro.ktv.android.zone.entity.PhotoEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙的Holder类
 */
public class PhotoWallHolder {
	private InnerGridView gridView;
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyText;
	private View photoWallLayout;
	private Button emptyButton;
	private PhotoWallAdapter adapter;
	private KtvBaseFragment fragment;
	private Context context;
	private int playerId;
	private int sex = 0;
	private ZoneFragment.Role zoneType = ZoneFragment.Role.HOST;

	public PhotoWallHolder(KtvBaseFragment fragment, ImageLoader imageLoader, int playerId, int sex,
			ZoneFragment.Role type, View containerView) {
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.playerId = playerId;
		this.sex = sex;
		this.zoneType = type;

		gridView = (InnerGridView) containerView.findViewById(R.id.ktv_zone_photo_wall_gridview);
		emptyView = containerView.findViewById(R.id.ktv_zone_photo_wall_empty);
		emptyImage = (ImageView) containerView.findViewById(R.id.ktv_zone_photo_wall_empty_img);
		emptyText = (TextView) containerView.findViewById(R.id.ktv_zone_photo_wall_empty_text);
		emptyButton = (Button) containerView.findViewById(R.id.ktv_zone_photo_wall_empty_btn);

		photoWallLayout = containerView.findViewById(R.id.ktv_zone_photo_wall_layout);
		// applyBackground sets the background of photoWallLayout, so it must run after that view
		// is looked up.
		applyBackground();
		adapter = new PhotoWallAdapter(fragment, imageLoader, this.playerId, sex);
		gridView.setAdapter(adapter);
		
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		emptyButton.setOnClickListener(emptyButtonClickListener);
	}

	// 用皮肤背景缩小并模糊后作为照片墙背景，失败时退回未模糊的缩略图
	private void applyBackground() {
		Drawable colorOrPic = com.zaltatro.common.skin.SkinDrawables.getBackground();
		if (colorOrPic != null && colorOrPic instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) colorOrPic).getBitmap();
			// Shrinks the skin bitmap to one eighth of its width and one sixteenth of its height
			// before blurring, so 1080x1920 becomes 135x120 and the blur works on a small input.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8,
					bitmap.getHeight() / 16, true);
			Bitmap out = null;
			try {
				out = BlurUtils.blur(context, bitmap, 8);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (out != null) {
				Drawable bd = new BitmapDrawable(context.getResources(), out);
				photoWallLayout.setBackgroundDrawable(bd);
				// The scaled bitmap is recycled only when the blurred copy replaces it; in the
				// else branch it is the background itself and must stay alive.
				bitmap.recycle();
			} else {
				Drawable bd = new BitmapDrawable(context.getResources(), bitmap);
				photoWallLayout.setBackgroundDrawable(bd);
			}
		} else {
			colorOrPic = com.zaltatro.common.skin.SkinDrawables.getColorBackground();
			photoWallLayout.setBackgroundDrawable(colorOrPic);
		}
	}

	public void hidePhotoWall() {
		photoWallLayout.setVisibility(View.GONE);
	}

	public void setAlbums(List<AlbumInfo> albumList) {
		// A null or empty album list shows the role-specific empty state rather than an empty
		// grid.
		if (adapter == null || ListUtils.isEmpty(albumList)) {
			showEmptyState(zoneType);
		} else {
			List<PhotoEntity> photoList = buildPhotoEntities(albumList);
			showGrid();
			adapter.setItems(photoList);
			adapter.notifyDataSetChanged();
		}
	}

	private List<PhotoEntity> buildPhotoEntities(List<AlbumInfo> albumList) {
		List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
		// Only the host's own wall starts with a leading cell built with the add selector icon, so
		// the owner can upload from the grid.
		if (zoneType == ZoneFragment.Role.HOST) {
			PhotoEntity addPhoto = new PhotoEntity(0L, playerId, "", 2, 0);
			addPhoto.setIconRes(R.drawable.ktv_zone_photo_wall_add_selector);
			photoList.add(addPhoto);
		}
		int position = 0;
		for (AlbumInfo albumInfo : albumList) {
			// Album entries are numbered 0, 1, 2 and so on in list order; the counter does not
			// include the leading host cell.
			PhotoEntity photoEntity = new PhotoEntity(albumInfo.getAlbumId(), playerId, albumInfo.getUrl(), 1, position ++);
			photoList.add(photoEntity);
		}
		// Caps the grid at eight cells. For a host with 8 albums the list holds the add cell plus
		// 8 albums, which is cut to the add cell plus 6 albums before the more cell is appended.
		// For a guest with 9 albums it keeps the first 7 albums plus the more cell. A host with 7
		// albums or a guest with 8 fits exactly and gets no more cell.
		if ((zoneType == ZoneFragment.Role.HOST && albumList.size() > 7) || (zoneType == ZoneFragment.Role.GUEST && albumList.size() > 8)) {
			PhotoEntity morePhoto = new PhotoEntity(0L, playerId, "", 3, 0);
			morePhoto.setIconRes(R.drawable.ktv_zone_photo_wall_more_selector);
			// subList returns a view of the first seven entries; adding to it writes through to
			// the backing ArrayList at index 7, so the returned list has eight items.
			photoList = photoList.subList(0, 7);
			photoList.add(morePhoto);
		}
		return photoList;
	}

	public void showEmptyState(ZoneFragment.Role type) {
		gridView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		if (type == ZoneFragment.Role.HOST) {
			emptyImage.setImageResource(R.drawable.ktv_zone_photo_wall_camera);
			emptyText.setText(context.getString(R.string.ktv_zone_photo_wall_upload_tips));
			emptyButton.setText(context.getString(R.string.ktv_zone_photo_wall_upload_button_tips));
		} else {
			String requestMessage = context.getString(R.string.ktv_zone_photo_wall_request_tips);
			if (sex == 0) {
				// The request tip contains the token Ta, which is replaced with the female pronoun
				// for sex 0 and the male pronoun for any other value.
				requestMessage = requestMessage.replaceAll("Ta", "她");
			} else {
				requestMessage = requestMessage.replaceAll("Ta", "他");
			}
			emptyImage.setImageResource(R.drawable.ktv_zone_photo_wall_picture);
			emptyText.setText(requestMessage);
			emptyButton.setText(context.getString(R.string.ktv_zone_photo_wall_request_button_tips));
		}
	}

	public void showGrid() {
		gridView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public void setSex(int sex) {
		if (this.sex != sex) {
			this.sex = sex;
			// The empty-state text depends on sex, so it is rebuilt only while it is on screen;
			// the adapter is always told the new value.
			if (emptyView.getVisibility() == View.VISIBLE) {
				showEmptyState(zoneType);
			}
			adapter.setSex(sex);
		}
	}
	
	
	private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.ktv_zone_photo_wall_empty_btn) {
				// Hosts go to the album screen with the upload menu open; guests must pass the
				// login check before a request is sent.
				if (zoneType == ZoneFragment.Role.HOST) {
					Bundle args = new Bundle();
					args.putInt("play_id", playerId);
					args.putBoolean("show_upload_menu", true);
					args.putInt("sex", sex);
					fragment.startFragment(AlbumMainFragment.class, args);
				} else {
					LoginChecker.checkLogin(context, new Runnable() {
						@Override
						public void run() {
							// Skips sending when the logged-in user is the wall owner, for example
							// after logging in from a guest view of their own wall.
							if (playerId != UserSession.getPlayerId()) {
								sendRequestMessage(8);
							}

						}
					});
				}
			}
		}
	};
	
	private void sendRequestMessage(final int mesType) {
		MessageTypeSender sender = new MessageTypeSender(context);
		sender.sendMessageType(playerId, mesType,
				new MessageTypeSender.MessageTypeCallback() {

					@Override
					public void onSuccess(Boolean object) {
						// A true result picks the success text by the owner's sex (0 or 1); a
						// false result, or any other sex value, shows the generic error text.
						if (object && sex == 0) {
							ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_mu_success );
						} else if (object && sex == 1) {
							ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_gong_success);
						} else {
							ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_error);
						}

						// Only message type 8 is counted, with 1 for a true result and 0
						// otherwise.
						if (mesType == 8) {
							KtvStatistics.onEvent(context, "ktv_request_truth", object ? "1" : "0");
						} 
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						// A server-supplied message is shown as is; only an empty one falls back
						// to the generic error string.
						if (CodecUtil.isEmpty(msg)) {
							ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_error);
						} else {
							ToastUtils.show(context, msg);
						}

						if (mesType == 8) {
							KtvStatistics.onEvent(context, "ktv_request_truth", "0");
						} 
						
					}

				});
	}

	/**
	 * Only stores the role; the grid or empty state on screen is not redrawn until the next
	 * setAlbums or showEmptyState call.
	 */
	public void setZoneType(ZoneFragment.Role mZoneType) {
		this.zoneType = mZoneType;
	}

}
