package com.zaltatro.fm.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;

import java.util.ArrayList;

/** The FM home's category list, dropped down under the title bar. */
public class CategoryPopup extends PopupWindow {

    private CategoryPopup(ListView list) {
        super(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    public static CategoryPopup create(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        for (Category category : CategoryDao.getInstance().queryAll()) {
            names.add(category.getCategoryName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        return new CategoryPopup(list);
    }
}
