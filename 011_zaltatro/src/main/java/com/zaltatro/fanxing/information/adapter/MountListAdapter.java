/*
 * Binds each MyMount in the list to a row showing its shop image, name, status icon and remaining
 * time. updateStatusIcon turns each mount into a status code: 0 expired, 1 in use, 2 usable, or -1
 * when there is no mount. That code dims the image and picks which of the cancel, use and delete
 * buttons show. Cancel, use and delete send a request for the row's mount id, then toast the reply
 * and post MountInfoChangeEvent on success. Renew instead converts the mount to a MountInfo and
 * passes it to the listener set through setListener.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.information.mount.MountInfo;
import com.zaltatro.fanxing.information.request.DeleteMountRequest;
import com.zaltatro.fanxing.information.request.StopUseMountRequest;
import com.zaltatro.fanxing.information.request.UseMountRequest;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.proto.show.Fcommon.SMessage;
import com.zaltatro.proto.show.Fgift.MyMount;

import de.greenrobot.event.EventBus;

/**
 * 坐骑列表adapter
 */
public class MountListAdapter extends BaseListAdapter<MyMount> implements OnTouchListener {

	private Context context = null;
	/**
	 * renewMount calls this directly, so setListener must have been called before any renew button
	 * can be tapped.
	 */
	private MountListener listener = null;
	/**
	 * May be null; getView then leaves the image view untouched, so a recycled row keeps whatever
	 * it last showed.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * 列表项选择监听器
	 */
	public interface MountListener {
		void onMountSelected(MountInfo mount);
	}

