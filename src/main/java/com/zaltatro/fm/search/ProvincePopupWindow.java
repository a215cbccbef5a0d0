/*
 * Shows a full-width drop-down holding a list of province rows, loading sorted categories from the
 * database at construction and handing them to a ProvinceAdapter. Showing resets the adapter to
 * entry animations and registers the popup so taps can dismiss it. Dismissing switches the adapter
 * to exit animations and puts off the real dismissal by 800 ms, then clears the shared instance so
 * the next getInstance builds a new popup.
 */
package com.zaltatro.fm.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.framework.component.base.BasePopupWindow;
import com.zaltatro.fm.util.DeviceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Popup listing provinces in rows of six; one shared instance is built from the Context passed to
 * getInstance and rebuilt when a different Context is passed.
 */
public class ProvincePopupWindow extends BasePopupWindow {

    /**
     * Last anchor passed to showAsDropDown.
     */
    View anchorView;
    private ListView listView;
    private View contentView;
    private static ProvincePopupWindow instance;
    private Context context;
    private ArrayList<Category> categories;

    /**
     * Blocks overlapping dismiss calls while a delayed close is pending.
     */
    private boolean dismissing = false;

    /**
     * Later calls with the same context return the existing instance.
     */
    public static ProvincePopupWindow getInstance(Context context) {
        // Contexts are compared by reference, so any different Context object causes a rebuild.
        if (instance == null || instance.context != context) {
            instance = new ProvincePopupWindow(context);
        }
        return instance;
    }

    private ProvinceAdapter adapter;

    private ProvincePopupWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.fm_location_province_change, null);
        listView = (ListView) contentView.findViewById(R.id.fm_location_province_change_list);
        // The query and sort run on the constructing thread; if the first query fails, this also
        // includes extracting an asset archive.
        categories = loadCategories();
        adapter = new ProvinceAdapter(context, categories);
        listView.setAdapter(adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        this.anchorView = anchor;
        // Rows are redrawn with entry animations before the window appears.
        adapter.setDismissing(false);
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff);
        // Passes the shared instance, not necessarily this object; the adapter keeps only the
        // first popup it receives.
        adapter.setPopupWindow(instance);
    }

    @Override
    public void dismiss() {
        // A second dismiss during the 800 ms delay is ignored.
        if (!dismissing) {
            dismissing = true;
            adapter.setDismissing(true);
            // The refresh makes getView start the reversed exit animations, which play before the
            // window actually closes.
            adapter.notifyDataSetChanged();
            // new Handler() binds to the calling thread's looper, so dismiss must be called from a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissing = false;
                    // Clears the shared instance only if it still refers to this popup, so a popup
                    // built in the meantime for another Context survives.
                    if (instance == ProvincePopupWindow.this) {
                        instance = null;
                    }
                    // Calls the base dismiss directly, bypassing this override and its delay.
                    ProvincePopupWindow.super.dismiss();
                }
            }, 800);
        }

    }



    /* 通过数据库查找所有的省份，出错时解压 source.zip 后重新查找 */
    private ArrayList<Category> loadCategories() {
        // The database query is tried first, and the returned list is sorted in place by position.
        try {
            categories = CategoryDao.getInstance().queryAll();
            Collections.sort(categories, categoryComparator);
            return categories;
        } catch (Exception e) {
            // Recovery path: logs the resource database path, extracts the bundled source.zip
            // asset into the app data directory and queries again; an exception from this second
            // attempt propagates to the constructor.
            FileUtils.logError(DeviceUtils.getResourceDbPath(context));
            ZipUtil zipUtils = new ZipUtil();
            InputStream is = DeviceUtils.openAsset(context, "source.zip");
            String dir = DeviceUtils.getAppDataDir(context);
            zipUtils.extract(is, dir + "/", null);
            categories = CategoryDao.getInstance().queryAll();
            Collections.sort(categories, categoryComparator);
            return categories;
        }

    }

    Comparator<Category> categoryComparator = new Comparator<Category>() {

        @Override
        public int compare(Category lhs, Category rhs) {
            // Equal positions compare as 0, keeping the ordering consistent for Collections.sort.
            return lhs.getPosition() > rhs.getPosition() ? 1
                    : (lhs.getPosition() < rhs.getPosition() ? -1 : 0);
        }
    };
}
