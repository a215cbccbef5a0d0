package com.zaltatro.android.common.delegate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.adapter.BaseMenuAdapter;
import com.zaltatro.android.common.widget.EditBarHelper;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter;

/**
 * The edit mode of a song list: entering it clears the checked rows (kept in
 * {@link ForeAppWrapper}), each change of the checked rows gives the screen a new title
 * ("N selected") and whether all rows are checked, and leaving it clears them again.
 */
public class EditModeDelegate {

    /**
     * What edit mode tells its screen; each form hands on to the next by default, so whichever
     * one a screen overrides is reached.
     */
    public interface Callback {
        default void onEnterEditMode() {
            onEditModeEnter();
        }

        default void onEditModeEnter() {
        }

        default void onExitEditMode() {
            onEditModeExit();
        }

        default void onEditModeExit() {
        }

        default void onSelectionChanged() {
            onItemsChanged();
        }

        default void onItemsChanged() {
        }

        default void onTitleChanged(String title) {
            onTitleTextChanged(title);
        }

        default void onTitleTextChanged(String title) {
            onSelectionChanged(title);
        }

        default void onSelectionChanged(String title) {
        }

        default void onSelectAllChanged(boolean allSelected) {
            onCheckAll(allSelected);
        }

        default void onCheckAll(boolean allSelected) {
            onAllChecked(allSelected);
        }

        default void onAllChecked(boolean allSelected) {
            onCheckedChanged(allSelected);
        }

        default void onCheckedChanged(boolean allSelected) {
        }

        default void onToggleSelectAll() {
        }
    }

    public interface EditModeCallback extends Callback {
    }

    public interface EditModeListener extends Callback {
    }

    /**
     * Broadcasts about the songs of a list in edit mode, each with an int extra "type" saying
     * what was done; the list screens listen for them to reload.
     */
    public static final String[] ACTIONS = {
        "com.zaltatro.android.action.edit_mode_enter",
        "com.zaltatro.android.action.edit_mode_exit",
        "com.zaltatro.android.action.edit_mode_songs_changed",
        "com.zaltatro.android.action.edit_mode_operation"
    };

    private final Callback callback;
    private boolean editMode;
    private ListAdapter adapter;
    private ListView listView;
    private int columnCount;
    private String title;
    /** The edit title shown now: the count of checked rows, or the page's title while none is. */
    private String shownTitle;
    private DelegateFragment page;
    private String sourcePath;
    private int editType;
    private long playlistId;
    private String playlistName;
    private boolean editEnabled = true;
    private boolean searchVisible;
    private View.OnClickListener searchClickListener;
    private View searchEntry;
    /** What the delegate does with its edit bar's events: a tap changes the rows, closing ends edit mode. */
    private final EditBarHelper.Listener editBarListener = new EditBarHelper.Listener() {
        @Override
        public void onBarClick(View v) {
            if (editMode) {
                updateSelectedCount();
            }
        }

        @Override
        public void onBarDismiss() {
            exitEditMode();
        }
    };

    public EditModeDelegate(Callback callback) {
        this.callback = callback != null ? callback : new Callback() {
        };
    }

    /** The page whose list this edit mode works on: its edit bar is shown there. */
    public void setPage(DelegateFragment page) {
        this.page = page;
    }

    /** Starts out of edit mode, with no row checked. */
    public void init() {
        editMode = false;
        ForeAppWrapper.clearSelectedList();
    }

    /** The playlist whose songs are edited. */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    /** Enters edit mode over the list's rows, none checked. */
    public void enterEditMode(ListAdapter adapter, ListView listView) {
        if (!editEnabled) {
            return;
        }
        this.adapter = adapter;
        this.listView = listView;
        ForeAppWrapper.clearSelectedList();
        editMode = true;
        setAdapterEditMode(true);
        if (page != null && page.getView() != null) {
            EditBarHelper.show(page, adapter, editBarListener);
        }
        callback.onEnterEditMode();
        updateSelectedCount();
    }

