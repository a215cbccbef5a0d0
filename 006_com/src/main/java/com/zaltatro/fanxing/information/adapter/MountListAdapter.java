/*
 * Binds each of the user's mounts to a list row and wires the row's buttons to server calls.
 * getView loads the shop image, derives a status code through applyStatusIcon, and uses that code
 * both to dim the image and to pick which of the cancel, use and delete buttons updateButtons
 * shows. Cancel, use and delete each send a request for the row's mount id and, on success, post a
 * MountInfoChangeEvent on the default EventBus. Renew makes no request: it converts the row to an
 * FxMount and hands it to the listener set through setListener.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.information.bean.FxMount;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.information.protocol.MyMountModel;
import com.zaltatro.fanxing.information.protocol.MountDeleteProtocol;
import com.zaltatro.fanxing.information.protocol.MountDetailProtocol;
import com.zaltatro.fanxing.information.protocol.MountSettingProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.fanxing.util.ImageLoadController;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class MountListAdapter extends BaseListAdapter<MyMountModel> implements
		OnTouchListener {
	
	/**
	 * Receives renew requests; renewMount calls it without a null check, so setListener must run
	 * before any renew button can be tapped.
	 */
	private OnMountSelectedListener listener = null;
	/**
	 * Used to inflate rows, to build each protocol and to show toasts.
	 */
	private Context context;
	
	public MountListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused, and a recycled view keeps its children's old state, so every visible
		// property below is set again for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
				inflate(R.layout.fx_mount_list_item, null);
		}
		
		NetworkImageView mountImg = (NetworkImageView)ViewUtil.get(
				convertView, R.id.mount_img);

		ImageViewCompat mountStatusImg = (ImageViewCompat)ViewUtil.get(
				convertView, R.id.mount_status_img);

		TextView mountNameText = (TextView)ViewUtil.get(
				convertView, R.id.mount_name_text);

		TextView mountValidityText = (TextView)ViewUtil.get(
				convertView, R.id.mount_validity_text);

		Button cancelBtn = (Button)ViewUtil.get(
				convertView, R.id.cancel_btn);

		Button useBtn = (Button)ViewUtil.get(
				convertView, R.id.use_btn);

		Button delBtn =  (Button)ViewUtil.get(
				convertView, R.id.del_btn);

		Button renewBtn =  (Button)ViewUtil.get(
				convertView, R.id.renew_btn);

		MyMountModel mount = getItem(position);
		
		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = ImageLoadController.getLoader();
		mountImg.setDefaultImageResId(R.drawable.fx_album_art_default_img_212x160);
		String shopImageUrl = ImageUrlUtils.getFullUrl(mount.getShopImage());
		mountImg.setImageUrl(shopImageUrl, imageLoader);

		mountNameText.setText(mount.getMountName());
		
		//坐骑状态
		int status = applyStatusIcon(mount, mountStatusImg);
		// 未生效
		if (status == 0) {
			// Status 0 dims the image to 40 percent opacity; any other code, including -1,
			// restores full opacity, which a recycled row needs.
			mountImg.setAlpha(102); // 0.4*255
		} else {
			mountImg.setAlpha(255); // 1*255
		}

		// renewBtn is never passed here, so its visibility stays as the layout sets it for every
		// row.
		updateButtons(status, cancelBtn, useBtn, delBtn);

		setRemainingText(mount, mountValidityText);
		
		// Listeners are replaced on every bind so that a recycled row acts on its new position,
		// captured through the final parameter.
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelMount(position);
			}
		});
		
		useBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				useMount(position);
			}
		});
		
		delBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteMount(position);
			}
		});
		
		renewBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				renewMount(position);
			}
		});

		return convertView;
	}

	/**
	 * Returns -1 for a null argument, without touching the icon. If isUsing is 0 it returns 2 with
	 * the icon hidden. Otherwise, an expireTime of 0 gives the expired icon and 0, a usingMount of
	 * 1 gives the using icon and 1, and anything else gives 2 with the icon hidden. For example,
	 * isUsing=1 and expireTime=0 returns 0, so the row is dimmed and only delete shows.
	 */
	private int applyStatusIcon(MyMountModel mount, ImageViewCompat imgView) {
		int status = 2;

		if (mount == null || imgView == null) {
			status = -1;
		} else {
			if (mount.getIsUsing() == 0) {
				imgView.setVisibility(View.GONE);
			} else {
				if (mount.getExpireTime() == 0) {
					// 未生效
					imgView.setImageResource(R.drawable.fx_information_motor_expired);
					imgView.setVisibility(View.VISIBLE);
					status = 0;
				} else if (mount.getUsingMount() == 1) {
					// 生效
					imgView.setImageResource(R.drawable.fx_information_motor_using);
					imgView.setVisibility(View.VISIBLE);
					status = 1;
				} else {
					// 失效
					imgView.setVisibility(View.GONE);
					status = 2;
				}

			}
		}

		return status;
	}
	
