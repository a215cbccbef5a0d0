/*
 * Binds a list of MusicItem rows as an alphabetical, sectioned list. setData supplies the items,
 * and bindText and bindDivider compare each row's letter from getSectionLetter with its
 * neighbours. A letter header shows on the first row of each group, and the divider is hidden on
 * its last row. getPositionForSection maps a letter to the first row that starts with it, for use
 * by a side index. The parent receives a shared empty map list, so the section and divider logic
 * reads only the list given to setData.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltatro.res.R;
import com.zaltatro.ringtone.model.MusicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SectionIndexAdapter extends MapListAdapter implements SectionIndexer {

    /**
     * Shared by all instances and passed to the parent in place of real map data.
     */
    private static ArrayList<HashMap<String, Object>> emptyList =
            new ArrayList<HashMap<String, Object>>();
    private List<MusicItem> dataList;

    public SectionIndexAdapter(Context context, Handler handler, int layout,
            String[] from, int[] to) {
        super(context, handler, emptyList, layout, from, to);
    }

    @Override
    public void bindText(TextView textView, String data, int position) {
        // Only the view with id alpha becomes a section header; any other text view just shows its
        // mapped data.
        if (textView.getId() == R.id.alpha && dataList != null && position < dataList.size()) {
            String currentStr = getSectionLetter(dataList.get(position).getName());
            // The first row compares against " ", which never equals a letter or "#", so row 0
            // always gets a header unless its name is "-1". For example, "apple", "Avocado",
            // "banana" give A shown, A hidden, B shown.
            String previewStr = (position - 1) >= 0 ? getSectionLetter(dataList.get(position - 1).getName()) : " ";
            if (dataList.get(position).getName() != null && previewStr != null && currentStr != null
                    && dataList != null
                    && !previewStr.equals(currentStr)
                    && !dataList.get(position).getName().equals("-1")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(Html.fromHtml(currentStr));
            } else {
                textView.setVisibility(View.GONE);
                textView.setText(Html.fromHtml(currentStr));
            }
        } else {
            textView.setText(Html.fromHtml(data));
        }
    }

    @Override
    public void bindDivider(View view, int position) {
        if (dataList != null && position < dataList.size()) {
            // The last row compares against " ", so its divider is hidden. For "apple", "banana",
            // the divider under "apple" is hidden because the next letter differs.
            String nextViewStr = position + 1 < dataList.size() ? getSectionLetter(dataList.get(position + 1).getName()) : " ";
            String currentStr = getSectionLetter(dataList.get(position).getName());
            if (dataList.get(position).getName() != null && nextViewStr != null && currentStr != null
                    && dataList != null
                    && !nextViewStr.equals(currentStr)
                    && !dataList.get(position).getName().equals("-1")) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData(List<MusicItem> mList) {
        dataList = mList;
    }

    public MusicItem getItemAt(int position) {
        // Returns null only for a null or empty list; the position must still be in range.
        return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
    }

    @Override
    public int getPositionForSection(int section) {
        int position = -1;
        if (dataList == null) {
            return position;
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                try {
                    // The i >= 0 test is always true, so every row's letter is computed.
                    String l = i >= 0 ? getSectionLetter(dataList.get(i).getName()) : " ";
                    char firstChar = l.toUpperCase().charAt(0);
                    // section is compared as a character code, so 'B' (66) matches a row whose
                    // letter is "B".
                    if (firstChar == section) {
                        // Returns the match index plus one. With "apple", "banana" and section
                        // 'B', the match is at index 1 and the result is 2; with no match, the
                        // result is -1.
                        return (i + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Only section-to-position lookup is implemented; this method and getSections return fixed
        // values.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, otherwise "#".
     * For example, "  zebra" gives "Z", "9 to 5" gives "#", and null or blank names give "#".
     */
    private String getSectionLetter(String name) {
        String letter = "#";
        if (name == null) {
            return letter;
        }
        if (name.trim().length() == 0) {
            return letter;
        }
        char c = name.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            letter = (c + "").toUpperCase();
        }
        return letter;
    }
}
