/*
 * Filter screen that collects sex, start time, constellation, artist level and area choices into a
 * SortBean and returns it to the caller. onViewCreated reads the arguments, may restore a previous
 * SortBean, wires the click listeners and replays the bean through the setters so the buttons show
 * its current state. Sex, time and area choices are written into sortBean as soon as they are
 * picked, while constellation and level stay in fields until the submit button copies them in.
 * Submit either posts a SquareEvent on EventBus and finishes, or opens squareFragment with the
 * bean. onSkinAllChanged runs the same setters again to recolour everything.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.bean.SortBean;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.pro.imp.location.SquareEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 筛选页面
 */
public class SortFragmnt extends DelegateFragment{
    private String tag="SortFragmnt";

	private LayoutInflater inflater;
	private LinearLayout classifyContainer;//顶部标题容器

	/*** UI参数BEGIN***/
	/**
	 * 性别按钮
	 */
	ArrayList<LinearLayout> sexLayouts;
	/**
	 * Paired by index with sexLayouts: 0 is all, 1 male, 2 female, the same numbers
	 * SexClickListener passes to setSex.
	 */
	ArrayList<TextView> sexTitles;

	/**
	 * 开播时间按钮
	 */
	ArrayList<LinearLayout> timeLayouts;
	/**
	 * Paired by index with timeLayouts: 0 unlimited, 1 within 15 minutes, 2 within half an hour, 3
	 * within an hour.
	 */
	ArrayList<TextView> timeTitles;

	/**
	 * 星座,等级,区域背景框
	 */
	View starOuter;
	View levelOuter;
	View areaOuter;


	TextView starContent;
	TextView levelContent;
	TextView areaContent;

	ImageViewCompat manIcon;
	ImageViewCompat femanIcon;


	RelativeLayout starLayout;
	RelativeLayout levelLayout;
	RelativeLayout areaLayout;

	TextView starTitle;
	TextView levelTitle;
	TextView areaTitle;
	/*** UI参数END***/

	/*** 参数BEGIN***/

	int[] sexIconIds={
		R.drawable.fx_square_sex_not_white,R.drawable.fx_square_sex_man_white,R.drawable.fx_square_sex_femen_white
	};
	int[] ratingIconIds={
		R.drawable.fx_square_sore_left,R.drawable.fx_square_sore_middle,R.drawable.fx_square_sore_right
	};
	int[] timeBackgroundIds={
		R.drawable.fx_square_time_no_thite,R.drawable.fx_square_time_middle_white,
		R.drawable.fx_square_time_middle_white,R.drawable.fx_square_time_right_white
	};
	int[] timeSegmentIds={
		R.drawable.fx_square_time_left,R.drawable.fx_square_time_middle,R.drawable.fx_square_time_middle_right,
		R.drawable.fx_square_time_right
	};

	/**
	 * Rebuilt on every accepted area tap; its confirm listener reads the chosen City back through
	 * this field.
	 */
	com.zaltatro.fanxing.livehall.fragment.CityPickerDialog cityDialog;

	/**
	 * 筛选条件
	 */
	SortBean sortBean;

	/**
	 * Index into the fx_starts array, or -1 when nothing is chosen; kept here and only copied into
	 * sortBean on submit.
	 */
	private int constellation = -1;
	/**
	 * Index into the fx_level array, -1 when unset; like constellation it reaches sortBean only on
	 * submit.
	 */
	private int starLevel = -1;
	/**
	 * After a city pick exactly one of areaCode and baiduCode holds a code and the other is -1:
	 * provinces fill areaCode, cities fill baiduCode.
	 */
	private int areaCode = -1;
	private int baiduCode = -1;
	/**
	 * Filled from LocationHelper in onViewCreated and passed to the city dialog as its current
	 * location.
	 */
	public String userProvince="";
	public String userCity="";
	public String userDistrict="";

	final int limit = 10;
	/** 所选地区名称 */
	String areaName="";
	/**
	 * Picks what submit does: "" or "back" posts an event and closes, "new" opens a result page;
	 * any other value makes submit do nothing.
	 */
	public String resultType="";

