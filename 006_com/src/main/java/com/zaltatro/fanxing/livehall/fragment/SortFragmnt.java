/*
 * Builds a filter screen where the user picks sex, time type, star sign, level and area, and
 * returns those choices as a SortBean. onViewCreated loads the bean, either fresh or from the
 * arguments, wires the click listeners and draws the stored choices. Sex and time rows write to
 * the bean as soon as they are tapped. Star sign and level dialogs only update fields, which the
 * submit button copies into the bean. Area taps go through the handler, which opens a
 * province/city picker and writes the area fields straight into the bean.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.bean.SortBean;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.SquareEvent;
import com.zaltatro.fanxing.util.LocationManager;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import com.zaltatro.fanxing.R;

/**
 * The shared SortBean is the result this fragment returns. starIndex and levelIndex are kept apart
 * from it until submit, so closing the pickers alone never changes the bean's star sign or level.
 */
public class SortFragmnt extends DelegateFragment
{
  View starOuter;
  View levelOuter;
  View areaOuter;
  private LayoutInflater inflater;
  /**
   * These four lists are index-aligned: position i in sexViews pairs with position i in sexTitles,
   * and the same holds for the time lists. The click listeners depend on that order: sex 0..2,
   * time 0..3.
   */
  ArrayList<LinearLayout> sexViews;
  ArrayList<LinearLayout> timeViews;
  ArrayList<TextView> sexTitles;
  ArrayList<TextView> timeTitles;
  RelativeLayout starView;
  RelativeLayout levelView;
  RelativeLayout areaView;
  TextView starContent;
  TextView levelContent;
  TextView areaContent;
  /**
   * Rebuilt each time the area picker opens, so the confirm listener reads the selection from the
   * dialog it was attached to.
   */
  ProvinceCityPicker cityDialog;
  /**
   * Never null once onViewCreated has run, because a missing serialized bean falls back to a new
   * instance.
   */
  SortBean sortBean;
  ImageViewCompat manIcon;
  ImageViewCompat femanIcon;
  TextView starTitle;
  TextView levelTitle;
  TextView areaTitle;
  private LinearLayout topContainer;
  private String tag = "SortFragmnt";
  int[] sexIconIds = { R.drawable.fx_square_sex_not_white, R.drawable.fx_square_sex_man_white, R.drawable.fx_square_sex_femen_white };

  int[] scoreIds = { R.drawable.fx_square_sore_left, R.drawable.fx_square_sore_middle, R.drawable.fx_square_sore_right };

  int[] timeIds = { R.drawable.fx_square_time_no_thite, R.drawable.fx_square_time_middle_white, R.drawable.fx_square_time_middle_white, R.drawable.fx_square_time_right_white };

  int[] timeIdsAlt = { R.drawable.fx_square_time_left, R.drawable.fx_square_time_middle, R.drawable.fx_square_time_middle_right, R.drawable.fx_square_time_right };
  /**
   * -1 means no choice yet. The show methods display entry 0 for -1, and submit sends both -1 and
   * 0 to the bean as -1.
   */
  private int starIndex = -1;
  private int levelIndex = -1;
  /**
   * Only one of provinceId and baiduCode is meaningful at a time. Picking a province sets
   * baiduCode to -1, and picking a city sets provinceId to -1.
   */
  private int provinceId = -1;
  private int baiduCode = -1;
  /**
   * Filled from LocationManager and used only to seed the city picker's starting location.
   */
  public String savedCity = "";
  public String savedProvince = "";
  public String savedDistrict = "";
  final int areaMessage = 10;
  String areaName = "";
  public String resultType = "";
  /**
   * These three fields remember the last picker choice, so the picker reopens on it. They are
   * copied from the incoming bean and written back to it on each confirm.
   */
  private boolean isProvince = false;
  private int lastProvinceId = 0;
  private String lastCityCode = "";

