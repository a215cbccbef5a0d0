/*
 * Shared base for ringtone list adapters: it keeps the rows in a list, can add one extra footer
 * row that shows a spinner, and leaves row creation and binding to subclasses through
 * createViewHolder and bindViewHolder. It also maps a ringtone's play state onto the loading,
 * pause and play icons. It also drives the download path: markRingtone sets flags and calls
 * downloadRingtone, which reads the local database record on a TaskExecutor thread and either
 * reports an existing file or calls checkDownloadPrerequisites, which queues a DownloadTask with
 * DownloadManagerProxy. mainHandler must be set before any download or order call, because the
 * toasts from those paths are posted through it.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.download.DownloadTask;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.fragment.RingtoneBaseFragment;
import com.zaltatro.ringtone.model.DownloadProgress;
import com.zaltatro.ringtone.util.RingtoneFileStore;
import com.zaltatro.ringtone.util.RingtoneNotifier;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 铃声列表各Adapter基类
 */
public abstract class BaseRingtoneAdapter<T, H extends ViewHolderHelper> extends BaseAdapter {

    protected final static String TAG = BaseRingtoneAdapter.class.getSimpleName();
    /**
     * Used to inflate rows, read string resources, query RingtoneDao and check the network.
     */
    protected final Context context;
    /**
     * The constructor stores a copy of the list it is given, but setItems stores the caller's own
     * list, so later edits through either reference show up on the next redraw.
     */
    protected List<T> items;
    /**
     * When null, every real row gets view type 1 and uses itemLayoutRes; when set, it supplies
     * both the type and the layout for each row.
     */
    protected ViewTypeProvider<T> viewTypeProvider;
    protected int itemLayoutRes;
    /**
     * Background work posts its toasts and UI callbacks here; the download and order methods
     * dereference it without a null check.
     */
    protected Handler mainHandler;
    protected Handler secondaryHandler;
    protected RingtoneBaseFragment fragment;

    /**
     * When true, getCount adds one row after the items; that row gets view type 0 (a spinner) and
     * isEnabled returns false for it.
     */
    protected boolean hasFooter = false;

    public BaseRingtoneAdapter(Context context, int itemLayoutRes) {
        this(context, itemLayoutRes, null);
    }

