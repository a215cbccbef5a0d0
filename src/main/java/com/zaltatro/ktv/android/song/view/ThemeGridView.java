/*
 * Lays out theme cards as a vertical stack of two-column rows. Card width and height are computed
 * once from the screen width and spacing resources when the view is built. rebuild throws away
 * every row and recreates them from themeInfos, two themes per row, and pads an odd last row with
 * an invisible card. Card taps are forwarded with their ThemeInfo to OnItemClickListener.
 * setImageLoader must be called before setThemeInfos or showDefaultThemes, because each card
 * receives the loader held at build time.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeGridView extends LinearLayout {

    private Context context;
    private List<ThemeInfo> themeInfos;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private ImageLoader imageLoader;
    /**
     * These defaults are overwritten in init from dimension resources.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;

    private OnItemClickListener itemClickListener;

    public ThemeGridView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int widthPixels = NetworkUtils.getScreenWidth(context);
        horizontalSpacing=(int)context.getResources().getDimension(R.dimen.ktv_theme_grid_view_horizontalSpacing);
        verticalSpacing=(int)context.getResources().getDimension(R.dimen.ktv_theme_grid_view_verticalSpacing);
        // Two cards plus three gaps (left, middle and right) fill the screen width. For example, a
        // 1080 px screen with 30 px spacing gives (1080 - 90) / 2 = 495 px.
        itemWidth = (widthPixels-horizontalSpacing*3)/2;
        // Keeps a 330:186 aspect ratio using integer division, so a 495 px wide card is
        // 495*186/330 = 279 px tall.
        itemHeight = itemWidth*186/330;

    }



    /**
     * When ListUtils reports themeInfos as empty, the grid is left with no children.
     */
    public void rebuild() {
        removeAllViews();

        if (!ListUtils.isEmpty(themeInfos)) {

            int themeSize = themeInfos.size();
            // Each pass uses two themes, because i is also advanced inside the loop body.
            for (int i=0;i<themeSize;i++) {

                LinearLayout rowLayout = new LinearLayout(context);
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Both cards share this params object with weight 1, so they split the row width
                // that is left after the fixed-width spacer.
                rowLayoutParams.weight = 1;
                // left
                ThemeInfo themeInfo1 = themeInfos.get(i);
                View topView = createItemView(themeInfo1);
                rowLayout.addView(topView, rowLayoutParams);

                LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(horizontalSpacing,
                        10);
                rowLayout.addView(new View(context), spaceLayoutParams);
                // right
                i++;

                if (i < themeSize) {
                    ThemeInfo themeInfo2 = themeInfos.get(i);
                    View bottomView = createItemView(themeInfo2);
                    rowLayout.addView(bottomView, rowLayoutParams);
                } else {
                    // An odd last theme is paired with an invisible copy of itself. INVISIBLE
                    // still takes up space, so the single card keeps half the row width instead of
                    // stretching.
                    View bottomView = createItemView(themeInfo1);
                    bottomView.setVisibility(View.INVISIBLE);
                    rowLayout.addView(bottomView, rowLayoutParams);
                }

                LinearLayout.LayoutParams myRowLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                //第一排两个内容距顶部为0
                if(i<2){
                    myRowLayoutParams.setMargins(0, 0, 0, 0);
                }else{
                    myRowLayoutParams.setMargins(0, verticalSpacing, 0, 0);
                }
                addView(rowLayout,myRowLayoutParams);
            }

            invalidate();
        }
    }

    private View createItemView(ThemeInfo theme) {



        View view = inflater.inflate(R.layout.ktv_theme_type_item, null);
        TextView themeTextView = (TextView)view.findViewById(R.id.ktv_tv_theme_type_name);
        NetworkImageView imageView = (NetworkImageView)view.findViewById(R.id.ktv_iv_theme_type_img);
        // Sizes the image to exactly itemWidth by itemHeight, whatever the layout file says.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        imageView.setLayoutParams(rllp);
        imageView.setDefaultImageResId(R.drawable.ktv_theme_type_default_img);
        imageView.setImageUrl(ImageUrlUtils.getImageUrl(theme.getThumbnailUrl()), imageLoader);
        themeTextView.setText(theme.getThemeName());
        view.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the ThemeInfo that this card was built from, including the
                    // placeholder themes from showDefaultThemes.
                    itemClickListener.onItemClick(v, theme);
                }
            }
        });
        return view;
    }

    /** Two placeholder themes until the server's list arrives. */
    public void showDefaultThemes() {
        themeInfos = new ArrayList<ThemeInfo>();
        themeInfos.add(getDefaultThemeInfo());
        themeInfos.add(getDefaultThemeInfo());
        rebuild();
    }

    /**
     * Returns the internal copy held by the grid, not the list the caller passed in.
     */
    public List<ThemeInfo> getThemeInfos() {
        return themeInfos;
    }

    public void setThemeInfos(List<ThemeInfo> themeInfos) {
        // Copies the list, so later changes to the caller's list do not reach the grid until
        // setThemeInfos is called again.
        this.themeInfos = new ArrayList<ThemeInfo>(themeInfos);
        rebuild();

    }


    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemLickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, ThemeInfo info);
    }



    /**
     * Only the name is set; the thumbnail URL stays whatever a new ThemeInfo holds.
     */
    private ThemeInfo getDefaultThemeInfo(){
        ThemeInfo theInfo=new ThemeInfo();
        theInfo.setThemeName("主题");
        return theInfo;
    }

}
