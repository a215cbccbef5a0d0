package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/** The emotion pages: grids of EmotionParser's table; a press puts that emotion into the box. */
public class EmotionViewPageAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final EmotionEditText editText;

    public EmotionViewPageAdapter(Context context, EmotionEditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public int getCount() {
        return (EmotionParser.NAMES.length + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        final ArrayList<EmotionItem> items = new ArrayList<EmotionItem>();
        for (int i = page * PAGE_SIZE; i < Math.min((page + 1) * PAGE_SIZE, EmotionParser.NAMES.length); i++) {
            items.add(new EmotionItem(EmotionParser.getDrawableId(i), EmotionParser.NAMES[i]));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new EmotionAdapter(context, grid, items, new EmotionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                editText.insertEmotion(items.get(position).itemName);
            }
        }));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
