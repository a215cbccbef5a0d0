/*
 * Adapts a list of FolderInfo2 rows in two modes. NORMAL shows an icon for the folder's kind; EDIT
 * shows a selection mark read from selectionMap, which is keyed by folder path. Folders whose path
 * appears in the competitor map loaded from ScanUtil are renamed to the mapped name and sorted
 * ahead of ordinary folders, and that sorting runs in the constructor and in setData. Tapping a
 * row's menu button goes through onMenuToggle, which tracks a single open quick menu and asks
 * QuickMenuHelper to animate it. The selection helpers read a row's FolderInfo2 back from the tag
 * on its icon.
 */
package com.zaltatro.android.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.scan.ScanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends BaseListAdapter<FolderInfo2> {

    /**
     * 两种模式: 编辑模式, 普通模式
     *
     */
    public static enum Mode {
        EDIT, NORMAL;
    }

    private Context context;
    /**
     * A one-shot marker: the matching row gets no background the next time it is bound, and then
     * the marker resets to -1.
     */
    private int highlightPos = -1;
    private ListView listView;

    // 路径对应用名的map
    private Map<String, String> competitorPaths = new HashMap<String, String>();
    // 用来记录哪些选中了
    private Map<String, Boolean> selectionMap = new HashMap<String, Boolean>();
    /**
     * Fixed at construction; it decides both the row icons and whether setAllSelected fills
     * selectionMap at all.
     */
    private Mode mode = Mode.NORMAL;

    // 更多按钮点击后的回调
    private OnMenuClickListener menuClickListener;
    /**
     * The menu button's tag holds the row position set in getView, so one listener serves every
     * row.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            int tmpPos = pos;
            onMenuToggle(tmpPos);
            if (menuClickListener != null)
                menuClickListener.onMenuClick();
        }
    };
    private int transparentColor;
    /**
     * menuPos is the last row whose menu was toggled, and menuShowing says whether that menu is
     * open now.
     */
    private int menuPos = -1;
    private boolean menuShowing = false;
    /**
     * When set, a folder's non-empty list here overrides its stored song count in the displayed
     * text.
     */
    Map<String, ArrayList<LocalMusic>> musicsByFolder;

    public FolderAdapter(final ListView listView, Context context, ArrayList<FolderInfo2> artists, Mode mode,
            OnMenuClickListener menuClickListener) {
        super(artists);
        this.context = context;
        this.listView = listView;
        this.mode = mode;
        this.menuClickListener = menuClickListener;
        // Maps folder path to the display name used for competitor folders.
        this.competitorPaths = ScanUtil.getInstance(this.context).getCompetitorPathsMapFromConfig();
        this.transparentColor = this.context.getResources().getColor(android.R.color.transparent);
        // The list is reordered in place, and in EDIT mode every folder is marked selected.
        sortByCompetitor(artists);
    }

    public void setHighlightPosition(int pos) {
        this.highlightPos = pos;
    }

    private void setAllSelected(List<FolderInfo2> folders, boolean isSelect) {
        // In NORMAL mode the map is left untouched, so it stays empty unless edit code fills it;
        // in EDIT mode old entries are cleared first, leaving one entry per given folder.
        if (mode != Mode.NORMAL && selectionMap != null) {
            selectionMap.clear();
            for (FolderInfo2 folder : folders) {
                selectionMap.put(folder.getFolderPath(), isSelect);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FolderViewHolder cache;
        if (convertView == null) {
            cache = new FolderViewHolder();
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layout.inflate(R.layout.folder_item, null);
            cache.icon = (ImageView) convertView.findViewById(R.id.icon);
            cache.pathView = (TextView) convertView.findViewById(R.id.path);
            cache.countView = (TextView) convertView.findViewById(R.id.count);
            cache.nameView = (TextView) convertView.findViewById(R.id.name);
            cache.menuButton = (ImageView) convertView.findViewById(R.id.menu);
            cache.menuButton.setOnClickListener(itemClickListener);
            cache.hintView = (TextView) convertView.findViewById(R.id.song_classify_hint);
            cache.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(cache);
        } else {
            cache = (FolderViewHolder) convertView.getTag();
        }
        // Recycled views may carry an old background, so each bind resets it before the highlight
        // check.
        convertView.setBackgroundColor(transparentColor);
        if (position == highlightPos) {
            convertView.setBackgroundDrawable(null);
            highlightPos = -1;
        }
        FolderInfo2 a = getItem(position);
        String folderName = a.getFolderName();
        String pathName = a.getPathName();
        // These tags feed itemClickListener (the position) and toggleSelection and isSelected (the
        // folder).
        cache.menuButton.setTag(Integer.valueOf(position));
        cache.icon.setTag(a);

        // The mapped name is written back into the FolderInfo2, so the rename persists beyond this
        // row view.
        if (isCompetitorPath(pathName)) {
            folderName = competitorPaths.get(pathName);
            a.setFolderName(folderName);
        }
        if (mode == Mode.NORMAL) { // 普通模式下根据路径设置icon
            // The all-music folder is found by comparing the display name with a string resource,
            // so a competitor rename above is compared too.
            if (context.getString(R.string.local_all_music_path).equals(folderName)) {
                cache.icon.setBackgroundResource(R.drawable.folder_icon_kugou);
            } else if (isCompetitorPath(pathName)) {
                // 其他竞品音乐路径
                cache.icon.setBackgroundResource(R.drawable.folder_icon_competitor);
            } else { // 一般路径icon
                cache.icon.setBackgroundResource(R.drawable.folder_icon);
            }
            cache.hintView.setVisibility(View.VISIBLE);
            cache.hintView.setText(a.getFolderPath());
        } else {
            cache.hintView.setVisibility(View.VISIBLE);
            cache.hintView.setText(a.getFolderPath());
            // 设置选中的icon
            cache.icon.setBackgroundResource(selectionMap.get(a.getFolderPath()) ? R.drawable.list_selected : R.drawable.list_unselected);
        }
        // While QuickMenuHelper animates this row, the path text and menu icon keep their current
        // state so the animation is not cut short.
        if (menuPos == position && menuShowing) {
            if (!QuickMenuHelper.isAnimating(position)) {
                cache.pathView.setVisibility(View.VISIBLE);
                cache.menuButton.setImageResource(R.drawable.common_list_shrink);
            }
        } else {
            if (!QuickMenuHelper.isAnimating(position)) {
                cache.pathView.setVisibility(View.GONE);
                cache.menuButton.setImageResource(R.drawable.common_menu_list);
            }
        }
        // The divider shows only for folders outside the storage root; for example, with root
        // "/storage/emulated/0", a folder "/mnt/ext/Music" shows it, and a null path or null root
        // hides it.
        if (a.getFolderPath() != null && (NetworkUtils.getStorageRootPath() != null && !a.getFolderPath().startsWith(NetworkUtils.getStorageRootPath()))) {
            cache.divider.setVisibility(View.VISIBLE);
        } else {
            cache.divider.setVisibility(View.GONE);
        }
        cache.nameView.setText(folderName);
        cache.pathView.setText(pathName);

        int num = a.getSongCount();
        if (musicsByFolder != null) {
            ArrayList<LocalMusic> list = musicsByFolder.get(a.getFolderPath());
            if (list != null && list.size() > 0) {
                num = list.size();
            }
        }
        cache.countView.setText(context.getString(R.string.song_num_count, Integer.valueOf(num)));

        return convertView;
    }

    // 路径是否在集合中
    private boolean isCompetitorPath(String pathName) {
        // Matches on pathName, the same key sortByCompetitor ranks by.
        return competitorPaths != null && competitorPaths.keySet() != null && competitorPaths.keySet().contains(pathName);
    }

    public void toggleSelection(View view) {
        // Works on any inflated row, since the icon tag carries that row's FolderInfo2; the new
        // state is the inverse of the stored one.
        final FolderInfo2 folder = (FolderInfo2) view.findViewById(R.id.icon).getTag();
        String path = folder.getFolderPath();
        // 获取原先的选中标識,并通过取反得到新的选中标识
        boolean selected = !selectionMap.get(path);
        selectionMap.put(path, selected);

        super.notifyDataSetChanged();
    }

    public Map<String, Boolean> getSelectionMap() {
        // Returns the adapter's own map, so changes made by callers affect what rows show.
        return selectionMap;
    }

    public boolean isSelected(View view) {
        final FolderInfo2 folder = (FolderInfo2) view.findViewById(R.id.icon).getTag();
        return selectionMap.get(folder.getFolderPath());
    }

    public void onMenuToggle(int tmpPos) {
        int curShowingQuickMenuPos = -1;
        // The previously open position is passed along so the helper can close that menu; if none
        // was open it gets -1.
        if (menuShowing) {
            curShowingQuickMenuPos = menuPos;
        }
        // Tapping the open row closes it, and tapping another row opens that one; open at 2 then
        // tap 5 calls toggleQuickMenu(5, 2), then tap 5 again calls toggleQuickMenu(-1, 5).
        if (menuPos == tmpPos)
            menuShowing = !menuShowing;
        else
            menuShowing = true;
        menuPos = tmpPos;
        QuickMenuHelper.toggleQuickMenu(menuShowing ? menuPos : -1, curShowingQuickMenuPos, listView, null);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<FolderInfo2> datas) {
        // Sorting, and in EDIT mode reselecting everything, comes before handing the list to the
        // base class.
        sortByCompetitor(datas);
        super.setData(datas);
    }

    /**
     * 全选
     */
    public void selectAll() {
        setAllSelected(getData(), true);
        notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        setAllSelected(getData(), false);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        Iterator<String> keys = selectionMap.keySet().iterator();
        int selectedCount = 0;
        while (keys.hasNext()) {
            String next = keys.next();
            boolean b = selectionMap.get(next);
            if (b) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public int getSelectedSongCount() {
        int selectedCount = 0;
        for (int i = 0; i < getDataList().size(); i++) {
            FolderInfo2 songClassification = getDataList().get(i);
            // Sums the stored getSongCount values, not the musicsByFolder sizes that getView may
            // display.
            if (selectionMap.get(songClassification.getFolderPath())) {
                selectedCount += songClassification.getSongCount();
            }
        }
        return selectedCount;
    }

    public void setMusics(Map<String, ArrayList<LocalMusic>> musics) {
        musicsByFolder = musics;
    }

    /**
     * Marks everything selected, then ranks rows only when the competitor map is present and at
     * least two folders are given.
     */
    private void sortByCompetitor(List<FolderInfo2> datas) {
        // 将数据全部数据设为选中状态
        setAllSelected(datas, true);
        // A. 条件判断, 有任意一个为null则不进行排序
        if (competitorPaths != null && competitorPaths.keySet() != null && datas != null && datas.size() >= 2) {
            // B. 开始排序: 竞品路径排在非竞品路径之前
            Collections.sort(datas, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareFolders((FolderInfo2) o1, (FolderInfo2) o2);
                }

                public int compareFolders(FolderInfo2 lhs, FolderInfo2 rhs) {
                    // The fixed-name folder sorts first, then competitor folders, then the rest;
                    // folders of the same rank keep their order, since Collections.sort is stable.
                    return rank(lhs) - rank(rhs);
                }

                // A folder with the fixed name gets rank 0, a competitor path 1, anything else 2;
                // so [plain, competitor, fixed] sorts to [fixed, competitor, plain].
                private int rank(FolderInfo2 folder) {
                    if (folder.getFolderName().equals("酷狗音乐")) {
                        return 0;
                    }
                    return isCompetitorFolder(folder) ? 1 : 2;
                }

                private boolean isCompetitorFolder(FolderInfo2 folder) {
                    return competitorPaths.keySet().contains(folder.getPathName());
                }
            });
        }
    }

    /**
     * Only paths already in the map are cleared, unknown paths are ignored, and rows are not
     * refreshed here.
     */
    public void cancelSelection(ArrayList<String> cancelPahts) {
        for (String path : cancelPahts) {
            if (selectionMap.keySet().contains(path)) {
                selectionMap.put(path, false);
            }
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick();
    }

    class FolderViewHolder {
        ImageView icon;
        TextView pathView;
        TextView nameView;
        TextView countView;
        ImageView menuButton;

        TextView hintView;
        View divider;
    }
}