    /** An adapter that draws its rows' check boxes in its own edit mode is put in it, or taken out. */
    private void setAdapterEditMode(boolean edit) {
        if (adapter instanceof BaseMenuAdapter) {
            ((BaseMenuAdapter) adapter).setEditMode(edit);
        } else if (adapter instanceof PlaylistSongAdapter) {
            ((PlaylistSongAdapter) adapter).setEditMode(edit);
        }
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    /**
     * A row tapped in edit mode (the list hands it here): a row with a check box ({@code checkbox})
     * is checked, or no longer, and the count told; false for a row the page checks itself.
     */
    public boolean checkRow(View row, int position) {
        View box = row.findViewById(R.id.checkbox);
        if (!(box instanceof CheckBox) || adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        if (ForeAppWrapper.isEditItemSelected(position)) {
            ForeAppWrapper.removeFromSelectedList(position, adapter.getItemId(position));
        } else {
            ForeAppWrapper.addToSelectedList(position, adapter.getItemId(position));
        }
        ((CheckBox) box).setChecked(ForeAppWrapper.isEditItemSelected(position));
        updateSelectedCount();
        return true;
    }

    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        editMode = false;
        ForeAppWrapper.clearSelectedList();
        setAdapterEditMode(false);
        shownTitle = title;
        callback.onExitEditMode();
        EditBarHelper.dismiss();
    }

    /** Whether the list may enter edit mode (it may unless told otherwise). */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    /** Shows the search entry beside the edit entry; a tap on it goes to the listener. */
    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
        showSearchEntry();
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
        searchClickListener = listener;
        searchVisible = listener != null || searchVisible;
        showSearchEntry();
    }

    /** The page's search button (its title's), shown while the list offers its search. */
    public void setSearchEntry(View entry) {
        searchEntry = entry;
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(v);
                }
            }
        });
        showSearchEntry();
    }

    private void showSearchEntry() {
        if (searchEntry != null) {
            searchEntry.setVisibility(searchVisible && searchClickListener != null ? View.VISIBLE : View.GONE);
        }
    }

    public EditBarHelper.Listener getEditBarListener() {
        return editBarListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEditing() {
        return editMode;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    /** The rows that can be checked: the adapter's, without the list's headers. */
    private int rowCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public boolean isAllSelected() {
        return rowCount() > 0 && ForeAppWrapper.getSelectedSize() >= rowCount();
    }

    public boolean isAllChecked() {
        return isAllSelected();
    }

    /** Tells the screen whether every row is checked (a list says so after a row's tap): the rows stay as they are. */
    public void setAllChecked(boolean checked) {
        callback.onSelectAllChanged(checked);
    }

    /** Checks all rows, or none when all are checked, and tells the screen. */
    public void toggleSelectAll() {
        boolean checked = !isAllSelected();
        ForeAppWrapper.clearSelectedList();
        if (checked && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ForeAppWrapper.addToSelectedList(i, adapter.getItemId(i));
            }
        }
        if (listView != null) {
            listView.invalidateViews();
        }
        callback.onToggleSelectAll();
        updateSelectedCount();
    }

    public void updateSelectedCount() {
        updateSelectedCount(rowCount(), ForeAppWrapper.getSelectedSize());
    }

    /** Tells the screen the title for that many checked rows and whether all are checked. */
    public void updateSelectedCount(int total, int selected) {
        shownTitle = selected > 0 ? "已选择" + selected + "首" : title;
        EditBarHelper.setTitle(shownTitle);
        callback.onTitleChanged(shownTitle);
        callback.onSelectAllChanged(total > 0 && selected >= total);
        callback.onSelectionChanged();
    }

    public void setTitle(String title) {
        this.title = title;
        shownTitle = title;
    }

    /** The edit title shown now: "已选择N首" while N rows are checked, else the page's title. */
    public String getTitle() {
        return shownTitle;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** How many buttons a row of the edit bar holds. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }
}