	/**
	 * Last city-dialog selection, handed to setLastSelection each time the dialog is built and
	 * stored in sortBean on confirm, so it survives a round trip through SORT_BEAN.
	 */
	private boolean lastIsProvince=false;
	private int lastProvinceId=0;
	private String lastCityCode="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedState) {
		View view = inflater.inflate(R.layout.fx_sort_fragment, container, false);
		// Kept because createTitleView inflates with it, so onCreateView must run before
		// onViewCreated calls that method.
		this.inflater=inflater;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle=getArguments();
		resultType=bundle.getString("RESULT_TYPE");
		sortBean=new SortBean();
		// Only the "back" mode restores a previous SortBean; if the argument is missing the fresh
		// bean from the line above is kept.
		if(resultType.equals("back")){
			sortBean=(SortBean) bundle.getSerializable("SORT_BEAN");
			if(sortBean==null){
				sortBean=new SortBean();
			}
		}

		// The try keeps a failure while reading the restored bean from stopping the screen setup;
		// the fields keep their defaults in that case.
		try{
			lastIsProvince=sortBean.isIslastProvince();
			lastProvinceId=sortBean.getLastProvinceId();
			lastCityCode=sortBean.getLastCityCode();
		}catch (Exception e){
			e.printStackTrace();
		}

