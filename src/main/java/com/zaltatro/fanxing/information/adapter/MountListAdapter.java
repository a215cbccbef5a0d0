/*
 * Builds each row of a list of the user's mounts and turns the row buttons into server requests.
 * getView reads a MyMountModel and derives a status code from its flags with computeStatus. That
 * code sets the image alpha, the status badge and which of the cancel, use and delete buttons is
 * shown. Cancel, use and delete each send the mount id through a protocol object; on success they
 * post a MountInfoChangeEvent on the default EventBus so subscribers can reload. Renew sends
 * nothing and instead hands a converted MountInfo to the listener given to setListener.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.bean.MountInfo;
import com.zaltatro.fanxing.information.event.MountInfoChangeEvent;
import com.zaltatro.fanxing.information.protocol.MountDetailProtocol;
import com.zaltatro.fanxing.information.protocol.MountEquipProtocol;
import com.zaltatro.fanxing.information.protocol.MyMountModel;
import com.zaltatro.fanxing.information.protocol.SetMountProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ViewUtil;

import de.greenrobot.event.EventBus;

public class MountListAdapter extends ListDataAdapter<MyMountModel> implements View.OnTouchListener{
	private Context context;
	
	/**
	 * Stays null until setListener is called, and renewMount calls it with no check, so it must be
	 * set before any renew button is clicked.
	 */
	private MountActionListener listener = null;


	public MountListAdapter(Context context){
		this.context=context;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.fx_mount_list_item,null);
		}
		final NetworkImageView mountImage = (NetworkImageView) ViewUtil.findView(view, R.id.mount_img);
		final ImageViewCompat mountStatusImg = (ImageViewCompat) ViewUtil.findView(view, R.id.mount_status_img);
		final TextView mountName = (TextView) ViewUtil.findView(view, R.id.mount_name_text);
		final TextView mountValidity = (TextView) ViewUtil.findView(view, R.id.mount_validity_text);
		final Button cancelBtn = (Button) ViewUtil.findView(view, R.id.cancel_btn);
		final Button useBtn = (Button) ViewUtil.findView(view, R.id.use_btn);
		final Button delBtn = (Button) ViewUtil.findView(view, R.id.del_btn);
		final Button renewBtn = (Button) ViewUtil.findView(view, R.id.renew_btn);
		
		// Binding reads the item at this position, and each click handler below calls getItem
		// again with the same captured index at click time.
		final MyMountModel model = getItem(position);
		int status = 0;
		//加载图片
		ImageLoader mImageLoader = ImageLoadController.getImageLoader();
		mountImage.setDefaultImageResId(R.drawable.fx_album_art_default_img_212x160);
		mountImage.setImageUrl(ImageUrlUtil.getImageUrl(model.getShopImage()), mImageLoader);
		mountName.setText(model.getMountName());
		// Status is -1 only when the model or the badge view is null, and that case takes the
		// full-alpha branch below.
		status = computeStatus(model,mountStatusImg);
		if(status==0){
			// 102 of 255 is 40% opacity, which dims expired mounts. The else branch restores full
			// opacity because a recycled row may carry the dimmed value.
			mountImage.setAlpha(102);
		}else{
			mountImage.setAlpha(255);
		}
		// The renew button is never toggled here, so it keeps whatever visibility the layout gives
		// it.
		updateButtons(status,cancelBtn,useBtn,delBtn);
		bindValidity(model, mountValidity);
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
		return view;
	}
	
	/**
	 * 坐骑状态 状态0表示过期坐骑  1表示当前使用坐骑  2表示未使用坐骑
	 */
	private int computeStatus(MyMountModel model,ImageViewCompat mountStatusImg){	
		// -1 is returned unchanged when either argument is null.
		int status = -1;
		if(model!=null&&mountStatusImg!=null){
			// isUsing is tested first, so any item with isUsing 0 counts as unused (2) whatever
			// its expireTime. For example, isUsing 1 with expireTime 0 gives 0, while isUsing 1,
			// expireTime 3600 and usingMount 1 gives 1.
			if(model.getIsUsing()==0){
				mountStatusImg.setVisibility(View.GONE);
				status = 2;
			}else if(model.getExpireTime()==0){
				mountStatusImg.setImageResource(R.drawable.fx_information_motor_expired);
				mountStatusImg.setVisibility(View.VISIBLE);
				status = 0;
			}else if(model.getUsingMount()==1){
				mountStatusImg.setImageResource(R.drawable.fx_information_motor_using);
				mountStatusImg.setVisibility(View.VISIBLE);
				status = 1;
			}else{
				mountStatusImg.setVisibility(View.GONE);
				status = 2;
			}
		}
		return status;
	}
	
	/**
	 * Status 0, 1 or 2 makes exactly one of the three buttons visible; any other value, such as
	 * -1, changes no visibility.
	 */
	private void updateButtons(int status,Button cancelBtn,Button useBtn,Button delBtn){
		switch(status){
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
	
	private void bindValidity(MyMountModel model, final TextView textView){
		if(model!=null&&textView!=null){
			StringBuilder sb = new StringBuilder();
			sb.append("剩余: ");
			// Rows with isUsing 0 show validTime and all others show expireTime; both go through
			// formatRemaining.
			if(model.getIsUsing()==0){//未佩带
				sb.append(formatRemaining(model.getValidTime()));
			}else{//佩带中
				sb.append(formatRemaining(model.getExpireTime()));
			}
			textView.setText(sb);
		}
	}
	
	/**
	 * Treats remain as seconds and picks the largest unit that is at least one. 90000 gives 1 day,
	 * 7200 gives 2 hours and 125 gives 2 minutes. Integer division truncates, so 172799 is still 1
	 * day.
	 */
	private String formatRemaining(int remain){
		// Only exactly 0 shows zero days; any other value under 60, negatives included, falls
		// through to the one-minute text.
		if(remain==0)
			return "0天";
		else if((float)remain/(60*60*24)>=1){
			return remain/(60*60*24)+"天";
		}else if((float)remain/(60*60)>=1){
			return remain/(60*60)+"小时";
		}else if((float)remain/(60)>=1){
			return remain/(60)+"分钟";
		}
		else{
			return "1分钟";
		}
	}
	
	/**
	 * Sends the mount id through MountDetailProtocol. Success shows a toast and posts
	 * MountInfoChangeEvent, and failure toasts errorMsg only when it is non-empty.
	 */
	private void cancelMount(final int index) {
		MountDetailProtocol protocol = new MountDetailProtocol(context);
		protocol.requestMountDetail(getItem(index).getMountId(), new MountDetailProtocol.Callback(){

			@Override
			public void onSuccess(String result) {
				ToastUtils.show(context, "驾座取消成功");
				EventBus.getDefault().post(new MountInfoChangeEvent());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				if(!TextUtils.isEmpty(errorMsg)){
					ToastUtils.show(context, errorMsg);
				}
			}});
	}
	
	/**
	 * Same success and failure flow as cancelMount, but the request goes through
	 * MountEquipProtocol.
	 */
	private void useMount(final int index) {
		MountEquipProtocol protocol = new MountEquipProtocol(context);
		protocol.requestMountEquip(getItem(index).getMountId(), new MountEquipProtocol.Callback(){

			@Override
			public void onSuccess(String result) {
				ToastUtils.show(context, "驾座使用成功");
				EventBus.getDefault().post(new MountInfoChangeEvent());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				if(!TextUtils.isEmpty(errorMsg)){
					ToastUtils.show(context, errorMsg);
				}
			}});
	}
	
	/**
	 * Same flow again, this time through SetMountProtocol.setMount.
	 */
	private void deleteMount(final int index) {
		SetMountProtocol protocol = new SetMountProtocol(context);
		protocol.setMount(getItem(index).getMountId(), new SetMountProtocol.SetMountCallback(){

			@Override
			public void onSuccess(String result) {
				ToastUtils.show(context, "驾座删除成功");
				EventBus.getDefault().post(new MountInfoChangeEvent());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				if(!TextUtils.isEmpty(errorMsg)){
					ToastUtils.show(context, errorMsg);
				}
			}});
	}
	
	/**
	 * Renew is the one action that sends no request here; it converts the row and leaves
	 * everything else to the listener.
	 */
	private void renewMount(int index){
		MountInfo model = toMountInfo(getItem(index));
		listener.onRenew(model);
	}
	
	/**
	 * Copies twelve fields one to one into a new MountInfo; mountModel must not be null.
	 */
	private MountInfo toMountInfo(MyMountModel mountModel){
		MountInfo bean = new MountInfo();
		bean.setConsumeImage(mountModel.getConsumeImage());
		bean.setFreeDays(mountModel.getFreeDays());
		bean.setIcon(mountModel.getIcon());
		bean.setMountId(mountModel.getMountId());
		bean.setMountName(mountModel.getMountName());
		bean.setPricePerMonth(mountModel.getPricePerMonth());
		bean.setRichLevelLimit(mountModel.getRichLevelLimit());
		bean.setRichSpeedPercent(mountModel.getRichSpeedPercent());
		bean.setRoomImage(mountModel.getRoomImage());
		bean.setShopImage(mountModel.getShopImage());
		bean.setStatus(mountModel.getStatus());
		bean.setSwfUrl(mountModel.getSwfUrl());
		return bean;
	}

	/**
	 * Casts v to Button, so it expects to be attached only to buttons. It reads the id and action
	 * but acts on neither, and returning false leaves the touch to normal click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button btn = (Button)v;
		v.getId();
		switch(event.getAction()){
			default:
				break;
		}
		return false;
	}
	
	public void setListener(MountActionListener listener) {
		this.listener = listener;
	}

	public interface MountActionListener{
		public void onRenew(MountInfo model);
	}

}
