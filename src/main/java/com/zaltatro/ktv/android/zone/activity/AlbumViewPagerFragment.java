/*
 * Shows one player's album photos in a swipeable pager, starting at the index passed in the
 * arguments, and titles the screen with the position as "n/total". Album data lives in the
 * per-player PlayerAlbumManager instance. When that instance is empty, the fragment clears it,
 * asks it to load, and builds the pager once a PlayerAlbumEvent arrives; add, delete and reset
 * events only refresh the adapter's list and the title. A long press opens a menu chosen by
 * whether the logged-in player owns the album: the owner can save or delete, anyone else can save
 * or report. Deletion goes through DeleteAlbumProtocol and removes the photo locally only after
 * the request succeeds.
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
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.AlbumAddEvent;
import com.zaltatro.ktv.android.album.AlbumDeleteEvent;
import com.zaltatro.ktv.android.album.AlbumResetEvent;
import com.zaltatro.ktv.android.album.PlayerAlbumEvent;
import com.zaltatro.ktv.android.common.SysWidgetOveride.KtvViewPager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.album.DeleteAlbumProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.zone.adapter.AlbumViewPagerAdapter;
import com.zaltatro.ktv.android.zone.entity.PlayerAlbumManager;
import com.zaltatro.ktv.android.zone.event.AlbumLoadErrorEvent;

public class AlbumViewPagerFragment extends KtvBaseTitleFragment
	implements View.OnClickListener
{
    private KtvViewPager pager;
    private AlbumViewPagerAdapter adapter;
    /**
     * Zero-based position of the visible page, taken from the "album_index" argument and then kept
     * in step with swiping; the title, save, delete and report all act on this index.
     */
    private int currentIndex;
    private KtvEmptyView emptyView;
    /**
     * Guards setupAdapter so the pager gets its adapter only once, even though initViews and every
     * PlayerAlbumEvent both call it.
     */
    private boolean adapterSet;
    private PlayerAlbumManager albumEntity;
    private int playId;
    /**
     * Stays GUEST until resolveUserRole compares player ids; it picks the long-press menu and
     * decides whether a leading entry with show type -1 is dropped.
     */
    private UserRole userRole = UserRole.GUEST;
    private TextView titleRightText;
    private Dialog loadingDialog;
    /**
     * Time of the last accepted click on the right title text; another click within 1500 ms of it
     * only shows a toast.
     */
    private long lastClickTime ;
    /**
     * Read from the arguments; when true, opening the album main screen replaces this fragment
     * instead of starting a new one.
     */
    private boolean needFinish;
    

    
    
    /**
     * HOST means the logged-in player's id equals the album's play id; every other viewer is
     * GUEST.
     */
    public enum UserRole {
        HOST,
        GUEST
    }
    
    public AlbumViewPagerFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        currentIndex = 0;
        adapterSet = false;
    }
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_album_detail_fragment, null);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    initTitleBar();
	    
	    // Arguments must be present; a missing key reads as 0 or false under Bundle's defaults, so
	    // album index 0 and a play id of 0 are the fallbacks.
	    playId = getArguments().getInt("play_id");
	    currentIndex = getArguments().getInt("album_index");
	    needFinish = getArguments().getBoolean("need_finish");
	    
	    albumEntity = PlayerAlbumManager.getInstance(playId);
	    // Must run before initViews, because initViews reads userRole to decide whether to drop
	    // the leading show-type -1 entry.
	    resolveUserRole();
	    
	    initViews(view);
	}
	
	
	private void initViews(View v) {
	    pager = (KtvViewPager) v.findViewById(R.id.pager);
	    
	    emptyView = (KtvEmptyView) v.findViewById(R.id.ktv_empty_view);
	    emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Retry from the error view reloads only when a network is available; otherwise the
            // tap does nothing.
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)){
                    showLoading();
                }
            }
        });
	    
	    getTitleBar().getBackButton().setVisibility(View.GONE);
	    titleRightText = getTitleBar().getRightTextView();
	    titleRightText.setVisibility(View.VISIBLE);
	    titleRightText.setText("相册");
	    
	    // For the owner, a first entry whose show type is -1 is removed before the title and
	    // adapter are built from the manager.
	    if (userRole == UserRole.HOST
	            && albumEntity.size() > 0
	            && albumEntity.getAlbum(0).getShowType() == -1) {
	        albumEntity.removeAlbum(0);
	    }
	    updateTitle();
	    titleRightText.setOnClickListener(this);
	    
	    addIgnoredView(pager);
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Keeps currentIndex equal to the visible page so the title counter and the menu
            // actions target the photo on screen.
            public void onPageSelected(int position) {
                currentIndex = position;
                updateTitle();
            }
            
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            
            public void onPageScrollStateChanged(int position) {}
        });
	    adapter = new AlbumViewPagerAdapter(activity, getFragmentManager());
	    
	    // If the manager already holds albums, the pager is filled and attached at once from them.
	    // Otherwise loading starts after 500 ms and the pager is attached later from the
	    // PlayerAlbumEvent handler.
	    if (albumEntity != null && albumEntity.isEmpty()) {
	        handler.postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                public void run() {
                    showLoading();
                }
            }, 500);
	    } else {
            adapter.setAlbums(albumEntity.getAlbumList(), albumEntity.getTotal());
	        setupAdapter();
	    }
	    
	    
	}
	
	private void setupAdapter() {
	    if (!adapterSet) {
	        adapterSet = true;
            adapter.setLongClickListener(longClickListener);
	        pager.setAdapter(adapter);
	        // Lets the pager keep up to three pages on each side of the current one alive.
	        pager.setOffscreenPageLimit(3);
	        // Opens on the index passed in the arguments, so the photo the user tapped shows
	        // first.
	        pager.setCurrentItem(currentIndex);
	    }
	}
	
	/**
	 * Clears the manager before loadAlbums(false), so the list starts empty while the empty view
	 * shows its loading state.
	 */
	private void showLoading() {
	    emptyView.setVisibility(View.VISIBLE);
	    emptyView.showLoading();
	    albumEntity.clear();
	    albumEntity.loadAlbums(false);
	}
	
	private void resolveUserRole() {
	    if (UserSession.getPlayerInfo().playerId == playId) {
	        userRole = UserRole.HOST;
	    } else {
	        userRole = UserRole.GUEST;
	    }
	}
	
	/**
	 * Pulls currentIndex back into range after a deletion. A negative index becomes 0. Once the
	 * adapter exists, an index at or past the total also becomes 0: with a total of 3 after a
	 * removal, index 3 resets to 0, not 2.
	 */
	private int clampCurrentIndex() {
	    if (currentIndex < 0) {
	        currentIndex = 0;
	    }
	    if (adapter != null && currentIndex >= albumEntity.getTotal()) {
	        currentIndex = 0;
	    }
	    return currentIndex;
	}
	
	private void updateTitle() {
	    getTitleBar().setTitle(buildPageIndicator());
	}
	
	/**
	 * Builds the counter from the one-based index and the manager's total; index 0 with a total of
	 * 5 gives "1/5".
	 */
	private String buildPageIndicator() {
	    return (currentIndex + 1) + "/" + albumEntity.getTotal();
	}
	
	/**
	 * Shows a progress dialog while the delete request runs. On success it removes the photo
	 * locally, moves the pager to the clamped index, and closes the screen when no photos remain.
	 * On failure it logs and toasts the message, and only closes the dialog.
	 */
	private void deletePhoto(final AlbumInfo info) {
	    loadingDialog = DialogUtils.createProgressDialog(activity, R.string.ktv_sending_request);
        loadingDialog.show();
	    new DeleteAlbumProtocol(activity)
            .request(info.getPlayerId(), info.getAlbumId(), info.getTime(), info.getUrl(), new DeleteAlbumProtocol.DeleteAlbumCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(Boolean object) {
                    albumEntity.removeAlbum(info);
                    // The removal can leave currentIndex one past the end, so it is clamped before
                    // the pager moves.
                    pager.setCurrentItem(clampCurrentIndex());
                    ToastUtils.show(activity, R.string.ktv_photo_delete_success);
                    loadingDialog.dismiss();
                    
                    if (albumEntity.isEmpty()) {
                        finish();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    Log.w("KG_CHANG", "删除照片失败:" + msg);
                    ToastUtils.show(activity, msg);
                    loadingDialog.dismiss();
                }
            });
	}
	
	private void savePhoto() {
        // Saving is handled by the page fragment at currentIndex; when that page is not
        // instantiated, getFragmentAt returns null and nothing happens.
        AlbumFullScreenFragment fragment = adapter.getFragmentAt(currentIndex);
        if (fragment != null) {
            fragment.saveImage();
        }
	}
	
    private void reportPhoto(final AlbumInfo info) {
        // Packs the report category 2 and the photo's album id, url, upload time and owner id into
        // the bundle that opens FeedBackFragment.
        final Bundle bundle = new Bundle();
        bundle.putInt("report_cate", 2);
        bundle.putLong("albumId", info.getAlbumId());
        bundle.putString("albumUrl", info.getUrl());
        bundle.putLong("uploadTime", info.getTime());
        bundle.putInt("onwerId", info.getPlayerId());
        startFragment(FeedBackFragment.class, bundle, false);
    }
    
    
	@Override
	public boolean hasMenu() {
	    return false;
	}

	/**
	 * Given to the adapter in setupAdapter. It returns true so the long press is consumed after
	 * the role-specific menu opens.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
	    {
	        if (SupportConfig.hackEnabled) {
	            System.out.println(Hack.class);
	        }
	    }

	    public boolean onLongClick(View v) {
	        if (userRole == UserRole.HOST) {
	            showOwnerMenu();
	        } else {
	            showGuestMenu();
	        }
	        return true;
	    }
	};
	
	public void onClick(View v) {
	    // Throttles the right title text. Because lastClickTime is updated only on accepted
	    // clicks, taps at 0 ms, 1000 ms and 1600 ms give: accepted, toast, accepted.
	    if ((System.currentTimeMillis() - lastClickTime < 1500)){
	        ToastUtils.show(activity,"点的太频繁啦");
	    }else {
	        lastClickTime = System.currentTimeMillis();
	        int id = v.getId();
	        if (id == R.id.ktv_common_title_right_text) {
	            openAlbumMain();
	        } 
	    }
	}
	
	private void openAlbumMain() {
	    // Reuses this fragment's own arguments bundle, so album_index and need_finish travel along
	    // with play_id.
	    final Bundle bundle = getArguments();
        bundle.putInt("play_id", playId);
	    if (needFinish) {
	        replaceFragment(AlbumMainFragment.class, bundle);
	    } else {
            startFragmentFromRecent(AlbumMainFragment.class, bundle);
	    }
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    if (pager != null) {
            pager.setOnPageChangeListener(null);
	    }
	    if (adapter != null) {
            adapter.setLongClickListener(null);
            adapter.release();
	    }
	    longClickListener = null;
        if (emptyView != null) {
            emptyView.setErrorViewClickListener(null);
        }
	}
	
    /**
     * Runs on a completed load. It hides the empty view, fetches the manager instance again, fills
     * the adapter, attaches the pager once and refreshes the counter.
     */
    public void onEventMainThread(PlayerAlbumEvent playerAlbumEvent) {
        emptyView.hideAllView();
        albumEntity = PlayerAlbumManager.getInstance(playId);
        adapter.setAlbums(albumEntity.getAlbumList(), albumEntity.getTotal());
        setupAdapter();
        updateTitle();
    }
    
    public void onEventMainThread(AlbumLoadErrorEvent albumLoadErrorEvent) {
        emptyView.showError();
    }
    
    /**
     * Add, delete and reset events all refresh the list in the same way through reloadAlbum.
     */
    public void onEventMainThread(AlbumAddEvent albumAddEvent) {
        reloadAlbum();
    }
    
    public void onEventMainThread(AlbumDeleteEvent albumDeleteEvent) {
        reloadAlbum();
    }
    
    public void onEventMainThread(AlbumResetEvent albumResetEvent) {
        reloadAlbum();
    }
    
    private void reloadAlbum() {
        // Does nothing until initViews has created the adapter; unlike the load event, it never
        // attaches the pager.
        if (albumEntity != null && adapter != null) {
            albumEntity = PlayerAlbumManager.getInstance(playId);
            adapter.setAlbums(albumEntity.getAlbumList(),
                    albumEntity.getTotal());
            updateTitle();
        }
    }
    
    private void showOwnerMenu() {
        DialogUtils.showOptionDialog(
                getActivity(),
                null,
                new String[] { "保存图片", "删除图片" },
                new DialogCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    // Positions follow the option array order: 0 saves and 1 deletes.
                    public void onOptionClick(DialogOption option) {
                        final int index = option.getPosition();
                        if (index == 0) {
                            savePhoto();
                        } else if (index == 1) {
                            // A null entry at currentIndex means the photo is not loaded yet, so a
                            // toast replaces the confirmation dialog.
                            final AlbumInfo delete = albumEntity.getAlbum(currentIndex);
                            if (delete == null) {
                                ToastUtils.show(getActivity(),"图片还没加载出来呢!");
                            } else {
                                DialogUtils.showConfirmDialog(activity, getString(R.string.ktv_photo_delete_alert), new Dialog.OnClickListener() {
                                    {
                                        if (SupportConfig.hackEnabled) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    public void onClick(DialogInterface dialog, int which) {
                                        // Re-checks the index against the loaded list when the
                                        // user confirms, since the list may have been reloaded
                                        // while the dialog was open. The captured entry is what
                                        // gets deleted; if the index is out of range, the dialog
                                        // just closes.
                                        if (currentIndex >= 0 && currentIndex < albumEntity.size()) {
                                            deletePhoto(delete);//删除照片
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    
                    public void onNegativeClick() {
                    }
                }, new View[0]);
    }
    
    private void showGuestMenu() {
        DialogUtils.showOptionDialog(
                getActivity(),
                null,
                new String[] { "保存图片", "举报" },
                new DialogCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    // Guest positions follow the same array order: 0 saves and 1 reports the photo
                    // at currentIndex.
                    public void onOptionClick(DialogOption option) {
                        final int index = option.getPosition();
                        if (index == 0) {
                            savePhoto();
                        } else if (index == 1) {
                            final AlbumInfo info = albumEntity.getAlbum(currentIndex);
                            if (info == null) {
                                ToastUtils.show(getActivity(),"图片还没加载出来呢!");
                            } else {
                                reportPhoto(info);//举报照片
                            }
                        }
                    }
                    
                    @Override
                    public void onNegativeClick() {
                        
                    }
                }, new View[0]);
    }

}
