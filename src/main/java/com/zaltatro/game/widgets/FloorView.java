package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommentAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Vertical stack of reply "floors" for one comment, nested by margins. Sub-floor views and the
 * hide row are cached and reused across rebuilds.
 */
public class FloorView extends LinearLayout {
    private CommentDataSource dataSource;
    private ArrayList<Long> commentIds;
    private FloorViewCallback callback;
    private Drawable lineBackground;
    private int itemSpacing;
    private int positionId;
    private View hideView;
    private ArrayList<View> subFloorViews;
    private boolean parentMissing;


    public FloorView(Context context) {
        super(context);
        init(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // 3dp step used to indent and offset the nested floors.
        itemSpacing = (int)(3 * context.getResources().getDisplayMetrics().density);

        lineBackground = getResources().getDrawable(R.drawable.game_bg_comment_bound);
        setLineFilter(lineBackground);

        subFloorViews = new ArrayList<>();
    }

    public void setFloorViewCallback(FloorViewCallback floorViewCallback) {
        this.callback = floorViewCallback;
    }

    public void rebuildFloors(){
        removeAllViews();

        if(dataSource == null || commentIds == null){
            return;
        }

        setVisibility(VISIBLE);

        int hideState = dataSource.getFloorState(positionId);
        int floorCount = commentIds.size();

        //折叠状态
        if(hideState == 1 || hideState == 2){
            // With fewer than three ids this loop runs zero times, so only the hide row and
            // possibly one floor appear.
            for (int i = 0; i < floorCount - 2; i++) {
                long cmtId = commentIds.get(i);
                CommentInfo info = dataSource.getComment(cmtId);
                if(info != null){
                    addView(getSubFloorView(info, floorClickListener, i));
                }
            }
            addView(getHideFloorView(hideClickListener, hideState));
            if(floorCount > 1){
                CommentInfo info2 = dataSource.getComment(commentIds.get(floorCount - 2));
                if(info2 != null){
                    addView(getSubFloorView(info2, floorClickListener, floorCount - 2));
                }
            }
        //完全展开状态(隐藏仅有一条副楼层)
        }else{
            // The last id is left out, so a list with a single id leaves nothing to show and the
            // view is hidden.
            if(commentIds.size() > 1){
                for (int i = 0; i < floorCount - 1; i++) {
                    long cmtId = commentIds.get(i);
                    CommentInfo info = dataSource.getComment(cmtId);
                    if(info != null){
                        addView(getSubFloorView(info, floorClickListener, i));
                    }
                }
            }else{
                setVisibility(GONE);
            }
        }

        layoutSubFloors();
    }



    public void bind(View floorView, CommentDataSource dataSource, ArrayList<Long> commentIds,
                     int posistionId){
        this.dataSource = dataSource;
        this.commentIds = commentIds;
        this.positionId = posistionId;
        // Must run before rebuildFloors, because parentMissing controls whether newly inflated
        // sub-floors get ids and click listeners.
        setParentCallback(floorView);

        rebuildFloors();
    }

    private void setParentCallback(View floorView) {
        if(floorView == null || commentIds == null){
            parentMissing = true;
            return;
        }

        parentMissing = false;
        // The parent floor uses id size-1, the last comment id, as its reply index in the
        // callback.
        floorView.setId(commentIds.size() - 1);
        floorView.setOnClickListener(floorClickListener);

        CommentAdapter.CommentViewHolder holder = (CommentAdapter.CommentViewHolder) floorView.getTag();
        if(holder != null){
            holder.replyIcon.setId(commentIds.size() - 1);
            holder.replyIcon.setOnClickListener(floorClickListener);
        }
    }

    public void layoutSubFloors(){
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i); //按子楼层顺序从上到下获取
            child.setLayoutParams(getSideMarignedLoyoutParams(i, count));
        }
    }

    private LinearLayout.LayoutParams getSideMarignedLoyoutParams(int currentPos, int groupSize){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Outer rows get larger side margins so the stack looks nested. The indent is capped at 4
        // steps, e.g. 6 rows at index 0 gives 4*3dp and the last row gives 0.
        int marginSide = Math.min(groupSize - currentPos - 1, 4) * itemSpacing;
        params.leftMargin = marginSide;
        params.rightMargin = marginSide;

        if(currentPos == 0){
            // Only the first child gets a top margin, again capped at 4 steps.
            params.topMargin  = Math.min(groupSize - currentPos, 4) * itemSpacing;
        }

        return params;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        if(lineBackground != null && count > 0){
            // Each child's bound background is drawn before the children, so the lines sit behind
            // the content.
            for (int i = count - 1; i >= 0 ; i--) {
                View child = getChildAt(i);
                lineBackground.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                lineBackground.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty floor takes up no space instead of keeping the padding size from the normal
        // measure.
        if(getChildCount() <= 0){
            setMeasuredDimension(0, 0);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public static class CommentDataSource{
        private HashMap<Long, CommentInfo> comments;
        ListAdapterBase<CommentGroup> listAdapter;
        /**
         * 引用列表数据源
         * @param baseListAdapter
         * @param comments
         */
        public CommentDataSource(ListAdapterBase<CommentGroup> baseListAdapter, HashMap<Long, CommentInfo> comments) {
            this.listAdapter = baseListAdapter;
            this.comments = comments;
        }

        public void addComment(CommentInfo info){
            if(info != null){
                if(comments == null){
                    comments = new HashMap<>();
                }
                comments.put(info.getCommentId(), info);
            }
        }

        public void addComments(ArrayList<CommentInfo> infos){
            if(infos != null && infos.size() > 0){
                if(comments == null){
                    comments = new HashMap<>();
                }
                for(CommentInfo info : infos){
                    comments.put(info.getCommentId(), info);
                }
            }
        }

        /**使用外部列表数据源*/
        public int getFloorState(int position){
            // The range check is against the size of the adapter list.
            if(listAdapter.getItems() != null && position >= 0 && position < listAdapter.getItems().size()){
                return listAdapter.getItems().get(position).getHidden();
            }

            return 0;
        }

        /**使用外部列表数据源*/
        public void setFloorState(int position, int state){
            // The same range check applies here as in getFloorState.
            if(listAdapter.getItems() != null && position >= 0 && position < listAdapter.getItems().size()){
                listAdapter.getItems().get(position).setHidden(state);
            }
        }




        public CommentInfo getComment(long commentId){
            return comments != null ? comments.get(commentId) : null;
        }

        /**使用外部列表数据源*/
        public Long getCommentId(int floorPostion, int subFloorPosition) {
            if(listAdapter.getItems() != null && floorPostion < listAdapter.getItems().size()){
                CommentGroup group = listAdapter.getItem(floorPostion);
                if(group.getCommentIds() != null && subFloorPosition < group.getCommentIds().size()){
                    return group.getCommentIds().get(subFloorPosition);
                }
            }
            // 0 means that no id was found.
            return 0l;
        }

        /**使用外部列表数据源*/
        public void setFloorItem(int floorPostion, CommentGroup floorItem) {
            if(listAdapter.getItems() != null && floorPostion < listAdapter.getItems().size()
                    && floorPostion >= 0){
                listAdapter.getItems().set(floorPostion, floorItem);
                listAdapter.notifyDataSetChanged();
            }
        }

        /**使用外部列表数据源*/
        public Long getLastCommentId(int floorPostion) {
            if(listAdapter.getItems() != null && floorPostion >= 0 &&
                    floorPostion < listAdapter.getItems().size()){
                CommentGroup group = listAdapter.getItem(floorPostion);
                if(group.getCommentIds() != null){
                    // Throws if the id list exists but is empty.
                    return group.getCommentIds().get(group.getCommentIds().size() - 1);
                }
            }
            return 0l;
        }

    }



    //显示隐藏楼层的回调
    public interface FloorViewCallback{
         void onExpandHidden(int floorNum, int replyNum);

        /**
         * @param floorNum 楼层位置
         * @param replyNum 楼层回复位置
         * @param fromIcon 是否由icon点击触发
         */
        void onReplyClick(int floorNum, int replyNum, boolean fromIcon);
    }

    OnClickListener floorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(callback != null){
                if(v instanceof ImageView){
                    callback.onReplyClick(positionId, v.getId(), true);
                }else{
                    callback.onReplyClick(positionId, v.getId(), false);
                }
            }
        }
    };

    OnClickListener hideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(callback != null){
                // Requests the hidden replies, passing size-3 (never below 0) as the reply index.
                callback.onExpandHidden(positionId, Math.max(commentIds.size() - 3, 0));

                //隐藏楼层图标变成进度条
                HideFloorHolder holder = (HideFloorHolder) v.getTag();
                if(holder != null){
                    holder.hideIcon.setVisibility(GONE);
                    holder.hideProgress.setVisibility(VISIBLE);
                    holder.hideText.setText("正在展开隐藏楼层");
                }

                //表示回复View已经展开过了
                dataSource.setFloorState(positionId, 2);
            }
        }
    };

    private View getSubFloorView(CommentInfo item, OnClickListener listener, int viewIndex){
        View view;
        SubFloorHolder holder;

        // Views are cached by index, so a reused view keeps the id and listener it was given when
        // it was first inflated.
        if(subFloorViews != null && viewIndex < subFloorViews.size()){
            view = subFloorViews.get(viewIndex);
            holder = (SubFloorHolder) view.getTag();
        }else{
            holder = new SubFloorHolder();

            view = inflate(getContext(), R.layout.game_comment_sub_floor, null);
            holder.floorNumText = (TextView) view.findViewById(R.id.tv_sub_floor_num);
            holder.userNameText = (TextView) view.findViewById(R.id.tv_sub_floor_username);
            holder.timeText =  (TextView) view.findViewById(R.id.tv_comment_time);
            holder.contentView = (ExpandTextView) view.findViewById(R.id.tv_sub_floor_content);
            holder.expandLayout = (LinearLayout) view.findViewById(R.id.layout_expand);
            holder.replyIcon = (ImageView)view.findViewById(R.id.iv_reply_floor);

            int replyIconColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
            holder.replyIcon.setImageResource(R.drawable.game_ic_comment);
            holder.replyIcon.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(replyIconColor));
            // The reply icon is drawn at 30% opacity, 255*0.3 = 76.
            holder.replyIcon.getDrawable().setAlpha((int) (255 * 0.3f));

            view.setTag(holder);

            if(!parentMissing){
                view.setId(viewIndex);
                view.setOnClickListener(listener);

                //回复按钮
                holder.replyIcon.setId(viewIndex);
                holder.replyIcon.setOnClickListener(listener);
            }

            subFloorViews.add(view);
        }

        if(item != null){
            holder.floorNumText.setText(String.valueOf(item.getFloorNum()));
            holder.userNameText.setText(item.getNickName());
            // createTime is in seconds, so it is multiplied by 1000 for Date.
            holder.timeText.setText(new SimpleDateFormat("MM-dd HH:mm")
                    .format(new Date(item.getCreateTime() * 1000L)));

            holder.contentView.setText(EmotionParser.parse(getContext(), holder.contentView, item.getContent()));
            // Clips the content to 5 lines; the expand layout shows only when the text is longer.
            holder.contentView.applyCollapse(5, holder.expandLayout);

            // The reply icon is hidden on your own comments and whenever there is no parent.
            if(parentMissing || UserEnvironment.getUserId() == item.getUserId()){
                holder.replyIcon.setVisibility(GONE);
            }else{
                holder.replyIcon.setVisibility(VISIBLE);
            }
        }

        return view;
    }

    class SubFloorHolder{
        TextView floorNumText;
        TextView userNameText;
        ExpandTextView contentView;
        TextView timeText;
        ImageView replyIcon;
        LinearLayout expandLayout;
    }

    private View getHideFloorView(OnClickListener listener, int hideState){
        View view;
        HideFloorHolder holder;

        if(hideView != null){
            view = hideView;
            holder = (HideFloorHolder) hideView.getTag();
        }else{
            holder = new HideFloorHolder();

            view = inflate(getContext(), R.layout.game_comment_sub_floor_hide, null);
            holder.hideIcon = (SkinCommonIconBtn)view.findViewById(R.id.iv_arrowdown);
            holder.hideProgress = (ProgressBar) view.findViewById(R.id.pb_hide);
            holder.hideText = (TextView)view.findViewById(R.id.tv_hide_text);

            view.setTag(holder);
            view.setOnClickListener(listener);
            hideView = view;
        }

        // State 1 shows the tap-to-expand arrow; any other state shows the loading indicator.
        if(hideState == 1){
            holder.hideProgress.setVisibility(GONE);
            holder.hideIcon.setVisibility(VISIBLE);
            holder.hideText.setText("展开隐藏楼层");
        }else{
            holder.hideProgress.setVisibility(VISIBLE);
            holder.hideIcon.setVisibility(GONE);
            holder.hideText.setText("正在展开隐藏楼层");
        }

        return view;
    }

    class HideFloorHolder{
        SkinCommonIconBtn hideIcon;
        ProgressBar hideProgress;
        TextView hideText;
    }

    private void setLineFilter(Drawable drawable){
        if(drawable != null){
            int color = SkinManager.getInstance().getColor(SkinColor.LINE);
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
            // Applies the skin colour's alpha to the drawable, because the colour filter alone
            // ignores alpha.
            drawable.setAlpha(Color.alpha(color));
        }
    }



}
