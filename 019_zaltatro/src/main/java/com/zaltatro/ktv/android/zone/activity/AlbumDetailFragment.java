/*
 * Shows the albums passed in the "album_list" argument as ViewPager pages, starting at
 * "album_index", with the title kept as a 1-based "position/count" text. The viewer is HOST when
 * the logged-in player id equals the first album's player id, and then sees Delete instead of
 * Report. Save asks the current page's fragment to register its receivers. Delete goes through a
 * confirm dialog and DeletePlayerAlbumProtocol. On success the album leaves both albumList and the
 * adapter, the index is clamped, and the fragment finishes once nothing is left. Clicks within
 * 1500 ms of the last accepted one are refused with a toast.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.player.DeletePlayerAlbumProtocol;
import com.zaltatro.ktv.android.zone.adapter.AlbumDetailAdapter;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.proto.sing.Player.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	public static enum UserRole {
		HOST, GUEST
	}
	private UserRole role = UserRole.GUEST;
	private ViewPager viewPager;
	private Button deleteButton;
	private Button reportButton;
	private Button saveButton;
	private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
	private AlbumDetailAdapter adapter;
	private long lastClickTime;
	private Dialog progressDialog;
	private int currentIndex = 0;
	private int playerId;
	final int limit;

	public AlbumDetailFragment() {
		limit = 50;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		albumList = (List<AlbumInfo>) getArguments().getSerializable("album_list");
		currentIndex = getArguments().getInt("album_index");
		// playerId is filled here, before onViewCreated runs initRole, which compares against it;
		// an empty list leaves it at 0.
		if(!albumList.isEmpty()){
			playerId = albumList.get(0).getPlayerId();
		}
		return inflater.inflate(R.layout.ktv_album_detail_fragment, null);
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unregisterReceivers();
		// initRole has to run before initViews, because initViews reads role to choose between the
		// Delete and Report buttons.
		initRole();
		initViews(view);
	}
	private void initViews(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		deleteButton = (Button) v.findViewById(R.id.del_btn);
		reportButton = (Button) v.findViewById(R.id.report_btn);
		saveButton = (Button) v.findViewById(R.id.save_btn);
		deleteButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		adapter = new AlbumDetailAdapter(hostActivity, getFragmentManager());
		adapter.setAlbums(albumList);
		viewPager.setAdapter(adapter);
		// Up to three pages on each side of the current one stay created.
		viewPager.setOffscreenPageLimit(3);
		// The page is selected before the change listener is attached, so the first title comes
		// from the explicit updateTitle call below.
		viewPager.setCurrentItem(currentIndex);
		notifyReady().getActionView().setVisibility(View.GONE);
		updateTitle();
		addIgnoredView(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentIndex = arg0;
				updateTitle();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		if(role == UserRole.HOST){
			deleteButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.GONE);
		}else {
			deleteButton.setVisibility(View.GONE);
			reportButton.setVisibility(View.VISIBLE);
		}
	}
	// 当前登录用户是相册主人时为HOST
	private void initRole() {
		int myPlayerId = GlobalUser2.getPlayerInfo().playerId;
		if(myPlayerId == playerId){
			this.role = UserRole.HOST;
		}else {
			this.role = UserRole.GUEST;
		}
	}

	/**
	 * Out-of-range indexes fall back to the first page, not the last. With three photos, deleting
	 * the one at index 2 leaves a count of 2, and since 2 >= 2 the index resets to 0.
	 */
	private int clampCurrentIndex(){
		if(currentIndex < 0){
			currentIndex = 0;
		}
		if(adapter != null && currentIndex >= adapter.getCount()){
			currentIndex = 0;
		}
		return currentIndex;
	}
	private void updateTitle(){
		notifyReady().setTitle(getPageIndexText());	
	}
	private String getPageIndexText(){
		// currentIndex 0 with 5 pages reads "1/5".
		return (currentIndex + 1) + "/" + adapter.getCount();
	}
	private void deleteAlbum(final AlbumInfo info){
		progressDialog = DialogUtils.showLoadingDialogById(hostActivity, R.string.ktv_sending_request);
		progressDialog.show();
		DeletePlayerAlbumProtocol protocol = new DeletePlayerAlbumProtocol(hostActivity);
		protocol.deletePlayerAlbum(info.getPlayerId(), info.getAlbumId(), info.getTime(), new DeletePlayerAlbumProtocol.Callback() {
			
			@Override
			public void onSuccess(Boolean object) {
				// The list drops the album by equality and the adapter drops the page at
				// currentIndex. Both shrink together so the title count and the later bounds
				// checks agree.
				albumList.remove(info);
				adapter.removeAlbum(currentIndex);
				adapter.notifyDataSetChanged();
				viewPager.setCurrentItem(clampCurrentIndex());
				updateTitle();
				ToastUtils.show(hostActivity, 
						R.string.ktv_photo_delete_success);
				progressDialog.dismiss();
				if(albumList.isEmpty()){
					finish();
				}
			}
			
			@Override
			public void onFail(String msg, ErrorType type) {
				Log.w("KG_CHANG", "删除照片失败:" + msg);
				ToastUtils.show(hostActivity, 
						R.string.ktv_photo_delete_fail);
				progressDialog.dismiss();
			}
		});
	}
	private void saveCurrentPhoto(){
		
		PhotoDetailFragment frgment = adapter.getFragment(currentIndex);
		
		
		frgment.registerReceivers();
		
		
	}
	private void reportAlbum(AlbumInfo info){
		Bundle bundle = new Bundle();
		bundle.putInt("report_cate", 2);
		bundle.putLong("albumId", info.getAlbumId());
		bundle.putString("albumUrl", info.getUrl());
		bundle.putLong("uploadTime", info.getTime());
		bundle.putInt("onwerId", info.getPlayerId());
		startFragment(FeedBackFragment.class, bundle, false);
	}

	@Override
	public void onClick(View v) {
		// lastClickTime moves only on accepted clicks, so refused taps do not extend the 1500 ms
		// wait.
		if (System.currentTimeMillis() - lastClickTime < 1500) {
			ToastUtils.show(hostActivity, "点的太频繁啦");
		} else {
			lastClickTime = System.currentTimeMillis();
			int id = v.getId();
			if (id == R.id.del_btn) {
				DialogUtils.showConfirmDialog(hostActivity, getString(R.string.ktv_photo_delete_alert), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is checked when the dialog is confirmed, since paging may have
						// moved it after the button was pressed.
						if(currentIndex < 0 || currentIndex >= albumList.size()){
							dialog.dismiss();
							return;
						}
						AlbumInfo info = albumList.get(currentIndex);
						deleteAlbum(info);
						dialog.dismiss();
					}
				});
				
				
			} else if (id == R.id.report_btn) {
				AlbumInfo info = albumList.get(currentIndex);
				reportAlbum(info);

			} else if (id == R.id.save_btn) {
				saveCurrentPhoto();
			}
				
		}
	}
}