//	0-未生效（点击删除），1-生效（点击取消），2-失效（点击生效）  
	/**
	 * 更新button状态
	 * @param status
	 */
	private void updateButtons(int status, Button cancelBtn, Button useBtn, Button delBtn) {
		// Exactly one of the three buttons is shown for codes 0 to 2; for -1 or any other value
		// the visibilities are left as the recycled row had them.
		switch (status) {
		case 0:
			cancelBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			cancelBtn.setVisibility(View.VISIBLE);
			useBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
			break;
		case 2:
			cancelBtn.setVisibility(View.GONE);
			useBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Writes nothing if either argument is null.
	 */
	private void setRemainingText(MyMountModel mount, TextView textView) {
		if (mount != null && textView != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("剩余: ");
			
			// isUsing 为 0 时 display valid time, else the expire time
			if (mount.getIsUsing() == 0) {
				// In-use mounts show expireTime, which is 0 in the not-yet-effective case and so
				// reads as zero days.
				sb.append(formatRemainTime(mount.getValidTime()));
			} else {
				sb.append(formatRemainTime(mount.getExpireTime()));
			}
			
			textView.setText(sb);
		}
	}
	
	/**
	 * Treats time as seconds and keeps only the largest whole unit, truncating: 90000 gives 1 day,
	 * 7200 gives 2 hours, 150 gives 2 minutes. Zero gives 0 days, while any value from 1 to 59, or
	 * any negative value, gives 1 minute.
	 */
	private String formatRemainTime(int time) {
		String remineTime;
		int day      = 24 * 60 * 60;
		int hour     = 60 * 60;
		float minute = 60;
		
		if (time == 0) {
			remineTime = "0天";
		} else if (time * 1.0f / day >= 1) {
			remineTime = time / day + "天";
		} else if (time * 1.0f / hour >= 1) {
			remineTime = time / hour + "小时";
		} else if (time * 1.0f / minute >= 1) {
			remineTime = time / 60 + "分钟";
		} else {
			remineTime = "1分钟";
		}
		
		return remineTime;
	}
	
	/**
	 * 取消坐骑
	 * @param position
	 */
	private void cancelMount(int position) {
		// Sends the cancel through MountDetailProtocol with this row's mount id; the response body
		// is ignored, and only the toast and the event follow.
		MountDetailProtocol protocol = new MountDetailProtocol(context);
		protocol.getMountDetail(getItem(position).getMountId(), new MountDetailProtocol.MountDetailCallback() {
			
			@Override
			public void onSuccess(String response) {
				ToastUtils.show(context, "驾座取消成功");
				// The adapter does not change its own items here; any refresh depends on
				// subscribers to this event.
				EventBus.getDefault().post(new MountInfoChangeEvent());
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage,
                    ProtocolError errorType) {
				// Failures with an empty message are silent; errorCode and errorType are not used.
				if (!TextUtils.isEmpty(errorMessage)) {
					ToastUtils.show(context, errorMessage);
				}
			}
		});
	}
	
	private void useMount(int position) {
		MountSettingProtocol protocol = new MountSettingProtocol(context);
		// Same success and failure handling as cancelMount, sent through MountSettingProtocol.
		protocol.getMountSettings(getItem(position).getMountId(), new MountSettingProtocol.MountSettingCallback () {

			@Override
			public void onSuccess(String response) {
				ToastUtils.show(context, "驾座使用成功");
				EventBus.getDefault().post(new MountInfoChangeEvent());
			}

			@Override
            public void onFail(int errorCode, String errorMessage,
                    ProtocolError errorType) {
				if (!TextUtils.isEmpty(errorMessage)) {
					ToastUtils.show(context, errorMessage);
				}
            }
			
		});
	}
	
	private void deleteMount(int position) {
		MountDeleteProtocol protocol = new MountDeleteProtocol(context);
		// Same success and failure handling as cancelMount, sent through
		// MountDeleteProtocol.deleteMount.
		protocol.deleteMount(getItem(position).getMountId(), new MountDeleteProtocol.MountDeleteCallback() {

            @Override
            public void onSuccess(String response) {
                ToastUtils.show(context, "驾座删除成功");
				EventBus.getDefault().post(new MountInfoChangeEvent());
            }

			@Override
            public void onFail(int errorCode, String errorMessage,
                    ProtocolError errorType) {
				if (!TextUtils.isEmpty(errorMessage)) {
					ToastUtils.show(context, errorMessage);
				}
            }
        });
	}
	
	private void renewMount(int position) {
		// getItem(position) is read at click time, so the position must still be valid in the
		// current data.
		FxMount d = toFxMount(getItem(position));

		listener.onMountSelected(d);
	}
	
	/**
	 * Copies twelve fields one by one; MyMountModel's usage and time values such as isUsing,
	 * expireTime and validTime are not carried over.
	 */
	private FxMount toFxMount(MyMountModel m) {
		FxMount d = new FxMount();
		
		d.setConsumeImage(m.getConsumeImage());
		d.setFreeDays(m.getFreeDays());
		d.setIcon(m.getIcon());
		d.setMountId(m.getMountId());
		d.setMountName(m.getMountName());
		d.setPricePerMonth(m.getPricePerMonth());
		d.setRichLevelLimit(m.getRichLevelLimit());
		d.setRichSpeedPercent(m.getRichSpeedPercent());
		d.setRoomImage(m.getRoomImage());
		d.setShopImage(m.getShopImage());
		d.setStatus(m.getStatus());
		d.setSwfUrl(m.getSwfUrl());
		
		return d;
	}

	/**
	 * The cast means this may only be registered on Button views. Returning false for every action
	 * leaves the touch unconsumed, so normal click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button btn = (Button)v;
		int id = v.getId();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	
	public void setListener(OnMountSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Implemented by the list's owner to receive the mount chosen for renewal.
	 */
	public static interface OnMountSelectedListener {
		void onMountSelected(FxMount mount);
	}

}
