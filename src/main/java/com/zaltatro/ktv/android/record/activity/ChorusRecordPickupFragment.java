/*
 * Shows the lyric lines passed in the fragment arguments and lets the user choose, line by line,
 * who sings each part of a chorus recording. onViewCreated builds the views and listeners, then
 * copies the passed lines into an editable list that the adapter displays. Check changes in the
 * adapter and the reverse and clear actions of the popup rewrite each line's depart type and
 * recompute whether recording may start. The start button posts the edited list on the EventBus,
 * and a RecordFinishEvent closes the screen.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.record.adapter.ChorusPickupAdapter;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.ChorusDepartType;
import com.zaltatro.ktv.android.record.event.ChorusDepartEvent;
import com.zaltatro.ktv.android.record.event.CloseDepartEvent;
import com.zaltatro.ktv.android.record.event.RecordFinishEvent;
import com.zaltatro.ktv.android.record.helper.PickupPopupWindow;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChorusRecordPickupFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private static final String TAG = ChorusRecordPickupFragment.class.getName();

    private Bundle arguments;
    private int promoterGender;
    private View rootView;
    private ImageView moreButton;
    private ListView lyricListView;
    private LinearLayout bottomLayout;
    private Button startButton;
    private TextView startHintView;

    private PickupPopupWindow popupHelper;
    private ChorusPickupAdapter lyricAdapter;

    /**
     * Lines as received in the arguments; they are never edited, so hasSelectionChanged can
     * compare against them.
     */
    private ArrayList<ChorusRecordDepartEntity> departedEntities;
    /**
     * Editable copy of departedEntities in the same order; it backs the list adapter and is the
     * list posted when recording starts.
     */
    private ArrayList<ChorusRecordDepartEntity> chorusEntities = new ArrayList<ChorusRecordDepartEntity>();

    /**
     * Whether at least one line is sung by the user; it drives the start button's look and whether
     * a start click goes through.
     */
    private boolean startEnabled = true;

    private EmptyLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_chorusrecord_pickup_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views, the adapter and the popup must exist before bindListeners attaches listeners to
        // them.
        initViews(view);
        bindListeners();

        arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing, so assignSinger then picks
            // SHE_SING.
            promoterGender = arguments.getInt("promoterGender");
            departedEntities = arguments.getParcelableArrayList("departedLyric");
        }


        if (arguments != null && departedEntities != null) {
            loadEntities();

        } else {
            showEmpty();
        }
    }


    public boolean hasMenu() {
        return false;
    }


    private void initViews(View view) {

        initTitleBar();

        getTitleBar().setTitle(getResources().getString(R.string.ktv_chorusrecord_pickup_title));

        moreButton = (ImageView) view.findViewById(R.id.ktv_common_title_three_point_more);
        lyricListView = (ListView) view.findViewById(R.id.lyric_listview);
        startButton = (Button) view.findViewById(R.id.start_btn);

        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);

        startHintView = (TextView) view.findViewById(R.id.chorusrecord_start_hint);

        // Colors two character ranges of the hint text: characters 5 and 6 in red, and 11 and 12
        // in green (span ends are exclusive).
        SpannableString startHintSpanString = new SpannableString(getResources().getString(R.string.ktv_chorusrecord_start_hint));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.ktv_chorus_button_red));
        startHintSpanString.setSpan(redSpan, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.ktv_chorus_button_green));
        startHintSpanString.setSpan(greenSpan, 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startHintView.setText(startHintSpanString);

        popupHelper = new PickupPopupWindow(activity);
        lyricAdapter = new ChorusPickupAdapter(activity, this);
        lyricListView.setAdapter(lyricAdapter);
        rootView = view.findViewById(R.id.ktv_chorusrecord_pickup_root_view);
        applyBackground(rootView);

        emptyLayout = new EmptyLayout(activity, lyricListView);

        // Keeps the bottom bar hidden until loadEntities calls showContent.
        showLoading();
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        emptyLayout.setErrorViewClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadEntities();
            }
        });

        lyricAdapter.setOnCheckChangedListener(new ChorusPickupAdapter.CheckChangedListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                // Reads the first line, so it expects chorusEntities to hold at least one entry.
                ChorusDepartType currentChorusDepartType = chorusEntities.get(0).getDepartType();

                for (int i = 0; i < chorusEntities.size(); i++) {
                    ChorusRecordDepartEntity entity = chorusEntities.get(i);
                    if (currentChorusDepartType != entity.getDepartType()) {
                        currentChorusDepartType = entity.getDepartType();
                        entity.setIconFlag(true);
                    } else {
                        if (i == 0)
                            entity.setIconFlag(true);
                        else
                            entity.setIconFlag(false);
                    }
                }
                lyricAdapter.notifyDataSetChanged();

                // A newly checked line always allows starting; an unchecked one allows it only if
                // another line is still sung by the user or in chorus.
                if (isChecked) {
                    startEnabled = true;
                } else {
                    if (hasSingerSelected()) {
                        startEnabled = true;
                    } else {
                        startEnabled = false;
                    }
                }

                updateStartButton();
            }
        });

        popupHelper.setPickupListener(new PickupPopupWindow.PickupListener() {
            @Override
            public void onReverseSelected() {

                // Swaps the parts: lines the user sang go to the promoter's type, promoter lines
                // become I_SING, and other types such as CHORUS_SING stay as they are.
                for (ChorusRecordDepartEntity entity : chorusEntities) {

                    if (entity.getDepartType() == ChorusDepartType.I_SING) {
                        assignSinger(entity);
                    } else if (entity.getDepartType() == ChorusDepartType.HE_SING ||
                            entity.getDepartType() == ChorusDepartType.SHE_SING ||
                            entity.getDepartType() == ChorusDepartType.IT_SING) {
                        entity.setDepartType(ChorusDepartType.I_SING);
                    }
                }
                lyricAdapter.notifyDataSetChanged();

                if (hasSingerSelected()) {
                    startEnabled = true;
                } else {
                    startEnabled = false;
                }

                updateStartButton();
            }

            @Override
            public void onClearAll() {
                // Hands every line to the promoter and leaves the icon flag only on the first
                // line; no line is left for the user, so starting is disabled.
                for (ChorusRecordDepartEntity entity : chorusEntities) {

                    if (entity.equals(chorusEntities.get(0))) {
                        entity.setIconFlag(true);
                    } else {
                        entity.setIconFlag(false);
                    }

                    assignSinger(entity);
                }
                lyricAdapter.notifyDataSetChanged();
                startEnabled = false;
                updateStartButton();
            }
        });
    }

    /**
     * Scales the skin background to one eighth of each side (1080x1920 becomes 135x240), blurs it
     * with radius 8 and layers a color from R.color.ktv_fiftyblack_bg_color above it.
     */
    private void applyBackground(View rootView) {


        int alphaColor = getResources().getColor(R.color.ktv_fiftyblack_bg_color);



        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(alphaColor);

        Bitmap bitmap = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);

        int width = bitmap.getWidth()/8;
        int height = bitmap.getHeight()/8;

        Bitmap blurBitmap = null;

        // A side under 8 pixels scales to 0, so blurring is skipped; in that case, or if the blur
        // throws, the full-size skin bitmap is used instead.
        if(width>0 && height>0)
        try {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            blurBitmap = BitmapUtil.blur(activity, newBitmap, 8);
            // The scaled copy is needed only as blur input, so it is recycled once blurBitmap
            // exists.
            newBitmap.recycle();
        } catch (Exception ee) {
            ee.printStackTrace();
        }


        BitmapDrawable drawableBg;

        if (blurBitmap != null) {
            drawableBg = new BitmapDrawable(activity.getResources(), blurBitmap);
        } else {
            drawableBg = new BitmapDrawable(activity.getResources(), bitmap);
        }

        Drawable[] drawables = {drawableBg, colorDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);


        ViewCompat.setBackground(rootView, layerDrawable);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();

        // Both the background and the popup use skin resources, so they are rebuilt when the skin
        // changes.
        applyBackground(rootView);

        popupHelper.refreshSkin();
    }

    public AbsListView getListView() {
        return lyricListView;
    }


    @Override
    public void onClick(View v) {

        // Ignores the click when ClickThrottle.isFastClick(800) reports it as too fast, so a
        // double tap cannot open the popup or post the events twice.
        if(ClickThrottle.isFastClick(800))
            return;

        int id = v.getId();

        if (id == R.id.ktv_common_title_back) {
            finish();
        } else if (id == R.id.ktv_common_title_three_point_more) {
            popupHelper.show(moreButton);
        } else if (id == R.id.start_btn) {

            // The button stays clickable while its background shows the disabled state; this check
            // blocks the start and shows a toast instead.
            if (!startEnabled) {
                ToastUtils.show(activity, "\u81f3\u5c11\u8981\u5531\u4e00\u53e5\u54e6");
                return;
            }

            KtvStatistics.onEvent(activity, "ktv_record_chorus_start", "2");

            // Starting from null marks the first line and each line whose type differs from the
            // one before it, the same run rule used on check changes.
            ChorusDepartType currentChorusType = null;
            for (ChorusRecordDepartEntity entity : chorusEntities) {

                ChorusDepartType type = entity.getDepartType();
                if (type != currentChorusType) {
                    currentChorusType = type;
                    entity.setIconFlag(true);
                } else {
                    entity.setIconFlag(false);
                }
            }

            // CloseDepartEvent is posted before ChorusDepartEvent, which carries chorusEntities
            // itself rather than a copy.
            EventBus.getDefault().post(new CloseDepartEvent());

            EventBus.getDefault().post(new ChorusDepartEvent(chorusEntities));
            // Logs the choose-done event only when at least one line's type differs from the one
            // received.
            if(hasSelectionChanged())
                KtvStatistics.onEvent(activity, "ktv_click_chorus_choose_done");
        }
    }

    /**
     * Closes this screen when a RecordFinishEvent is delivered on the main thread.
     */
    public void onEventMainThread(RecordFinishEvent enent) {

        finish();
    }

    private void showLoading() {
        emptyLayout.showLoading();
        bottomLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyLayout.hideAllView();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyLayout.showEmpty();
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Caller must have set departedEntities; an empty list shows the empty state, while a
     * non-empty one fills the adapter and shows the bottom bar.
     */
    private void loadEntities() {
        showLoading();

        if(departedEntities.size()<=0)
        {
            showEmpty();
        } else {

            for (ChorusRecordDepartEntity entity : departedEntities) {
                // Each line is rebuilt as a new entity with its fields copied, so later type and
                // icon edits do not touch departedEntities.
                ChorusRecordDepartEntity localEntity = new ChorusRecordDepartEntity();

                localEntity.setStartTime(entity.getStartTime());
                localEntity.setEndTime(entity.getEndTime());
                localEntity.setIconFlag(entity.getIconFlag());
                localEntity.setSentence(entity.getSentence());
                localEntity.setTagFlag(entity.getTagFlag());
                localEntity.setDepartType(entity.getDepartType());

                chorusEntities.add(localEntity);
            }

            lyricAdapter.setItems(chorusEntities);
            showContent();
        }
    }

    /**
     * Gives a line to the promoter by gender code: 0 gives SHE_SING, 1 gives HE_SING and any other
     * value gives IT_SING.
     */
    public void assignSinger(ChorusRecordDepartEntity departEntity) {


        if (promoterGender == 0) {
            departEntity.setDepartType(ChorusDepartType.SHE_SING);
        } else if (1 == promoterGender) {
            departEntity.setDepartType(ChorusDepartType.HE_SING);
        } else {
            departEntity.setDepartType(ChorusDepartType.IT_SING);
        }
    }

    private boolean hasSingerSelected() {

        boolean flag = true;

        for (ChorusRecordDepartEntity entity : chorusEntities) {
            if (entity.getDepartType() == ChorusDepartType.I_SING || entity.getDepartType() == ChorusDepartType.CHORUS_SING) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Changes only the button's background; whether a click starts recording is decided by
     * startEnabled in onClick.
     */
    private void updateStartButton() {
        Drawable drawable;

        if (startEnabled) {
            drawable = getResources().getDrawable(R.drawable.ktv_chorusrecord_start_bg);
        } else {
            drawable = getResources().getDrawable(R.drawable.ktv_chorusrecord_press_solid_corner);
        }

        ViewCompat.setBackground(startButton, drawable);
    }

    private boolean hasSelectionChanged() {
        boolean hasChange = false;

        // Compares by index, relying on chorusEntities having been copied from departedEntities in
        // the same order.
        for(int i =0;i<departedEntities.size();i++)
        {
            if(departedEntities.get(i).getDepartType() != chorusEntities.get(i).getDepartType()) {
                hasChange = true;
                break;
            }
        }

        return hasChange;
    }
}