	public MountListAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_mount_list_item, null);
		}

		NetworkImageView mountImg = (NetworkImageView) ViewUtil.findView(
				convertView, R.id.mount_img);
		ImageView mountStatusImg = (ImageView) ViewUtil.findView(convertView,
				R.id.mount_status_img);
		TextView mountNameText = (TextView) ViewUtil.findView(convertView,
				R.id.mount_name_text);
		TextView mountValidityText = (TextView) ViewUtil.findView(convertView,
				R.id.mount_validity_text);
		final Button cancelBtn = (Button) ViewUtil.findView(convertView,
				R.id.cancel_btn);
		final Button useBtn = (Button) ViewUtil.findView(convertView,
				R.id.use_btn);
		final Button delBtn = (Button) ViewUtil.findView(convertView,
				R.id.del_btn);
		Button renewBtn = (Button) ViewUtil.findView(convertView,
				R.id.renew_btn);

		MyMount mount = getItem(position);

		if (imageLoader != null) {
			mountImg.setDefaultImageResId(R.drawable.fx_album_art_default_img_212x160);
			mountImg.setImageUrl(UrlUtil.fullImageUrl(mount.getShopImage()), imageLoader);
		}

		mountNameText.setText(mount.getMountName());

		// The status code drives both the image alpha and the button set. For -1, updateButtons
		// has no case, so the buttons keep the visibility of the recycled row.
		int status = updateStatusIcon(mount, mountStatusImg);

		// Expired mounts are drawn at 102 of 255, about 40% opacity. Every other status resets to
		// full opacity so a recycled row does not stay dimmed.
		if (status == 0) {
			mountImg.setAlpha(102);
		} else {
			mountImg.setAlpha(255);
		}

		updateButtons(status, cancelBtn, useBtn, delBtn);

		showRemainingTime(mount, mountValidityText);

		// Each listener captures the position, not the item, and looks the item up when tapped.
		// Binding again replaces the listener a recycled button had before.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMount(position);
			}
		});

		useBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useMount(position);
			}
		});

		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMount(position);
			}
		});

		renewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renewMount(position);
			}
		});

		// The adapter handles touches for all four buttons, and onTouch relies on every view it
		// gets being one of these Buttons.
		cancelBtn.setOnTouchListener(this);
		useBtn.setOnTouchListener(this);
		delBtn.setOnTouchListener(this);
		renewBtn.setOnTouchListener(this);

		return convertView;
	}

	/**
	 * 更新状态图标
	 */
	private int updateStatusIcon(MyMount mount, ImageView imgView) {
		// The order of checks matters: an unused mount is 2 even if its expireTime is 0. For
		// isUsing=1, expireTime=0 gives 0, expireTime=3600 with usingMount=1 gives 1, and
		// expireTime=3600 with usingMount=0 gives 2 with the icon hidden.
		int status = 2;
		if (mount != null && imgView != null) {
			if (mount.getIsUsing() == 0) { // 未使用
				imgView.setVisibility(View.GONE);
				status = 2;
			} else if (mount.getExpireTime() == 0) { // 已过期
				imgView.setImageResource(R.drawable.fx_information_motor_expired);
				imgView.setVisibility(View.VISIBLE);
				status = 0;
			} else if (mount.getUsingMount() == 1) { // 使用中
				imgView.setImageResource(R.drawable.fx_information_motor_using);
				imgView.setVisibility(View.VISIBLE);
				status = 1;
			} else {
				imgView.setVisibility(View.GONE);
			}
		} else {
			// With no mount or no image view the icon is left as it was and -1 is returned.
			status = -1;
		}
		return status;
	}

	/**
	 * 更新按钮
	 */
	private void updateButtons(int status, Button cancelBtn, Button useBtn,
			Button delBtn) {
		// The renew button is not touched here, so it keeps the visibility set by the layout for
		// every status.
		switch (status) {
		case 0: // 过期的坐骑
			cancelBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.VISIBLE);
			break;
		case 1: // 正在使用的坐骑
			cancelBtn.setVisibility(View.VISIBLE);
			useBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			break;
		case 2: // 未过期但未使用的坐骑
			cancelBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示坐骑的有效时间
	 */
	private void showRemainingTime(MyMount mount, TextView tv) {
		if (mount != null && tv != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("剩余: ");
			
			// Unused mounts count down validTime, all others expireTime; both are passed as
			// seconds.
			if (mount.getIsUsing() == 0) { // 未使用
				sb.append(formatRemainTime(mount.getValidTime()));
			} else {
				sb.append(formatRemainTime(mount.getExpireTime()));
			}
			
			tv.setText(sb);
		}
	}

	/**
	 * 将秒为单位的有效时间转化为显示的格式
	 * 
	 * @param secs
	 *            有效时间
	 * @return 格式化之后的有效时间
	 */
	private String formatRemainTime(int secs) {
		// Picks the largest whole unit that fits and truncates. For example, 90000 s gives 1天
		// because 90000/86400 is 1.04, 5400 s gives 1小时 and 150 s gives 2分钟. Zero gives 0天, and
		// any other value below 60 s gives 1分钟.
		int dayUnit = 24 * 60 * 60;
		int hourUnit = 60 * 60;
		int minuteUnit = 60;
		String remineTime = null;
		if (secs == 0) {
			return "0天";
		}
		if (secs * 1.0f / dayUnit >= 1) {
			remineTime = secs / dayUnit + "天";
		} else if (secs * 1.0f / hourUnit >= 1) {
			remineTime = secs / hourUnit + "小时";
		} else if (secs * 1.0f / minuteUnit >= 1) {
			remineTime = secs / minuteUnit + "分钟";
		} else {
			remineTime = "1分钟";
		}
		return remineTime;
	}

	/**
	 * 取消使用坐骑
	 * 
	 * @param position
	 *            坐骑在列表中的位置
	 */
	private void cancelMount(int position) {
		// On success this posts MountInfoChangeEvent rather than editing the adapter's rows, so
		// the list changes only when something reacts to that event. On failure it toasts only a
		// non-empty error message. useMount and deleteMount follow the same pattern.
		StopUseMountRequest protocol = new StopUseMountRequest(context);
		protocol.stopUseMount(getItem(position).getMountId(),
				new StopUseMountRequest.StopUseMountCallback() {

					@Override
					public void onSuccess(SMessage msg) {
						ToastUtils.show(context, msg.getMsg());
						EventBus.getDefault().post(new MountInfoChangeEvent());
					}

					@Override
					public void onError(int errorCode, String errorMsg,
							ErrorType type) {
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(context, errorMsg);
						}
					}

				});
	}

	/**
	 * 使用坐骑
	 * 
	 * @param position
	 *            坐骑在列表中的位置
	 */
	private void useMount(int position) {
		UseMountRequest request = new UseMountRequest(context);
		// Sends the id of the mount at the tapped position; the reply is handled as in
		// cancelMount.
		request.useMount(getItem(position).getMountId(),
				new UseMountRequest.UseMountCallback() {

					@Override
					public void onSuccess(SMessage msg) {
						ToastUtils.show(context, msg.getMsg());
						EventBus.getDefault().post(new MountInfoChangeEvent());
					}

					@Override
					public void onError(int errorCode, String errorMsg,
							ErrorType type) {
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(context, errorMsg);
						}
					}

				});
	}

	/**
	 * 删除坐骑
	 * 
	 * @param position
	 *            坐骑在列表中的位置
	 */
	private void deleteMount(int position) {
		DeleteMountRequest protocol = new DeleteMountRequest(context);
		// Sends the id of the mount at the tapped position; the reply is handled as in
		// cancelMount.
		protocol.deleteMount(getItem(position).getMountId(),
				new DeleteMountRequest.DeleteMountCallback() {

					@Override
					public void onSuccess(SMessage msg) {
						ToastUtils.show(context, msg.getMsg());
						EventBus.getDefault().post(new MountInfoChangeEvent());
					}

					@Override
					public void onError(int errorCode, String errorMsg,
							ErrorType type) {
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(context, errorMsg);
						}
					}

				});
	}

	/**
	 * 续期
	 * 
	 * @param position
	 *            坐骑在列表中的位置
	 */
	private void renewMount(int position) {
		// No request is sent for renewal; the mount is converted and the listener decides what
		// happens next.
		MountInfo info = toFxMount(getItem(position));
		listener.onMountSelected(info);
	}

	/**
	 * Copies twelve fields into a new MountInfo. Usage fields such as isUsing, expireTime,
	 * validTime and usingMount are not carried over.
	 */
	private MountInfo toFxMount(MyMount m) {
		MountInfo mount = new MountInfo();
		mount.setConsumeImage(m.getConsumeImage());
		mount.setFreeDays(m.getFreeDays());
		mount.setIcon(m.getIcon());
		mount.setMountId(m.getMountId());
		mount.setMountName(m.getMountName());
		mount.setPricePerMonth(m.getPricePerMonth());
		mount.setRichLevelLimit(m.getRichLevelLimit());
		mount.setRichSpeedPercent(m.getRichSpeedPercent());
		mount.setRoomImage(m.getRoomImage());
		mount.setShopImage(m.getShopImage());
		mount.setStatus(m.getStatus());
		mount.setSwfUrl(m.getSwfUrl());
		return mount;
	}

	/**
	 * This colours the button text white while it is pressed and restores it on release or when
	 * the press is cancelled (the list scrolls). Cancel
	 * and delete return to the validity colour and the others to blue. It returns false so the
	 * click listeners still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast holds because getView registers this listener only on the four buttons.
		Button btn = (Button) v;
		int btnId = v.getId();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btn.setTextColor(context.getResources().getColor(
					R.color.white));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (btnId == R.id.cancel_btn
					|| btnId == R.id.del_btn) {
				btn.setTextColor(context.getResources().getColor(
						R.color.motor_vilidity_color));
			} else {
				btn.setTextColor(context.getResources().getColor(
						R.color.motor_btn_blue));
			}
			break;
		}
		return false;
	}

	/**
	 * 设置坐骑监听器
	 * @param listener 坐骑监听器
	 */
	public void setListener(MountListener listener) {
		this.listener = listener;
	}
}
