/*
 * Full-screen, untitled dialog that pages through a list of screenshots, starting at a given
 * index, with one dot indicator per screenshot beside the pager. The constructor inflates the
 * layout first, which assigns viewPager and pointsLayout, then stores the data and index,
 * stretches the window and builds the adapter and dots; setupPagerAndIndicators reads all of those
 * fields, so this order is required. Page changes arrive through onPageSelected and re-tint the
 * dots, and tapping an image dismisses the dialog, which detaches the adapter and drops the pager
 * reference.
 */
package com.zaltatro.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.BigScreenShotAdapter;
import com.zaltatro.game.entity.ScreenshotInfo;

import java.util.ArrayList;

public class BigScreenShotDialog extends Dialog implements ViewPager.OnPageChangeListener {

    private ArrayList<ScreenshotInfo> datas;
    private ViewPager viewPager;

    private LinearLayout pointsLayout;
    /**
     * Parallel to datas: indicators[i] is the dot for page i.
     */
    private ImageView[] indicators;

    /**
     * Pixels per dp, read during setup and used to size the dots.
     */
    private float density;
    private BigScreenShotAdapter adapter;
    /**
     * Page opened first; also decides which dot starts highlighted.
     */
    private int position;

    public BigScreenShotDialog(Activity context, ArrayList<ScreenshotInfo> mDatas, int position) {
        super(context, R.style.CustomDialog);
        // 去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before setupPagerAndIndicators, since inflateContentView assigns viewPager and
        // pointsLayout.
        setContentView(inflateContentView());
        this.datas = mDatas;
        this.position = position;
        setOwnerActivity(context);
        // Overrides the theme's window size so the pager fills the screen in both directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setupPagerAndIndicators();
    }

    private void setupPagerAndIndicators() {
        density = getContext().getResources().getDisplayMetrics().density;

        adapter = new BigScreenShotAdapter(getContext(), viewPager);
        adapter.setOnImageClickListener(new BigScreenShotAdapter.OnImageClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onImageClick(View v) {
                dismiss();
            }
        });
        // datas must be non-null here; its size also sets the number of dots below.
        adapter.addScreenshots(datas);
        viewPager.setAdapter(adapter);
        // If position is outside 0..size-1, no dot matches it in the loop below and none starts
        // highlighted.
        viewPager.setCurrentItem(position);

        // init indicatots
        indicators = new ImageView[datas.size()];
        // Clears dots left in the layout so the dot count equals datas.size().
        pointsLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView image = new ImageView(getContext());
            // Each dot is 4dp wide and 5dp high; at density 2.0 that is 8 by 10 px, with the int
            // cast dropping any fraction.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (4 * density), (int) (5 * density));
            // The left margin of 10 is raw pixels, not scaled by density like the size and the
            // vertical margins.
            lp.setMargins(10, 0, 0, 0);
            image.setLayoutParams(lp);
            // This is the same object as lp, fetched back to add 3dp top and bottom margins.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.topMargin = (int) (3 * density);
            layoutParams.bottomMargin = (int) (3 * density);
            indicators[i] = image;
            if (i == position) {
                image.setBackgroundResource(R.drawable.game_img_page_indicator_selected);
            } else {
                image.setBackgroundResource(R.drawable.game_img_page_indicator_normal);
            }
            pointsLayout.addView(image);
        }
    }

    /**
     * 创建内容像View
     */
    protected View inflateContentView() {
        View contentView = getLayoutInflater().inflate(R.layout.game_dialog_big_screenshot, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        pointsLayout = (LinearLayout) contentView.findViewById(R.id.layout_points);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);
        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the first dismiss viewPager is null, so later calls skip this block instead of
        // failing.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        updateIndicators(arg0);
    }

    /**
     * 更新viewpager的指示灯
     * @param selectItems 具体的某一项
     */
    private void updateIndicators(int selectItems){
        // Null only before setup has run; every dot is recoloured, so only the dot at selectItems
        // is highlighted, or none if the index is out of range.
        if (indicators != null) {
            for (int i = 0; i < indicators.length; i++) {
                if (i == selectItems) {
                    indicators[i].setBackgroundResource(R.drawable.game_img_page_indicator_selected);
                }else{
                    indicators[i].setBackgroundResource(R.drawable.game_img_page_indicator_normal);
                }
            }
        }
    }
}