  /**
   * The inflater is kept because createTitleView, called later from onViewCreated, inflates with
   * it. onCreateView must therefore run first.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fx_sort_fragment, container, false);
    this.inflater = inflater;
    return view;
  }

  /**
   * Reads RESULT_TYPE from the arguments. Only "back" restores a serialized SORT_BEAN; any other
   * type starts from an empty bean. The method then sets up the title, collects the option views
   * into the index-aligned lists, and finally redraws every control from the bean.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();
    this.resultType = bundle.getString("RESULT_TYPE");
    this.sortBean = new SortBean();

    if (this.resultType.equals("back")) {
      this.sortBean = ((SortBean)bundle.getSerializable("SORT_BEAN"));
      if (this.sortBean == null) {
        this.sortBean = new SortBean();
      }
    }
    // Guarded so that a failure reading the last-picker fields from the bean leaves the defaults
    // (false, 0, "") in place instead of aborting view setup.
    try
    {
      this.isProvince = this.sortBean.isIslastProvince();
      this.lastProvinceId = this.sortBean.getLastProvinceId();
      this.lastCityCode = this.sortBean.getLastCityCode();
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    this.topContainer = ((LinearLayout)view.findViewById(R.id.fx_live_classify_top_container));
    ImageView img = (ImageView)view.findViewById(R.id.comm_statusbar_view);

    // createTitleView inflates a layout and so returns a view here; the else branch only runs if
    // that returns null.
    View topView = createTitleView();
    if (topView != null) {
      img.setVisibility(0);
      this.topContainer.setVisibility(0);
      this.topContainer.addView(topView);
      NetworkUtils.fitStatusBarView(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
    }
    else {
      img.setVisibility(0);
      this.topContainer.setVisibility(8);
    }

    // DISABLETITLE hides both the title container and the status bar view, overriding what the
    // block above set. Otherwise the title delegate shows a back button and the screen title.
    boolean disableTitle = bundle.getBoolean("DISABLETITLE");
    if (disableTitle)
    {
      this.topContainer.setVisibility(8);
      img.setVisibility(8);
    }
    else {
      enableTitleDelegate();
      getTitleDelegate().setMenuVisible(false);
      getTitleDelegate().setBackVisible(true);
      getTitleDelegate().setTitle("筛选");
    }

    LinearLayout sex_not = (LinearLayout)view.findViewById(R.id.sex_not);
    LinearLayout sex_man = (LinearLayout)view.findViewById(R.id.sex_man);
    LinearLayout sex_feman = (LinearLayout)view.findViewById(R.id.sex_feman);

    LinearLayout time_not = (LinearLayout)view.findViewById(R.id.time_not);
    LinearLayout time_fivety = (LinearLayout)view.findViewById(R.id.time_fivety);
    LinearLayout time_thrity = (LinearLayout)view.findViewById(R.id.time_thrity);
    LinearLayout time_one = (LinearLayout)view.findViewById(R.id.time_one);

    this.starOuter = view.findViewById(R.id.star_outer);
    this.levelOuter = view.findViewById(R.id.level_outer);
    this.areaOuter = view.findViewById(R.id.area_outer);
    applyPressBackground(this.starOuter);
    applyPressBackground(this.levelOuter);
    applyPressBackground(this.areaOuter);

    this.manIcon = ((ImageViewCompat)view.findViewById(R.id.fx_sort_man));
    this.femanIcon = ((ImageViewCompat)view.findViewById(R.id.fx_sort_feman));
    this.starView = ((RelativeLayout)view.findViewById(R.id.star));
    this.levelView = ((RelativeLayout)view.findViewById(R.id.level));
    this.areaView = ((RelativeLayout)view.findViewById(R.id.area));

    this.starView.setOnClickListener(new TopFilterClickListener());
    this.levelView.setOnClickListener(new TopFilterClickListener());
    this.areaView.setOnClickListener(new TopFilterClickListener());

    sex_not.setOnClickListener(new SexClickListener());
    sex_man.setOnClickListener(new SexClickListener());
    sex_feman.setOnClickListener(new SexClickListener());

    time_not.setOnClickListener(new TimeClickListener());
    time_fivety.setOnClickListener(new TimeClickListener());
    time_thrity.setOnClickListener(new TimeClickListener());
    time_one.setOnClickListener(new TimeClickListener());

    TextView sex_not_title = (TextView)view.findViewById(R.id.sex_not_title);
    TextView sex_man_title = (TextView)view.findViewById(R.id.sex_man_title);
    TextView sex_feman_title = (TextView)view.findViewById(R.id.sex_feman_title);
    TextView time_title = (TextView)view.findViewById(R.id.time_title);
    TextView time_fivety_title = (TextView)view.findViewById(R.id.time_fivety_title);
    TextView time_thrity_title = (TextView)view.findViewById(R.id.time_thrity_title);
    TextView time_one_title = (TextView)view.findViewById(R.id.time_one_title);

    this.starTitle = ((TextView)view.findViewById(R.id.star_title));
    this.starTitle.setTextColor(createTitleTextColors());

    this.levelTitle = ((TextView)view.findViewById(R.id.level_title));
    this.levelTitle.setTextColor(createTitleTextColors());

    this.areaTitle = ((TextView)view.findViewById(R.id.area_title));
    this.areaTitle.setTextColor(createTitleTextColors());

    this.starContent = ((TextView)view.findViewById(R.id.star_content));
    this.starContent.setTextColor(createContentTextColors());

    this.levelContent = ((TextView)view.findViewById(R.id.level_content));
    this.levelContent.setTextColor(createContentTextColors());

    this.areaContent = ((TextView)view.findViewById(R.id.area_content));
    this.areaContent.setTextColor(createContentTextColors());

    // Insertion order sets each option's index. For example, sex_man is added second, so it is
    // index 1, matching selectSex(1) in SexClickListener.
    this.sexViews = new ArrayList();
    this.sexViews.add(sex_not);
    this.sexViews.add(sex_man);
    this.sexViews.add(sex_feman);

    this.sexTitles = new ArrayList();
    this.sexTitles.add(sex_not_title);
    this.sexTitles.add(sex_man_title);
    this.sexTitles.add(sex_feman_title);

    this.timeViews = new ArrayList();
    this.timeViews.add(time_not);
    this.timeViews.add(time_fivety);
    this.timeViews.add(time_thrity);
    this.timeViews.add(time_one);

    this.timeTitles = new ArrayList();
    this.timeTitles.add(time_title);
    this.timeTitles.add(time_fivety_title);
    this.timeTitles.add(time_thrity_title);
    this.timeTitles.add(time_one_title);

    // Three separate getInstance calls read the current location, which later only seeds the area
    // picker.
    this.savedCity = LocationManager.getInstance(this.mActivity).getCity();
    this.savedProvince = LocationManager.getInstance(this.mActivity).getProvince();
    this.savedDistrict = LocationManager.getInstance(this.mActivity).getDistrict();

    Button submit = (Button)view.findViewById(R.id.btn_submit);

    submit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // Index 0 is the first picker entry and is stored as -1, the same as no choice. For
        // example, starIndex 0 becomes -1, -1 stays -1, and 5 stays 5.
        SortFragmnt.this.sortBean.setConstellation(SortFragmnt.this.starIndex == 0 ? -1 : SortFragmnt.this.starIndex);
        SortFragmnt.this.sortBean.setStarLevel(SortFragmnt.this.levelIndex == 0 ? -1 : SortFragmnt.this.levelIndex);

        // An empty or "back" result type posts the bean on the default EventBus and closes this
        // screen. "new" opens a result screen with the bean instead. Any other value makes submit
        // do nothing.
        if ((SortFragmnt.this.resultType.equals("")) || (SortFragmnt.this.resultType.equals("back")))
        {
          EventBus.getDefault().post(new SquareEvent(SortFragmnt.this.sortBean));
          SortFragmnt.this.finish();
        } else if (SortFragmnt.this.resultType.equals("new"))
        {
          Bundle bundle = new Bundle();
          bundle.putSerializable("SORT", SortFragmnt.this.sortBean);
          bundle.putBoolean("ISFROMSORT", true);
          bundle.putString("EXTRA_TITLE", "筛选结果");
          SortFragmnt.this.startFragment(squareFragment.class, bundle);
        }
      }
    });
    // The bean uses -1 for "no preference", and the rows use index 0 for it, so -1 is mapped to 0
    // before selecting. This redraw must come after the lists above are filled, because the select
    // methods index into them.
    selectSex(this.sortBean.getSex() == -1 ? 0 : this.sortBean.getSex());
    selectTimeType(this.sortBean.getTimeType() == -1 ? 0 : this.sortBean.getTimeType());
    showStar(this.sortBean.getConstellation());
    showLevel(this.sortBean.getStarLevel());
    showArea(this.sortBean.getAreaName());
  }

  /**
   * Only message 10, sent by the area row's click, is handled. It opens the province/city picker
   * at most once per two-second window and preselects the last confirmed choice.
   */
  Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case 10:
        // ignore repeated taps within two seconds
        if (System.currentTimeMillis() - SortFragmnt.this.lastShowTime < 2000L)
          break;
        SortFragmnt.this.lastShowTime = System.currentTimeMillis();
        SortFragmnt.this.cityDialog = new ProvinceCityPicker(SortFragmnt.this.getActivity());
        SortFragmnt.this.cityDialog.setLocation(SortFragmnt.this.savedCity, SortFragmnt.this.savedDistrict, SortFragmnt.this.savedProvince);
        SortFragmnt.this.cityDialog.setShowAllOption(true);
        SortFragmnt.this.cityDialog.setConfirmListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            try {
              SortFragmnt.this.cityDialog.dismiss();
              City city = SortFragmnt.this.cityDialog.getSelectedCity();

              boolean isProvince = city.isProvince;
              String cityCode = city.cityCode;
              String cityName = city.cityName;
              String province = city.provinceName;
              // The last-choice fields are stored before the province/city branch, so the next
              // picker opening restores this selection. A provinceId that fails to parse is saved
              // as 0.
              SortFragmnt.this.isProvince = isProvince;
              try {
                SortFragmnt.this.lastProvinceId = NumberParser.toInt(city.provinceId);
              } catch (Exception e) {
                SortFragmnt.this.lastProvinceId = 0;
              }
              SortFragmnt.this.lastCityCode = cityCode;

              // A province choice shows the province name and sends the province id with baiduCode
              // -1. A city choice shows the city name and sends the parsed city code as baiduCode
              // with provinceId -1. A code that fails to parse becomes 0.
              if (isProvince) {
                int provinceId = 0;
                try {
                  provinceId = NumberParser.toInt(city.provinceId);
                } catch (Exception e) {
                  provinceId = 0;
                }
                SortFragmnt.this.areaContent.setText(province);
                SortFragmnt.this.provinceId = provinceId;
                SortFragmnt.this.baiduCode = -1;
                SortFragmnt.this.areaName = province;
              } else {
                SortFragmnt.this.areaContent.setText(cityName);
                int citycode = 0;
                try {
                  citycode = NumberParser.toInt(cityCode);
                } catch (Exception e) {
                  citycode = 0;
                }
                SortFragmnt.this.baiduCode = citycode;
                SortFragmnt.this.areaName = cityName;
                SortFragmnt.this.provinceId = -1;
              }
              // Area fields are written to the bean right away, unlike star sign and level, which
              // wait for submit.
              SortFragmnt.this.sortBean.setAreaCode(SortFragmnt.this.provinceId);
              SortFragmnt.this.sortBean.setBaiduCode(SortFragmnt.this.baiduCode);
              SortFragmnt.this.sortBean.setAreaName(SortFragmnt.this.areaName);
              SortFragmnt.this.sortBean.setIslastProvince(SortFragmnt.this.isProvince);
              SortFragmnt.this.sortBean.setLastProvinceId(SortFragmnt.this.lastProvinceId);
              SortFragmnt.this.sortBean.setLastCityCode(SortFragmnt.this.lastCityCode);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        // Called after the confirm listener is set and before show, so the picker opens on the
        // previous choice.
        SortFragmnt.this.cityDialog.setSelection(SortFragmnt.this.isProvince, SortFragmnt.this.lastProvinceId, SortFragmnt.this.lastCityCode);

        if (!SortFragmnt.this.cityDialog.isShowing()) {
          Window dlgWin = SortFragmnt.this.cityDialog.getWindow();
          dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
          dlgWin.setGravity(80);
          SortFragmnt.this.cityDialog.show();
        }
        break;
      default:
        break;
      }
    }
  };
  /**
   * Read and written only by the handler's two-second check.
   */
  protected long lastShowTime = System.currentTimeMillis();

  /**
   * Stores the raw index, which may be -1, but shows entry 0 of the resource array for -1. For
   * example, -1 shows stars[0] while starIndex stays -1.
   */
  public void showStar(int star_index)
  {
    this.starIndex = star_index;
    int i = this.starIndex == -1 ? 0 : this.starIndex;
    String[] stars = getActivity().getResources().getStringArray(ResourceIds.ArrayIds.fx_starts);
    this.starContent.setText(stars[i]);
  }

  public void showLevel(int level_index) {
    this.levelIndex = level_index;
    int i = this.levelIndex == -1 ? 0 : this.levelIndex;
    String[] level = getActivity().getResources().getStringArray(ResourceIds.ArrayIds.fx_level);
    this.levelContent.setText(level[i]);
  }

  /**
   * Null and empty names both show the shared "all" string, so a bean with no area still shows a
   * label.
   */
  public void showArea(String name) {
    if ((name != null) && (!name.equals("")))
      this.areaContent.setText(name);
    else
      this.areaContent.setText(getResources().getString(ResourceIds.StringIds.fx_all));
  }

  /**
   * Writes the bean first, with index 0 stored as -1, and then restyles all three rows. Only the
   * row whose index matches gets the skin's selected background and the fixed text color. An index
   * outside 0..2 writes the bean but highlights no row.
   */
  public void selectSex(int index)
  {
    if (index != 0)
      this.sortBean.setSex(index);
    else {
      this.sortBean.setSex(-1);
    }

    // The bound 3 must equal the size of sexViews and sexTitles, or get(i) throws.
    for (int i = 0; i < 3; i++) {
      LinearLayout tmp = (LinearLayout)this.sexViews.get(i);
      TextView tem_t = (TextView)this.sexTitles.get(i);

      if (index == i) {
        tmp.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.SELECTED));
        tem_t.setTextColor(-1);
      } else {
        tmp.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.BACKGROUND));
        int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        tem_t.setTextColor(color);
      }
    }
    updateSexIcons(index);
  }

  /**
   * Works the same way as selectSex over the four time rows. Index 0 is stored as -1, and the
   * bound 4 must match the size of timeViews and timeTitles.
   */
  public void selectTimeType(int index) {
    if (index != 0)
      this.sortBean.setTimeType(index);
    else {
      this.sortBean.setTimeType(-1);
    }
    for (int i = 0; i < 4; i++) {
      LinearLayout tmp = (LinearLayout)this.timeViews.get(i);
      TextView tem_t = (TextView)this.timeTitles.get(i);

      if (index == i) {
        tmp.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.SELECTED));
        tem_t.setTextColor(-1);
      } else {
        tmp.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.BACKGROUND));
        int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        tem_t.setTextColor(color);
      }
    }
  }
  /**
   * Inflated with a null parent, so onViewCreated attaches it to topContainer itself.
   */
  public View createTitleView() {
    return this.inflater.inflate(R.layout.fx_common_title, null);
  }
  /**
   * The icon in the selected row is tinted white so it stands out on the selected background; the
   * other icon keeps its own color. Index 0 or any other value gives both icons their normal
   * colors.
   */
  private void updateSexIcons(int index) {
    if (index == 1) {
      ColorFilter manColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#ffffff"));
      this.manIcon.setColorFilter(manColorFilter);
      ColorFilter femanColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#ff95a6"));
      this.femanIcon.setColorFilter(femanColorFilter);
    } else if (index == 2) {
      ColorFilter manColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#2299ed"));
      this.manIcon.setColorFilter(manColorFilter);
      ColorFilter femanColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#ffffff"));
      this.femanIcon.setColorFilter(femanColorFilter);
    } else {
      ColorFilter manColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#2299ed"));
      this.manIcon.setColorFilter(manColorFilter);
      ColorFilter femanColorFilter = SkinManager.getInstance().createColorFilter(Color.parseColor("#ff95a6"));
      this.femanIcon.setColorFilter(femanColorFilter);
    }
  }
  /**
   * Maps each sex row's view id to its list index; an unmatched id is ignored.
   */
  public class SexClickListener implements View.OnClickListener {
    public SexClickListener() {
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.sex_not)
        SortFragmnt.this.selectSex(0);
      else if (v.getId() == R.id.sex_man)
        SortFragmnt.this.selectSex(1);
      else if (v.getId() == R.id.sex_feman)
        SortFragmnt.this.selectSex(2);
    }
  }

  /**
   * Maps each time row's view id to index 0..3 in the order of timeViews.
   */
  public class TimeClickListener
    implements View.OnClickListener
  {
    public TimeClickListener()
    {
    }

    @Override
    public void onClick(View v)
    {
      if (v.getId() == R.id.time_not)
        SortFragmnt.this.selectTimeType(0);
      else if (v.getId() == R.id.time_fivety)
        SortFragmnt.this.selectTimeType(1);
      else if (v.getId() == R.id.time_thrity)
        SortFragmnt.this.selectTimeType(2);
      else if (v.getId() == R.id.time_one)
        SortFragmnt.this.selectTimeType(3);
    }
  }

  /**
   * Star sign and level each open an OptionPickerDialog preselected on the current index, with -1
   * shown as 0. Confirming only updates the index field and its label. Area is handed to the
   * handler instead of opening a dialog here.
   */
  public class TopFilterClickListener
    implements View.OnClickListener
  {
    public TopFilterClickListener()
    {
    }

    @Override
    public void onClick(View v)
    {
      if (v.getId() == R.id.star) {
        final String[] stars = SortFragmnt.this.getActivity().getResources().getStringArray(ResourceIds.ArrayIds.fx_starts);
        final OptionPickerDialog dialog = new OptionPickerDialog(SortFragmnt.this.getActivity(), stars);
        Window dlgWin = dialog.getWindow();
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        dlgWin.setGravity(80);
        dialog.setHeaderText("选择星座");
        dialog.setSelectedIndex(SortFragmnt.this.starIndex != -1 ? SortFragmnt.this.starIndex : 0);
        dialog.setConfirmListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            // The index is stored as chosen, including 0; the 0-to-(-1) mapping happens only at
            // submit.
            SortFragmnt.this.starIndex = dialog.getSelectedIndex();
            SortFragmnt.this.starContent.setText(stars[SortFragmnt.this.starIndex]);
          }
        });
        dialog.show();
      } else if (v.getId() == R.id.level) {
        final String[] level = SortFragmnt.this.getActivity().getResources().getStringArray(ResourceIds.ArrayIds.fx_level);
        final OptionPickerDialog dialog = new OptionPickerDialog(SortFragmnt.this.getActivity(), level);
        Window dlgWin = dialog.getWindow();
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        dlgWin.setGravity(80);
        dialog.setHeaderText("选择艺人等级");
        dialog.setSelectedIndex(SortFragmnt.this.levelIndex != -1 ? SortFragmnt.this.levelIndex : 0);
        dialog.setConfirmListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v) {
            SortFragmnt.this.levelIndex = dialog.getSelectedIndex();
            SortFragmnt.this.levelContent.setText(level[SortFragmnt.this.levelIndex]);
          }
        });
        dialog.show();
      }
      else if (v.getId() == R.id.area) {
        // Sent as message 10, which handleMessage uses to open the throttled city picker.
        SortFragmnt.this.handler.sendEmptyMessage(10);
      }
    }
  }
  /**
   * Reapplies every selection from the bean and the index fields, so backgrounds and text colors
   * are taken again from the new skin. Star sign and level come from the fields rather than the
   * bean, so unsubmitted picks survive a skin change.
   */
  @Override
  protected void onSkinAllChanged() {
    super.onSkinAllChanged();
    Logger.debug(this.tag, "onSkinAllChanged-0-");
    if (this.sortBean != null) {
      Logger.debug(this.tag, "onSkinAllChanged-1-");
      selectSex(this.sortBean.getSex() == -1 ? 0 : this.sortBean.getSex());
      selectTimeType(this.sortBean.getTimeType() == -1 ? 0 : this.sortBean.getTimeType());
      showStar(this.starIndex);
      showLevel(this.levelIndex);
      showArea(this.sortBean.getAreaName());
    }
  }
  /**
   * The first three state sets give white text. The empty state set matches any other state and
   * gets the skin's primary text color, read when the list is built.
   */
  private ColorStateList createTitleTextColors() {
    int[][] states = { { 16842919 }, { 16842912 }, { 16842913 }, new int[0] };

    int[] colors = { Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT) };

    ColorStateList list = new ColorStateList(states, colors);
    return list;
  }
  /**
   * Builds a two-state background from the skin's selected and background colors. The colors are
   * read once, when this is called.
   */
  protected void applyPressBackground(View view) {
    GradientDrawable gdPress = new GradientDrawable();
    gdPress.setColor(SkinManager.getInstance().getColor(SkinColor.SELECTED));
    GradientDrawable gdNormal = new GradientDrawable();
    gdNormal.setColor(SkinManager.getInstance().getColor(SkinColor.BACKGROUND));
    view.setBackgroundDrawable(DrawableUtil.createPressSelector(gdNormal, gdPress));
  }

  /**
   * Same states as the title colors, but the default color is the skin's secondary text color, so
   * values look lighter than their labels.
   */
  private ColorStateList createContentTextColors() {
    int[][] states = { { 16842919 }, { 16842912 }, { 16842913 }, new int[0] };

    int[] colors = { Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT) };

    ColorStateList list = new ColorStateList(states, colors);
    return list;
  }
}
