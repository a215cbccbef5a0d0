/*
 * Wraps a two-row ListDialog that lets a fragment take a photo with the camera or pick one from
 * the album. A tap on row 0 opens the camera only when DeviceUtils reports one, and otherwise
 * shows a toast. A tap on row 1 opens the album. The dialog is dismissed after any tap.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.dialog.list.ListDialog;
import com.zaltatro.common.utils.PhotoPickUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

/**
 * 选择相机拍摄或手机相册的弹出框
 * 
 */
public class CameraOrAlbumDialog {
	private final ListDialog dialog;

	public CameraOrAlbumDialog(final Fragment fragment, String title) {
		dialog = new ListDialog(fragment.getActivity(), 
				new CharSequence[] {"相机拍摄", "手机相册" }, new CharSequence[] { "0", "1" }, -1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitleText(title);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
				// Positions other than 0 and 1 fall through both cases and only dismiss.
				switch (position) {
				case 0:
					if(DeviceUtils.hasCamera(fragment.getActivity())){
						PhotoPickUtils.openCamera(fragment);
					}else{
						ToastUtils.showToast(fragment.getActivity(), fragment.getString(R.string.ktv_edit_information_select_camera_fail));
					}
					break;
				case 1:
					PhotoPickUtils.openAlbum(fragment);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		// show is skipped if the dialog is already visible. An exception thrown by show is
		// printed, not propagated.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				try{
					dialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
