/*
 * Shows a panel over the viewer overlay that slides down and lists label categories in two grids.
 * The hot grid has four square cells per row and is filled from MobileLiveHomeClassifyProtocol;
 * the other grid is filled from OtherMobileLiveLabelsProtocol. setContentView must be given the
 * ViewStub before show(). The first show inflates the stub, and every show rebinds the cached
 * other labels, plays a 400 ms slide-in and starts both requests. Taps on hot cells report the
 * cell index to OnLabelClickListener, while taps on other labels open
 * MobileLiveOtherLabelsActivity directly.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerOverlay;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveSquareTabView extends ViewerOverlay
{
    private GridLayout hotGrid;
    /**
     * A ViewStub may be inflated only once, and this flag makes later show() calls reuse tabView.
     */
    private boolean inflated;
    private DisplayMetrics displayMetrics;
    private TextView otherTitle;
    private GridLayout otherGrid;
    /**
     * Kept across shows, so each show can display the last loaded other labels before the new
     * request returns.
     */
    private List<OtherMobileLiveLabel> otherLabels;
    private int otherItemWidth;
    private int sideWidth;
    private int horizontalGap;
    private int verticalGap;
    /**
     * This flag is true while an other-labels request is in flight, so a second request is not
     * started until the first one ends.
     */
    private boolean loadingOther;
    private OnLabelClickListener listener;
    private View tabView;
    private ViewStub viewStub;
    private boolean shown;
    private int pendingCount;
    private String tag;
    private String name;

    public MobileLiveSquareTabView(Activity activity)
    {
        super(activity);
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
        this.shown = false;
        this.pendingCount = 0;
        this.otherItemWidth = 0;
        this.loadingOther = false;
        this.otherLabels = new ArrayList<>();
        this.displayMetrics = this.activity.getResources().getDisplayMetrics();
        // sideWidth is taken off the screen width before it is split into four other-label cells;
        // horizontalGap and verticalGap become the left and top margins of those cells.
        this.sideWidth = DensityUtil.dp2px(this.activity, 72.0F);
        this.horizontalGap = DensityUtil.dp2px(this.activity, 18.0F);
        this.verticalGap = DensityUtil.dp2px(this.activity, 8.0F);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // The cast requires that the content view is a ViewStub; any other view throws
        // ClassCastException here.
        this.viewStub = ((ViewStub)view);
        // Resetting the flag makes the next show() inflate this new stub.
        this.inflated = false;
        if (this.shown);
    }

    public void setTags(String tag, String name)
    {
        this.tag = tag;
        this.name = name;
    }

    public void show()
    {
        // Without a stub, show() does nothing and shown stays false.
        if (this.viewStub != null)
        {
            if (!this.inflated)
            {
                this.inflated = true;
                this.tabView = this.viewStub.inflate();
                this.otherTitle = ((TextView)this.tabView.findViewById(R.id.fx_mobile_live_other_tab_title));
            }
            // This runs before the new request returns, so it shows the labels from an earlier
            // load, or hides the other-labels title when none have loaded yet.
            bindOtherLabels();
            if (this.tabView != null)
            {
                // Type 2 is Animation.RELATIVE_TO_PARENT, so the panel moves from one parent
                // height above its place down to its place, which is a slide in from the top.
                TranslateAnimation slideAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
                slideAnimation.setDuration(400L);
                this.tabView.setAnimation(slideAnimation);
                this.tabView.setVisibility(View.VISIBLE);
            }
            this.shown = true;
            // Both requests fire on every show. Hot labels are not cached, so the hot grid is
            // rebuilt each time a response arrives.
            loadLabels();
            loadOtherLabels(true);
        }
    }

    private void loadLabels()
    {
        // A failure is ignored, so the hot grid keeps the cells from the last successful load.
        new MobileLiveHomeClassifyProtocol(this.activity).load(new ResultCallback<MobileLiveLabelList>()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(int errorCode, String msg){
            }

            @Override
            public void onSuccess(MobileLiveLabelList labelList)
            {
                // If the list is null, bindHotLabels clears the grid and adds no cells.
                MobileLiveSquareTabView.this.bindHotLabels(labelList.getList());
            }
        });
    }

    public void hide()
    {
        if (this.tabView != null)
        {
            // This is the reverse of the show animation: the panel slides up out of view, and
            // INVISIBLE keeps its space in the layout.
            TranslateAnimation slideAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, -1.0F);
            slideAnimation.setDuration(400L);
            this.tabView.setAnimation(slideAnimation);
            this.tabView.setVisibility(View.INVISIBLE);
        }
        this.shown = false;
    }

    public void bindHotLabels(List<MobileLiveLabel> labels)
    {
        if (this.hotGrid == null)
        {
            // hotGrid is looked up lazily in tabView, so a response must not arrive before show()
            // has inflated the stub.
            this.hotGrid = ((GridLayout)this.tabView.findViewById(R.id.fx_mobile_live_hot_tab_gridlayout));
            this.hotGrid.setColumnCount(4);
        }
        this.hotGrid.removeAllViews();
        // Each cell is a square a quarter of the screen width wide, and it gets a 1 px top and
        // right margin as a thin separator.
        int i = this.displayMetrics.widthPixels / 4;
        if (labels != null)
        {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            // round the cell count up to full rows of four, the rest are blank cells
            int j = labels.size() % 4 == 0 ? labels.size() : labels.size() + 4 - labels.size() % 4;
            for (int k = 0; k < j; k++)
            {
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(i, i);
                GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams(marginParams);
                cellParams.setMargins(0, 1, 1, 0);
                if (k < labels.size())
                {
                    MobileLiveLabel label = labels.get(k);
                    // The cell index k becomes the tag passed to onLabelClick, so listeners can
                    // use it as an index into the same labels list.
                    this.hotGrid.addView(createHotLabelView(inflater, label, Integer.valueOf(k)), cellParams);
                }
                else
                {
                    this.hotGrid.addView(createHotLabelView(inflater, null, Integer.valueOf(k)), cellParams);
                }
            }
        }
    }

    private void bindOtherLabels()
    {
        if (this.otherGrid == null)
            this.otherGrid = ((GridLayout)this.tabView.findViewById(R.id.fx_mobile_live_other_tab_gridlayout));
        this.otherGrid.removeAllViews();
        // Example: on a 1080 px screen where 72 dp is 216 px, each cell is (1080 - 216) / 4 = 216
        // px wide and 28 dp tall.
        this.otherItemWidth = ((this.displayMetrics.widthPixels - this.sideWidth) / 4);
        if ((this.otherLabels != null) && (!this.otherLabels.isEmpty()))
        {
            this.otherTitle.setVisibility(View.VISIBLE);
            LayoutInflater inflater = this.activity.getLayoutInflater();
            for (int i = 0; i < this.otherLabels.size(); i++)
            {
                OtherMobileLiveLabel otherLabel = this.otherLabels.get(i);
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(this.otherItemWidth, DensityUtil.dp2px(this.activity, 28.0F));
                GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams(marginParams);
                // The first cell in each row of four gets half the horizontal gap on its left and
                // the others get the full gap. Example: if 18 dp is 54 px, the first cell is 27 px
                // from the edge and the others are 54 px apart.
                if (i % 4 == 0)
                    cellParams.setMargins(this.horizontalGap / 2, this.verticalGap, 0, 0);
                else
                    cellParams.setMargins(this.horizontalGap, this.verticalGap, 0, 0);
                this.otherGrid.addView(createOtherLabelView(inflater, otherLabel, Integer.valueOf(i)), cellParams);
            }
        }
        else
        {
            this.otherTitle.setVisibility(View.GONE);
        }
    }

    private View createHotLabelView(LayoutInflater inflater, MobileLiveLabel label, final Object tag)
    {
        View itemView = inflater.inflate(R.layout.fx_mobile_live_top_more_category_item, null);
        NetworkImageView picView = (NetworkImageView)itemView.findViewById(R.id.fx_mobile_live_tab_more_category_pic);
        TextView nameView = (TextView)itemView.findViewById(R.id.fx_mobile_live_tab_more_category_name);
        // A null label makes a blank filler cell with no tag, no click handler, and an invisible
        // picture and name.
        if (label != null)
        {
            itemView.setTag(tag);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                {
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view)
                {
                    if (MobileLiveSquareTabView.this.listener != null)
                        MobileLiveSquareTabView.this.listener.onLabelClick(((Integer)tag).intValue());
                }
            });
            if (!TextUtils.isEmpty(label.getPicUrl()))
                picView.setImageUrl(ImageUrlUtil.buildUrl(label.getPicUrl()), ImageLoadController.getImageLoader());
            String labelName = label.getName();
            if (label.type == 2);
            nameView.setText(labelName);
        }
        else
        {
            picView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    private View createOtherLabelView(LayoutInflater inflater, final OtherMobileLiveLabel label, Object tag)
    {
        View itemView = inflater.inflate(R.layout.fx_mobile_live_more_category_item, null);
        TextView titleView = (TextView)itemView.findViewById(R.id.fx_mobile_live_tab_more_title_text);
        itemView.setTag(tag);
        // The label is captured per cell, so each cell opens the activity for its own label id and
        // name.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                bundle.putLong("otherLabelId", label.getLabelId());
                bundle.putString("otherLabelName", label.getName());
                Intent intent = new Intent(activity, MobileLiveOtherLabelsActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        titleView.setText(label.getName());
        return itemView;
    }

    public boolean isShown()
    {
        return this.shown;
    }

    private void loadOtherLabels(boolean paramBoolean)
    {
        // A call made while a request is in flight is dropped, not queued. Both onFail and
        // onSuccess clear the flag, so the next show can reload.
        if (!this.loadingOther)
        {
            this.loadingOther = true;
            new OtherMobileLiveLabelsProtocol(this.activity).load(new ResultCallback<OtherMobileLiveLabelList>()
            {
                {
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg){
                    MobileLiveSquareTabView.this.loadingOther = false;
                }

                @Override
                public void onSuccess(OtherMobileLiveLabelList labelList)
                {
                    List<OtherMobileLiveLabel> labels = labelList.getList();
                    MobileLiveSquareTabView.this.loadingOther = false;
                    // When the activity is finishing or the list is null, the previous otherLabels
                    // and grid stay as they were.
                    if ((!MobileLiveSquareTabView.this.activity.isFinishing()) && (labels != null))
                    {
                        MobileLiveSquareTabView.this.otherLabels = labels;
                        MobileLiveSquareTabView.this.bindOtherLabels();
                    }
                }
            });
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the index of the tapped hot-label cell, which is its position in the list given to
     * bindHotLabels.
     */
    public static abstract interface OnLabelClickListener
    {
        public abstract void onLabelClick(int index);
    }
}