    /**
     * A null list gives an empty adapter rather than a null field, so getCount and getItem never
     * need a null check.
     */
    public BaseRingtoneAdapter(Context context, int itemLayoutRes, List<T> items) {
        if (items == null)
            this.items = new ArrayList<T>();
        else
            this.items = new ArrayList<T>(items);
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }
    public void setFragment(RingtoneBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setSecondaryHandler(Handler secondaryHandler) {
        this.secondaryHandler = secondaryHandler;
    }

    @Override
    public int getCount() {
        // For example, 10 items with the footer on gives 11 rows, and position 10 is the spinner
        // row.
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // Returns null for the footer position; getView sends type 0 rows to createLoadingView
        // before it ever calls getItem.
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when an item before them is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 多一个loading尾的类型
        return viewTypeProvider != null ? viewTypeProvider.getViewTypeCount() + 1 : 2;
    }

    /**
     * Type 0 is kept for the footer, and getView treats any type 0 as a spinner. A provider with n
     * types must therefore return values from 1 to n, which fits the n + 1 count above.
     */
    @Override
    public int getItemViewType(int position) {
        // With a footer and a provider, real rows ask the provider and the footer gets 0. With a
        // footer and no provider, control drops to the default branch below.
        if (hasFooter) {
            if (viewTypeProvider != null)
                if (position < items.size()) {
                    return viewTypeProvider.getItemViewType(position, items.get(position));
                } else {
                    return 0;
                }
        } else {
            // Without a footer, every position is below items.size(), so items.get cannot go out
            // of range here.
            if (viewTypeProvider != null)
                return viewTypeProvider.getItemViewType(position, items.get(position));
        }

        // Default mapping with no provider: real rows are type 1 and the footer position is type
        // 0.
        if (position < items.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The type alone decides: a provider returning 0 for a real item would also get a spinner.
        if (type == 0) {
            return createLoadingView(convertView, parent);
        } else {
            H viewHolder = createViewHolder(position, convertView, parent);
            T item = getItem(position);
            viewHolder.setAssociatedObject(item);
            bindViewHolder(viewHolder, item, position);
            return viewHolder.getConvertView();
        }
    }

    private View createLoadingView(View convertView, ViewGroup parent) {
        // ListView only hands back a recycled view of the same type, so a non-null convertView
        // here is an earlier spinner row and can be reused as it is.
        if (convertView == null) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setForegroundGravity(Gravity.CENTER);
            frameLayout.addView(new ProgressBar(context));
            convertView = frameLayout;
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer spinner cannot be clicked; with 5 items, position 5 is disabled.
        return position < items.size();
    }

    protected abstract H createViewHolder(int position, View convertView, ViewGroup parent);

    protected abstract void bindViewHolder(H viewHolder, T item, int position);

    public void appendItems(List<T> list) {
        // ArrayList.addAll throws on a null list, so callers must pass an empty list instead of
        // null.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // A null argument is ignored and the current rows stay as they are.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void removeItem(int index) {
        // An out-of-range index is ignored and no redraw happens.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        // Clears the list in place, so if it came from setItems, the caller's list is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新下载，试听按钮等状态
     */
    public void updateStateViews(Ringtone ringtone, ImageView loadingPlaying, ImageView pausePlaying, ImageView normalPlaying,
                                 LinearLayout downloadLayout, View orderView) {
        // State 0 and any unlisted value hide the play, pause and loading icons, then show
        // orderView if one is given, or else the play icon. State 2 shows only the spinning
        // loading icon. State 1 shows only pause. States 4, 5 and 6 show only the play icon.
        // orderView is hidden in every state except 0 and unlisted values.
        if (ringtone.getPlayState() == 0) {
            normalPlaying.setVisibility(View.GONE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null) {
                orderView.setVisibility(View.VISIBLE);
            } else {
                normalPlaying.setVisibility(View.VISIBLE);
            }
        } else if (ringtone.getPlayState() == 2) {
            normalPlaying.setVisibility(View.GONE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, true);
            if (orderView != null)
                orderView.setVisibility(View.GONE);
        } else if (ringtone.getPlayState() == 1) {
            normalPlaying.setVisibility(View.GONE);
            pausePlaying.setVisibility(View.VISIBLE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null)
                orderView.setVisibility(View.GONE);
        } else if (ringtone.getPlayState() == 6) {
            normalPlaying.setVisibility(View.VISIBLE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null)
                orderView.setVisibility(View.GONE);
        } else if (ringtone.getPlayState() == 4) {
            normalPlaying.setVisibility(View.VISIBLE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null)
                orderView.setVisibility(View.GONE);
        } else if (ringtone.getPlayState() == 5) {
            normalPlaying.setVisibility(View.VISIBLE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null)
                orderView.setVisibility(View.GONE);
        } else {
            normalPlaying.setVisibility(View.GONE);
            pausePlaying.setVisibility(View.GONE);
            setLoadingVisible(loadingPlaying, false);
            if (orderView != null) {
                orderView.setVisibility(View.VISIBLE);
            } else {
                normalPlaying.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLoadingVisible(ImageView loadingPlaying, boolean visible) {
        if (visible) {
            // The animation is started only when the icon is not already visible, so rebinding a
            // row that stays in state 2 does not restart the spin.
            if (loadingPlaying.getVisibility() != View.VISIBLE) {
                Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.ring_loading);
                loadingAnim.setFillAfter(true);
                loadingAnim.setFillEnabled(true);
                LinearInterpolator lin = new LinearInterpolator();
                loadingAnim.setInterpolator(lin);
                loadingPlaying.startAnimation(loadingAnim);
                loadingPlaying.setVisibility(View.VISIBLE);
            }
        } else {
            // The animation is cleared before hiding, so it does not keep running on a view that
            // is gone.
            loadingPlaying.clearAnimation();
            loadingPlaying.setVisibility(View.GONE);
        }
    }

    /**
     * 点击下载时标记相关状态
     */
    public void markRingtone(Ringtone ringtone, boolean isDefaultAlarm, boolean isDefaultNormal, boolean isDefaultNotify) {
        // Both branches set action type 1 and start the download. They differ only in how the
        // default flags are treated. Example: a ringtone already flagged as default alarm is
        // called with (false, true, false). With an active task, alarm and normal both end up
        // true. Without one, the three flags are reset first, so only normal is true.
        if (isDownloadable(ringtone)) {
            ringtone.setActionType(1);
            if (isDefaultAlarm)
                ringtone.setDefaultAlarm(true);
            if (isDefaultNormal)
                ringtone.setDefaultNormal(true);
            if (isDefaultNotify)
                ringtone.setDefaultNotify(true);
            downloadRingtone(ringtone);
        } else {
            ringtone.setActionType(1);
            ringtone.setDefaultAlarm(false);
            ringtone.setDefaultNormal(false);
            ringtone.setDefaultNotify(false);
            if (isDefaultAlarm)
                ringtone.setDefaultAlarm(true);
            if (isDefaultNormal)
                ringtone.setDefaultNormal(true);
            if (isDefaultNotify)
                ringtone.setDefaultNotify(true);
            downloadRingtone(ringtone);
        }
    }

    // 已有下载任务且状态不是3、4时为true
    private boolean isDownloadable(Ringtone ringtone) {
        // A null status means the proxy has no task for this ringtone id, so the reset branch in
        // markRingtone is taken.
        DownloadProgress downloadState = DownloadManagerProxy.getStatus(ringtone.getRingtoneId());
        return downloadState != null && downloadState.getStatus() != 3 && downloadState.getStatus() != 4;
    }

    /**
     * 下载铃声
     *
     * @param ringtone
     */
    public void downloadRingtone(final Ringtone ringtone) {
        // The order state is set on the calling thread, before the background lookup starts.
        ringtone.setOrderState(9);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                int localState;
                // Looks up the record with getRingtoneBySongId first, then with
                // getNonSystemRingtoneBySongId. With no record at all, localState stays 0.
                Ringtone localRingonTone = RingtoneDao.getRingtoneBySongId(context,
                        ringtone.getRingtoneId());
                if (localRingonTone != null) {
                    localState = localRingonTone.getLocalState();
                } else {
                    localRingonTone = RingtoneDao.getNonSystemRingtoneBySongId(context,
                            ringtone.getRingtoneId());
                    if (localRingonTone != null) {
                        localState = localRingonTone.getLocalState();
                    } else {
                        localState = 0;
                    }
                }


                // Only local state 1 takes the local-file path; any other value goes straight to
                // the network check and the download queue.
                if (localState == 1) {
                    ringtone.setFilePath(localRingonTone.getFilePath());
                    // 检查文件是否存在
                    File destionationFile = null;
                    // If building a MediaFile from the stored path throws, a new file is created
                    // under RINGTONE_DIR with RingtoneFileStore, and its path replaces the stored
                    // one on the ringtone.
                    try {
                        destionationFile = new MediaFile(ringtone.getFilePath());
                    } catch (Exception e2) {
                        MediaFile ringBaseDir = new MediaFile(CommonConstants.RINGTONE_DIR);
                        if (!ringBaseDir.exists() || !ringBaseDir.isDirectory()) {
                            // File.mkdir creates only the last directory level, so this relies on
                            // the parent of RINGTONE_DIR already existing.
                            ringBaseDir.mkdir();
                        }
                        destionationFile = RingtoneFileStore
                                .createFile(ringBaseDir, ringtone);
                        String disPath = destionationFile.getAbsolutePath();
                        ringtone.setFilePath(disPath);
                    }

                    if (destionationFile.exists()) { // 如果本地文件存在
                        // Local file found: the ringtone is saved as a recent one and reported as
                        // downloaded, and no download task is queued.
                        RingtonePrefs.saveLastRingtones(context, ringtone);
                        RingtoneNotifier.notifyDownloaded(mainHandler, context, ringtone);
                    } else { // 如果无网提示
                        // Each toast is posted to mainHandler because this runs through
                        // TaskExecutor. mainHandler must be set before this is called.
                        if (!RingtoneUtils.isNetworkAvailable(context)) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    RingtoneUtils.showToast(context, context.getResources()
                                            .getString(R.string.no_network));
                                }
                            });
                            // With no network, the method stops here, so nothing is saved to prefs
                            // or queued.
                            return;
                        }
                        // The "put into list" toast is posted before checkDownloadPrerequisites
                        // runs, so it appears even when a later check rejects the task and posts
                        // its own toast.
                        RingtonePrefs.saveLastRingtones(context, ringtone);
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                RingtoneUtils.showToast(context, context.getResources()
                                        .getString(R.string.download_put_into_list));
                            }
                        });
                        checkDownloadPrerequisites(ringtone); // 检查sdcard,检查剩余空间,检查网络

                    }
                } else {
                    // 无网提示
                    if (!RingtoneUtils.isNetworkAvailable(context)) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                RingtoneUtils.showToast(context, context.getResources()
                                        .getString(R.string.no_network));
                            }
                        });
                        return;
                    }
                    RingtonePrefs.saveLastRingtones(context, ringtone);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            RingtoneUtils.showToast(context, context.getResources()
                                    .getString(R.string.download_put_into_list));
                        }
                    });
                    checkDownloadPrerequisites(ringtone);
                }
            }
        });
    }

    /**
     * The sdcard, space and network checks run on the calling thread. Their toasts are shown on
     * mainHandler, and the task is added only when all checks pass.
     */
    public void checkDownloadPrerequisites(final Ringtone ringtone) {
        final boolean sdcardOk = NetworkUtils.isSdcardAvailable();
        // The free-space query runs only when the sdcard check passes, so spaceOk is false
        // whenever sdcardOk is.
        final boolean spaceOk = sdcardOk && NetworkUtils.hasFreeSpace();
        final boolean networkOk = RingtoneUtils.isNetworkAvailable(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // At most one toast is shown, and the checks are tried in order: sdcard, then
                // space, then network.
                if (!sdcardOk) {
                    RingtoneUtils.showToast(context,
                            context.getString(R.string.no_sdcard));
                    return;
                }
                if (!spaceOk) {
                    RingtoneUtils.showToast(context, context.getResources()
                            .getString(R.string.no_size));
                    return;
                }
                // 无网提示
                if (!networkOk) {
                    RingtoneUtils.showToast(context, context.getResources()
                            .getString(R.string.no_network));
                    return;
                }
            }
        });
        // The same results are tested again on this thread, so the task is queued at once rather
        // than waiting for the posted runnable.
        if (!sdcardOk || !spaceOk || !networkOk)
            return;
        DownloadTask task = new DownloadTask();
        task.setRingtone(ringtone);
        task.setRingId(ringtone.getRingtoneId());
        DownloadManagerProxy.addTask(task);
    }

    /**
     * Runs the same three checks as checkDownloadPrerequisites on the calling thread. If they
     * pass, it sets action type 4 and puts the activity into the task before queuing it.
     */
    public void orderRingtone(final Ringtone ringtone, Activity activity) {
        final boolean sdcardOk = NetworkUtils.isSdcardAvailable();
        final boolean spaceOk = sdcardOk && NetworkUtils.hasFreeSpace();
        final boolean networkOk = RingtoneUtils.isNetworkAvailable(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sdcardOk) {
                    RingtoneUtils.showToast(context,
                            context.getString(R.string.no_sdcard));
                    return;
                }
                if (!spaceOk) {
                    RingtoneUtils.showToast(context, context.getResources()
                            .getString(R.string.no_size));
                    return;
                }
                // 无网提示
                if (!networkOk) {
                    RingtoneUtils.showToast(context, context.getResources()
                            .getString(R.string.no_network));
                    return;
                }
            }
        });
        if (!sdcardOk || !spaceOk || !networkOk)
            return;
        ringtone.setActionType(4);
        DownloadTask task = new DownloadTask();
        task.setRingtone(ringtone);
        task.setRingId(ringtone.getRingtoneId());
        task.setActivity(activity);
        DownloadManagerProxy.addTask(task);
    }

}