		classifyContainer=(LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
		ImageView statusView = (ImageView)view.findViewById(R.id.comm_statusbar_view);
		// The status bar view is shown either way; with a title view it is also adjusted by
		// NetworkUtils, without one only the container is hidden.
		View v2 = createTitleView();
		if (v2 != null) {
			statusView.setVisibility(View.VISIBLE);
			classifyContainer.setVisibility(View.VISIBLE);
			classifyContainer.addView(v2);
			NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		} else {
			statusView.setVisibility(View.VISIBLE);
			classifyContainer.setVisibility(View.GONE);
		}

		// Runs after the block above, so DISABLETITLE overrides it and hides both the title
		// container and the status bar view.
		boolean disableTitle=bundle.getBoolean("DISABLETITLE");

		if(disableTitle){
			classifyContainer.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
		}

		else{
			enableTitleDelegate();
			getTitleDelegate().setMenuVisible(false);
			getTitleDelegate().setBackVisible(true);
			getTitleDelegate().setTitle("筛选");
		}

		LinearLayout sexNot=(LinearLayout) view.findViewById(R.id.sex_not);//全部
		LinearLayout sexMan=(LinearLayout) view.findViewById(R.id.sex_man);//男
		LinearLayout sexFeman=(LinearLayout) view.findViewById(R.id.sex_feman);//女

		LinearLayout timeNot=(LinearLayout) view.findViewById(R.id.time_not);//不限
		LinearLayout timeFivety=(LinearLayout) view.findViewById(R.id.time_fivety);//15分钟内
		LinearLayout timeThrity=(LinearLayout) view.findViewById(R.id.time_thrity);//半小时内
		LinearLayout timeOne=(LinearLayout) view.findViewById(R.id.time_one);//一小时内

		starOuter=view.findViewById(R.id.star_outer);
		levelOuter=view.findViewById(R.id.level_outer);
		areaOuter=view.findViewById(R.id.area_outer);
		//星座/艺人等级/所在地 使用统一的 Tab 样式
		applyChipBackground(starOuter);
		applyChipBackground(levelOuter);
		applyChipBackground(areaOuter);

		manIcon=(ImageViewCompat) view.findViewById(R.id.fx_sort_man);
		femanIcon=(ImageViewCompat) view.findViewById(R.id.fx_sort_feman);

		starLayout=(RelativeLayout) view.findViewById(R.id.star);
		levelLayout=(RelativeLayout) view.findViewById(R.id.level);
		areaLayout=(RelativeLayout) view.findViewById(R.id.area);

		// One listener instance per view; each listener tells its views apart by id, not by
		// instance.
		starLayout.setOnClickListener(new FilterClickListener());
		levelLayout.setOnClickListener(new FilterClickListener());
		areaLayout.setOnClickListener(new FilterClickListener());


		sexNot.setOnClickListener(new SexClickListener());
		sexMan.setOnClickListener(new SexClickListener());
		sexFeman.setOnClickListener(new SexClickListener());

		timeNot.setOnClickListener(new TimeClickListener());
		timeFivety.setOnClickListener(new TimeClickListener());
		timeThrity.setOnClickListener(new TimeClickListener());
		timeOne.setOnClickListener(new TimeClickListener());

		//Sex的titles
		TextView sexNotTitle=(TextView) view.findViewById(R.id.sex_not_title);
		TextView sexManTitle=(TextView) view.findViewById(R.id.sex_man_title);
		TextView sexFemanTitle=(TextView) view.findViewById(R.id.sex_feman_title);

		//TIME的titles
		TextView timeTitle=(TextView) view.findViewById(R.id.time_title);
		TextView timeFivetyTitle=(TextView) view.findViewById(R.id.time_fivety_title);
		TextView timeThrityTitle=(TextView) view.findViewById(R.id.time_thrity_title);
		TextView timeOneTitle=(TextView) view.findViewById(R.id.time_one_title);

		//条件的titles

		starTitle=(TextView) view.findViewById(R.id.star_title);
		// Each title gets its own ColorStateList built from the current skin colours.
		starTitle.setTextColor(createStarTextColors());

		levelTitle=(TextView) view.findViewById(R.id.level_title);
		levelTitle.setTextColor(createStarTextColors());

		areaTitle=(TextView) view.findViewById(R.id.area_title);
		areaTitle.setTextColor(createStarTextColors());

		//条件的区域

		starContent=(TextView) view.findViewById(R.id.star_content);
		starContent.setTextColor(createContentTextColors());

		levelContent=(TextView) view.findViewById(R.id.level_content);
		levelContent.setTextColor(createContentTextColors());

		areaContent=(TextView) view.findViewById(R.id.area_content);
		areaContent.setTextColor(createContentTextColors());

		// The add order must match the type numbers: setSex and setTimeType use the type as the
		// list index.
		sexLayouts=new ArrayList<LinearLayout>();
		sexLayouts.add(sexNot);
		sexLayouts.add(sexMan);
		sexLayouts.add(sexFeman);

		sexTitles=new ArrayList<TextView>();
		sexTitles.add(sexNotTitle);
		sexTitles.add(sexManTitle);
		sexTitles.add(sexFemanTitle);

		timeLayouts=new ArrayList<LinearLayout>();
		timeLayouts.add(timeNot);//不限
		timeLayouts.add(timeFivety);//15分钟内
		timeLayouts.add(timeThrity);//半个钟内
		timeLayouts.add(timeOne);//1个钟内

		timeTitles=new ArrayList<TextView>();
		timeTitles.add(timeTitle);
		timeTitles.add(timeFivetyTitle);
		timeTitles.add(timeThrityTitle);
		timeTitles.add(timeOneTitle);

		// The location is read once here; a later location change is not picked up until the view
		// is created again.
		userProvince= LocationHelper.getInstance(mActivity).getProvince();
		userCity=LocationHelper.getInstance(mActivity).getCity();
		userDistrict=LocationHelper.getInstance(mActivity).getDistrict();

		Button btnOk=(Button) view.findViewById(R.id.btn_submit);
		btnOk.setOnClickListener(new OnClickListener() {

			// An index of 0 is the first array entry and is sent as -1 like an unset value, e.g.
			// constellation 0 becomes -1 in sortBean.
			@Override
			public void onClick(View arg0) {
				//判断是否被选中(-1) 重置-1为默认值获取
				sortBean.setConstellation(constellation==0?-1:constellation);
				sortBean.setStarLevel(starLevel==0?-1:starLevel);

				// In "new" mode this fragment stays open and squareFragment receives the bean
				// under SORT with ISFROMSORT set.
				if(resultType.equals("")||resultType.equals("back")){

					//对应的事件传入该对象
					EventBus.getDefault().post(new SquareEvent(sortBean));
					finish();
				}else if(resultType.equals("new")){
					Bundle bundle=new Bundle();
					bundle.putSerializable("SORT", sortBean);
					bundle.putBoolean("ISFROMSORT", true);
					bundle.putString("EXTRA_TITLE","筛选结果");
					startFragment(squareFragment.class, bundle);
				}
			}
		});


		// The bean stores -1 for "any" but the button index for "any" is 0, so -1 is mapped back
		// to 0 here; setSex then turns 0 into -1 again.
		setSex(sortBean.getSex() == -1 ? 0 : sortBean.getSex());
		setTimeType(sortBean.getTimeType() == -1 ? 0 : sortBean.getTimeType());

		// Constellation and level are passed as stored; the setters treat -1 as index 0 when
		// choosing the text.
		setStar(sortBean.getConstellation());
		setStarLevel(sortBean.getStarLevel());
		setArea(sortBean.getAreaName());

	}

