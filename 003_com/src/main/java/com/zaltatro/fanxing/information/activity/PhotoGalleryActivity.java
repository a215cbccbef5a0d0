/*
 * Shows the photos passed in the launching intent as swipeable pages in a ViewPager fed by
 * PhotoGalleryAdapter, with a title of the form "current/total". The signed-in user's id is
 * compared with the target user id: on a match the delete button is shown and report is hidden,
 * otherwise the reverse. Save posts a "save" PhotoGalleyEvent carrying the current photo on
 * EventBus, which PhotoDetailFragment matches against its own photo. Delete asks for confirmation,
 * sends a PhotoActionRequest, and on success removes the cached file and the page, then posts a
 * "delete" event. currentPosition is the shared index that page changes, deletion, save and report
 * all read or update.
 */
package com.zaltatro.fanxing.information.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.information.adapter.PhotoGalleryAdapter;
import com.zaltatro.fanxing.information.adapter.PhotoActionRequest;
import com.zaltatro.fanxing.information.event.PhotoGalleyEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhotoGalleryActivity extends DelegateActivity implements
        View.OnClickListener {
    private static final String TAG = PhotoGalleryActivity.class.getSimpleName();

    private ViewPager viewPager;
    private PhotoGalleryAdapter adapter;
    private ImageLoader loader;

    /**
     * Index of the page on screen; it drives the title, save, report and delete, so it must stay
     * within the adapter's range.
     */
    private int currentPosition = 0;
    private long roomId;

    private String starName;
    private Dialog dialog;
    private Toast toast;
    private Button reportButton, saveButton, deleteButton;

    private long targetUserId;
    /**
     * 0 when viewing one's own album (the signed-in id equals targetUserId), 1 otherwise;
     * bindViews uses it to pick between the delete and report buttons.
     */
    private int loadMode;
    private long fanxingId;

    private AlphaImageView closeButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_photo_gallery_activity);
        createLoader();
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);

        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent, which makes loadMode 1 unless the signed-in
            // id is also -1.
            targetUserId = getIntent().getLongExtra("target_user_id", -1);
            starName = getIntent().getStringExtra("star_name");
            roomId = getIntent().getLongExtra("room_id", 0);
        }
        fanxingId = GlobalUser.getFanxingId();
        // Example: signed-in id 42 and target 42 give 0; target 7 gives 1.
        loadMode = fanxingId == targetUserId ? 0 : 1;
        // The key is spelled "photo_postion", so the sender must use the same spelling.
        currentPosition = getIntent().getIntExtra("photo_postion", 0);

        List<PhotoInfoEntity> mCurrentList = null;
        // If the extra can't be cast, the exception is swallowed and the adapter receives a null
        // list.
        try {
            mCurrentList = (List<PhotoInfoEntity>) getIntent().getSerializableExtra("photo_list");
        } catch (Exception e) {

        }

        // The adapter must exist before bindViews, which attaches it to the pager, and before
        // updateTitle, which reads its count.
        adapter = new PhotoGalleryAdapter(this, fragmentManager, loader);
        adapter.setPhotos(mCurrentList);

        bindViews();
        updateTitle();
        
		closeButton = (AlphaImageView) findViewById(R.id.fx_common_title_back);
        closeButton.setImageResource(R.drawable.fx_common_title_close);
		
        NetworkUtils.setupStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view),mActivity,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        if (dialog != null) {
            dialog.cancel();
        }
        // The loader is released last, after the toast and dialog are cancelled.
        releaseLoader();
    }

    private void updateTitle() {
        getTitleDelegate().setTitle(getPageTitle());
    }

    private String getPageTitle() {
        // Example: position 2 in a 5-photo list gives "3/5".
        return "" + (currentPosition + 1) + "/" + adapter.getCount();
    }

    private void bindViews() {
        reportButton = (Button) findViewById(R.id.report_btn);
        saveButton = (Button) findViewById(R.id.save_btn);
        deleteButton = (Button) findViewById(R.id.del_btn);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so nearby photos stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // pause or start
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Calls one loader method when scrolling settles and the other while a drag or
                    // settle is in progress.
                    loader.e();
                } else {
                    loader.d();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int postion) {
                currentPosition = postion;
                getTitleDelegate().setTitle(getPageTitle());
            }
        });
        saveButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Only one of delete or report stays visible, chosen by loadMode.
        if (loadMode == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.GONE);
        }
    }

    private void createLoader() {
        loader = new ImageLoader(this, "photoGallery");
    }

    private void releaseLoader() {
        loader.c();
        loader.f();
    }

    private void showDeleteConfirm() {
        // Returns without showing the dialog when isAllLogin(true) is false.
        if (!isAllLogin(true)) {
            return;
        }
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.photo_delete_alert), getString(R.string.ok), getString(R.string.cancel), new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(Dialog dialog) {
                deletePhoto();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void deletePhoto() {
        PhotoActionRequest protocol = new PhotoActionRequest(mContext);
        // The position and photo are captured when the request is sent, so the callback removes
        // that photo even if the user swipes before the reply arrives.
        final int deletePosition = currentPosition;
        final PhotoInfoEntity deletedPhoto = adapter.getPhoto(deletePosition);
        protocol.sendPhotoAction(deletedPhoto.photoId, new PhotoActionRequest.PhotoActionCallback() {


            @Override
            public void onSuccess(Boolean isDeleteed) {
                // The local cache file name is the last path segment of the photo URL. It is taken
                // from the photo captured when the request was sent.
                String[] splitArr = deletedPhoto.url.split("/");
                String fileName = splitArr[splitArr.length - 1];
                // Example: a url ending in "/a/b/123.jpg" deletes FxStorage.CACHE_DIR + "123.jpg".
                FileUtils.deleteFile(FxStorage.CACHE_DIR + fileName);
                toast = ToastUtils.showToast(mContext, "删除成功");
                // The event carries the index from before removal.
                EventBus.getDefault().post(new PhotoGalleyEvent("delete", Integer.valueOf(deletePosition)));
                try {
                    // An IllegalStateException from removal is ignored so that the position and
                    // title updates still run.
                    adapter.removePhoto(deletePosition);
                } catch (IllegalStateException e) {

                }
                // Keeps the same photo on screen when an earlier one goes. Example: viewing index
                // 3 and deleting index 1 moves currentPosition to 2.
                if (deletePosition < currentPosition) {
                    currentPosition--;
                }

                viewPager.setCurrentItem(clampPosition());
                getTitleDelegate().setTitle(getPageTitle());

                // With no photos left, the gallery closes.
                if (adapter.getCount() == 0) {
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errType) {
                // Code 1100008 goes to NetworkUtil.showServiceError; any other code shows the
                // server's message as a toast.
                if (code != 1100008) {
                    toast = ToastUtils.showToast(mContext, msg);
                } else {
                    NetworkUtil.showServiceError(PhotoGalleryActivity.this.getActivity());
                }
            }
        });
    }

    private void reportPhoto() {
        if (adapter == null || adapter.getCount() == 0)
            return;

        Intent intent = new Intent();
        intent.setClass(mContext, FeedbackActivity.class);
        // The photo id, url, both user ids, star name and room id are passed to FeedbackActivity.
        long photoId = adapter.getPhoto(currentPosition).photoId;
        String url = adapter.getPhoto(currentPosition).url;
        intent.putExtra("photoId", photoId);
        intent.putExtra(FeedbackActivity.urlExtraKey, url);
        intent.putExtra("target_user_id", targetUserId);
        intent.putExtra("cur_user_id", GlobalUser.getFanxingId());
        intent.putExtra("star_name", starName);
        intent.putExtra("room_id", roomId);
        startActivity(intent);
    }

    /**
     * Brings currentPosition back into range. Negative values and values at or past the count both
     * become 0; with 3 photos, position 3 becomes 0.
     */
    private int clampPosition() {

        if (currentPosition < 0) {
            currentPosition = 0;
        }

        if (adapter != null && currentPosition >= adapter.getCount()) {
            currentPosition = 0;
        }

        return currentPosition;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_btn) {
            // Posts the save event only for an index inside the list; otherwise it shows a toast
            // saying the photo can't be saved.
            if (currentPosition < adapter.getCount()) {
                EventBus.getDefault().post(new PhotoGalleyEvent("save", adapter.getPhoto(currentPosition)));
            } else {
                ToastUtils.show(getActivity(), "无法保存");
            }
        } else if (id == R.id.del_btn) {
            // The confirm dialog opens only when NetworkUtil.checkNetwork passes.
            if (NetworkUtil.checkNetwork(getActivity())) {
                showDeleteConfirm();
            }
        } else if (id == R.id.report_btn) {
            reportPhoto();
        }

    }

}
