/*
 * Renders each category entry as a centred text tag whose rounded background colour depends on its
 * row position, with a darker shade while pressed. The first six rows get fixed colour pairs with
 * white text, and later rows share a white-and-gray pair with dark text. A tag's ClassInfo is
 * stored as its view tag, which the click listener reads to choose where to navigate and whether
 * to send a statistics event. Backgrounds come from createStateBackground, which wraps two
 * RoundRectDrawable instances in a StateListDrawable.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.fragment.SpecialTopicListFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;

public class ColoredTagAdapter extends ListAdapterBase<ClassInfo>{
    
    /**
     * Normal colours for rows 0 to 5 and for the default, paired in order with the pressed shades
     * below.
     */
    private static final int COLOR_BLUE = Color.parseColor("#3697f8");
    private static final int COLOR_PURPLE = Color.parseColor("#7682fb");
    private static final int COLOR_ORANGE = Color.parseColor("#fe8231");
    private static final int COLOR_GREEN = Color.parseColor("#0fdc4e");
    private static final int COLOR_RED = Color.parseColor("#fe502b");
    private static final int COLOR_CYAN = Color.parseColor("#00c1d9");
    private static final int COLOR_WHITE = Color.parseColor("#ffffff");
    
    /**
     * Pressed shades, each matching the normal colour at the same place in the list above.
     */
    private static final int COLOR_BLUE_DARK = Color.parseColor("#3088df");
    private static final int COLOR_INDIGO = Color.parseColor("#6a75e1");
    private static final int COLOR_ORANGE_DARK = Color.parseColor("#e4752c");
    private static final int COLOR_GREEN_DARK = Color.parseColor("#0dc646");
    private static final int COLOR_RED_DARK = Color.parseColor("#e44827");
    private static final int COLOR_CYAN_DARK = Color.parseColor("#00adc3");
    private static final int COLOR_GRAY = Color.parseColor("#e5e5e5");

    public ColoredTagAdapter(Context cxt, ViewGroup rootViewGroup) {
        super(cxt, rootViewGroup);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvContent;
        // The listener is attached only when a new view is built; recycled views keep it and only
        // their tag changes, so it acts on whichever entry was bound last.
        if(convertView==null){
            tvContent = new TextView(context);
            tvContent.setMinHeight(GameUtils.dpToPx(context, 31));
            tvContent.setGravity(Gravity.CENTER);
            tvContent.setTextColor(context.getResources().getColor(R.color.black_333333));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            
            tvContent.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(v!=null&&v.getContext()!=null){
                        ClassInfo classInfo = (ClassInfo) v.getTag();
                        // Type 1 opens a game class list, with class id 128 going to the H5 game
                        // instead, and sends a statistics event carrying the class id as text;
                        // type 2 opens the special topic list; any other type does nothing.
                        if(classInfo.getType()==1){
                            if(classInfo.getClassId()==128){
                                JumpHelper.openH5Game();
                            }else{
                                JumpHelper.openGameClassList(classInfo, 1);
                            }
                            GcStatisManager.sendStatistics(73, 9, classInfo.getClassId()+"");
                        }else if(classInfo.getType()==2){
                            SpecialTopicListFragment.openFromPosition(73);
                        }
                    }
                }
            });
            
        }else{
            tvContent = (TextView) convertView;
        }
        ClassInfo classInfo = dataList.get(position);
        if(classInfo!=null){
            // An empty name clears any text from a recycled view.
            if(!TextUtils.isEmpty(classInfo.getClassName())){
                tvContent.setText(classInfo.getClassName());
            }else{
                tvContent.setText("");
            }
            // Binding the entry to the view is what lets the shared click listener find it.
            tvContent.setTag(classInfo);
        }
        // The 5 dp corner radius is converted on every bind and shared by both state drawables.
        float radius = GameUtils.dpToPx(context, 5);
        /** 背景颜色与文字颜色 */
        switch (position) {
            // Colour follows the row index, not the entry, so reordering the data changes which
            // tag gets which colour; a new background is built on every bind.
            case 0:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_BLUE,COLOR_BLUE_DARK, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            case 1:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_PURPLE,COLOR_INDIGO, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            case 2:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_ORANGE,COLOR_ORANGE_DARK, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            case 3:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_GREEN,COLOR_GREEN_DARK, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            case 4:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_RED,COLOR_RED_DARK, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            case 5:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_CYAN,COLOR_CYAN_DARK, radius));
                tvContent.setTextColor(Color.WHITE);
                break;
            // Rows from 6 on share the white background, the gray pressed shade and dark text.
            default:
                tvContent.setBackgroundDrawable(createStateBackground(COLOR_WHITE, COLOR_GRAY, radius));
                tvContent.setTextColor(Color.parseColor("#333333"));
                break;
        }

        return tvContent;
    }
    
    /**
     * 创建带有按下状态的背景
     */
    public StateListDrawable createStateBackground(int normalColor, int pressedColor, float radius) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = new RoundRectDrawable(normalColor, radius);
        Drawable pressed = new RoundRectDrawable(pressedColor, radius);
        // StateListDrawable uses the first matching state and the empty state set matches
        // everything, so the pressed entry must be added first or it would never show.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
    }
    
    /**
     * 带圆角的RoundRectDrawable 
     *
     */
    private class RoundRectDrawable extends Drawable {
        private final Paint paint = new Paint();
        /**
         * Filled in by setBounds, which must run before draw.
         */
        private RectF bounds;
        private float radius;

        public RoundRectDrawable(int color, float radius) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            this.radius = radius;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Keeps a float copy of the bounds for drawRoundRect.
            bounds = new RectF(left, top, right, bottom);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave the edges uncovered and
            // setAlpha can change the paint's alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