	/**
	 * Stores pos as is and shows its label, so -1 and 0 both display fx_starts[0] while the field
	 * keeps -1 or 0.
	 */
	public void setStar(int pos) {
		constellation = pos;
		int p2 = constellation == -1 ? 0 : constellation;
		String[] starsTypeDraw = getActivity().getResources().getStringArray(
			R.array.fx_starts);
		starContent.setText(starsTypeDraw[p2]);
	}

	/**
	 * Same scheme as setStar using fx_level: starLevel -1 shows fx_level[0] and the field stays
	 * -1.
	 */
	public void setStarLevel(int pos) {
		starLevel = pos;
		int p2 = starLevel == -1 ? 0 : starLevel;
		String[] starsTypeLevel = getActivity().getResources().getStringArray(
			R.array.fx_level);
		levelContent.setText(starsTypeLevel[p2]);
	}

	/**
	 * A null or empty area name shows the fx_all string instead.
	 */
	public void setArea(String area) {
		if (area == null || area.equals("")) {
			areaContent.setText(getResources().getString(R.string.fx_all));
		} else {
			areaContent.setText(area);
		}
	}


	/**
	 * type is a button index, 0 to 2; 0 is stored in sortBean as -1 and any other value is stored
	 * directly.
	 */
	public void setSex(int type) {
		if (type != 0) {
			sortBean.setSex(type);
		} else {
			sortBean.setSex(-1);
		}

		// Loops over exactly three entries, so the lists must hold at least three views; a type
		// outside 0..2 leaves no button highlighted.
		for (int i = 0; i < 3; i++) {
			LinearLayout layout = sexLayouts.get(i);
			TextView title = sexTitles.get(i);
			if (i == type) {
				layout.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				title.setTextColor(Color.WHITE);
			 }else {
				layout.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.NORMAL_BACKGROUND));
				title.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			}
		}
		// Icon tints follow the same type, so they must be updated after the background change on
		// every call.
		updateSexIcons(type);
	}

	/**
	 * Same as setSex for four time buttons: 0 is stored as -1, and 1 to 3 are stored as given.
	 */
	public void setTimeType(int type) {
		if (type != 0) {
			sortBean.setTimeType(type);
		} else {
			sortBean.setTimeType(-1);
		}
		for (int i = 0; i < 4; i++) {
			LinearLayout layout = timeLayouts.get(i);
			TextView title = timeTitles.get(i);
			if (i == type) {
				layout.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				title.setTextColor(Color.WHITE);
			} else {
				layout.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.NORMAL_BACKGROUND));
				title.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			}
		}
	}

	/**
	 * Maps each time button id to its index and reports a matching UmsReporter event.
	 */
	public class TimeClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.time_not) {
				setTimeType(0);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_startime_any");
			} else if (v.getId() == R.id.time_fivety) {
				setTimeType(1);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_startime_15m");
			} else if (v.getId() == R.id.time_thrity) {
				setTimeType(2);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_startime_30m");
			} else if (v.getId() == R.id.time_one) {
				setTimeType(3);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_startime_1h");
			}
		}
	}

	/**
	 * Maps each sex button id to 0, 1 or 2 and reports a matching UmsReporter event.
	 */
	public class SexClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.sex_not) {
				setSex(0);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_sex_any");
			} else if (v.getId() == R.id.sex_man) {
				setSex(1);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_sex_male");
			} else if (v.getId() == R.id.sex_feman) {
				setSex(2);
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_sex_female");
			}
		}
	}

	/**
	 * Opens a bottom wheel dialog for constellation or level; the area tap goes through the
	 * handler so repeated taps can be filtered.
	 */
	public class FilterClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.star) {
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_constellation_btn");
				final String[] starsTypeDraw = getActivity().getResources()
					.getStringArray(R.array.fx_starts);
				final SingleWheelDialog dialog = new com.zaltatro.fanxing.livehall.fragment.SingleWheelDialog(getActivity(),
					starsTypeDraw);
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
				window.setGravity(Gravity.BOTTOM);
				dialog.setTitle("选择星座");
				// The wheel starts on the stored index, or on entry 0 when nothing is chosen.
				dialog.setCurrentItem(constellation == -1 ? 0 : constellation);
				dialog.setOnConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the field and the label change here; sortBean gets the value when
						// submit is pressed.
						constellation = dialog.getSelectedIndex();
						starContent.setText(starsTypeDraw[constellation]);
					}
				});
				dialog.show();

			} else if (v.getId() == R.id.level) {
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_anchorlevel_btn");
				final String[] starsTypeLevel = getActivity().getResources()
					.getStringArray(R.array.fx_level);
				// Indexed by the chosen level; the range check below only reports an event for
				// indices 0 to 4.
				final String eventKeys[] = new String[]{
					"fx_click_search_filter_anchorlevel_any",
					"fx_click_search_filter_anchorlevel_newstar",
					"fx_click_search_filter_anchorlevel_hotstar",
					"fx_click_search_filter_anchorlevel_bigstar",
					"fx_click_search_filter_anchorlevel_superstar"
				};

				final SingleWheelDialog dialog = new com.zaltatro.fanxing.livehall.fragment.SingleWheelDialog(getActivity(),
					starsTypeLevel);
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
				window.setGravity(Gravity.BOTTOM);
				dialog.setTitle("选择艺人等级");
				dialog.setCurrentItem(starLevel == -1 ? 0 : starLevel);
				dialog.setOnConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						starLevel = dialog.getSelectedIndex();
						levelContent.setText(starsTypeLevel[starLevel]);
						if(starLevel < eventKeys.length  && starLevel > -1){
							UmsReporter.onEvent(SortFragmnt.this.mActivity, eventKeys[starLevel]);
						}
					}
				});
				dialog.show();

			} else if (v.getId() == R.id.area) {
				UmsReporter.onEvent(SortFragmnt.this.mActivity, "fx_click_search_filter_area_btn");
				// The message code 10 is the only case the handler acts on.
				handler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * Starts at construction time, so an area tap within two seconds of the fragment being created
	 * is also ignored.
	 */
	long lastClickTime=System.currentTimeMillis();
	/**
	 * Runs on the thread whose Looper was current when the fragment was built; case 10 applies the
	 * two-second tap filter and then shows the city picker.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 两秒内重复点击不再弹出
				if(System.currentTimeMillis()-lastClickTime<1000*2){
					return;
				}
				// Updated only after a tap passes, so a stream of fast taps opens at most one
				// dialog per two seconds.
				lastClickTime=System.currentTimeMillis();

				cityDialog=new com.zaltatro.fanxing.livehall.fragment.CityPickerDialog(getActivity());
				cityDialog.setLocation(userProvince, userDistrict, userCity);
				cityDialog.setCanceledOnTouchOutside(true);
				cityDialog.setOnConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View arg0){

						// Any exception in this block is printed and the remaining assignments are
						// skipped, so sortBean may keep older area values.
						try{
							cityDialog.dismiss();
							City city = cityDialog.getSelectedCity();
							boolean isProvince=city.isProvince;
							String cityCode=city.cityCode;
							String cityName=city.cityName;
							String provinceName=city.provinceName;
							// Stored before the area codes are derived so the next dialog build
							// can restore this selection.
							lastIsProvince = isProvince;

							try{
								// A provinceId that fails to parse is stored as 0.
								lastProvinceId=NumberUtils.parseInt(city.provinceId);
							}catch (Exception e){
								lastProvinceId=0;
							}

							lastCityCode=cityCode;

							//省份使用地区码，城市使用百度城市码
							if(isProvince){
								// If parsing fails provinceId stays 0, so a province pick can set
								// areaCode to 0.
								int provinceId=0;
								try{
									provinceId=NumberUtils.parseInt(city.provinceId);
								}catch (Exception e){

								}
								areaContent.setText(provinceName);
								areaCode=provinceId;
								baiduCode=-1;
								areaName=provinceName;
							}else{
								areaContent.setText(cityName);
								// A city code that fails to parse gives baiduCode 0; for example
								// cityCode "123" becomes 123 and areaCode is set to -1.
								int cityCode2=0;
								try{
									cityCode2=NumberUtils.parseInt(cityCode);
								}catch (Exception e){

								}
								baiduCode=cityCode2;
								areaName=cityName;
								areaCode=-1;
							}
							// Area values go into sortBean right away, unlike constellation and
							// level, which wait for submit.
							sortBean.setAreaCode(areaCode);
							sortBean.setBaiduCode(baiduCode);
							sortBean.setAreaName(areaName);
							sortBean.setIslastProvince(lastIsProvince);
							sortBean.setLastProvinceId(lastProvinceId);
							sortBean.setLastCityCode(lastCityCode);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Set after the listener and before show, each time a new dialog is built.
				cityDialog.setLastSelection(lastIsProvince, lastProvinceId, lastCityCode);

				// The dialog was just created, so this check only skips show if it is already
				// showing at this point.
				if(!cityDialog.isShowing()){
					Window window=cityDialog.getWindow();
					window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
					window.setGravity(Gravity.BOTTOM);
					cityDialog.show();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Inflated without a parent; onViewCreated adds the result to classifyContainer itself.
	 */
	public View createTitleView() {

		return inflater.inflate(R.layout.fx_common_title,null);
	}

	/**
	 * The icon of the highlighted button becomes white, matching the white title setSex gives it,
	 * and the other icon keeps its own fixed tint; type 0 or anything else uses both fixed tints.
	 */
	private void updateSexIcons(int type){
		if(type==1){
			//男色
			ColorFilter filter=SkinManager.getInstance().getColorFilter(Color.parseColor("#ffffff"));
			manIcon.setColorFilter(filter);

			//女性
			ColorFilter filterFeman=SkinManager.getInstance().getColorFilter(Color.parseColor("#ff95a6"));
			femanIcon.setColorFilter(filterFeman);

		}else if(type==2){
			//男色
			ColorFilter filter=SkinManager.getInstance().getColorFilter(Color.parseColor("#2299ed"));
			manIcon.setColorFilter(filter);

			//女性
			ColorFilter filterFeman=SkinManager.getInstance().getColorFilter(Color.parseColor("#ffffff"));
			femanIcon.setColorFilter(filterFeman);

		}else{
			//男色
			ColorFilter filter=SkinManager.getInstance().getColorFilter(Color.parseColor("#2299ed"));
			manIcon.setColorFilter(filter);

			//女性
			ColorFilter filterFeman=SkinManager.getInstance().getColorFilter(Color.parseColor("#ff95a6"));
			femanIcon.setColorFilter(filterFeman);
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		Logger.debug(tag,"onSkinAllChanged-0-");
		if(sortBean!=null){
			Logger.debug(tag,"onSkinAllChanged-1-");
			setSex(sortBean.getSex() == -1 ? 0 : sortBean.getSex());
			setTimeType(sortBean.getTimeType() == -1 ? 0 : sortBean.getTimeType());

			setStar(constellation);
			setStarLevel(starLevel);
			setArea(sortBean.getAreaName());
		}
	}

	 /**选项TITLE 文本颜色*/
	private ColorStateList createStarTextColors() {
		// ColorStateList uses the first state set that matches, so the empty set must come last as
		// the default.
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed }, // pressed
			new int[] { android.R.attr.state_checked }, // checked
			new int[]{android.R.attr.state_selected},//selected
			new int[] {} // default
		};
		// Pressed, checked and selected titles are white; the default colour is the skin's
		// PRIMARY_TEXT read when this list is built.
		int[] colors = new int[] {
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#FFFFFF"),
			SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT)
		};
		return new ColorStateList(states, colors);
	}

    /**
     * Builds plain colour layers from the skin's HIGHLIGHT and NORMAL_BACKGROUND and lets
     * DrawableUtil.createSelector combine them into one background for the view.
     */
    protected void applyChipBackground(View anchor) {
        GradientDrawable checkedLayer = new GradientDrawable();
        checkedLayer.setColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
        GradientDrawable defaultLayer = new GradientDrawable();
        defaultLayer.setColor(SkinManager.getInstance().getColor(SkinColor.NORMAL_BACKGROUND));
        Drawable draw = DrawableUtil.createSelector(defaultLayer, checkedLayer);
        anchor.setBackgroundDrawable(draw);
    }

	 /**条件内容 文本颜色*/
	private ColorStateList createContentTextColors() {
		// Same state order as createStarTextColors, with the empty default set last.
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed }, // pressed
			new int[] { android.R.attr.state_checked }, // checked
			new int[]{android.R.attr.state_selected},//selected
			new int[] {} // default
		};
		// Only the default colour differs from the title list: content text uses SECONDARY_TEXT.
		int[] colors = new int[] {
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#FFFFFF"),
			Color.parseColor("#FFFFFF"),
			SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT)
		};
		return new ColorStateList(states, colors);
	}

}
