/*
 * Lists path strings with a checkbox per row, keeping the checked paths in selectedPaths, a list
 * separate from the adapter's data. getView picks a directory or file icon by checking the path on
 * disk. It shows either the full path or its last segment, checks the box when the path is in
 * selectedPaths and tags the box with its path for the shared click listener. saveSelection copies
 * every listed path into the selection.
 */
package com.zaltatro.android.scan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.BaseListAdapter;

import java.io.File;
import java.util.ArrayList;

public class PathAdapter extends BaseListAdapter<String> {

    // 已经选中的路径
    private ArrayList<String> selectedPaths = new ArrayList<String>(0);

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private boolean showName;

    /**
     * Applied to checkboxes only when positive, so the default -1 keeps the layout's own button
     * drawable.
     */
    int checkBoxRes = -1;

    public PathAdapter(Context context, ArrayList<String> paths, View.OnClickListener clickListener) {
        super(paths);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    public PathAdapter(Context context, ArrayList<String> paths, View.OnClickListener clickListener, boolean showName) {
        this(context, paths, clickListener);
        this.showName = showName;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void setCheckBoxResource(int res) {
        this.checkBoxRes = res;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PathViewHolder cache;
        if (convertView == null) { // 需要重新加载Layout
            convertView = inflater.inflate(R.layout.wang_scan_item2, null);
            cache = new PathViewHolder();
            cache.icon = (ImageView) convertView.findViewById(R.id.folder_ico);
            cache.nameView = (TextView) convertView.findViewById(R.id.path_tv);
            cache.checkBox = (CheckBox) convertView.findViewById(R.id.folder_ico_cbox);
            cache.checkBox.setOnClickListener(clickListener);
            convertView.setTag(cache);

        } else { // 直接复用原来的布局
            cache = (PathViewHolder) convertView.getTag();
        }
        String path = getItem(position);
        File file = new File(path);
        // A missing path is not a directory, so it gets the fixed icon too.
        if (file.isDirectory()) {
            cache.icon.setBackgroundResource(SkinManager.getInstance().getFolderIconResId());
        } else {
            cache.icon.setBackgroundResource(R.drawable.folder_ico);
        }

        // The last segment after "/" is shown; "/sdcard/Music/a" gives "a", and a path without "/"
        // is shown whole.
        String text = showName ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;
        cache.nameView.setText(text);
        if (this.checkBoxRes > 0)
            cache.checkBox.setButtonDrawable(checkBoxRes);
        // Always set, because recycled checkboxes keep the checked state of the row they showed
        // before.
        cache.checkBox.setChecked(selectedPaths.contains(path));

        // The click listener can read the row's path from the checkbox tag.
        cache.checkBox.setTag(path);

        return convertView;
    }


    public void addSelected(String path) {
        // Empty or null paths are skipped, but duplicates are not, and removeSelected drops only
        // the first match.
        if (!TextUtils.isEmpty(path))
            selectedPaths.add(path);

    }

    public void removeSelected(String path) {
        selectedPaths.remove(path);
    }

    public void appendPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            addData(path);
        }
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns the adapter's full data list, not selectedPaths, which getSelectedPathList
        // returns.
        return getData();
    }

    public void setPaths(ArrayList<String> paths) {
        // A null list is ignored; otherwise the paths go to addAllData.
        if (paths != null)
            addAllData(paths);
    }

    public ArrayList<String> getSelectedPathList() {
        return selectedPaths;
    }

    public void clearItems() {
        clearData();
    }

    public void saveSelection() {
        // Replaces the selection with every listed path.
        selectedPaths.clear();
        selectedPaths.addAll(getData());
    }

    /**
     * 清空已选择的
     */
    public void clearSelected() {
        selectedPaths.clear();
    }

    public void setShowSimpleName(boolean showSimpleName) {
        this.showName = showSimpleName;
    }

    class PathViewHolder {
        ImageView icon;
        TextView nameView;
        CheckBox checkBox;
    }
}
