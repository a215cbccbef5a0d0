package com.zaltatro.common.dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a list of rows. Without an item listener it is a multiple choice: pressing a row
 * checks or unchecks it ({@link #selectedItems}, in the order checked) and calls
 * {@link #onItemClick(DialogOption)}; the button confirms. With {@link #setOnItemClickListener}
 * the listener gets each press (a single-choice menu; the row given to the constructor as
 * selected is checked).
 */
public class ListDialog extends CustomDialog {

    /** Positions of the checked rows, in the order they were checked. */
    protected final List<Integer> selectedItems = new ArrayList<Integer>();

    private ListView listView;
    private CharSequence[] items = new CharSequence[0];
    private CharSequence[] values;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context, DialogCallback callback) {
        super(context, callback);
        setButtonMode(MODE_POSITIVE_ONLY);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /** A single-choice list of {@code titles}; {@code values} are kept with the rows. */
    public ListDialog(Context context, CharSequence[] titles, CharSequence[] values, int selectedPosition) {
        this(context, (DialogCallback) null);
        this.values = values;
        setButtonMode(MODE_NO_BUTTON);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setItems(titles);
        if (selectedPosition >= 0 && selectedPosition < titles.length) {
            listView.setItemChecked(selectedPosition, true);
        }
    }

    @Override
    protected View createContentView() {
        listView = new ListView(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                } else {
                    ListDialog.this.onItemClick(new DialogOption(items[position], position));
                }
            }
        });
        return listView;
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
        selectedItems.clear();
        int layout = listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice;
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), layout, items));
    }

    /** A row was pressed: checks or unchecks it. */
    protected void onItemClick(DialogOption row) {
        Integer position = row.getPosition();
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(position);
        }
        listView.setItemChecked(position, selectedItems.contains(position));
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    /** The value kept with the row, or its title when none was given. */
    public CharSequence getValue(int position) {
        return values != null && position < values.length ? values[position] : items[position];
    }

    /** Checks the row at that position (a single-choice list). */
    public void setSelectedPosition(int position) {
        listView.setItemChecked(position, true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }
}
